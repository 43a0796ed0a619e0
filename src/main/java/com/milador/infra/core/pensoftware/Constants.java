/*
 * Named numeric and string codes, grouped into nested interfaces so that each group is its own
 * namespace and callers refer to a value by name, such as LanguageResource.TXT_PROMPT. Most groups
 * are small index or status sets that count up from zero. PersonalProperties is the exception: it
 * takes its bounds from PropertySet instead of from literals.
 */
package com.milador.infra.core.pensoftware;

/**
 * This interface file is a common place to put constants for various classes
 */
public interface Constants {
    /**
     * The text ids are neither sequential nor in ascending order, and values such as 5, 6, 8 and 9
     * are unused. Before adding an entry, check that its number is not already taken, because
     * nothing here stops two names from sharing a value.
     */
    public interface LanguageResource {
        public static final short TXT_SYSTEM_ERROR = 0;
        public static final short TXT_NO_PROVIDER = 1;
        public static final short TXT_PEN_NOT_ACTIVE = 2;
        public static final short TXT_TRANS_COMMITED = 3;
        public static final short TXT_TRANS_ABORTED = 4;

        public static final short TXT_ERROR_TITLE = 10;
        public static final short TXT_PROMPT = 11;
        public static final short TXT_MAND_PROPERTY_CONFIRM = 12;
        public static final short TXT_OPT_PROPERTY_CONFIRM = 13;
        public static final short TXT_PEN_OWNER_VCARD = 14;
        public static final short TXT_PEN_OWNER_EMAIL = 15;
        public static final short TXT_PEN_OWNER_CELL_PHONE = 16;
        public static final short TXT_AUTHENTICATE_TITLE = 17;
        public static final short TXT_AUTHENTICATE_PROMPT = 18;
        /**
         * The value 7 sits among the 10–20 group even though its number falls in the lower range.
         */
        public static final short TXT_CONFIRM_POST_MSG = 7;
        public static final short TXT_INVALID_LICENSE = 19;
        public static final short TXT_USER_ABORT = 20;

        /**
         * These two are declared in reverse numeric order. Both still fit in a short.
         */
        public static final short TXT_PEN_UPDATED = 128;
        public static final short TXT_NOT_COMPATIBLE = 127;

        public static final short TXT_PEN_AUTH_FAILED = 151;
        public static final short TXT_INFRA_SYSTEM_ERROR = 152;
        public static final short TXT_PROVIDER_LOCKED = 153;
        public static final short TXT_PROVIDER_INACTIVE = 154;

        public static final short TXT_PEN_CSSP_LOCKED = 148;
        public static final short TXT_PEN_NO_CSSP = 149;
        public static final short TXT_PEN_NOT_FOUND = 150;

        public static final short TXT_EPLS_PEN = 164;
        public static final short TXT_MASTER_RESET = 165;
        public static final short TXT_PATTERN_LOCKED = 163;
        public static final short TXT_NO_PROVIDER_ACCESS = 162;
        public static final short TXT_PEN_NOT_EPLS_ACTIVE = 161;
    }

    /**
     * Consecutive indexes from 0 through 5, one for each item of transaction data.
     */
    public interface TransactionData {
        public static final int LAST_TRANSACTION_ID = 0;
        public static final int LAST_TRANSACTION_STATUS = 1;
        public static final int LAST_TRANSACTION_MESSAGE = 2;
        public static final int LAST_TRANSACTION_END = 3;
        public static final int LAST_TRANSACTION_READ = 4;
        public static final int SYSLOG = 5;
    }

    /**
     * NONE is 0, so a byte field that has never been assigned reads as NONE by Java's default
     * value.
     */
    public interface TransactionStatus {
        public static final byte NONE = (byte) 0;
        public static final byte PENDING = (byte) 1;
        public static final byte COMMITED = (byte) 2;
        public static final byte ABORTED_BY_APPLICATION = (byte) 3;
        public static final byte ABORTED_BY_USER = (byte) 4;
        public static final byte ABORTED_BY_ERROR = (byte) 5;
        public static final byte TIMED_OUT = (byte) 6;
        public static final byte NO_ABORT_COMMIT = (byte) 7;
    }

