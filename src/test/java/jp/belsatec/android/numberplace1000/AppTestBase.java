package jp.belsatec.android.numberplace1000;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.belsatec.android.numberplace1000.manager.BoardManager;
import jp.belsatec.android.numberplace1000.manager.FontManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleDatabaseManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleManager;
import jp.belsatec.android.numberplace1000.view.NumberPlaceView;

/**
 * Starts MainActivity as the system launches it and plays its screens as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The surface size a test emits: BoardManager.setSize gives cells of 98 px from 9 px in. */
	static final int SURFACE = 900, CELL = 98, EDGE = 9;

	/** Puzzle 1 of data/puzzle001.txt and its one solution. */
	static final String QUIZ = "017900024800743000000000000700000000030000580095062000209086010000000200080009007";
	/**
	 * Both strings list the 81 cells row by row, index i at column i % 9, row i / 9. A 0 in QUIZ
	 * is an empty cell.
	 */
	static final String SOLUTION = "617958324852743169943621875728135946136497582495862731279586413561374298384219657";
	/**
	 * The background BoardManager paints behind a digit that clashes.
	 */
	static final int BACK_COLOR_ERROR = 0xFFFFBC9F;

	/** The colour BoardManager paints inside the cell at column x, row y. */
	static int cellColor(BoardManager board, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(SURFACE, SURFACE, Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(bitmap));
		// This point is 10 px past the cell's top-left corner. For (1, 0) that is pixel (9 + 98 +
		// 10, 9 + 10) = (117, 19).
		return bitmap.getPixel(EDGE + x * CELL + 10, EDGE + y * CELL + 10);
	}

	ActivityController<MainActivity> controller;
	MainActivity activity;

	/** The managers are singletons: one kept from an earlier test holds a closed database. */
	@Before
	public void forgetManagers() {
		// These names must match each manager's private static field. A rename there fails only at
		// run time.
		ReflectionHelpers.setStaticField(PuzzleDatabaseManager.class, "mPuzzleDatabaseManager", null);
		ReflectionHelpers.setStaticField(PuzzleManager.class, "mPuzzleManager", null);
		ReflectionHelpers.setStaticField(FontManager.class, "mFontManager", null);
	}

	void launch() {
		// setup() runs create, start and resume, so the menu fragment is already shown.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	void idle() {
		// Runs posted main-thread work, such as fragment transactions a click commits, before the
		// test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the game's timer run for about a second of real time. */
	void waitSecond() throws InterruptedException {
		// 100 ms over a second leaves margin, so the shown time has moved on by a whole second.
		Thread.sleep(1100);
		idle();
	}

	/** A configuration change, such as a rotation: the activity is built anew from its saved state. */
	void recreate() {
		controller.recreate();
		// After recreate the controller holds a new activity, so the field must be read again.
		activity = controller.get();
		idle();
	}

	Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	<T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	String text(View v) {
		return ((TextView) v).getText().toString();
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	void back() {
		activity.onBackPressed();
		idle();
	}

	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	void answerYes() {
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	void answerNo() {
		answer(AlertDialog.BUTTON_NEGATIVE);
	}

	GridView openList() {
		click(R.id.btnGameSelect);
		return view(R.id.list_games);
	}

	/** Taps cell n of the list, then emits the surface callback that the system would make. */
	NumberPlaceView pick(int n) {
		GridView grid = view(R.id.list_games);
		// Position and id are both n, as the adapter's item id is its position.
		grid.performItemClick(grid.getChildAt(n), n, n);
		idle();
		NumberPlaceView board = view(R.id.draw1);
		shadowOf(board).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, SURFACE, SURFACE);
		return board;
	}

	NumberPlaceView openGame(int n) {
		openList();
		return pick(n);
	}

	BoardManager boardManager() {
		// shown() must be the game fragment, which keeps its BoardManager in mBoardManager.
		return ReflectionHelpers.getField(shown(), "mBoardManager");
	}

	/** A finger's tap on the board's cell at column x, row y. */
	void tap(int x, int y) {
		View board = view(R.id.draw1);
		// This is the cell's centre. For (2, 1) it is (9 + 196 + 49, 9 + 98 + 49) = (254, 156).
		float px = EDGE + x * CELL + CELL / 2, py = EDGE + y * CELL + CELL / 2;
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		// DOWN then UP at the same point 50 ms later, so the view sees one tap.
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
		idle();
	}

	String time() {
		return text(view(R.id.tvElapsedTime));
	}

	static PuzzleDatabaseManager database() {
		return PuzzleDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
	}

	static void save(int gameNo, boolean solved, int elapsedTime) {
		PuzzleDatabaseManager.GameStateInfo info = new PuzzleDatabaseManager.GameStateInfo();
		info.gameNo = gameNo;
		info.solved = solved;
		info.gameData = QUIZ;
		info.elapsedTime = elapsedTime;
		database().changeData(info);
	}
}
