package com.milador.patterncore;

/**
 * An ICR field pidget (type {@link Pidget#ICR_FIELD}): its number holds the
 * form type in bits 4-7 and the form number in bits 0-3.
 */
public class IcrFieldPidget extends Pidget {

    public IcrFieldPidget( int pidgetId, PatternArea bounds, String name ) {
        super( pidgetId, bounds, name );
    }

    public IcrFieldPidget( int formType, int formNumber, PatternArea bounds, String name ) {
        super( ICR_FIELD, ( formType & 0xF ) << 4 | ( formNumber & 0xF ), bounds, name );
    }

    public static boolean isType( int type ) {
        return type == ICR_FIELD;
    }
}
