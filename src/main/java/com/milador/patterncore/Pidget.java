package com.milador.patterncore;

/**
 * An id packs a type and a number as type * 256 + number. Magic box numbers split further into
 * service, bearer and alternate-target bits; see getService and getBearer.
 */
public class Pidget extends PatternComponent {

    /**
     * Returned by getService, getBearer and getBearerAndAltTarget for ids whose type is not a
     * magic box type.
     */
    public static final int UNDEFINED = -1;

    // Actions ---------------------------------------------------------------------------------------------
        
    /** Executes the local activity "Drawing area" */
    public static final int DRAWING_AREA = 0;
        
    /** Executes the local activity "Magic box" */
    public static final int MAGIC_BOX = 1;
        
    /** Executes the local activity "Core magic box" */
    public static final int CORE_MAGIC_BOX = 2;
        
    /** Open service magic box */
    public static final int OPEN_SERVICE_MAGIC_BOX = 1;
        
    /** Standardized service magic box */
    public static final int STANDARDIZED_SERVICE_MAGIC_BOX = 2;
        
    /** Executes the local activity "DAS magic box" */
    public static final int DAS_MAGIC_BOX = 4;
        
    /** Executes the local activity  "Local action box" */
    public static final int LOCAL_ACTION_BOX = 5;
        
    /** Executes the local activity "ICR 4"*/
    public static final int ICR_4 = 0;

    /** Executes the local activity "ICR 6"*/
    public static final int ICR_6 = 1;

    /** Executes the local activity "ICR 8"*/
    public static final int ICR_8 = 2;
        
    /** Executes the local activity "ICR 12"*/
    public static final int ICR_12 = 3;
        
    // Shortcuts starts -------------------------------------------------------------
        
    /** A flag which indicates that this pidget is a shortcut */
    public static final int SHORTCUT = 1 << 5;
        
    /** Executes the activity: Activate this book */
    public static final int ACTIVATE_BOOK = LOCAL_ACTION_BOX << 8 | 3;
        
    /** Executes the activity: Clear the active book */
    public static final int CLEAR_BOOK = LOCAL_ACTION_BOX << 8 | 1;
        
    /** Clear previous made selections */
    public static final int CLEAR = LOCAL_ACTION_BOX << 8 | 2;
        
    /** Executes the activity: Activate page (opens page in available pen application) */
    public static final int ACTIVATE_PAGE = LOCAL_ACTION_BOX << 8 | 4;

    /** Executes the activity: New logical page (creates a new logical page) */
    public static final int NEW_LOGICAL_PAGE = LOCAL_ACTION_BOX << 8 | 8;

    /** Executes the activity: New logical book (creates a new logical book) */
    public static final int NEW_LOGICAL_BOOK = LOCAL_ACTION_BOX << 8 | 9;
        
    /** Executes the activity: Send pcg */
    public static final int PGC_SEND_PAGE = 413;

    /** Executes the activity: Send pcg */
    public static final int PGC_SEND_BOOK = 414;
        
        
    /** Executes the activity: VAPP */
    public static final int VAPP = SHORTCUT | 1;
        
    // Shortcuts ends ----------------------------------------------------------------

    /** Executes the activity: Clear selections */
    public static final int SHORTCUTS_CLEAR_SELECTIONS  = 1 << 13;

        
    // Services ----------------------------------------------------------------------------------
        
    /** Archive page */
    public static final int SERVICE_ARCHIVE_PAGE = 4;
        
    /** Archive book */
    public static final int SERVICE_ARCHIVE_BOOK = 5;
        
    /** Generic service */
    public static final int SERVICE_GENERIC = 0;
        
    /** Executes the activity "Mail" */
    public static final int SERVICE_GRAPHICAL_MAIL = 1;
        
    /** Executes the activity "Fax" */
    public static final int SERVICE_FAX = 2;
        
    /** Executes the activity "SMS" */
    public static final int SERVICE_SMS = 3;

    /** Executes the activity "Graphical SMS" */
    public static final int SERVICE_GRAPHICAL_SMS = 6;

    /** Executes the activity "Welcome mail" */
    public static final int SERVICE_WELCOME_MAIL = 8;

    /** Open service converter */
    public static final int SERVICE_OPEN_SERVICE_CONVERTER = 10;
        
