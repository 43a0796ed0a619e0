/*
 * Lays out a native record as a sequence of typed members inside a byte buffer, which is reached
 * through getByteBuffer() and getOffset(). Each member object calls declare once when it is
 * constructed. declare rounds the running end offset up to the member's alignment, advances that
 * offset, and grows the reported size with trailing padding. Subclass field initializers run after
 * this class's constructor, so the alignment settings are fixed before any member is placed, and
 * members land in field declaration order. The typed get/set methods read and write at the stored
 * position and reject out-of-range values; inner() appends nested types, and newArray builds
 * contiguous instances that share one buffer provider.
 */
package com.evtatec.internal.engine;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

/** Utility class to define native structures.
 *
 * Here's an example usage of this class:
 *
 * <pre>public class MyIntRect extends Structure
 * {
 *   public final Int32 x = new Int32();
 *   public final Int32 y = new Int32();
 *   public final Int32 width = new Int32();
 *   public final Int32 height = new Int32();
 * }</pre>
 *
 * The implementation has no idea if the alignment you chose correspond to what
 * a C native compiler would do on the current platform. So you MUST correctly
 * choose alignements yourself to match your native platform.
 * 
 */
public abstract class Structure extends NativeType
{
  /**
   * The default maximum member Alignment (in "native bytes").
   */
  private static final int DEFAULT_MAX_MEMBER_ALIGNMENT = 4;
  
  
  /**
   * The default member packing setting.
   */
  private static final boolean DEFAULT_PACKED = false;
  
  
  /**
   * The default Size Alignment (in "native bytes").
   */
  private static final int DEFAULT_SIZE_ALIGNMENT = 1;
  
  
  /**
   * The maximum alignment for a member (in "native bytes").
   */
  private final int maxMemberAlignment;
  
  
  /**
   * The current alignment for the size of the structure (in "native bytes").
   */
  private int sizeAlignment;
  
  
  /**
   * True is member alignment packing is enabled, false otherwise.
   */
  private final boolean packed;
  
  
  /**
   * The next offset of a member.
   */
  private int nextOffset;
  
  
  /**
   * The list of pointees. 
   */
  private final List pointees = new LinkedList();
  
  
  /** 
   * <p>
   * Creates a Structure with the following default
   * alignment: - maximum member Alignment : 4 - member packing : false
   * - Size of the Structure Alignment : 1
   * </p>
   */
  protected Structure()
  {
    // With these defaults, an Int64 declared after an Int8 still lands at offset 8. The cap of 4
    // only raises smaller requested alignments; it never lowers the 8 that the no-argument Int64
    // passes.
    this(DEFAULT_MAX_MEMBER_ALIGNMENT, DEFAULT_SIZE_ALIGNMENT, DEFAULT_PACKED);
  }
  
  
  /**
   * @param maxMemberAlignment
   * @param sizeAlignment
   * @param packed
   */
  protected Structure(int maxMemberAlignment, int sizeAlignment,
      boolean packed)
  {
    // declare reads these three values for every member, so they must be set before any member
    // exists; the field-initializer order of subclasses ensures this.
    this.maxMemberAlignment = maxMemberAlignment;
    // This is only a starting value: declare raises it to the largest member size seen, and the
    // total size is padded to a multiple of it.
    this.sizeAlignment = sizeAlignment;
    // When packed is true, declare uses the requested alignment unchanged, so an Int32(1) after an
    // Int8 sits at offset 1 instead of 4.
    this.packed = packed;
  }
  
  
  /**
   * Base class of the structure members.  
   */
  private class Member
  {
    protected final int offset;
    
    
    /**
     * @param alignment
     * @param size
     * @throws IllegalArgumentException
     */
    Member(final int alignment, final int size) throws IllegalArgumentException
    {
      // getOffset() here is the enclosing structure's method, because Member declares none.
      // declare runs once per member, so even a member created outside field initialization is
      // appended to the layout and enlarges the structure.
      this.offset = getOffset() + declare(alignment, size);
    }
  }
  
  
  public final class OpaquePointer extends Member
  {
    public OpaquePointer()
    {
      super(Library.SIZE_OF_POINTER, Library.SIZE_OF_POINTER);
    }
    
    
    public OpaquePointer(long value)
    {
      // super has already declared the slot, so set can write into it straight away.
      super(Library.SIZE_OF_POINTER, Library.SIZE_OF_POINTER);
      set(value);
    }
    
    
    public final long get()
    {
      return getValue();
    }
    
    
    final long getValue()
    {
      long value;
      // Only 4- and 8-byte pointer sizes are read; any other size yields 0. A 4-byte value is
      // sign-extended by the int-to-long widening, so bits 0x80000000 come back as a negative
      // long.
      switch (Library.SIZE_OF_POINTER)
      {
        case 4:
          value = getByteBuffer()
              .getInt(getOffset() + offset);
          break;
        
        case 8:
          value = getByteBuffer()
              .getLong(getOffset() + offset);
          break;
        
        default:
          value = 0L;
          break;
      }
      return value;
    }
    
    
    public final void set(long pointee)
    {
      // For pointer sizes other than 4 or 8 nothing is written, and the 4-byte case keeps only the
      // low 32 bits of pointee.
      switch (Library.SIZE_OF_POINTER)
      {
        case 4:
          getByteBuffer()
              .putInt(getOffset() + offset, (int)pointee);
          break;
        
        case 8:
          getByteBuffer()
              .putLong(getOffset() + offset, pointee);
          break;
      }
    }
  }
  
  
  public final class Pointer extends Member
  {
    /**
     * Holds the object whose address sits in the slot, so get, getSize and getValue can answer
     * from it; a null pointee gives size 0 and value 0.
     */
    private NativeType pointee;
    
    
    public Pointer()
    {
      super(Library.SIZE_OF_POINTER, Library.SIZE_OF_POINTER);
    }
    
    
    public Pointer(NativeType pointee)
    {
      super(Library.SIZE_OF_POINTER, Library.SIZE_OF_POINTER);
      set(pointee);
    }
    
    
    public final NativeType get()
    {
      return pointee;
    }
    
    
    final int getSize()
    {
      return pointee != null ? pointee.getSize() : 0;
    }
    
    
    final long getValue()
    {
      return pointee != null ? pointee.getAddress() : 0L;
    }
    
    
    public final void set(NativeType pointee)
    {
      // The old pointee's buffer is taken off the enclosing structure's pointees list before any
      // new one is added, so reassigning does not accumulate entries. The list keeps each
      // referenced buffer reachable for as long as this structure is.
      if (this.pointee != null)
      {
        Structure.this.pointees.remove(this.pointee.getByteBuffer());
        this.pointee = null;
      }
      // address stays 0 when pointee is null, so set(null) writes 0 and leaves no buffer
      // registered.
      long address = 0L;
      if (pointee != null)
      {
        address = pointee.getAddress();
        Structure.this.pointees.add(pointee.getByteBuffer());
        this.pointee = pointee;
      }
      // Same width handling as OpaquePointer.set: 8 bytes are stored whole, 4 bytes are truncated
      // to the low 32 bits, and other sizes are left unwritten.
      switch (Library.SIZE_OF_POINTER)
      {
        case 4:
          getByteBuffer()
              .putInt(getOffset() + offset, (int)address);
          break;
        
        case 8:
          getByteBuffer()
              .putLong(getOffset() + offset, address);
          break;
      }
    }
  }
  
