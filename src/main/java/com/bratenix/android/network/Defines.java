/*
 * Global timeout settings held in mutable public static fields shared app-wide.
 */
package com.bratenix.android.network;

public class Defines {
    public static int TIME_OUT_GLOBAL = 600;
    public static int TIME_OUT_CHECK_PROTOCOL = 5;


}
