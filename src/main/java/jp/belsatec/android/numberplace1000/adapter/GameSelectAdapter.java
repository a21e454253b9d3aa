package jp.belsatec.android.numberplace1000.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.belsatec.android.numberplace1000.R;
import jp.belsatec.android.numberplace1000.manager.PuzzleDatabaseManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleManager;

/**
 * Cells of the game list, one for each puzzle of the current block: "#n" and, for a game with a
 * saved row, whether it is solved, its elapsed time and its last date.
 */
public class GameSelectAdapter extends BaseAdapter {

	private Context mContext;
	private int mCellWidth;
	private PuzzleManager mPuzzleManager;
	private PuzzleDatabaseManager mPuzzleDatabaseManager;

	public GameSelectAdapter(Context context, int screenWidth) {
		mContext = context;
		// Two columns share the screen width.
		mCellWidth = screenWidth / 2;
		mPuzzleManager = PuzzleManager.getInstance(context);
		mPuzzleDatabaseManager = PuzzleDatabaseManager.getInstance(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mPuzzleManager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mPuzzleManager.getGame(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always a cell this adapter built, so the cast holds. A reused cell keeps
		// its size and gravity, and only its text is set again.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// Cells are half as tall as the column is wide. A 1080 px screen gives 540 by 270 px
			// cells.
			tv.setLayoutParams(new AbsListView.LayoutParams(mCellWidth, mCellWidth / 2));
			tv.setGravity(Gravity.CENTER);
		}

		// The position is the game number, as GameSelectFragment passes it to the game screen.
		String text = String.format("#%d", position + 1);
		// null means the game has no saved row, so the cell shows only its number.
		PuzzleDatabaseManager.GameStateInfo info = mPuzzleDatabaseManager.getGameData(position);
		if (info != null) {
			// elapsedTime is in milliseconds: 125000 gives 125 s, shown as 02:05.
			int csec = info.elapsedTime / 1000;
			text += String.format("\n%s %02d:%02d\n%s",
					mContext.getString(info.solved ? R.string.lbl_solved : R.string.lbl_in_progress),
					csec / 60, csec % 60, info.lastDate);
		}
		tv.setText(text);
		return tv;
	}
}
