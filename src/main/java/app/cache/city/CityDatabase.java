/*
 * Keeps City rows in the SQLite table "city", using one shared instance and one shared connection
 * from CityDbHelper. Each public data method gets the connection through openDatabase() and gives
 * it back through close() in a finally block. The AtomicInteger counts calls still in progress, so
 * the connection closes only when that count drops to zero. toContentValues turns a City into
 * column values for saveCities and saveLocationCity, and getAllCities turns rows back into City
 * objects. SQL failures are printed and become false, an empty list or a plain return, not
 * exceptions.
 */
package app.cache.city;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.weather.entity.City;
import com.lb.library.ApplicationHolder;
import com.lb.library.IoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CityDatabase {

    private final CityDbHelper dbHelper;
    private static CityDatabase instance;
    /**
     * Counts openDatabase() calls not yet matched by close(); while it is above zero, the
     * connection in database is reused.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    private CityDatabase() {
        dbHelper = new CityDbHelper(ApplicationHolder.getInstance().getApplication());
    }

    /**
     * Leaves out _sort, which saveCities sets from list position, so a row that saveLocationCity
     * inserts has no _sort value. Booleans are stored as 1 or 0.
     */
    private ContentValues toContentValues(City city) {
        ContentValues values = new ContentValues();
        values.put("_key", city.getCityKey());
        values.put("_city", city.getLocalizedCityName());
        values.put("_parent_city", city.getLocalParentCityName());
        values.put("_area", city.getLocalizedAreaName());
        values.put("_country", city.getLocalizedCountryName());
        values.put("_country_id", city.getCountryId());
        values.put("_location", city.isLocation() ? 1 : 0);
        values.put("_latitude", city.getLatitude());
        values.put("_longitude", city.getLongitude());
        return values;
    }

    /**
     * Creates the instance on first use, checking again under the class lock so two threads do not
     * both create one.
     */
    public static CityDatabase getInstance() {
        if (instance == null) {
            synchronized (CityDatabase.class) {
                if (instance == null) {
                    instance = new CityDatabase();
                }
            }
        }
        return instance;
    }

    // Reference-counted: the database is closed when the last user releases it.
    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            IoUtils.close(null, database);
        }
    }

    /**
     * Deletes by the unique _key. Returns true only if a row was removed, and false if no key
     * matched or SQL failed.
     */
    public boolean deleteCity(City city) {
        try {
            return openDatabase().delete("city", "_key = ?", new String[]{city.getCityKey()}) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            close();
        }
    }

    // Opens the database on the first call; each call must be paired with close().
    public synchronized SQLiteDatabase openDatabase() {
        // Only the call that takes the count from 0 to 1 opens the writable database; later calls
        // share that same object.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public List<City> getAllCities() {
        List<City> cities = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back in _sort order, which is the list order last passed to saveCities.
            cursor = openDatabase().rawQuery("SELECT * FROM city ORDER BY [_sort] ASC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    City city = new City();
                    city.setCityKey(cursor.getString(cursor.getColumnIndex("_key")));
                    city.setLocalizedCityName(cursor.getString(cursor.getColumnIndex("_city")));
                    String parentCity = cursor.getString(cursor.getColumnIndex("_parent_city"));
                    // Uses the _parent_name column when _parent_city is null or empty, so rows
                    // that only have _parent_name still get a parent name.
                    if (TextUtils.isEmpty(parentCity)) {
                        parentCity = cursor.getString(cursor.getColumnIndex("_parent_name"));
                    }
                    city.setLocalParentCityName(parentCity);
                    city.setLocalizedAreaName(cursor.getString(cursor.getColumnIndex("_area")));
                    city.setLocalizedCountryName(cursor.getString(cursor.getColumnIndex("_country")));
                    city.setCountryId(cursor.getString(cursor.getColumnIndex("_country_id")));
                    city.setLocation(cursor.getInt(cursor.getColumnIndex("_location")) == 1);
                    city.setLatitude(cursor.getDouble(cursor.getColumnIndex("_latitude")));
                    city.setLongitude(cursor.getDouble(cursor.getColumnIndex("_longitude")));
                    cities.add(city);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(cursor);
            close();
        }
        return cities;
    }

    /**
     * Null or empty input returns before the database is opened, so the open count stays the same.
     */
    public void saveCities(List<City> cities) {
        if (cities == null || cities.size() == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // All inserts run in one transaction. If any insert throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back every row.
            db.beginTransaction();
            ContentValues cv;
            City city;
            for (int i = 0; i < cities.size(); i++) {
                city = cities.get(i);
                cv = toContentValues(city);

                // The list index becomes the sort key; for example, the third city gets 2.
                cv.put("_sort", i);
                // When a row with the same _key already exists, it is replaced (including its
                // _sort) instead of hitting the UNIQUE constraint.
                db.insertWithOnConflict("city", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            close();
        }
    }

    public boolean saveLocationCity(City city) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();

            ContentValues cv = toContentValues(city);

            // If any row is flagged _location = 1, every such row is overwritten with this city;
            // otherwise a new row is inserted.
            cursor = db.query("city", null, "_location = ?", new String[]{String.valueOf(1)}, null, null, null);
            long result = cursor != null && cursor.getCount() > 0 ?
                    db.update("city", cv, "_location = ?", new String[]{String.valueOf(1)}) :
                    db.insert("city", null, cv);
            // update returns the number of rows changed and insert returns the new row id, or -1
            // on failure, so either way the result is true only if a row was written.
            return result > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
            IoUtils.close(cursor);
        }
        return false;
    }

}
