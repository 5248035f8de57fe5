/*
 * Outer scroll view that stacks the two detail pages and snaps between them when the finger lifts.
 * initView finds both pages and must run before setViewData or any layout pass, because both use
 * them. Each layout records page one's height and the viewport height, passes that height to page
 * one and makes page two exactly one screen tall. On release, the scroll offset is compared with a
 * quarter-screen threshold to decide whether to snap to the other page or back.
 */
package com.velvadex.view.jfshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.utils.StringUtils;

public class CreditsGoodsDetailView extends ScrollView {

    private int pageOneHeight;
    /**
     * Which page the last snap landed on; only onTouchEvent changes it.
     */
    private boolean ispageOne = true;
    private int mHeight;
    private CreditsGoodsDetailFirstView mDetailFirstView;
    private CreditsGoodsDetailSecondView mDetailSecondView;

    public CreditsGoodsDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public CreditsGoodsDetailFirstView getDetailFirstView(){
        return mDetailFirstView;
    }
    public CreditsGoodsDetailSecondView getDetailSecondView(){
        return mDetailSecondView;
    }
    public CreditsGoodsDetailView(Context context) {
        this(context, null);
    }

    public CreditsGoodsDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(){
        mDetailFirstView = (CreditsGoodsDetailFirstView)findViewById(R.id.first_view);
        mDetailFirstView.init();
        mDetailSecondView = (CreditsGoodsDetailSecondView)findViewById(R.id.second_view);
        mDetailSecondView.init(this);
    }

    /**
     * Page two is hidden when the content is empty; otherwise it gets the same JSON. Failures are
     * swallowed by the empty catch.
     */
    public void setViewData(JSONObject resultObj){
        try {
            mDetailFirstView.setData(resultObj);
            JSONObject obj = resultObj.getJSONObject("data");
            JSONObject infoObj = obj.getJSONObject("goods");
            String detailContent = "";
            detailContent += infoObj.getString("content");
            if(StringUtils.isEmpty(detailContent)){
                mDetailSecondView.setVisibility(View.GONE);
            }else{
                mDetailSecondView.setData(resultObj);
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The single child is expected to be a ViewGroup whose first child is page one.
        ViewGroup pView = (ViewGroup) getChildAt(0);
        pageOneHeight = pView.getChildAt(0).getMeasuredHeight();

        // Only the first nonzero measured height is kept, so later layouts reuse it.
        if (mHeight == 0)
            mHeight = getMeasuredHeight();
        mDetailFirstView.setContentHeight(mHeight);
        mDetailSecondView.getLayoutParams().height = mHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touchFlag =true;
        int action = ev.getAction();
        switch (action) {
            // Release is handled here and not passed to ScrollView, so no fling starts, and true
            // is returned.
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                // Example on page one: pageOneHeight 2000, mHeight 800, creteria 200, detalY 1200.
                // A release at 1400 or more snaps to 2000, one from 1200 to 1399 returns to 1200,
                // and one below 1200 leaves the scroll as is.
                int creteria = mHeight / 4;
                // 上面超过临界值则翻上去 下面返回
                if (ispageOne) {
                    int detalY = pageOneHeight - mHeight;
                    if (scrollY >= detalY + creteria) {
                        smoothScrollTo(0, pageOneHeight);
                        ispageOne = false;
                    } else if (scrollY >= detalY) {
                        smoothScrollTo(0, detalY);
                    }
                } else {
                    // Example on page two: pageOneHeight 2000 and scrollY 1750 give 250, which is
                    // at least 200, so it returns to the top; scrollY 1900 gives 100 and snaps
                    // back to 2000.
                    int scrollpadding = pageOneHeight - scrollY;
                    if (scrollpadding >= creteria) {
                        smoothScrollTo(0, 0);
                        ispageOne = true;
                    } else {
                        smoothScrollTo(0, pageOneHeight);
                    }
                }
                break;
            default:
                touchFlag = super.onTouchEvent(ev);
                break;
        }
        return touchFlag;
    }

}
