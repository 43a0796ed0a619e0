/*
 * Lays out a native union whose member types read and write the enclosing union's buffer at the
 * union's own offset, so all members overlap. This works because Member has no superclass, so
 * getByteBuffer() and getOffset() inside the members resolve to the outer Union instance. Creating
 * a member calls declare, which grows the union's size to the largest member seen, and inner
 * attaches a Structure at offset 0 in the same way. Pointer members record each target's buffer in
 * a list the union shares. The pointer-sized members branch on Library.SIZE_OF_POINTER to write 4
 * or 8 bytes.
 */
package com.evtatec.internal.engine;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

public abstract class Union extends NativeType {

    /**
     * Holds the buffer of each current Pointer target, with one entry per pointer that has a
     * target, so those buffers stay referenced from this union. Pointer.set adds and removes the
     * entries.
     */
    private final List pointees = new LinkedList();

    protected Union() {}

    protected static final Union[] newArray(Class type, int length) {
        try {
            Union[] elements = (Union[]) Array.newInstance(type, length);
            // A length of 0 returns the empty array without instantiating type. A negative length
            // fails earlier, in Array.newInstance, with NegativeArraySizeException.
            if (length > 0) {
                // The first instance is built on its own so that its size can set the provider's
                // length. That size counts every member declared while the instance was being
                // constructed.
                Union element = (Union) type.newInstance();
                int size = element.getSize();
                BufferProvider provider = new BufferProvider(length * size);
                element.setBufferProvider(provider);
                elements[0] = element;
                // Later elements sit size bytes apart and the first is given no offset. For
                // example, with size 8 and length 3 the later two start at 8 and 16.
                for (int i = 1, offset = size; i < length; i++, offset += size) {
                    element = (Union) type.newInstance();
                    element.setBufferProvider(provider);
                    element.setOffset(offset);
                    elements[i] = element;
                }
            }
            return elements;
        }
        catch (IllegalAccessException e) {
            throw new AssertionError("unreachable code");
        }
        catch (InstantiationException e) {
            throw new AssertionError("unreachable code");
        }
    }

    void declare(int offset, int size) {
        // offset is not used because union members overlap, so the size is just the largest member
        // seen. For example, declaring 4, then 8, then 2 bytes leaves the size at 8.
        if (size > getSize()) {
            setSize(size);
        }
    }

    public final Structure inner(Structure s) throws NullPointerException {
        if (s == null) {
            throw new NullPointerException("invalid inner Union: null is not allowed");
        }
        // The structure takes this union as its buffer provider at offset 0, overlapping the other
        // members, and the union grows if the structure is larger.
        s.setBufferProvider(this);
        s.setOffset(0);
        int size = s.getSize();
        if (size > getSize()) {
            setSize(size);
        }
        return s;
    }

    /**
     * Base of the member types below. Its only job is to report each member's size to the
     * enclosing union through declare, and it holds no offset of its own.
     */
    private class Member {
        Member(int offset, int size) throws IllegalArgumentException {
            declare(offset, size);
        }
    }

    public final class Float64 extends Member implements IFloat64 {

        public Float64() {
            // The no-argument form passes the size as the offset as well. declare ignores the
            // offset, so both constructors have the same effect.
            super(8, 8);
        }

        public Float64(int offset) throws IllegalArgumentException {
            super(offset, 8);
        }

        public final double get() {
            // Reads at the union's own offset, the same bytes that every other member of this
            // union uses.
            return getByteBuffer().getDouble(getOffset());
        }

