// Stand-in for androidx.appcompat's AppCompatActivity, served only as an AAR: a plain Activity, which is all
// Cordova's framework and the plugin use of it.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity here; androidx's class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
