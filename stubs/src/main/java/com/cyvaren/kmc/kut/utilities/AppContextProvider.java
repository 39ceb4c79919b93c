// Stand-in for the missing SDK's holder of the application context, which the plugin hands it at start.
package com.cyvaren.kmc.kut.utilities;

import android.content.Context;

public final class AppContextProvider {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
