package com.lorvomex.widget.button;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class CurlvedImageButton extends IrregularImageButton {
	public CurlvedImageButton(Context context) {
		super(context);
		init();
	}

	public CurlvedImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CurlvedImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		// The drawable must be a BitmapDrawable, since its bitmap drives the touch check. Without
		// one the whole button takes touches.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		if (bitmapDrawable != null)
			setTouchChecker(new BitmapTouchChecker(bitmapDrawable.getBitmap()));
	}
}
