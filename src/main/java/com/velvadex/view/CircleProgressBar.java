/*
 * Draws a grey full ring with a red arc on top, centred and sized to the smaller side of the view.
 * The arc starts at the top and sweeps clockwise by mDegrees. That value is first set from total
 * and balance in the constructor, and later set directly through setProgressNotInUiThread, which
 * posts a redraw.
 */
package com.velvadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆环进度：底环加一段已用弧，弧长以角度给出（0 到 360），可在非 UI 线程更新。
 */
public class CircleProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mMaxWidth;
    private float mDegrees;

    /**
     * ringWidth、arcWidth 为底环与进度弧的线宽（dp）；total、balance 为初始的总量与余量，初始弧长由二者得出。
     */
    public CircleProgressBar(Context context, int ringWidth, int arcWidth, float total, float balance) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth * density);
        mRingPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(arcWidth * density);
        mArcPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        // The wider of the two strokes sets the inset, so neither stroke is cut off at the view's
        // edge.
        mMaxWidth = Math.max(ringWidth, arcWidth) * density;
        // The used fraction times 360. For example, total 1000 and balance 250 give 360 / 1000 ×
        // 750 = 270 degrees. A total of 0 or less draws no arc.
        mDegrees = total > 0 ? 360f / total * (total - balance) : 0;
    }

    /**
     * The argument is a sweep in degrees, not an amount. postInvalidate queues onDraw on the UI
     * thread.
     */
    public void setProgressNotInUiThread(float degrees) {
        mDegrees = degrees;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float half = mMaxWidth / 2;
        // Inset by half the widest stroke, because strokes are centred on the oval's outline. For
        // example, a 200×100 view with a 10 px stroke gives x from 55 to 145 and y from 5 to 95.
        mOval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // A start angle of -90 puts the start at 12 o'clock, and a positive sweep runs clockwise
        // in screen coordinates.
        canvas.drawArc(mOval, -90, mDegrees, false, mArcPaint);
    }
}
