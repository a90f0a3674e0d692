/*
 * Keeps the location server address in a one-table SQLite database reached through one
 * process-wide helper. Creating the database seeds one row with the constant host and port, so a
 * fresh install reads that default. getConfigData returns every row in insertion order, or null
 * once the table has no rows.
 */
package cmcc.location.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位数据库：config表保存定位服务器的地址和端口
 */
public class LocationDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "location.db";
	private static final int DB_VERSION = 1;
	public static final String CONFIG_TABLE = "config";

	private static LocationDbHelper instance = null;

	private LocationDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized LocationDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the shared helper holds no Activity or Service
			// context beyond that component's life.
			instance = new LocationDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + CONFIG_TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT NOT NULL, port INTEGER NOT NULL)");
		// onCreate runs only when the database file is first created, so this default row is
		// written once; later changes to the constants do not reach an existing database.
		db.execSQL("INSERT INTO " + CONFIG_TABLE + " (host, port) VALUES (?, ?)",
				new Object[] { LocationConstants.defaultServerHost, LocationConstants.defaultServerPort });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 返回配置表的每一行 {host, port}，没有配置时返回null
	 */
	public List<String[]> getConfigData() {
		Cursor cursor = getReadableDatabase().query(CONFIG_TABLE, new String[] { "host", "port" },
				null, null, null, null, "_id ASC");
		try {
			List<String[]> rows = new ArrayList<String[]>();
			while (cursor.moveToNext()) {
				rows.add(new String[] { cursor.getString(0), cursor.getString(1) });
			}
			// Null rather than an empty list is the no-config signal that callers test for. The
			// port comes back as text because both columns are read with getString.
			return rows.isEmpty() ? null : rows;
		} finally {
			cursor.close();
		}
	}
}
