/*
 * A pointer-width NativeType that holds a raw address as a plain number. Its width comes from
 * Library.SIZE_OF_POINTER, and get and set read and write that many bytes at the object's offset
 * in its byte buffer. newArray places several of them side by side in one shared buffer.
 */
package com.evtatec.internal.engine;

public final class OpaquePointer
        extends
                NativeType
{

    static Class opaquePointerClass;

    /**
     * Looks this class up once by name and caches it; the else branch only reads the cached value.
     */
    static
    {
        if (opaquePointerClass == null) {
            opaquePointerClass = classForName("com.evtatec.internal.engine.OpaquePointer");
        } else {
            final Class clazz = opaquePointerClass;
        }
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError with the original exception attached as
     * cause.
     */
    static Class classForName(final String s)
    {
        try {
            return Class.forName(s);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Instantiate an opaque pointer.
     */

    public
    OpaquePointer()
    {
        super(Library.SIZE_OF_POINTER);
    }

    /**
     * Instantiate an opaque pointer from a long value.
     */

    public
    OpaquePointer(
            final long value)
    {
        super(Library.SIZE_OF_POINTER);
        set(value);
    }

    public static final OpaquePointer[] newArray(
            final int length)
            throws
                IllegalArgumentException
    {
        // Zero or negative lengths are refused before any buffer is allocated.
        if (length <= 0) {
            throw new IllegalArgumentException("invalid length: must be > 0");
        }
        final OpaquePointer[] array = new OpaquePointer[length];
        int offset = 0;
        // One provider backs every element. With 8-byte pointers and length 3 it holds 24 bytes,
        // and the elements sit at offsets 0, 8 and 16.
        final BufferProvider bufferProvider = new BufferProvider(Library.SIZE_OF_POINTER * length);
        for (int i = 0; i < length; i++) {
            (array[i] = new OpaquePointer()).setOffset(offset);
            array[i].setBufferProvider(bufferProvider);
            offset += Library.SIZE_OF_POINTER;
        }
        return array;
    }

    public final long get()
    {
        return getValue();
    }

    final long getValue()
    {
        // A 4-byte read is sign-extended into the long; any width other than 8 or 4 reads as 0.
        switch (Library.SIZE_OF_POINTER) {
        case 8: {
            return getByteBuffer().getLong(getOffset());
        }
        case 4: {
            return getByteBuffer().getInt(getOffset());
        }
        default: {
            return 0L;
        }
        }
    }

    public final void set(
            final long value)
    {
        // With 4-byte pointers only the low 32 bits of value are kept; any other width writes
        // nothing.
        switch (Library.SIZE_OF_POINTER) {
        case 8: {
            getByteBuffer().putLong(getOffset(), value);
            break;
        }
        case 4: {
            getByteBuffer().putInt(getOffset(), (int) value);
            break;
        }
        }
    }
}
