/*
 * Stand-in for the icon ad SDK (jp.maru.mrd), which no registry here serves. A cell shows one
 * plain grey square where an ad icon would be, and joins the loader it is given.
 */
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFB0B0B0);
	}

	public void addToIconLoader(IconLoader<?> loader) {
		loader.add(this);
	}
}
