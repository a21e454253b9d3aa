/*
 * Runs one number-place game screen. It loads the current puzzle into a BoardManager, and on the
 * first resume it restores the saved board and elapsed time. Key presses and cell touches become
 * board edits, each recorded on an undo stack, and the board is re-checked for completion after
 * each edit. A GameState value decides which input acts: PREPARATION loads, START accepts edits,
 * PAUSE waits for resume and END ignores edits. A Timer thread adds to the elapsed time the UI
 * thread shows and resets, and the game is saved to the database on pause and on completion.
 */
package jp.belsatec.android.numberplace1000.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.belsatec.android.numberplace1000.R;
import jp.belsatec.android.numberplace1000.manager.BoardManager;
import jp.belsatec.android.numberplace1000.manager.FontManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleDatabaseManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleManager;
import jp.belsatec.android.numberplace1000.view.NumberPlaceView;

public class GameFragment extends Fragment implements View.OnClickListener, NumberPlaceView.OnSurfaceViewCallback {
	public static final String TAG = "GameFragment";
	private static final boolean LOCAL_LOGV = false;

	private View mRoot;

	private PuzzleManager mPuzzleManager;

	private NumberPlaceView mGameView = null;
	private Button mBtnClr;
	private Button mBtnUndo;
	private Button mBtnCheck;
	private Button mBtn01;
	private Button mBtn02;
	private Button mBtn03;
	private Button mBtn04;
	private Button mBtn05;
	private Button mBtn06;
	private Button mBtn07;
	private Button mBtn08;
	private Button mBtn09;
	private TextView mTvGameNumber;
	private TextView mTvElapsedTime;
	/**
	 * The targeted number, 1 to 9 once onCreateView has run; before that it is 0, which has no
	 * button.
	 */
	private int mCurrentNumkey = 0;
	private ClearConfirmDialog mClearConfirmDialog;
	private EndDialog mEndDialog;
	private CheckConfirmDialog mCheckConfirmDialog; // 完了チェックの確認ダイアログ

	/**
	 * Holds the value each edited cell had before its edit, newest last.
	 */
	private UndoMan mUndoMan = new UndoMan();

	private Handler mHandler = new Handler();

	private GameState mGameState;
	private Timer mTimer;

	/**
	 * Start of the interval not yet added to mElapsedTime; each timer tick moves it forward to
	 * now.
	 */
	private long mMeasurementStartTime;
	/**
	 * Total play time in milliseconds. It is written on the timer thread and read on the UI
	 * thread.
	 */
	private volatile long mElapsedTime;

	private BoardManager mBoardManager;
	private PuzzleDatabaseManager mPuzzleDatabaseManager;
	private PuzzleDatabaseManager.GameStateInfo mGameData;

	private FontManager mFontManager;

	private int mTextSize;

	/**
	 * Set to PREPARATION by each onCreateView, moved to START or END by onResume, to PAUSE by
	 * onPause, and to END by gameEnd.
	 */
	public enum GameState {
		PREPARATION,
		START,
		PAUSE,
		END,
	};

	public static class EndDialog extends DialogFragment {
		String mTitle;
		String mMessage;
		DialogInterface.OnClickListener mPositiveClick;

		public void setMessage(String title, String message,
				DialogInterface.OnClickListener positive,
				DialogInterface.OnClickListener negative) {
			mTitle = title;
			mMessage = message;
			mPositiveClick = positive;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(mTitle);
			builder.setMessage(mMessage);
			builder.setPositiveButton("OK", mPositiveClick);
			return builder.create();
		}

		@Override
		public void onDestroyView() {
			// The retained instance outlives this window: its late dismissal must not remove it.
			if (getDialog() != null) {
				getDialog().setDismissMessage(null);
			}
			super.onDestroyView();
		}
	}

