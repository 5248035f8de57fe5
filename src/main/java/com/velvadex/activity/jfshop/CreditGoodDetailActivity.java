/*
 * Shows one points-shop item and lets the user exchange points for it. onCreate reads the agent
 * id, goods id and goods code from the intent, and getGoodsDetail requests the item with the
 * current user id, or "0" when logged out. GetGoodsDetailCallBack fills the detail view, the
 * per-unit point price, the stock and the user's point balance, and only then enables the exchange
 * button. Both the exchange button and the popup's onBuyGoods check login, quantity and whether
 * the balance covers unit price times quantity before posting the buy request; CreditBuyCallBack
 * then opens the order-submit screen with the server response. Returning from login with RESULT_OK
 * reloads the details so the balance belongs to the new user.
 */
package com.velvadex.activity.jfshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.car.CartActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.bean.GoodStoreBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.jfshop.CreditsGoodsDetailView;
import com.velvadex.view.jfshop.SelectCreditsGoodsAttrPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 积分商城商品详情
 * 
 */
public class CreditGoodDetailActivity extends BaseActivity implements View.OnClickListener,
		SelectCreditsGoodsAttrPopupWindow.IOnPopupWindowListener, Titlebar.ITitleBarListener {
	public static int mStoreCount;
	
	private TextView tv_plus, tv_minus;
	private EditText et_credit_number;
	private TextView tv_change_goods;
	private int mAgentId;
	private RelativeLayout rl_number;
	private LinearLayout ll_goods_price_coin;
	private TextView tv_price_coin;
	/**
	 * 商品规格数量
	 */
	private int mSpec_qty;
	private CreditsGoodsDetailView scrollView;
	/**
	 * 商品规格属性对象
	 */
	private JSONObject resultObj;
	private List<GoodStoreBean> mStoreList;
	private SelectCreditsGoodsAttrPopupWindow proAttPopupWindow;
	/**
	 * Request code used by every login launch in this class; onActivityResult reloads the details
	 * only for this code.
	 */
	private final int REQUEST_LOGIN = 1;
	private int goodsId;
	private String goodsCode;
	//总量
	private int mTotalStock;
	private Titlebar mTitlebar;
	/**
	 * 用户拥有的积分币
	 */
	private int mUserCanUseCoin = 0;
	/**
	 * 商品单价
	 */
	private int mGoodsSingleCoin = 0;

	/**
	 * Shared by both request callbacks: each onStart replaces it with a new dialog, and onSuccess
	 * or onFailure dismisses whichever one is current.
	 */
	private CustomDialog mLoadingDailog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_credits_shop_goods_detail);
		// Must exist before getGoodsDetail runs below, because that method sends its request
		// through it.
		mHttp = new MyHttpUtils(this);
		// Missing integer extras default to 0; a missing goodsCode is null and is concatenated
		// into the query as the text "null".
		mAgentId = getIntent().getIntExtra("agentId", 0);
		goodsId = getIntent().getIntExtra("goodsId", 0);
		goodsCode = getIntent().getStringExtra("goodsCode");
		initView();
		initData();
		getGoodsDetail();
	}
	private void initView() {
		findViewById();
		mTitlebar.setTitle("积分购");
		mTitlebar.showBackIcon(true);
		mTitlebar.showHomeIcon(true);
		mTitlebar.setListener(this);
		
		
		tv_change_goods.setOnClickListener(this);
		tv_plus.setOnClickListener(this);
		tv_minus.setOnClickListener(this);
		// The button stays unclickable until a detail load succeeds, so price, stock, balance and
		// resultObj are set before changeGoodsWithCredits can run.
		tv_change_goods.setClickable(false);
		scrollView.initView();
	}
	private void initData() {
		mStoreList  = new ArrayList<GoodStoreBean>();
	}
	private void findViewById() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		scrollView = (CreditsGoodsDetailView)findViewById(R.id.goods_detail_view);
		tv_change_goods = (TextView) findViewById(R.id.tv_change_goods);
		rl_number = (RelativeLayout) findViewById(R.id.rl_number);
		ll_goods_price_coin = (LinearLayout) findViewById(R.id.ll_goods_price_coin);
		tv_price_coin = (TextView) findViewById(R.id.tv_price_coin);
		tv_plus = (TextView) findViewById(R.id.tv_credit_plus);
		et_credit_number = (EditText) findViewById(R.id.et_credit_number);
		tv_minus = (TextView) findViewById(R.id.tv_credit_minus);
	}
	
	private void getGoodsDetail(){
		// Logged-out users are queried with userId "0"; after login the reload sends the real id
		// and gets that user's balance.
		String userId = "0";
		if (UserInfo.getInstance().isLogin()) {
			userId = UserInfo.getInstance().getUserId();
		}
		// For example, userId 12, agentId 3 and goodsCode A1 give
		// "?userId=12&agentId=3&goodsCode=A1" after the detail endpoint.
		String url = URLConstants.CREDITS_GOODS_DETIAL + "?" + "userId=" + userId + "&agentId=" + mAgentId + "&goodsCode=" + goodsCode;
		mHttp.doGet(url, new GetGoodsDetailCallBack());
	}
	/**商品详情
	 */
	class GetGoodsDetailCallBack extends MyHttpCallback{
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CreditGoodDetailActivity.this, true, "正在加载...");
			mLoadingDailog.show();
		}
		@Override
		public void onSuccess(String data) {
			try {
				mStoreList.clear();
				if(mLoadingDailog != null){
					mLoadingDailog.dismiss();
				}
				// Kept in the field because the detail view and the attribute popup both read this
				// whole response.
				resultObj = JSON.parseObject(data);
				String status = resultObj.getString("status");
				String msg = resultObj.getString("msg");
				if ("1".equals(status)) {
					JSONObject dataObj = resultObj.getJSONObject("data");
					JSONObject infoObj = dataObj.getJSONObject("goods");
					// Reset to 0 on each load, so the quantity row is shown, the price row is
					// hidden, and changeGoodsWithCredits takes its no-spec branch.
					mSpec_qty = 0;
					// If point is not an integer string, parseInt throws and the empty catch stops
					// the update before stock, balance and the button are set.
					String coin = infoObj.getString("point") + "";
					if (!StringUtils.isEmpty(coin)) {
						mGoodsSingleCoin = Integer.parseInt(coin);
					}
					if (mSpec_qty == 0) {
						rl_number.setVisibility(View.VISIBLE);
						ll_goods_price_coin.setVisibility(View.GONE);
					} else {
						rl_number.setVisibility(View.GONE);
						ll_goods_price_coin.setVisibility(View.VISIBLE);
						infoObj.getString("marketPrice");
						coin = infoObj.getString("point");
						tv_price_coin.setText(coin);
					}
					// getIntValue yields 0 when sku is absent; this value caps the plus button and
					// makes the exchange report that stock has run out.
					mTotalStock = infoObj.getIntValue("sku");
					scrollView.setViewData(resultObj);
					tv_change_goods.setClickable(true);

					JSONObject pointObj = dataObj.getJSONObject("point");
					// The user's spendable points, compared against unit price times quantity
					// before any buy request is sent.
					mUserCanUseCoin = pointObj.getIntValue("balancePoint");
					
				} else {
					// On a non-"1" status only the server message is shown; fields keep their
					// previous values and the button stays as it was.
					ToastUtils.shortToast(mContext, msg);
				}
			}catch(Exception e){
			}
		}
		
		@Override
		public void onFailure(Throwable arg0) {
			if(mLoadingDailog != null){
				mLoadingDailog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Starts at 0 so an empty field counts as zero for the plus button.
		int number = 0;
		switch (v.getId()) {
		case R.id.tv_change_goods:
			changeGoodsWithCredits();
			break;
		case R.id.tv_credit_plus:
			String numStr = et_credit_number.getText().toString();
			if (!StringUtils.isEmpty(numStr)) {
				number = Integer.parseInt(numStr);
			}
			// Plus stops at the stock: with stock 5, the text "4" becomes "5" and "5" stays
			// unchanged; the cursor is moved to the end after each change.
			if (number < mTotalStock) {
				et_credit_number.setText(String.valueOf(number + 1));
				et_credit_number.setSelection(et_credit_number.length());
			}
			break;

		case R.id.tv_credit_minus:
			String minusNumStr = et_credit_number.getText().toString();
			if(!StringUtils.isEmpty(minusNumStr)){
				number = Integer.parseInt(minusNumStr);
			}else{
				// An empty field is set to "1" here while number stays 0, so the decrement below
				// is skipped; otherwise "2" becomes "1" and "1" stays.
				et_credit_number.setText(String.valueOf(1));
			}
			if (number > 1) {
				et_credit_number.setText(String.valueOf(number - 1));
				et_credit_number.setSelection(et_credit_number.length());
			}
			break;

		default:
			break;
		}
		
	}
	private void changeGoodsWithCredits() {
		// 无商品规格
		if (mSpec_qty == 0) {
			// 登录拦截
			if (!UserInfo.getInstance().isLogin()) {
				// Clears stored user fields before opening login, the same sequence used by
				// onGoToLogin and onCartIconClick.
				UserInfo.getInstance().setUserName(null);
				UserInfo.getInstance().setLogin(false);
				UserInfo.getInstance().setUserId(null);
				UserInfo.getInstance().setPassword(null);
				Intent intent = new Intent(mContext,LoginActivity.class);
				intent.putExtra("isFromDetail", true);
				startActivityForResult(intent, REQUEST_LOGIN);
			} else {
				// 判断库存
				if (mTotalStock == 0) {
					ToastUtils.shortToast(mContext, "亲，不好意思，库存不足了");
				} else {
					String quantity = et_credit_number.getText().toString().trim();
					// An empty field or the text "0" is rejected with the no-quantity toast before
					// the balance is checked.
					if(!StringUtils.isEmpty(quantity) && !quantity.equals("0")){
						// 判断积分币是否够用
						if (mUserCanUseCoin < (mGoodsSingleCoin * Integer.parseInt(quantity))) {
							if (Integer.parseInt(quantity) == 1) {
								ToastUtils.shortToast(mContext, "亲，您的积分不够兑换宝贝哦");
							} else {
								ToastUtils.shortToast(mContext, "亲，您的积分不够兑换" + quantity + "件宝贝哦");
							}
						} else {
							RequestParams params = new RequestParams();
							params.addBodyParameter("sellerId", mAgentId + "");
							params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
							params.addBodyParameter("quantity", quantity + "");
							params.addBodyParameter("goodsId", goodsId + "");
							mHttp.doPost(URLConstants.CREDITS_GOODS_BUY, params, new CreditBuyCallBack());
						}
					}else{
						ToastUtils.shortToast(mContext, R.string.good_no_number);
					}
				}
			
			}
		} else {
			// The popup is built once from the resultObj held at that moment and is reused on
			// later clicks.
			if(proAttPopupWindow == null){
				proAttPopupWindow = new SelectCreditsGoodsAttrPopupWindow(mContext, resultObj);
				proAttPopupWindow.setListener(this);
				proAttPopupWindow.setFocusable(true);
				proAttPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				proAttPopupWindow
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			proAttPopupWindow.showAtLocation((View) findViewById(R.id.rootview),
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		}
	}

	
	@Override
	public void onBuyGoods(int quantity, String spec_id) {
		creditBuyGoods(quantity,spec_id);
	}
	
	@Override
	public void onBuyGoods(int quantity) {
		// Popup purchases without a spec pass an empty id; creditBuyGoods sends only seller, user,
		// quantity and goods id in the body.
		creditBuyGoods(quantity,"");
	}
	private void creditBuyGoods(int quantity, String spec_id) {
		if(quantity <= 0){
			ToastUtils.shortToast(mContext, R.string.good_no_number);
			if (proAttPopupWindow != null && proAttPopupWindow.isShowing()) {
				// isAdding is cleared on each rejection path here and again after a buy response,
				// so the popup is left ready for the next attempt.
				proAttPopupWindow.isAdding = false;
			}
		} else if (mUserCanUseCoin < (mGoodsSingleCoin * quantity)) {
			if (quantity == 1) {
				ToastUtils.shortToast(mContext, "亲，您的积分不够兑换宝贝哦");
			} else {
				ToastUtils.shortToast(mContext, "亲，您的积分不够兑换" + quantity
						+ "件宝贝哦");
			}
			if (proAttPopupWindow != null && proAttPopupWindow.isShowing()) {
				proAttPopupWindow.isAdding = false;
			}
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("sellerId", mAgentId + "");
			params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
			params.addBodyParameter("quantity", quantity + "");
			params.addBodyParameter("goodsId", goodsId + "");
			mHttp.doPost(URLConstants.CREDITS_GOODS_BUY, params, new CreditBuyCallBack());
		}
	}
	
	class CreditBuyCallBack extends MyHttpCallback{
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CreditGoodDetailActivity.this, true, "正在兑换...");
			mLoadingDailog.show();
		}
		
		@Override
		public void onSuccess(String data) {
			if(mLoadingDailog != null){
				mLoadingDailog.dismiss();
			}
			// This local shadows the detail field, so the buy response does not replace the item
			// data the popup and view use.
			JSONObject resultObj = JSON.parseObject(data);
			// Status is read as an int here, while the detail callback compares it as the string
			// "1".
			int status = resultObj.getIntValue("status");
			String message = resultObj.getString("msg");
			if(status == 1){
				Intent intent = new Intent(CreditGoodDetailActivity.this, CreditOrderSubmitActivity.class);
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("sellerId", mAgentId);
				// The quantity forwarded is the text field's value, not the quantity argument that
				// creditBuyGoods received.
				intent.putExtra("quantity", et_credit_number.getText().toString().trim());
				intent.putExtra("data", data);
				startActivity(intent);
			}else{
				ToastUtils.shortToast(mContext,message);
			}
			// The popup is dismissed after every buy response, whether or not the exchange
			// succeeded.
			if(proAttPopupWindow != null){
				proAttPopupWindow.isAdding = false;
				proAttPopupWindow.dismiss();
			}
		}
		@Override
		public void onFailure(Throwable arg0) {
			if(mLoadingDailog != null){
				mLoadingDailog.dismiss();
			}
		}
	}
	
	@Override
	public void onGoToLogin() {
		UserInfo.getInstance().setUserName(null);
		UserInfo.getInstance().setLogin(false);
		UserInfo.getInstance().setUserId(null);
		UserInfo.getInstance().setPassword(null);
		Intent intent = new Intent(mContext,LoginActivity.class);
		intent.putExtra("isFromDetail", true);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	@Override
	public void onDismiss() {
	}
	
	@Override
	public void onCartIconClick() {
		if(!UserInfo.getInstance().isLogin()){
			UserInfo.getInstance().setUserName(null);
			UserInfo.getInstance().setLogin(false);
			UserInfo.getInstance().setUserId(null);
			UserInfo.getInstance().setPassword(null);
			Intent intent = new Intent(mContext,LoginActivity.class);
			intent.putExtra("isFromDetail", true);
			startActivityForResult(intent, REQUEST_LOGIN);
		}else{
			Intent intent = new Intent(mContext, CartActivity.class);
			intent.putExtra("isFromDetail", true);
			startActivity(intent);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The Enter handling runs only while mSpec_qty is 0, which is the only case where the
		// quantity field is shown.
		if (mSpec_qty == 0) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// 回车时收起软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(((Activity) mContext)
							.getCurrentFocus().getWindowToken(), 0);
					// The Enter key is consumed only when the input method is active and the
					// keyboard was hidden; otherwise it goes to the normal dispatch.
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void showMessage(String content) {
		ToastUtils.shortToast(mContext, content);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from login triggers a reload; a cancelled login leaves the page
		// as it was.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_LOGIN){
				getGoodsDetail();
			}
		}
	}
}
