package com.milador.patterncore;

/**
 * A magic box pidget: its number holds the service in bits 0-3, the bearer in
 * bits 4-6 and the alternative target flag in bit 7.
 */
public class MagicBoxPidget extends Pidget {

    public MagicBoxPidget( int pidgetId, PatternArea bounds, String name ) {
        super( pidgetId, bounds, name );
    }

    public MagicBoxPidget( int boxType, int bearer, int service, PatternArea bounds, String name ) {
        super( boxType, ( bearer & 0xF ) << 4 | ( service & 0xF ), bounds, name );
    }

    public static boolean isType( int type ) {
        return type == MAGIC_BOX || type == CORE_MAGIC_BOX || type == DAS_MAGIC_BOX;
    }
}
