/*
 * Creates a hidden, rounded badge TextView and attaches it over the top-right corner of a target
 * view when it is constructed. A FrameLayout target simply takes the badge as a child. Any other
 * target is swapped out of its parent for a new FrameLayout that holds the target and then the
 * badge. show and hide only toggle visibility, and the caller sets the text through the TextView
 * methods.
 */
package com.velvadex.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvadex.R;

/**
 * 角标：显示在目标 View 右上角的数字，初始隐藏
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		// 4 dp converted to pixels with the screen density; at density 3 this is 12 px.
		int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setGravity(Gravity.CENTER);
		setTextColor(context.getResources().getColor(R.color.white));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(context.getResources().getColor(R.color.badge_bg));
		bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		// A target that is neither a FrameLayout nor inside a ViewGroup gets no badge attached, so
		// show() has no visible effect.
		if (target instanceof FrameLayout) {
			((FrameLayout) target).addView(this, lp);
		} else if (target.getParent() instanceof ViewGroup) {
			// 用 FrameLayout 包住目标，角标叠在上面
			ViewGroup parent = (ViewGroup) target.getParent();
			// Index and layout params are read before removal, so the container takes the target's
			// exact slot and size.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			// The target must leave its parent first, because a view can have only one parent and
			// adding it to the container while still attached would throw.
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, targetLp);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, lp);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
