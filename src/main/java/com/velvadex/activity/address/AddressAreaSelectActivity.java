/*
 * Walks the user down a region hierarchy one level per tap and returns the chosen names and ids to
 * the caller. onCreate loads the top level, and each tap pushes the tapped AreaBean onto
 * mClickListDatas and requests its children with the same callback. GetAreaListAjaxCallBack swaps
 * the list contents when those children arrive. A third tap, or a level with no children, ends the
 * walk with RESULT_OK and the extras area, provinceId, cityId and districtId. Back pops one level
 * and reloads the remaining parent's children, while isClick keeps one tap in flight at a time and
 * tells the callback whether to undo that tap's push.
 */
package com.velvadex.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.AreaSelectListAdapter;
import com.velvadex.bean.AreaBean;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择页
 */
public class AddressAreaSelectActivity extends BaseActivity implements View.OnClickListener {
    
    private Titlebar mTitleBar;
    private FrameLayout flBack;
    /**
     * Raised on each successful list load and lowered on each back step.
     */
    private int mIndex = 1;
    private ListView mListview;
    private AreaSelectListAdapter mAdapter;
    /**
     * Backing list of mAdapter; parseAreaList changes it in place so the adapter keeps seeing the
     * same list object.
     */
    private List<AreaBean> mDatas;
    
    private GetAreaListAjaxCallBack mCallBack;
    private String mParentId;
    
    /**
     * Stack of picks so far, oldest first: index 0 is sent as the province and index 1 as the
     * city.
     */
    private List<AreaBean> mClickListDatas;
    private AreaBean mCurrentBean;
    /**
     * mArea joins picked names each followed by a space, for example "A B C "; mAreaTitle joins
     * them with "-", for example "A-B", and becomes the title bar text.
     */
    private String mArea = "";
    private String mAreaTitle = "";
    