        public final void set(double value) throws IllegalArgumentException {
            // Every finite double lies within plus or minus Double.MAX_VALUE, so in effect only
            // NaN and the two infinities are refused.
            if (value < -1.7976931348623157E308 || value > Double.MAX_VALUE || Double.isNaN(value) || Double.isInfinite(value)) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -1.7976931348623157E308 + " ... " + Double.MAX_VALUE + " range");
            }
            getByteBuffer().putDouble(getOffset(), value);
        }

        public final void set(float value) throws IllegalArgumentException {
            if (value < -1.7976931348623157E308 || value > Double.MAX_VALUE || Float.isNaN(value) || Float.isInfinite(value)) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -1.7976931348623157E308 + " ... " + Double.MAX_VALUE + " range");
            }
            // The float is widened to a double and stored across all 8 bytes.
            getByteBuffer().putDouble(getOffset(), value);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

    public final class Float32 extends Member implements IFloat32 {

        public Float32() {
            super(4, 4);
        }

        public Float32(int offset) throws IllegalArgumentException {
            super(offset, 4);
        }

        public final float get() {
            return getByteBuffer().getFloat(getOffset());
        }

        public final void set(float value) throws IllegalArgumentException {
            // Infinities exceed Float.MAX_VALUE and are refused. NaN fails both comparisons, so it
            // is stored.
            if (value < -Float.MAX_VALUE || value > Float.MAX_VALUE) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -Float.MAX_VALUE + " ... " + Float.MAX_VALUE + " range");
            }
            getByteBuffer().putFloat(getOffset(), value);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

    public final class Int64 extends Member implements IInt64 {

        public Int64() {
            super(8, 8);
        }

        public Int64(int offset) throws IllegalArgumentException {
            super(offset, 8);
        }

        public final long get() {
            return getByteBuffer().getLong(getOffset());
        }

        public final void set(byte value) {
            // The narrower overloads sign-extend into the full 8 bytes, so byte -1 is stored as
            // -1L.
            getByteBuffer().putLong(getOffset(), value);
        }

        public final void set(int value) {
            getByteBuffer().putLong(getOffset(), value);
        }

        public final void set(long value) throws IllegalArgumentException {
            getByteBuffer().putLong(getOffset(), value);
        }

        public final void set(short value) {
            getByteBuffer().putLong(getOffset(), value);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

    public final class Int32 extends Member implements IInt32 {

        public Int32() {
            super(4, 4);
        }

        public Int32(int offset) throws IllegalArgumentException {
            super(offset, 4);
        }

        public final int get() {
            return getByteBuffer().getInt(getOffset());
        }

        public final void set(byte value) {
            getByteBuffer().putInt(getOffset(), value);
        }

        public final void set(int value) {
            getByteBuffer().putInt(getOffset(), value);
        }

        public final void set(long value) throws IllegalArgumentException {
            // Only values that fit in an int pass, so 2147483648L is refused instead of wrapping.
            if (value < -2147483648L || value > 2147483647L) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + Integer.MIN_VALUE + " ... " + Integer.MAX_VALUE + " range");
            }
            getByteBuffer().putInt(getOffset(), (int) value);
        }

        public final void set(short value) {
            getByteBuffer().putInt(getOffset(), value);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

    public final class Int16 extends Member implements IInt16 {

        public Int16() {
            super(2, 2);
        }

        public Int16(int offset) throws IllegalArgumentException {
            super(offset, 2);
        }

        public final short get() {
            return getByteBuffer().getShort(getOffset());
        }

        public final void set(byte value) {
            getByteBuffer().putShort(getOffset(), value);
        }

        public final void set(int value) throws IllegalArgumentException {
            // Only the signed 16-bit range passes, so 40000 is refused instead of wrapping.
            if (value < -32768 || value > 32767) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -32768 + " ... " + 32767 + " range");
            }
            getByteBuffer().putShort(getOffset(), (short) value);
        }

        public final void set(long value) throws IllegalArgumentException {
            if (value < -32768L || value > 32767L) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -32768 + " ... " + 32767 + " range");
            }
            getByteBuffer().putShort(getOffset(), (short) value);
        }

        public final void set(short value) {
            getByteBuffer().putShort(getOffset(), value);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

    public final class Int8 extends Member implements IInt8 {

        public Int8() {
            super(1, 1);
        }

        public Int8(int offset) throws IllegalArgumentException {
            super(offset, 1);
        }

        public final byte get() {
            return getByteBuffer().get(getOffset());
        }

        public final void set(byte value) {
            getByteBuffer().put(getOffset(), value);
        }

        public final void set(int value) throws IllegalArgumentException {
            if (value < -128 || value > 127) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -128 + " ... " + 127 + " range");
            }
            getByteBuffer().put(getOffset(), (byte) value);
        }

        public final void set(long value) throws IllegalArgumentException {
            if (value < -128L || value > 127L) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -128 + " ... " + 127 + " range");
            }
            getByteBuffer().put(getOffset(), (byte) value);
        }

        public final void set(short value) throws IllegalArgumentException {
            if (value < -128 || value > 127) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -128 + " ... " + 127 + " range");
            }
            getByteBuffer().put(getOffset(), (byte) value);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

    public final class Pointer extends Member {

        /**
         * The object last set as the target, or null. It is kept next to the address written to
         * the buffer so that get() can return the object itself.
         */
        private NativeType pointee;

        public Pointer() {
            super(Library.SIZE_OF_POINTER, Library.SIZE_OF_POINTER);
        }

        public Pointer(NativeType value) {
            super(Library.SIZE_OF_POINTER, Library.SIZE_OF_POINTER);
            set(value);
        }

        public final NativeType get() {
            return pointee;
        }

        final int getSize() {
            // Reports the target's size, or 0 when there is no target. This is the size of the
            // pointee, not the pointer's own width.
            return (pointee != null) ? pointee.getSize() : 0;
        }

        final long getValue() {
            // The target's address, or 0 when no target is set.
            return (pointee != null) ? pointee.getAddress() : 0;
        }

        public final void set(NativeType value) {
            // The previous target's buffer is removed from pointees first, so each pointer
            // contributes at most one entry to the list.
            if (pointee != null) {
                pointees.remove(pointee.getByteBuffer());
                pointee = null;
            }
            long address = 0;
            // A null value leaves address at 0, so clearing a pointer writes a zero address.
            if (value != null) {
                address = value.getAddress();
                pointees.add(value.getByteBuffer());
                pointee = value;
            }
            // Writes the address at the platform pointer width: 4 bytes narrows it to an int, and
            // 8 keeps all 64 bits. Any other width writes nothing.
            switch (Library.SIZE_OF_POINTER) {
                case 4:
                    getByteBuffer().putInt(getOffset(), (int) address);
                    break;
                case 8:
                    getByteBuffer().putLong(getOffset(), address);
                    break;
                default:
                    break;
            }
        }

    }

    public final class OpaquePointer extends Member {

        public OpaquePointer() {
            super(Library.SIZE_OF_POINTER, Library.SIZE_OF_POINTER);
        }

        public OpaquePointer(long value) {
            super(Library.SIZE_OF_POINTER, Library.SIZE_OF_POINTER);
            set(value);
        }

        public final long get() {
            return getValue();
        }

        final long getValue() {
            // Reads back with the same width rule as set. A 4-byte read is sign-extended, so
            // 0xFFFFFFFF comes back as -1.
            switch (Library.SIZE_OF_POINTER) {
                case 4:
                    return getByteBuffer().getInt(getOffset());
                case 8:
                    return getByteBuffer().getLong(getOffset());
                default:
                    return 0;
            }
        }

        public final void set(long value) {
            switch (Library.SIZE_OF_POINTER) {
                case 4:
                    getByteBuffer().putInt(getOffset(), (int) value);
                    break;
                case 8:
                    getByteBuffer().putLong(getOffset(), value);
                    break;
                default:
                    break;
            }
        }

    }

    public final class UInt8 extends Member implements IUInt8 {

        public UInt8() {
            super(1, 1);
        }

        public UInt8(int offset) throws IllegalArgumentException {
            super(offset, 1);
        }

        public final short get() {
            // Masking with 0xFF gives 0 through 255, so a stored byte of -56 reads as 200.
            return (short) (getByteBuffer().get(getOffset()) & 0xFF);
        }

        public final void set(byte value) throws IllegalStateException {
            getByteBuffer().put(getOffset(), value);
        }

        public final void set(int value) throws IllegalStateException {
            // Uses the same -128 to 255 window as the top-level UInt8. For example, 200 narrows to
            // byte -56 and reads back as 200.
            if (value < -128 || value > 255) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0 + " ... " + 255 + " range");
            }
            getByteBuffer().put(getOffset(), (byte) value);
        }

        public final void set(long value) throws IllegalArgumentException {
            // Unlike the top-level UInt8's long overload, this one lets negatives down to -128
            // pass.
            if (value < -128L || value > 255L) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0 + " ... " + 255 + " range");
            }
            getByteBuffer().put(getOffset(), (byte) value);
        }

        public final void set(short value) throws IllegalStateException {
            if (value < -128 || value > 255) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0 + " ... " + 255 + " range");
            }
            getByteBuffer().put(getOffset(), (byte) value);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

    public final class UInt16 extends Member implements IUInt16 {

        public UInt16() {
            super(2, 2);
        }

        public UInt16(int offset) throws IllegalArgumentException {
            super(offset, 2);
        }

        public final int get() {
            // Masking with 0xFFFF gives 0 through 65535, so a stored short of -1 reads as 65535.
            return getByteBuffer().getShort(getOffset()) & 0xFFFF;
        }

        public final void set(byte value) throws IllegalStateException {
            // The byte is masked to 0 to 255 first, so byte -1 is stored as 255, not 65535.
            getByteBuffer().putShort(getOffset(), (short) ((short) value & 0xFF));
        }

        public final void set(int value) throws IllegalStateException {
            // -32768 through 65535 pass. 65535 narrows to short -1, and get() returns 65535 again.
            if (value < -32768 || value > 65535) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0 + " ... " + 65535 + " range");
            }
            getByteBuffer().putShort(getOffset(), (short) value);
        }

        public final void set(long value) throws IllegalArgumentException {
            if (value < -32768L || value > 65535L) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0 + " ... " + 65535 + " range");
            }
            getByteBuffer().putShort(getOffset(), (short) value);
        }

        public final void set(short value) throws IllegalStateException {
            // Stores the short's bits unchecked, so -1 later reads as 65535.
            getByteBuffer().putShort(getOffset(), value);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

    public final class UInt32 extends Member implements IUInt32 {

        public UInt32() {
            super(4, 4);
        }

        public UInt32(int offset) throws IllegalArgumentException {
            super(offset, 4);
        }

        public final long get() {
            // Masking with 0xFFFFFFFFL yields 0 through 4294967295 in a long.
            return getByteBuffer().getInt(getOffset()) & 0xFFFFFFFFL;
        }

        public final void set(byte value) throws IllegalStateException {
            // The byte is masked to its unsigned value first, so byte -1 stores 255.
            getByteBuffer().putInt(getOffset(), value & 0xFF);
        }

        public final void set(int value) throws IllegalStateException {
            // The int's bits are stored as they are, so -1 reads back as 4294967295.
            getByteBuffer().putInt(getOffset(), value);
        }

        public final void set(long value) throws IllegalArgumentException {
            // -2147483648 through 4294967295 pass. 4294967295 narrows to int -1, which get() reads
            // as 4294967295.
            if (value < -2147483648L || value > 4294967295L) {
                throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0L + " ... " + 4294967295L + " range");
            }
            getByteBuffer().putInt(getOffset(), (int) value);
        }

        public final void set(short value) throws IllegalStateException {
            // The short is masked to its unsigned value first, so short -1 stores 65535.
            getByteBuffer().putInt(getOffset(), value & 0xFFFF);
        }

        public final String toString() {
            return String.valueOf(get());
        }

    }

}
