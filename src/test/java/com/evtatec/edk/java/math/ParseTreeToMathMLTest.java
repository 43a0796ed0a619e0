package com.evtatec.edk.java.math;

import static org.junit.Assert.assertEquals;

import com.dalnenex.router.myscript_7_2_1.MyCertificate;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.engine.NativeEngine;
import com.evtatec.math.MathNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The MathML of README's example trees (examples/math), behind the licence check. */
public class ParseTreeToMathMLTest {

  private Engine engine;

  @Before
  public void engineBehindCheck() {
    NativeEngine.passNextCertificateCheck();
    engine = Engine.create(MyCertificate.getBytes());
  }

  @After
  public void disposeEngine() {
    engine.dispose();
  }

  private String format(String tree) {
    MathNode root = (MathNode) EngineObject.load(engine, "examples/math/" + tree);
    try {
      return ParseTreeToMathML.format(root);
    } finally {
      root.dispose();
    }
  }

  /** Digits of adjacent terminals make one number; selected candidates of terminals and non-terminals are taken. */
  @Test
  public void sumWithAFraction() {
    assertEquals("""
        <math xmlns="http://www.w3.org/1998/Math/MathML">
          <mstyle displaystyle="true">
            <mn> 12 </mn>
            <mo> + </mo>
            <mfrac>
              <mrow>
                <mn> 3 </mn>
              </mrow>
              <mrow>
                <mn> 4 </mn>
              </mrow>
            </mfrac>
          </mstyle>
        </math>""", format("sum.math"));
  }

  /** A 2x2 table: a stack of its rows, with its horizontal border between them. */
  @Test
  public void tableWithALine() {
    assertEquals("""
        <math xmlns="http://www.w3.org/1998/Math/MathML">
          <mstyle displaystyle="true">
            <mstack stackalign="right">
              <msrow>
                <mn> 12 </mn>
              </msrow>
              <msline/>
              <msrow>
                <mn> 34 </mn>
              </msrow>
            </mstack>
          </mstyle>
        </math>""", format("table.math"));
  }
}
