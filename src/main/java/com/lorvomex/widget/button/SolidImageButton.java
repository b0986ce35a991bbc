package com.lorvomex.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of the menus; its whole area takes touches.
 */
public class SolidImageButton extends ImageButton {
	public SolidImageButton(Context context) {
		super(context);
	}

	public SolidImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
