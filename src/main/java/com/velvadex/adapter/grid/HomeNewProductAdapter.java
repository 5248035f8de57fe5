/*
 * Adapts a list of new products to grid cells built from the item_home_goods layout. getView
 * reuses a recycled cell when one is offered, reading its child views from the ViewHolder tag, and
 * otherwise inflates a cell and caches them. Each bind writes a single-line name, a price text
 * that depends on the UserInfo login state and on whether a price exists, the promotion icon's
 * visibility, and an asynchronous image request to the shared ImageLoader. The constructor keeps
 * the caller's list by reference and builds the image options once.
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
import com.velvadex.bean.HomeNewProductItem;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeNewProductAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Not copied; the caller's list is read on every getCount and getView call, with entries
     * treated as GoodItem.
     */
    private List<HomeNewProductItem> mDatas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeNewProductAdapter(Context context, List<HomeNewProductItem> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        imageLoader = ImageLoader.getInstance();
        // Loading shows image_loading; RGB_565 drops alpha for 2 bytes per pixel, so 500x500 takes
        // 500,000 bytes instead of 1,000,000.
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
        // Requires an Activity context; any other Context type fails this cast with
        // ClassCastException.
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
        // The position serves as the id, so an id does not stay with its item after list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // Inflation and lookups happen only for new cells; recycled ones reuse the holder stored
        // as their tag.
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

        // Only CRLF is collapsed, so "Wiper\r\nBlade" shows as "Wiper Blade"; a null name throws
        // NullPointerException.
        String goodsName = goods.getGoods_name().replace("\r\n", " ");
        viewholder.goods_name.setText(goodsName);

        // Logged-out users see the members-only notice; logged-in users see a price or an
        // out-of-stock message.
        if (UserInfo.getInstance().isLogin()) {
            String goodPrice = goods.getGood_price();
            // An empty price, or one that StringUtils.isZeroPrice accepts, shows the out-of-stock
            // text.
            if (StringUtils.isEmpty(goodPrice) || StringUtils.isZeroPrice(goodPrice)) {
                viewholder.goods_price.setText("暂无库存");
            } else {
                viewholder.goods_price.setText("价格：¥" + goodPrice);
            }
        } else {
            viewholder.goods_price.setText("价格：会员可见");
        }

        // Visibility is set in both branches so the icon state from a recycled cell never carries
        // over; only 1 shows it.
        if (goods.getIsActivity() == 1) {
            viewholder.ic_recommed_icon.setVisibility(View.VISIBLE);
        } else {
            viewholder.ic_recommed_icon.setVisibility(View.GONE);
        }

        String url = goods.getGoods_img();
        // The load is asynchronous and depends on the shared ImageLoader having been initialized;
        // rebinding replaces any pending request for this ImageView.
        imageLoader.displayImage(url, viewholder.goods_img, options);
        return convertView;
    }

    /**
     * Static cache of one cell's views, kept in the cell's tag.
     */
    static class ViewHolder {
        ImageView goods_img;
        ImageView ic_recommed_icon;
        TextView goods_name;
        TextView goods_price;
    }

}
