/*
 * Opens city.db at schema version 4 and creates the city table on a fresh install. On upgrade, it
 * runs every step whose threshold is at or above oldVersion, so a version 1 database gets all the
 * additions in its branch. The ThemeType checks choose between two branches, which add the same
 * columns but at different version steps.
 */
package app.cache.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.weather.utils.ThemeType;

public class CityDbHelper extends SQLiteOpenHelper {

    public CityDbHelper(Context context) {
        super(context, "city.db", null, 4);
    }

    private void createTable(SQLiteDatabase db) {
        // _latitude and _longitude are TEXT with default 0, and CityDatabase reads them with
        // getDouble. The UNIQUE _key is what saveCities' replace-on-conflict insert relies on.
        db.execSQL("CREATE TABLE IF NOT EXISTS city ( _id INTEGER PRIMARY KEY AUTOINCREMENT, _sort INTEGER, _key TEXT UNIQUE NOT NULL, _city TEXT, _parent_city TEXT, _parent_name TEXT, _area TEXT, _country TEXT, _country_id TEXT, _location INTEGER, _latitude TEXT DEFAULT 0, _longitude TEXT DEFAULT 0)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, starting from version 2, this branch adds _latitude, _longitude,
        // _country_id and _parent_city, and the other branch adds only _country_id and
        // _parent_name.
        if (ThemeType.isTypeZero() || ThemeType.isTypeThree() || ThemeType.isTypeFour()) {
            if (oldVersion <= 1) {
                db.execSQL("ALTER TABLE city ADD _parent_name TEXT");
            }
            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE city ADD _latitude TEXT DEFAULT 0");
                db.execSQL("ALTER TABLE city ADD _longitude TEXT DEFAULT 0");
            }
            if (oldVersion <= 3) {
                db.execSQL("ALTER TABLE city ADD COLUMN _country_id TEXT");
                db.execSQL("ALTER TABLE city ADD COLUMN _parent_city TEXT");
            }
        } else {
            if (oldVersion <= 1) {
                db.execSQL("ALTER TABLE city ADD COLUMN _latitude TEXT DEFAULT 0");
                db.execSQL("ALTER TABLE city ADD COLUMN _longitude TEXT DEFAULT 0");
                db.execSQL("ALTER TABLE city ADD COLUMN _parent_city TEXT");

            }
            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE city ADD COLUMN _country_id TEXT");
            }
            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE city ADD COLUMN _parent_name TEXT");
            }
        }
    }

}
