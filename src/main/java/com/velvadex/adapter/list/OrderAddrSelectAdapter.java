/*
 * Lists saved addresses for picking one while ordering, and forwards taps to a listener by
 * position. Tapping the round marker reports a selection; tapping the edit area reports an edit.
 * Click handlers are attached once per inflated row and read the position from the tapped view's
 * tag, which getView refreshes on every bind. The row's delete area is hidden, and the marker and
 * label follow the address's default flag.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.AddressBean;

import java.util.List;

public class OrderAddrSelectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AddressBean> mDatas;
    /**
     * Read at click time, so it can be set or replaced after the adapter is attached. While it is
     * null, taps are ignored.
     */
    private IOrderAddressListener mListener;

    public void setListener(IOrderAddressListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks receive the position in the backing list as of the row's last bind.
     */
    public interface IOrderAddressListener {
        void onSelectAddress(int pos);

        void onEditAddress(int pos);
    }

    public OrderAddrSelectAdapter(Context context, List<AddressBean> datas) {
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called without a check.
        return mDatas.size();
    }

    @Override
    public Object getItem(int pos) {
        return mDatas.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_address, null);

            vh.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            vh.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
            vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            vh.tv_default_address = (TextView) convertView.findViewById(R.id.tv_default_address);
            vh.ll_edit = convertView.findViewById(R.id.ll_edit);
            vh.ll_delete = convertView.findViewById(R.id.ll_delete);
            vh.iv_default_address = (ImageView) convertView.findViewById(R.id.iv_default_address);

            // Hidden once at creation and never shown again, so every recycled row keeps it
            // hidden.
            vh.ll_delete.setVisibility(View.GONE);
            vh.iv_default_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the Integer set in getView and is unboxed here. It must exist
                    // before any tap, which binding guarantees because the row is bound before it
                    // is shown.
                    int pos = (int) view.getTag();
                    if (mListener != null) {
                        mListener.onSelectAddress(pos);
                    }
                }
            });

            vh.ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    if (mListener != null) {
                        mListener.onEditAddress(pos);
                    }
                }
            });

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        AddressBean bean = mDatas.get(pos);

        // Refreshing these tags on each bind is what makes the shared handlers report the current
        // position. Without it, a recycled row would report the position it was first bound to.
        vh.iv_default_address.setTag(pos);
        vh.ll_edit.setTag(pos);
        vh.tv_user_name.setText(bean.getRecipient());
        vh.tv_user_phone.setText(bean.getRecipientMobile());
        vh.tv_address.setText(bean.getFullAddress());

        // "0" shows the normal marker and an empty label, and "1" shows the pressed marker and the
        // label. Any other value changes neither, so the row keeps whatever its previous bind set.
        if ("0".equals(bean.getIsDefault())) {
            vh.iv_default_address.setBackgroundResource(R.drawable.circle_select_normal);
            vh.tv_default_address.setText("");
        } else if ("1".equals(bean.getIsDefault())) {
            vh.iv_default_address.setBackgroundResource(R.drawable.circle_select_pressed);
            vh.tv_default_address.setText("选中地址");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_user_name;
        TextView tv_user_phone;
        TextView tv_address;
        TextView tv_default_address;
        View ll_delete;
        View ll_edit;
        ImageView iv_default_address;
    }
}
