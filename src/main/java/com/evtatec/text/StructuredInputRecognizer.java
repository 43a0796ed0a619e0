package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.IInput;
import com.evtatec.internal.engine.IInputConsumerInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.text.VO_TEXT_T;

/** Recognizer of structured input, such as one character per box. */
public final class StructuredInputRecognizer
  extends Recognizer
{
  private static final IInputConsumerInvoker iInputConsumerInvoker = new IInputConsumerInvoker();

  StructuredInputRecognizer(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }

  public static final StructuredInputRecognizer create(Engine paramEngine)
    throws NullPointerException, IllegalStateException
  {
    if (paramEngine == null) {
      throw new NullPointerException("invalid parent engine: null is not allowed");
    }
    return new StructuredInputRecognizer(paramEngine, Library.createObject(paramEngine.getNativeReference(), VO_TEXT_T.VO_StructuredInputRecognizer.getValue()));
  }

  public final void setSource(IInput paramIInput)
    throws IllegalStateException
  {
    iInputConsumerInvoker.setSource(this, paramIInput);
  }
}
