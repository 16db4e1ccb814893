/*
 * Checks whether a network is connected, and asks whether ads may be personalised. The dialog
 * cannot be cancelled, so it closes only through one of its two buttons, each of which writes the
 * answer to FastSave.
 */
package com.garrilio.clockphotocollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the EU ad-consent question. The answer is stored under the keys the screens
 * read: ADS_CONSENT_SET once answered, SHOW_NON_PERSONALIZE_ADS for the choice.
 */
public class EUGeneralClass {

    /**
     * getActiveNetworkInfo returns null when no network is active, and this counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void DoConsentProcess(Activity activity, Context context) {
        new AlertDialog.Builder(activity)
                .setMessage("May we show you ads picked for your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes", new ConsentAnswer(false))
                .setNegativeButton("No", new ConsentAnswer(true))
                .show();
    }

    /**
     * Each button carries its own answer: Yes stores false for SHOW_NON_PERSONALIZE_ADS, and No
     * stores true.
     */
    private static class ConsentAnswer implements DialogInterface.OnClickListener {
        private final boolean nonPersonalized;

        ConsentAnswer(boolean nonPersonalized) {
            this.nonPersonalized = nonPersonalized;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both keys are written whichever button is pressed, and the dialog then closes
            // itself.
            FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        }
    }
}
