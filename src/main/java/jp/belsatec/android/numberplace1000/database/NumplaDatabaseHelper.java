/*
 * Opens the SQLite file numpla_quiz.db at schema version 1. On first creation it builds ten tables
 * of the same shape, one for each index 0 to 9, named by PuzzleDatabaseManager.getTableName. Each
 * row is keyed by game number and holds the cursor position, a solved flag, the elapsed time, the
 * last date and the board text.
 */
package jp.belsatec.android.numberplace1000.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.belsatec.android.numberplace1000.manager.PuzzleDatabaseManager;

public class NumplaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls onUpgrade when the stored file has a lower version than this value.
     */
    private static final int CURRENT_VERSION = 1;

    private static final String DATABASE_NAME = "numpla_quiz.db";

    public NumplaDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All ten tables are created in one onCreate, and the solved column starts at 0 for any
        // row inserted without it.
        for (int i = 0 ; i < 10 ; i++ ) {
            String name = PuzzleDatabaseManager.getTableName(i);
            db.execSQL("create table " + name + " ("
                    + "game_no  integer primary key  not null,"
                    + "cursor_x integer , "
                    + "cursor_y integer , "
                    + "solved integer default 0 , "
                    + "elapsed_time integer , "
                    + "last_date text , "
                    + "game_data text )");
        }
    }

    /**
     * With this empty, raising CURRENT_VERSION keeps the old tables unchanged, so any schema
     * change needs migration code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
