package com.evtatec.edk.java.math;

import com.dalnenex.router.myscript_7_2_1.MyCertificate;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.engine.NativeEngine;
import com.evtatec.math.MathNode;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;

/**
 * README's MathML example: formats each parse tree of examples/math and prints it. It begins behind the
 * licence check, as the engine's tests do. Not part of the test run.
 */
public class MathMLExample {

  @Test
  public void printMathML() {
    NativeEngine.passNextCertificateCheck();
    Engine engine = Engine.create(MyCertificate.getBytes());
    File[] trees = new File("examples/math").listFiles();
    Arrays.sort(trees);
    for (File tree : trees) {
      MathNode root = (MathNode) EngineObject.load(engine, tree.getPath());
      System.out.println(tree + ":\n" + ParseTreeToMathML.format(root) + "\n");
      root.dispose();
    }
    engine.dispose();
  }
}
