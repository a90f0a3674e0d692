// Stand-in (stubs/) for the system's APN provider (authority "telephony"), which Robolectric lacks.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the system's APN provider (authority "telephony"), which Robolectric lacks: tables
 * carriers (_id, name, apn, type, proxy, port) and apgroups (_id, name, type, visible) in an
 * in-memory database, answering query and insert. Register it with
 * Robolectric.setupContentProvider(ApnProvider.class, "telephony").
 */
public class ApnProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, apn TEXT,"
                + " type TEXT, proxy TEXT, port INTEGER)");
        db.execSQL("CREATE TABLE apgroups (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, visible INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!table.equals("carriers") && !table.equals("apgroups")) {
            throw new IllegalArgumentException("no such table: " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update throw here, while the system's APN provider supports both on its carriers
     * table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the APN stand-in answers query and insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the APN stand-in answers query and insert");
    }
}
