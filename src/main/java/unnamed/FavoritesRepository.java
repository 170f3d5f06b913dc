/*
 * Single enum instance that reads and writes two SQLite stores: favorites and weather backups
 * through WeatherDatabase, and a hash table through WeatherHashDatabase. Each public method
 * fetches the helper singleton into a shared field, opens it, works, and closes it in the same
 * call, so the private query helpers only work while a caller holds it open. SQLExceptions are
 * swallowed: readers then return empty, null or false, and writers skip the change. The hash
 * methods open the file copied by copyDatabaseFromAssets by path, so they need it to exist.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.model.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public enum FavoritesRepository {
	
	INSTANCE;

	private static final String TAG = FavoritesRepository.class.getName();
	
	/**
	 * Read once when the enum class initialises, so the application context must exist by the
	 * first use of INSTANCE.
	 */
	public static final Context appContext = UnwetterApplication.getAppContext();
	
	/**
	 * Reassigned by each public method before opening; the private query helpers read it without
	 * opening it themselves.
	 */
	public WeatherDatabase database;
	public WeatherHashDatabase hashDatabase;
	
	
	/**
	 * Returns every favorite whose postal code and city both match; an empty list means no match
	 * or a swallowed SQLException.
	 */
	private List queryFavorites (String postalCode, String city) {
		// Both values are bound as arguments, so a city containing quotes needs no escaping.
		String whereClause = "postal_code = ? AND city = ?";
		String sql = "SELECT * FROM favorites WHERE " + whereClause;
		String[] args = {postalCode, city};
		
		List favorites = new ArrayList();
		Cursor cursor = null;
		
		try {
			// Uses the already open database; saveFavorite opens it before calling here.
			SQLiteDatabase db = database.getWritableDatabase();
			cursor = db.rawQuery(sql, args);
			
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String cityName = cursor.getString(cursor.getColumnIndex("city"));
				String country = cursor.getString(cursor.getColumnIndex("country"));
				String zipCode = cursor.getString(cursor.getColumnIndex("postal_code"));
				double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				int position = cursor.getInt(cursor.getColumnIndex("position"));
				
				Favorite favorite = new FavoriteBuilder(cityName, country, latitude, longitude).
						setId(id).
						setCountry(country).
						setPostalCode(zipCode).
						setPosition(position).
						toFavorite();
				
				favorites.add(favorite);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return favorites;
	}
	
	
	/**
	 * Highest stored position, or null if the query failed or returned no row; saveFavorite adds
	 * one to it to place a new favorite at the end.
	 */
	private Integer queryMaxPosition() {
		Cursor cursor = null;
		Integer maxPosition = null;
		
		try {
			SQLiteDatabase db = database.getWritableDatabase();
			cursor = db.rawQuery("SELECT MAX(position) AS max FROM favorites", null);
			
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				maxPosition = cursor.getInt(cursor.getColumnIndex("max"));
			}
			
		} catch (SQLException e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return maxPosition;
	}
	
	
	/**
	 * All favorites sorted by position ascending, each built from one row; rows read before an
	 * SQLException are kept, and the database is closed on every path.
	 */
	public final List getFavorites () {
		List favorites = new ArrayList();
		database = WeatherDatabase.getInstance(appContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			database.open();
			db = database.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM favorites ORDER BY position ASC", null);
			
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String country = cursor.getString(cursor.getColumnIndex("country"));
				String zipCode = cursor.getString(cursor.getColumnIndex("postal_code"));
				double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				int position = cursor.getInt(cursor.getColumnIndex("position"));
				
				Favorite favorite = new FavoriteBuilder(city, country, latitude, longitude).
					setId(id).
					setCountry(country).
					setPostalCode(zipCode).
					setPosition(position).
					toFavorite();
				
				favorites.add(favorite);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return favorites;
	}
	
	/**
	 * Adds the location as a favorite only when no row has the same postal code (regionId) and
	 * city name, so saving twice keeps one entry.
	 */
	public final void saveFavorite (Location location) {
		database = WeatherDatabase.getInstance(appContext);
		
		try {
			database.open();
			List favorites = queryFavorites(location.regionId, location.name);
			if (favorites.size() == 0) {
				
				// Example: highest position 3 gives the new favorite position 4; a null maximum
				// counts as 0, so the first favorite gets position 1.
				int id = queryMaxPosition() == null ? 0 : queryMaxPosition();
				int position = id + 1;
				
				ContentValues values = new ContentValues();
				values.put("city", location.name);
				values.put("country", location.country);
				values.put("latitude", location.latitude);
				values.put("longitude", location.longitude);
				values.put("postal_code", location.regionId);
				values.put("position", position);
				
				database.insert("favorites", values);		
			}
		} catch (SQLException e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	
	/**
	 * Returns the backup stored for the favorite id with update_time converted by SQLite to local
	 * time, or null when none exists or the query fails; with several rows the last one read wins.
	 */
	public final CachedWeather loadWeatherBackup (Integer id) { 
		database = WeatherDatabase.getInstance(appContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		CachedWeather backup = null;
		
		try {
			database.open();
			db = database.getWritableDatabase();
			String sql = "SELECT weather_backup, datetime(update_time, 'localtime') AS update_time FROM weather_info_backup WHERE _id = %s";
			// The id is formatted into the SQL as text, so a null id becomes the literal null and
			// matches no row.
			cursor = db.rawQuery(String.format(sql, String.valueOf(id)), null);
			while (cursor.moveToNext()) {
				String weatherJSON = cursor.getString(cursor.getColumnIndex("weather_backup"));
				String updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
				backup = new CachedWeather(weatherJSON, updateTime);		
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		
		return backup;
	}
	
	
	/**
	 * Replaces the backup for a favorite id: the old row is deleted first so the insert leaves one
	 * row per id.
	 */
	public final void saveWeatherBackup (Integer id, String weatherJSON) {
		database = WeatherDatabase.getInstance(appContext);
		
		try {
			database.open();
			SQLiteDatabase db = database.getWritableDatabase();
			db.execSQL(String.format("DELETE FROM weather_info_backup WHERE _id = %s", id));
			
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("weather_backup", weatherJSON);
			
			database.insert("weather_info_backup", values);		
		}
		catch (SQLException e) {}
		finally {
			if (database != null) { database.close(); }
		}
	}



    /**
     * True when the favorites table holds at least one row.
     */
    public final boolean hasFavorites () {
        database = WeatherDatabase.getInstance(appContext);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int rows = 0;

        try {
            database.open();
            db = database.getWritableDatabase();
            // Grouping by _id gives one row per favorite with count 1, so rows ends as 1 when any
            // favorite exists and stays 0 for an empty table.
            cursor = db.rawQuery("SELECT COUNT(*) AS count FROM favorites GROUP BY _id", null);

            while (cursor.moveToNext()) {
                rows = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (SQLException e) {}

        if (database != null) { database.close(); }
        if (cursor != null && !cursor.isClosed()) { cursor.close(); }

        return rows > 0;
    }



    /**
     * True when the hash is already stored.
     */
    public final boolean hasWeatherHash (String hash) {
        hashDatabase = WeatherHashDatabase.getInstance(appContext);
        Cursor cursor = null;

        try {
            hashDatabase.openDatabase();

            String sql = "SELECT * FROM weather_hash_info WHERE hash=?";
            String[] args = {hash};

            cursor = hashDatabase.database.rawQuery(sql, args);

            // Any matching row is enough; the finally block still closes the cursor and database
            // before true is returned.
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (SQLException e) {}
         finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (hashDatabase != null) {
                hashDatabase.close();
            }
        }
        return false;
    }



    /**
     * Inserts the hash as a new row; SQLiteDatabase.insert reports a failed insert, e.g. from a
     * table constraint, as -1, which is ignored here.
     */
    public final void saveWeatherHash (String hash) {
        hashDatabase = WeatherHashDatabase.getInstance(appContext);

        try {
            hashDatabase.openDatabase();
            ContentValues values = new ContentValues();
            values.put("hash", hash);

            hashDatabase.database.insert(
                    "weather_hash_info",
                    null,
                    values
            );
        } catch (SQLException e) {}
        finally {
            if (hashDatabase != null) {
                hashDatabase.close();
            }
        }
    }



    /**
     * Copies the bundled hash database from assets once, only when no file exists at the target
     * path. An IOException stops the copy and removes the file, so the next start copies again.
     */
    public final void copyDatabaseFromAssets () {
        hashDatabase = WeatherHashDatabase.getInstance(appContext);
        String outFileName = WeatherHashDatabase.DATABASE_PATH + WeatherHashDatabase.DATABASE_NAME;

        try {
            WeatherHashDatabase helper = hashDatabase;
            if (!WeatherHashDatabase.databaseExists()) {
                // creates the empty database folder before the bundled file is copied over it
                helper.getReadableDatabase();
                try (InputStream input = helper.context.getAssets().open(WeatherHashDatabase.DATABASE_NAME);
                        OutputStream output = new FileOutputStream(outFileName)) {
                    // Copies in 1 KB chunks until read returns no more bytes; the
                    // try-with-resources closes both streams before the catch below runs.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                    output.flush();
                }
            }
        } catch (IOException e) {
            // A partial file left by a failed copy is removed, so databaseExists reports false on
            // the next call.
            new File(outFileName).delete();
        }

        // Closing here also closes any direct handle opened through openDatabase.
        if (hashDatabase != null) {
            hashDatabase.close();
        }
    }

}
