package com.garrilio.clockphotocollage;

/**
 * Ad unit ids. Ads are switched off in every screen, so none is set.
 */
public class EUGeneralHelper {

    /**
     * These are non-final statics: a value assigned at run time is seen by every reader.
     */
    public static String ad_mob_banner_id = "";
    public static String ad_mob_interstitial_ad_id = "";
}
