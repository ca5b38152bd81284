/*
 * Maps entity classes onto tables by reflection. onCreate derives each table's columns from a
 * class's non-static fields, replace writes objects by turning every field into text or JSON, and
 * query rebuilds objects through Gson using each field's type. The public save and get methods
 * only choose a table, its key fields and a where clause. One helper is shared through
 * getInstance, whose context comes from HardSdk, so the SDK has to be initialised first; after
 * closeDb, the next getInstance opens a new helper.
 */
package com.rennotec.hardsport.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ProductNeed.entity.ExerciseDetailData;
import com.rennotec.hardsport.ProductNeed.entity.HeartRateModel;
import com.rennotec.hardsport.ProductNeed.entity.SleepModel;
import com.rennotec.hardsport.ProductNeed.entity.StepInfos;
import com.rennotec.hardsport.entity.BloodOxygen;
import com.rennotec.hardsport.entity.BloodPressure;
import com.rennotec.hardsport.entity.ExerciseData;
import com.rennotec.hardsport.entity.GPSData;
import com.rennotec.hardsport.entity.TempModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's SQLite database. Each stored entity has a table of its own, named after it, with a
 * column for each of its fields (lists and maps as JSON); body and wrist temperatures are two
 * tables of TempModel, and SleepRaw keeps the band's raw sleep records of each day.
 */
public class SqlHelper extends SQLiteOpenHelper {
    /**
     * Set lazily by getInstance and cleared by closeDb; both methods are synchronized on the
     * class.
     */
    private static SqlHelper instance;
    private static final Gson GSON = new Gson();
    public static final String BODY_TEMP = "BodyTemp";
    public static final String WRIST_TEMP = "WristTemp";
    /**
     * Pairs a table name with its entity class. One class can back several tables, as TempModel
     * does, so replace and query always take the table name as a separate argument.
     */
    private static final Object[][] TABLES = {
            {StepInfos.class.getSimpleName(), StepInfos.class},
            {SleepModel.class.getSimpleName(), SleepModel.class},
            {HeartRateModel.class.getSimpleName(), HeartRateModel.class},
            {BloodPressure.class.getSimpleName(), BloodPressure.class},
            {BloodOxygen.class.getSimpleName(), BloodOxygen.class},
            {ExerciseData.class.getSimpleName(), ExerciseData.class},
            {ExerciseDetailData.class.getSimpleName(), ExerciseDetailData.class},
            {GPSData.class.getSimpleName(), GPSData.class},
            {BODY_TEMP, TempModel.class},
            {WRIST_TEMP, TempModel.class},
    };

    private SqlHelper(Context context) {
        // Version 1; onCreate runs only when hardsport.db does not exist yet.
        super(context, "hardsport.db", null, 1);
    }

    public static synchronized SqlHelper getInstance() {
        if (instance == null) {
            instance = new SqlHelper(HardSdk.getInstance().getContext());
        }
        return instance;
    }

