/*
 * Shows a list of delivery addresses from a caller-supplied list of AddressBean. Each row shows
 * the recipient, the phone number, the full address and a default-address marker. Each row has
 * three touch targets: set as default, delete and edit. The click handlers are attached once, when
 * a row is inflated. On every bind, each target is tagged with the row's current position, and the
 * handlers read that tag and pass it to whichever IAddressListener is set at click time. The list
 * is kept by reference and read on every call, so the adapter always reflects its current
 * contents.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.AddressBean;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListAdapter extends BaseAdapter {

	private List<AddressBean> mDatas;
	private LayoutInflater mInflater;
	/**
	 * This field is read when a click happens, not captured when the handler is made, so a
	 * listener set after rows exist still gets clicks; while it is null, clicks are ignored.
	 */
	private IAddressListener mListener;

	public void setListener(IAddressListener listener) {
		this.mListener = listener;
	}

	public AddressListAdapter(Context context, List<AddressBean> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int pos) {
		return mDatas.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an id follows the position and not the address.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_address, null);
			vh.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			vh.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			vh.tv_default_address = (TextView) convertView.findViewById(R.id.tv_default_address);
			vh.ll_delete = convertView.findViewById(R.id.ll_delete);
			vh.ll_edit = convertView.findViewById(R.id.ll_edit);
			vh.iv_default_address = (ImageView) convertView.findViewById(R.id.iv_default_address);
			vh.rl_default_address = (RelativeLayout) convertView.findViewById(R.id.rl_default_address);
			// Handlers are created only for a newly inflated row and are kept when the row is
			// recycled, so they cannot capture pos; they read the view tag instead.
			vh.rl_default_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tag is the Integer stored by setTag(pos) during binding; a row bound at
					// position 3 and later rebound to position 7 reports 7.
					int pos = (Integer) view.getTag();
					if (mListener != null)
						mListener.onSetDefaultAddress(pos);
				}
			});
			vh.ll_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int pos = (Integer) view.getTag();
					if (mListener != null)
						mListener.onDeleteAddress(pos);
				}
			});
			vh.ll_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int pos = (Integer) view.getTag();
					if (mListener != null)
						mListener.onEditAddress(pos);
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final AddressBean bean = mDatas.get(pos);
		vh.iv_default_address.setTag(pos);
		// Tags are refreshed on every bind, not just at inflation, so the shared handlers report
		// the position the row shows now.
		vh.ll_delete.setTag(pos);
		vh.ll_edit.setTag(pos);
		vh.rl_default_address.setTag(pos);
		vh.tv_user_name.setText(bean.getRecipient());
		vh.tv_user_phone.setText(bean.getRecipientMobile());
		vh.tv_address.setText(bean.getFullAddress());

		// isDefault is a string flag: "0" shows the empty circle with the set-as-default prompt,
		// and "1" shows the filled circle with the default-address label.
		if ("0".equals(bean.getIsDefault())) {
			vh.iv_default_address.setBackgroundResource(R.drawable.circle_select_normal);
			vh.tv_default_address.setText("设为默认");
		} else if ("1".equals(bean.getIsDefault())) {
			vh.iv_default_address.setBackgroundResource(R.drawable.circle_select_pressed);
			vh.tv_default_address.setText("默认地址");
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs once per inflated row; it is stored as
	 * the row view's tag.
	 */
	static class ViewHolder {
		TextView tv_user_name;
		TextView tv_user_phone;
		TextView tv_address;
		TextView tv_default_address;
		View ll_edit;
		View ll_delete;
		ImageView iv_default_address;
		RelativeLayout rl_default_address;
	}

	/**
	 * Each callback receives the adapter position; the implementer resolves it against the same
	 * list, for example through getItem.
	 */
	public interface IAddressListener {

		void onSetDefaultAddress(int adapterPos);
		void onDeleteAddress(int adapterPos);
		void onEditAddress(int adapterPos);
	}

}