    /**
     * Three levels, from 0 (cannot persist) to 2 (must persist).
     */
    public interface PersistenceFlag {
        public static final byte CANNOT_PERSIST = (byte) 0;
        public static final byte CAN_PERSIST = (byte) 1;
        public static final byte MUST_PERSIST = (byte) 2;
    }

    public interface ReservedSpace {
        /**
         * A four-part dotted pattern whose last three parts are asterisks.
         */
        public static final String STYLO = "0.*.*.*";
    }

    public interface GlobalProperties {
        /**
         * Both bounds are below 0x7FFF, so the short casts keep them positive. Counting both ends,
         * the span holds 0x160 (352) values.
         */
        public static final short START_INDEX = (short) 0x3000;
        public static final short STOP_INDEX = (short) 0x315F;
    }

    /**
     * UNSET is 0, so an int field that was never set defaults to UNSET.
     */
    public interface ClockSet {
        public static final int UNSET = 0;
        public static final int PLS = 1;
        public static final int OTHER = 2;
    }

    public interface OutboxVersion {
        public static final byte PENNINE = 0;
        public static final byte LOGITECH1_2 = 1;
        public static final byte LOGITECH2_0 = 2;
    }

    /**
     * Eight feature codes, numbered 0 through 7 with no gaps.
     */
    public interface FeatureSet {
        public static final byte OBEX_PUT = 0;
        public static final byte OBEX_GET = 1;
        public static final byte OBEX_STREAMING = 2;
        public static final byte CONFIRM = 3;
        public static final byte AUTHENTICATE = 4;
        public static final byte SHOW_TEXT = 5;
        public static final byte PUSH_HTML = 6;
        public static final byte PUSH_WML = 7;
    }

    public interface PersonalProperties {
        /**
         * PropertySet.PEN_OWNER_LOCALE.id reads a field through a variable, so it is not a
         * compile-time constant. These bounds are not inlined into callers and are only fixed when
         * this interface is initialized.
         */
        public static final short FIRST = PropertySet.PEN_OWNER_LOCALE.id;
        public static final short LAST = PropertySet.PEN_OWNER_CELL_PHONE.id;
    }

    /**
     * Indexes 0–5 name the fields of a record. ENTRY_COUNT equals the number of those fields, so
     * it can size an array that holds one slot for each.
     */
    public interface PodPushDataRecord {
        public static final int FIRST_PAGE = 0;
        public static final int FORM_ID = 1;
        public static final int FORM_INSTANCE_ID = 2;
        public static final int PATTERN_HANDLING_URL = 3;
        public static final int CUSTOM_ROUTING_DATA = 4;
        public static final int CUSTOM_ALLOCATION_DATA = 5;
        public static final int ENTRY_COUNT = 6;
    }

    /**
     * Three separate time sources, numbered 0 through 2.
     */
    public interface PenTime {
        public static final int SYSTEM = 0;
        public static final int RTC = 1;
        public static final int LAST_STROKE = 2;
    }

    /**
     * Six consecutive indexes, one for each charging reading.
     */
    public interface ChargingStatus {
        public static final int CHARGER_CONNECTED = 0;
        public static final int IS_CHARGING = 1;
        public static final int TOTAL_CURRENT = 2;
        public static final int DC_IN_VOLTAGE = 3;
        public static final int PEN_TEMPERATURE = 4;
        public static final int BATTERY_LEVEL = 5;
    }

    public interface UndockBt {
        /**
         * NEVER is 0, so an unassigned short reads as NEVER.
         */
        public static final short NEVER = 0;
        public static final short NICELY = 1;
    }
}
