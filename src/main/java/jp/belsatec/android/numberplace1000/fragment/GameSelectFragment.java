/*
 * Builds a two-column grid of puzzles sized to the screen width and starts it at block 0 in the
 * shared PuzzleManager. Tapping a cell stores its position as the current game number, then asks
 * MainActivity to switch to the game screen. The next-game button scrolls the grid near the lowest
 * unsolved entry reported by PuzzleDatabaseManager. A hidden one-entry spinner can also set the
 * block and refresh the grid.
 */
package jp.belsatec.android.numberplace1000.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.belsatec.android.numberplace1000.MainActivity;
import jp.belsatec.android.numberplace1000.R;
import jp.belsatec.android.numberplace1000.adapter.GameSelectAdapter;
import jp.belsatec.android.numberplace1000.manager.FontManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleDatabaseManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleManager;

public class GameSelectFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/** LOG TAG */
	public static final String TAG = GameSelectFragment.class.getSimpleName();
	private static final boolean LOCAL_LOGV = false;

	private View mRoot;
	private GridView mGridView;
	private Button mBtnNextGame;
	private FontManager mFontManager;
	private GameSelectAdapter mGameSelectAdapter;

	/**
	 * The hosting activity is cast here, so the fragment must be attached to a MainActivity or
	 * onCreate throws ClassCastException.
	 */
	private MainActivity mMainActivity;
	private PuzzleManager mPuzzleManager;
	private PuzzleDatabaseManager mPuzzleDatabaseManager;

	/**
	 * Only results carrying this code make onActivityResult refresh the grid.
	 */
	private static final int GAME_REQUEST_CODE =  1314;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Collaborators are fetched once in onCreate, so onCreateView and the listeners rely on
		// them being set before they run.
		mMainActivity = (MainActivity) getActivity();
		mPuzzleManager = PuzzleManager.getInstance(getActivity());
		mPuzzleDatabaseManager = PuzzleDatabaseManager.getInstance(getActivity().getApplicationContext());
		mFontManager = FontManager.getInstance(getActivity());


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.fragment_game_select, container,
				false);

		// The full display size is measured, but only its width (sz.x) is handed to the adapter.
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		Point sz = new Point();

		overrideGetSize(d, sz);

		mGameSelectAdapter = new GameSelectAdapter(getActivity(), sz.x);

		// スピナーを作成する
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		// 選択肢を追加する
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner holds a single entry, so the only position it can report to onItemSelected
		// is 0.
		adapter.add("#1-");

		Spinner spinner = (Spinner) mRoot.findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		spinner.setVisibility(View.GONE);

		mGridView = (GridView) mRoot.findViewById(R.id.list_games);
		// The column count is fixed in code, so the adapter's width-based sizing works against two
		// columns.
		mGridView.setNumColumns(2);
		mGridView.setAdapter(mGameSelectAdapter);
		mGridView.setOnItemClickListener(this);

		mBtnNextGame = (Button)mRoot.findViewById(R.id.btnNextGame);
		mBtnNextGame.setOnClickListener(this);
		mBtnNextGame.setTypeface(mFontManager.getTypefaceFix());

		// The block is reset to 0 each time the view is created, and the adapter is then told to
		// redraw with it.
		mPuzzleManager.setCurrentBlockNumber(0);
		mGameSelectAdapter.notifyDataSetChanged();

		return mRoot;
	}

	/**
	 * Fills outSize with the display size by calling Display.getSize(Point) through reflection. If
	 * the lookup or the call throws any of the caught exceptions, flg stays true and the
	 * deprecated getWidth and getHeight values are used instead.
	 */
	@SuppressWarnings("deprecation")
	void overrideGetSize(Display display, Point outSize) {
		boolean flg = true;

		try {
			Class<?> pointClass = Class.forName("android.graphics.Point");
			Method newGetSize = Display.class.getMethod("getSize",
					new Class[] { pointClass });
			newGetSize.invoke(display, outSize);
			// Reached only when invoke returned normally, so the fallback below is skipped.
			flg = false;
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (NoSuchMethodException e) {
		} catch (ClassNotFoundException e) {
		}

		if (flg) {
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNextGame:
			// Example: getMinUnsolved() returning 5 gives position 3, so the grid scrolls to show
			// two entries ahead of it. Results below 2 give a negative value, which is clamped to
			// 0.
			int pos = mPuzzleDatabaseManager.getMinUnsolved() - 2;
			if (pos < 0)
				pos = 0;
			mGridView.setSelection(pos);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		// The grid position is stored first, so the current game number is already set when
		// MainActivity is asked to change fragments.
		mPuzzleManager.setCurrentGameNumber(position);

		mMainActivity.changeToGameFragment();
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

		// The spinner position becomes the block number, and the adapter redraws the grid for that
		// block.
		mPuzzleManager.setCurrentBlockNumber(position);

		mGameSelectAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == GAME_REQUEST_CODE) {
			mGameSelectAdapter.notifyDataSetChanged();
		}
	}
}
