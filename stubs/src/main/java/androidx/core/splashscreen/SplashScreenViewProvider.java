// Stand-in for androidx.core's SplashScreenViewProvider (served only as an AAR): the splash view and its removal.
package androidx.core.splashscreen;

import android.view.View;
import android.view.ViewGroup;

public final class SplashScreenViewProvider {

    private final View view;

    public SplashScreenViewProvider(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void remove() {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
