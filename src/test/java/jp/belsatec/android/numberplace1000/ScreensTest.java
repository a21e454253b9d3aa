/*
 * Walks the screens around the game from a launched MainActivity: the menu's icon ad row, the game
 * list with saved states, the next-game scroll, opening a puzzle, clearing saved data in settings,
 * the about screen and the back stack. Saved games are planted through save before the list opens,
 * and recreate simulates rotations to show that open questions survive them. Private fields of the
 * menu and its loader are read with ReflectionHelpers.
 */
package jp.belsatec.android.numberplace1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.belsatec.android.numberplace1000.fragment.AboutFragment;
import jp.belsatec.android.numberplace1000.fragment.GameFragment;
import jp.belsatec.android.numberplace1000.fragment.GameSelectFragment;
import jp.belsatec.android.numberplace1000.fragment.MainMenuFragment;
import jp.belsatec.android.numberplace1000.fragment.SettingsFragment;
import jp.belsatec.android.numberplace1000.manager.BoardManager;
import jp.maru.mrd.IconLoader;

/** Jobs 2, 3, 4, 5, 13, 14 and 15: the screens around the game, from MainActivity. */
public class ScreensTest extends AppTestBase {

	@Test
	public void iconAdRowLoadsWhileTheMenuIsResumedInJapanOnly() {
		// The default locale is process-wide, so it is saved and restored in finally for the tests
		// that follow.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.JAPAN);
			launch();
			IconLoader<?> loader = ReflectionHelpers.getField(shown(), "mIconLoader");
			List<?> cells = ReflectionHelpers.getField(loader, "mCells");
			// With Japan's locale the menu's loader holds the four icon cells in layout order,
			// refreshes every 60 and is loading while resumed; pausing stops it.
			assertEquals(4, cells.size());
			int[] ids = { R.id.myCell1, R.id.myCell2, R.id.myCell3, R.id.myCell4 };
			for (int i = 0; i < ids.length; i++) {
				assertSame(view(ids[i]), cells.get(i));
			}
			assertEquals(60, (int) ReflectionHelpers.getField(loader, "mRefreshInterval"));
			assertTrue(ReflectionHelpers.<Boolean>getField(loader, "mLoading"));
			controller.pause();
			assertFalse(ReflectionHelpers.<Boolean>getField(loader, "mLoading"));

			// Under the US locale the ad layout is hidden and no loader is made.
			Locale.setDefault(Locale.US);
			launch();
			assertEquals(View.GONE, view(R.id.adLayout).getVisibility());
			assertNull(ReflectionHelpers.getField(shown(), "mIconLoader"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void gameListShowsEveryPuzzleWithItsSavedState() throws Exception {
		launch();
		// Times are in milliseconds: 125000 shows as 02:05 and 61000 as 01:01, and the date line
		// follows the time.
		save(0, false, 125000);
		save(1, true, 61000);
		GridView grid = openList();

		BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("data/puzzle001.txt")));
		int lines = 0;
		while (reader.readLine() != null) {
			lines++;
		}
		assertEquals(30, lines);
		assertEquals(lines, grid.getCount());
		assertEquals(2, grid.getNumColumns());
		String date = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
		assertTrue(text(grid.getChildAt(0)).matches("#1\nIn progress 02:05\n" + date));
		assertTrue(text(grid.getChildAt(1)).matches("#2\nSolved 01:01\n" + date));
		// A game with no saved row shows only its number.
		assertEquals("#3", text(grid.getChildAt(2)));
	}

	@Test
	public void nextGameScrollsToTwoBeforeTheFirstUnsolved() {
		launch();
		// Games 0 to 19 are solved and 20 is not, so the first unsolved is 20 and the list scrolls
		// to 18, two positions before it.
		for (int n = 0; n < 21; n++) {
			save(n, n != 20, 0);
		}
		GridView grid = openList();
		assertEquals(0, grid.getFirstVisiblePosition());
		click(R.id.btnNextGame);
		assertEquals(18, grid.getFirstVisiblePosition());
	}

	@Test
	public void tappingAListCellOpensThatPuzzle() {
		launch();
		openGame(1);
		assertTrue(shown() instanceof GameFragment);
		assertEquals("#2", text(view(R.id.tvGameNumber)));
		assertEquals("00:00", time());
		// Puzzle 2's clues, read cell by cell with i % 9 as the column and i / 9 as the row.
		String quiz = "000000000293000000006901008059000070608020050700300000080002100000000209002607030";
		BoardManager board = boardManager();
		for (int i = 0; i < 81; i++) {
			assertEquals(quiz.charAt(i) - '0', board.getNum(i % 9, i / 9));
		}
		// the clues are fixed, not entries: none is written into the saved game data
		assertEquals(quiz.replaceAll(".", "0"), board.getGameData());
	}

	@Test
	public void clearDataAsksThenDeletesEverySavedGame() {
		launch();
		openGame(0);
		// Two Backs return to the menu, and leaving the game has saved its row.
		back();
		back();
		assertNotNull(database().getGameData(0));

		click(R.id.btnSettings);
		assertTrue(shown() instanceof SettingsFragment);
		view(R.id.btnDataClear).performClick(); // a quick second tap must not add the dialog twice
		click(R.id.btnDataClear);
		// No keeps every saved game.
		answerNo();
		assertNotNull(database().getGameData(0));
		recreate();
		click(R.id.btnDataClear);
		// the question outlives a rotation, and its Yes still clears
		recreate();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Confirmation", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answerYes();
		assertNull(database().getGameData(0));

		back();
		// After clearing, the first list cell shows only its number.
		assertEquals("#1", text(openList().getChildAt(0)));
	}

	@Test
	public void aboutShowsTheNameAndVersion() {
		launch();
		click(R.id.btnAbout);
		assertTrue(shown() instanceof AboutFragment);
		// The title is the first child of the version label's parent.
		assertEquals("Number Place", text(((ViewGroup) view(R.id.tvVersion).getParent()).getChildAt(0)));
		assertEquals("Version 1.0", text(view(R.id.tvVersion)));
	}

	@Test
	public void backReturnsToTheScreenBefore() {
		// Each screen change is on the back stack, so one Back from any screen shows the screen it
		// came from.
		launch();
		openGame(0);
		back();
		assertTrue(shown() instanceof GameSelectFragment);
		back();
		assertTrue(shown() instanceof MainMenuFragment);
		click(R.id.btnSettings);
		back();
		assertTrue(shown() instanceof MainMenuFragment);
		click(R.id.btnAbout);
		back();
		assertTrue(shown() instanceof MainMenuFragment);
	}
}
