/*
 * Lays out a native parameter block inside a single NativeType buffer. Each parameter object
 * belongs to an inner class bound to its enclosing list and calls declare when it is constructed.
 * declare appends the slot at the current end, records a type code in signature and the slot's
 * offset in offsets, and grows the buffer provider so that a table of one pointer per parameter
 * fits after the values. applyOffsets later fills that table with absolute addresses. The typed
 * setters range-check their input and write into the shared buffer at the slot offset, and Pointer
 * parameters also keep their pointee's buffer in pointees.
 */
package com.evtatec.internal.engine;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public abstract class ParameterList
        extends
                NativeType
{

    static Class parameterListClass;

    /**
     * Resolves this class by name through classForName and caches it in parameterListClass on
     * first load; if it is already set, the else branch only reads it.
     */
    static
    {
        if (parameterListClass == null) {
            parameterListClass = classForName("com.evtatec.internal.engine.ParameterList");
        } else {
            final Class clazz = parameterListClass;
        }
    }

    /**
     * Base for every parameter slot. Constructing one reserves space in the enclosing list through
     * declare, so slots appear in the buffer in construction order and must be created through
     * that list's instance.
     */
    class Parameter
    {

        /**
         * Byte offset of this slot from the start of the list's buffer, as returned by declare; it
         * is fixed once the slot is constructed.
         */
        protected final int offset;

        Parameter(
                final int size,
                final int type)
        {
            offset = declare(size, type);
        }
    }

    public final class Int8
            extends
                    Parameter
            implements IInt8
    {

        public
        Int8()
        {
            // Reserves a 4-byte slot with type code 0, although only its first byte is written and
            // read.
            super(4, 0);
        }

        public final void set(
                final byte byteValue)
        {
            // Every byte fits the signed 8-bit range, so no check is needed.
            getByteBuffer().put(offset, byteValue);
        }

        public final void set(
                final short shortValue)
                throws
                    IllegalArgumentException
        {
            // Values outside -128..127 are rejected before the narrowing cast, which would
            // otherwise wrap: 200 is refused rather than stored as -56.
            if (shortValue < -128 || shortValue > 127) {
                throw new IllegalArgumentException("invalid value: " + shortValue
                        + " does not lie in the " + Byte.MIN_VALUE + " ... " + Byte.MAX_VALUE
                        + " range");
            }
            getByteBuffer().put(offset, (byte) shortValue);
        }

        public final void set(
                final int intValue)
                throws
                    IllegalArgumentException
        {
            if (intValue < -128 || intValue > 127) {
                throw new IllegalArgumentException("invalid value: " + intValue
                        + " does not lie in the " + Byte.MIN_VALUE + " ... " + Byte.MAX_VALUE
                        + " range");
            }
            getByteBuffer().put(offset, (byte) intValue);
        }

        public final void set(
                final long longValue)
                throws
                    IllegalArgumentException
        {
            if (longValue < -128L || longValue > 127L) {
                throw new IllegalArgumentException("invalid value: " + longValue
                        + " does not lie in the " + Byte.MIN_VALUE + " ... " + Byte.MAX_VALUE
                        + " range");
            }
            getByteBuffer().put(offset, (byte) longValue);
        }

        public final byte get()
        {
            // Read back as a signed byte, so a stored 0xFF returns -1.
            return getByteBuffer().get(offset);
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    public final class Int16
            extends
                    Parameter
            implements IInt16
    {

        public
        Int16()
        {
            // A signed 16-bit value in a 4-byte slot with type code 1; only the first two bytes
            // are used.
            super(4, 1);
        }

        public final void set(
                final byte byteValue)
        {
            // The byte widens to short with its sign, so -1 is stored as the 16-bit value -1.
            getByteBuffer().putShort(offset, byteValue);
        }

        public final void set(
                final short shortValue)
        {
            getByteBuffer().putShort(offset, shortValue);
        }

        public final void set(
                final int intValue)
                throws
                    IllegalArgumentException
        {
            // Narrowing to short is allowed only within -32768..32767, so 40000 is rejected.
            if (intValue < -32768 || intValue > 32767) {
                throw new IllegalArgumentException("invalid value: " + intValue
                        + " does not lie in the " + Short.MIN_VALUE + " ... " + Short.MAX_VALUE
                        + " range");
            }
            getByteBuffer().putShort(offset, (short) intValue);
        }

        public final void set(
                final long longValue)
                throws
                    IllegalArgumentException
        {
            if (longValue < -32768L || longValue > 32767L) {
                throw new IllegalArgumentException("invalid value: " + longValue
                        + " does not lie in the " + Short.MIN_VALUE + " ... " + Short.MAX_VALUE
                        + " range");
            }
            getByteBuffer().putShort(offset, (short) longValue);
        }

        public final short get()
        {
            return getByteBuffer().getShort(offset);
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    public final class Int32
            extends
                    Parameter
            implements IInt32
    {

        public
        Int32()
        {
            // A signed 32-bit value that fills its whole 4-byte slot, with type code 2.
            super(4, 2);
        }

        public final void set(
                final byte byteValue)
        {
            // Byte and short inputs widen with their sign, so they store the same number as a
            // 32-bit int.
            getByteBuffer().putInt(offset, byteValue);
        }

        public final void set(
                final short shortValue)
        {
            getByteBuffer().putInt(offset, shortValue);
        }

        public final void set(
                final int intValue)
        {
            getByteBuffer().putInt(offset, intValue);
        }

        public final void set(
                final long longValue)
                throws
                    IllegalArgumentException
        {
            // Only longs inside the int range pass, so the (int) cast below cannot wrap.
            if (longValue < -2147483648L || longValue > 2147483647L) {
                throw new IllegalArgumentException("invalid value: " + longValue
                        + " does not lie in the " + Integer.MIN_VALUE + " ... " + Integer.MAX_VALUE
                        + " range");
            }
            getByteBuffer().putInt(offset, (int) longValue);
        }

        public final int get()
        {
            return getByteBuffer().getInt(offset);
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    public final class Int64
            extends
                    Parameter
            implements IInt64
    {

        public
        Int64()
        {
            // An 8-byte slot with type code 3. Every setter widens with its sign, so none needs a
            // range check.
            super(8, 3);
        }

        public final void set(
                final byte byteValue)
        {
            getByteBuffer().putLong(offset, byteValue);
        }

        public final void set(
                final short shortValue)
        {
            getByteBuffer().putLong(offset, shortValue);
        }

        public final void set(
                final int intValue)
        {
            getByteBuffer().putLong(offset, intValue);
        }

        public final void set(
                final long longValue)
        {
            getByteBuffer().putLong(offset, longValue);
        }

        public final long get()
        {
            return getByteBuffer().getLong(offset);
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    public final class UInt8
            extends
                    Parameter
            implements IUInt8
    {

        public
        UInt8()
        {
            // An unsigned 8-bit value kept in the first byte of a 4-byte slot, with type code 4.
            super(4, 4);
        }

        public final void set(
                final byte byteValue)
                throws
                    IllegalStateException
        {
            // The raw bits are stored, so byte -1 is kept as 0xFF and get returns 255.
            getByteBuffer().put(offset, byteValue);
        }

        public final void set(
                final short shortValue)
                throws
                    IllegalStateException
        {
            // Accepts both the signed and the unsigned reading of a byte, -128 through 255. After
            // the cast, -1 and 255 both become 0xFF, and get reads either back as 255; 256 and
            // -129 are refused.
            if (shortValue < -128 || shortValue > 255) {
                throw new IllegalArgumentException("invalid value: " + shortValue
                        + " does not lie in the " + 0 + " ... " + 255
                        + " range");
            }
            getByteBuffer().put(offset, (byte) shortValue);
        }

        public final void set(
                final int intValue)
                throws
                    IllegalStateException
        {
            if (intValue < -128 || intValue > 255) {
                throw new IllegalArgumentException("invalid value: " + intValue
                        + " does not lie in the " + 0 + " ... " + 255
                        + " range");
            }
            getByteBuffer().put(offset, (byte) intValue);
        }

        public final void set(
                final long longValue)
                throws
                    IllegalArgumentException
        {
            if (longValue < -128L || longValue > 255L) {
                throw new IllegalArgumentException("invalid value: " + longValue
                        + " does not lie in the " + 0 + " ... " + 255
                        + " range");
            }
            getByteBuffer().put(offset, (byte) longValue);
        }

        public final short get()
        {
            // Masking with 0xFF maps the signed byte to 0..255, returned as a short because 255
            // does not fit in a byte.
            return (short) (getByteBuffer().get(offset) & 0xFF);
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    public final class UInt16
            extends
                    Parameter
            implements IUInt16
    {

        public
        UInt16()
        {
            // An unsigned 16-bit value in the first two bytes of a 4-byte slot, with type code 5.
            super(4, 5);
        }

        public final void set(
                final byte byteValue)
                throws
                    IllegalStateException
        {
            // The byte is taken as unsigned first, so byte -1 stores 255, not 65535.
            getByteBuffer().putShort(offset, (short) (byteValue & 0xFF));
        }

        public final void set(
                final short shortValue)
                throws
                    IllegalStateException
        {
            // The short's bits are stored as they are, so short -1 reads back as 65535.
            getByteBuffer().putShort(offset, shortValue);
        }

        public final void set(
                final int intValue)
                throws
                    IllegalStateException
        {
            // Allows -32768 through 65535, so both signed and unsigned 16-bit readings pass; 65535
            // and -1 store the same bits, 0xFFFF.
            if (intValue < -32768 || intValue > 65535) {
                throw new IllegalArgumentException("invalid value: " + intValue
                        + " does not lie in the " + 0 + " ... " + 65535
                        + " range");
            }
            getByteBuffer().putShort(offset, (short) intValue);
        }

        public final void set(
                final long longValue)
                throws
                    IllegalArgumentException
        {
            if (longValue < -32768L || longValue > 65535L) {
                throw new IllegalArgumentException("invalid value: " + longValue
                        + " does not lie in the " + 0 + " ... " + 65535
                        + " range");
            }
            getByteBuffer().putShort(offset, (short) longValue);
        }

        public final int get()
        {
            // The 0xFFFF mask yields 0..65535, which needs an int.
            return getByteBuffer().getShort(offset) & 0xFFFF;
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    public final class UInt32
            extends
                    Parameter
            implements IUInt32
    {

        public
        UInt32()
        {
            // An unsigned 32-bit value that fills a 4-byte slot, with type code 6.
            super(4, 6);
        }

        public final void set(
                final byte byteValue)
                throws
                    IllegalStateException
        {
            // The byte is masked to its unsigned value before widening, so byte -1 stores 255.
            getByteBuffer().putInt(offset, byteValue & 0xFF);
        }

        public final void set(
                final short shortValue)
                throws
                    IllegalStateException
        {
            // Masked to 0..65535 before widening, so short -1 stores 65535.
            getByteBuffer().putInt(offset, shortValue & 0xFFFF);
        }

        public final void set(
                final int intValue)
                throws
                    IllegalStateException
        {
            // An int is stored bit for bit, so -1 is read back by get as 4294967295.
            getByteBuffer().putInt(offset, intValue);
        }

        public final void set(
                final long longValue)
                throws
                    IllegalArgumentException
        {
            // Accepts both the signed and the unsigned 32-bit span. The cast keeps the low 32
            // bits, so 4294967295 and -1 store the same bits.
            if (longValue < -2147483648L || longValue > 4294967295L) {
                throw new IllegalArgumentException("invalid value: " + longValue
                        + " does not lie in the " + 0 + " ... " + 4294967295L
                        + " range");
            }
            getByteBuffer().putInt(offset, (int) longValue);
        }

        public final long get()
        {
            // The long mask 0xFFFFFFFFL removes the sign extension, giving 0..4294967295.
            return getByteBuffer().getInt(offset) & 0xFFFFFFFFL;
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    public final class Float32
            extends
                    Parameter
            implements IFloat32
    {

        public
        Float32()
        {
            // A single-precision value in a 4-byte slot, with type code 7.
            super(4, 7);
        }

        public final void set(
                final float floatValue)
                throws
                    IllegalArgumentException
        {
            // Only values beyond the finite float range fail, which rejects both infinities; NaN
            // fails neither comparison and is stored.
            if (floatValue < -3.4028235E38F || floatValue > 3.4028235E38F) {
                throw new IllegalArgumentException("invalid value: " + floatValue
                        + " does not lie in the " + -Float.MAX_VALUE + " ... " + Float.MAX_VALUE
                        + " range");
            }
            getByteBuffer().putFloat(offset, floatValue);
        }

        public final float get()
        {
            return getByteBuffer().getFloat(offset);
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    public final class Float64
            extends
                    Parameter
            implements IFloat64
    {

        public
        Float64()
        {
            // A double-precision value in an 8-byte slot, with type code 8.
            super(8, 8);
        }

        public final void set(
                final float doubleValue)
                throws
                    IllegalArgumentException
        {
            // A float widens exactly to double, so the bound checks cannot fail for a finite
            // float; only NaN and the infinities are refused here.
            if (doubleValue < -1.7976931348623157E308 || doubleValue > 1.7976931348623157E308
                    || Float.isNaN(doubleValue) || Float.isInfinite(doubleValue)) {
                throw new IllegalArgumentException("invalid value: " + doubleValue
                        + " does not lie in the " + -Double.MAX_VALUE + " ... "
                        + Double.MAX_VALUE + " range");
            }
            getByteBuffer().putDouble(offset, doubleValue);
        }

        public final void set(
                final double doubleValue)
                throws
                    IllegalArgumentException
        {
            // Finite doubles pass, and the explicit tests refuse NaN, which no comparison would
            // catch, and both infinities.
            if (doubleValue < -1.7976931348623157E308 || doubleValue > 1.7976931348623157E308
                    || Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
                throw new IllegalArgumentException("invalid value: " + doubleValue
                        + " does not lie in the " + -Double.MAX_VALUE + " ... "
                        + Double.MAX_VALUE + " range");
            }
            getByteBuffer().putDouble(offset, doubleValue);
        }

        public final double get()
        {
            return getByteBuffer().getDouble(offset);
        }

        @Override
        public final String toString()
        {
            return String.valueOf(get());
        }
    }

    /**
     * A pointer-sized parameter with type code 9 whose slot holds the address of another
     * NativeType. The pointee's ByteBuffer is added to the list's pointees, so the memory behind
     * the stored address stays referenced from Java while the list lives.
     */
    public final class Pointer
            extends
                    Parameter
    {

        /**
         * Performs the same lookup-and-cache step as the enclosing class's static block.
         */
        static
        {
            if (parameterListClass == null) {
                parameterListClass = classForName("com.evtatec.internal.engine.ParameterList");
            } else {
                final Class clazz = parameterListClass;
            }
        }

        /**
         * The current target, or null when the slot holds address 0.
         */
        private NativeType pointee;

        public
        Pointer()
        {
            // The slot width follows the platform pointer size in Library.SIZE_OF_POINTER.
            super(Library.SIZE_OF_POINTER, 9);
        }

        public
        Pointer(
                final NativeType pointee)
        {
            super(Library.SIZE_OF_POINTER, 9);
            set(pointee);
        }

        public final NativeType get()
        {
            return pointee;
        }

        /**
         * Size of the pointed-to object, not of the slot; 0 when there is no pointee.
         */
        final int getSize()
        {
            if (pointee != null) {
                return pointee.getSize();
            } else {
                return 0;
            }
        }

        /**
         * The address the slot holds: the pointee's address, or 0 when there is none.
         */
        final long getValue()
        {
            if (pointee != null) {
                return pointee.getAddress();
            } else {
                return 0L;
            }
        }

        public final void set(
                NativeType pointee)
        {
            // Removes the previous pointee's buffer from pointees before replacing it, so repeated
            // set calls do not pile up references.
            if (this.pointee != null) {
                pointees.remove(this.pointee.getByteBuffer());
                this.pointee = null;
            }
            long value = 0L;
            // A null pointee leaves value at 0, so the slot is written as a null address and
            // pointees gains no entry.
            if (pointee != null) {
                value = pointee.getAddress();
                pointees.add(pointee.getByteBuffer());
                this.pointee = pointee;
            }
            // Stores the address at the pointer width: 8 bytes as a long, or 4 bytes truncated to
            // an int. With any other width the slot is left unchanged.
            switch (Library.SIZE_OF_POINTER) {
            case 8: {
                getByteBuffer().putLong(offset, value);
                break;
            }
            case 4: {
                getByteBuffer().putInt(offset, (int) value);
                break;
            }
            }
        }
    }

    /**
     * A pointer-sized parameter with type code 9 that stores a raw address as a number; unlike
     * Pointer, it keeps no reference to any Java object.
     */
    public final class OpaquePointer
            extends
                    Parameter
    {

        static
        {
            if (parameterListClass == null) {
                parameterListClass = classForName("com.evtatec.internal.engine.ParameterList");
            } else {
                final Class clazz = parameterListClass;
            }
        }

        public
        OpaquePointer()
        {
            super(Library.SIZE_OF_POINTER, 9);
        }

        public
        OpaquePointer(
                final long value)
        {
            super(Library.SIZE_OF_POINTER, 9);
            set(value);
        }

        public final long get()
        {
            return getValue();
        }

        final long getValue()
        {
            // On 4-byte platforms getInt sign-extends, so address 0x80000000 reads back as a
            // negative long; any other pointer width yields 0.
            switch (Library.SIZE_OF_POINTER) {
            case 8: {
                return getByteBuffer().getLong(offset);
            }
            case 4: {
                return getByteBuffer().getInt(offset);
            }
            default: {
                return 0L;
            }
            }
        }

        public final void set(
                final long value)
        {
            // A 4-byte width keeps only the low 32 bits of value; any other width writes nothing.
            switch (Library.SIZE_OF_POINTER) {
            case 8: {
                getByteBuffer().putLong(offset, value);
                break;
            }
            case 4: {
                getByteBuffer().putInt(offset, (int) value);
                break;
            }
            }
        }
    }

    /**
     * Buffers of the current Pointer targets, one entry per set pointee, held so they stay
     * referenced.
     */
    private final List pointees = new LinkedList();
    /**
     * Type code of each declared parameter, in declaration order. It has 32 fixed entries, so a
     * 33rd declare throws ArrayIndexOutOfBoundsException.
     */
    final int signature[] = new int[32];
    /**
     * Offset of each parameter from the buffer start, at the same index as in signature;
     * applyOffsets turns these into addresses.
     */
    final int offsets[] = new int[32];
    /**
     * Number of parameters declared so far, which is also the next free index in signature and
     * offsets.
     */
    int count = 0;

    protected ParameterList()
    {
    }

    /**
     * Appends a slot of size bytes at the current end of the list and returns its offset. Slots
     * are packed with no alignment padding.
     */
    final int declare(
            final int size,
            final int type)
    {
        // Example with 8-byte pointers and the size starting at 0: an Int32 gets offset 0, the
        // size becomes 4, count becomes 1, and the provider size becomes 4 + 8 = 12. An Int64 then
        // gets offset 4, the size becomes 12, count becomes 2, and the provider size becomes 12 +
        // 16 = 28.
        final int offset = getSize();
        setSize(offset + size);
        signature[count] = type;
        offsets[count] = offset;
        count++;
        // The provider is sized past the values by one pointer per parameter, leaving room for the
        // address table that applyOffsets writes at getSize().
        getBufferProvider().setSize(offset + size + count * Library.SIZE_OF_POINTER);
        return offset;
    }

    /**
     * Writes one absolute address per parameter, the buffer address plus its offset, right after
     * the packed values. The table starts at the current getSize(), so this belongs after the last
     * declare; a later declare would put a value where the table begins. The address is read from
     * the provider at call time.
     */
    final void applyOffsets()
    {
        final IBufferProvider bufferProvider = getBufferProvider();
        final ByteBuffer byteBuffer = bufferProvider.getByteBuffer();
        final long address = bufferProvider.getAddress();
        // Continuing the declare example with buffer address A: A + 0 is written at offset 12 and
        // A + 4 at offset 20, ending at 28, which is the provider size.
        for (int offset = getSize(), j = 0; j < count; j++) {
            switch (Library.SIZE_OF_POINTER) {
            case 8: {
                byteBuffer.putLong(offset, offsets[j] + address);
                break;
            }
            case 4: {
                byteBuffer.putInt(offset, (int) (offsets[j] + address));
                break;
            }
            }
            offset += Library.SIZE_OF_POINTER;
        }
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError with the original as its cause,
     * so the static initializers need no checked-exception handling.
     */
    static Class classForName(final String s)
    {
        try {
            return Class.forName(s);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
