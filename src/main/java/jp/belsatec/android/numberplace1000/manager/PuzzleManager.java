/*
 * Loads puzzle strings from text assets, one puzzle per line, and tracks which block of assets and
 * which puzzle in the list is current. A single shared instance holds the application context. The
 * constructor loads block 0, and setCurrentBlockNumber reads another block's file when the block
 * number changes. getGame and getCurrentGame index into the loaded list and return null for
 * indexes at or past its size.
 */
package jp.belsatec.android.numberplace1000.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * クイズ情報管理
 */
public class PuzzleManager {
	/** シングルトン化するためのインスタンス */
	private static PuzzleManager mPuzzleManager = null;

	/** 取得したクイズ情報 */
	private ArrayList<PuzzleInfo> mPuzzles;

	/** 内部ブロック数 */
	private int mBlockCount = 1;

	/** 現在のブロック番号 */
	private int mCurrentBlockNumber = 0;

	/** コンテキスト */
	private Context mContext;


	/** 現在の問題番号 */
	private int mCurrentGameNumber;


	/**
	 * インスタンス取得
	 * @return PuzzleManager クイズ情報管理クラスインスタンス
	 */
	public static PuzzleManager getInstance(Context ctxt){
		if(mPuzzleManager == null){
			mPuzzleManager = new PuzzleManager(ctxt);
		}
		return mPuzzleManager;
	}

	/**
	 * コンストラクタ
	 */
	private PuzzleManager(Context ctxt){
		// Keeping the application context lets the shared instance outlive the context passed to
		// getInstance.
		mContext = ctxt.getApplicationContext();

		mPuzzles = new ArrayList<PuzzleInfo>();

		// -1 differs from 0, so the following call sees a change and reads the first block's file.
		mCurrentBlockNumber = -1;
		setCurrentBlockNumber(0);
	}

	/**
	 * クイズ問題アセットファイル名取得
	 * @param n ブロック番号（0-）
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private String getPuzzleAssetFile(int n){
		// Block numbers start at 0 but file numbers start at 1 and are padded to three digits: n =
		// 0 gives data/puzzle001.txt, and n = 12 gives data/puzzle013.txt.
		return String.format("data/puzzle%03d.txt", n+1);
	}

	/**
	 * クイズの個数取得
	 * @return int　クイズの個数
	 */
	public int getCount(){
		return mPuzzles == null? 0:  mPuzzles.size() ;
	}

	/**
	 * クイズデータ取得
	 * @param n クイズ番号
	 * @return
	 */
	public PuzzleInfo getGame(int n){
		// An index at or past the list size returns null.
		if(mPuzzles != null && n < mPuzzles.size()){
			return mPuzzles.get(n);
		}
		return null;
	}

	/**
	 * 現在のクイズ問題番号取得
	 * @return クイズ問題番号
	 */
	public int getCurrentGameNumber() {
		return mCurrentGameNumber;
	}

	/**
	 * 現在のクイズ問題番号設定
	 * @param currentGameNumber クイズ問題番号
	 */
	public void setCurrentGameNumber(int currentGameNumber) {
		mCurrentGameNumber = currentGameNumber;
	}

	/**
	 * 現在選択しているクイズデータを返す
	 * @return クイズデータ
	 */
	public PuzzleInfo getCurrentGame(){
		// The current game number is used directly as an index into the loaded list.
		return getGame(mCurrentGameNumber);
	}

	/**
	 * ブロック数取得
	 * @return ブロック数
	 */
	public int getBlockCount(){
		return mBlockCount;
	}

	/**
	 * ブロック変更
	 * @param n ブロック番号
	 * @return 常にtrue
	 */
	public boolean setCurrentBlockNumber(int n){
		// Asking for the block that is already current reads nothing.
		if(n != mCurrentBlockNumber){
			//クイズデータリスト作成
			AssetManager as = mContext.getResources().getAssets();

			//指定したファイルを読み込み
			try {
				InputStream is = as.open(getPuzzleAssetFile(n) );
				BufferedReader br = new BufferedReader( new InputStreamReader(is));
				for(;;){
					String str = br.readLine();
					if(str == null){
						break;
					}

					PuzzleInfo puzzle = new PuzzleInfo();

					// Each line becomes one PuzzleInfo that has only quiz set; ans stays null.
					puzzle.quiz = str;
					mPuzzles.add(puzzle);
				}
				br.close();

			} catch (IOException e) {
				// A read failure is only logged; the block number below is still updated and true
				// is still returned, and any lines added before the failure stay in the list.
				e.printStackTrace();
			}
		}

		mCurrentBlockNumber = n;
		return true;
	}

	/**
	 * 現在選択しているブロック番号を返す
	 * @return ブロック番号 0-n カウント
	 */
	public int getCurrentBlockNumber() {
		return mCurrentBlockNumber;
	}




	/**
	 * クイズデータクラス
	 */
	public class PuzzleInfo
	{
		/** クイズデータ */
		public String quiz;

		/** 答えデータ */
		public String ans;
	};
}
