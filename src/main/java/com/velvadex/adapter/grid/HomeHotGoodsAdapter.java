/*
 * Turns a list of hot goods into grid cells from the item_home_goods layout. For each visible
 * position, getView either inflates a cell and caches its four child views in a ViewHolder tag, or
 * reuses a recycled cell's holder. It then writes a one-line name and a price text chosen by the
 * UserInfo login state and the price value, toggles the promotion icon, and asks the shared
 * ImageLoader to fetch the picture asynchronously. The list given to the constructor is kept by
 * reference and read on every call.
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
import com.velvadex.bean.HomeHotGoodsItem;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeHotGoodsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 得到一个LayoutInflater对象用来导入布局
    /**
     * Held without copying; each entry is read as a GoodItem when a cell is bound.
     */
    private List<HomeHotGoodsItem> mDatas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeHotGoodsAdapter(Context context, List<HomeHotGoodsItem> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        imageLoader = ImageLoader.getInstance();
        // Built once per adapter: image_loading fills the ImageView during loading, and RGB_565
        // halves bitmap memory against ARGB_8888, e.g. 200x200 takes 80,000 bytes instead of
        // 160,000.
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
        // Casting to Activity means any non-Activity Context fails here with ClassCastException.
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
        // Position-based ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its lookups are cached as the tag.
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

        // Only CRLF sequences are replaced, e.g. "Air\r\nFilter" becomes "Air Filter"; lone \n or
        // \r remain, and a null name throws NullPointerException.
        String goodsName = goods.getGoods_name().replace("\r\n", " ");
        viewholder.goods_name.setText(goodsName);

        // Logged-out users always get the members-only text, whatever the item's price.
        if (UserInfo.getInstance().isLogin()) {
            String goodPrice = goods.getGood_price();
            // An empty price, or one that StringUtils.isZeroPrice accepts, shows the out-of-stock
            // message rather than a ¥ amount.
            if (StringUtils.isEmpty(goodPrice) || StringUtils.isZeroPrice(goodPrice)) {
                viewholder.goods_price.setText("暂无库存");
            } else {
                viewholder.goods_price.setText("价格：¥" + goodPrice);
            }
        } else {
            viewholder.goods_price.setText("价格：会员可见");
        }

        // A value of exactly 1 shows the icon; setting GONE otherwise clears any icon left on a
        // recycled cell.
        if (goods.getIsActivity() == 1) {
            viewholder.ic_recommed_icon.setVisibility(View.VISIBLE);
        } else {
            viewholder.ic_recommed_icon.setVisibility(View.GONE);
        }

        String url = goods.getGoods_img();
        // Asynchronous; the shared ImageLoader must have been initialized before this first call,
        // and rebinding the same ImageView supersedes its earlier request.
        imageLoader.displayImage(url, viewholder.goods_img, options);

        return convertView;
    }

    /**
     * Keeps the cell's views so recycled cells skip findViewById; static, so it holds no adapter
     * reference.
     */
    static class ViewHolder {
        ImageView goods_img;
        ImageView ic_recommed_icon;
        TextView goods_name;
        TextView goods_price;
    }

}
