/*
 * Pinch-zooms the drawable between 1× and a settable maximum, and lets one finger pan it while
 * zoomed. The scale detector sees every event first. Its onScale clamps the new total scale and
 * post-scales mMatrix about the gesture's focus point. applyMatrix then switches between plain
 * FIT_CENTER at 1× and MATRIX mode above 1×. While zoomed, the view asks its parent not to
 * intercept touches.
 */
package com.velvadex.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：两指缩放（1 倍到 setMaxZoom 给的倍数），放大后单指拖动。
 */
public class TouchImageView2 extends ImageView {

	private float mMaxZoom = 3f;
	private float mScale = 1f;
	private float mLastX, mLastY;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;

	public TouchImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: max 3, current 2.5 and a gesture factor of 1.5 give 3.75, which is
				// clamped to 3, so the matrix is scaled by 3/2.5 = 1.2.
				float target = Math.max(1f, Math.min(mMaxZoom, mScale * detector.getScaleFactor()));
				float factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	private void applyMatrix() {
		// At 1× the matrix is cleared, so the next zoom starts again from the fitted image.
		if (mScale <= 1f) {
			mMatrix.reset();
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			// On the first step above 1×, the fitted image matrix is combined with the zoom before
			// the switch to MATRIX, so the picture keeps its fitted place and size instead of
			// jumping to its raw size.
			if (getScaleType() != ScaleType.MATRIX) {
				Matrix base = new Matrix(getImageMatrix());
				base.postConcat(mMatrix);
				mMatrix.set(base);
				setScaleType(ScaleType.MATRIX);
			}
			setImageMatrix(mMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				int remain = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(remain);
				mLastY = event.getY(remain);
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning is skipped during a pinch so that the two gestures do not both move the
				// matrix; the last point is still updated, so the next pan starts without a jump.
				if (mScale > 1f && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					setImageMatrix(mMatrix);
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
		}
		// Keeps the pager's page swipes while the picture is not zoomed.
		getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
		return true;
	}
}
