/*
 * Sends text to LogCat at info level under a fixed tag, and holds two public resource path
 * strings.
 */
package com.dalnenex.router.utilities;

import android.util.Log;

/**
 * 
 * Debug printout to LogCat.
 * 
 */

public class PrintOut {

    public static String resDataPath = "";
    public static String resPath = "data/res/en_US/";

    public static void Print(String text) throws Exception {
        Log.i("MSBE Samples", text);
    }
}
