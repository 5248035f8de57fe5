/*
 * Fills the upper page of a points-goods detail screen from a JSON response, and passes vertical
 * drags to an outer container once this page is scrolled to its bottom. init must run before
 * setData, because setData writes into the views that init looks up. setContentHeight supplies the
 * viewport height used by the bottom check. onScrollChanged records the scroll offset that
 * onTouchEvent reads on each move, and the grandparent is told whether it may intercept the
 * gesture. A tap on the gallery opens a full image screen with the list built in displayAds.
 */
package com.velvadex.view.jfshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.goods.GoodsImageActivity;
import com.velvadex.bean.ImageAdsBean;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.MyGoodDetailGallery;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreditsGoodsDetailFirstView extends ScrollView implements MyGoodDetailGallery.MyOnItemClickListener{
    private Context mContext;
    private TextView tv_img_cur;
    private TextView tv_img_count;
    private TextView tv_goods_price_coin;
    private TextView tv_goods_name;
    private TextView tv_free_shipping;
    private LinearLayout pointLL;
    private MyGoodDetailGallery mGallery;
    private List<ImageAdsBean> mAdsDatas;
    private TextView tv_stock_count;
    private String mTotalStock;
    private LinearLayout ll_img_index;
    private TextView tv_show_detail_tip;
    private int IMAGE_WIDTH = 256;
    private float oldY;
    /**
     * Latest vertical scroll offset; written by onScrollChanged and read by onTouchEvent to find
     * the bottom of the page.
     */
    private int scrollTop;
    /**
     * Viewport height given by setContentHeight; it stays 0 until that is called, so the bottom
     * check cannot match before then.
     */
    private int mHeight;
    public CreditsGoodsDetailFirstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void init(){
        ll_img_index = (LinearLayout) findViewById(R.id.ll_img_index);
        ll_img_index.setVisibility(View.VISIBLE);
        tv_img_cur = (TextView) findViewById(R.id.tv_img_cur);
        tv_img_count = (TextView) findViewById(R.id.tv_img_count);
        tv_goods_price_coin = (TextView) findViewById(R.id.tv_goods_price_coin);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_stock_count = (TextView) findViewById(R.id.tv_stock_count);
        tv_free_shipping = (TextView) findViewById(R.id.tv_free_shipping);
        tv_show_detail_tip = (TextView) findViewById(R.id.tv_show_detail_tip);
        mGallery = (MyGoodDetailGallery)findViewById(R.id.adgallery);
        mGallery.setAutoPlay(false);
        mGallery.setSameSize(true);
        mGallery.setListener(this);
        // The gallery is first started with a null image list; displayAds starts it again once an
        // image URL is known.
        mGallery.start(mContext, null, 4000, tv_img_cur, tv_img_count);
        pointLL = (LinearLayout)findViewById(R.id.pointLL);
        pointLL.setVisibility(View.GONE);
    }

    public void setData(JSONObject jobj){
        // Any missing key or parse failure is swallowed by the empty catch below, so labels set
        // before the failure keep their new text and the later ones keep their old text.
        try{
            JSONObject obj = jobj.getJSONObject("data");
            JSONObject infoObj = obj.getJSONObject("goods");
            String sku = infoObj.getString("sku");
            // The sku value is what the stock label below shows.
            mTotalStock = sku;
            String goods_name = infoObj.getString("title");
            tv_goods_name.setText(goods_name);

            String spanFree = "";
            tv_free_shipping.setText("" + spanFree);

            infoObj.getString("marketPrice");
            String coin = infoObj.getString("point");
            tv_goods_price_coin.setText(coin);
            String str = "库存：" + mTotalStock;
            tv_stock_count.setText(str);
            String goodsImage = infoObj.getString("goodsImage");
            // The gallery is restarted only when an image URL is present; otherwise it keeps the
            // empty start from init.
            if(!StringUtils.isEmpty(goodsImage)){
                displayAds(goodsImage);
            }

            // Appending to an empty string turns a null content into the text "null", so the empty
            // check below matches only content that is present and empty.
            String detailContent = "";
            detailContent += infoObj.getString("content");
            if(StringUtils.isEmpty(detailContent)){
                tv_show_detail_tip.setText("暂无商品图文详情");
            }else{
                tv_show_detail_tip.setText("继续拖动，查看图文详情");
            }
        }catch(Exception e){

        }
    }

    /**
     * Wraps the one image URL in a single-element list, which onAdItemClick later passes on, then
     * copies the URLs into an array for the gallery; the size check always passes here because one
     * bean was just added.
     */
    private void displayAds(String goodsImage) {
        mAdsDatas = new ArrayList<ImageAdsBean>();
        ImageAdsBean bean = new ImageAdsBean();
        bean.setUrl(goodsImage);
        mAdsDatas.add(bean);
        if(mAdsDatas.size() > 0){
            String resource[]= new String[mAdsDatas.size()];
            for(int i = 0;i<mAdsDatas.size();i++) {
                resource[i] = mAdsDatas.get(i).getUrl();
            }
            mGallery.setImageListener(mImgListener);
            mGallery.start(mContext, resource, 4000, tv_img_cur, tv_img_count);
        }
    }
    /**
     * Every callback is empty, so load events have no effect on this view.
     */
    private ImageLoadingListener mImgListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false for every event without calling super; the method only decides whether the
        // grandparent may intercept.
        int act = ev.getAction();
        if(act == MotionEvent.ACTION_DOWN){
            oldY = ev.getY();
            // On press, the grandparent is barred from intercepting, so this page keeps the
            // gesture.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }else if(act == MotionEvent.ACTION_MOVE){
            float Y = ev.getY();
            float Ys = Y- oldY;
            int childHeight = getChildAt(0).getMeasuredHeight();
            // padding is the child height left below the scroll offset and equals mHeight exactly
            // at the bottom. Example: child 2000, mHeight 800, scrollTop 1200 gives 800, so an
            // upward finger move (Ys negative) hands the gesture to the grandparent.
            int padding = childHeight - scrollTop;
            if(Ys < 0 && padding == mHeight){
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
            }
        }else if(act == MotionEvent.ACTION_UP){
            // Release always restores the grandparent's interception so the next gesture starts
            // from the default.
            getParent().getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollTop = t;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onAdItemClick(int curIndex) {
        // mAdsDatas is null until setData has found an image, so taps before that do nothing.
        if(mAdsDatas != null && mAdsDatas.size() > 0){
            Intent intent = new Intent(mContext, GoodsImageActivity.class);
            Bundle bd = new Bundle();
            // The cast holds because mAdsDatas is only ever assigned an ArrayList, in displayAds.
            bd.putSerializable("imgs", (Serializable)mAdsDatas);
            intent.putExtras(bd);
            ((Activity)mContext).startActivity(intent);
        }
    }

    public void setContentHeight(int height) {
        mHeight = height;
    }
}
