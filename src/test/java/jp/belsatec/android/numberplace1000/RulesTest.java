/*
 * Checks BoardManager, the database manager and the puzzle list directly, without the activity.
 * newBoard loads puzzle 1 and sizes it to the test surface so cellColor can sample a cell's
 * painted background, and put places a digit by setting the cursor first and then the key. The
 * database tests write through save and count raw rows with NumplaDatabaseHelper.
 */
package jp.belsatec.android.numberplace1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.belsatec.android.numberplace1000.database.NumplaDatabaseHelper;
import jp.belsatec.android.numberplace1000.manager.BoardManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleDatabaseManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleManager;

/** The rules the jobs rest on: the board's clash and completion rules, saved games, the puzzle file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest extends AppTestBase {

	/**
	 * The background of an ordinary entered cell, compared against BACK_COLOR_ERROR for a clash.
	 */
	static final int BACK_COLOR = 0xFFCFBC9F;

	Context context = RuntimeEnvironment.getApplication();

	BoardManager newBoard() {
		BoardManager board = new BoardManager(context);
		board.setQuizStr(0, QUIZ, false);
		// The size must be SURFACE, since cellColor samples at the geometry AppTestBase derives
		// from it.
		board.setSize(SURFACE, SURFACE);
		return board;
	}

	static void put(BoardManager board, int x, int y, int num) {
		board.setCursor(x, y);
		board.setKey(num);
	}

	@Test
	public void clashesInRowColumnAndBoxAreErrors() {
		BoardManager board = newBoard();
		put(board, 0, 0, 6);
		assertEquals(BACK_COLOR, cellColor(board, 0, 0));
		put(board, 0, 0, 1); // 1 stands at (1, 0): the same row
		assertEquals(BACK_COLOR_ERROR, cellColor(board, 0, 0));
		put(board, 0, 0, 8); // 8 stands at (0, 1): the same column
		assertEquals(BACK_COLOR_ERROR, cellColor(board, 0, 0));
		// Setting 0 empties (0, 0) again before the box case is checked in another cell.
		put(board, 0, 0, 0);
		put(board, 4, 0, 3); // 3 stands at (5, 1): the same box only
		assertEquals(BACK_COLOR_ERROR, cellColor(board, 4, 0));
	}

	@Test
	public void aDigitIsCompleteOnlyNineTimesWithoutClash() {
		BoardManager board = newBoard();
		for (int i = 0; i < 81; i++) {
			// checkNumComp stays false until the last missing 8 is placed; one more 8 at (0, 0)
			// makes ten with a clash, and the digit is no longer complete.
			if (QUIZ.charAt(i) == '0' && SOLUTION.charAt(i) == '8') {
				assertFalse(board.checkNumComp(8));
				put(board, i % 9, i / 9, 8);
			}
		}
		assertTrue(board.checkNumComp(8));
		put(board, 0, 0, 8);
		assertFalse(board.checkNumComp(8));
	}

	@Test
	public void resetClearsEntriesAndCountsDigitsAnew() {
		BoardManager board = newBoard();
		put(board, 7, 2, 7); // with the four 7 clues, counting them twice would make nine
		board.reset();
		assertEquals(0, board.getNum(7, 2));
		// (2, 0) is a clue of 7 and survives the reset.
		assertEquals(7, board.getNum(2, 0));
		assertFalse(board.checkNumComp(7));
	}

	@Test
	public void savedEntriesComeBackButNeverOverClues() {
		BoardManager board = newBoard();
		put(board, 0, 0, 6);
		put(board, 8, 8, 7);
		String saved = board.getGameData();
		// Clues are saved as '0': only entries appear in the game data.
		assertEquals('0', saved.charAt(1));

		BoardManager again = newBoard();
		// A 9 written over the clue at (1, 0) is ignored on restore, while the entries at (0, 0)
		// and (8, 8) come back.
		again.setGameData(saved.substring(0, 1) + "9" + saved.substring(2));
		assertEquals(6, again.getNum(0, 0));
		assertEquals(1, again.getNum(1, 0));
		assertEquals(7, again.getNum(8, 8));
	}

	@Test
	public void pointsOffTheBoardAreNoCell() {
		BoardManager board = newBoard();
		// One pixel left of the board maps to -1; the last pixel of cell 8 is 9 + 9 * 98 - 1 =
		// 890, and the next one, 891, is off the board.
		assertEquals(-1, board.pointToCursorX(EDGE - 1));
		assertEquals(0, board.pointToCursorX(EDGE));
		assertEquals(8, board.pointToCursorY(EDGE + 9 * CELL - 1));
		assertEquals(-1, board.pointToCursorY(EDGE + 9 * CELL));
	}

	/**
	 * Counts the raw rows for one game in one table through a fresh helper, apart from the
	 * manager's lookup.
	 */
	int rows(String table, int gameNo) {
		SQLiteDatabase db = new NumplaDatabaseHelper(context).getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from " + table + " where game_no = ?", new String[] { "" + gameNo });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void aSavedGameIsInsertedOnceThenUpdated() {
		assertNull(database().getGameData(7));
		save(7, false, 1000);
		save(7, true, 2000);
		// Two saves of game 7 leave one row, and it holds the second save's values.
		assertEquals(1, rows("numpla_quiz_table01", 7));
		assertTrue(database().getGameData(7).solved);
		assertEquals(2000, database().getGameData(7).elapsedTime);
		assertEquals(QUIZ, database().getGameData(7).gameData);
	}

	@Test
	public void eachThousandGamesHaveTheirOwnTable() {
		// Game 1234 is stored in the second table, not the first, and reading game 234 does not
		// find it.
		save(1234, false, 0);
		assertEquals(1, rows("numpla_quiz_table02", 1234));
		assertEquals(0, rows("numpla_quiz_table01", 1234));
		assertEquals(1234, database().getGameData(1234).gameNo);
		assertNull(database().getGameData(234));
	}

	@Test
	public void minUnsolvedIsTheFirstUnsolvedOrOneAfterTheLastSolved() {
		// -1 with no saved games; with 0 and 1 solved it is 2, one after the last solved; once
		// unsolved games 3 and 5 exist, the lower one, 3, wins.
		assertEquals(-1, database().getMinUnsolved());
		save(0, true, 0);
		save(1, true, 0);
		assertEquals(2, database().getMinUnsolved());
		save(5, false, 0);
		save(3, false, 0);
		assertEquals(3, database().getMinUnsolved());
	}

	@Test
	public void everyLineOfThePuzzleFileIsAGame() {
		PuzzleManager puzzles = PuzzleManager.getInstance(context);
		// The file holds 30 games, index 30 returns null, and selecting block 0 keeps the count at
		// 30.
		assertEquals(30, puzzles.getCount());
		assertEquals(QUIZ, puzzles.getGame(0).quiz);
		for (int n = 0; n < puzzles.getCount(); n++) {
			assertTrue(puzzles.getGame(n).quiz.matches("[0-9]{81}"));
		}
		assertNull(puzzles.getGame(30));
		puzzles.setCurrentBlockNumber(0);
		assertEquals(30, puzzles.getCount());
	}
}