	/**
	 * Yes/No reset confirmation. It re-enables the check button that onClick disabled before
	 * showing it.
	 */
	public static class ClearConfirmDialog extends DialogFragment {
		String mTitle;
		String mMessage;
		DialogInterface.OnClickListener mPositiveClick;
		DialogInterface.OnClickListener mNegativeClick;
		Button mBtnCheck;

		public void setCheckButton(Button cb) {
			mBtnCheck = cb;
		}

		public void setMessage(String title, String message,
				DialogInterface.OnClickListener positive,
				DialogInterface.OnClickListener negative) {
			mTitle = title;
			mMessage = message;
			mPositiveClick = positive;
			mNegativeClick = negative;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(mTitle);
			builder.setMessage(mMessage);
			builder.setPositiveButton("Yes", mPositiveClick);
			builder.setNegativeButton("No",  mNegativeClick);
			return builder.create();
		}

	    @Override
	    public void onDismiss(DialogInterface dialog) {
	        // Runs for Yes, No and cancel alike, so setCheckButton must have been called before
	        // any dismissal.
	        mBtnCheck.setEnabled(true);
	        super.onDismiss(dialog);
	    }

		@Override
		public void onDestroyView() {
			// The retained instance outlives this window: its late dismissal must not remove it.
			if (getDialog() != null) {
				getDialog().setDismissMessage(null);
			}
			super.onDestroyView();
		}
	}

	/**
	 * Shows the dialog_check layout as a full-screen dialog with no title.
	 */
	public static class CheckConfirmDialog extends DialogFragment {
		String mTitle;
		String mMessage;
		DialogInterface.OnClickListener mPositiveClick;
		DialogInterface.OnClickListener mNegativeClick;
		Button mBtnCheck;

		public void setCheckButton(Button cb) {
			mBtnCheck = cb;
		}

		public void setMessage(String title, String message,
				DialogInterface.OnClickListener positive,
				DialogInterface.OnClickListener negative) {
			mTitle = title;
			mMessage = message;
			mPositiveClick = positive;
			mNegativeClick = negative;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = new Dialog(getActivity());
			// requestFeature has to come before setContentView, or the window rejects it.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			dialog.setContentView(R.layout.dialog_check);
			return dialog;
		}

	    @Override
	    public void onDismiss(DialogInterface dialog) {
	        mBtnCheck.setEnabled(true);
	        super.onDismiss(dialog);
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained with its dialogs, so their listeners still reach this game after a
		// configuration change.
		setRetainInstance(true);
		// One reused record, filled and written by both onPause and gameEnd; its solved flag stays
		// set until a reset clears it.
		mGameData = new PuzzleDatabaseManager.GameStateInfo();

		mPuzzleDatabaseManager = PuzzleDatabaseManager.getInstance(getActivity().getApplicationContext());
		mFontManager = FontManager.getInstance(getActivity().getApplicationContext());
		// Created once per fragment instance, so with instance retention the same dialog objects
		// and listeners survive recreated views.
		mClearConfirmDialog = new ClearConfirmDialog();
		mClearConfirmDialog.setRetainInstance(true);
		mEndDialog = new EndDialog();
		mEndDialog.setRetainInstance(true);
		mCheckConfirmDialog = new CheckConfirmDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.fragment_numberplace, container, false);

		// Because the retained fragment gets new views after a configuration change, this sends
		// onResume back through the load step, reading what onPause just saved.
		mGameState = GameState.PREPARATION;

		// Boardマネージャを作成する
		mBoardManager = new BoardManager(getActivity().getApplicationContext());

		mGameView = (NumberPlaceView) mRoot.findViewById(R.id.draw1);
		mGameView.setBoardManager(mBoardManager);
		mGameView.setOnSurfaceViewCallback(this);

