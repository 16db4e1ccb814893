// Stand-in for the Google Mobile Ads SDK: the ad service is not part of this app's host, and this
// listener is never called because nothing loads.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
