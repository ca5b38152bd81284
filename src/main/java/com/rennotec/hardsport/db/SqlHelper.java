package com.rennotec.hardsport.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennotec.hardsport.ProductList.HardSdk;

/**
 * The app's SQLite database.
 */
public class SqlHelper extends SQLiteOpenHelper {
    private static SqlHelper instance;

    private SqlHelper(Context context) {
        super(context, "hardsport.db", null, 1);
    }

    public static synchronized SqlHelper a() {
        if (instance == null) {
            instance = new SqlHelper(HardSdk.a().w());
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
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
