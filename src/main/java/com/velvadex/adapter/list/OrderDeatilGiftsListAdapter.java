/*
 * Lists the gift items of an order, each with a name, a market price that defaults to 0.00, and an
 * image loaded asynchronously with options built once in the constructor. Each row is inflated
 * once, its three views are cached in a ViewHolder tag, and it is rebound from the backing list on
 * every call.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.OrderDetailPromotionGifts;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.image.EqualSidesImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单详情赠品列表Adapter
 */
public class OrderDeatilGiftsListAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private Context mContext;
    private List<OrderDetailPromotionGifts> mDatas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public OrderDeatilGiftsListAdapter(Context context, List<OrderDetailPromotionGifts> datas) {
        this.mDatas = datas;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.imageLoader = ImageLoader.getInstance();
        this.options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem and getView index the list directly.
        return mDatas==null?0:mDatas.size();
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
    public View getView(int pos, View view, ViewGroup parent){
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = mInflater.inflate(R.layout.item_order_detail_gifts_goods, null);

            vh.tv_gift_goods_name = (TextView) view.findViewById(R.id.tv_gift_goods_name);
            vh.tv_gift_goods_price = (TextView) view.findViewById(R.id.tv_gift_goods_price);
            vh.iv_gift_goods_images = (EqualSidesImageView) view.findViewById(R.id.iv_gift_goods_images);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        OrderDetailPromotionGifts bean = mDatas.get(pos);
        // A null entry skips all binding, so a recycled row keeps the previous gift's name, price
        // and image.
        if(bean != null){
            vh.tv_gift_goods_name.setText(StringUtils.isEmptyInit(bean.getGiftTitle()));
            String giftPrice = bean.getGiftPrice();
            // An empty or exactly "0" price becomes "市场价：¥0.00". A price such as "25" shows as
            // "市场价：¥25".
            if(StringUtils.isEmpty(giftPrice)||"0".equals(giftPrice)){
                giftPrice = "0.00";
            }
            vh.tv_gift_goods_price.setText("市场价：¥"+giftPrice);

            String defaultImg = bean.getGiftFileName();
            if(!StringUtils.isEmpty(defaultImg)){
                imageLoader.displayImage(defaultImg, vh.iv_gift_goods_images, options);
            } else {
                imageLoader.displayImage(null, vh.iv_gift_goods_images, options);
            }
        }

        return view;
    }

    /**
     * Caches the name, price and image views looked up once per inflated row.
     */
    static class ViewHolder{
        TextView tv_gift_goods_name;
        TextView tv_gift_goods_price;
        EqualSidesImageView iv_gift_goods_images;
    }
}
