package com.milador.api.core;

import com.milador.util.Log;

import java.util.Iterator;

/**
 * A factory for creating PadParserStorage objects.
 *
 * @see PadParserStorage
 */
class PadParserStorageFactory {
    private PadParserStorageFactory() {
    }
    
    /**
     * Converts a PadParserStorage to another type.
     * @param snapshot the PadParserStorage.
     * @param newType The PadParserType of the destination.
     * @return a PadParserStorage of the PadParserType newType that contains the
     * same ExtendedPadParsers as snapshot
     */
    public static PadParserStorage convert(PadParserStorage snapshot, int newType) throws NotAllowedException {
        // When the type already matches, the given storage itself is returned, not a copy.
        if (snapshot.getType() == newType) {
            return snapshot;
        }
        PadParserStorage retval = snapshot; 
        // Only type 5 is built. Any other differing type returns the original storage unchanged.
        if (newType == 5) {
            retval = new PadParserStorageImpl_MLR();
            Iterator iter = snapshot.getPadParsers();
            while (iter.hasNext()) {
                // Parsers are re-added as not persistent. A NotAllowedException from add
                // propagates to the caller.
                retval.add((ExtendedPadParser) iter.next(), false);
            }
        }
        return retval;
    }
    /**
     * Creates a PadParserStorage that is able to keep PadParsers that
     * are of the same type as the PadParser p.
     * @param p A PadParser.
     * @return A PadParserStorage, or null if the type of p is not supported
     */
    public static PadParserStorage create(ExtendedPadParser p) {
        // Types 3 and 4 share one kind of storage. An unknown type is logged and yields null.
        switch (PadParserType.classify(p)) {
            case 1:
                return new PadParserStorageImpl_NBOS(p);
            case 2:
                return new PadParserStorageImpl_PoD(p);
            case 3:
            case 4:
                return new PadParserStorageImpl_MLR(p);
            default:
                Log.logError("invalid pad parser vector");
        }
        return null;
    }
}
