/*
 * Stand-in for the file-sharing library that MediaStoreUtils imports, which no package registry
 * serves. Only what the app calls: it gives the plain file Uri of a path.
 */
package media.share.uri.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUriProvider {
    public Uri getFileUri(String path, Context context) {
        return Uri.fromFile(new File(path));
    }
}
