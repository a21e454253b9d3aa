/*
 * Saves and loads each puzzle's game progress in SQLite, one row per game number, in a table
 * chosen by the game number divided by 1000. A single shared instance opens a writable database
 * once and keeps it. changeData writes a row, getGameData reads one back into a GameStateInfo,
 * getMinUnsolved finds the game to resume, and allClear empties the first table. The date format,
 * calendar and column list are built once in the constructor and reused by every call.
 */
package jp.belsatec.android.numberplace1000.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.belsatec.android.numberplace1000.database.NumplaDatabaseHelper;

/**
 * ゲーム状態の保存・取得を行うクラス
 */
public class PuzzleDatabaseManager {

	/**
	 * ゲーム状態クラス
	 */
	public  static class GameStateInfo
	{
		/** ゲーム番号 */
		public int gameNo;

		/** クリアーフラグ true:クリアー */
		public boolean solved;

		/** ゲームデータ*/
		public String gameData;

		/** 最終更新日付 */
		public String lastDate;

		/** カーソル位置X */
		public int cursorX;
		/** カーソル位置Y */
		public int cursorY;

		/** 経過時間 */
		public int elapsedTime;


	};


	/** テーブル名の接頭辞 */
	public static final String TABLE_NAME = "numpla_quiz_table" ;
	public static final String FIELD_GAME_NO = "game_no" ;
	public static final String FIELD_SOLVED = "solved" ;
	public static final String FIELD_GAME_DATA = "game_data" ;
	public static final String FIELD_LAST_DATE = "last_date" ;
	public static final String FIELD_CURSOR_X = "cursor_x" ;
	public static final String FIELD_CURSOR_Y = "cursor_y" ;
	public static final String FIELD_ELAPSED_TIME = "elapsed_time" ;

	private static final boolean LOCAL_LOGV = false;
	public static final String TAG = PuzzleDatabaseManager.class.getSimpleName();

	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private  static  PuzzleDatabaseManager mPuzzleDatabaseManager = null;
	private Context mContext;
	private SQLiteDatabase 	mDb;

	private SimpleDateFormat mSimpleDateFormat;
	private Calendar mCalendar;
	/**
	 * Column projection used by getGameData; their order does not matter, because each column is
	 * looked up by name.
	 */
	private String[] mDbFields;


	/**
	 * インスタンス取得
	 * @param context Context 拡張しているApplicationクラスを指定する
	 * @return
	 */
	public  static PuzzleDatabaseManager getInstance(Context context){
		if(mPuzzleDatabaseManager == null){
			mPuzzleDatabaseManager = new PuzzleDatabaseManager(context);
		}
		return mPuzzleDatabaseManager;
	}

	/**
	 * コンストラクタ
	 */
	private PuzzleDatabaseManager(Context context){
		mContext = context;

		//データべース生成
		NumplaDatabaseHelper helper = new NumplaDatabaseHelper(context) ;
        // データベースがない場合は、SQLiteOpenHelperクラスのonCreateメソッドで作成される
        mDb = helper.getWritableDatabase() ;

        // Formats last_date as year-month-day hours:minutes:seconds, with hours in 24-hour form.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mCalendar = Calendar.getInstance();

        mDbFields = new String[]{
        		FIELD_GAME_NO,
        		FIELD_SOLVED,
        		FIELD_GAME_DATA,
        		FIELD_CURSOR_X,
        		FIELD_CURSOR_Y,
        		FIELD_ELAPSED_TIME,
        		FIELD_LAST_DATE
        };
	}

	/**
	 * データベースの情報を変更する（変更する項目のみとは限らない）
	 * @param gamedata ゲームデータ
	 */
	public void changeData(GameStateInfo gamedata){
		// A null argument writes nothing.
		if(gamedata != null){
			// Integer division picks the table: game 1234 gives tableNo 1 and table
			// numpla_quiz_table02, while game 999 gives tableNo 0 and numpla_quiz_table01.
			int tableNo = gamedata.gameNo/1000;
			String tableName = getTableName(tableNo);

			String sql = " SELECT " + FIELD_GAME_NO
					+ " FROM " + tableName
					+ " WHERE " + FIELD_GAME_NO + " = '" + gamedata.gameNo + "'";

			Cursor c = mDb.rawQuery(sql, null) ;
			// Only the row count matters here: zero means no row exists yet for this game, so it
			// is inserted below; otherwise the existing row is updated.
			int altercount = c.getCount();
			c.close();

			ContentValues val = new ContentValues();
			val.put(FIELD_GAME_NO, gamedata.gameNo);
			// The boolean is stored as 1 or 0, and getGameData and getMinUnsolved read it back by
			// comparing with 0 and 1.
			val.put(FIELD_SOLVED, gamedata.solved?1:0);
			val.put(FIELD_GAME_DATA, gamedata.gameData);
			val.put(FIELD_CURSOR_X, gamedata.cursorX);
			val.put(FIELD_CURSOR_Y, gamedata.cursorY);
			val.put(FIELD_ELAPSED_TIME, gamedata.elapsedTime);

			// 現在時刻を最終更新日付にする
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			// The shared calendar is reset to the current time on each call, so the stamp records
			// when this save happened.
			String lastdate = mSimpleDateFormat.format(mCalendar.getTime());
			val.put(FIELD_LAST_DATE, lastdate);

			if(altercount == 0){
				mDb.insert(tableName, null ,val) ;
			}else{
				// Every column in val is rewritten, including game_no with its unchanged value.
				mDb.update(tableName, val, FIELD_GAME_NO +"=" + gamedata.gameNo, null);
			}

			return;
		}
	}

