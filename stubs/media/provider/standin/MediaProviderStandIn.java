/*
 * Plain stand-in for Android's media provider (the phone's gallery), which Robolectric lacks.
 * Register it for the authority "media". It keeps the rows that it is given, each with a file of
 * its own, and does only what MediaStoreUtils and a reader of the gallery call.
 */
package media.provider.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaProviderStandIn extends ContentProvider {
    private final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri rowUri = ContentUris.withAppendedId(uri, ++lastId);
        ContentValues row = new ContentValues(values);
        row.put("_id", lastId);
        rows.put(rowUri, row);
        return rowUri;
    }

    /**
     * Takes a selection of the form "column=?", as MediaStoreUtils sends it, or none for every row
     * under the Uri.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String column = selection == null ? null : selection.substring(0, selection.indexOf('=')).trim();
        int deleted = 0;
        for (Iterator<Map.Entry<Uri, ContentValues>> it = rows.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Uri, ContentValues> row = it.next();
            if (isUnder(row.getKey(), uri) && (column == null || selectionArgs[0].equals(row.getValue().getAsString(column)))) {
                fileOf(row.getKey()).delete();
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        rows.get(uri).putAll(values);
        // Returns 1 whatever the selection, while Android's media provider returns the number of
        // rows it changed.
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Uri, ContentValues> row : rows.entrySet()) {
            if (isUnder(row.getKey(), uri)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.getValue().get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always null, unlike Android's media provider, which reports the MIME type of an item.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    private static boolean isUnder(Uri rowUri, Uri collection) {
        return rowUri.equals(collection) || rowUri.toString().startsWith(collection + "/");
    }

    private File fileOf(Uri rowUri) {
        return new File(getContext().getFilesDir(), "media-" + ContentUris.parseId(rowUri));
    }
}
