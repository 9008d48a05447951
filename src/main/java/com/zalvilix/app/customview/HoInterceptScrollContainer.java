/*
 * A LinearLayout whose onInterceptTouchEvent always returns false, so the container itself never
 * takes over a touch gesture from its children.
 */
package com.zalvilix.app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class HoInterceptScrollContainer extends LinearLayout {

	
	public HoInterceptScrollContainer(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public HoInterceptScrollContainer(Context context) {
	
		super(context);
	}
	
	/**
	 * Returning false on every event, including ACTION_DOWN, means the layout never claims a
	 * gesture from its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

}
