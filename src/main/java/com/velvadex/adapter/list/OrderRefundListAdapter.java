/*
 * Binds a list of refund orders to list rows, where each row shows the order number, the refund
 * status, a details button and one sub-row per refunded goods item. Row views are recycled through
 * a ViewHolder kept in the row's tag. The row bean is stored in the tags of the button and the
 * goods container on every bind, so click handlers attached once still report the current item.
 * Clicks on either view go to an optional listener set through setListener.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.OrderGoodsBean;
import com.velvadex.bean.OrderRefundItemBean;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.image.EqualSidesImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderRefundListAdapter extends BaseAdapter {
    private List<OrderRefundItemBean> mDatas;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * May be null; clicks are then ignored.
     */
    public IOnOrderListListener mListener;

    public void setListener(IOnOrderListListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's list reference, so getCount and getView always read the list's current
     * contents.
     */
    public OrderRefundListAdapter(Context ctx, List<OrderRefundItemBean> datas) {
        mDatas = datas;
        mInflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();
        // Goods images show a loading drawable while fetching and decode as RGB_565, which takes
        // two bytes per pixel instead of four.
        options = ImageLoaderUtils.getDefaultOptions(
                R.drawable.image_loading, Bitmap.Config.RGB_565);
    }

    public int getCount() { // 数据的数量
        return mDatas.size();
    }

    public Object getItem(int i) {
        return mDatas.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int i, View view, ViewGroup viewGroup) { //  在  Listview   contentview  的展示接口
        ViewHolder holder = null;
        // A null view means a new row: inflate it and look up its children once. A recycled row
        // reuses the holder stored in its tag.
        if(view==null)
        {
            holder = new ViewHolder();
            view =mInflater.inflate(R.layout.item_refund_order,null);
            holder.tv_order_num          = (TextView) view.findViewById(R.id.tv_order_num);
            holder.tv_order_status       = (TextView) view.findViewById(R.id.tv_order_status);
            holder.btn_show_refund_detail = (Button) view.findViewById(R.id.btn_show_refund_detail);
            holder.rl_btn                = (RelativeLayout) view.findViewById(R.id.rl_btn);
            holder.ll_goods_list         = (LinearLayout) view.findViewById(R.id.ll_goods_list);
            // Attached only when the row is created. It reads the bean from the button's tag,
            // which is rewritten on every bind, so a recycled row reports its current order. A tag
            // that fails the cast throws, the exception is caught, and nothing happens.
            holder.btn_show_refund_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        try {
                            OrderRefundItemBean item = (OrderRefundItemBean) v.getTag();
                            mListener.onShowDetail(item);
                        } catch (Exception e) {

                        }
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderRefundItemBean data = mDatas.get(i);
        holder.tv_order_num.setText(data.getOrderNo());
        // The refund's creation time is shown as the application time on every goods sub-row of
        // this order.
        String refund_time = data.getCreatedAt();
        holder.tv_order_status.setText(StringUtils.isEmptyInit(data.getRefundStatusMsg()));
        int refund_type = data.getRefundType();
        // Refund types other than 1, 2 or 3 leave the button text empty; for example, type 4 gives
        // "".
        String str_refund_btn = "";
        holder.btn_show_refund_detail.setTag(data);
        switch (refund_type) {
            case 1:
                str_refund_btn = "退款详情";
                break;
            case 2:
                str_refund_btn = "退货详情";
                break;
            case 3:
                str_refund_btn = "换货详情";
                break;
            default:
                break;
        }
        holder.btn_show_refund_detail.setText(str_refund_btn);
        // Rows are recycled, so the goods views and the tag from an earlier bind are replaced
        // first; otherwise each bind would append to the old ones.
        holder.ll_goods_list.removeAllViews();
        holder.ll_goods_list.setTag(data);
        // Goods sub-rows are built only when StringUtils.isEmpty reports the goods list as
        // non-empty.
        if (!StringUtils.isEmpty(data.getGoods())) {
            int size = data.getGoods().size();
            for (int k = 0; k < size; k++) {
                // Sub-rows are inflated fresh on every bind, so an order with three goods inflates
                // three views each time its row is shown.
                View subView = mInflater.inflate(R.layout.item_refund_order_goods,null);
                OrderGoodsBean good            = data.getGoods().get(k);
                EqualSidesImageView goods_image = (EqualSidesImageView) subView.findViewById(R.id.goods_images);
                TextView goods_name             = (TextView) subView.findViewById(R.id.goods_name);
                TextView refund_day             = (TextView) subView.findViewById(R.id.tv_refund_time);
                String goods_img_url            = good.getDefaultImg();
                imageLoader.displayImage(goods_img_url, goods_image, options);
                goods_name.setText(good.getGoodsTitle());
                refund_day.setText("申请时间：" + StringUtils.isEmptyInit(refund_time));
                holder.ll_goods_list.addView(subView);
            }
            // Set only when goods exist. A recycled row that once had goods keeps this listener,
            // but the container's tag is rewritten on every bind, so the click still reports the
            // current bean.
            holder.ll_goods_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        try {
                            OrderRefundItemBean item = (OrderRefundItemBean) v.getTag();
                            mListener.onShowDetail(item);
                        } catch (Exception e) {

                        }
                    }

                }
            });
        }
        return view;
    }

    static class ViewHolder {
        TextView                    tv_order_num;
        TextView                    tv_order_status;
        Button                      btn_show_refund_detail;
        RelativeLayout              rl_btn;
        LinearLayout                ll_goods_list;
    }

    /**
     * Implemented by the screen hosting the list to open the refund details of the tapped order.
     */
    public interface IOnOrderListListener {
        public void onShowDetail(OrderRefundItemBean bean);
    }

}
