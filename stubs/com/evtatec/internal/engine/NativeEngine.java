/*
 * STAND-IN for the native library of the handwriting recognition engine, which the
 * engine's JNI facade com.evtatec.internal.engine.Library calls. No package serves that
 * library, so this small Java replacement carries out its work on the app's path: it
 * keeps the engine objects in a table, loads resources (what they allow follows from
 * their file names), takes structured input, runs a structured input recognizer and
 * gives its result as candidates. Each character is recognised from the ink of its input
 * unit by comparing the shape of the ink (stroke count, shape, direction) with a small
 * set of glyph prototypes, within the characters the attached resources allow.
 * It also holds the parse trees of recognised mathematical expressions, loaded from
 * files written as text (see tree()), and gives their nodes' names, candidates,
 * children and table data, with labels in the charset asked for (UTF-8 or UTF-32).
 * It refuses every licence certificate, as the engine refuses an invalid one; only a
 * test's own call to passNextCertificateCheck() stands in for a passed check.
 */
package com.evtatec.internal.engine;

import com.evtatec.internal.math.VO_MATH_I;
import com.evtatec.internal.math.VO_MATH_T;
import com.evtatec.internal.text.VO_TEXT_ERR;
import com.evtatec.internal.text.VO_TEXT_I;
import com.evtatec.internal.text.VO_TEXT_T;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NativeEngine
{
  private NativeEngine()
  {
  }

  // ---------------------------------------------------------------- licence check

  /** The API major version this stand-in carries out. */
  private static final int VERSION_MAJOR = 7;
  private static final ThreadLocal<Boolean> CHECK_PASSED = new ThreadLocal<Boolean>();

  /**
   * For tests only: stands in for a passed certificate check of the next engine created
   * on the calling thread. Without it, every certificate is refused.
   */
  public static void passNextCertificateCheck()
  {
    CHECK_PASSED.set(Boolean.TRUE);
  }

  // ---------------------------------------------------------------- memory

  /** Direct buffers by address: each buffer gets its own 4 GB block, so an address is block + offset. */
  private static final Map<Long, WeakReference<ByteBuffer>> MEMORY = new HashMap<Long, WeakReference<ByteBuffer>>();
  private static long blocks;

  static synchronized long addressOf(final ByteBuffer buffer)
  {
    if (++blocks % 1024 == 0)
      MEMORY.values().removeIf(r -> r.get() == null);
    MEMORY.put(blocks << 32, new WeakReference<ByteBuffer>(buffer));
    return blocks << 32;
  }

  private static ByteBuffer block(final long address)
  {
    final WeakReference<ByteBuffer> reference = MEMORY.get(address & ~0xFFFFFFFFL);
    final ByteBuffer buffer = reference == null ? null : reference.get();
    if (buffer == null)
      throw new Failure(VO_ENGINE_ERR.VO_INVALID_USER_BUFFER);
    return buffer;
  }

  private static long getLong(final long address)
  {
    return block(address).getLong((int) address);
  }

  private static int getInt(final long address)
  {
    return block(address).getInt((int) address);
  }

  /** The address of parameter i, from the table of parameter addresses of a call. */
  private static long arg(final long argv, final int i)
  {
    return getLong(argv + (long) Library.SIZE_OF_POINTER * i);
  }

  /** The value of pointer or handle parameter i. */
  private static long value(final long argv, final int i)
  {
    return getLong(arg(argv, i));
  }

  /** Reads a voString: bytes pointer, then byte count; UTF-8. */
  static synchronized String getString(final long address)
  {
    final long bytes = getLong(address);
    final byte[] data = new byte[(int) getLong(address + Library.SIZE_OF_POINTER)];
    for (int i = 0; i < data.length; i++)
      data[i] = block(bytes).get((int) bytes + i);
    return new String(data, StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------- errors

  private static final ThreadLocal<int[]> ERROR = ThreadLocal.withInitial(() -> new int[1]);

  /** An error raised inside the engine: its code becomes the pending error. */
  private static final class Failure extends RuntimeException
  {
    private static final long serialVersionUID = 1L;
    final int code;

    Failure(final TypeSafeEnum code)
    {
      super(null, null, false, false);
      this.code = code.getValue();
    }
  }

  private interface Body
  {
    long run();
  }

  /** Runs an engine call; a failed call leaves its error pending and returns the given value. */
  private static synchronized long call(final long failure, final Body body)
  {
    try
    {
      return body.run();
    }
    catch (final Failure f)
    {
      ERROR.get()[0] = f.code;
      return failure;
    }
  }

  /** Returns and clears the pending error code of the calling thread (0: none). */
  static int getError(final long engine)
  {
    final int[] error = ERROR.get();
    final int code = error[0];
    error[0] = 0;
    return code;
  }

  // ---------------------------------------------------------------- objects

  private static final int ENGINE = VO_ENGINE_T.VO_Engine.getValue();
  private static final int CHAR = VO_INPUT_UNIT_TYPE.VO_CHAR.getValue();
  private static final int ITERATOR = VO_ENGINE_I.VO_IIterator.getValue();
  private static final int ATTACH_TARGET = VO_ENGINE_I.VO_IAttachTarget.getValue();
  private static final int INPUT = VO_ENGINE_I.VO_IInput.getValue();
  private static final int STRUCTURED_INPUT = VO_ENGINE_I.VO_IStructuredInput.getValue();
  private static final int FLOAT_STRUCTURED_INPUT = VO_ENGINE_I.VO_IFloatStructuredInput.getValue();
  private static final int INPUT_CONSUMER = VO_ENGINE_I.VO_IInputConsumer.getValue();
  private static final int RUNNABLE = VO_ENGINE_I.VO_IRunnable.getValue();
  private static final int RESULT_PROVIDER = VO_TEXT_I.VO_IRecognitionResultProvider.getValue();
  private static final int RESULT = VO_TEXT_I.VO_IRecognitionResult.getValue();
  private static final int CANDIDATE_ITERATOR = VO_TEXT_I.VO_ICandidateIterator.getValue();
  private static final int MATH_NODE = VO_MATH_I.VO_IMathNode.getValue();
  private static final int TERMINAL = VO_MATH_I.VO_IMathTerminalNode.getValue();
  private static final int NON_TERMINAL = VO_MATH_I.VO_IMathNonTerminalNode.getValue();
  private static final int RULE = VO_MATH_I.VO_IMathRuleNode.getValue();
  private static final List<Integer> DATA = java.util.Arrays.asList(VO_MATH_I.VO_IMathTableNode.getValue(),
      VO_MATH_I.VO_IMathCellNode.getValue(), VO_MATH_I.VO_IMathBorderNode.getValue());

  /** An engine object: its type, its interfaces and what it holds, by kind. */
  private static final class Obj
  {
    final long engine;
    final int type;
    final List<Integer> interfaces = new ArrayList<Integer>();
    int references = 1;
    String characters = "";                            // resource: the characters it allows
    boolean alphabet;                                  // resource: alphabet knowledge
    final List<Obj> attached = new ArrayList<Obj>();   // recognizer: its resources
    Obj source;                                        // recognizer: its input
    String label;                                      // recognizer: text of its last run; result, candidates: the text
    final List<Object> items = new ArrayList<Object>(); // input: strings and units (lists of strokes {x[], y[]})
    List<float[][]> unit;                              // input: the unit strokes go to
    final Deque<Integer> open = new ArrayDeque<Integer>(); // input: types of the open units
    boolean atEnd;                                     // candidates
    String name;                                       // math node: its name; charset: its name
    int[] data;                                        // math node: its numbers (selected candidate; table, cell, border data)
    final List<Long> nodes = new ArrayList<Long>();    // math node: its candidates or children
    final List<String> labels = new ArrayList<String>(); // terminal math node: its candidate labels

    Obj(final long engine, final TypeSafeEnum type, final TypeSafeEnum... interfaces)
    {
      this.engine = engine;
      this.type = type.getValue();
      for (final TypeSafeEnum i : interfaces)
        this.interfaces.add(i.getValue());
    }
  }

  private static final Map<Long, Obj> OBJECTS = new HashMap<Long, Obj>();
  private static final Map<Long, NativeCallback> CALLBACKS = new HashMap<Long, NativeCallback>();
  private static long lastHandle;

  private static long add(final Obj object)
  {
    OBJECTS.put(++lastHandle, object);
    return lastHandle;
  }

  private static void engine(final long engine)
  {
    final Obj e = OBJECTS.get(engine);
    if (e == null || e.type != ENGINE)
      throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_ENGINE);
  }

  /** The object of the given handle (or the engine itself), which must belong to the engine. */
  private static Obj object(final long engine, final long handle)
  {
    engine(engine);
    final Obj o = OBJECTS.get(handle);
    if (o == null || (o.engine != engine && handle != engine))
      throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_OBJECT);
    return o;
  }

  static long createEngine(final int version, final byte[] certificate)
  {
    return call(0L, () -> {
      if (version >>> 24 != VERSION_MAJOR)
        throw new Failure(VO_ENGINE_ERR.VO_INVALID_VERSION);
      if (CHECK_PASSED.get() == null)
        throw new Failure(VO_ENGINE_ERR.VO_INVALID_CERTIFICATE);
      CHECK_PASSED.remove();
      return add(new Obj(0L, VO_ENGINE_T.VO_Engine));
    });
  }

  static synchronized void destroyEngine(final long engine)
  {
    OBJECTS.values().removeIf(o -> o.engine == engine);
    OBJECTS.remove(engine);
  }

  /** Creates the objects the app creates; other types are not carried out. */
  static long createObject(final long engine, final int type, final long initializer)
  {
    return call(0L, () -> {
      engine(engine);
      if (type == VO_TEXT_T.VO_StructuredInputRecognizer.getValue())
        return add(new Obj(engine, VO_TEXT_T.VO_StructuredInputRecognizer, VO_ENGINE_I.VO_IAttachTarget,
            VO_ENGINE_I.VO_IInputConsumer, VO_ENGINE_I.VO_IRunnable, VO_TEXT_I.VO_IRecognitionResultProvider));
      if (type == VO_ENGINE_T.VO_Charset.getValue())
      {
        final StringBuilder name = new StringBuilder();
        for (long c = initializer; block(c).get((int) c) != 0; c++)
          name.append((char) block(c).get((int) c));
        final Obj charset = new Obj(engine, VO_ENGINE_T.VO_Charset);
        charset.name = name.toString();
        if (!charset.name.equals("UTF-8") && !charset.name.equals("UTF-32"))
          throw new Failure(VO_ENGINE_ERR.VO_INVALID_ARGUMENT);
        return add(charset);
      }
      if (type == VO_ENGINE_T.VO_FloatStructuredInput.getValue())
        return add(new Obj(engine, VO_ENGINE_T.VO_FloatStructuredInput, VO_ENGINE_I.VO_IInput,
            VO_ENGINE_I.VO_IStructuredInput, VO_ENGINE_I.VO_IFloatStructuredInput));
      throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_TYPE);
    });
  }

  /**
   * Loads a resource file named <language>-<kind>-<name>: ak (alphabet knowledge, iso or
   * cur), sk (subset knowledge) or lk (linguistic knowledge); the name tells what it allows.
   */
  static long loadObject(final long engine, final String fileName)
  {
    return call(0L, () -> {
      engine(engine);
      final File file = new File(fileName);
      if (!file.isFile())
        throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_FILE);
      if (file.getName().endsWith(".math"))
        return tree(engine, file);
      final String[] name = file.getName().replaceFirst("\\.[^.]*$", "").split("-");
      final String characters = name.length == 3 ? characters(name[1], name[2]) : "";
      if (characters.isEmpty())
        throw new Failure(VO_ENGINE_ERR.VO_UNSUPPORTED_SERIALIZATION);
      final Obj resource = new Obj(engine, name[1].equals("sk") ? VO_TEXT_T.VO_SubsetKnowledge
          : name[1].equals("lk") ? VO_TEXT_T.VO_Grammar
          : name[2].equals("cur") ? VO_TEXT_T.VO_CursiveAlphabetKnowledge : VO_TEXT_T.VO_IsolatedAlphabetKnowledge);
      resource.characters = characters;
      resource.alphabet = name[1].equals("ak");
      return add(resource);
    });
  }

  private static final String DIGITS = "0123456789";
  private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private static final String SYMBOLS = "-/+()";
  /** The characters each part of a subset knowledge name adds. */
  private static final Map<String, String> SUBSETS = new HashMap<String, String>();

  static
  {
    SUBSETS.put("uppercase", UPPER);
    SUBSETS.put("alpha", UPPER + UPPER.toLowerCase());
    SUBSETS.put("digit", DIGITS);
    SUBSETS.put("num", DIGITS);
    SUBSETS.put("numbers", DIGITS + "+-");
    SUBSETS.put("symbol", SYMBOLS);
  }

  /** The characters a resource allows, from its kind and name (e.g. sk, uppercase_num_symbol). */
  private static String characters(final String kind, final String name)
  {
    if (kind.equals("ak"))
      return name.equals("iso") || name.equals("cur") ? UPPER + UPPER.toLowerCase() + DIGITS + SYMBOLS : "";
    if (kind.equals("lk"))
      return name.startsWith("date") || name.startsWith("time") ? DIGITS : "";
    String characters = "";
    for (final String part : name.split("_"))
      if (kind.equals("sk") && SUBSETS.containsKey(part))
        characters += SUBSETS.get(part);
    return characters;
  }

  static int getType(final long engine, final long object)
  {
    return (int) call(-1L, () -> object(engine, object).type);
  }

  static boolean isCompatible(final long engine, final int type, final int baseType)
  {
    return type == baseType;
  }

  static String typeToServiceName(final int type)
  {
    return type >= VO_TEXT_T.VO_HandwritingContext.getValue() && type <= VO_TEXT_T.VO_TagIterator.getValue() ? "text"
        : type >= VO_MATH_T.VO_MathNode.getValue() && type <= VO_MATH_T.VO_MathBorderNode.getValue() ? "math" : "engine";
  }

  static boolean acquireObject(final long engine, final long object)
  {
    return call(0L, () -> ++object(engine, object).references) != 0L;
  }

  static boolean releaseObject(final long engine, final long object)
  {
    return call(0L, () -> {
      object(engine, object);
      release(object);
      return 1L;
    }) != 0L;
  }

  /** Drops a reference; an object left with none goes, with the references it held to its math nodes. */
  private static void release(final long handle)
  {
    final Obj o = OBJECTS.get(handle);
    if (--o.references == 0)
    {
      OBJECTS.remove(handle);
      for (final long node : o.nodes)
        release(node);
    }
  }

  /** The stand-in has no properties. */
  static boolean property(final long engine, final long object, final int property, final long value, final boolean set)
  {
    return call(0L, () -> {
      object(engine, object);
      throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_PROPERTY);
    }) != 0L;
  }

  static synchronized long createCallback(final NativeCallback callback)
  {
    CALLBACKS.put(++lastHandle, callback);
    return lastHandle;
  }

  static synchronized void destroyCallback(final long address)
  {
    CALLBACKS.remove(address);
  }

  /** An interface handle is the interface id. */
  static long getInterface(final long engine, final long object, final int iface)
  {
    return call(0L, () -> {
      if (!object(engine, object).interfaces.contains(iface))
        throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_INTERFACE);
      return iface;
    });
  }

  // ---------------------------------------------------------------- interface functions

  /** Parameter lists of the calls in progress, kept reachable while their memory is read, as JNI keeps its arguments. */
  private static final Deque<ParameterList> CALLS = new ArrayDeque<ParameterList>();

  /**
   * Calls an interface function. Its parameters are read through their table of addresses,
   * which follows them (engine, target, then the function's own, as the invokers lay them out).
   */
  static long invoke(final long engine, final long iface, final int function, final ParameterList parameters, final long failure)
  {
    return call(failure, () -> {
      CALLS.push(parameters);
      try
      {
        return invoke(engine, (int) iface, function, parameters.getAddress() + parameters.getSize());
      }
      finally
      {
        CALLS.pop();
      }
    });
  }

  private static long invoke(final long engine, final int i, final int function, final long argv)
  {
    final Obj target = object(engine, value(argv, 1));
    if (!target.interfaces.contains(i))
      throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_INTERFACE);
    if (i == ATTACH_TARGET && function == 0)
      return attach(target, object(engine, value(argv, 2)));
    if (i == INPUT_CONSUMER && function == 1)
      return setSource(target, value(argv, 2) == 0L ? null : object(engine, value(argv, 2)));
    if (i == STRUCTURED_INPUT && function == 1)
      return startInputUnit(target, getInt(arg(argv, 2)));
    if (i == STRUCTURED_INPUT && function == 2)
      return endInputUnit(target, getInt(arg(argv, 2)));
    if (i == STRUCTURED_INPUT && function == 3)
      return addString(target, getString(value(argv, 3)));
    if (i == FLOAT_STRUCTURED_INPUT && function == 0)
      return addStroke(target, value(argv, 2), value(argv, 3), getInt(arg(argv, 4)));
    if (i == RUNNABLE && function == 0)
      return run(target, CALLBACKS.get(value(argv, 2)));
    if (i == RESULT_PROVIDER && function == 0)
      return getResult(engine, target);
    if (i == RESULT && function == 1)
      return getCandidates(engine, target);
    if (i == ITERATOR && function == 0)
      return target.atEnd ? 1L : 0L;
    if (i == ITERATOR && function == 1)
      return next(target);
    if (i == CANDIDATE_ITERATOR && function == 2)
      return getLabel(target, value(argv, 3));
    if (i == MATH_NODE && function == 0)
      return putString(target.name.getBytes(StandardCharsets.UTF_8), value(argv, 4));
    if ((i == TERMINAL || i == NON_TERMINAL) && function == 0)
      return target.data[0];
    if (i == TERMINAL && function == 1)
      return putString(encode(at(target.labels, getInt(arg(argv, 2))), value(argv, 3) == 0L ? null : object(engine, value(argv, 3))), value(argv, 4));
    if (i == RULE && function == 0)
      return target.nodes.size();
    if ((i == NON_TERMINAL || i == RULE) && function == 1)
      return acquire(at(target.nodes, getInt(arg(argv, 2))));
    if (DATA.contains(i) && function == 0)
    {
      for (int k = 0; k < target.data.length; k++)
        block(value(argv, 2)).putInt((int) value(argv, 2) + 4 * k, target.data[k]);
      return 1L;
    }
    throw new Failure(VO_ENGINE_ERR.VO_INVALID_OPERATION);
  }

  private static long attach(final Obj recognizer, final Obj resource)
  {
    if (resource.characters.isEmpty())
      throw new Failure(VO_ENGINE_ERR.VO_INVALID_OBJECT);
    recognizer.attached.add(resource);
    return 1L;
  }

  private static long setSource(final Obj recognizer, final Obj source)
  {
    if (source != null && !source.interfaces.contains(INPUT))
      throw new Failure(VO_ENGINE_ERR.VO_INVALID_OBJECT);
    recognizer.source = source;
    return 1L;
  }

  private static long startInputUnit(final Obj input, final int type)
  {
    input.open.push(type);
    input.unit = null;
    if (type == CHAR)
      input.items.add(input.unit = new ArrayList<float[][]>());
    return 1L;
  }

  private static long endInputUnit(final Obj input, final int type)
  {
    final Integer open = input.open.peek();
    if (open == null || open != type)
      throw new Failure(VO_ENGINE_ERR.VO_UNMATCHED_INPUT_UNIT);
    input.open.pop();
    input.unit = null;
    return 1L;
  }

  private static long addString(final Obj input, final String string)
  {
    input.items.add(string);
    input.unit = null;
    return 1L;
  }

  /** Adds a stroke to the open character unit, or else to a unit of its own with the strokes that follow it. */
  private static long addStroke(final Obj input, final long x, final long y, final int count)
  {
    final float[][] stroke = new float[2][count];
    for (int i = 0; i < count; i++)
    {
      stroke[0][i] = block(x).getFloat((int) x + 4 * i);
      stroke[1][i] = block(y).getFloat((int) y + 4 * i);
    }
    if (input.unit == null)
      input.items.add(input.unit = new ArrayList<float[][]>());
    input.unit.add(stroke);
    return 1L;
  }

  /**
   * Recognises the source: each character unit becomes one of the characters the
   * attached subset and linguistic knowledge allow (or, with none, the alphabet's);
   * strings come back as they were added.
   */
  @SuppressWarnings("unchecked")
  private static long run(final Obj recognizer, final NativeCallback progress)
  {
    String alphabet = "", allowed = "";
    for (final Obj resource : recognizer.attached)
    {
      if (resource.alphabet)
        alphabet += resource.characters;
      else
        allowed += resource.characters;
    }
    if (alphabet.isEmpty())
      throw new Failure(VO_TEXT_ERR.VO_MISSING_ALPHABET_KNOWLEDGE);
    if (recognizer.source == null)
      throw new Failure(VO_TEXT_ERR.VO_MISSING_SOURCE);
    final List<Object> items = recognizer.source.items;
    final StringBuilder label = new StringBuilder();
    for (int i = 0; i < items.size(); i++)
    {
      final Object item = items.get(i);
      label.append(item instanceof String ? (String) item : recognize((List<float[][]>) item, allowed.isEmpty() ? alphabet : allowed));
      if (progress != null && !progress(progress, i + 1, items.size()))
        throw new Failure(VO_ENGINE_ERR.VO_CANCELED);
    }
    recognizer.label = label.toString();
    return 1L;
  }

  /** Calls a voNotifyProgressFunc: (result, amount done, amount to do, user parameter). */
  private static boolean progress(final NativeCallback callback, final int done, final int toDo)
  {
    final ParameterList call = callback.getCallInterface();
    call.getByteBuffer().putInt(call.offsets[1], done);
    call.getByteBuffer().putInt(call.offsets[2], toDo);
    callback.invoke();
    return call.getByteBuffer().get(call.offsets[0]) != 0;
  }

  private static long getResult(final long engine, final Obj recognizer)
  {
    if (recognizer.label == null)
      throw new Failure(VO_ENGINE_ERR.VO_INVALID_STATE);
    final Obj result = new Obj(engine, VO_TEXT_T.VO_RecognitionResult, VO_TEXT_I.VO_IRecognitionResult);
    result.label = recognizer.label;
    return add(result);
  }

  /** The candidates of a result: its text, the one candidate. */
  private static long getCandidates(final long engine, final Obj result)
  {
    final Obj candidates = new Obj(engine, VO_TEXT_T.VO_CandidateIterator, VO_ENGINE_I.VO_IIterator, VO_TEXT_I.VO_ICandidateIterator);
    candidates.label = result.label;
    return add(candidates);
  }

  private static long next(final Obj iterator)
  {
    if (iterator.atEnd)
      throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_ELEMENT);
    iterator.atEnd = true;
    return 1L;
  }

  private static long getLabel(final Obj iterator, final long string)
  {
    if (iterator.atEnd)
      throw new Failure(VO_ENGINE_ERR.VO_NO_SUCH_ELEMENT);
    return putString(iterator.label.getBytes(StandardCharsets.UTF_8), string);
  }

  /** Writes a string into the voString at the given address: its byte count, and its bytes when they fit. */
  private static long putString(final byte[] label, final long string)
  {
    final long bytes = getLong(string);
    final long byteCount = string + Library.SIZE_OF_POINTER;
    if (bytes != 0L && getLong(byteCount) >= label.length)
      for (int i = 0; i < label.length; i++)
        block(bytes).put((int) bytes + i, label[i]);
    block(byteCount).putLong((int) byteCount, label.length);
    return 1L;
  }

  // ---------------------------------------------------------------- math parse trees

  /** A string in the given charset: UTF-8 without one; UTF-32 begins with a byte order mark, in the machine's order. */
  private static byte[] encode(final String text, final Obj charset)
  {
    if (charset == null || !"UTF-32".equals(charset.name))
      return text.getBytes(StandardCharsets.UTF_8);
    final int[] codePoints = text.codePoints().toArray();
    final ByteBuffer utf32 = ByteBuffer.allocate(4 * codePoints.length + 4).order(ByteOrder.nativeOrder()).putInt(0xFEFF);
    for (final int c : codePoints)
      utf32.putInt(c);
    return utf32.array();
  }

  private static <T> T at(final List<T> list, final int index)
  {
    if (index < 0 || index >= list.size())
      throw new Failure(VO_ENGINE_ERR.VO_INDEX_OUT_OF_BOUNDS);
    return list.get(index);
  }

  /** A new reference to a node held by the tree. */
  private static long acquire(final long node)
  {
    OBJECTS.get(node).references++;
    return node;
  }

  /**
   * The kinds of node a tree file holds, with their type, interface and count of numbers: terminal (selected
   * candidate), nonterminal (selected candidate), rule, table (columns, rows), cell (first and last column, first
   * and last row), hborder and vborder (row or column it lies at, first and last column or row it covers).
   */
  private static final Object[][] KINDS = {
    {"terminal", VO_MATH_T.VO_MathTerminalNode, VO_MATH_I.VO_IMathTerminalNode, 1},
    {"nonterminal", VO_MATH_T.VO_MathNonTerminalNode, VO_MATH_I.VO_IMathNonTerminalNode, 1},
    {"rule", VO_MATH_T.VO_MathRuleNode, VO_MATH_I.VO_IMathRuleNode, 0},
    {"table", VO_MATH_T.VO_MathTableNode, VO_MATH_I.VO_IMathTableNode, 2},
    {"cell", VO_MATH_T.VO_MathCellNode, VO_MATH_I.VO_IMathCellNode, 4},
    {"hborder", VO_MATH_T.VO_MathBorderNode, VO_MATH_I.VO_IMathBorderNode, 3},
    {"vborder", VO_MATH_T.VO_MathBorderNode, VO_MATH_I.VO_IMathBorderNode, 3},
  };
  private static final Pattern TOKEN = Pattern.compile("[()]|\"[^\"]*\"|[^\\s()\"]+");

  /**
   * Loads a parse tree written as nested (kind "name" numbers... "candidate labels"... child nodes...);
   * the candidates of a nonterminal and the children of a rule, table or cell are its child nodes.
   */
  private static long tree(final long engine, final File file)
  {
    final Deque<String> tokens = new ArrayDeque<String>();
    try
    {
      for (final Matcher m = TOKEN.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)); m.find(); )
        tokens.add(m.group());
    }
    catch (final IOException e)
    {
      throw new Failure(VO_ENGINE_ERR.VO_IO_FAILURE);
    }
    final long root = node(engine, tokens);
    if (!tokens.isEmpty())
      throw new Failure(VO_ENGINE_ERR.VO_UNSUPPORTED_SERIALIZATION);
    return root;
  }

  private static long node(final long engine, final Deque<String> tokens)
  {
    final String open = tokens.poll(), kind = tokens.poll(), name = tokens.poll();
    Object[] k = null;
    for (final Object[] candidate : KINDS)
      if (candidate[0].equals(kind))
        k = candidate;
    if (!"(".equals(open) || k == null || name == null || !name.startsWith("\""))
      throw new Failure(name == null ? VO_ENGINE_ERR.VO_PREMATURE_END_OF_DATA : VO_ENGINE_ERR.VO_UNSUPPORTED_SERIALIZATION);
    final Obj node = new Obj(engine, (TypeSafeEnum) k[1], VO_MATH_I.VO_IMathNode, (TypeSafeEnum) k[2]);
    node.name = name.substring(1, name.length() - 1);
    if (!kind.endsWith("terminal"))
      node.interfaces.add(RULE);                       // tables, cells and borders are rules too
    final List<Integer> numbers = new ArrayList<Integer>();
    for (String t; !")".equals(t = tokens.peek()); )
    {
      if (t == null)
        throw new Failure(VO_ENGINE_ERR.VO_PREMATURE_END_OF_DATA);
      if (t.equals("("))
        node.nodes.add(node(engine, tokens));
      else if (t.startsWith("\""))
        node.labels.add(tokens.poll().substring(1, t.length() - 1));
      else if (t.matches("-?\\d+"))
        numbers.add(Integer.valueOf(tokens.poll()));
      else
        throw new Failure(VO_ENGINE_ERR.VO_UNSUPPORTED_SERIALIZATION);
    }
    tokens.poll();
    final int candidates = kind.equals("terminal") ? node.labels.size() : node.nodes.size();
    if (numbers.size() != (Integer) k[3] || kind.endsWith("terminal") && (numbers.get(0) < 0 || numbers.get(0) >= candidates))
      throw new Failure(VO_ENGINE_ERR.VO_UNSUPPORTED_SERIALIZATION);
    if (kind.endsWith("border"))                       // a border's data begins with its type
      numbers.add(0, (kind.equals("hborder") ? com.evtatec.math.MathBorderType.HORIZONTAL : com.evtatec.math.MathBorderType.VERTICAL).getValue());
    node.data = numbers.stream().mapToInt(Integer::intValue).toArray();
    return add(node);
  }

  // ---------------------------------------------------------------- character recognition

  /**
   * Glyph prototypes: character, then its strokes in writing order, each a run of (x, y)
   * digit pairs on a 9 x 9 grid with y downwards, strokes split by '|'. A character may
   * have several ways of writing it.
   */
  private static final String[] GLYPHS = {
    "0", "40121648767240", "1", "4048", "2", "123061631878", "3", "11406234664817",
    "4", "501575|5158", "5", "60201443755817", "6", "60231648765415", "7", "107038",
    "8", "6140212365674827256361", "9", "714012447278",
    "0", "40727648161240", "1", "355058", "4", "101575|5058", "7", "107038|2565",
    "A", "184078|2565", "B", "1018|105062541465675818", "C", "714012164877", "D", "1018|1051745718",
    "E", "70101878|1464", "F", "701018|1464", "G", "7140121648767444", "H", "1018|7078|1474",
    "I", "2060|4048|2868", "J", "60664816", "K", "1018|701478", "L", "101878", "M", "1810457078",
    "N", "18107870", "O", "40020648868240", "P", "1018|105061635414", "Q", "40020648868240|5688",
    "R", "1018|10506163541478", "S", "7140111375774817", "T", "1070|4048", "U", "1016487670",
    "V", "104870", "W", "0028436880", "X", "1078|7018", "Y", "1044|704448", "Z", "10701878",
    "-", "1474", "/", "7018", "+", "4048|1474", "(", "50323658", ")", "30525638",
  };
  /** Points a shape is resampled to. */
  private static final int POINTS = 32;
  /** Distance added for each stroke more or less than the prototype has. */
  private static final double STROKE_PENALTY = 0.1;
  /** The shapes of the glyphs, in their order. */
  private static final List<float[]> PROTOTYPES = new ArrayList<float[]>();

  static
  {
    for (int g = 0; g < GLYPHS.length; g += 2)
    {
      final List<float[][]> strokes = new ArrayList<float[][]>();
      for (final String s : GLYPHS[g + 1].split("\\|"))
      {
        final float[][] stroke = new float[2][s.length() / 2];
        for (int i = 0; i < s.length() / 2; i++)
        {
          stroke[0][i] = s.charAt(2 * i) - '0';
          stroke[1][i] = s.charAt(2 * i + 1) - '0';
        }
        strokes.add(stroke);
      }
      PROTOTYPES.add(shape(strokes));
    }
  }

  /** The allowed character whose prototype is nearest to the ink; a unit without ink is a space. */
  private static String recognize(final List<float[][]> strokes, final String allowed)
  {
    if (strokes.isEmpty())
      return " ";
    final float[] ink = shape(strokes);
    String best = "";
    double bestDistance = Double.MAX_VALUE;
    for (int j = 0; j < PROTOTYPES.size(); j++)
    {
      if (allowed.indexOf(GLYPHS[2 * j]) < 0)
        continue;
      final float[] p = PROTOTYPES.get(j);
      double distance = STROKE_PENALTY * Math.abs(p[2 * POINTS] - ink[2 * POINTS]);
      for (int k = 0; k < 2 * POINTS; k += 2)
        distance += Math.hypot(p[k] - ink[k], p[k + 1] - ink[k + 1]) / POINTS;
      if (distance < bestDistance)
      {
        bestDistance = distance;
        best = GLYPHS[2 * j];
      }
    }
    return best;
  }

  /**
   * The shape of some ink: POINTS points spread evenly along its strokes in writing order,
   * centred on its bounding box and scaled by its larger side; then its stroke count.
   */
  private static float[] shape(final List<float[][]> strokes)
  {
    float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
    double length = 0;
    for (final float[][] s : strokes)
      for (int i = 0; i < s[0].length; i++)
      {
        minX = Math.min(minX, s[0][i]);
        maxX = Math.max(maxX, s[0][i]);
        minY = Math.min(minY, s[1][i]);
        maxY = Math.max(maxY, s[1][i]);
        length += i == 0 ? 0 : Math.hypot(s[0][i] - s[0][i - 1], s[1][i] - s[1][i - 1]);
      }
    final float size = Math.max(Math.max(maxX - minX, maxY - minY), Float.MIN_NORMAL);
    final float centreX = (minX + maxX) / 2, centreY = (minY + maxY) / 2;
    final float[] shape = new float[2 * POINTS + 1];
    final double step = length / (POINTS - 1);
    double walked = 0;
    int k = 0;
    for (final float[][] s : strokes)
      for (int i = 0; i < s[0].length; i++)
      {
        final int p = Math.max(i - 1, 0);
        final double segment = Math.hypot(s[0][i] - s[0][p], s[1][i] - s[1][p]);
        for (; k < POINTS && walked + segment >= k * step; k++)
        {
          final double t = segment == 0 ? 1 : (k * step - walked) / segment;
          shape[2 * k] = (float) ((s[0][p] + t * (s[0][i] - s[0][p]) - centreX) / size);
          shape[2 * k + 1] = (float) ((s[1][p] + t * (s[1][i] - s[1][p]) - centreY) / size);
        }
        walked += segment;
      }
    final float[][] last = strokes.get(strokes.size() - 1);
    for (; k < POINTS; k++)
    {
      shape[2 * k] = (last[0][last[0].length - 1] - centreX) / size;
      shape[2 * k + 1] = (last[1][last[1].length - 1] - centreY) / size;
    }
    shape[2 * POINTS] = strokes.size();
    return shape;
  }
}
