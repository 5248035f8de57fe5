/*
 * Shows the goods of a credit consumption detail as list rows, each with an image, a title and a
 * price line. The shared ImageLoader instance and one set of display options made in the
 * constructor serve every row. getView either starts an image load into the recycled ImageView, or
 * cancels any pending load and shows the loading drawable. The list passed in is kept by
 * reference, and a null list yields no rows.
 */
package com.velvadex.adapter.bill;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.bill.CreditConsumeDetailResp;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CreditGoodDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CreditConsumeDetailResp.DataBean.OrderGoodsBean> mDataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public CreditGoodDetailListAdapter(Context context, List<CreditConsumeDetailResp.DataBean.OrderGoodsBean> dataList) {
        mContext = context;
        mDataList = dataList;
        imageLoader = ImageLoader.getInstance();
        // The placeholder is the loading drawable. RGB_565 stores 2 bytes per pixel instead of the
        // 4 of ARGB_8888, which halves bitmap memory and drops alpha.
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreditConsumeDetailResp.DataBean.OrderGoodsBean dataBean = mDataList.get(position);

        ViewHolder viewHolder;
        // A new row inflates and caches its four views; a recycled row takes them from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_credit_good_detail_list, null);
            viewHolder.tvGoodName = (TextView) convertView.findViewById(R.id.tv_credit_good_name);
            viewHolder.ivGoodImg = (ImageView) convertView.findViewById(R.id.tv_credit_good_img);
            viewHolder.tvGoodPrice = (TextView) convertView.findViewById(R.id.tv_credit_good_price);
            viewHolder.tvGoodAmount = (TextView) convertView.findViewById(R.id.tv_credit_good_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String imgUrl = dataBean.getDefaultImg();
        // A null or empty URL skips the load call and shows the placeholder.
        if (!StringUtils.isEmpty(imgUrl)) {
            imageLoader.displayImage(imgUrl, viewHolder.ivGoodImg, options);
        } else {
            // A recycled ImageView may still have a load pending for its previous item. Cancelling
            // it stops that image from arriving later and replacing the placeholder.
            imageLoader.cancelDisplayTask(viewHolder.ivGoodImg);
            viewHolder.ivGoodImg.setImageResource(R.drawable.image_loading);
        }
        viewHolder.tvGoodName.setText(StringUtils.isEmptyInit(dataBean.getGoodsTitle()));

        // Joins the currency sign, the unit price, " X " and the quantity. For a price the helper
        // returns as 12.50 and a quantity of 3, the text reads ¥12.50 X 3.
        viewHolder.tvGoodPrice.setText("¥" + StringUtils.isEmptyInitZero(dataBean.getPayUnitPrice()) + " X " + dataBean.getGoodsQuantity());
        // The input is a constant, so every row's amount view gets the same text whatever its
        // item.
        viewHolder.tvGoodAmount.setText(StringUtils.isEmptyInit(""));
        return convertView;
    }

    /**
     * Cached child views of one row, stored in that row's tag.
     */
    class ViewHolder{
        ImageView ivGoodImg;
        TextView tvGoodName,tvGoodPrice,tvGoodAmount;
    }

}
