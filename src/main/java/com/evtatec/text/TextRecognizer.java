/*
 * Wraps a native recognizer object that belongs to an Engine, exposing its settings as typed Java
 * getters, setters and resets, and letting it run over content fields. Each property access passes
 * the engine's native reference, this object's native reference and a property id to Library, and
 * moves the value through a UInt8 or UInt32 box wrapped in a Pointer. Attaching, detaching and
 * field processing go to static invokers shared by all instances, with this object passed as the
 * target. Instances come from create, which asks Library to build the native object before the
 * Java wrapper exists, and setters reject null or out-of-range input in Java before any native
 * call.
 */
package com.evtatec.text;

import com.evtatec.document.IContentFieldProcessor;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IAttachTarget;
import com.evtatec.engine.IProgress;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.engine.ModificationAccessDeniedException;
import com.evtatec.engine.OutOfMemoryException;
import com.evtatec.internal.document.IContentFieldProcessorInvoker;
import com.evtatec.internal.engine.IAttachTargetInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.Pointer;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.UInt32;
import com.evtatec.internal.engine.UInt8;
import com.evtatec.internal.text.VO_HANDWRITINGCONTEXT_PROP;
import com.evtatec.internal.text.VO_RECOGNIZER_PROP;
import com.evtatec.internal.text.VO_TEXT_T;

public final class TextRecognizer extends EngineObject implements IAttachTarget, IContentFieldProcessor {

    /**
     * Public defaults for the three candidate list sizes; each value of 2 lies inside the 1..20
     * range that the matching setter accepts.
     */
    public static final int DEFAULT_CHARACTER_LIST_SIZE = 2;
    public static final int DEFAULT_TEXT_LIST_SIZE = 2;
    public static final int DEFAULT_WORD_LIST_SIZE = 2;

    /**
     * Filled on the first getOverrideAccentuationScheme call through classForName, so later calls
     * skip the lookup by name; casingSchemeClass below works the same way for
     * getOverrideCasingScheme.
     */
    static Class<?> accentuationSchemeClass;
    static Class<?> casingSchemeClass;

    /**
     * Both invokers are static and shared by all instances, which is why each call below passes
     * this recognizer as an argument.
     */
    private static final IAttachTargetInvoker attachTargetInvoker = new IAttachTargetInvoker();
    private static final IContentFieldProcessorInvoker contentFieldProcessorInvoker = new IContentFieldProcessorInvoker();

    /**
     * Package-private, so outside code gets instances through create; the native reference is
     * expected to already point at a native recognizer.
     */
    TextRecognizer(Engine engine, long nativeReference) throws NullPointerException, IllegalArgumentException {
        super(engine, nativeReference);
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class<?> classForName(String className) {
        Class<?> result;
        try {
            result = Class.forName(className);
        }
        catch (final ClassNotFoundException e) {
            // The checked ClassNotFoundException becomes an unchecked Error, so the scheme getters
            // need not declare it, and initCause keeps the original failure in the stack trace.
            final NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
        return result;
    }

    public static final TextRecognizer create(Engine engine) throws NullPointerException, IllegalStateException, LimitExceededException, OutOfMemoryException {
        // Checked before engine.getNativeReference() is called, so a null engine gets this message
        // instead of a bare dereference failure.
        if (engine == null) {
            throw new NullPointerException("invalid parent engine: null is not allowed");
        }
        // The native object is created first, using the recognizer type id; if Library throws, for
        // example on a limit or memory failure, no Java wrapper is built.
        return new TextRecognizer(engine, Library.createObject(engine.getNativeReference(), VO_TEXT_T.VO_TextRecognizer.getValue()));
    }

    @Override
    public final void attach(EngineObject o) throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidObjectException, ModificationAccessDeniedException {
        // This and the next three methods forward to the shared invoker unchanged, so their checks
        // and exceptions come from that invoker.
        attachTargetInvoker.attach(this, o);
    }

    @Override
    public final void detach(EngineObject o) throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidObjectException, ModificationAccessDeniedException {
        attachTargetInvoker.detach(this, o);
    }

    @Override
    public final EngineObject getAttachedAt(int index) throws IllegalStateException, IndexOutOfBoundsException, LimitExceededException {
        return attachTargetInvoker.getAttachedAt(this, index);
    }

    @Override
    public final int getAttachedCount() throws IllegalStateException {
        return attachTargetInvoker.getAttachedCount(this);
    }

    public final int getCharacterCandidateListSize() throws IllegalStateException {
        // Getter pattern: allocate an empty box, wrap it in a Pointer, let Library.getProperty
        // write the native value into it, then convert.
        final UInt32 result = new UInt32();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_CHAR_CANDIDATE_LIST_SIZE.getValue(), new Pointer(result));
        // The narrowing cast turns any stored value above Integer.MAX_VALUE negative; sizes
        // written through the setter are at most 20, so they come back unchanged.
        return (int)result.get();
    }

    public final boolean getDiscardAccentuationVariations() throws IllegalStateException {
        final UInt8 result = new UInt8();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_ACCENTUATION_VARIATIONS.getValue(), new Pointer(result));
        // Any nonzero byte reads as true, not just the 1 that the setters write.
        return result.get() != 0;
    }

