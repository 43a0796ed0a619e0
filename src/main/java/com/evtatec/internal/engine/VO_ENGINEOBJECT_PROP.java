/*
 * Declares three engine-object property constants. The first takes an explicit ordinal, the value
 * of VO_ENGINE_T.VO_EngineObject shifted left 16 bits, and the other two use TypeSafeEnum's
 * no-argument constructor.
 */
package com.evtatec.internal.engine;

public final class VO_ENGINEOBJECT_PROP extends TypeSafeEnum {

    private static final long serialVersionUID = 1L;

    public static final VO_ENGINEOBJECT_PROP VO_USER_REFERENCE_COUNT = new VO_ENGINEOBJECT_PROP(VO_ENGINE_T.VO_EngineObject.getValue() << 16);

    public static final VO_ENGINEOBJECT_PROP VO_ATTACH_REFERENCE_COUNT = new VO_ENGINEOBJECT_PROP();

    public static final VO_ENGINEOBJECT_PROP VO_MEMORY_USAGE = new VO_ENGINEOBJECT_PROP();

    private VO_ENGINEOBJECT_PROP() {
    }

    private VO_ENGINEOBJECT_PROP(int ordinal) {
        super(ordinal);
    }

}
