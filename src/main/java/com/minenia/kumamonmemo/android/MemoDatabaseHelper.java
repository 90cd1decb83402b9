/*
 * Opens memo.db at schema version 2 through SQLiteOpenHelper, which calls onCreate for a new
 * database and onUpgrade when it finds an older version. One instance is kept per process, built
 * on the application context so that no activity is held.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MemoDatabaseHelper extends SQLiteOpenHelper {
    private static MemoDatabaseHelper instance;

    static MemoDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new MemoDatabaseHelper(context.getApplicationContext());
        return instance;
    }

    private MemoDatabaseHelper(Context context) {
        super(context, "memo.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        // Queries must use these column names exactly as written, thumnbail included.
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ")
                .append("memo_table")
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("chip_id").append(" INTEGER DEFAULT 0,")
                .append("create_date").append(" INTEGER DEFAULT 0,")
                .append("up_date").append(" INTEGER DEFAULT 0,")
                .append("text_string").append(" TEXT,")
                .append("thumnbail").append(" BLOB,")
                .append("image_path").append(" TEXT,")
                .append("sync_flag").append(" INTEGER DEFAULT 0)");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled, and other version pairs change nothing; sync_flag
        // is the column version 1 lacks, and existing rows get 0 from its default.
        if (oldVersion == 1 && newVersion == 2) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ")
                    .append("memo_table")
                    .append(" ADD COLUMN ")
                    .append("sync_flag")
                    .append(" INTEGER DEFAULT 0");
            db.execSQL(stringBuilder.toString());
        }
    }


}
