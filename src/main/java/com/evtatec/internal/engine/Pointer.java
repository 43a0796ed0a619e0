package com.evtatec.internal.engine;

/**
 * Wraps a {@link NativeType} instance as a pointee.
 */

public final class Pointer
{

    /**
     * Shared instance with no pointee. getValue returns 0 and getPointeeSize returns 0 for it.
     */
    public static final Pointer NULL = new Pointer();

    private NativeType pointee;

    /**
     * Instantiate a pointer.
     */

    public
    Pointer()
    {
    }

    /**
     * Instantiate a pointer from a native type wrapper.
     */

    public
    Pointer(
            final NativeType pointee)
    {
        set(pointee);
    }

    /**
     * Returns the pointee.
     */

    public final NativeType get()
    {
        return pointee;
    }

    final int getPointeeSize()
    {
        if (pointee != null) {
            return pointee.getSize();
        } else {
            return 0;
        }
    }

    /**
     * The address is read from the pointee on every call, not cached at set time.
     */
    final long getValue()
    {
        if (pointee != null) {
            return pointee.getAddress();
        } else {
            return 0L;
        }
    }

    /**
     * Set the pointee.
     */

    public final void set(
            final NativeType pointee)
    {
        this.pointee = pointee;
    }
}
