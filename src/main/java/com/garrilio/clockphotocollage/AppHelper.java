package com.garrilio.clockphotocollage;

/**
 * State shared between screens.
 */
public class AppHelper {

    /**
     * The collage frame in use, as tab times ten plus cell: 23 for "two_3".
     */
    public static int frameno;
}
