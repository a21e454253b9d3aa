/*
 * Hosts every screen in one container: onCreate puts the main menu in it, and each public change
 * method builds a new screen fragment and passes it to changeFragment, which swaps it in and
 * records the swap so Back can undo it.
 */
package jp.belsatec.android.numberplace1000;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import jp.belsatec.android.numberplace1000.fragment.AboutFragment;
import jp.belsatec.android.numberplace1000.fragment.GameFragment;
import jp.belsatec.android.numberplace1000.fragment.GameSelectFragment;
import jp.belsatec.android.numberplace1000.fragment.MainMenuFragment;
import jp.belsatec.android.numberplace1000.fragment.SettingsFragment;

/**
 * The start: one container that shows the main menu first. Each screen change goes onto the back
 * stack, so Back returns to the screen before.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// On recreation the fragment manager restores the shown fragments itself, so adding the
		// menu again here would stack a second menu in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new MainMenuFragment()).commit();
		}
	}

	public void changeToGameSelectFragment() {
		changeFragment(new GameSelectFragment());
	}

	public void changeToSettingsFragment() {
		changeFragment(new SettingsFragment());
	}

	public void changeToAboutFragment() {
		changeFragment(new AboutFragment());
	}

	public void changeToGameFragment() {
		changeFragment(new GameFragment());
	}

	/**
	 * replace removes whatever the container shows, and addToBackStack(null) records the
	 * transaction without a name, so Back reverses it and brings that screen back.
	 */
	private void changeFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).addToBackStack(null).commit();
	}
}