    public static synchronized void closeDb() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Object[] table : TABLES) {
            // _id orders the rows that query returns. For example, BloodOxygen gives CREATE TABLE
            // BloodOxygen (_id INTEGER PRIMARY KEY, account TEXT, testMomentTime TEXT, oxygen
            // INTEGER), with the columns in whatever order getDeclaredFields returns them.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table[0] + " (_id INTEGER PRIMARY KEY");
            for (Field field : fields((Class<?>) table[1])) {
                Class<?> type = field.getType();
                // int and long map to INTEGER, float and double to REAL, and everything else,
                // including String, Map and List, to TEXT.
                sql.append(", ").append(field.getName()).append(type == int.class || type == long.class ? " INTEGER"
                        : type == float.class || type == double.class ? " REAL" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
        // Keeps one row per date; the primary key is what lets saveSleepRaw replace a day's row.
        db.execSQL("CREATE TABLE SleepRaw (date TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Takes only fields the class declares itself, not inherited ones, and leaves static
        // constants out so they get no column.
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Stores each row in place of the stored ones with the same values of the key fields. */
    private void replace(String table, List<?> rows, String... keys) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list, so an exception thrown part way rolls back every
        // row of the call.
        db.beginTransaction();
        try {
            for (Object row : rows) {
                ContentValues values = new ContentValues();
                for (Field field : fields(row.getClass())) {
                    Object value = field.get(row);
                    // The value is always put as a String. Numbers go through toString, so 8000 is
                    // stored as "8000" and the column's INTEGER affinity turns it back into a
                    // number; maps, lists and other objects become JSON.
                    values.put(field.getName(), value == null ? null
                            : value instanceof Number || value instanceof String ? value.toString() : GSON.toJson(value));
                }
                // Key values are read from the values just built, so they match the exact text
                // that gets stored.
                String[] args = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    args[i] = values.getAsString(keys[i]);
                }
                // Keys account and dates produce the where clause "account=? AND dates=?".
                // Deleting before inserting keeps one row per key, and the new row gets a higher
                // _id.
                db.delete(table, String.join("=? AND ", keys) + "=?", args);
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
    }

    private <T> List<T> query(String table, Class<T> type, String where, String... args) {
        List<T> rows = new ArrayList<>();
        // Ordered by _id, so rows come back in insertion order, and a replaced row sorts after
        // older ones.
        try (Cursor cursor = getReadableDatabase().query(table, null, where, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    // Every column is read as text; getColumnIndexOrThrow throws when a field has
                    // no column.
                    String text = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                    // A NULL column leaves the field at its default value: null, 0 or 0.0.
                    if (text != null) {
                        // Gson parses text back by the field's declared type, so "8000" becomes an
                        // int. JSON becomes maps and lists with their generic element types.
                        field.set(row, field.getType() == String.class ? text : GSON.fromJson(text, field.getGenericType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private <T> T find(String table, Class<T> type, String where, String... args) {
        List<T> rows = query(table, type, where, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void saveStepInfos(StepInfos stepInfos) {
        // Keeps one row per account and day; a second save for the same day replaces the first.
        replace("StepInfos", Collections.singletonList(stepInfos), "account", "dates");
    }

    /** The stored steps of the account's day, or new ones. */
    public StepInfos getStepInfos(String account, String date) {
        StepInfos stepInfos = find("StepInfos", StepInfos.class, "account=? AND dates=?", account, date);
        // A new StepInfos has null account and dates and every count at zero.
        return stepInfos == null ? new StepInfos() : stepInfos;
    }

    public void saveSleepModels(List<SleepModel> sleepModels) {
        replace("SleepModel", sleepModels, "account", "date");
    }

    public void saveHeartRates(List<HeartRateModel> heartRates) {
        // Readings are keyed by the moment they were taken, so syncing the same readings twice
        // still leaves one row each.
        replace("HeartRateModel", heartRates, "account", "testMomentTime");
    }

    public void saveBloodPressures(List<BloodPressure> bloodPressures) {
        replace("BloodPressure", bloodPressures, "account", "testMomentTime");
    }

    public void saveBloodOxygens(List<BloodOxygen> bloodOxygens) {
        replace("BloodOxygen", bloodOxygens, "account", "testMomentTime");
    }

    /** Saves body temperatures. */
    public void saveBodyTemps(List<TempModel> temps) {
        // Uses the same class as wrist temperatures; only the table name keeps the two apart.
        replace(BODY_TEMP, temps, "account", "testMomentTime");
    }

    /** Saves wrist temperatures. */
    public void saveWristTemps(List<TempModel> temps) {
        replace(WRIST_TEMP, temps, "account", "testMomentTime");
    }

    public void saveExerciseData(ExerciseData exerciseData) {
        replace("ExerciseData", Collections.singletonList(exerciseData), "account", "date");
    }

    public void saveExerciseDetail(ExerciseDetailData detailData) {
        // Detail and summary share the key of account and date, so getExerciseDetail finds the
        // detail for a getExerciseData result by its date.
        replace("ExerciseDetailData", Collections.singletonList(detailData), "account", "date");
    }

    /** The account's exercise that started at date, or null. */
    public ExerciseData getExerciseData(String account, String date) {
        return find("ExerciseData", ExerciseData.class, "account=? AND date=?", account, date);
    }

    /** The detail of the account's exercise that started at date, or null. */
    public ExerciseDetailData getExerciseDetail(String account, String date) {
        return find("ExerciseDetailData", ExerciseDetailData.class, "account=? AND date=?", account, date);
    }

    /** The phone's GPS points recorded from start to end. */
    public List<GPSData> getGpsData(String start, String end) {
        // Both bounds are inclusive and compared as text, so start and end must use the same
        // format as GPSData.time for the order to hold.
        return query("GPSData", GPSData.class, "time>=? AND time<=?", start, end);
    }

    /** Keeps the band's raw sleep records of a day. */
    public static void saveSleepRaw(String date, String data) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("data", data);
        // Needs no delete step, because CONFLICT_REPLACE on the date primary key drops that day's
        // old row.
        getInstance().getWritableDatabase().insertWithOnConflict("SleepRaw", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The band's raw sleep records of a day, "" when there are none. */
    public static String getSleepRaw(String date) {
        try (Cursor cursor = getInstance().getReadableDatabase().query("SleepRaw", new String[]{"data"}, "date=?",
                new String[]{date}, null, null, null)) {
            // Returns null if the day's data was saved as null.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
