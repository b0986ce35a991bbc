/*
 * Rotary knob that draws a bitmap through a rotation matrix and turns drags into an angle from 0
 * to 290 degrees, mapped linearly onto progress from 0 to a set maximum. onTouchEvent passes each
 * drag point to updateDegree, which derives mdegree from the point's position relative to the
 * center saved in the last onDraw; rotate then rebuilds the matrix and redraws. The listener hears
 * start, progress and stop during a drag. setProgressMax must get a nonzero value before
 * setProgress, which divides by it.
 */
package com.lorvomex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.byle.musick.R;

public class Rview extends View {
    /**
     * Stays null unless the rview_bitmap attribute resolves to a BitmapDrawable, in which case
     * onDraw draws nothing.
     */
    private Bitmap mbitmap;

    public interface OnSeekBarChangeListener {
        public void onStartTrackingTouch();

        public void onProgressChanged(int progress);

        public void onStopTrackingTouch();
    }

    /**
     * Measured clockwise on screen from straight below the center: 90 is left, 180 up, 270 right,
     * and 290 is the end stop.
     */
    private float mdegree = 0; // 当前点击角度
    private Matrix matrix = new Matrix();
    private PointF mCurMove = new PointF();
    private PointF mDowmMove = new PointF();
    private int mSeekBarMax = 0; // 进度条，最大进度
    private float degreetemp = 0; // 暂存上次角度
    private int mCurrentProgress = 0; // 当前进度
    /**
     * Refreshed only in onDraw when a bitmap exists, so touches before the first draw are measured
     * from (0,0).
     */
    private PointF viewCenter = new PointF(); // View中心position
    private float viewHalfWidth;
    private float viewHalfHeight;
    private OnSeekBarChangeListener mOnSeekBarChangeListener = null;

    public Rview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性
        TypedArray mTyped = getContext().obtainStyledAttributes(attrs, R.styleable.Rview);
        // 获取背景
        Drawable src = mTyped.getDrawable(R.styleable.Rview_rview_bitmap);
        if (src instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) src;
            mbitmap = bd.getBitmap();
        }
        // 释放资源
        mTyped.recycle();
    }

    public static final int START_ANGLE = 0; // 起始角度
    public static final int END_ANGLE = 290; // 结束角度

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mbitmap != null) {
            canvas.drawBitmap(mbitmap, matrix, null);
            // Taken from the canvas size, so it is in the same view coordinates as the touch
            // points.
            viewHalfWidth = (canvas.getWidth() / 2);
            viewHalfHeight = (canvas.getHeight() / 2);
            viewCenter.set(viewHalfWidth, viewHalfHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录DOWN点
                mDowmMove.set(event.getX(), event.getY());
                if (mOnSeekBarChangeListener != null)
                    mOnSeekBarChangeListener.onStartTrackingTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurMove.set(event.getX(), event.getY());
                // 需要滑动距离大于3
                if (Math.abs(mDowmMove.x - mCurMove.x) < 3 && Math.abs(mDowmMove.y - mCurMove.y) < 3)
                    break;
                // 角度计算
                degreetemp = mdegree;
                updateDegree(mCurMove);
                if (mOnSeekBarChangeListener != null) {
                    if (degreetemp != mdegree) // 角度未变化时不更新进度
                    {
                        // The cast binds to mdegree before the multiply, so the angle is truncated
                        // first: 145.7 degrees with a max of 100 gives 145*100/290 = 50.
                        mCurrentProgress = (int) mdegree * mSeekBarMax / END_ANGLE;
                        mOnSeekBarChangeListener.onProgressChanged(mCurrentProgress);
                    }
                }
                rotate(mdegree);
                break;
            case MotionEvent.ACTION_UP:
                if (mOnSeekBarChangeListener != null)
                    mOnSeekBarChangeListener.onStopTrackingTouch();
                break;
        }
        // Claiming every event keeps MOVE and UP arriving for the whole gesture.
        return true;
    }

    public void updateDegree(PointF pointF) {
        float x = pointF.x - viewCenter.x;
        float y = pointF.y - viewCenter.y;
        // At the exact center, where x and y are both 0, the angle is left unchanged.
        if (y == 0) { // y分量为0，圆与坐标轴交点
            if (x > 0) {
                mdegree = 270;
            } else if (x < 0) {
                mdegree = 90;
            }
            return;
        }
        // Screen y grows downward, so y > 0 is the lower half; the quadrant tests below turn this
        // 0..90 value into the full angle.
        float tempdegree = (float) ((Math.atan(Math.abs(x / y)) / Math.PI) * 180f);
        // 象限
        if (x >= 0 && y > 0) {
            // Clamping to 70 keeps the lower-right quadrant within 270..290, e.g. 80 gives 270 +
            // 10 = 280. It applies only when coming from above (mdegree over 180), so a drag
            // cannot jump across the bottom gap from near 0 to near 290.
            if (tempdegree < 70)
                tempdegree = 70;
            if (mdegree > 180) { // 由上半圆运动到下半圆
                float d = 90 - tempdegree;
                mdegree = 270 + d;
            }
        } else if (x > 0 && y < 0) {
            mdegree = 180 + tempdegree;
        } else if (x <= 0 && y < 0) {
            mdegree = 180 - tempdegree;
        } else if (x < 0 && y > 0) {
            // Likewise, the lower-left quadrant updates only while the angle is below 180, so a
            // drag from the 290 end cannot wrap to near 0.
            if (tempdegree > 0 && mdegree < 180) {
                mdegree = tempdegree;
            }
        }
    }

    public void rotate(float degree) {
        // setScale replaces the whole matrix, so each rotation is absolute rather than added to
        // the last one; the pivot is the bitmap's own center.
        matrix.setScale(1, 1);
        matrix.postRotate(degree, mbitmap.getWidth() / 2, mbitmap.getHeight() / 2);
        invalidate();
    }

    public synchronized int getProgress() {
        return mCurrentProgress;
    }

    public synchronized void setProgressMax(int max) {
        Log.i("info", "setProgressMax max = " + max);
        mSeekBarMax = max;
    }

    public synchronized void setProgress(int p) {
        int progress = p;
        if (progress > mSeekBarMax)
            progress = mSeekBarMax;
        if (progress < 0)
            progress = 0;
        mCurrentProgress = progress;
        // Integer math after clamping to 0..mSeekBarMax: 50 of 100 gives 50*290/100 = 145 degrees;
        // no listener callback is made here.
        mdegree = progress * END_ANGLE / mSeekBarMax;
        rotate(mdegree);
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mOnSeekBarChangeListener = listener;
    }
}
