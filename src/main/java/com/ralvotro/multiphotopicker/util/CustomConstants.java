/*
 * Shared constants for the picker: an app name, a preferences key and a cap of nine images.
 */
package com.ralvotro.multiphotopicker.util;

public class CustomConstants {
    /**  应用程序名称 */
    public static final String APPLICATION_NAME = "myApp";
    /**  SharedPreferences的键名 */
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";
    public static final int MAX_IMAGE_SIZE = 9;
}