		mPuzzleManager = PuzzleManager.getInstance(getActivity());
		PuzzleManager.PuzzleInfo game = mPuzzleManager.getCurrentGame();
		if (game != null) {
			String quizStr = game.quiz;
			if (quizStr != null) {
				boolean andSolv = false;
				mBoardManager.setQuizStr(mPuzzleManager.getCurrentGameNumber(), quizStr, andSolv);
			}
		}

		mBtn01 = (Button) mRoot.findViewById(R.id.btn1);
		mBtn02 = (Button) mRoot.findViewById(R.id.btn2);
		mBtn03 = (Button) mRoot.findViewById(R.id.btn3);
		mBtn04 = (Button) mRoot.findViewById(R.id.btn4);
		mBtn05 = (Button) mRoot.findViewById(R.id.btn5);
		mBtn06 = (Button) mRoot.findViewById(R.id.btn6);
		mBtn07 = (Button) mRoot.findViewById(R.id.btn7);
		mBtn08 = (Button) mRoot.findViewById(R.id.btn8);
		mBtn09 = (Button) mRoot.findViewById(R.id.btn9);
		mBtnClr = (Button) mRoot.findViewById(R.id.btnClr);
		mBtnClr.setOnClickListener(this);
		mBtnCheck = (Button) mRoot.findViewById(R.id.btnCheck);
		mBtnCheck.setOnClickListener(this);
		mBtnUndo = (Button) mRoot.findViewById(R.id.btnUndo);
		mBtnUndo.setOnClickListener(this);

		// Views are recreated, so the retained dialog has to be handed the new check button each
		// time.
		mClearConfirmDialog.setCheckButton(mBtnCheck);

		mTvElapsedTime = (TextView) mRoot.findViewById(R.id.tvElapsedTime);
		mTvGameNumber = (TextView) mRoot.findViewById(R.id.tvGameNumber);
		// Game numbers are zero-based internally, so index 0 displays as "#1".
		mTvGameNumber.setText(String.format("#%d", mPuzzleManager.getCurrentGameNumber()+1));

		// A key highlighted in the old view is repainted plain on the new button before key 1 is
		// highlighted.
		setCurrentNumkey(1);

		// Undo history does not survive a recreated view.
		mUndoMan.clear();
		return mRoot;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mGameView == null) {
			Log.e(TAG, "onResume mGameView is NULL");
		}

