/*
 * Supplies grid cells from the item_home_goods layout for a list of new goods. The grid reads
 * getCount and calls getView for each visible position. getView recycles cells through a
 * ViewHolder stored as the view tag and fills the name, the price or a notice depending on whether
 * UserInfo reports a login, and the promotion icon's visibility. The picture is left to the shared
 * ImageLoader, which fetches it in the background using options created once in the constructor.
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
import com.velvadex.bean.HomeNewGoodsItem;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeNewGoodsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 得到一个LayoutInflater对象用来导入布局
    /**
     * Shared with the caller by reference; entries are bound as GoodItem.
     */
    private List<HomeNewGoodsItem> mDatas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeNewGoodsAdapter(Context context, List<HomeNewGoodsItem> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        imageLoader = ImageLoader.getInstance();
        // The placeholder appears while loading, and RGB_565 stores 2 bytes per pixel without
        // alpha, e.g. 300x300 uses 180,000 bytes instead of 360,000.
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
        // The context must be an Activity, otherwise the cast throws ClassCastException during
        // construction.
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
        // Ids equal positions and therefore change meaning when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A freshly inflated cell caches its views in a ViewHolder tag, and reused cells read them
        // back without new lookups.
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

        // CRLF pairs become single spaces, so "Oil\r\nPump" becomes "Oil Pump"; other line breaks
        // stay, and a null name throws NullPointerException.
        String goodsName = goods.getGoods_name().replace("\r\n", " ");
        viewholder.goods_name.setText(goodsName);

        // Each branch sets the price text so a recycled cell never keeps the previous item's
        // price.
        if (UserInfo.getInstance().isLogin()) {
            String goodPrice = goods.getGood_price();
            // An empty price, or one that StringUtils.isZeroPrice accepts, shows the out-of-stock
            // text in place of ¥0.
            if (StringUtils.isEmpty(goodPrice) || StringUtils.isZeroPrice(goodPrice)) {
                viewholder.goods_price.setText("暂无库存");
            } else {
                viewholder.goods_price.setText("价格：¥" + goodPrice);
            }
        } else {
            viewholder.goods_price.setText("价格：会员可见");
        }

        // Only 1 makes the icon visible; the GONE branch resets cells reused from a promoted item.
        if (goods.getIsActivity() == 1) {
            viewholder.ic_recommed_icon.setVisibility(View.VISIBLE);
        } else {
            viewholder.ic_recommed_icon.setVisibility(View.GONE);
        }

        String url = goods.getGoods_img();
        // The ImageLoader singleton must already be initialized, and a new request on a reused
        // ImageView replaces the pending one.
        imageLoader.displayImage(url, viewholder.goods_img, options);

        return convertView;
    }

    /**
     * Static holder for one cell's views, stored as the cell's tag.
     */
    static class ViewHolder {
        ImageView goods_img;
        ImageView ic_recommed_icon;
        TextView goods_name;
        TextView goods_price;
    }

}
