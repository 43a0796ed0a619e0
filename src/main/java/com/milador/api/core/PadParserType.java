/*
 * Defines the integer codes for pad storage types and derives one of them from a pad's application
 * info entries. classify scans the entries in order and stops at the first recognised one, so at
 * most one flag is set. The chain of tests that follows then maps that flag to its code.
 */
package com.milador.api.core;

import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadParser;

import java.util.Iterator;

public class PadParserType {

    /** NBOS Pad. **/
    public static final int NBOS = 1;

    /** PoD Pad. **/
    public static final int POD = 2;

    /** Multi license Pad. **/
    public static final int MULTI_LICENSE = 3;

    /** Repeated pages. */
    public static final int REPEATED = 4;

    /** Multi license and repeated pages. */
    public static final int MULTI_LICENSE_AND_REPEATED = 5;

    /** Invalid Pad. */
    public static final int INVALID = -1;


    /**
     * These names are matched exactly against application info entry names in classify.
     */
    public static final String NBOS_INFO = "milador::nbos";

    public static final String FORM_ID_INFO = "form_id";

    public static final String MULTI_LICENSE_INFO = "multi";

    public static final String REPEATED_INFO = "milador::repeated_pages";


    private PadParserType(){}


    /**
     * Classifies by the wrapped parser's pages only.
     */
    static short classify(ExtendedPadParser padParser) {
	return classify(padParser.getPadParser());
    }


    static short classify(PadParser padParser) {
	boolean isNBOS = false;
	boolean isPoD = false;
	boolean isMultiLicense = false;
	boolean isRepeated = false;

	// the first recognised application info entry decides the type
	for (Iterator iterator = padParser.getPages().getApplicationInfo(); iterator
		.hasNext(); /* empty */) {
	    PadApplicationInfo info = (PadApplicationInfo) iterator.next();

	    // An entry named "multi" or the repeated-pages name counts only with the value "true";
	    // otherwise it is skipped and the scan goes on. For example, entries multi=false then
	    // form_id give POD.
	    if (info.getName().equals(PadParserType.MULTI_LICENSE_INFO)
		    && info.getValue().equals("true")) { // check
	    // multi license
	    // info first
	    isMultiLicense = true;
	    break;
	    } else if (info.getName().equals(PadParserType.FORM_ID_INFO)) {
		isPoD = true;
		break;
	    } else if (info.getName().equals(PadParserType.NBOS_INFO)) {
		isNBOS = true;
		break;
	    } else if (info.getName().equals(PadParserType.REPEATED_INFO)
		    && info.getValue().equals("true")) {
		isRepeated = true;
		break;
	    }
	}

	// With no recognised entry, every flag is false and the pad is treated as MULTI_LICENSE, the
	// same as an explicit multi entry.
	if (isNBOS && !isMultiLicense && !isPoD && !isRepeated)
	    return NBOS;
	else if (!isNBOS && isMultiLicense && !isPoD && !isRepeated)
	    return MULTI_LICENSE;
	else if (!isNBOS && !isMultiLicense && isPoD && !isRepeated)
	    return POD;
	else if (!isNBOS && !isMultiLicense && !isPoD && isRepeated)
	    return REPEATED;
	else if (!isNBOS && !isPoD && !isMultiLicense && !isRepeated)
	    return MULTI_LICENSE;
    return INVALID;
    }



}
