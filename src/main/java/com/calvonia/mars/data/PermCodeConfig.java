/*
 * Holds shared integer request codes; only REQUEST_PERMISSIONS_CODE is final, the other three can
 * be reassigned.
 */
package com.calvonia.mars.data;

public class PermCodeConfig {

    public static final int REQUEST_PERMISSIONS_CODE = 10000;

    public static int REQUEST_PHONE_STATE = 100;
    public static int REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    public static int REQUEST_WELCOME_UI = 200;
}
