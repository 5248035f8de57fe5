/*
 * A title bar view inflates its own layout and wires each icon to an action. Back finishes the
 * hosting Activity, cart calls ITitleBarListener, home broadcasts a view-change intent, settings
 * and message icons start activities, and more toggles a dropdown with search and home entries.
 * The show methods only make icons visible, or for back only hide it, so the starting visibility
 * comes from the layout. showCartIcon creates the badge that setCartQuantity updates, so
 * quantities have no effect before the cart icon is shown.
 */
package com.velvadex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.MessageActivity;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.more.SettingActivity;
import com.velvadex.utils.StringUtils;

public class Titlebar extends FrameLayout {

	private TextView mTvTitle, mTvRightText;

	private FrameLayout mFlCart;

	public FrameLayout mFlBack;

	private RelativeLayout mRlTitle,mRlRightText;

	private LinearLayout mFLMsg,mFLLMsg;

	private FrameLayout mFlHome;
	
	private FrameLayout mFlSetting;

	private FrameLayout mFlMore;

	private ITitleBarListener mListener;

	
	private Context mContext;
	
	public BadgeView mBadge;

	/**
	 * 设置标题栏背景色
	 */
	public void setTitleBarColor(int resId) {
		// The value goes straight to setBackgroundColor, so it is read as an ARGB colour.
		mRlTitle.setBackgroundColor(resId);
	}

	public ITitleBarListener getListener() {
		return mListener;
	}

	public void setListener(ITitleBarListener listener) {
		this.mListener = listener;
	}

