package jp.belsatec.android.numberplace1000.manager;

import android.content.Context;
import android.graphics.Typeface;

/**
 * フォント管理クラス
 */
public class FontManager {
	/** シングルトン化するためのインスタンス */
	private static FontManager mFontManager = null;

	/** 固定数字描画用フォントファイル */
	private static final String FIX_NUM_FONT = "LsBold.ttf";

	/** 入力数字描画用フォントファイル */
	private static final String INPUT_NUM_FONT = "Freehand575.TTF";

	/** 固定数字Typeface */
	private Typeface mTypefaceFix;
	/** 入力数字Typeface */
	private Typeface mTypefaceInput;
	/** メニューTypeface */
	private Typeface mTypefaceMenu;

	/**
	 * インスタンス取得
	 * @param context　アプリケーションコンテキスト
	 * @return FontManager フォントマネージャインスタンス
	 */
	public static FontManager getInstance(Context context){
		// Lazy singleton with no synchronization, so only call from one thread such as the UI
		// thread. The first caller's context decides which assets are loaded.
		if(mFontManager == null){
			// The application context is kept, not the caller's, so the singleton never holds an
			// Activity alive.
			mFontManager = new FontManager(context.getApplicationContext());
		}
		return mFontManager;
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	private FontManager(Context context){
		// All three fonts load once, here. A missing asset file throws at this point and no
		// instance is stored.
		mTypefaceFix = Typeface.createFromAsset(context.getAssets(),FIX_NUM_FONT );
		mTypefaceInput = Typeface.createFromAsset(context.getAssets(),INPUT_NUM_FONT);
		mTypefaceMenu = Typeface.createFromAsset(context.getAssets(), "qsa.ttf");
	}

	/**
	 * 固定数字フォント取得
	 * @return Typeface　フォントTypeface
	 */
	public Typeface getTypefaceFix() {
		return mTypefaceFix;
	}

	/**
	 * 入力数字フォント取得
	 * @return typeface フォントTypeface
	 */
	public Typeface getTypefaceInput() {
		return mTypefaceInput;
	}

	/**
	 * メニューフォント取得
	 * @return typeface フォントTypeface
	 */
	public Typeface getTypefaceMenu() {
		return mTypefaceMenu;
	}
}
