package com.milador.patterncore;

/**
 * A factory class used to reproduce specific pidgets.
 */
public final class PidgetFactory {

    public final static Pidget create( int pidgetId, PatternArea bounds ) {
        return create( pidgetId, bounds, null );
    }
        
    public final static Pidget create( int pidgetId, PatternArea bounds, String name ) {
        // The type is the id divided by 256, as in Pidget.getType. For example, id 1283 gives type
        // 5.
        int type = Pidget.getType(pidgetId);
        // The ICR check runs first, so a type that both classes accept yields an IcrFieldPidget.
        if( IcrFieldPidget.isType( type ) ) {
            return new IcrFieldPidget( pidgetId, bounds, name );
        } else if( MagicBoxPidget.isType( type ) ) {
            return new MagicBoxPidget( pidgetId, bounds, name );
        }
        // Any other type, including shortcut and local action ids, becomes a plain Pidget with the
        // id unchanged.
        return new Pidget( pidgetId, bounds, name );
    }

    /** The pidget handle is ignored; same as {@link #create(int,PatternArea)}. */
    public final static Pidget create( int pidgetId, PatternArea bounds, int pidgetHandle ) {
        return create( pidgetId, bounds );
    }
                
    /** The pidget handle is ignored; the id is built from type and number. */
    public final static Pidget create( int pidgetType, int pidgetNumber, PatternArea bounds, int pidgetHandle ) {
        // Same as create(Pidget.getId(type, number), bounds), so type 5 and number 3 give id 1283.
        return create( Pidget.getId( pidgetType, pidgetNumber ), bounds );
    }

    /**
     * Creates a {@link MagicBoxPidget MagicBoxPidget} object.
     *
     * @param boxType the <i>magic box</i> type. See
     *        {@link Pidget#STANDARDIZED_SERVICE_MAGIC_BOX},
     *        {@link Pidget#CORE_MAGIC_BOX} or
     *        {@link Pidget#OPEN_SERVICE_MAGIC_BOX}.
     * @param bearerType the bearer type. See
     *        {@link Pidget#BEARER_GENERIC}, {@link Pidget#BEARER_LOCAL} or
     *        {@link Pidget#BEARER_PC}
     * @param service the service to use.
     *        See {@link MagicBoxPidget#SERVICE_GENERIC},
     *        {@link MagicBoxPidget#SERVICE_DAS_ALL_FORMS},
     *        {@link MagicBoxPidget#SERVICE_DAS_ALL_NOTEANDORG},
     *        {@link MagicBoxPidget#SERVICE_ARCHIVE_PAGE},
     *        {@link MagicBoxPidget#SERVICE_ARCHIVE_BOOK},
     *        {@link MagicBoxPidget#SERVICE_WELCOME_MAIL},
     *        {@link MagicBoxPidget#SERVICE_GRAPHICAL_MAIL},
     *        {@link MagicBoxPidget#SERVICE_FAX},
     *        {@link MagicBoxPidget#SERVICE_GRAPHICAL_SMS} or
     *        {@link MagicBoxPidget#SERVICE_SMS}
     * @param bounds the <i>bounds</i> of this {@code Pidget} object.
     * @param name the name of the pidget
     * @return a {@code MagicBoxPidget} object.
     * @see #createMagicBox(int,int,int,PatternArea)
     */
    public static Pidget createMagicBox( int boxType, int bearerType, int service, PatternArea bounds, String name ) {
        // The arguments are passed through without range checks. How they are packed into one id
        // is decided by MagicBoxPidget.
        return new MagicBoxPidget( boxType, bearerType, service, bounds, name );
    }

    /**
     * Creates a {@link MagicBoxPidget MagicBoxPidget} object.
     *
     * <p>Parameters are the same as for {@link #createMagicBox(int,int,int,
     * PatternArea,String) createMagicBox} with the exception that a {@code name}
     * will not be included.
     * 
     * @see #createMagicBox(int,int,int,PatternArea,String)
     */
    public static Pidget createMagicBox( int boxType, int bearerType, int service, PatternArea bounds ) {
        // Pidget's static id constants call this with null bounds during class initialization, so
        // it has to work without bounds.
        return createMagicBox( boxType, bearerType, service, bounds, null );
    }

    /**
     * Creates a {@link IcrFieldPidget IcrFieldPidget} object.
     *
     * @param formType the <i>form type</i> of the pidget. See
     *        {@link Pidget#ICR_ADDRESS}, {@link Pidget#ICR_FIELD},
     *        {@link Pidget#ICR_BODY}, {@link Pidget#ICR_SUBJECT},
     *        {@link Pidget#ICR_TEXT_1}, {@link Pidget#ICR_TEXT_2},
     *        {@link Pidget#ICR_TEXT_3} or {@link Pidget#ICR_TEXT_4}
     * @param formNumber the pidget number
     * @param bounds the <i>bounds</i> of this {@code Pidget} object.
     * @return a {@code IcrFieldPidget} object.
     * @see #createIcrField(int,int,PatternArea,String)
     */
    public static Pidget createIcrField( int formType, int formNumber, PatternArea bounds ) {
        return createIcrField( formType, formNumber, bounds, null );
    }

    /**
     * Creates a {@link IcrFieldPidget IcrFieldPidget} object.
     *
     * @param formType the <i>form type</i> of the pidget. See
     *        {@link Pidget#ICR_ADDRESS}, {@link Pidget#ICR_FIELD},
     *        {@link Pidget#ICR_BODY}, {@link Pidget#ICR_SUBJECT},
     *        {@link Pidget#ICR_TEXT_1}, {@link Pidget#ICR_TEXT_2},
     *        {@link Pidget#ICR_TEXT_3} or {@link Pidget#ICR_TEXT_4}
     * @param formNumber the pidget number
     * @param bounds the <i>bounds</i> of this {@code Pidget} object.
     * @param name the name of the pidget
     * @return a {@code IcrFieldPidget} object.
     * @see #createIcrField(int,int,PatternArea)
     */
    public static Pidget createIcrField( int formType, int formNumber, PatternArea bounds, String name ) {
        // Unlike create, this takes a form type and a number rather than a packed id.
        return new IcrFieldPidget( formType, formNumber, bounds, name );
    }
    
}
