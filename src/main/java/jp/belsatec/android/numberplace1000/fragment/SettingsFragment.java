/*
 * Offers a button that wipes stored puzzle data through PuzzleDatabaseManager.allClear, but only
 * after a Yes/No confirmation. A retained ClearConfirmDialog is created with each view. On a click
 * it is filled by setMessage with a title, a message and listeners, then shown through the
 * fragment manager. A click while the dialog is already added does nothing.
 */
package jp.belsatec.android.numberplace1000.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.belsatec.android.numberplace1000.R;
import jp.belsatec.android.numberplace1000.manager.PuzzleDatabaseManager;

public class SettingsFragment extends Fragment implements View.OnClickListener {

	/** LOG TAG */
	public static final String TAG = SettingsFragment.class.getSimpleName();
	private static final boolean LOCAL_LOGV = false;

	private Button mButtonDataClear;

	private ClearConfirmDialog mClearConfirmDialog;

	private PuzzleDatabaseManager mPuzzleDatabaseManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.fragment_settings, container, false);
		
		mButtonDataClear = (Button)root.findViewById(R.id.btnDataClear);
		mButtonDataClear.setOnClickListener(this);

		// A fresh dialog is made each time the view is created, and setRetainInstance keeps it
		// across activity recreation together with the fields setMessage filled.
		mClearConfirmDialog = new ClearConfirmDialog();
		mClearConfirmDialog.setRetainInstance(true);
		
		mPuzzleDatabaseManager = PuzzleDatabaseManager.getInstance(getActivity());
		
		return root;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnDataClear:
			gameAllClearConfirm(); // start a dialog
			break;
		default:
			break;
		}

	}


	/**
	 * データクリアの確認を行う
	 */
	private void gameAllClearConfirm() {
		
		FragmentManager manager = getFragmentManager();
		if (mClearConfirmDialog.isAdded()) {
			return; // already shown by an earlier click
		}

		// Yes runs allClear. The negative listener is null, so No only closes the dialog without
		// touching the data.
		mClearConfirmDialog.setMessage(
				getString(R.string.lbl_confirmation),
				getString(R.string.mes_all_clear_confirm), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// はい→全クリアを実行
						mPuzzleDatabaseManager.allClear();
					}
				}, null);
		
		mClearConfirmDialog.show(manager, "dialog");
		// Runs the show transaction at once, so isAdded() is already true if the button is clicked
		// again before the queue would otherwise run.
		manager.executePendingTransactions();

	}


	/**
	 * データクリア確認ダイアログ
	 *
	 */
	public static class ClearConfirmDialog extends DialogFragment {
		
		/**
		 * These fields are plain instance state, not saved in arguments; the instance is retained,
		 * so a configuration change keeps the title, message and listeners.
		 */
		String mTitle, mMessage;
		DialogInterface.OnClickListener mPositiveClick, mNegativeClick;
		
		/**
		 * メッセージの設定
		 * @param title ダイアログのタイトル
		 * @param msg 本文
		 * @param positive はいボタンを押した後の処理
		 * @param negative いいえボタンを押した後の処理
		 */
		public void setMessage(String title, String msg, DialogInterface.OnClickListener positive , DialogInterface.OnClickListener negative) {
			// Must be called before show: onCreateDialog reads these fields, and any field left
			// unset reaches the builder as null.
			mTitle = title;
			mMessage = msg;
			mPositiveClick = positive;
			mNegativeClick = negative;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The dialog is rebuilt from the stored fields each time it is created, so a recreated
			// dialog shows the same title, message and buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


			builder.setTitle(mTitle);
			builder.setMessage(mMessage);

			// The button labels are fixed English strings, while the title and message come from
			// string resources.
			builder.setPositiveButton("Yes", mPositiveClick);
			builder.setNegativeButton("No", mNegativeClick);
			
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

}
