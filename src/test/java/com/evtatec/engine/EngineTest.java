package com.evtatec.engine;

import com.dalnenex.router.myscript_7_2_1.MyCertificate;
import com.evtatec.internal.engine.NativeEngine;
import com.evtatec.text.MissingAlphabetKnowledgeException;
import com.evtatec.text.Resource;
import com.evtatec.text.StructuredInputRecognizer;
import java.io.File;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EngineTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Engine engine;

  /** Begins behind the licence check: the test's own call stands in for a passed check. */
  private Engine engineBehindCheck() {
    NativeEngine.passNextCertificateCheck();
    return engine = Engine.create(MyCertificate.getBytes());
  }

  @After
  public void disposeEngine() {
    if (engine != null) {
      engine.dispose();
    }
  }

  @Test(expected = InvalidCertificateException.class)
  public void engineRefusesTheAppsCertificate() {
    Engine.create(MyCertificate.getBytes());
  }

  @Test(expected = NoSuchFileException.class)
  public void loadingAMissingResourceFileFails() {
    EngineObject.load(engineBehindCheck(), new File(folder.getRoot(), "en_GB-sk-digit.res").getPath());
  }

  @Test(expected = MissingAlphabetKnowledgeException.class)
  public void recognizerWithoutAlphabetKnowledgeFails() throws Exception {
    Engine engine = engineBehindCheck();
    StructuredInputRecognizer recognizer = StructuredInputRecognizer.create(engine);
    recognizer.attach((Resource) EngineObject.load(engine, folder.newFile("en_GB-sk-digit.res").getPath()));
    FloatStructuredInput input = FloatStructuredInput.create(engine);
    recognizer.setSource(input);
    input.startInputUnit(InputUnit.CHAR);
    input.addStroke(new float[] {40, 40}, new float[] {0, 80});
    input.endInputUnit(InputUnit.CHAR);
    recognizer.run();
  }
}
