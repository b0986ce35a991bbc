package com.lorvomex.widget.button;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Accepts the points that fall on non-transparent pixels of a bitmap stretched over the view.
 */
public class BitmapTouchChecker implements IrregularImageButton.TouchChecker {
	private final Bitmap bitmap;

	public BitmapTouchChecker(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public boolean isInTouchArea(int x, int y, int width, int height) {
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return false;
		}
		int bx = x * bitmap.getWidth() / width;
		int by = y * bitmap.getHeight() / height;
		if (bx >= bitmap.getWidth() || by >= bitmap.getHeight()) {
			return false;
		}
		return Color.alpha(bitmap.getPixel(bx, by)) != 0;
	}
}