    /** Executes the activity "Das All Forms" */
    public static final int SERVICE_DAS_ALL_FORMS = 3;

    /** Executes the activity "Das All Notes" */
    public static final int SERVICE_DAS_ALL_NOTEANDORG = 4;
        
    /** Forces an update of all current service pidgets properties */
    public static final int SERVICE_FORCE_PROPERTIES_UPDATE = 9;
        
    /** Selection box for service */
    public static final int SERVICE_SELECTION_BOX = 7;
        
    /** Executes the activity "DAS All" */
    public static final int SERVICE_DAS_ALL = 5;
        
    /** Executes the activity "Das Book" */
    public static final int SERVICE_DAS_BOOK = 2;
        
    /** Executes the activity "Das Page" */
    public static final int SERVICE_DAS_PAGE = 1;
        
    /** Generic DAS service */
    public static final int SERVICE_DAS_GENERIC = 0;

    /** Temporal selection box for service */
    public static final int TEMPORAL_SELECTION_BOX = 9;
        
    // Bearers ---------------------------------------------------------------------------------------
        
    /** The 'target' for the next action should be decided by the application the pen is connected to */
    public static final int BEARER_GENERIC = 0;
        
    /** The 'target' for the next action should be a mobile phone */
    public static final int BEARER_MOBILE_PHONE = 1;
        
    /** The 'target' for the next action should be the application on the PC. */
    public static final int BEARER_PC = 2;
        
    public static final int BEARER_INTERNET = 1;
        
    public static final int BEARER_LOCAL = 2;
        
    // BearerAndAlt ------------------------------------------------------------
        
    public static final int BEARER_AND_ALT_ALTERNATE_TARGET = 1 << 3;
        
    /**
     * Compared against getBearerAndAltTarget. Bit 3 here is the 0x80 alternate-target bit of the
     * number, so 9 means alternate target with bearer 1.
     */
    public static final int BEARER_AND_ALT_GENERIC_FUNCTIONALITY = 1 << 3 | 1;
        
    /**
     * 1 << 3 | BEARER_PC is 10, meaning alternate target with bearer 2.
     */
    public static final int BEARER_AND_ALT_NETWORK_SERVICE_VIA_PC = 1 << 3 | BEARER_PC;
        
    // -------------------------------------------------------------------------

    public static final int BEARER_SELECTION_BOX = 1 << 3;
        
    // Compact Penside Stuff ----------------------------------------------------
        
    public static final int COMPACT_PEN_PIDGET_SINGLES = 10;
        
    public static final int COMPACT_PEN_PIDGET_LADDER = 11;
        
    public static final int COMPACT_PEN_PIDGET_BIG = 12;
        
    public static final int COMPACT_PEN_PIDGET_TAILOR = 13;
        
    public static final int COMPACT_PEN_PIDGET_KEYBOARD = 14;
        
    // LPS stuff --------------------------------------------------------------------

    public final static int[] ICR_CHARACTER_WIDTHS = {14, 20, 27, 40};
        
    /** ICR Field types */
    public static final int ICR_ADDRESS = 0;
        
    public static final int ICR_SUBJECT = 1;
        
    public static final int ICR_BODY = 2;
        
    public static final int ICR_NUMBER = 3;
        
    public static final int ICR_FIELD_MARGIN = 3;
        
    public static final int ICR_FIELD = 3;
        
    public static final int ICR_TEXT_1 = 4;
        
    public static final int ICR_TEXT = 4;
        
    public static final int ICR_TEXT_2 = 5;
        
    public static final int ICR_TEXT_3 = 6;

    public static final int ICR_TEXT_4 = 7;
        
    public static final int KEYBOARD_ROW_1 = 16;

    public static final int KEYBOARD_ROW_2 = 17;

    public static final int KEYBOARD_ROW_3 = 18;

    public static final int KEYBOARD_ROW_4 = 19;

    public static final int KEYBOARD_ROW_5 = 20;

    public static final int KEYBOARD_ROW_6 = 21;
        
    /**
     * These ids come from a MagicBoxPidget built with null bounds during class initialization, so
     * they follow the id layout that class produces.
     */
    public static final int SEND_PAGE = PidgetFactory.createMagicBox( 
        MAGIC_BOX, BEARER_INTERNET, SERVICE_ARCHIVE_PAGE, null ).getPidgetId();     
                
