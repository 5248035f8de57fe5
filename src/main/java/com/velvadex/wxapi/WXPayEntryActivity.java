/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the intent to IWXAPI, which calls
 * back onResp. On code 0, a pay type stored in the "wxPayTypeInfo" preferences chooses the screen.
 * Type 2 opens the repayment success screen and resets the stored values, and any other type opens
 * the order success screen and sends broadcasts. Codes -2 and -4 only show a toast.
 */
package com.velvadex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.velvadex.activity.bill.RempaymentSuccessActivity;
import com.velvadex.activity.pay.PaySuccessActivity;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.BaseConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private SharedPreferences mSp;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSp = getSharedPreferences("wxPayTypeInfo", Activity.MODE_PRIVATE);
		api = WXAPIFactory.createWXAPI(this, BaseConstants.WEIXIN_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent consistent with the result being handled now.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq (BaseReq req) {
	}

	@Override
	public void onResp (BaseResp resp) {

		switch (resp.errCode) {
			case 0:
				int wxPayType = 0;
				// If mSp is null, it is reloaded but wxPayType stays 0, so the order branch runs.
				if (mSp != null) {
					wxPayType = mSp.getInt("wxPayType", 0);
				} else {
					mSp = getSharedPreferences("wxPayTypeInfo", Activity.MODE_PRIVATE);
				}
				if (wxPayType == 2) {
					String repaymentMoney = mSp.getString("wxPayMoney", "0");
					Intent intent = new Intent(this, RempaymentSuccessActivity.class);
					intent.putExtra("rempaymentMoney", repaymentMoney);
					startActivity(intent);
					sendBroadcast(new Intent(BaseConstants.FINISH_REPAYMENT_PAY_UI));

					// Resets the stored type and amount so that a later payment defaults to the
					// order branch.
					SharedPreferences.Editor edit = mSp.edit();
					edit.putInt("wxPayType", 0);
					edit.putString("wxPayMoney", "0");
					edit.commit();
				} else {
					Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(this, PaySuccessActivity.class);
					String orderSn = BaseConstants.ORDER_SN;
					// Falls back to an empty string so that the extra always holds a
					// non-empty-checked value.
					if (StringUtils.isEmpty(orderSn)) {
						orderSn = "";
					}
					intent.putExtra("order_sn", orderSn);
					startActivity(intent);
					Intent finishOrder = new Intent("cn.taixinlongmall.finishOrder");
					sendBroadcast(finishOrder);
					sendBroadcast(new Intent("com.qipeimall.order.refesh"));
				}

				break;
			case -2:
				Toast.makeText(this, "已取消支付", Toast.LENGTH_SHORT).show();
				break;
			case -4:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		// Runs for every result code, including unlisted ones, so the activity never stays open
		// after a response.
		finish();
	}
}
