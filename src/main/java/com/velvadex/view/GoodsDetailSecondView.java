/*
 * Lower page of the goods detail screen, with three tabs: an HTML description in a WebView with an
 * optional video player, a parameter list and a maintenance list. GoodsDetailView calls init first
 * to bind the child views and keep a reference to itself, then setData fills every tab from one
 * JSON response. Tab clicks go through onClick to changeView, which sets text colours and
 * visibility using the mIsHasVideo flag that setData recorded. Touch listeners on the three
 * scrolling children tell the outer scroll view when it may take over a downward drag.
 */
package com.velvadex.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.velvadex.R;
import com.velvadex.adapter.list.GoodDetailImagesAdapter;
import com.velvadex.adapter.list.GoodsParameterAdapter;
import com.velvadex.adapter.list.GoodsarMaintenanceAdapter;
import com.velvadex.bean.CarMaintenanceBean;
import com.velvadex.bean.GoodsParamaterBean;
import com.velvadex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailSecondView extends LinearLayout implements View.OnClickListener {
    /**
     * Static, like several fields below, so every instance shares the views found by the most
     * recent init call.
     */
    public static AliyunVodPlayerView mAliyunVodPlayerView;
    private static Context mContext;
    public static  FrameLayout mRlVideoView;
    private WebView prodct_webView;
    private static View viewLine;
    private static FrameLayout mFlGoodDetail;
    private static LinearLayout product_attribute_layout;
    private TextView tv_detail,tv_param, mTvCarMaintenance;
    private ImageView mIvCarMaintenanceLine;
    private ListView product_list, car_maintenance_list;
    private List<GoodsParamaterBean> para_lists;
    private List<CarMaintenanceBean> carMaintenanceList;
    private GoodDetailImagesAdapter mDetailImageAdapter;
    private GoodsParameterAdapter list_adapter;
    private GoodsarMaintenanceAdapter maintenanceAdapter;
    private GoodsDetailView mScrollView;
    /**
     * Touch start and latest Y position, shared by all three touch listeners; only the difference
     * y2 - y1 within one gesture matters.
     */
    private float y1 = 0, y2 = 0;
    private int textColorRed, textColorNormal;
    private RelativeLayout mRlLoading;
    private ImageView loadingImageView;
    /**
     * Set by setData from whether a video id is present; changeView uses it to decide whether the
     * detail tab shows the player.
     */
    private boolean mIsHasVideo;
    public String mVideoAliyunId;

    /**
     * Tab colours are resolved once here; the context is stored in a static field, so a later
     * instance replaces it for all instances.
     */
    public GoodsDetailSecondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        textColorRed = getResources().getColor(R.color.title_bg);
        textColorNormal = getResources().getColor(R.color.goods_cnd_txt);
    }

    /**
     * Must run after the layout children exist and before setData or any click, since every field
     * used later is bound here; scrollView is the parent whose touch interception the listeners
     * switch on and off.
     */
    public void init(GoodsDetailView scrollView) {
        mScrollView = scrollView;
        para_lists = new ArrayList<GoodsParamaterBean>();
        carMaintenanceList = new ArrayList<CarMaintenanceBean>();
        product_list = (ListView) findViewById(R.id.prodect_list);
        car_maintenance_list = (ListView) findViewById(R.id.car_maintenance_list);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_param = (TextView) findViewById(R.id.tv_param);

        // The detail tab starts selected, matching the web view as the first visible content.
        tv_detail.setTextColor(getResources().getColor(R.color.title_bg));
        tv_param.setTextColor(getResources().getColor(R.color.goods_cnd_txt));
        mIvCarMaintenanceLine = (ImageView) findViewById(R.id.iv_car_maintenance_line);
        mTvCarMaintenance = (TextView) findViewById(R.id.tv_car_maintenance);

        tv_detail.setOnClickListener(this);
        tv_param.setOnClickListener(this);
        mTvCarMaintenance.setOnClickListener(this);
        mRlVideoView = (FrameLayout) findViewById(R.id.rl_video_view);

        viewLine = findViewById(R.id.view_line);
        mFlGoodDetail = (FrameLayout) findViewById(R.id.fl_goods_detail);
        product_attribute_layout = (LinearLayout) findViewById(R.id.product_attribute_layout);

        //loading页面
        mRlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingImageView = (ImageView) findViewById(R.id.loadingImageView);

        prodct_webView = (WebView) findViewById(R.id.prodect_webview);
        prodct_webView.getSettings().setDefaultTextEncodingName("utf-8");
        prodct_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        prodct_webView.getSettings().setLoadWithOverviewMode(true);

        prodct_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        prodct_webView.getSettings().setLoadWithOverviewMode(true);

        prodct_webView.getSettings().setBlockNetworkImage(false);
        prodct_webView.getSettings().setAppCacheEnabled(true);
        prodct_webView.getSettings().setSupportMultipleWindows(false);
        prodct_webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        prodct_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        prodct_webView.getSettings().setJavaScriptEnabled(true);
        prodct_webView.getSettings().setBuiltInZoomControls(false);
        prodct_webView.getSettings().setSupportZoom(true);

        prodct_webView.getSettings().setUseWideViewPort(true);
        prodct_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // Lets the WebView keep a drag until it is scrolled to the top and the finger moves down,
        // then hands the gesture back to the outer scroll view; returning false leaves the
        // WebView's own touch handling intact.
        prodct_webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    y1 = event.getY();
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    y2 = event.getY();

                    // Example: down at y1 = 100, then a move to y2 = 115 with getScrollY() 0 gives
                    // 15 > 10, so the parent may intercept; at y2 = 108, or at any nonzero scroll
                    // offset, the child keeps the drag.
                    if (prodct_webView.getScrollY() == 0 && y2 - y1 > 10) {
                        //手指向下滑动，并且webview已滚动到顶端
                        mScrollView.requestDisallowInterceptTouchEvent(false);

                    } else {
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Release always clears the block, so the next gesture starts with the parent
                    // allowed to intercept.
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Same hand-off as the WebView, except that "at the top" means the first attached child's
        // top edge is at 0.
        product_list.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    y1 = event.getY();
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    y2 = event.getY();

                    // With no children the condition fails, so an empty list keeps blocking the
                    // parent during moves until the finger is released.
                    if (product_list.getChildCount() > 0 && product_list.getChildAt(0).getTop() == 0 && y2 - y1 > 10) {
                        //手指向下滑动，并且listview当前显示的列表项的第一项在顶端
                        mScrollView.requestDisallowInterceptTouchEvent(false);

                    } else {
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Same hand-off logic, applied to the maintenance list.
        car_maintenance_list.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    y1 = event.getY();
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    y2 = event.getY();

                    if (car_maintenance_list.getChildCount() > 0 && car_maintenance_list.getChildAt(0).getTop() == 0 && y2 - y1 > 10) {
                        //手指向下滑动，并且listview当前显示的列表项的第一项在顶端
                        mScrollView.requestDisallowInterceptTouchEvent(false);

                    } else {
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
    }

    @Override
    public void onClick(View v) {
        changeView(v.getId());
    }

    /**
     * Reads data.goods_info for the video, data.goods_stores for the parameter rows and
     * data.detail_images for the HTML body, but reads carMaintenance from the top level of
     * resultObj. Nothing below runs when StringUtils.isEmpty judges data empty.
     */
    public void setData(JSONObject resultObj) {
        JSONObject dataObj = resultObj.getJSONObject("data");
        if (!StringUtils.isEmpty(dataObj)) {
            JSONObject goodsInfoObj = dataObj.getJSONObject("goods_info");
            if (!StringUtils.isEmpty(goodsInfoObj)) {
                mVideoAliyunId = goodsInfoObj.getString("video_aliyun_id");
                // The loading animation starts even when there is no video; only the player's
                // prepared or error callback below hides the overlay.
                AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
                //开始动画
                animationDrawable.start();
                // A non-empty id shows the video container and player and configures playback;
                // otherwise both are hidden and the flag is cleared.
                if (!StringUtils.isEmpty(mVideoAliyunId)) {
                    mIsHasVideo = true;
                    mRlVideoView.setVisibility(VISIBLE);
                    mAliyunVodPlayerView.setVisibility(VISIBLE);
                    // Either outcome of preparing the source removes the loading overlay.
                    mAliyunVodPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared() {
                            mRlLoading.setVisibility(GONE);
                        }
                    });
                    mAliyunVodPlayerView.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                        @Override
                        public void onError(int i, int i1) {
                            mRlLoading.setVisibility(GONE);
                        }
                    });
                    // 设置封面
                    mAliyunVodPlayerView.setCoverResource(R.drawable.ic_play_cover);
                    mAliyunVodPlayerView.enableNativeLog();

                    AliyunDataSource.AliyunDataSourceBuilder mAliyunDataSourceBuilder = new AliyunDataSource.AliyunDataSourceBuilder(mContext);
                    mAliyunDataSourceBuilder.setAccessKeySecret("YOUR_ACCESS_KEY_SECRET");
                    mAliyunDataSourceBuilder.setVideoId(StringUtils.isEmptyInit(mVideoAliyunId));
                    mAliyunDataSourceBuilder.setPlayKey("YOUR_PLAY_KEY");
                    mAliyunDataSourceBuilder.setQuality("OD");

                    mAliyunVodPlayerView.setDataSource(mAliyunDataSourceBuilder.build());
                    // Playback starts in the small embedded mode rather than full screen.
                    mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);
                } else {
                    mIsHasVideo = false;
                    mRlVideoView.setVisibility(GONE);
                    mAliyunVodPlayerView.setVisibility(GONE);
                }
                // Runs in both branches and walks the player's view tree to hide its full-screen
                // button.
                getButtons(mAliyunVodPlayerView);
            }
            // A missing goods_stores key yields null, and size() then throws. A reload replaces the
            // earlier rows.
            JSONArray storesArray = dataObj.getJSONArray("goods_stores");
            para_lists.clear();
            for (int i = 0; i < storesArray.size(); i++) {

                GoodsParamaterBean bean = new GoodsParamaterBean();

                JSONObject object_para = storesArray.getJSONObject(i);
                String pro_name = object_para.getString("title");
                String value = object_para.getString("good_price");

                bean.setPro_name(pro_name);
                bean.setValue(value);

                para_lists.add(bean);

            }
            // A new adapter is built on each call, over the list that was just refilled.
            list_adapter = new GoodsParameterAdapter(mContext, para_lists);
            product_list.setAdapter(list_adapter);

            // Inserted unescaped as the body of the wrapper page below.
            String detail_str = dataObj.getString("detail_images");

            // The parameter list stays hidden until the parameters tab is chosen.
            product_list.setVisibility(View.GONE);
            // The wrapper CSS forces images to full width with proportional height, sets tables to
            // 95% width and hides line breaks.
            String strUrl = "<html> \n<head> \n<style type='text/css'>body{ font-size:10pt} img{width: 100% !important;height: auto;}table{width:95%!important}p{margin:0;padding;0}br{height:0;display:none;}</style>\n<script>function ResizeImages(){var myimg,oldwidth;var maxwidth=320;for(i=0;i <document.images.length;i++){myimg = document.images[i];if(myimg.width > maxwidth){oldwidth = myimg.width;myimg.width = maxwidth;myimg.height = myimg.height * (maxwidth/oldwidth);}}</script><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"><body>"+detail_str+"</body> \n </html>";
			// Loaded from the string with a null base URL and UTF-8 encoding, which matches the
			// page's meta charset.
			prodct_webView.loadDataWithBaseURL(null,strUrl, "text/html", "utf-8",null);

            String carMaintenanceStr = resultObj.getString("carMaintenance");
            // The literal string [[]] hides the tab title, its divider and the list. A parseable
            // array fills the list and shows the title and divider, while the list itself stays
            // hidden until its tab is chosen.
            if ("[[]]".equals(carMaintenanceStr)) {//有的车辆的车辆保养项目为[[]]
                mIvCarMaintenanceLine.setVisibility(GONE);
                mTvCarMaintenance.setVisibility(GONE);
                car_maintenance_list.setVisibility(GONE);
            } else if (!StringUtils.isJsonEmpty(carMaintenanceStr)) {
                // Replaces the list created in init with the parsed one.
                carMaintenanceList = JSON.parseArray(carMaintenanceStr, CarMaintenanceBean.class);
                maintenanceAdapter = new GoodsarMaintenanceAdapter(mContext, carMaintenanceList);
                car_maintenance_list.setAdapter(maintenanceAdapter);
                mIvCarMaintenanceLine.setVisibility(VISIBLE);
                mTvCarMaintenance.setVisibility(VISIBLE);
            } else {
                // Here only the list is hidden; the tab title and divider keep whatever visibility
                // they had before.
                car_maintenance_list.setVisibility(GONE);
            }
        }
    }

    /**
     * Scans a view tree recursively. In every group, an ImageView at child index 2 is made
     * invisible and given an empty click listener, and nested groups are searched the same way.
     * Example: with children [layout, ImageView, ImageView], only the last ImageView is hidden.
     */
    private void getButtons(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof ImageView) {
                    ImageView newDtv = (ImageView) view;
                    if (i == 2) {//发现全屏图片
                        newDtv.setVisibility(INVISIBLE);
                        newDtv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                } else if (view instanceof ViewGroup) {
                    getButtons((ViewGroup) view);
                }
            }
        }
    }

    /**
     * Works as a three-way tab: the clicked id gets the red colour and the others the normal one.
     * Selecting tv_param hides the web view and the maintenance list and shows the parameter list;
     * the video keeps its previous visibility.
     */
    private void changeView(int id) {
        // Detail tab: shows the web view and restores the video from mIsHasVideo; the maintenance
        // list is hidden here and again by the last block's else branch.
        if (id == R.id.tv_detail) {
            tv_detail.setTextColor(textColorRed);
            prodct_webView.setVisibility(View.VISIBLE);
            if (mIsHasVideo) {
                mRlVideoView.setVisibility(VISIBLE);
                mAliyunVodPlayerView.setVisibility(VISIBLE);
            } else {
                mRlVideoView.setVisibility(GONE);
                mAliyunVodPlayerView.setVisibility(GONE);
            }
            car_maintenance_list.setVisibility(View.GONE);
        } else {
            tv_detail.setTextColor(textColorNormal);
            prodct_webView.setVisibility(View.GONE);
        }
        if (id == R.id.tv_param) {
            tv_param.setTextColor(textColorRed);
            product_list.setVisibility(View.VISIBLE);

        } else {
            tv_param.setTextColor(textColorNormal);
            product_list.setVisibility(View.GONE);
        }
        // The maintenance tab hides the video only if there is one; the first block has already
        // hidden the web view.
        if (id == R.id.tv_car_maintenance) {
            if (mIsHasVideo) {
                mRlVideoView.setVisibility(GONE);
                mAliyunVodPlayerView.setVisibility(GONE);
            }
            car_maintenance_list.setVisibility(View.VISIBLE);
            mTvCarMaintenance.setTextColor(textColorRed);

        } else {
            mTvCarMaintenance.setTextColor(textColorNormal);
            car_maintenance_list.setVisibility(View.GONE);
        }
    }
}
