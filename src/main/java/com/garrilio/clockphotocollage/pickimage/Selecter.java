package com.garrilio.clockphotocollage.pickimage;

import com.garrilio.clockphotocollage.SelectCollageActivity;

/**
 * Settings handed to the picker: how many photos the chosen collage frame holds.
 */
public class Selecter {

    /**
     * Read once when a Selecter is made; later changes to Selectcollage are not seen.
     */
    public final int count = SelectCollageActivity.Selectcollage;
}