  public final class Float64 extends Member implements IFloat64
  {
    public Float64()
    {
      super(8, 8);
    }
    
    
    /**
     * Unpacked, any alignment below min(8, maxMemberAlignment) is raised to that value, so a
     * smaller argument only takes effect when packed.
     */
    public Float64(final int alignment) throws IllegalArgumentException
    {
      super(alignment, 8);
    }
    
    
    public final double get()
    {
      return getByteBuffer()
          .getDouble(getOffset() + offset);
    }
    
    
    public final void set(double value)
        throws IllegalArgumentException
    {
      // The comparisons against plus or minus MAX_VALUE catch only the infinities. NaN needs the
      // explicit isNaN test because every comparison with NaN is false.
      if (value < -Double.MAX_VALUE || value > Double.MAX_VALUE
          || Double.isNaN(value)
          || Double.isInfinite(value))
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                -Double.MAX_VALUE + " ... " +
                Double.MAX_VALUE + " range");
      }
      getByteBuffer()
          .putDouble(getOffset() + offset, value);
    }
    
    
    public final void set(float value)
        throws IllegalArgumentException
    {
      // Widening float to double is exact, so the stored double equals the float passed; the float
      // checks reject NaN and infinities before the write.
      double dvalue = (double)value;
      if (dvalue < -Double.MAX_VALUE || dvalue > Double.MAX_VALUE
          || Float.isNaN(value)
          || Float.isInfinite(value))
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                -Double.MAX_VALUE + " ... " +
                Double.MAX_VALUE + " range");
      }
      getByteBuffer()
          .putDouble(getOffset() + offset, dvalue);
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  public final class Float32 extends Member implements IFloat32
  {
    public Float32()
    {
      super(4, 4);
    }
    
    
    public Float32(int alignment) throws IllegalArgumentException
    {
      super(alignment, 4);
    }
    
    
    public final float get()
    {
      return getByteBuffer()
          .getFloat(getOffset() + offset);
    }
    
    
    public final void set(float value)
        throws IllegalArgumentException
    {
      // This range test is the only guard before the write; it rejects the infinities, and because
      // comparisons with NaN are false, a NaN argument reaches putFloat.
      if (value < -Float.MAX_VALUE || value > Float.MAX_VALUE)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                -Float.MAX_VALUE + " ... " +
                Float.MAX_VALUE + " range");
      }
      getByteBuffer()
          .putFloat(getOffset() + offset, value);
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  
  public final class UInt32 extends Member implements IUInt32
  {
    public UInt32()
    {
      super(4, 4);
    }
    
    
    public UInt32(int alignment) throws IllegalArgumentException
    {
      super(alignment, 4);
    }
    
    
    /**
     * @inheritDoc
     */
    public final long get()
    {
      // The mask reinterprets the 32 stored bits as unsigned, so a stored -1 reads as 4294967295.
      return getByteBuffer()
          .getInt(getOffset() + offset) & 0xFFFFFFFFL;
    }
    
    
    /**
     * @inheritDoc
     */
    public final void set(byte value)
        throws IllegalStateException
    {
      // value & 0xFF zero-extends, so byte -1 is stored as 255 rather than -1.
      getByteBuffer()
          .putInt(getOffset() + offset, (int)(value & 0xFF));
    }
    
    
    /**
     * @inheritDoc
     */
    public final void set(int value)
        throws IllegalStateException
    {
      // The int's bits are stored unchanged; -1 reads back through get as 4294967295.
      getByteBuffer()
          .putInt(getOffset() + offset, value);
    }
    
    
    /**
     * @inheritDoc
     */
    public final void set(long value)
        throws IllegalArgumentException
    {
      // Accepts Integer.MIN_VALUE through 0xFFFFFFFF. The cast keeps the low 32 bits, so
      // 4294967295L and -1L store identical bits.
      if (value < Integer.MIN_VALUE || value > 0xFFFFFFFFL)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                0L + " ... " +
                0xFFFFFFFFL + " range");
      }
      getByteBuffer()
          .putInt(getOffset() + offset, (int)value);
    }
    
    
    /**
     * @inheritDoc
     */
    public final void set(short value)
        throws IllegalStateException
    {
      // Zero-extends through & 0xFFFF, so short -1 becomes 65535.
      getByteBuffer()
          .putInt(getOffset() + offset, (int)(value & 0xFFFF));
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  
  public final class UInt16 extends Member implements IUInt16
  {
    public UInt16()
    {
      super(2, 2);
    }
    
    
    public UInt16(int alignment) throws IllegalArgumentException
    {
      super(alignment, 2);
    }
    
    
    public final int get()
    {
      // Masks the signed short that is read into the range 0 to 65535.
      return (int)(getByteBuffer()
          .getShort(getOffset() + offset) & 0xFFFF);
    }
    
    
    public final void set(byte value)
        throws IllegalStateException
    {
      // Zero-extends, so byte -1 stores 255.
      getByteBuffer()
          .putShort(getOffset() + offset, (short)(value & 0xFF));
    }
    
    
    public final void set(int value)
        throws IllegalStateException
    {
      // Accepts -32768 through 65535. The short cast keeps the low 16 bits, so 65535 and -1 both
      // store 0xFFFF and read back as 65535.
      if (value < Short.MIN_VALUE || value > 0xFFFF)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                0 + " ... " +
                0xFFFF + " range");
      }
      getByteBuffer()
          .putShort(getOffset() + offset, (short)value);
    }
    
    
    public final void set(long value)
        throws IllegalArgumentException
    {
      // Same accepted range and truncation as set(int).
      if (value < Short.MIN_VALUE || value > 0xFFFF)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                0 + " ... " +
                0xFFFF + " range");
      }
      getByteBuffer()
          .putShort(getOffset() + offset, (short)value);
    }
    
    
    public final void set(short value)
        throws IllegalStateException
    {
      // The bits are stored unchanged; get reads short -1 back as 65535.
      getByteBuffer()
          .putShort(getOffset() + offset, value);
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  
  public final class UInt8 extends Member implements IUInt8
  {
    public UInt8()
    {
      super(1, 1);
    }
    
    
    public UInt8(int alignment) throws IllegalArgumentException
    {
      super(alignment, 1);
    }
    
    
    public final short get()
    {
      // Returns a short so that the unsigned range 0 to 255 fits; a stored byte -1 reads as 255.
      return (short)(getByteBuffer()
          .get(getOffset() + offset) & 0xFF);
    }
    
    
    public final void set(byte value)
        throws IllegalStateException
    {
      getByteBuffer()
          .put(getOffset() + offset, value);
    }
    
    
    public final void set(int value)
        throws IllegalStateException
    {
      // Accepts -128 through 255; (byte)200 stores -56, which get returns as 200.
      if (value < Byte.MIN_VALUE || value > 0xFF)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                0 + " ... " +
                0xFF + " range");
      }
      getByteBuffer()
          .put(getOffset() + offset, (byte)value);
    }
    
    
    public final void set(long value)
        throws IllegalArgumentException
    {
      // Same range and truncation as set(int).
      if (value < Byte.MIN_VALUE || value > 0xFF)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                0 + " ... " +
                0xFF + " range");
      }
      getByteBuffer()
          .put(getOffset() + offset, (byte)value);
    }
    
    
    public final void set(short value)
        throws IllegalStateException
    {
      // Same range and truncation as set(int), applied to a short argument.
      if (value < Byte.MIN_VALUE || value > 0xFF)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                0 + " ... " +
                0xFF + " range");
      }
      getByteBuffer()
          .put(getOffset() + offset, (byte)value);
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  
  public final class Int64 extends Member implements IInt64
  {
    public Int64()
    {
      super(8, 8);
    }
    
    
    public Int64(int alignment)
        throws IllegalArgumentException
    {
      super(alignment, 8);
    }
    
    
    public final long get()
    {
      return getByteBuffer()
          .getLong(getOffset() + offset);
    }
    
    
    public final void set(byte value)
    {
      // Widening to long sign-extends, so the byte, short and int overloads all store the same
      // numeric value they were given.
      getByteBuffer()
          .putLong(getOffset() + offset, value);
    }
    
    
    public final void set(int value)
    {
      getByteBuffer()
          .putLong(getOffset() + offset, value);
    }
    
    
    public final void set(long value)
        throws IllegalArgumentException
    {
      // No range check is needed because every long fits in 8 bytes.
      getByteBuffer()
          .putLong(getOffset() + offset, value);
    }
    
    
    public final void set(short value)
    {
      getByteBuffer()
          .putLong(getOffset() + offset, value);
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  
  public final class Int32 extends Member implements IInt32
  {
    public Int32()
    {
      super(4, 4);
    }
    
    
    public Int32(int alignment)
        throws IllegalArgumentException
    {
      super(alignment, 4);
    }
    
    
    public final int get()
    {
      return getByteBuffer()
          .getInt(getOffset() + offset);
    }
    
    
    public final void set(byte value)
    {
      // Byte and short arguments widen to int with sign extension and always fit, so only the long
      // overload checks its range.
      getByteBuffer()
          .putInt(getOffset() + offset, value);
    }
    
    
    public final void set(int value)
    {
      getByteBuffer()
          .putInt(getOffset() + offset, value);
    }
    
    
    public final void set(long value)
        throws IllegalArgumentException
    {
      // Rejects longs outside the int range before the narrowing cast, so no high bits are
      // silently dropped.
      if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                Integer.MIN_VALUE + " ... " +
                Integer.MAX_VALUE + " range");
      }
      getByteBuffer()
          .putInt(getOffset() + offset, (int)value);
    }
    
    
    public final void set(short value)
    {
      getByteBuffer()
          .putInt(getOffset() + offset, value);
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  
  public final class Int16 extends Member implements IInt16
  {
    public Int16()
    {
      super(2, 2);
    }
    
    
    public Int16(final int alignment)
        throws IllegalArgumentException
    {
      super(alignment, 2);
    }
    
    
    public final short get()
    {
      return getByteBuffer()
          .getShort(getOffset() + offset);
    }
    
    
    public final void set(byte value)
    {
      getByteBuffer()
          .putShort(getOffset() + offset, value);
    }
    
    
    public final void set(int value)
        throws IllegalArgumentException
    {
      // Range-checked because an int may not fit in 16 bits; the byte and short overloads need no
      // check.
      if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                Short.MIN_VALUE + " ... " +
                Short.MAX_VALUE + " range");
      }
      getByteBuffer()
          .putShort(getOffset() + offset, (short)value);
    }
    
    
    public final void set(long value)
        throws IllegalArgumentException
    {
      // Same check, applied to long arguments.
      if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                Short.MIN_VALUE + " ... " +
                Short.MAX_VALUE + " range");
      }
      getByteBuffer()
          .putShort(getOffset() + offset, (short)value);
    }
    
    
    public final void set(short value)
    {
      getByteBuffer()
          .putShort(getOffset() + offset, value);
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  
  public final class Int8 extends Member implements IInt8
  {
    public Int8()
    {
      super(1, 1);
    }
    
    
    public Int8(final int alignment)
        throws IllegalArgumentException
    {
      super(alignment, 1);
    }
    
    
    public final byte get()
    {
      return getByteBuffer()
          .get(getOffset() + offset);
    }
    
    
    public final void set(final byte value)
    {
      getByteBuffer()
          .put(getOffset() + offset, value);
    }
    
    
    public final void set(final int value)
        throws IllegalArgumentException
    {
      // Checked against -128 to 127 before casting, whereas UInt8 also accepts 128 to 255.
      if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                Byte.MIN_VALUE + " ... " +
                Byte.MAX_VALUE + " range");
      }
      getByteBuffer()
          .put(getOffset() + offset, (byte)value);
    }
    
    
    public final void set(final long value)
        throws IllegalArgumentException
    {
      // Same signed byte range check, for long arguments.
      if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                Byte.MIN_VALUE + " ... " +
                Byte.MAX_VALUE + " range");
      }
      getByteBuffer()
          .put(getOffset() + offset, (byte)value);
    }
    
    
    public final void set(final short value)
        throws IllegalArgumentException
    {
      // Same signed byte range check, for short arguments.
      if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
      {
        throw new IllegalArgumentException(
            "invalid value: " + value +
                " does not lie in the " +
                Byte.MIN_VALUE + " ... " +
                Byte.MAX_VALUE + " range");
      }
      getByteBuffer()
          .put(getOffset() + offset, (byte)value);
    }
    
    
    public final String toString()
    {
      return String.valueOf(get());
    }
  }
  
  
  /**
   * Creates size instances of clazz laid out back to back in one BufferProvider; clazz must be a
   * Structure subclass with a no-argument constructor callable here. For a 12-byte structure and
   * size 3, the buffer holds 36 bytes and the elements sit at offsets 0, 12 and 24.
   */
  protected static final Structure[] newArray(Class clazz, int size)
  {
    try
    {
      // Array.newInstance throws NegativeArraySizeException for a negative size; size 0 returns an
      // empty array without instantiating clazz.
      Structure[] array = (Structure[])Array.newInstance(
          clazz, size);
      if (size > 0)
      {
        // The first instance serves as the template. Its size, final once its field initializers
        // have declared every member, sizes the shared buffer, and the instance itself keeps
        // offset 0.
        Structure template = (Structure)clazz.newInstance();
        final int templateSize = template.getSize();
        BufferProvider bufferProvider = new BufferProvider(
            templateSize * size);
        template.setBufferProvider(bufferProvider);
        array[0] = template;
        // offset accumulates templateSize per step, so element index starts at index *
        // templateSize.
        for (int index = 1, offset = templateSize; index < size; index++, offset += templateSize)
        {
          Structure structure = (Structure)clazz.newInstance();
          structure.setBufferProvider(bufferProvider);
          structure.setOffset(offset);
          array[index] = structure;
        }
      }
      return array;
    }
    catch (IllegalAccessException e)
    {
      // Reflection failures are turned into AssertionError, an unchecked error, so callers handle
      // no checked exceptions.
      throw new AssertionError("unreachable code");
    }
    catch (InstantiationException e)
    {
      throw new AssertionError("unreachable code");
    }
  }
  
  
  /**
   * Given an alignment and a size needed to define the next member, compute
   * the offset of the next member to define and anticipate the size of the
   * structure given that new member.
   * 
   * @param alignment
   * @param size
   * @return int
   * @throws IllegalArgumentException
   */
  int declare(int alignment, int size) throws IllegalArgumentException
  {
    // localAlignment is the smaller of the member size and maxMemberAlignment. Unpacked members
    // get at least that alignment, while packed members keep the requested value.
    int localAlignment = size < this.maxMemberAlignment ? size
        : this.maxMemberAlignment;
    if (!this.packed && alignment < localAlignment)
    {
      alignment = localAlignment;
    }
    // Example with defaults, declaring Int8, then Int32, then Int16. The Int8 sits at 0 and
    // nextOffset becomes 1. The Int32 needs alignment 4, so 1 rounds up to 4 and nextOffset
    // becomes 8. The Int16 goes to 8, and nextOffset becomes 10.
    int offset = this.nextOffset;
    // An effective alignment of 0 makes this modulo throw ArithmeticException.
    int modulo = offset % alignment;
    if (modulo != 0)
    {
      offset += alignment - modulo;
    }
    // nextOffset keeps the unpadded end, so a later member can occupy the tail padding that is
    // added to the size below.
    this.nextOffset = offset + size;
    setSize(this.nextOffset);
    // sizeAlignment grows to the largest member size and is not capped by maxMemberAlignment, so a
    // single Float64 makes the size a multiple of 8.
    if (size > this.sizeAlignment)
    {
      this.sizeAlignment = size;
    }
    // Continuing the example: size 10 with sizeAlignment 4 gives modulo 2, so the size becomes 12
    // while nextOffset stays 10.
    modulo = getSize() % this.sizeAlignment;
    if (modulo != 0)
    {
      setSize(getSize() + (this.sizeAlignment - modulo));
    }
    // The returned offset is relative to the structure's start; Member adds getOffset() to it.
    return offset;
  }
  
  
  /**
   * @param structure
   * @return Structure
   * @throws NullPointerException
   */
  public final Structure inner(Structure structure)
      throws NullPointerException
  {
    if (structure == null)
    {
      throw new NullPointerException(
          "invalid inner structure: null is not allowed");
    }
    // The nested structure now works through this structure's buffer provider. It is placed at the
    // current unpadded end with no alignment, and sizeAlignment is left unchanged.
    structure.setBufferProvider(this);
    structure.setOffset(this.nextOffset);
    // getSize() is read once here, and setSize replaces any padded size with the exact end. After
    // the example above, an 8-byte inner structure goes to 10 and the size becomes 18.
    this.nextOffset += structure.getSize();
    setSize(this.nextOffset);
    return structure;
  }
  
  
  /**
   * @param union
   * @return Union
   * @throws NullPointerException
   */
  public final Union inner(Union union)
      throws NullPointerException
  {
    if (union == null)
    {
      throw new NullPointerException(
          "invalid inner union: null is not allowed");
    }
    // Same unaligned placement and size update as the Structure overload, applied to a union.
    union.setBufferProvider(this);
    union.setOffset(this.nextOffset);
    this.nextOffset += union.getSize();
    setSize(this.nextOffset);
    return union;
  }
  
  
  /**
   * @param types
   * @return NativeType[]
   * @throws NullPointerException
   */
  public final NativeType[] inner(NativeType[] types)
      throws NullPointerException
  {
    if (types == null)
    {
      throw new NullPointerException(
          "invalid inner structure: null is not allowed");
    }
    // Elements are placed back to back from nextOffset with no alignment. A null element throws
    // NullPointerException from setBufferProvider after the earlier elements have already been
    // placed and nextOffset advanced.
    for (int i = 0; i < types.length; i++)
    {
      types[i].setBufferProvider(this);
      types[i].setOffset(this.nextOffset);
      this.nextOffset += types[i].getSize();
    }
    // Called once after the loop; even for an empty array it resets the size to the unpadded
    // nextOffset.
    setSize(this.nextOffset);
    return types;
  }
}
