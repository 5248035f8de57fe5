/*
 * Draws a fixed inner circle and a fainter circle that grows from it to the view's edge while
 * fading, repeating every 1.5 seconds. The animator writes mFraction from 0 to 1 and invalidates
 * the view, and onDraw turns that fraction into the outer radius and alpha. stopWaveAnimation
 * cancels the animator and redraws with a fraction of 0.
 */
package com.velvadex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvadex.R;

/**
 * 语音输入时的水波纹动画
 */
public class RippleImageView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator mAnimator;
	private float mFraction;

	public RippleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.title_bg));
	}

	public void startWaveAnimation() {
		// Cancels any running animator, so repeated starts never leave two animators writing
		// mFraction.
		stopWaveAnimation();
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(1500);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	public void stopWaveAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// At a fraction of 0, the outer circle has the inner circle's radius at alpha 120.
		mFraction = 0f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 300×200 view gives maxRadius 100 and an inner radius of 33.3; at fraction 0.5
		// the outer circle has radius 66.7 and alpha 60.
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		// 内圆固定，外圈随动画扩散变淡
		mPaint.setAlpha(255);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius / 3, mPaint);
		mPaint.setAlpha((int) (120 * (1 - mFraction)));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius / 3 + maxRadius * 2 / 3 * mFraction, mPaint);
	}
}