	/**
	 * The layout is inflated into this frame; the context must be an Activity because the back
	 * button casts it to call finish.
	 */
	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);
		initView();
	}

	private void initView() {
		mFlBack = (FrameLayout) findViewById(R.id.titlebar_fl_back);
		mTvTitle = (TextView) findViewById(R.id.titlebar_tv_title);
		mFlCart = (FrameLayout) findViewById(R.id.fl_cart_layout); // 购物车
		mFlSetting = 	(FrameLayout) findViewById(R.id.fl_setting_layout); // 设置
		mFLMsg = (LinearLayout) findViewById(R.id.fl_msg_layout); // 消息
		mFLLMsg = (LinearLayout) findViewById(R.id.fl_msg_layout_left); // 消息
		mFlMore = (FrameLayout) findViewById(R.id.fl_point_layout);
		mFlHome = (FrameLayout) findViewById(R.id.fl_home_layout); // 首页

		mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);

		mRlRightText = (RelativeLayout) findViewById(R.id.rl_right_text);
		mTvRightText = (TextView) findViewById(R.id.tv_title_right_text);

		// 返回点击事件
		mFlBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});

		// 购物车点击
		mFlCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCartIconClick();
				}
			}
		});
		
		// 首页点击事件，广播通知主页切换到首页
		mFlHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a broadcast carrying the home tab id under "vid"; whichever receiver
				// handles this action performs the tab switch.
				Intent intent2 = new Intent(
						"com.qipeimall.activity.MainActivity.action.changeview");
				intent2.putExtra("vid", R.id.tab_home);
				mContext.sendBroadcast(intent2);
			}
		});

		// 设置点击事件
		mFlSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingActivity.class);
				mContext.startActivity(intent);	
			}
		});

		// 消息点击事件
		mFLMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MessageActivity.class);
				mContext.startActivity(intent);
			}
		});
		// 消息点击事件
		mFLLMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MessageActivity.class);
				mContext.startActivity(intent);
			}
		});

		//更多点击事件
		mFlMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击显示PopupWindow
				if (mPopView == null) {
					// The popup is created on first use and reused; a tap while it is showing
					// dismisses it, otherwise it drops down below the whole bar.
					mPopView = new TitlePopupView(mContext);
				}
				if (mPopView.isShowing()) {
					mPopView.dismiss();
				} else
					mPopView.showAsDropDown(Titlebar.this, 0, 0);
			}
		});
	}

	private TitlePopupView mPopView;

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * 标题栏返回按钮，默认显示
	 * 
	 * @param isShow
	 */
	public void showBackIcon(boolean isShow) {
		// Can only hide the icon; passing true leaves the current visibility unchanged.
		if (!isShow) {
			mFlBack.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回首页按钮
	 * 
	 * @param isShow
	 */
	public void showHomeIcon(boolean isShow) {
		if (isShow) {
			mFlHome.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 购物车按钮
	 * 
	 * @param isShow
	 */
	public void showCartIcon(boolean isShow) {
		if (isShow) {
			mFlCart.setVisibility(View.VISIBLE);
			// Each call with true attaches a new badge to the cart frame, replacing the one
			// setCartQuantity writes to.
			mBadge = new BadgeView(mContext, mFlCart);
			mBadge.setTextSize(9);
		}
	}

	/** 设置购物车数量角标，数量为0时隐藏 */
	public void setCartQuantity(int quantity) {
		// Does nothing until showCartIcon(true) has run; 0 hides the badge, and any other value,
		// negatives included, shows it.
		if (mBadge != null) {
			mBadge.setText(String.valueOf(quantity));
			if (quantity != 0)
				mBadge.show();
			else
				mBadge.hide();
		}
	}

	/**
	 * 设置按钮
	 * 
	 * @param isShow
	 */
	public void showSettingIcon(boolean isShow) {
		if (isShow) {
			mFlSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 消息按钮
	 * 
	 * @param isShow
	 */
	public void showMsgIcon(boolean isShow) {
		if (isShow) {
			mFLMsg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右侧文字
	 * 
	 * @param text
	 */
	public void setRightText(String text) {
		if (mTvRightText != null) {
			mTvRightText.setText(StringUtils.isEmptyInit(text));
		}
	}

	/**
	 * 获取右侧文字具体控件
	 */
	public RelativeLayout getRightTextRl() {
		// Returns the field as is, which is null if the layout lacks that view.
		return mRlRightText != null ? mRlRightText : null;
	}
	
	/**
	 * 左侧消息按钮
	 * 
	 * @param isShow
	 */
	public void showLeftMsgIcon(boolean isShow) {
		if (isShow) {
			mFLLMsg.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 更多按钮
	 * 
	 * @param isShow
	 */
	public void showMoreMsgIcon(boolean isShow) {
		if (isShow) {
			mFlMore.setVisibility(View.VISIBLE);
		}
	}

	public interface ITitleBarListener {
		public void onCartIconClick();
	}

	/**
	 * 标题栏中的PopupWindow效果
	 * 
	 */
	private class TitlePopupView extends PopupWindow {

		/**
		 * Each entry dismisses the popup before acting, and the home entry sends the same
		 * broadcast as the home icon.
		 */
		public TitlePopupView(Context context) {
			super(context);

			// 加载布局
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引用我们定义的布局
			View rootview = inflater.inflate(R.layout.popup_title_bar, null);

			View ll_point_search = rootview.findViewById(R.id.ll_point_search);
			View ll_point_home = rootview.findViewById(R.id.ll_point_home);

			// 按键事件
			ll_point_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TitlePopupView.this.dismiss();
					// 跳转到查找
					Intent intent2 = new Intent(mContext, SearchActivity.class);
					((Activity) mContext).startActivity(intent2);
				}
			});
			// 按键事件
			ll_point_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TitlePopupView.this.dismiss();
					// 跳转到首页
					Intent intent2 = new Intent(
							"com.qipeimall.activity.MainActivity.action.changeview");
					intent2.putExtra("vid", R.id.tab_home);
					mContext.sendBroadcast(intent2);
				}
			});

			setContentView(rootview);

			// The popup spans the full width, is as tall as its content and has a dimmed
			// background.
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(0x88000000);
			this.setBackgroundDrawable(dw);
		}
	}

}