    /**
     * Set by a tap and cleared when its request ends, so taps made during a load are ignored and
     * the callback knows a push may need undoing.
     */
    private boolean isClick = false;
    private CustomDialog mLoadingDailog = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address_select);
        mHttp = new MyHttpUtils(this);
        initView();
        mClickListDatas = new ArrayList<AreaBean>();
        mCallBack = new GetAreaListAjaxCallBack();
        
        // Without parentId the request asks for the top level; the one callback instance serves
        // every level.
        mHttp.doGet(URLConstants.ADDRESS, mCallBack);
    }
    
    private void initView(){
        mDatas = new ArrayList<AreaBean>();
        mAdapter = new AreaSelectListAdapter(this, mDatas);
        mTitleBar  = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("选择所在地");
        flBack = (FrameLayout) mTitleBar.findViewById(R.id.titlebar_fl_back);
        flBack.setOnClickListener(this);
        
        mListview = (ListView) findViewById(R.id.listview);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isClick){
                    isClick = true;
                    mCurrentBean = mDatas.get(position);
                    // With province and city already picked, the tapped item is taken as the
                    // district and returned at once without a request, so the walk never goes past
                    // three levels.
                    if(mClickListDatas.size() == 2){
                        mArea += mCurrentBean.getRegionName() + " ";
                        
                        Intent intent = new Intent();
                        intent.putExtra("area", mArea);
                        intent.putExtra("provinceId", mClickListDatas.get(0).getRegionId() + "");
                        intent.putExtra("cityId", mClickListDatas.get(1).getRegionId() + "");
                        intent.putExtra("districtId", mCurrentBean.getRegionId() + "");
                        setResult(RESULT_OK, intent);
                        finish();
                        
                    }else{
                        // The push and name updates happen before the request, which is why a
                        // failed load must roll them back through undoLastPick.
                        mClickListDatas.add(mCurrentBean);
                        mParentId = mCurrentBean.getRegionId();
                        mArea += mCurrentBean.getRegionName() + " ";
                        if(mAreaTitle == ""){
                            mAreaTitle = mCurrentBean.getRegionName();
                        }else{
                            mAreaTitle += "-" + mCurrentBean.getRegionName();
                        }
                        
                        mHttp.doGet(URLConstants.ADDRESS + "?parentId=" + mParentId, mCallBack);
                    }
                }
            }
        });
    }
    
    private void parseAreaList(JSONArray jsonArray){
        // Converts through a JSON string round trip into AreaBean objects, then clears and refills
        // mDatas and refreshes the list.
        List<AreaBean> datas = JSON.parseArray(jsonArray.toJSONString(), AreaBean.class);
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Pops the last pick and rebuilds mArea and the title from the remaining picks.
     */
    private void undoLastPick() {
        // Guarded so an empty stack is harmless; rebuilding both texts from the stack keeps them
        // exact, for example picks A, B pop to mArea "A " and mAreaTitle "A".
        if (mClickListDatas.size() > 0) {
            mClickListDatas.remove(mClickListDatas.size() - 1);
        }
        mArea = "";
        mAreaTitle = "";
        for (int i = 0; i < mClickListDatas.size(); i++) {
            mArea += mClickListDatas.get(i).getRegionName() + " ";
            mAreaTitle += (i == 0 ? "" : "-") + mClickListDatas.get(i).getRegionName();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_fl_back:
            onBackListener();
            break;
        default:
            break;
        }
    }
    
    private void onBackListener() {
        // Back with two picks pops the second and reloads the first pick's children; with one pick
        // or none the screen closes without setting a result, so the caller's onActivityResult
        // ignores it.
        int mClickListSize = mClickListDatas.size();
        if (mClickListSize > 0) {
            mClickListDatas.remove(mClickListSize -1);
            mIndex--;
            mClickListSize = mClickListDatas.size();
            if (mClickListSize > 0) {
                mParentId = mClickListDatas.get(mClickListSize - 1).getRegionId();
                mArea = "";
                mAreaTitle = "";
                
                for (int i = 0; i < mClickListSize; i++) {
                    mArea += mClickListDatas.get(i).getRegionName() + " ";
                    if(i == 0){
                        mAreaTitle = mClickListDatas.get(i).getRegionName();
                    }else{
                        mAreaTitle += "-" + mClickListDatas.get(i).getRegionName();
                    }
                }
                
                // This title is shown while loading; a successful load then replaces it with
                // mAreaTitle because mCurrentBean is still set.
                mTitleBar.setTitle(mClickListDatas.get(mClickListSize - 1).getRegionName());
                // isClick stays false for this request, so a failed reload pops nothing from the
                // stack.
                mHttp.doGet(URLConstants.ADDRESS + "?parentId=" + mParentId, mCallBack);
            }else{
                finish();
            }
            
        }else if(mClickListSize == 0){
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        onBackListener();
    }
    
    class GetAreaListAjaxCallBack extends MyHttpCallback{
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(AddressAreaSelectActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }
        
        @Override
        public void onSuccess(String result) {
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
            
            JSONObject jsonObj = JSON.parseObject(result);
            if(!StringUtils.isEmpty(jsonObj)){
                int status = jsonObj.getIntValue("status");
                if(status == 1){
                    mIndex++;
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    // An empty children list means the last pick is a leaf and the walk ends; the
                    // last pick is sent as city and mCurrentBean as district, so a province with
                    // no children returns its own id for all three.
                    if(!StringUtils.isEmpty(jsonArray)){
                        parseAreaList(jsonArray);
                        // mCurrentBean is null until the first tap, so the top-level load keeps
                        // the initial title.
                        if(mCurrentBean != null){
                            mTitleBar.setTitle(mAreaTitle);
                        }
                        isClick = false;
                        // Returning early keeps the pushed pick, since the list now shows that
                        // pick's children.
                        return;
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("area", mArea);
                        intent.putExtra("provinceId", mClickListDatas.get(0).getRegionId() + "");
                        intent.putExtra("cityId", mClickListDatas.get(mClickListDatas.size() - 1).getRegionId() + "");
                        intent.putExtra("districtId", mCurrentBean.getRegionId() + "");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
                    LoginUtils.loginAgain(AddressAreaSelectActivity.this, true);
                }
            }
            // On any other outcome of a tap's request, the push made in the tap handler is undone,
            // so the pick stack matches the list on screen.
            if (isClick) {
                undoLastPick();
            }
            isClick = false;
        }
        
        @Override
        public void onFailure(Throwable e) {
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
            // Same rollback as a failed status in onSuccess, so the pick stack keeps matching the
            // list still on screen.
            if (isClick) {
                undoLastPick();
            }
            isClick = false;
        }
        
    }
    
}
