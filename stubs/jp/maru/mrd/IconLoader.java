/*
 * Stand-in for the icon ad SDK (jp.maru.mrd), which no registry here serves. It loads no ads and
 * opens no connection: it keeps the cells that join it, the refresh interval and whether it is
 * loading.
 */
package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {

	private final List<IconCell> mCells = new ArrayList<IconCell>();
	private int mRefreshInterval;
	private boolean mLoading;

	public IconLoader(String mediaCode, Context context) {
	}

	void add(IconCell cell) {
		mCells.add(cell);
	}

	public void setRefreshInterval(int seconds) {
		mRefreshInterval = seconds;
	}

	public void startLoading() {
		mLoading = true;
	}

	public void stopLoading() {
		mLoading = false;
	}
}
