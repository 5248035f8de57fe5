/*
 * Shows each payment option as a row with its name, an icon chosen from its payment code, and a
 * selected or unselected circle mark. getView inflates item_pay_list only when there is no row to
 * recycle, and keeps the row's three views in a ViewHolder set as the row's tag, so later calls
 * only rebind data. The adapter keeps a reference to the caller's list rather than a copy. To move
 * the mark, the caller changes the checked flags in that list and refreshes the view.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.PayListBean;

import java.util.List;

/**
 * 支付列表适配器
 */
public class PayListAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount reads its size without a check.
	 */
	private List<PayListBean> payList;
	private Context mContext;

	/**
	 * The context is used only to inflate rows and has to stay valid while the list is shown.
	 */
	public PayListAdapter(Context context, List<PayListBean> payList) {
		mContext = context;
		this.payList = payList;
	}

	@Override
	public int getCount() {
		return payList.size();
	}

	@Override
	public Object getItem(int position) {
		return payList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with no parent, so the layout's root size parameters are not applied from a
			// parent.
			convertView = View.inflate(mContext, R.layout.item_pay_list, null);
			vh.iv_pay_check = (ImageView) convertView
					.findViewById(R.id.iv_pay_check);
			vh.iv_pay_icon = (ImageView) convertView
					.findViewById(R.id.iv_pay_icon);
			vh.tv_pay_name = (TextView) convertView
					.findViewById(R.id.tv_pay_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_pay_name.setText(payList.get(position).getPayment_name());
		String pay_code = payList.get(position).getPayment_code();
		// Each known code sets its own drawable, and the wap_ code reuses the icon of its plain
		// counterpart.
		if ("wxpay".equals(pay_code)) {
			vh.iv_pay_icon.setBackgroundResource(R.drawable.pay_wxpay);
		} else if ("alipay".equals(pay_code)) {
			vh.iv_pay_icon.setBackgroundResource(R.drawable.pay_alipay);
		} else if ("cod".equals(pay_code)) {
			vh.iv_pay_icon.setBackgroundResource(R.drawable.pay_cod);
		} else if ("chinabank".equals(pay_code)) {
			vh.iv_pay_icon.setBackgroundResource(R.drawable.pay_chinabank);
		} else if ("yue".equals(pay_code)) {
			vh.iv_pay_icon.setBackgroundResource(R.drawable.pay_yue);
		} else if ("tenpay2".equals(pay_code)) {
			vh.iv_pay_icon.setBackgroundResource(R.drawable.pay_tenpay2);
		} else if ("wap_alipay".equals(pay_code)) {
			vh.iv_pay_icon.setBackgroundResource(R.drawable.pay_alipay);
		}else if("pospay".equals(pay_code)){
			vh.iv_pay_icon.setBackgroundResource(R.drawable.pay_pospay);
		} else {
			// Unknown or null codes clear the icon with resource 0, so a recycled row does not
			// keep the previous option's icon.
			vh.iv_pay_icon.setBackgroundResource(0);
		}

		// One of two drawables is always set, for the same reason: a reused row must not show an
		// old selection.
		if (payList.get(position).isChecked()) {
			vh.iv_pay_check.setBackgroundResource(R.drawable.circle_select_pressed);
		} else {
			vh.iv_pay_check.setBackgroundResource(R.drawable.circle_select_normal);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_pay_icon;
		TextView tv_pay_name;
		ImageView iv_pay_check;
	}

}
