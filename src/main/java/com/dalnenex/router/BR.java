package com.dalnenex.router;

/**
 * Data binding variable ids (what the Android build generates as BR); the checked-in binding classes use
 * these numbers as literals.
 */
public class BR {
    public static final int _all = 0;
    public static final int notary = 1;
    public static final int historyType = 2;
    public static final int statusModel = 3;
    public static final int contract = 4;
    public static final int countModel = 5;
    public static final int viewModel = 6;
    public static final int model = 7;
    public static final int penDetails = 8;
    public static final int getFormsStarted = 9;
    public static final int transaction = 10;
    public static final int clickCallback = 11;
}
