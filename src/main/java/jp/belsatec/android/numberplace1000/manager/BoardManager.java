/*
 * Keeps a 9x9 number-place board of given and player digits, checks it for conflicts and paints it
 * onto a Canvas. A puzzle is loaded as an 81-character digit string through setQuizStr, which
 * marks nonzero digits as fixed; setGameData then lays saved player entries over it, and
 * getGameData writes them back with givens as zeros. setSize must run before drawing or
 * hit-testing, since the cell width it computes starts at zero and pointToCursorX and
 * pointToCursorY divide by it. Each setKey, setGameData and reset call reruns errorCheck, whose
 * per-digit counts and error flags feed checkNumComp and the flash timing that draw reads. When
 * asked, setQuizStr also runs a solver that fills a separate candidate-bitmask board and only logs
 * its result.
 */
package jp.belsatec.android.numberplace1000.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BoardManager {
	private static final String TAG = BoardManager.class.getSimpleName();
	private static final boolean LOCAL_LOGV = false;

	private static final int BACK_COLOR_ERROR = 0xFFFFBC9F;
	private static final int BACK_COLOR_FIXED = 0xFFAF9C7F;
	private static final int BACK_COLOR = 0xFFCFBC9F;
	private static final int CHAR_COLOR_FLASH = 0xFFFFFF00;
	private static final int CHAR_COLOR_FIX = 0xFF000000;
	private static final int CHAR_COLOR_FIX_ERROR = 0xFFFF0000;
	private static final int CHAR_COLOR_FIX_SPOT = 0xFF0000FF;
	private static final int CHAR_COLOR_USER = 0xFF000000;
	private static final int CHAR_COLOR_USER_ERROR = 0xFF000000;
	private static final int CHAR_COLOR_USER_SPOT = 0xFF0000FF;
	private static final long FLASH_TIME = 500;
	private static final int LINE_COLOR = 0xFF000000;
	private static final int LINE_COLOR_FOCUS = 0xFFFF0000;
	private static final int PUZZLE_AREA_MARGIN = 2;

	private Rect mCellRect;
	private int mCellWidth;
	/**
	 * A value of -1 in both cursor fields means no cell is selected; drawFocus and setKey test for
	 * it.
	 */
	private int mCursorX;
	private int mCursorY;
	/**
	 * Indexed by digit minus one; each entry holds the time in milliseconds until which that digit
	 * is drawn in the flash color, or 0 when no flash is armed.
	 */
	private long[] mFlashTime;
	private FontManager mFontManager;
	private float mHeavyLine;
	private int mMatrixLeft;
	private CellInfo[][] mMatrix;
	/**
	 * Solver board whose possibleFlag uses bit n (1 to 9) to mean digit n can still go in the
	 * cell; it is filled by the solver methods and read by no drawing code.
	 */
	private AnswerCellInfo[][] mAnswerMatrix;
	private int mMatrixTop;
	/**
	 * mNumsCount and mNumsError are indexed by the digit itself, 1 to 9, so slot 0 stays unused;
	 * errorCheck rebuilds both.
	 */
	private int[] mNumsCount;
	private boolean[] mNumsError;
	private Paint mPaint;
	private Paint mPaintInput;
	private String mQuizRawStr;
	/**
	 * Digit whose cells are drawn in the spot colors; 0 highlights nothing because empty cells are
	 * skipped when drawing.
	 */
	private int mTargetNumber;

	/**
	 * Snapshots of mAnswerMatrix pushed before each guess in forceSolv and popped when the guess
	 * leads nowhere.
	 */
	private List<AnswerCellInfo[][]> mAnsStack;


	private enum CellKind {FIX,NORMAL,ERROR};

	public BoardManager(Context context) {
		mMatrixTop = 0;
		mMatrixLeft = 0;
		mCursorX = -1;
		mCursorY = -1;
		mNumsError = new boolean[10];
		mNumsCount = new int[10];
		mHeavyLine = 6;
		mFlashTime = new long[10];
		mMatrix = null;
		mAnswerMatrix=null;
		mAnsStack=new ArrayList<AnswerCellInfo[][]>();
		init(context);
	}

	private void init(Context context) {
		mMatrix = new CellInfo[9][9];
		for (int i = 0; i < mMatrix.length; i++) {
			for (int j = 0; j < mMatrix[i].length; j++) {
				mMatrix[i][j] = new CellInfo();
			}
		}
		
		mAnswerMatrix = new AnswerCellInfo[9][9];
		for (int i = 0; i < mAnswerMatrix.length; i++) {
			for (int j = 0; j < mAnswerMatrix[i].length; j++) {
				mAnswerMatrix[i][j] = new AnswerCellInfo();
			}
		}

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintInput = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFontManager = FontManager.getInstance(context.getApplicationContext());
		mPaint.setTypeface(mFontManager.getTypefaceFix());
		mPaintInput.setTypeface(mFontManager.getTypefaceInput());
		matrixInit();
		mCellRect = new Rect();
		mQuizRawStr = null;
	}

	private void matrixInit() {
		for (int i = 0; i < mMatrix.length; i++) {
			for (int j = 0; j < mMatrix[i].length; j++) {
				mMatrix[i][j].num = 0;
				mMatrix[i][j].kind = CellKind.NORMAL;
			}
		}
	}

	/**
	 * Reads the first 81 characters row by row; a nonzero digit becomes a fixed given and 0 an
	 * empty playable cell, so any earlier player entries are wiped.
	 */
	private void matrixSet(String quiz) {
		int si = 0;
		int num;
		for (int i = 0; i < mMatrix.length; i++) {
			for (int j = 0; j < mMatrix[i].length; j++) {
				num = quiz.charAt(si);
				si++;
				num -= '0';
				mMatrix[i][j].num = num;
				if (num != 0) {
					mMatrix[i][j].kind = CellKind.FIX;
				} else {
					mMatrix[i][j].kind = CellKind.NORMAL;
				}
			}
		}
	}

	/**
	 * Expects the format produced by getGameData and must follow setQuizStr, because it skips
	 * cells already marked fixed; a '0' leaves the cell as it is rather than clearing it, so
	 * entries already on the board survive.
	 */
	public void setGameData(String strData) {
		int si = 0;
		int num;
		char ch;
		for (int i = 0; i < mMatrix.length; i++) {
			for (int j = 0; j < mMatrix[i].length; j++) {
				ch = strData.charAt(si);
				si++;
				if (ch == '0') {
					continue;
				}
				if (mMatrix[i][j].kind == CellKind.FIX) {
					continue;
				}
				num = ch - '0';
				mMatrix[i][j].num = num;
			}
		}
		errorCheck();
	}

	/**
	 * Fixed cells are written as 0 so the result holds only the player's digits, one character per
	 * cell in row order; when every cell holds 0 to 9 the result has 81 characters.
	 */
	public String getGameData() {
		StringBuilder sb = new StringBuilder();
		int num;
		for (int i = 0; i < mMatrix.length; i++) {
			for (int j = 0; j < mMatrix[i].length; j++) {
				if (mMatrix[i][j].kind == CellKind.FIX) {
					num = 0;
				} else {
					num = mMatrix[i][j].num;
				}
				sb.append(Integer.toString(num));
			}
		}
		return sb.toString();
	}

	/**
	 * Example: width 480 gives a cell width of 480/9 - 2 = 51 and a left offset of (480 - 459) / 2
	 * = 10; the top offset reuses it, and the text size equals the cell width so a digit fills its
	 * cell.
	 */
	public void setSize(int width, int height) {
		mCellWidth = (width / 9) - PUZZLE_AREA_MARGIN;
		mMatrixLeft = (width - (mCellWidth * 9)) / 2;
		mMatrixTop = mMatrixLeft;
		if (width < 240) {
			mHeavyLine = 3;
		} else {
			mHeavyLine = 6;
		}
		mPaint.setTextSize(mCellWidth);
		mPaintInput.setTextSize(mCellWidth);
	}

	/**
	 * solv runs after matrixSet because it seeds its candidates from the givens just loaded.
	 */
	public void setQuizStr(int quizno, String quizdata, boolean solv) {
		mQuizRawStr = quizdata;
		matrixSet(mQuizRawStr);
		if (solv) {
			solv(quizno);
		}
	}

	// 罫線描画(焦点マーカー以外)
	protected void drawMatrix(Canvas canvas) {
		int x, y;
		int i;
		int startX = mMatrixLeft;
		int startY = mMatrixTop;
		Paint paint = mPaint;
		paint.setColor(LINE_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		int stopX = startX + (mCellWidth * 9);
		y = startY;

		// 細線
		paint.setStrokeWidth(1);
		// Only indices not divisible by 3 get thin lines here; 0, 3, 6 and 9 are left to the heavy
		// pass and the outer frame.
		for (i = 0; i <= 9; i++) {
			if (0 != (i % 3)) {
				canvas.drawLine(startX, y, stopX, y, paint);
			}
			y += mCellWidth;
		}
		int stopY = startY + (mCellWidth * 9);
		x = startX;
		for (i = 0; i <= 9; i++) {
			if (0 != (i % 3)) {
				canvas.drawLine(x, startY, x, stopY, paint);
			}
			x += mCellWidth;
		}
		// 太線
		startX = mMatrixLeft;
		startY = mMatrixTop;
		stopX = startX + (mCellWidth * 9);
		paint.setStrokeWidth(mHeavyLine);
		// Heavy inner lines at cells 3 and 6; the border at 0 and 9 comes from drawRect below with
		// the same heavy stroke.
		for (i = 3; i < 9; i++) {
			if (0 != (i % 3)) {
				continue;
			}
			y = startY + (mCellWidth * i);
			canvas.drawLine(startX, y, stopX, y, paint);
		}
		stopY = startY + (mCellWidth * 9);
		for (i = 3; i < 9; i++) {
			if (0 != (i % 3)) {
				continue;
			}
			x = startX + (mCellWidth * i);
			canvas.drawLine(x, startY, x, stopY, paint);
		}
		// 枠線
		canvas.drawRect(startX, startY, stopX, stopY, paint);
	}

	// 焦点マーカー
	protected void drawFocus(Canvas canvas) {
		int x, y;
		int xend, yend;
		int startX = mMatrixLeft;
		int startY = mMatrixTop;

		// Only the row is tested for -1, so callers set both coordinates together through
		// setCursor. The paint keeps the STROKE style left by drawMatrix, so draw must call this
		// after drawMatrix or the focus cell would be filled.
		if (-1 < mCursorY) {
			Paint paint = mPaint;
			paint.setStrokeWidth(mHeavyLine);
			y = startY;
			y += (mCursorY * mCellWidth);
			yend = y + mCellWidth;
			x = startX;
			x += (mCursorX * mCellWidth);
			xend = x + mCellWidth;
			paint.setColor(LINE_COLOR_FOCUS);
			canvas.drawRect(x, y, xend, yend, paint);
		}
	}

	// 数字描画
	protected void drawNums(Canvas canvas) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int target = mTargetNumber;
		int x, y;
		float w;
		int num;
		y = mMatrixTop;
		float dx, dy;
		String s;

		mPaint.setStyle(Paint.Style.FILL);
		Paint paint;

		for (int i = 0; i < 9; i++, y += mCellWidth) {
			x = mMatrixLeft;
			// Centres the glyph vertically: fm.top is negative, so subtracting half of top plus
			// descent puts the baseline below the cell's midpoint.
			dy = Math.round(mCellWidth / 2 - ((fm.top + fm.descent) / 2));
			for (int j = 0; j < 9; j++, x += mCellWidth) {
				if (mMatrix[i][j].num == 0) {
					continue;
				}
				num = mMatrix[i][j].num;
				s = (num) + "";

				// Fixed cells share mPaint with fillTargetCell, so their background is painted
				// before the digit color is set on the same paint; player cells use mPaintInput,
				// so their error fill can follow the color choice.
				if (mMatrix[i][j].kind == CellKind.FIX) {
					paint = mPaint;
					fillTargetCell(canvas, i, j, BACK_COLOR_FIXED);
					if (target == mMatrix[i][j].num) {
						paint.setColor(CHAR_COLOR_FIX_SPOT);
					} else {
						paint.setColor(CHAR_COLOR_FIX);
					}
				} else {
					paint = mPaintInput;
					if (target == mMatrix[i][j].num) {
						paint.setColor(CHAR_COLOR_USER_SPOT);
					} else {
						paint.setColor(CHAR_COLOR_USER);
					}
					if (mMatrix[i][j].kind == CellKind.ERROR) {
						fillTargetCell(canvas, i, j, BACK_COLOR_ERROR);
					}
				}
				w = paint.measureText(s);
				dx = Math.round((mCellWidth - w) / 2.0F);
				// The flash color overrides spot and normal colors while checkNumComp's deadline
				// for this digit is in the future, and ends by itself once the clock passes it.
				if (mFlashTime[mMatrix[i][j].num - 1] > System
						.currentTimeMillis()) {
					paint.setColor(CHAR_COLOR_FLASH);
				}
				canvas.drawText(s, x + dx, y + dy, paint);
			}
		}
	}

	// セル塗りつぶし
	private void fillTargetCell(Canvas canvas, int py, int px, int color) {
		int sy, sx;
		int ey, ex;
		sy = (mCellWidth * py) + mMatrixTop;
		sx = (mCellWidth * px) + mMatrixLeft;
		ey = sy + mCellWidth;
		ex = sx + mCellWidth;
		mPaint.setColor(color);
		mCellRect.set(sx, sy, ex, ey);
		canvas.drawRect(mCellRect, mPaint);
	}

	// 指定セルのエラーチェック
	private boolean checkErrorNum(int ty, int tx) {
		int i, j;
		int target;
		target = mMatrix[ty][tx].num;
		if (mMatrix[ty][tx].kind == CellKind.FIX) {
			mNumsCount[target]++;
			return false;
		}
		mMatrix[ty][tx].kind = CellKind.NORMAL;
		if (target == 0) {
			return false;
		}
		for (i = 0; i < 9; i++) {
			if ((ty == i)) {
				continue;
			}
			if (mMatrix[i][tx].num == target) {
				mNumsError[target] = true;
				mMatrix[ty][tx].kind = CellKind.ERROR;
				return true;
			}
		}
		for (j = 0; j < 9; j++) {
			if (tx == j) {
				continue;
			}
			if (mMatrix[ty][j].num == target) {
				mNumsError[target] = true;
				mMatrix[ty][tx].kind = CellKind.ERROR;
				return true;
			}
		}
		int by = ty / 3;
		int bx = tx / 3;
		// Box cells sharing the row or column are skipped because the two loops above already
		// checked them.
		for (i = by * 3; i < (by + 1) * 3; i++) {
			for (j = bx * 3; j < (bx + 1) * 3; j++) {
				if (ty == i || tx == j) {
					continue;
				}
				if (mMatrix[i][j].num == target) {
					mNumsError[target] = true;
					mMatrix[ty][tx].kind = CellKind.ERROR;
					return true;
				}
			}
		}
		try {
			mNumsCount[target]++;
		} catch (Exception e) {
			Log.e(TAG, "target:" + target);
		}
		return false;
	}

	// 描画処理
	public void draw(Canvas canvas) {
		canvas.drawColor(BACK_COLOR);
		drawNums(canvas);
		drawMatrix(canvas);
		drawFocus(canvas);
	}

	/**
	 * Example with left offset 10 and cell width 51: px 100 gives (100 - 10) / 51 = 1, column 1;
	 * px 5 or px 470 give -1, outside the grid.
	 */
	public int pointToCursorX(int px) {
		int x;
		x = px - mMatrixLeft;
		if (x < 0) {
			return -1;
		}
		x /= mCellWidth;
		if (x >= 9) {
			return -1;
		}
		return x;
	}

	public int pointToCursorY(int py) {
		int y;
		y = py - mMatrixTop;
		if (y < 0) {
			return -1;
		}
		y /= mCellWidth;
		if (y >= 9) {
			return -1;
		}
		return y;
	}

	// 焦点位置設定
	public void setCursor(int cursorX, int cursorY) {
		mCursorX = cursorX;
		mCursorY = cursorY;
	}

	// 数字設定
	public void setKey(int num) {
		if (mCursorY < 0 || mCursorX < 0) {
			return;
		}
		if (mMatrix[mCursorY][mCursorX].kind == CellKind.FIX) {
			return;
		}
		if (num == 0) {
			mMatrix[mCursorY][mCursorX].num = 0;
		} else if (mMatrix[mCursorY][mCursorX].num == num) {
			mMatrix[mCursorY][mCursorX].num = 0;
		} else {
			mMatrix[mCursorY][mCursorX].num = num;
		}
		errorCheck();
		return;
	}

	// エラーチェック
	public void errorCheck() {
		for (int i = 0; i < mNumsError.length; i++) {
			mNumsCount[i] = 0;
			mNumsError[i] = false;
		}
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				checkErrorNum(i, j);
			}
		}
	}

	// 正解数を達成しているかどうか
	public boolean checkNumComp(int num) {
		boolean ans = false;
		if (num > 9 || num < 1) {
			return false;
		}
		if ((mNumsCount[num] == 9) && (!mNumsError[num])) {
			ans = true;
		}
		if (ans) {
			if (mFlashTime[num - 1] == 0) {
				mFlashTime[num - 1] = System.currentTimeMillis() + FLASH_TIME;
			}
		} else {
			mFlashTime[num - 1] = 0;
		}
		return ans;
	}

	/**
	 * Only negative coordinates are rejected; otherwise both must lie within 0 to 8.
	 */
	public int getNum(int cursorX, int cursorY) {
		if (cursorX < 0 || cursorY < 0) {
			return -1;
		}
		return mMatrix[cursorY][cursorX].num;
	}

	public int getTargetNumber() {
		return mTargetNumber;
	}

	public void setTargetNumber(int num) {
		mTargetNumber = num;
	}

	public int getCellWidth() {
		return mCellWidth;
	}

	/**
	 * Clears only user entries and flash state; errorCheck counts the digits anew.
	 */
	public void reset() {
		for (int i = 0; i < mMatrix.length; i++) {
			for (int j = 0; j < mMatrix[i].length; j++) {
				if (mMatrix[i][j].kind != CellKind.FIX) {
					mMatrix[i][j].num = 0;
				}
			}
		}
		for (int i = 0; i < mFlashTime.length; i++) {
			mFlashTime[i] = 0;
		}
		errorCheck();
	}
	
	public int getCursorX(){
		return mCursorX;
	}

	public int getCursorY(){
		return mCursorY;
	}