	/**
	 * テーブル名を取得する
	 * @param n
	 * @return
	 */
	public static String getTableName(int n){
		// Table numbers are one-based and zero-padded to two digits: n = 0 gives
		// numpla_quiz_table01, and n = 11 gives numpla_quiz_table12.
		return String.format("%s%02d", TABLE_NAME , n+1);
	}

	/**
	 * 指定したゲーム番号のデータ取得
	 * @param gameno　ゲーム番号
	 * @return ゲームデータがない場合：null
	 */
	public GameStateInfo getGameData(int gameno){
		int tableNo = gameno/1000;
		String tableName = getTableName(tableNo);

		Cursor c = mDb.query(tableName,
				mDbFields,
				FIELD_GAME_NO + " = ?",
				new String[]{ Integer.toString(gameno) }, null, null, null) ;

		// If no row is saved for this game number, the result is null.
		if(c.getCount() <= 0){
			c.close();
			return null;
		}

		//データベースデータをクラスにセット
		GameStateInfo data = new GameStateInfo();
		// Only the first matching row is read.
		c.moveToFirst();

		// gameNo comes from the argument rather than the cursor; the query's condition makes the
		// two equal.
		data.gameNo = gameno;

		data.gameData = c.getString(c.getColumnIndex(FIELD_GAME_DATA));

		// Any nonzero stored value counts as solved.
		data.solved = c.getInt(c.getColumnIndex(FIELD_SOLVED)) != 0;

		data.lastDate = c.getString(c.getColumnIndex(FIELD_LAST_DATE));

		data.cursorX = c.getInt(c.getColumnIndex(FIELD_CURSOR_X));
		data.cursorY = c.getInt(c.getColumnIndex(FIELD_CURSOR_Y));
		data.elapsedTime = c.getInt(c.getColumnIndex(FIELD_ELAPSED_TIME));

		c.close();

		return data;
	}

	/**
	 * 未解決クイズ最小番号取得
	 * @return
	 */
	public int getMinUnsolved(){

		// Only the first table, which holds game numbers 0 to 999, is searched.
		int table = 0;
		String tableName = getTableName(table);

		// Stays -1 when neither query finds a row, as when the table is empty.
		int quizno = -1;

		//未解決が登録されているかチェック
		String sql = " SELECT  " + FIELD_GAME_NO
				+ " FROM " + tableName
				+ " WHERE " + FIELD_SOLVED + " <> 1 ORDER BY " +FIELD_GAME_NO;

		Cursor c = mDb.rawQuery(sql, null) ;
		int count = c.getCount();
		c.moveToFirst();

		if(count > 0){
			// The first row in ascending order holds the smallest unsolved game number.
			quizno = c.getInt(0);
			c.close();
		}else{
			//未解決クイズがない場合は解決済みクイズの最後の番号＋１を返す
			c.close();

			sql = " SELECT  " + FIELD_GAME_NO
					+ " FROM " + tableName
					+ " WHERE " + FIELD_SOLVED + " == 1 ORDER BY " +FIELD_GAME_NO + " DESC " ;

			c = mDb.rawQuery(sql, null) ;
			count = c.getCount();
			c.moveToFirst();
			if(count > 0){
				// Descending order puts the largest solved number first: if games 0 to 4 are all
				// solved and no other rows exist, this returns 5.
				quizno = c.getInt(0) + 1;
			}

			c.close();
		}

		return quizno ;
	}


	/**
	 * すべてのゲームデータを消す
	 */
	public void allClear(){
		String tableName;
		int table = 0;

		tableName = getTableName(table);
		// A null where clause deletes every row, and only in the first table.
		mDb.delete(tableName, null, null);
	}
}