    public static final int SEND_BOOK = PidgetFactory.createMagicBox( 
        MAGIC_BOX, BEARER_INTERNET, SERVICE_ARCHIVE_BOOK, null ).getPidgetId(); 
                
    public static final int SEND_PAGE_LOCAL = PidgetFactory.createMagicBox( 
        MAGIC_BOX, BEARER_LOCAL, SERVICE_ARCHIVE_PAGE, null ).getPidgetId(); 
                
    public static final int SEND_BOOK_LOCAL = PidgetFactory.createMagicBox( 
        MAGIC_BOX, BEARER_LOCAL, SERVICE_ARCHIVE_BOOK, null ).getPidgetId(); 

    /**
     * Built the same way, with CORE_MAGIC_BOX as the box type and BEARER_INTERNET as the bearer.
     */
    public static final int CORE_GENERIC = PidgetFactory.createMagicBox( CORE_MAGIC_BOX, BEARER_INTERNET, SERVICE_GENERIC, null ).getPidgetId();

    public static final int CORE_GRAPHICAL_MAIL = PidgetFactory.createMagicBox( CORE_MAGIC_BOX, BEARER_INTERNET, SERVICE_GRAPHICAL_MAIL, null ).getPidgetId(); 
                
    public static final int CORE_FAX = PidgetFactory.createMagicBox( CORE_MAGIC_BOX, BEARER_INTERNET, SERVICE_FAX, null ).getPidgetId(); 
                
    public static final int CORE_SMS = PidgetFactory.createMagicBox( CORE_MAGIC_BOX, BEARER_INTERNET, SERVICE_SMS, null ).getPidgetId(); 

    public static final int CORE_ARCHIVE_PAGE = PidgetFactory.createMagicBox( CORE_MAGIC_BOX, BEARER_INTERNET, SERVICE_ARCHIVE_PAGE, null ).getPidgetId(); 

    public static final int CORE_ARCHIVE_BOOK = PidgetFactory.createMagicBox( CORE_MAGIC_BOX, BEARER_INTERNET, SERVICE_ARCHIVE_BOOK, null ).getPidgetId();
                
    public static final int CORE_WELCOME_MAIL = PidgetFactory.createMagicBox( CORE_MAGIC_BOX, BEARER_INTERNET, SERVICE_WELCOME_MAIL, null ).getPidgetId();

    public static final int CORE_GRAPHICAL_SMS = PidgetFactory.createMagicBox( CORE_MAGIC_BOX, BEARER_INTERNET, SERVICE_GRAPHICAL_SMS, null ).getPidgetId();
        
    /**
     * For a non-negative id, the type sits above the low 8 bits and the number in them; see getId.
     */
    private int pidgetId;
    /**
     * May be null, in which case getName falls back to the id.
     */
    private String name;
        
    /**
     * Leaves pidgetId at 0 and bounds at null until a subclass calls init.
     */
    protected Pidget() { /* For subclasses to use */ }
        
    /**
     * The id is built with getId, so type 5 and number 3 give 1283.
     */
    public Pidget( int type, int number, PatternArea bounds ) {
        init( getId( type, number ), bounds, null );
    }

    public Pidget( int type, int number, PatternArea bounds, String name ) {
        init( getId( type, number ), bounds, name );
    }

    public Pidget( int pidgetId, PatternArea bounds ) {
        init( pidgetId, bounds, null );
    }

    public Pidget( int pidgetId, PatternArea bounds, String name ) {
        init( pidgetId, bounds, name );
    }

    /**
     * Bounds are stored as given. With null bounds, equals, hashCode and toString throw
     * NullPointerException.
     */
    protected void init( int pidgetId, PatternArea bounds, String name ) {
        this.pidgetId = pidgetId;
        this.bounds = bounds;
        this.name = name;
    }

    /**
        Gets the pidget type from the pidget id
    */
    public int getType() {
        return getType( pidgetId );
    }
        
    /**
     * Integer division, so 1283 / 256 = 5. Negative ids truncate toward zero, e.g. -1 gives type
     * 0.
     */
    public static int getType( int pidId ) {
        return pidId / 256;
    }

    public int getPidgetNumber() {
        return getPidgetNumber(pidgetId);
    }

