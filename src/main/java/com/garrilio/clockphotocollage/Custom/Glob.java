package com.garrilio.clockphotocollage.Custom;

/**
 * Names of the folders under external storage where edited photos and collages are saved.
 */
public class Glob {

    /**
     * Saves go to external storage under ClockPhotoCollage/Images.
     */
    public static String Clock_Callage_save = "ClockPhotoCollage";
    public static String Image_Save = "Images";
}