    public final boolean getDiscardCaseVariations() throws IllegalStateException {
        final UInt8 result = new UInt8();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_CASE_VARIATIONS.getValue(), new Pointer(result));
        return result.get() != 0;
    }

    public final boolean getEnableOutOfLExicon() throws IllegalStateException {
        final UInt8 result = new UInt8();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_OUT_OF_LEXICON.getValue(), new Pointer(result));
        return result.get() != 0;
    }

    public final boolean getEnableRotatedText() throws IllegalStateException {
        final UInt8 result = new UInt8();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_ROTATED_TEXT.getValue(), new Pointer(result));
        return result.get() != 0;
    }

    public final short getGlyphDistortion() throws IllegalStateException {
        final UInt8 result = new UInt8();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_GLYPH_DISTORTION.getValue(), new Pointer(result));
        // Returned as short so the whole unsigned byte range 0..255 fits without going negative,
        // matching the range setGlyphDistortion accepts.
        return result.get();
    }

    public final AccentuationScheme getOverrideAccentuationScheme() throws IllegalStateException {
        final UInt32 raw = new UInt32();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_ACCENTUATION_SCHEME.getValue(), new Pointer(raw));
        // Resolves and caches the enum class only when the field is still null; the raw number is
        // then mapped back to a constant.
        final Class<?> enumerationClass = accentuationSchemeClass != null ? accentuationSchemeClass : (accentuationSchemeClass = classForName("com.evtatec.text.AccentuationScheme"));
        // Takes element 0 of the array that TypeSafeEnum.valueOf returns for the stored integer,
        // so the cast depends on that element being an AccentuationScheme.
        return (AccentuationScheme)TypeSafeEnum.valueOf(enumerationClass, (int)raw.get())[0];
    }

    public final CasingScheme getOverrideCasingScheme() throws IllegalStateException {
        final UInt32 raw = new UInt32();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_CASING_SCHEME.getValue(), new Pointer(raw));
        final Class<?> enumerationClass = casingSchemeClass != null ? casingSchemeClass : (casingSchemeClass = classForName("com.evtatec.text.CasingScheme"));
        return (CasingScheme)TypeSafeEnum.valueOf(enumerationClass, (int)raw.get())[0];
    }

    public final SpeedQualityCompromise getSpeedQualityCompromise() throws IllegalStateException {
        final UInt8 result = new UInt8();
        // Reads this recognizer's native object with an id from VO_HANDWRITINGCONTEXT_PROP rather
        // than VO_RECOGNIZER_PROP, unlike the other properties here.
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_HANDWRITINGCONTEXT_PROP.VO_SPEED_QUALITY_COMPROMISE.getValue(), new Pointer(result));
        // Turns the stored byte back into the Java constant, mirroring setSpeedQualityCompromise,
        // which stores compromise.getValue().
        return SpeedQualityCompromise.make(result.get());
    }

    public final short getSpellingDistortion() throws IllegalStateException {
        final UInt8 result = new UInt8();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_SPELLING_DISTORTION.getValue(), new Pointer(result));
        return result.get();
    }

    public final int getTextCandidateListSize() throws IllegalStateException {
        final UInt32 result = new UInt32();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_TEXT_CANDIDATE_LIST_SIZE.getValue(), new Pointer(result));
        return (int)result.get();
    }

    public final int getWordCandidateListSize() throws IllegalStateException {
        final UInt32 result = new UInt32();
        Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_WORD_CANDIDATE_LIST_SIZE.getValue(), new Pointer(result));
        return (int)result.get();
    }

    @Override
    public void process(EngineObject contentField) {
        // Same as the two-argument form with no progress listener.
        process(contentField, null);
    }

    @Override
    public void process(EngineObject contentField, IProgress progress) {
        // Checked before contentField.getNativeReference() is called on the next lines, so a null
        // field fails with this message.
        if (contentField == null) {
            throw new NullPointerException("invalid field: null is not allowed");
        }
        final long engineRef = getEngine().getNativeReference();
        // Compares the field's native type with a fixed type id through Library.isCompatible, so a
        // wrong kind of EngineObject is rejected in Java before the invoker runs.
        if (!Library.isCompatible(engineRef, Library.getType(engineRef, contentField.getNativeReference()), 3204)) { // com.evtatec.document.ContentField
            throw new InvalidObjectException("invalid field: must have class com.evtatec.document.ContentField");
        }
        // Runs only after both checks pass; the progress argument, which may be null, is passed
        // through as given.
        contentFieldProcessorInvoker.process(this, contentField, progress);
    }

    public final void resetCharacterCandidateListSize() throws IllegalStateException {
        // Reset pattern: each reset writes its property with Pointer.NULL in place of a value box;
        // the other reset methods differ only in the property id.
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_CHAR_CANDIDATE_LIST_SIZE.getValue(), Pointer.NULL);
    }

    public final void resetDiscardAccentuationVariations() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_ACCENTUATION_VARIATIONS.getValue(), Pointer.NULL);
    }

    public final void resetDiscardCaseVariations() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_CASE_VARIATIONS.getValue(), Pointer.NULL);
    }

    public final void resetEnableOutOfLexicon() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_OUT_OF_LEXICON.getValue(), Pointer.NULL);
    }

    public final void resetEnableRotatedText() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_ROTATED_TEXT.getValue(), Pointer.NULL);
    }

    public final void resetGlyphDistortion() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_GLYPH_DISTORTION.getValue(), Pointer.NULL);
    }

    public final void resetOverrideAccentuationScheme() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_ACCENTUATION_SCHEME.getValue(), Pointer.NULL);
    }

    public final void resetOverrideCasingScheme() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_CASING_SCHEME.getValue(), Pointer.NULL);
    }

    public final void resetSpeedQualityCompromise() throws IllegalStateException {
        // Uses the VO_HANDWRITINGCONTEXT_PROP id, the same one as getSpeedQualityCompromise and
        // setSpeedQualityCompromise, so all three reach the same property.
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_HANDWRITINGCONTEXT_PROP.VO_SPEED_QUALITY_COMPROMISE.getValue(), Pointer.NULL);
    }

    public final void resetSpellingDistortion() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_SPELLING_DISTORTION.getValue(), Pointer.NULL);
    }

    public final void resetTextCandidateListSize() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_TEXT_CANDIDATE_LIST_SIZE.getValue(), Pointer.NULL);
    }

    public final void resetWordCandidateListSize() throws IllegalStateException {
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_WORD_CANDIDATE_LIST_SIZE.getValue(), Pointer.NULL);
    }

    public final void setCharacterCandidateListSize(int size) throws IllegalStateException, IllegalArgumentException {
        // Bounds are checked in Java before the native call: 0 fails here, 21 fails on the next
        // check, and 5 passes and is stored as a UInt32.
        if (size < 1) {
            throw new IllegalArgumentException("invalid size: must be >= 1");
        }
        if (size > 20) {
            throw new IllegalArgumentException("invalid size: must be <= 20");
        }
        final UInt32 value = new UInt32();
        value.set(size);
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_CHAR_CANDIDATE_LIST_SIZE.getValue(), new Pointer(value));
    }

    public final void setDiscardAccentuationVariations(boolean discard) throws IllegalStateException {
        final UInt8 value = new UInt8();
        if (discard) {
            // Only true writes 1 into the box; for false the new UInt8 is passed on without a set
            // call.
            value.set(1);
        }
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_ACCENTUATION_VARIATIONS.getValue(), new Pointer(value));
    }

    public final void setDiscardCaseVariations(boolean discard) throws IllegalStateException {
        final UInt8 value = new UInt8();
        if (discard) {
            value.set(1);
        }
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_CASE_VARIATIONS.getValue(), new Pointer(value));
    }

    public final void setEnableOutOfLexicon(boolean enabled) throws IllegalStateException {
        final UInt8 value = new UInt8();
        if (enabled) {
            value.set(1);
        }
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_OUT_OF_LEXICON.getValue(), new Pointer(value));
    }

    public final void setEnableRotatedText(boolean enabled) throws IllegalStateException {
        final UInt8 value = new UInt8();
        if (enabled) {
            value.set(1);
        }
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_ROTATED_TEXT.getValue(), new Pointer(value));
    }

    public final void setGlyphDistortion(short distortion) throws IllegalStateException, IllegalArgumentException {
        // The short parameter allows negatives and values above one byte, so both ends are
        // checked: -1 and 256 are rejected, while 0 and 255 are stored in the UInt8.
        if (distortion < 0 || distortion > 255) {
            throw new IllegalArgumentException("invalid distortion: must lie in the 0...255 range");
        }
        final UInt8 value = new UInt8();
        value.set(distortion);
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_GLYPH_DISTORTION.getValue(), new Pointer(value));
    }

    public final void setOverrideAccentuationScheme(AccentuationScheme scheme) throws IllegalStateException, NullPointerException {
        // Checked before scheme.getValue() so a null argument gets this message; the integer value
        // stored here is the one getOverrideAccentuationScheme maps back through TypeSafeEnum.
        if (scheme == null) {
            throw new NullPointerException("invalid accentuation scheme: null is not allowed");
        }
        final UInt32 referenceValue = new UInt32();
        referenceValue.set(scheme.getValue());
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_ACCENTUATION_SCHEME.getValue(), new Pointer(referenceValue));
    }

    public final void setOverrideCasingScheme(CasingScheme scheme) throws IllegalStateException, NullPointerException {
        // Same as the accentuation setter: the null check comes first, then the scheme's integer
        // value is stored as a UInt32 that getOverrideCasingScheme reads back.
        if (scheme == null) {
            throw new NullPointerException("invalid casing scheme: null is not allowed");
        }
        final UInt32 referenceValue = new UInt32();
        referenceValue.set(scheme.getValue());
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_CASING_SCHEME.getValue(), new Pointer(referenceValue));
    }

    public final void setSpeedQualityCompromise(SpeedQualityCompromise compromise) throws IllegalStateException, NullPointerException {
        // After the null check, the compromise value is narrowed into a single byte, the width
        // getSpeedQualityCompromise reads back through SpeedQualityCompromise.make.
        if (compromise == null) {
            throw new NullPointerException("invalid compromise: null is not allowed");
        }
        final UInt8 value = new UInt8();
        value.set(compromise.getValue());
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_HANDWRITINGCONTEXT_PROP.VO_SPEED_QUALITY_COMPROMISE.getValue(), new Pointer(value));
    }

    public final void setSpellingDistortion(short distortion) throws IllegalStateException, IllegalArgumentException {
        // Uses the same 0..255 check as setGlyphDistortion because this value is also stored in
        // one unsigned byte.
        if (distortion < 0 || distortion > 255) {
            throw new IllegalArgumentException("invalid distortion: must lie in the 0...255 range");
        }
        final UInt8 value = new UInt8();
        value.set(distortion);
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_SPELLING_DISTORTION.getValue(), new Pointer(value));
    }

    public final void setTextCandidateListSize(int size) throws IllegalStateException, IllegalArgumentException {
        // Same 1..20 bounds as the character list size; for example, 20 passes and 21 is rejected.
        if (size < 1) {
            throw new IllegalArgumentException("invalid size: must be >= 1");
        }
        if (size > 20) {
            throw new IllegalArgumentException("invalid size: must be <= 20");
        }
        final UInt32 value = new UInt32();
        value.set(size);
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_TEXT_CANDIDATE_LIST_SIZE.getValue(), new Pointer(value));
    }

    public final void setWordCandidateListSize(int size) throws IllegalStateException, IllegalArgumentException {
        // Same 1..20 bounds as the other two list sizes, checked before the UInt32 box is written
        // to the native side.
        if (size < 1) {
            throw new IllegalArgumentException("invalid size: must be >= 1");
        }
        if (size > 20) {
            throw new IllegalArgumentException("invalid size: must be <= 20");
        }
        final UInt32 value = new UInt32();
        value.set(size);
        Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_WORD_CANDIDATE_LIST_SIZE.getValue(), new Pointer(value));
    }
}
