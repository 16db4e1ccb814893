package com.garrilio.clockphotocollage;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Sets up the FastSave store that every screen reads.
 */
public class CollageApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any screen or dialog calls FastSave.getInstance().
        FastSave.init(this);
    }
}
