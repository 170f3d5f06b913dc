package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Represents the weather sqlite database.
 */
public final class WeatherDatabase extends SQLiteOpenHelper {

  /**
   * Single shared helper, created with the first context passed in; later contexts are ignored.
   */
  private static WeatherDatabase instance;

  /**
   * The database is opened from this fixed absolute path, not from the helper's own location, so
   * the file must already exist there.
   */
  public static String databasePath =
      "/data/data/com.zalmetia.unwetter/databases/";

  public static String databaseName = "weather.sqlite";

  private SQLiteDatabase database;

  public final Context context;

  private WeatherDatabase(Context context) {
    super(context, databaseName, null, 1);
    this.context = context;
  }

  public static synchronized WeatherDatabase getInstance(Context context) {
    if (instance == null)
      instance = new WeatherDatabase(context);

    return instance;
  }

  /**
   * Only checks that the file exists; File does not throw SQLiteException, so the catch branch is
   * never reached.
   */
  public static boolean databaseExists() {
    boolean exists = false;
    try {
      String myPath = databasePath + databaseName;
      File file = new File(myPath);
      if (file.exists())
        exists = true;
    } catch (SQLiteException se) {
      System.out.println("Database doesn't exist");
    }
    return exists;
  }

  /**
   * Convenience method for deleting rows in the database.
   * @param table
   *            The table to delete from
   * @param whereClause
   *            The optional WHERE clause to apply when deleting. Passing null
   *            will delete all rows.
   * @param whereArgs
   *            You may include ?s in the where clause, which will be replaced
   *            by the values from whereArgs. The values will be bound as
   *            Strings.
   * @return the number of rows affected if a whereClause is passed in, 0
   *         otherwise. To remove all rows and get a count pass "1" as the
   *         whereClause.
   */
  public final int delete(String table, String whereClause, String[] whereArgs) {
    // Requires open() to have been called first, otherwise the database field is null.
    return this.database.delete(table, whereClause, whereArgs);
  }

  /**
   * General method for inserting a row into the database.
   *
   * @param table
   *            the table to insert the row into
   * @param initialValues
   *            this map contains the initial column values for the row. The
   *            keys should be the column names and the values the column values
   * @return the row ID of the newly inserted row, or -1 if an error occurred
   */
  public final long insert(String table, ContentValues initialValues) {
    return this.database.insert(table, null, initialValues);
  }

  /**
   * Opens the database file for reading and writing and, if it is writable,
   * enables foreign key constraints.
   */
  public final void open() {
    // Opening fails with an exception if the file is missing, since the open flags do not include
    // create.
    this.database =
        SQLiteDatabase.openDatabase(
            databasePath + databaseName,
            null,
            SQLiteDatabase.OPEN_READWRITE);
    if (!this.database.isReadOnly())
      this
          .database
          .execSQL("PRAGMA foreign_keys=ON;");
  }

  /**
   * Closes database.
   */
  @Override public final synchronized void close() {
    if (this.database != null)
      this.database.close();
    // Closes the directly opened database as well as any database the helper opened itself.
    super.close();
  }

  /**
   * Called when the database is created for the first time.
   */
  @Override
  public final void onCreate(SQLiteDatabase database) {}

  /**
   * Called when the database needs to be upgraded.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
