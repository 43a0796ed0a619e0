package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IAttachTarget;
import com.evtatec.internal.engine.IAttachTargetInvoker;

/** An engine object to which resources are attached. */
public abstract class HandwritingContext
  extends EngineObject
  implements IAttachTarget
{
  private static final IAttachTargetInvoker iAttachTargetInvoker = new IAttachTargetInvoker();

  HandwritingContext(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }

  public final void attach(EngineObject paramEngineObject)
  {
    iAttachTargetInvoker.attach(this, paramEngineObject);
  }

  public final void detach(EngineObject paramEngineObject)
  {
    iAttachTargetInvoker.detach(this, paramEngineObject);
  }

  public final EngineObject getAttachedAt(int paramInt)
  {
    return iAttachTargetInvoker.getAttachedAt(this, paramInt);
  }

  public final int getAttachedCount()
  {
    return iAttachTargetInvoker.getAttachedCount(this);
  }
}
