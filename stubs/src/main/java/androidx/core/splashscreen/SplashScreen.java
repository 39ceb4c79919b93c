// Stand-in for androidx.core's SplashScreen (served only as an AAR): keeps the condition and listener that
// Cordova's splash screen plugin hands it; there is no splash window to show here.
package androidx.core.splashscreen;

import android.app.Activity;

public final class SplashScreen {

    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    public interface OnExitAnimationListener {
        void onSplashScreenExit(SplashScreenViewProvider splashScreenViewProvider);
    }

    /**
     * Stored but never called; androidx polls the condition and calls the listener.
     */
    private KeepOnScreenCondition keepOnScreenCondition;
    private OnExitAnimationListener onExitAnimationListener;

    public static SplashScreen installSplashScreen(Activity activity) {
        return new SplashScreen();
    }

    public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
        keepOnScreenCondition = condition;
    }

    public void setOnExitAnimationListener(OnExitAnimationListener listener) {
        onExitAnimationListener = listener;
    }
}
