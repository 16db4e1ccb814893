// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: the app's
// screens need only what android.app.Activity already gives.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
