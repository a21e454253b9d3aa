/*
 * Drives the game screen through AppTestBase's helpers: each test launches MainActivity, opens a
 * puzzle from the list, presses keys and taps cells, then reads the result from the BoardManager,
 * the key colours and the timer label. A key is chosen first and a tapped cell takes its digit, so
 * enterSolution selects one digit and fills every empty cell whose solution is that digit. Timer
 * checks sleep in real time through waitSecond, and rotation checks rebuild the activity with
 * recreate.
 */
package jp.belsatec.android.numberplace1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.belsatec.android.numberplace1000.fragment.GameSelectFragment;
import jp.belsatec.android.numberplace1000.manager.BoardManager;

/** Jobs 6 to 12: the game screen, reached from MainActivity through the game list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest extends AppTestBase {

	/**
	 * Indexed by digit: position 0 is the clear key, so KEYS[d] is the key for digit d from 1 to
	 * 9.
	 */
	static final int[] KEYS = { R.id.btnClr, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
			R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };

	/**
	 * The text colour of a key; the tests expect black while a digit is incomplete and green once
	 * it is complete.
	 */
	int keyColor(int digit) {
		return ((Button) view(KEYS[digit])).getCurrentTextColor();
	}

	/**
	 * The fill colour of a GradientDrawable, so a key's current background can be compared with
	 * the selected and unselected drawables.
	 */
	static int color(Drawable shape) {
		return ((GradientDrawable) shape).getColor().getDefaultColor();
	}

	/** Enters the solution's digit into every empty cell. */
	void enterSolution(int digit) {
		click(KEYS[digit]);
		for (int i = 0; i < 81; i++) {
			// Example: for digit 6, index 0 has quiz '0' and solution '6', so cell (0, 0) is
			// tapped; i % 9 is the column and i / 9 the row.
			if (QUIZ.charAt(i) == '0' && SOLUTION.charAt(i) - '0' == digit) {
				tap(i % 9, i / 9);
			}
		}
	}

	@Test
	public void digitsGoIntoEmptyCellsAndClashesShow() {
		launch();
		openGame(0);
		BoardManager board = boardManager();
		click(R.id.btn5);
		assertEquals(color(activity.getDrawable(R.drawable.button_targeted_indicator)), color(view(R.id.btn5).getBackground()));
		assertEquals(color(activity.getDrawable(R.drawable.button_indicator)), color(view(R.id.btn1).getBackground()));

		// With 5 selected, a tap writes 5 into the empty corner cell, and a second tap on it takes
		// the 5 away again.
		tap(0, 0);
		assertEquals(5, board.getNum(0, 0));
		tap(0, 0);
		assertEquals(0, board.getNum(0, 0));
		// (1, 0) is a clue of 1, so a tap with 5 selected leaves it unchanged.
		tap(1, 0);
		assertEquals(1, board.getNum(1, 0));

		// The 1 clashes with the clue at (1, 0) in the same row, so the cell is painted in the
		// error colour.
		click(R.id.btn1);
		tap(0, 0);
		assertEquals(BACK_COLOR_ERROR, cellColor(board, 0, 0));

		assertEquals(Color.BLACK, keyColor(8));
		enterSolution(8);
		assertEquals(Color.GREEN, keyColor(8));
	}

	@Test
	public void clearEmptiesTheSelectedCell() {
		launch();
		openGame(0);
		// No key has been pressed here, yet the test expects the tap to enter 1.
		tap(0, 0);
		assertEquals(1, boardManager().getNum(0, 0));
		click(R.id.btnClr);
		assertEquals(0, boardManager().getNum(0, 0));
	}

	@Test
	public void undoGivesBackThePreviousValue() {
		launch();
		openGame(0);
		BoardManager board = boardManager();
		click(R.id.btn3);
		tap(0, 0);
		click(R.id.btn4);
		tap(0, 0);
		// Undo steps back one entry at a time: 4 gives way to 3, then 3 to empty, and a further
		// undo with nothing left leaves the board data as it was.
		click(R.id.btnUndo);
		assertEquals(3, board.getNum(0, 0));
		click(R.id.btnUndo);
		assertEquals(0, board.getNum(0, 0));
		String before = board.getGameData();
		click(R.id.btnUndo);
		assertEquals(before, board.getGameData());
	}

	@Test
	public void resetAsksThenClearsEntriesAndTime() throws Exception {
		launch();
		openGame(0);
		BoardManager board = boardManager();
		tap(0, 0);
		waitSecond();
		assertNotEquals("00:00", time());

		// Check asks before resetting and stays disabled while the question is open; No keeps the
		// entry and enables it again.
		click(R.id.btnCheck);
		assertFalse(view(R.id.btnCheck).isEnabled());
		answerNo();
		assertEquals(1, board.getNum(0, 0));
		assertTrue(view(R.id.btnCheck).isEnabled());

		click(R.id.btnCheck);
		answerYes();
		// A short real wait before idling gives the reset time to settle before the board and the
		// timer are read.
		Thread.sleep(300);
		idle();
		// After the reset every character of the saved data is '0', the same length as QUIZ: 81
		// zeros.
		assertEquals(QUIZ.replaceAll(".", "0"), board.getGameData());
		assertEquals("00:00", time());
		assertTrue(view(R.id.btnCheck).isEnabled());

		// the timer that ran before the reset is gone too: nothing counts while paused
		controller.pause();
		idle();
		waitSecond();
		assertEquals("00:00", time());

		// the question outlives a rotation, and its Yes still resets this game
		controller.resume();
		tap(0, 0);
		click(R.id.btnCheck);
		recreate();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		answerYes();
		// boardManager() is read again because recreate builds a new fragment with its own board.
		assertEquals(0, boardManager().getNum(0, 0));
		assertTrue(view(R.id.btnCheck).isEnabled());
	}

	@Test
	public void timerRunsAndStopsWhilePaused() throws Exception {
		launch();
		openGame(0);
		assertEquals("00:00", time());
		waitSecond();
		assertTrue(time().matches("\\d\\d:\\d\\d") && !time().equals("00:00"));

		controller.pause();
		idle();
		String paused = time();
		waitSecond();
		assertEquals(paused, time());

		controller.resume();
		waitSecond();
		// Equal-length mm:ss strings compare in time order, so a later time compares greater.
		assertTrue(time().compareTo(paused) > 0);
	}

	@Test
	public void leavingAGameKeepsItsEntriesAndTime() throws Exception {
		launch();
		openGame(0);
		click(R.id.btn6);
		tap(0, 0);
		waitSecond();
		back();
		String listed = text(((GridView) view(R.id.list_games)).getChildAt(0));
		// Back saves the game: the list shows it in progress with under ten seconds elapsed.
		assertTrue(listed.startsWith("#1\nIn progress 00:0"));

		pick(0);
		assertEquals(6, boardManager().getNum(0, 0));
		// The reopened game's timer matches the time the list stored, so it resumes from the saved
		// value rather than from zero.
		assertTrue(listed.contains(" " + time() + "\n"));
	}

	@Test
	public void solvingStopsTheTimerAndMarksTheGameSolved() throws Exception {
		launch();
		openGame(0);
		for (int digit = 1; digit <= 9; digit++) {
			enterSolution(digit);
		}
		// Filling all nine digits solves the puzzle; the congratulations dialog opens and the
		// timer stops, so a second later the label is unchanged.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		String time = time();
		waitSecond();
		assertEquals(time, time());

		recreate(); // the congratulations outlive a rotation
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		answerYes();
		assertTrue(shown() instanceof GameSelectFragment);
		assertTrue(text(((GridView) view(R.id.list_games)).getChildAt(0)).startsWith("#1\nSolved " + time));

		// A solved game reopens with its full solution, a frozen timer and every key green.
		pick(0);
		for (int i = 0; i < 81; i++) {
			assertEquals(SOLUTION.charAt(i) - '0', boardManager().getNum(i % 9, i / 9));
		}
		waitSecond();
		assertEquals(time, time());
		for (int digit = 1; digit <= 9; digit++) {
			assertEquals(Color.GREEN, keyColor(digit));
		}
	}
}
