/*
 * Binds a list of recommended goods to grid cells built from the item_home_goods layout. The grid
 * asks getCount for the size and calls getView for each visible cell. getView reuses a recycled
 * cell through the ViewHolder kept in its tag, then fills in the name, a price text that depends
 * on the shared UserInfo login state, the promotion icon's visibility, and an image that the
 * shared ImageLoader loads asynchronously. The constructor keeps a reference to the caller's list
 * rather than a copy, so the caller owns it and edits show up when the grid next redraws.
 */
package com.velvadex.adapter.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.GoodItem;
import com.velvadex.bean.HomeRecommedGoodsItem;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGoodsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 得到一个LayoutInflater对象用来导入布局
    /**
     * The caller's own list, held by reference; getView reads each entry as a GoodItem.
     */
    private List<HomeRecommedGoodsItem> mDatas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeGoodsAdapter(Context context, List<HomeRecommedGoodsItem> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        imageLoader = ImageLoader.getInstance();
        // RGB_565 uses 2 bytes per pixel and no alpha, so a 400x400 image decodes to 320,000 bytes
        // instead of 640,000 with ARGB_8888; image_loading is shown until the download finishes.
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
        // The cast requires the context to be an Activity; passing any other Context throws
        // ClassCastException here.
        BaseUtils.getWindowWidth((Activity) context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it stops matching an item once the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // Only a fresh cell pays for inflation and the four findViewById lookups; the holder
        // stored as its tag lets recycled cells skip both.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_home_goods, null);
            viewholder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
            viewholder.ic_recommed_icon = (ImageView) convertView.findViewById(R.id.ic_recommed_icon);
            viewholder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            viewholder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        GoodItem goods = mDatas.get(position);

        // Only CRLF pairs become spaces, so "Brake\r\nPad" shows as "Brake Pad" while a lone \n is
        // kept; a null name throws NullPointerException.
        String goodsName = goods.getGoods_name().replace("\r\n", " ");
        viewholder.goods_name.setText(goodsName);

        // Every branch writes the price text, because a recycled cell would otherwise still show
        // the previous item's price; logged-out users see a members-only notice.
        if (UserInfo.getInstance().isLogin()) {
            String goodPrice = goods.getGood_price();
            // An empty price, or one that StringUtils.isZeroPrice accepts, shows the out-of-stock
            // text instead of a ¥ amount.
            if (StringUtils.isEmpty(goodPrice) || StringUtils.isZeroPrice(goodPrice)) {
                viewholder.goods_price.setText("暂无库存");
            } else {
                viewholder.goods_price.setText("价格：¥" + goodPrice);
            }
        } else {
            viewholder.goods_price.setText("价格：会员可见");
        }

        // Only the value 1 shows the icon, and both branches set visibility so a reused cell does
        // not keep another item's icon.
        if (goods.getIsActivity() == 1) {
            viewholder.ic_recommed_icon.setVisibility(View.VISIBLE);
        } else {
            viewholder.ic_recommed_icon.setVisibility(View.GONE);
        }

        String url = goods.getGoods_img();

        // The shared ImageLoader must already be set up through init; rebinding a recycled
        // ImageView to a new URL replaces its earlier pending load.
        imageLoader.displayImage(url, viewholder.goods_img, options);// 加载图片

        return convertView;
    }

    /**
     * Caches one cell's child views so recycling skips lookups; being static, it holds no
     * reference to the adapter.
     */
    static class ViewHolder {
        ImageView goods_img;
        ImageView ic_recommed_icon;
        TextView goods_name;
        TextView goods_price;
    }

}
