/*
 * Holds one helper for the bundled hash database file plus a handle opened directly on its path.
 * The helper creates and upgrades nothing, so the table comes from the file FavoritesRepository
 * copies from assets; openDatabase then works on that file, and close releases both the direct
 * handle and the helper.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public final class WeatherHashDatabase extends SQLiteOpenHelper {
	
	public static String DATABASE_PATH = "/data/data/com.zalmetia.unwetter/databases/";
	public static String DATABASE_NAME = "weather_hash.sqlite";
	
	private static WeatherHashDatabase instance;
	public final Context context;
	
	SQLiteDatabase database;
	
	private WeatherHashDatabase (Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * The first caller's context is kept; later contexts are ignored.
     */
    public static synchronized WeatherHashDatabase getInstance (Context context) {
        if (instance == null) {
            instance = new WeatherHashDatabase(context);
        }

        return instance;
    }
	
	
	@Override
	public final void onCreate (SQLiteDatabase db) {
		
	}
	@Override
	public final void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	
	public static boolean databaseExists () {
        try {
            String path = DATABASE_PATH + DATABASE_NAME;
            File database = new File(path);
            return database.exists();
        } catch(SQLiteException e) {
            System.out.println("Database doesn't exist");
        }

        return false;
	}
	
	
	/**
	 * Opens the file by path in read-write mode without creating it, so a missing file throws;
	 * foreign keys are switched on only for a writable handle.
	 */
	public final void openDatabase () {
        database = SQLiteDatabase.openDatabase(
                DATABASE_PATH + DATABASE_NAME,
                null,
                SQLiteDatabase.OPEN_READWRITE
        );

        if (!database.isReadOnly()) {
            database.execSQL("PRAGMA foreign_keys=ON;");
        }
	}
	
	
    @Override
    public final synchronized void close() {
        if (database != null) {
            database.close();
        }

        super.close();
    }
	
}