// 自動ソルブ
	
	private class CellInfo {
		/**
		 * num 0 is an empty cell; kind FIX marks a given, ERROR a player digit that clashes.
		 */
		public int num;
		public CellKind kind;
		
		private CellInfo(){
			num = 0;
			kind = CellKind.NORMAL;
		}
	}
	
	// 自動ソルブ用コンテキスト
	private class AnswerCellInfo extends CellInfo {
		/**
		 * Bit n, 1 to 9, set means digit n is still possible; 0 means the cell is decided or has
		 * no candidates left.
		 */
		public short possibleFlag;

		private AnswerCellInfo(){
		};

		/**
		 * Copies every field so makeAnsCopy and popAns can snapshot and restore a whole board.
		 */
		public void copy(AnswerCellInfo src){
			possibleFlag = src.possibleFlag;
			num = src.num;
			kind = src.kind;
		}
	}
	

	/**
	 * Starts every cell with all nine candidates, 0x03fe being bits 1 to 9, then places each
	 * given, striking its digit from its row, column and box, before solvCheck propagates and
	 * guesses.
	 */
	private void solv(int quizno) {
		for (int j = 0; j < mAnswerMatrix.length; j++) {
			for (int i = 0; i < mAnswerMatrix[j].length; i++) {
				mAnswerMatrix[j][i].possibleFlag = (short) 0x03fe;
				mAnswerMatrix[j][i].num = 0;
			}
		}
		for (int j = 0; j < mMatrix.length; j++) {
			for (int i = 0; i < mMatrix[j].length; i++) {
				solvNumset(i, j, mMatrix[j][i].num);
			}
		}
		solvCheck(quizno);
	}

	/**
	 * Placing a digit empties the cell's own candidates and clears bit num from every cell in the
	 * same row, column and 3x3 box; a 0 only records an empty cell.
	 */
	private void solvNumset(int posX,int posY,int num){
		mAnswerMatrix[posY][posX].num=num;
		if(num==0)return;
		mAnswerMatrix[posY][posX].possibleFlag=0;
		short mask=(short)~(1<<num);
		for(int i=0;i<mAnswerMatrix.length;i++){
			mAnswerMatrix[posY][i].possibleFlag&=mask;
			mAnswerMatrix[i][posX].possibleFlag&=mask;
		}
		
		int yofst=(posY/3)*3;
		int xofst=(posX/3)*3;
		for(int i=yofst;i<yofst+3;i++){
			for(int j=xofst;j<xofst+3;j++){
				mAnswerMatrix[i][j].possibleFlag&=mask;
			}
		}
	}

	/**
	 * Repeats until solvCheckSub reports no open cells (0); a result of 2 means propagation
	 * stalled, so forceSolv searches from an emptied snapshot stack, with the board logged before
	 * and after.
	 */
	private void solvCheck(int quizno){
			int res;
			while(true){
				res=solvCheckSub();
				if(res==0) break;
				if(res==2){
					Log.e(TAG,"FORCE NO:"+quizno);
					mAnsStack.clear();
					Log.w(TAG,"FORCE ANSWER BEFOR dump:");
					ansDump();
					forceSolv();
					Log.w(TAG,"FORCE ANSWER dump:");
					ansDump();
				}
			}
	}

	/**
	 * Depth-first search: for each open cell and each of its candidates it saves the board, places
	 * the candidate, propagates until nothing changes or it stalls, and recurses; true once
	 * endCheck passes, otherwise the snapshot is restored and the next candidate tried.
	 */
	private boolean forceSolv() {
		boolean comp=endCheck();
		if(comp)return true;
		for(int y=0;y<mAnswerMatrix.length;y++){
			for(int x=0;x<mAnswerMatrix.length;x++){
				short flg=mAnswerMatrix[y][x].possibleFlag;
				if(flg==0) continue;
				int[] nos=possibleNums(flg);
				for(int i=0;i<nos.length;i++){
					pushAns();
					solvNumset(x, y, nos[i]);
					while(true){
						int res=solvCheckSub();
						if(res==0) break;
						if(res==2){
							Log.e(TAG,"FAIL RECURSIVE:");
							break;
						}
					}
					comp=forceSolv();
					if(comp)return true;
					popAns();
				}
			}
		}
		return false;
	}

	/**
	 * An empty cell whose candidates ran out has flag 0 but num 0, so it still counts as unsolved.
	 */
	private boolean endCheck() {
		for(int y=0;y<mAnswerMatrix.length;y++){
			for(int x=0;x<mAnswerMatrix[y].length;x++){
				if(mAnswerMatrix[y][x].possibleFlag!=0) return false;
				if(mAnswerMatrix[y][x].num==0) return false;
			}
		}
		return true;
	}

	private void pushAns(){
		mAnsStack.add(makeAnsCopy());
	}

	/**
	 * Copies into the existing cell objects rather than replacing the array, so mAnswerMatrix
	 * keeps the same cells.
	 */
	private void popAns(){
		AnswerCellInfo[][] buf;
		buf=mAnsStack.get(mAnsStack.size()-1);
		mAnsStack.remove(mAnsStack.size()-1);
		for(int y=0;y<mAnswerMatrix.length;y++){
			for(int x=0;x<mAnswerMatrix[y].length;x++){
				mAnswerMatrix[y][x].copy(buf[y][x]);
			}
		}
	}

	private AnswerCellInfo[][] makeAnsCopy() {
		AnswerCellInfo[][] buf=new AnswerCellInfo[9][9];
		for(int y=0;y<mAnswerMatrix.length;y++){
			for(int x=0;x<mAnswerMatrix[y].length;x++){
				buf[y][x]=new AnswerCellInfo();
				buf[y][x].copy(mAnswerMatrix[y][x]);
			}
		}
		return buf;
	}

	@SuppressWarnings("unused")
	private boolean doublerCheck() {
		short flg;
		boolean changed=false;
		for(int y=0;y<mAnswerMatrix.length;y++){
			for(int x=0;x<mAnswerMatrix[y].length;x++){
				flg=mAnswerMatrix[y][x].possibleFlag;
				if(bitCount(flg)==2){
					changed|=doublerCheckSub(x,y,flg);
				}
			}
		}
		return changed;
	}
	
	private boolean doublerCheckSub(int pposX,int pposY,short pflg){
		boolean changed=false;
		short flg,mask;
		int by=pposY/3;
		int bx=pposX/3;
		for(int i=0;i<mAnswerMatrix.length;i++){
			if(i==pposY) continue;
			flg=mAnswerMatrix[i][pposX].possibleFlag;
			if(flg==pflg){
				changed=true;
				mask=(short)~flg;
				for(int j=0;j<mAnswerMatrix.length;j++){
					if(j==i) continue;
					if(j==pposY) continue;
					mAnswerMatrix[j][pposX].possibleFlag &=mask;
				}
			}
		}
		for(int j=0;j<mAnswerMatrix.length;j++){
			if(j==pposX) continue;
			flg=mAnswerMatrix[pposY][j].possibleFlag;
			if(flg==pflg){
				changed=true;
				mask=(short)~flg;
				for(int i=0;i<mAnswerMatrix.length;i++){
					if(i==j) continue;
					if(i==pposX) continue;
					mAnswerMatrix[pposY][i].possibleFlag &=mask;
				}
			}
		}
		int yofst=by*3;
		int xofst=bx*3;
		for(int i=yofst;i<yofst+3;i++){
			for(int j=xofst;j<xofst+3;j++){
				if(i==pposY && j==pposX) continue;
				flg=mAnswerMatrix[i][j].possibleFlag;
				if(flg==pflg){
					changed=true;
					mask=(short)~flg;
					for(int is=yofst;is<yofst+3;is++){
						for(int js=xofst;js<xofst+3;js++){
							if(is==pposY && js==pposX) continue;
							if(i==is && j==js) continue;
							mAnswerMatrix[is][js].possibleFlag &=mask;
						}
					}
				}
			}
		}
		return changed;
	}

	/**
	 * Shifts before testing, so bit 0 is never counted, matching masks whose bit 0 is clear.
	 * Example: 0x0014 counts 2.
	 */
	private int bitCount(int num){
		int count=0;
		while(num!=0){
			num>>=1;
			if(1==(num&1)){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Logs one line of nine digits per row, with 0 for undecided cells.
	 */
	private void ansDump(){
		for(int y=0;y<mAnswerMatrix.length;y++){
			String msg = "";
			for(int x=0;x<mAnswerMatrix.length;x++){
				msg += mAnswerMatrix[y][x].num;
			}
			Log.w(TAG,"dump:" +msg);
		}

	}
	
	/**
	 * Hidden single: for each candidate digit, if no other cell in the column, then the row, then
	 * the box still allows it, the digit is placed and true returned. Filled cells have no
	 * candidates, so they never block. After k shifts bit 0 holds the original bit k, the digit
	 * targetnum.
	 */
	private boolean solidCheck(int posX,int posY,int flg){
		int targetnum;
		short mask;
		short hit;
		int by,bx;
		int ey,ex;
		targetnum=0;
		while(flg>0){
			flg>>=1;
			targetnum++;
			if((flg&1)==0){
				continue;
			}
			mask=(short)(1<<(targetnum));
			hit=0;
			for(int i=0;i<mAnswerMatrix.length;i++){
				if(i==posY) continue;
				hit|=mAnswerMatrix[i][posX].possibleFlag;
			}
			if((mask&hit)==0){
				solvNumset(posX,posY,targetnum);
				return true;
			}

			hit=0;
			for(int j=0;j<mAnswerMatrix.length;j++){
				if(j==posX) continue;
				hit|=mAnswerMatrix[posY][j].possibleFlag;
			}
			if((mask&hit)==0){
				solvNumset(posX,posY,targetnum);
				return true;
			}
			
			by=posY/3*3;
			bx=posX/3*3;
			hit=0;
			ey=by+3;
			ex=bx+3;
			for(int i=by;i<ey;i++){
				for(int j=bx;j<ex;j++){
					if((i==posY && j==posX)) continue;
					hit|=mAnswerMatrix[i][j].possibleFlag;
				}
			}
			if((mask&hit)==0){
				solvNumset(posX,posY,targetnum);
				return true;
			}

		}
		return false;
	}

	/**
	 * Returns 1 if any cell in the pass was decided, as the only candidate left or as a hidden
	 * single; 2 if none was but some open cell remained; 0 if no cell had candidates. Cells
	 * decided early narrow the flags read later in the same pass.
	 */
	private int solvCheckSub() {
		int flag;
		int ans=0;
		int ck;
		for(int x=0;x<mAnswerMatrix.length;x++){
			for(int y=0;y<mAnswerMatrix.length;y++){
				flag=mAnswerMatrix[y][x].possibleFlag;
				ck=possibleCheck((short)flag);
				if(ck==0)continue;
				if(ck>0){
					ans=1;
					solvNumset(x,y,ck);
				} else {
					if(solidCheck(x,y,flag)){
						ans=1;
					} else {
						if(ans==0){
							ans=2;
						}
					}
				}
			}
		}
		return ans;
	}

	/**
	 * Maps a mask with exactly one candidate bit to that digit, an empty mask to 0, and any other
	 * mask to -1.
	 */
	private int possibleCheck(short flag) {
		int ret;
		switch(flag){
		case 0x0002:
			ret=1;
			break;
		case 0x0004:
			ret=2;
			break;
		case 0x0008:
			ret=3;
			break;
		case 0x0010:
			ret=4;
			break;
		case 0x0020:
			ret=5;
			break;
		case 0x0040:
			ret=6;
			break;
		case 0x0080:
			ret=7;
			break;
		case 0x0100:
			ret=8;
			break;
		case 0x0200:
			ret=9;
			break;
		case 0x0000:
			ret=0;
			break;
		default:
			ret=-1;
			break;
		}
		return ret;
	}

	/**
	 * Lists candidate digits in ascending order, e.g. 0x0014 yields {2, 4}; the array length comes
	 * from bitCount, so both skip bit 0. An empty mask returns null, which forceSolv avoids by
	 * skipping zero flags.
	 */
	private int[] possibleNums(short pFlg) {
		int res[];
		if(pFlg==0) return null;
		int count=bitCount(pFlg);
		res=new int[count];
		
		int flg=pFlg;
		int ix=0;
		int no=0;
		while(flg>0){
			flg>>=1;
			no++;
			if(1==(flg&1)){
				res[ix++]=no;
			}
		}

		return res;
	}

};
