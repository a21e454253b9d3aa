package jp.belsatec.android.numberplace1000.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import jp.belsatec.android.numberplace1000.manager.BoardManager;
import jp.belsatec.android.numberplace1000.manager.PuzzleDatabaseManager;

public class NumberPlaceView extends SurfaceView implements SurfaceHolder.Callback,
																View.OnTouchListener,
																GestureDetector.OnGestureListener{

	/** ログフラグ */
	private static final boolean LOCAL_LOGV = false;

	/** TAG */
	private static final String TAG = "NumberPlaceView";


	/** SurfaceHolder */
	private SurfaceHolder mHolder;

	/**　ジェスチャーイベント検出器 */
	private GestureDetector mGestureDetector;

	/** ボードマネージャ */
	private BoardManager mBoardManager;


	/**
	 * 共通初期化
	 * @param context　コンテキスト
	 */
	private void init(Context context){
		// Drawing waits for the surface callbacks, because mHolder is only set once the surface
		// exists.
		getHolder().addCallback(this);
		mGestureDetector = new GestureDetector(context, this) ;

		// Every touch goes to the gesture detector, so taps arrive through onSingleTapUp.
		this.setOnTouchListener(this);

		setClickable(true);
	}

	/**
	 * コンストラクタ
	 * @param context　コンテキスト
	 */
	public NumberPlaceView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 引数つきコンストラクタ
	 * @param context　コンテキスト
	 * @param attrs　タグ属性データ
	 */
	public NumberPlaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * BoardManager設定
	 * @param bd　数独ボードマネージャ
	 */
	public void setBoardManager(BoardManager bd){
		mBoardManager = bd;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		mHolder = holder;
		// setBoardManager must be called before the surface is shown, or this line throws on a
		// null board manager.
		mBoardManager.setSize(width, height);             //set board size.
		if(mOnSurfaceViewCallback != null){
			// The cell width is passed on only after setSize, so it reflects the new surface size.
			mOnSurfaceViewCallback.onSurfaceChange(mBoardManager.getCellWidth());
		}
		doDraw();
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		setClickable(true);
		setFocusable(true);
		requestFocus();
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * 描画処理
	 */
	public void doDraw() {
		//can not use on hide.
		if (isShown() && mHolder != null) {
			// lockCanvas may return null, for example while the surface is being destroyed. That
			// case is skipped, and a locked canvas is always posted in the finally block.
			Canvas canvas = mHolder.lockCanvas();
			if (canvas != null) {
				try {
					synchronized (mHolder) {
						realDraw(canvas);
					}
				} finally {
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * 実際の描画処理
	 * @param canvas canvasクラスインスタンス
	 */
	private void realDraw(Canvas canvas){
		if(mBoardManager!=null)mBoardManager.draw(canvas);
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// onDown returns false, yet taps are still reported because onTouch returns what the
		// detector returns.
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		float downX = e.getX();
		float downY = e.getY();
		// The tap position in pixels becomes cell coordinates. What happens outside the board is
		// up to the board manager.
		int cursorx = mBoardManager.pointToCursorX((int)downX);
		int cursory = mBoardManager.pointToCursorY((int)downY);

		if(mOnSurfaceViewCallback != null){
			mOnSurfaceViewCallback.onTouchCell(cursorx, cursory);
		}

		// Redrawn after the callback, so any cursor or value change made there appears at once.
		doDraw();
		return true;
	}

	/**
	 * The width spec is passed for both sides, so the measured height follows the width and the
	 * view comes out square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 幅を高さにも使い、正方形にする
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}


	/**
	 * ゲームデータ取得
	 * @return　ボード上のゲームデータ一式
	 */
	public String getGameData(){
		return mBoardManager.getGameData();
	}

	/** コールバック */
	private OnSurfaceViewCallback mOnSurfaceViewCallback;

	/** コールバックインタフェース */
	public interface OnSurfaceViewCallback {

		/**
		 * 大きさ変更
		 * @param cellwidth　マス目の大きさ(px)
		 */
		public void onSurfaceChange(int cellwidth);

		/**
		 * タッチイベント
		 * @param cursorX　カーソルX位置
		 * @param cursorY　カーソルY位置
		 */
		public void onTouchCell(int cursorX, int cursorY);
	}

	/**
	 * ゲーム状態設定
	 * @param gameinfo　ゲーム状態
	 */
	public void setGameStateInfo(PuzzleDatabaseManager.GameStateInfo gameinfo){
		if(gameinfo != null){
			// Saved state without game data leaves the current board unchanged.
			if(gameinfo.gameData != null){
				//ゲームデータがある場合はゲームデータをボードマネージャに設定
				mBoardManager.setGameData(gameinfo.gameData);
			}
		}
	}

	/**
	 * コールバックリスナー設定
	 * @param listener　コールバックリスナー
	 */
	public void setOnSurfaceViewCallback(OnSurfaceViewCallback listener){
		mOnSurfaceViewCallback = listener;
	}
}
