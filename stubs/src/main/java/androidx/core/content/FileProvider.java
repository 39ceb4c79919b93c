// Stand-in for androidx.core's FileProvider (served only as an AAR): a content Uri naming the file under the
// given authority, as Cordova's file chooser asks.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public abstract class FileProvider extends ContentProvider {

    /**
     * No root check here; androidx throws for files outside its configured paths.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
