/*
 * Shows the main menu, whose three buttons ask MainActivity to switch to the game select, settings
 * or about screen. With mUseAST set, it inflates the alternate layout. For a Japanese default
 * locale it attaches four icon cells to an IconLoader whose loading runs between onResume and
 * onPause; for any other locale the ad area is hidden.
 */
package jp.belsatec.android.numberplace1000.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

import jp.belsatec.android.numberplace1000.MainActivity;
import jp.belsatec.android.numberplace1000.R;
import jp.belsatec.android.numberplace1000.manager.FontManager;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

	/** LOG TAG */
	public static final String TAG = "MainMenuFragment";
	private static final boolean LOCAL_LOGV = false;

	private View mRoot;
	private Button mButtonSelect;
	private Button mButtonSettings;
	private Button mButtonAbout;
	private FontManager mFontManager;
	private MainActivity mMainActivity;

	/**
	 * Stays null unless the Japan branch of onCreateView runs, which is why onPause and onResume
	 * check for null before using it.
	 */
	private IconLoader<Integer> mIconLoader = null;
	/**
	 * Set to true and never reassigned here, so the _ast layout and the locale check are the paths
	 * taken.
	 */
	private boolean mUseAST = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		mMainActivity = (MainActivity) getActivity();
		mFontManager = FontManager.getInstance(getActivity());


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		if (mUseAST) {
			mRoot = inflater.inflate(R.layout.fragment_main_menu_ast, container,
					false);
		}else{
			mRoot = inflater.inflate(R.layout.fragment_main_menu, container,
					false);
		}

		// All three buttons share this fragment as their listener and the menu typeface; onClick
		// tells them apart by view id.
		mButtonSelect = (Button)mRoot.findViewById(R.id.btnGameSelect);
		mButtonSelect.setOnClickListener(this);
		mButtonSelect.setTypeface(mFontManager.getTypefaceMenu());
		
		mButtonSettings = (Button)mRoot.findViewById(R.id.btnSettings);
		mButtonSettings.setOnClickListener(this);
		mButtonSettings.setTypeface(mFontManager.getTypefaceMenu());
		
		mButtonAbout = (Button)mRoot.findViewById(R.id.btnAbout);
		mButtonAbout.setOnClickListener(this);
		mButtonAbout.setTypeface(mFontManager.getTypefaceMenu());

		if (mUseAST) {
			String cntry = Locale.getDefault().getCountry();

			// Icons are loaded only when the default locale's country is Japan. For any other
			// country the ad layout is hidden and mIconLoader stays null.
			if (Locale.JAPAN.getCountry().equals(cntry)) {
				// Drops any loader from an earlier onCreateView before a new one is built for the
				// newly inflated cells.
				if (mIconLoader != null) {
					mIconLoader = null;
				}
				mIconLoader = new IconLoader<Integer>("YOUR_AST_MEDIA_CODE", getActivity());
				((IconCell) mRoot.findViewById(R.id.myCell1)).addToIconLoader(mIconLoader);
				((IconCell) mRoot.findViewById(R.id.myCell2)).addToIconLoader(mIconLoader);
				((IconCell) mRoot.findViewById(R.id.myCell3)).addToIconLoader(mIconLoader);
				((IconCell) mRoot.findViewById(R.id.myCell4)).addToIconLoader(mIconLoader);
				mIconLoader.setRefreshInterval(60);
			} else {
				mRoot.findViewById(R.id.adLayout).setVisibility(View.GONE);
			}
		}
		return mRoot;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGameSelect:
			mMainActivity.changeToGameSelectFragment();
			break;
		case R.id.btnSettings:
			mMainActivity.changeToSettingsFragment();
			break;
		case R.id.btnAbout:
			mMainActivity.changeToAboutFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Loading is stopped before super.onPause, pairing with the start after super.onResume.
		if (mIconLoader != null) mIconLoader.stopLoading();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIconLoader != null) mIconLoader.startLoading();
	}
}
