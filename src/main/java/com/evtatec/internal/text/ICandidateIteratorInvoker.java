/*
 * Bridges Java calls on a candidate object to the native engine's candidate-iterator interface.
 * Every public method follows the same path: reject a null target, read the engine and target
 * native references, look up the interface with IFACE, fill a ParameterList subclass with those
 * references, and invoke one numbered interface function through Library. String results use two
 * calls on one voString descriptor: the first sizes the buffer and the second fills it. Pointer
 * results are wrapped into Java objects by EngineObjectFactory using the target's engine. Shared
 * state is limited to static fields: IFACE and two lazily cached Class objects.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.IIteratorInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.TypeSafeBitFlags;
import com.evtatec.internal.engine.voString;
import com.evtatec.text.CandidateFlags;
import com.evtatec.text.CandidateIterator;
import com.evtatec.text.LinguisticKnowledge;
import com.evtatec.text.SegmentIterator;

import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;

/**
 * Declares no instance fields of its own, so one instance can serve any number of targets; each
 * call builds a fresh parameter block.
 */
public final class ICandidateIteratorInvoker
extends IIteratorInvoker
{
    /**
     * Interface identifier that every method passes to Library.getInterface; assigned once in the
     * static initializer.
     */
    private static final int IFACE;
     /**
      * Function indices within the interface. The methods pass the same numbers as literals (12
      * for dump, 6 for getFlags, and so on), so changing a constant here does not change which
      * native function a method calls.
      */
     private static final int DUMP = 12;
     private static final int GET_FLAGS = 6;
     private static final int GET_LABEL = 2;
     private static final int GET_NORMALIZED_RECOGNITION_SCORE = 3;
     private static final int GET_RESEMBLANCE_SCORE = 5;
     private static final int GET_SEGMENTS = 4;
     private static final int GET_SELECTED_TRANSLITERATION_CANDIDATE_INDEX = 10;
     private static final int GET_SOURCE_LINGUISTIC_KNOWLEDGE = 8;
     private static final int GET_SOURCE_LINGUISTIC_KNOWLEDGE_NAME = 9;
     private static final int GET_SPELLING_DISTORTION_RATIO = 7;
     private static final int GET_TRANSLITERATION_CANDIDATES = 11;

    /**
     * Holds this class's own Class object, filled in the static initializer through classForName.
     */
    static Class invokerClass;
    /**
     * Holds the CandidateFlags class; the first getFlags call fills it and later calls reuse it.
     */
    static Class candidateFlagsClass;

    /**
     * Runs once when the class loads. It fills invokerClass if it is still null, then computes
     * IFACE, which must be set before any method can resolve the interface.
     */
    static 
    {
         Class loadedClass;
         if (invokerClass == null) 
         {
              loadedClass = invokerClass = classForName("com.evtatec.internal.text.ICandidateIteratorInvoker");
         } 
         else 
         {
             loadedClass = invokerClass;
         }

         IFACE = VO_TEXT_I.VO_ICandidateIterator.getValue();
    }

     /**
      * Loads a class by name and turns the checked ClassNotFoundException into an unchecked
      * NoClassDefFoundError, so static initializers need no try block.
      */
     static Class classForName(String className)
     {
            try
            {
                Class loadedClass = Class.forName(className);
                return loadedClass;
            }
            catch (ClassNotFoundException e)
            {
                // initCause returns Throwable, so the result is cast back to NoClassDefFoundError
                // before it is thrown; the original exception stays available as the cause.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
            }
     }
    
    /**
     * Argument block for the dump function: the engine and target native references plus a pointer
     * to the voString that receives the output.
     */
    public static final class DumpParameters
    extends ParameterList
    {
        final ParameterList.OpaquePointer engine;
        final ParameterList.OpaquePointer target;
        final ParameterList.Pointer string;
        
        public DumpParameters()
        {
            this.engine = new ParameterList.OpaquePointer();
            this.target = new ParameterList.OpaquePointer();
            this.string = new ParameterList.Pointer();
        }
    }
    
    /**
     * Argument block for functions that take only the engine and target and return a scalar or a
     * pointer directly.
     */
    private static final class GetParameters
    extends ParameterList
    {
         final ParameterList.OpaquePointer engine;
         final ParameterList.OpaquePointer target;
        
        public GetParameters()
        {
            this.engine = new ParameterList.OpaquePointer();
            this.target = new ParameterList.OpaquePointer();
        }
    }

    /**
     * Returns the native dump of the target as raw bytes. It returns null when either native call
     * fails or when zero bytes are reported; unlike the other getters, it never consults
     * Library.getError.
     */
    public final byte[] dump(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {
           throw new NullPointerException("invalid target: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        // The engine reference is needed again for every Library call below, so it is read once
        // and kept in a local.
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        DumpParameters parameters = new DumpParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        voString string = new voString();
        string.byteCount.set(0L);
        parameters.string.set(string);
        // first call only reports the byte count, the second one fills the buffer
        boolean succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 12, parameters);
        if (!succeeded) 
        {
            return null;
        }
        // The first call has written the required size into byteCount. For example, a reported
        // count of 40 leads to a 40-element Int8 array below.
        int byteCount = (int)string.byteCount.get();
        if (byteCount == 0) 
        {
            return null;
        }
        com.evtatec.internal.engine.Int8[] buffer = com.evtatec.internal.engine.Int8.newArray(byteCount);
        // The array is handed to the native side through its first element, in the same voString
        // the first call used.
        string.bytes.set(buffer[0]);

        succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 12, parameters);
        if (!succeeded) 
        {
            return null;
        }
        // Copies the filled Int8 elements into a plain Java byte array of the same length.
        return com.evtatec.internal.engine.Int8.toByteArray(buffer);
    }

    /**
     * Reads the candidate flags as an int from function 6 and converts the value into a
     * CandidateFlags instance.
     */
    public final CandidateFlags getFlags(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {
           throw new NullPointerException("invalid target: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetParameters parameters = new GetParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        int flagsValue = Library.invokeIntInterfaceFunction(engineRef, interfaceRef, 6, parameters);
        // A negative result is the failure signal and is passed to Library.getError; zero and
        // positive values go straight to the conversion.
        if (flagsValue < 0) 
        {
            Library.getError(engineRef);
        }
        Class flagsClass;
        // The first call loads the class by name; later calls reuse the cached value.
        if (candidateFlagsClass == null) 
        {
           flagsClass = candidateFlagsClass = classForName("com.evtatec.text.CandidateFlags");
        } 
        else 
        {
           flagsClass = candidateFlagsClass;
        }
        // TypeSafeBitFlags.valueOf builds the typed object from the class and the raw int; the
        // cast expects that class to be CandidateFlags.
        CandidateFlags flags = (CandidateFlags)TypeSafeBitFlags.valueOf(flagsClass, flagsValue);

        return flags;
    }

    /**
     * Returns the candidate label decoded as UTF-8, or an empty string when the native side
     * reports zero bytes. Function 2 is called twice on the same parameter block: once to learn
     * the size and once to fill a buffer of that size.
     */
    public final String getLabel(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {
           throw new NullPointerException("invalid target: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        // The charset slot of GetStringParameters is not set here, unlike in the overload that
        // takes a Charset.
        GetStringParameters parameters = new GetStringParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        voString string = new voString();
        string.byteCount.set(0L);
        parameters.string.set(string);
        boolean succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 2, parameters);
        // If either pass fails, the engine reference is handed to Library.getError.
        if (!succeeded) 
        {
            Library.getError(engineRef);
        }
        int byteCount = (int)string.byteCount.get();
        if (byteCount == 0) 
        {
            // An empty label returns before any buffer is allocated, so the second native call is
            // skipped.
            return "";
        }
        com.evtatec.internal.engine.Int8[] buffer = com.evtatec.internal.engine.Int8.newArray(byteCount);
        string.bytes.set(buffer[0]);

        succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 2, parameters);
        if (!succeeded) 
        {
            Library.getError(engineRef);
        }
        byte[] bytes = com.evtatec.internal.engine.Int8.toByteArray(buffer);
        try
        {
            // Every Java platform must support UTF-8, which is why the catch below treats the
            // exception as impossible.
            return new String(bytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new AssertionError("unreachable code");
        }
    }

    /**
     * Returns the label as raw bytes in the encoding tied to the given Charset, without decoding
     * them. An empty array means a zero-byte label, and both arguments must be non-null.
     */
    public final byte[] getLabel(EngineObject object, Charset charset)
    throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {
           throw new NullPointerException("invalid target: null is not allowed");
        }
        if (charset == null) 
        {
           throw new NullPointerException("invalid charset: null is not allowed");
        }
        // Library.checkEngine runs on both objects before any native reference is read.
        Library.checkEngine(object, charset);
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long charsetRef = charset.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetStringParameters parameters = new GetStringParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        // The charset reference travels in the same parameter block for both passes.
        parameters.charset.set(charsetRef);
        voString string = new voString();
        string.byteCount.set(0L);
        parameters.string.set(string);
        boolean succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 2, parameters);
        if (!succeeded) 
        {
            Library.getError(engineRef);
        }
        int byteCount = (int)string.byteCount.get();
        if (byteCount == 0) 
        {
            return new byte[0];
        }
        com.evtatec.internal.engine.Int8[] buffer = com.evtatec.internal.engine.Int8.newArray(byteCount);
        string.bytes.set(buffer[0]);
        // The second pass writes into the buffer sized by the first; for example, a count of 16
        // yields a 16-byte array.
        succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 2, parameters);
        if (!succeeded) 
        {
            Library.getError(engineRef);
        }
        return com.evtatec.internal.engine.Int8.toByteArray(buffer); 
    }

    /**
     * Returns the score from function 3. Any negative value is treated as failure and passed to
     * Library.getError, while 0.0 counts as a valid score.
     */
    public final float getNormalizedRecognitionScore(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {
           throw new NullPointerException("invalid target: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetParameters parameters = new GetParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        // The float itself carries both the result and the failure signal; there is no separate
        // status value.
        float score = Library.invokeFloatInterfaceFunction(engineRef, interfaceRef, 3, parameters);
        if (score < 0.0F) 
        {
            Library.getError(engineRef);
        }
        return score;
    }

    /**
     * Follows the same pattern as getNormalizedRecognitionScore, using function 5: values below
     * 0.0 go to Library.getError.
     */
    public final float getResemblanceScore(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {

           throw new NullPointerException("invalid target: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetParameters parameters = new GetParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        float score = Library.invokeFloatInterfaceFunction(engineRef, interfaceRef, 5, parameters);
        if (score < 0.0F) 
        {
            Library.getError(engineRef);
        }
        return score;
    }

    /**
     * Returns a SegmentIterator wrapping the pointer from function 4; a null native pointer (0L)
     * is the failure signal.
     */
    public final SegmentIterator getSegments(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException, LimitExceededException
    {
        if (object == null) 
        {
           throw new NullPointerException("invalid target: null is not allowed");
        }
        // The Engine object is kept, not just its reference, because EngineObjectFactory.create
        // needs it to build the wrapper.
        Engine engine = object.getEngine();
        long engineRef = engine.getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetParameters parameters = new GetParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        long resultRef = Library.invokePointerInterfaceFunction(engineRef, interfaceRef, 4, parameters);
        if (resultRef == 0L) 
        {
            Library.getError(engineRef);
        }
        // The type code tells the factory which wrapper to build for resultRef; the cast expects a
        // SegmentIterator.
        SegmentIterator segments = (SegmentIterator)EngineObjectFactory.create(engine, VO_TEXT_T.VO_SegmentIterator.getValue(), resultRef);

        return segments;
    }

    /**
     * Returns the index from function 10. Only -1 is treated as failure, so any other value,
     * including other negatives, is returned unchanged.
     */
    public final int getSelectedTransliterationCandidateIndex(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {

           throw new NullPointerException("invalid target: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetParameters parameters = new GetParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        int index = Library.invokeIntInterfaceFunction(engineRef, interfaceRef, 10, parameters);
        if (index == -1) 
        {
            Library.getError(engineRef);
        }
        return index;
    }

    /**
     * Returns a LinguisticKnowledge wrapper for the pointer from function 8; 0L signals failure,
     * as in the other pointer getters.
     */
    public final LinguisticKnowledge getSourceLinguisticKnowledge(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {
            throw new NullPointerException("invalid target: null is not allowed");
        }
        Engine engine = object.getEngine();
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetParameters parameters = new GetParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        long resultRef = Library.invokePointerInterfaceFunction(engineRef, interfaceRef, 8, parameters);
        if (resultRef == 0L) 
        {
           Library.getError(engineRef);
        }
        LinguisticKnowledge knowledge;
		// Uses the create overload without a type code, unlike getSegments and
		// getTransliterationCandidates; the cast expects a LinguisticKnowledge.
		knowledge = (LinguisticKnowledge)EngineObjectFactory.create(engine, resultRef);

        return knowledge;
    }

    /**
     * Returns the name from function 9 decoded as UTF-8, using the same size-then-fill passes as
     * getLabel; a zero-byte name yields an empty string.
     */
    public final String getSourceLinguisticKnowledgeName(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {
           throw new NullPointerException("invalid target: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetStringParameters parameters = new GetStringParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        voString string = new voString();
        string.byteCount.set(0L);
        parameters.string.set(string);
        boolean succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 9, parameters);
        if (!succeeded) 
        {
           Library.getError(engineRef);
        }
        int byteCount = (int)string.byteCount.get();
        if (byteCount == 0) 
        {
            return "";
        }
        // The buffer takes its size from the first pass; for example, a 12-byte name gives a
        // 12-element buffer that the second call fills.
        com.evtatec.internal.engine.Int8[] buffer = com.evtatec.internal.engine.Int8.newArray(byteCount);
        string.bytes.set(buffer[0]);
        succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 9, parameters);
        if (!succeeded) 
        {
           Library.getError(engineRef);
        }
        byte[] bytes = com.evtatec.internal.engine.Int8.toByteArray(buffer);
        try
        {
            return new String(bytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new AssertionError("unreachable code");
        }
    }

    /**
     * Returns the ratio from function 7; negative values mark failure, as in the score getters,
     * and 0.0 is returned as a valid ratio.
     */
    public final float getSpellingDistortionRatio(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
    {
        if (object == null) 
        {
            throw new NullPointerException("invalid target: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetParameters parameters = new GetParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        float ratio = Library.invokeFloatInterfaceFunction(engineRef, interfaceRef, 7, parameters);
        if (ratio < 0.0F) 
        {
           Library.getError(engineRef);
        }
        return ratio;
    }

    /**
     * Returns a new CandidateIterator built by EngineObjectFactory from the pointer that function
     * 11 returns; 0L marks failure.
     */
    public final CandidateIterator getTransliterationCandidates(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException, LimitExceededException
    {
        if (object == null) 
        {

            throw new NullPointerException("invalid target: null is not allowed");
        }
        Engine engine = object.getEngine();
        long engineRef = engine.getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetParameters parameters = new GetParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        long resultRef = Library.invokePointerInterfaceFunction(engineRef, interfaceRef, 11, parameters);
        if (resultRef == 0L) 
        {
           Library.getError(engineRef);
        }
        CandidateIterator candidates = (CandidateIterator)EngineObjectFactory.create(engine, VO_TEXT_T.VO_CandidateIterator.getValue(), resultRef);

        return candidates;
    }

    /**
     * Argument block shared by the string getters. It holds the engine and target references, a
     * charset reference set only by the byte-array getLabel, and a pointer to the voString whose
     * byteCount and bytes the two native passes read and write.
     */
    public static final class GetStringParameters
    extends ParameterList
    {
         final ParameterList.OpaquePointer engine;
         final ParameterList.OpaquePointer target;
         final ParameterList.OpaquePointer charset;
         final ParameterList.Pointer string;

        public GetStringParameters()
        {
            this.engine = new ParameterList.OpaquePointer();
            this.target = new ParameterList.OpaquePointer();
            this.charset = new ParameterList.OpaquePointer();
            this.string = new ParameterList.Pointer();
        }
    }
}
