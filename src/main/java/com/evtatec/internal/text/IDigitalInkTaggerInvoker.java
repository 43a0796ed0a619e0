/*
 * Bridges Java calls on a digital ink tagger to the native engine's tagger interface: reading and
 * setting a detection sensitivity per tag type, and fetching tags as a TagList. Each method checks
 * its arguments, resolves the interface for the target with IFACE, fills its own ParameterList
 * subclass with the engine and target native references plus any tag type or sensitivity, and
 * invokes one numbered function through Library. A sentinel signals failure (a negative float, a
 * 0L pointer or false), and the failure is passed to Library.getError. Static state is limited to
 * IFACE and one cached Class object.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.text.TagList;
import com.evtatec.text.TagType;

public final class IDigitalInkTaggerInvoker
{
    /**
     * Interface identifier for the tagger, set once in the static initializer and used by the
     * Library.getInterface call in each method.
     */
    private static final int IFACE;
     /**
      * Function indices. The methods pass the matching literals 0, 1 and 2 directly, so these
      * names do not drive the calls.
      */
     private static final int GET_DETECTION_SENSITIVITY = 0;
     private static final int SET_DETECTION_SENSITIVITY = 1;
     private static final int GET_TAGS = 2;

    static Class invokerClass;

    /**
     * Runs once when the class loads: it caches this class's Class object if still null, then
     * computes IFACE for use by every method.
     */
    static 
    {
         Class loadedClass;
         if (invokerClass == null) {
           loadedClass = invokerClass = classForName("com.evtatec.internal.text.IDigitalInkTaggerInvoker");
         } else {
           loadedClass = invokerClass;
         }
         IFACE = VO_TEXT_I.VO_IDigitalInkTagger.getValue();
    }

     /**
      * Loads a class by name and rethrows a ClassNotFoundException as a NoClassDefFoundError that
      * keeps the original as its cause.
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
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
            }
     }
    
    /**
     * Argument block for reading a sensitivity: engine, target and the tag type's integer value.
     */
    private static final class GetDetectionSensitivitytParameters
    extends ParameterList
    {
         final ParameterList.OpaquePointer engine;
         final ParameterList.OpaquePointer target;
         final ParameterList.Int32 tagType;
        
        public GetDetectionSensitivitytParameters()
        {
            this.engine = new ParameterList.OpaquePointer();
            this.target = new ParameterList.OpaquePointer();
            this.tagType = new ParameterList.Int32();
        }
    }
    
    /**
     * Argument block for fetching tags; it needs only the engine and target references.
     */
    private static final class GetTagsParameters
    extends ParameterList
    { 
        final ParameterList.OpaquePointer engine;
        final ParameterList.OpaquePointer target;
        
        public GetTagsParameters()
        {
            this.engine = new ParameterList.OpaquePointer();
            this.target = new ParameterList.OpaquePointer();
        }
    }
    
    /**
     * Argument block for writing a sensitivity; it adds the new value as a 32-bit float after the
     * tag type.
     */
    private static final class SetDetectionSensitivityParameters
    extends ParameterList
    {
         final ParameterList.OpaquePointer engine;
         final ParameterList.OpaquePointer target;
         final ParameterList.Int32 tagType;
         final ParameterList.Float32 sensitivity;
        
        public SetDetectionSensitivityParameters()
        {
            this.engine = new ParameterList.OpaquePointer();
            this.target = new ParameterList.OpaquePointer();
            this.tagType = new ParameterList.Int32();
            this.sensitivity = new ParameterList.Float32();
        }
    }

    /**
     * Returns the sensitivity stored for one tag type via function 0. Negative results are the
     * failure signal, so valid values start at 0.0.
     */
    public final float getDetectionSensitivity(EngineObject object, TagType type)
    throws NullPointerException, IllegalStateException, IllegalArgumentException, InvalidOperationException
    {
        if (object == null) 
        {
            throw new NullPointerException("invalid target: null is not allowed");
        }
        if (type == null) 
        {
            throw new NullPointerException("invalid tag type: null is not allowed");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetDetectionSensitivitytParameters parameters = new GetDetectionSensitivitytParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        // The tag type crosses to native code as the integer from TagType.getValue.
        parameters.tagType.set(type.getValue());
        float sensitivity = Library.invokeFloatInterfaceFunction(engineRef, interfaceRef, 0, parameters);
        if (sensitivity < 0.0F) 
        {
            Library.getError(engineRef);
        }
        return sensitivity;
    }

    /**
     * Wraps the pointer from function 2 in a TagList through EngineObjectFactory, using the
     * target's Engine; 0L marks failure.
     */
    public final TagList getTags(EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidOperationException, LimitExceededException
    {
        if (object == null) 
        {
            throw new NullPointerException("invalid target: null is not allowed");
        }
        Engine engine = object.getEngine();
        long engineRef = engine.getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        GetTagsParameters parameters = new GetTagsParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        long resultRef = Library.invokePointerInterfaceFunction(engineRef, interfaceRef, 2, parameters);
        if (resultRef == 0L) 
        {
           Library.getError(engineRef);
        }
        TagList tags = (TagList)EngineObjectFactory.create(engine, VO_TEXT_T.VO_TagList.getValue(), resultRef);

        return tags;
    }

    /**
     * Stores a sensitivity for one tag type via function 1; a false return from the native call is
     * the failure signal.
     */
    public final void setDetectionSensitivity(EngineObject object, TagType type, float sensitivity)
    throws NullPointerException, IllegalStateException, InvalidOperationException
    {
        if (object == null) 
        {
          throw new NullPointerException("invalid target: null is not allowed");
        }
        if (type == null) 
        {
          throw new NullPointerException("invalid tag type: null is not allowed");
        }
        // The range check is inclusive: 0.0 and 1.0 pass, while 1.5 or -0.1 throw
        // IllegalArgumentException before any native reference is read.
        if ((sensitivity < 0.0F) || (sensitivity > 1.0F)) 
        {
           throw new IllegalArgumentException("invalid sensitivity: must be between 0 and 1");
        }
        long engineRef = object.getEngine().getNativeReference();
        long targetRef = object.getNativeReference();
        long interfaceRef = Library.getInterface(engineRef, targetRef, IFACE);
        SetDetectionSensitivityParameters parameters = new SetDetectionSensitivityParameters();
        parameters.engine.set(engineRef);
        parameters.target.set(targetRef);
        parameters.tagType.set(type.getValue());
        parameters.sensitivity.set(sensitivity);
        boolean succeeded = Library.invokeBooleanInterfaceFunction(engineRef, interfaceRef, 1, parameters);
        if (!succeeded) 
        {
           Library.getError(engineRef);
        }
    }
}
