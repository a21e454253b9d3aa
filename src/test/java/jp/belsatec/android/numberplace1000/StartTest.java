/*
 * Launches MainActivity as the system would and checks that the main menu is the first screen and
 * that each of its three buttons is shown with its label in the qsa.ttf typeface.
 */
package jp.belsatec.android.numberplace1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;

import jp.belsatec.android.numberplace1000.fragment.MainMenuFragment;

/** Job 1, and the README's start command: MainActivity launched as the system launches it. */
public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheMainMenuInTheMenuFont() {
		launch();
		assertTrue(shown() instanceof MainMenuFragment);
		int[] ids = { R.id.btnGameSelect, R.id.btnSettings, R.id.btnAbout };
		String[] words = { "Game select", "Settings", "About" };
		for (int i = 0; i < ids.length; i++) {
			Button button = view(ids[i]);
			assertTrue(button.isShown());
			assertEquals(words[i], text(button));
			// The shadow's font description names the font family the typeface was made from.
			assertEquals("qsa.ttf", shadowOf(button.getTypeface()).getFontDescription().getFamilyName());
		}
	}
}