		if (mGameState == GameState.PREPARATION) {
			// 初回の作成・表示処理

			// 保存済みの状態を取得
			PuzzleDatabaseManager.GameStateInfo gameinfo = mPuzzleDatabaseManager.getGameData(mPuzzleManager.getCurrentGameNumber());
			// With no saved row the clock starts from zero and the board keeps the quiz as loaded.
			mElapsedTime = 0;
			if (gameinfo != null) {
				mElapsedTime = gameinfo.elapsedTime;
				mBoardManager.setGameData(gameinfo.gameData);
			}

			// 盤を書き込み
			mGameView.doDraw();
			// A restored board that is already complete goes straight to END, and no timer is
			// started.
			if (checkBoards()) {
				mGameState = GameState.END;
				gameEnd();
			} else {
				mGameState = GameState.START;
				mMeasurementStartTime = System.currentTimeMillis();
				mTimer = new Timer();
				// Ticks every 100 ms starting at once. The start time was just set, so the first
				// tick adds almost nothing.
				mTimer.schedule(new GameTimerTask(), 0, 100);
			}
			// Shows the restored time even in the END case, where no timer will update it.
			dispTime();
		} else if (mGameState == GameState.PAUSE) {
			// The start point is reset to now, so time spent paused is not counted.
			timeStart();
			mGameState = GameState.START;
		}
	}

	private void timeStart() {
		// Cancelling any running timer keeps a single task adding to mElapsedTime.
		if (mTimer != null) mTimer.cancel();
		mMeasurementStartTime = System.currentTimeMillis();
		mTimer = new Timer();
		mTimer.schedule(new GameTimerTask(), 0, 100);
	}

	@Override
	public void onClick(View v) {
		if (mGameView == null) {
			return;
		}

		Button btn = (Button)v;
		// The check button opens the reset confirmation; it stays disabled until the dialog's
		// onDismiss, so a second press cannot stack dialogs.
		if (btn.getId() == R.id.btnCheck) {
			// チェックボタンからの信号はダイアログを表示
			btn.setEnabled(false);
			boardReset();

		} else if (btn.getId() == R.id.btnUndo) {
			// 直前の操作
			undo();
		} else {
			// ボタンから数字データに変換
			int n = idToNo(btn.getId());

			// [C] clears the cursor cell, but only while the game is running.
			if (n == 0) {
				// [C] ボタンは、対象セルの数字を消す動作
				if (mGameState == GameState.START) {
					changeNum(0);
					mGameView.doDraw();
				}
			} else {
				// 0以外の場合、その数字を対象の数字とする
				setCurrentNumkey(n);
			}

			// Recolours the keys; completion after an edit is handled inside changeNum.
			checkBoards();
		}
	}

	/**
	 * Records the cursor cell's current value for undo, writes num into it, and returns true only
	 * when the board is then complete, after gameEnd has already run. A negative cursor coordinate
	 * means there is no cell, and nothing changes.
	 */
	private boolean changeNum(int num) {
		boolean ret = false;
		// 直前の操作を記録
		int x = mBoardManager.getCursorX();
		int y = mBoardManager.getCursorY();
		if (x >= 0 && y >= 0) {
			int n = mBoardManager.getNum(x, y);
			if (n >= 0) {
				mUndoMan.push(x, y, n);
			}
			// 対象セルの数字を書き換える
			mBoardManager.setKey(num);
			if (checkBoards()) {
				gameEnd();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Moves the cursor back to the last edited cell and rewrites its old value. This is ignored
	 * outside START and when the stack is empty. The rewrite is not pushed, so repeated undos walk
	 * further back.
	 */
	private void undo() {
		if (mGameState == GameState.START) {
			UndoInfo info = mUndoMan.pop();
			if (info != null) {
				mBoardManager.setCursor(info.x, info.y);
				mBoardManager.setKey(info.num);
				mGameView.doDraw();
				if (checkBoards()) {
					// 完了
					gameEnd();
				}
			}
		}
	}

	/**
	 * Yes resets the board, undo history, solved flag and clock, and sets START even from END, so
	 * a finished game can be replayed. No only recolours the keys.
	 */
	private void boardReset() {
		FragmentManager fm = getFragmentManager();
		mClearConfirmDialog.setMessage(getString(R.string.lbl_confirmation),
				getString(R.string.mes_reset_confirm),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mGameState = GameState.START;
				// クリア処理
				mBoardManager.reset();
				mUndoMan.clear();
				mGameData.solved = false;
				checkBoards();
				mGameView.doDraw();
				// Taking the timer task's lock keeps an in-flight tick from writing the old total
				// back over the zero.
				synchronized (GameFragment.this) { mElapsedTime = 0; }
				timeStart();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkBoards();
			}
		});
		mClearConfirmDialog.show(fm, "dialog");
	}

	private void check() {
		FragmentManager fm = getFragmentManager();
		mClearConfirmDialog.setMessage(getString(R.string.lbl_confirmation),
				getString(R.string.mes_reset_confirm),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mGameState = GameState.START;
				// クリア処理
				mBoardManager.reset();
				mUndoMan.clear();
				mGameData.solved = false;
				checkBoards();
				mGameView.doDraw();
				synchronized (GameFragment.this) { mElapsedTime = 0; }
				timeStart();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkBoards();
			}
		});
		mClearConfirmDialog.show(fm, "dialog");
	}

	/**
	 * OK pops the back stack, leaving the game screen.
	 */
	private void endDialogDisp() {
		FragmentManager fm = getFragmentManager();

		mEndDialog.setMessage(getString(R.string.lbl_congratulations),
				getString(R.string.mes_game_clear),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FragmentManager fm = getFragmentManager();
						fm.popBackStack();
					}
				}, null);
		mEndDialog.show(fm, "dialog");
	}

	private int idToNo(int id) {
		int n = -1;
		switch (id) {
		case R.id.btn1 : n = 1; break;
		case R.id.btn2 : n = 2; break;
		case R.id.btn3 : n = 3; break;
		case R.id.btn4 : n = 4; break;
		case R.id.btn5 : n = 5; break;
		case R.id.btn6 : n = 6; break;
		case R.id.btn7 : n = 7; break;
		case R.id.btn8 : n = 8; break;
		case R.id.btn9 : n = 9; break;
		case R.id.btnClr : n = 0; break;
		}
		return n;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer runs only in START, since gameEnd has already cancelled it in END. Saving
		// below happens in every state.
		if (mGameState == GameState.START) {
			mTimer.cancel();
			mGameState = GameState.PAUSE;
		}

		// 終了したタイミングでデータを保存
		mGameData.gameNo = mPuzzleManager.getCurrentGameNumber();
		mGameData.gameData = mGameView.getGameData();
		// Milliseconds cast to int, so the largest total that fits is 2,147,483,647 ms, about 24.8
		// days.
		mGameData.elapsedTime = (int) mElapsedTime;
		mPuzzleDatabaseManager.changeData(mGameData);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Moves the highlight from the old key to the new one. When the old key is 0, getNumButton
	 * returns null and nothing is repainted.
	 */
	private void setCurrentNumkey(int n) {
		// targetを変化させる
		mBoardManager.setTargetNumber(n);

		setNumkey(mCurrentNumkey, R.drawable.button_indicator);
		mCurrentNumkey = n;
		setNumkey(mCurrentNumkey, R.drawable.button_targeted_indicator);

		mGameView.doDraw();
	}
	private void setNumkey(int num, int res) {
		Button b = getNumButton(num);
		if (b != null)
			b.setBackgroundResource(res);
	}

	@Override
	public void onTouchCell(int x, int y) {
		// A -1 in either coordinate is ignored.
		if (x == -1 || y == -1) {
			return;
		}
		if (mGameState != GameState.START) {
			return;
		}

		mBoardManager.setCursor(x, y);
		int num = mBoardManager.getNum(x, y);

		// Touching a cell that already holds the target clears it; otherwise the target is
		// written. With target 5, a cell holding 5 becomes 0 and a cell holding 3 becomes 5.
		if (mCurrentNumkey != 0) {
			if (mCurrentNumkey == num) {
				changeNum (0);
			} else {
				// This is the one path that shows the end dialog. Completion reached through undo,
				// [C] or a restored board runs gameEnd alone.
				if (changeNum (mCurrentNumkey)) {
					// 解けたので終了
					endDialogDisp();
				}
			}
		}
	}

	/**
	 * Stops and drops the timer, then saves the board as solved with its final time.
	 */
	private void gameEnd() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mGameState = GameState.END;

		mGameData.solved = true;
		mGameData.gameNo = mPuzzleManager.getCurrentGameNumber();
		mGameData.gameData = mGameView.getGameData();
		mGameData.elapsedTime = (int) mElapsedTime;
		mPuzzleDatabaseManager.changeData(mGameData);
	}

	/**
	 * Each number 1 to 9 is tested; complete numbers turn green and the rest black. The board
	 * counts as complete only when all nine pass. Each green number also queues a redraw 501 ms
	 * later.
	 */
	private boolean checkBoards() {
		boolean isclear = true;
		for (int i = 1 ; i <= 9 ; i++ ) {
			if (mBoardManager.checkNumComp(i)) {
				setNumButtonColor (i, Color.GREEN);
				mHandler.postDelayed(mGameInvalidate, 500 + 1);
			} else {
				setNumButtonColor (i, Color.BLACK);
				isclear = false;
			}
		}
		return isclear;
	}

	private void setNumButtonColor(int n, int color) {
		Button btn = getNumButton (n);
		if (btn != null) {
			btn.setTextColor(color);
		}
	}

	private Button getNumButton(int n) {
		Button btn = null;
		switch (n) {
		case 1: btn = mBtn01; break;
		case 2: btn = mBtn02; break;
		case 3: btn = mBtn03; break;
		case 4: btn = mBtn04; break;
		case 5: btn = mBtn05; break;
		case 6: btn = mBtn06; break;
		case 7: btn = mBtn07; break;
		case 8: btn = mBtn08; break;
		case 9: btn = mBtn09; break;
		}
		return btn;
	}

	/**
	 * Runs on the Timer's thread. It adds the time since the last tick, then posts the display
	 * update to the UI thread through mHandler.
	 */
	class GameTimerTask extends TimerTask {
		@Override
		public void run() {
			long time = System.currentTimeMillis();

			// Written on the timer thread and reset on the UI thread, both under this lock.
			synchronized (GameFragment.this) {
				mElapsedTime += time - mMeasurementStartTime;
				mMeasurementStartTime = time;
			}

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dispTime();
				}
			});
		}
	}

	/**
	 * The delayed redraw that checkBoards queues.
	 */
	private Runnable mGameInvalidate = new Runnable() {
		@Override
		public void run() {
			if (mGameView != null) {
				mGameView.doDraw();
			}
		}
	};

	/**
	 * 戻る用の情報
	 */
	private class UndoInfo {
		int x;
		int y;
		int num;

		public UndoInfo(int x, int y, int num) {
			this.x = x;
			this.y = y;
			this.num = num;
		}
	}

	/**
	 * 戻る管理クラス
	 */
	private class UndoMan {
		/**
		 * The last element is the top of the stack.
		 */
		private ArrayList<UndoInfo> mUndoStack = new ArrayList<UndoInfo>();

		public UndoMan() {
		}

		public void push(int x, int y, int num) {
			mUndoStack.add(new UndoInfo(x, y, num));
		}

		/**
		 * Returns null on an empty stack, and otherwise removes and returns the newest entry.
		 */
		public UndoInfo pop() {
			UndoInfo info;
			int sz = mUndoStack.size();
			if (sz <= 0) {
				info = null;
			} else {
				info = mUndoStack.get(sz-1);
				mUndoStack.remove(sz-1);
			}
			return info;
		}

		public void clear() {
			mUndoStack.clear();
		}
	}

	/**
	 * Called with the view's text size. It also attaches the click listener to keys 1 to 9, so
	 * they do not respond until the first surface change.
	 */
	@Override
	public void onSurfaceChange(int textsize) {
		mTextSize = textsize;
		setNumButtonAtr (mBtn01);
		setNumButtonAtr (mBtn02);
		setNumButtonAtr (mBtn03);
		setNumButtonAtr (mBtn04);
		setNumButtonAtr (mBtn05);
		setNumButtonAtr (mBtn06);
		setNumButtonAtr (mBtn07);
		setNumButtonAtr (mBtn08);
		setNumButtonAtr (mBtn09);
		setNumButtonAtr (mBtnClr);
	}

	private void setNumButtonAtr(Button btn) {
		btn.setOnClickListener(this);
		btn.setTypeface(mFontManager.getTypefaceInput());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}

	@SuppressLint("DefaultLocale")
	public void dispTime() {
		// Whole seconds, truncated: 125,900 ms gives 125, shown as "02:05". Minutes are not
		// capped, so 6,000 s shows "100:00".
		int csec = (int) (mElapsedTime/1000);
		int min = csec/60;
		int sec = csec%60;
		String str = String.format("%02d:%02d", min, sec);
		mTvElapsedTime.setText(str);
	}
}