    /**
     * 1283 % 256 = 3. A negative id gives a negative number, e.g. -1 gives -1.
     */
    public static int getPidgetNumber( int pidId ) {
        return pidId % 256;
    }        
        
    public int getPidgetId() {
        return pidgetId;
    }

    public String getName() {
        // The fallback shows the id in decimal, while toString shows it in hex.
        return name != null ? name : "Pidget #" + pidgetId;
    }

    //--------------------------------------------------------------------------------------
        
    public boolean isBookPidget() {
        return isBookPidget( pidgetId );   
    }        
        
    /**
     * getService is UNDEFINED for non-magic-box types. So only a magic box with
     * SERVICE_ARCHIVE_BOOK, or the exact ACTIVATE_BOOK id, counts as a book pidget.
     */
    public static boolean isBookPidget( int pidId ) {
        if( getService( pidId ) == SERVICE_ARCHIVE_BOOK ) {
            return true;
        }
        if( pidId == ACTIVATE_BOOK ) {
            return true;
        }
        return false;
    }
    
    //--------------------------------------------------------------------------------------

    public int getService() {
        return getService( pidgetId );
    }        
        
    public static int getService( int pidId ) {
        if( MagicBoxPidget.isType( getType( pidId ) ) ) {
            // The service is the low 4 bits of the number, so number 0x94 gives 4.
            return getPidgetNumber( pidId ) & 0xF;
        }
        return UNDEFINED;
    }
            
    //--------------------------------------------------------------------------------------
        
    public int getBearer() {
        return getBearer( pidgetId );
    }
        
    public static int getBearer( int pidId ) {
        if( MagicBoxPidget.isType( getType( pidId ) ) ) {
            // The bearer is bits 4 to 6 of the number and leaves out bit 7, so 0x94 gives 1.
            return getPidgetNumber( pidId ) >> 4 & 0x7;
        }
        return UNDEFINED;
    }
        
    public int getBearerAndAltTarget() {
        return getBearerAndAltTarget( pidgetId );
    }
        
    public static int getBearerAndAltTarget( int pidId ) {
        if( !MagicBoxPidget.isType( getType( pidId ) ) ) {
            return UNDEFINED;
        } else {
            // Same as getBearer plus bit 7, the alternate-target flag. 0x94 gives 9, which equals
            // BEARER_AND_ALT_GENERIC_FUNCTIONALITY.
            return ( getPidgetNumber( pidId ) >> 4 )  & 0xF;
        }
    }
        
    public boolean isAlternativeTarget() {
        return isAlternativeTarget( pidgetId );
    }
        
    public static boolean isAlternativeTarget( int pidId ) {
        // Tests bit 7 of the whole id for any type, not only magic boxes. For a non-negative id
        // this is bit 7 of the number.
        return ( pidId & 0x80 ) != 0;
    }
        
    /**
        A Pidget is intersectable with another pidget if the pidget ids match or the other pidget id is 0
    */
    public boolean isIntersectableWith( Pidget pidget ) {
        int pid2Id = pidget.getPidgetId();
        // An id of 0 in the other pidget matches any pidget. A null argument throws
        // NullPointerException.
        return pid2Id == 0 || pid2Id == pidgetId;
    }        
        
    //--------------------------------------------------------------------------------------

    public boolean equals(  Object obj ) {
        if( obj instanceof Pidget ) {
            Pidget pidget2 = ( Pidget )obj;
            // Equal pidgets have equal bounds, so the bounds-based hashCode inherited from
            // PatternComponent stays consistent with this.
            return ( bounds.equals( pidget2.getBounds() ) && pidgetId == pidget2.getPidgetId() );
        } else {
            return false;
        }
    }
    
    //--------------------------------------------------------------------------------------

    public String toString() {
        String type = isBookPidget() ? " (book)" : "";
        return "Pidget #0x" + Integer.toHexString( pidgetId ) + type 
            + " Bounds: " + bounds + ".";
    }
    
    //--------------------------------------------------------------------------------------
        
    public final static int getId( int type, int pidgetNumber ) {
        // There is no range check. A number outside 0 to 255 spills into the type, e.g. getId(1,
        // 256) equals getId(2, 0).
        return type * 256 + pidgetNumber;
    }

}
