package com.lorvomex.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * Image button that takes a touch only where its touch checker accepts the point.
 */
public class IrregularImageButton extends ImageButton {

	public interface TouchChecker {
		public boolean isInTouchArea(int x, int y, int width, int height);
	}

	private TouchChecker touchChecker;

	public IrregularImageButton(Context context) {
		super(context);
	}

	public IrregularImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IrregularImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchChecker(TouchChecker touchChecker) {
		this.touchChecker = touchChecker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press outside the area is ignored, so the views below can take it.
		if (event.getAction() == MotionEvent.ACTION_DOWN && touchChecker != null
				&& !touchChecker.isInTouchArea((int) event.getX(), (int) event.getY(), getWidth(), getHeight())) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
