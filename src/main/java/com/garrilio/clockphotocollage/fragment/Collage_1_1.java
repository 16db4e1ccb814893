package com.garrilio.clockphotocollage.fragment;

import com.garrilio.clockphotocollage.R;

/**
 * One-photo clock collage in the form of Collage_1_5, bound to the fragment_collage_1_1 layout.
 */
public class Collage_1_1 extends Collage_1_5 {

    /**
     * Only the layout differs; everything else comes from Collage_1_5.
     */
    @Override
    protected int layout() {
        return R.layout.fragment_collage_1_1;
    }
}
