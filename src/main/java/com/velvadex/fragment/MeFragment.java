/*
 * Builds and drives the account tab: a zooming list whose header shows login state, name, category
 * and a sign-in button, and whose adapter rows send their clicks back to this fragment's onClick.
 * Each resume requests user info and the service phone, and their callbacks fill fields that
 * onClick reads later (edit extras, sign-in state, loan target, phone), so several taps act on the
 * last successful response. The avatar path runs camera or gallery result with CROP, then
 * cropImage, then the CROP_PICTURE result, then savePicInLocal, which starts uploadImageRunnable
 * on a new thread that reports back through mHandler. Four server status codes make the callbacks
 * end the local login.
 */
package com.velvadex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.CouponActivity;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.MessageActivity;
import com.velvadex.activity.address.AddressManagerActivity;
import com.velvadex.activity.bill.MyCreditLimitActivity;
import com.velvadex.activity.jfshop.CreditsShopListActivity;
import com.velvadex.activity.loan.LoanExplainActivity;
import com.velvadex.activity.loan.LoanPayH5Activity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.activity.more.AboutUsActivity;
import com.velvadex.activity.more.FavoriteActivity;
import com.velvadex.activity.more.MyPointActivity;
import com.velvadex.activity.more.SettingActivity;
import com.velvadex.activity.order.OrderActivity;
import com.velvadex.activity.order.RefundOrderActivity;
import com.velvadex.activity.personal.PersonalEditActivity;
import com.velvadex.adapter.MeAdapter;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.NetUtil;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.SelectPicPopupWindow;
import com.velvadex.view.ZoomListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.windwolf.fg.IFGFragmentListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * One onClick serves both the header views and the adapter rows, because the adapter is given this
 * fragment as its click listener in onCreateView.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    /**
     * Root layout, inflated once and kept across onCreateView calls, so every view field below
     * stays bound to the same widgets for the fragment's lifetime.
     */
    private View view;
    /**
     * List header holding the avatar, name, sign-in and login widgets; getUserInfo looks up the
     * no-login button in it again.
     */
    private View viewChild;
    private ZoomListView lv;
    private ImageView headerView;
    private MeAdapter mAdapter;
    private TextView tvSignPoint;
    private TextView tv_user_name;
    private TextView tv_user_credit;
    public static TextView tv_client_phone;
    private RelativeLayout rlNoLogin;
    private RelativeLayout rlLogined;
    private Button btnNoLogin;
    private TextView tvUserEdit;// 编辑个人资料
    /**
     * Request codes: CROP is used for both the camera and the gallery result, and CROP_PICTURE for
     * the result of the crop screen.
     */
    private final int CROP = 1;
    private final int CROP_PICTURE = 2;
    private SelectPicPopupWindow mPopupWindow;
    private ImageView iv_user_head;// 头像
    /**
     * Avatar bitmap from the crop result or from DownLoadUserIconAsycnTask; mHandler shows it on
     * MSG_SUCCESS and shows a failure toast when it is null.
     */
    private Bitmap mHeadBitmap;
    /**
     * Path of the camera output or of the JPEG written for upload; the upload thread deletes that
     * file and sets this to "" when the file existed.
     */
    private String mUserHeadPath;

    /**
     * Message codes posted to mHandler: success and error by uploadImageRunnable, and MSG_UPDATE
     * to request a fresh getUserInfo.
     */
    private final int MSG_SUCCESS = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_UPDATE = 3;

    /**
     * Company and location values taken from the user-info response and passed as extras to
     * PersonalEditActivity; they stay at their last values if a later response fails.
     */
    private String companyName = "";
    private String cityName = "";
    private String provinceId = "";
    private String cityId = "";
    private String districtId = "";
    /**
     * Set false at the start of every getUserInfo and true only once the info response is fully
     * parsed, so edit taps are ignored while a refresh is in progress.
     */
    private boolean isEditUserInfo = false;
    /**
     * Sign-in state from the server: 1 allowed, 0 already signed in, -1 before any response. Only
     * 0 blocks the tap, so -1 still sends the request.
     */
    private int mAllowSignIn = -1;
    private SharedPreferences mPhoneSp;
    private String mServicePhone;
    /**
     * Loan row state from the user-info response: a non-empty redirect URL wins over isApplyLjl
     * both for showing the row and for where a tap leads.
     */
    private String mLjlRedirectUrl;
    private int isApplyLjl;// 是否已申请
    private CustomDialog mLoadingDailog;
    private AlertDialog mCallDialog;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; messages from the upload thread therefore run there and may update
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SUCCESS) {
                // A success message with no bitmap still shows the failure toast.
                if (mHeadBitmap != null)
                    iv_user_head.setImageBitmap(mHeadBitmap);
                else
                    ToastUtils.shortToast(getActivity(), "上传头像失败");
            } else if (msg.what == MSG_ERROR) {
                ToastUtils.shortToast(getActivity(), "上传头像失败");
            } else if (msg.what == MSG_UPDATE) {
                // Re-runs the same request as onResume, refreshing header and adapter data.
                getUserInfo();
            }
        }
    };

    /**
     * 分享回调
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Each callback is empty; the listener holds no state.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, which runs before onResume, so getUserInfo and getServicePhone always
        // have a client to use.
        mHttp = new MyHttpUtils(getActivity());
        // Private preference file where GetServiceCallBack stores the latest service phone.
        mPhoneSp = getActivity().getSharedPreferences("servicePhone", Context.MODE_PRIVATE);
        // The adapter must exist before onCreateView hands it to the list.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new MeAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the main activity's back-stack listener when one is set.
        IFGFragmentListener mListener = MainActivity.getInstance().getPopBackListener();
        if (mListener != null) {
            mListener.onResume();
        }
        // Both requests run on every resume, so coming back from login, edit or sign-out screens
        // shows current data.
        getUserInfo();
        getServicePhone();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        isEditUserInfo = false;
        String url = URLConstants.USER_INFO;
        // The request needs both a login flag and a non-empty id; the layout switch below runs at
        // once and does not wait for the response.
        if (UserInfo.getInstance().isLogin()
                && !StringUtils.isEmpty(UserInfo.getInstance().getUserId())) {
            url += "?userId=" + UserInfo.getInstance().getUserId();
            mHttp.doGet(url, new GetUserInfoCallBack());
        }

        // 根据登陆状态显示相应布局
        if (UserInfo.getInstance().isLogin()) {
            rlNoLogin.setVisibility(View.GONE);
            rlLogined.setVisibility(View.VISIBLE);
            tvUserEdit.setVisibility(View.VISIBLE);
        } else {
            rlLogined.setVisibility(View.GONE);
            rlNoLogin.setVisibility(View.VISIBLE);
            tvUserEdit.setVisibility(View.GONE);
            // The button is looked up and its listener set again on each logged-out refresh.
            btnNoLogin = (Button) viewChild.findViewById(R.id.btn_no_login);
            mAdapter.notifyDataSetChanged();
            btnNoLogin.setOnClickListener(this);
        }
    }

    /**
     * 会员每日签到
     */
    private void signPointEveryDay() {
        // Posts the user id as a body parameter; SignPointCallBack shows a loading dialog while it
        // runs.
        String url = URLConstants.SIGN_POINT_EVERYDAY;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        mHttp.doPost(url, params, new SignPointCallBack());
    }

    /**
     * 获取客服电话
     */
    private void getServicePhone() {
        String userId = UserInfo.getInstance().getUserId();
        // An empty or missing id is sent as "0", so logged-out users still get a service phone.
        if (StringUtils.isEmpty(userId)) {
            userId = "0";
        }
        mHttp.doGet(URLConstants.SERVICE + "?userId=" + userId, new GetServiceCallBack());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The tree is built only on the first call; later calls reuse it.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_me, null);
            lv = (ZoomListView) view.findViewById(R.id.lv);
            mRootView = view.findViewById(R.id.rootview);

            viewChild = View.inflate(getActivity(), R.layout.fragment_me_header, null);
            headerView = (ImageView) viewChild.findViewById(R.id.iv_header);
            iv_user_head = (ImageView) viewChild.findViewById(R.id.iv_person_head);
            iv_user_head.setOnClickListener(this);

            FrameLayout flMessageLayout = (FrameLayout) viewChild
                    .findViewById(R.id.fl_message_layout);
            FrameLayout flSettingLayout = (FrameLayout) viewChild
                    .findViewById(R.id.fl_setting_layout);
            tvSignPoint = (TextView) viewChild.findViewById(R.id.tv_sign_point);
            tv_user_name = (TextView) viewChild.findViewById(R.id.tv_user_name);
            tv_user_credit = (TextView) viewChild.findViewById(R.id.tv_user_credit);

            rlNoLogin = (RelativeLayout) viewChild.findViewById(R.id.rl_nologin);
            rlLogined = (RelativeLayout) viewChild.findViewById(R.id.rl_logined);
            tvUserEdit = (TextView) viewChild.findViewById(R.id.tv_user_edit);
            tvUserEdit.setOnClickListener(this);
            tvSignPoint.setOnClickListener(this);

            flMessageLayout.setOnClickListener(this);
            flSettingLayout.setOnClickListener(this);

            // The header is added before setAdapter, the order older ListView versions require for
            // header views.
            lv.addHeaderView(viewChild);
            lv.setAdapter(mAdapter);
            // Adapter rows call back into onClick, which is why it also handles row ids such as
            // rl_my_jf and ll_no_pay.
            mAdapter.setMonclickListener(this);

            // 禁止越界滚动
            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // 监听ListView的HeaderView中的图片加载完毕的事件，图片加载完毕调用setParallaxImageView进行Zoom效果的设置
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        // Waits for the header image's first layout so it has real bounds, then
                        // removes itself so the parallax setup runs once.
                        @Override
                        public void onGlobalLayout() {
                            lv.setParallaxImageView(headerView);
                            headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });

        } else {
            // A view can have only one parent, so the cached tree is detached from the old
            // container before it is returned; adding it again while attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Login-gated entries here and below share one rule: when logged in open the target
            // screen, otherwise open LoginActivity with isFromDetail set to false.
            case R.id.fl_message_layout:
                Intent intent;
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), MessageActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;
            case R.id.fl_setting_layout:
                Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_no_login:
                Intent LoginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(LoginIntent);
                break;

            case R.id.iv_person_head:
                // Opens the editor only after a full info response, passing the stored company and
                // location values.
                if (isEditUserInfo) {
                    Intent editUserInfo = new Intent(getActivity(), PersonalEditActivity.class);
                    editUserInfo.putExtra("companyName", companyName);
                    editUserInfo.putExtra("cityName", cityName);
                    editUserInfo.putExtra("provinceId", provinceId);
                    editUserInfo.putExtra("cityId", cityId);
                    editUserInfo.putExtra("districtId", districtId);
                    startActivity(editUserInfo);
                }
                break;
            case R.id.tv_sign_point:
                // Only a confirmed 0 stops the request; 1 and the initial -1 both sign in.
                if (mAllowSignIn == 0) {
                    ToastUtils.longtToast(getActivity(), "今天已签到");
                    return;
                }
                signPointEveryDay();
                break;
            case R.id.tv_user_edit:
                if (isEditUserInfo) {
                    Intent editUserInfo = new Intent(getActivity(), PersonalEditActivity.class);
                    editUserInfo.putExtra("companyName", companyName);
                    editUserInfo.putExtra("cityName", cityName);
                    editUserInfo.putExtra("provinceId", provinceId);
                    editUserInfo.putExtra("cityId", cityId);
                    editUserInfo.putExtra("districtId", districtId);
                    startActivity(editUserInfo);
                }
                break;
            case R.id.rl_me_about_app:
                Intent intent2 = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_ljl_loan:
                // A non-empty redirect URL opens the web page and returns; without one, the
                // explanation screen opens only when isApplyLjl is 1, and any other value does
                // nothing.
                if (!StringUtils.isEmpty(mLjlRedirectUrl)) {
                    Intent intent3 = new Intent(getActivity(), LoanPayH5Activity.class);
                    intent3.putExtra("redirectUrl", StringUtils.isEmptyInit(mLjlRedirectUrl));
                    startActivity(intent3);
                    return;
                }
                // 已申请
                if (isApplyLjl == 1) {
                    Intent intent3 = new Intent(getActivity(), LoanExplainActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.rl_my_jf:
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), MyPointActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;

            case R.id.rl_jf_shop:
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), CreditsShopListActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;
            case R.id.rl_address:
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), AddressManagerActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;
            case R.id.rl_share_app:
                // Builds a link card with title, description and thumbnail and opens the share
                // panel for four platforms; any exception is printed and the tap does nothing
                // else.
                try {
                    // 分享意图
                    UMWeb web = new UMWeb("http://www.shop.example/download");
                    web.setTitle("优选-正品·佳配·聚优汇");//标题
                    web.setDescription("汽车用品和配件B2B电商交易服务平台！全准快好省 ·一站式· 100%正品！");//描述
                    UMImage thumb = new UMImage(getActivity(), R.drawable.ic_share_logo);
                    web.setThumb(thumb);
                    new ShareAction(getActivity()).withMedia(web).setDisplayList(
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE).setCallback(shareListener).open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_call_phone:
                // Uses the phone stored by the last successful service response; before one
                // arrives the field is still null.
                DialogUtils.showPhoneDialog(getActivity(), mServicePhone);
                break;
            // 我的收藏
            case R.id.ll_me_collect:
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), FavoriteActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;
            case R.id.ll_me_coupon:
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), CouponActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;
            case R.id.ll_me_credit:
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), MyCreditLimitActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;
            case R.id.rl_me_jifen:
                Utils.toast(getActivity(), "此功能暂未开放，敬请期待");
                break;
            case R.id.rl_all_order:
                // The index becomes the "type" extra of OrderActivity.
                showOrder(OrderActivity.TYPE_ALL_ORDER);
                break;
            case R.id.ll_no_pay:
                showOrder(OrderActivity.TYPE_NO_PAY_ORDER);
                break;
            case R.id.ll_no_send:
                showOrder(OrderActivity.TYPE_NO_SEND_ORDER);
                break;
            case R.id.ll_no_received:
                showOrder(OrderActivity.TYPE_NO_RECE_ORDER);
                break;
            case R.id.ll_order_return:
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), RefundOrderActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 查看订单
     * 
     * @param index 订单类型
     */
    private void showOrder(int index) {
        // Logged-in users get OrderActivity with the given type as the "type" extra; others get
        // the login screen.
        Intent intent;
        if (UserInfo.getInstance().isLogin()) {
            intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("type", index);
        } else {
            intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("isFromDetail", false);
        }
        startActivity(intent);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed first; both photo buttons then only show a toast.
            mPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    Utils.toast(getActivity(), "暂不支持头像修改");
                    break;
                case R.id.btn_pick_photo:
                    Utils.toast(getActivity(), "暂不支持头像修改");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 调用摄像头获取图片
     */
    private void doTakePicture() {
        // The capture is written to a timestamped JPEG in the external cache, and the path is kept
        // because the camera result may carry no data.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        mUserHeadPath = getActivity().getExternalCacheDir().getAbsolutePath()
                + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // Passing EXTRA_OUTPUT makes the camera write to this file; the result is handled under
        // CROP.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mUserHeadPath)));
        startActivityForResult(intent, CROP);
    }

    /**
     * 从本地相册取图片
     */
    private void doChoosePicture() {
        // Gallery pick for any image type, also handled under CROP.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go through the crop step; the crop result is then saved and
        // uploaded.
        switch (requestCode) {
            case CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri;
                    // A null result intent, as with a capture written to EXTRA_OUTPUT, falls back
                    // to the stored file path.
                    if (data != null)
                        uri = data.getData();
                    else
                        uri = Uri.fromFile(new File(mUserHeadPath));
                    // Requests a 200 by 200 crop whose result comes back as CROP_PICTURE.
                    cropImage(uri, 200, 200, CROP_PICTURE);
                }
                break;
            case CROP_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop returns its bitmap in the "data" extra because cropImage sets
                    // return-data.
                    Bundle extra = data.getExtras();
                    if (extra != null) {
                        mHeadBitmap = (Bitmap) extra.get("data");
                        // Deletes the camera file before savePicInLocal assigns a new path; a null
                        // path becomes "", which names no file.
                        File file = new File(mUserHeadPath == null ? "" : mUserHeadPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        savePicInLocal(mHeadBitmap);
                    }
                }
                break;
        }
    }

    /**
     * Asks the crop activity for a 1:1 area scaled to outputX by outputY as JPEG, without face
     * detection, and with return-data so the bitmap comes back in the result extras rather than in
     * a file.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX ,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    // 保存用户图像到本地
    private void savePicInLocal(Bitmap mBitmap) {
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] byteArray = baos.toByteArray();
            mUserHeadPath = getActivity().getExternalCacheDir().getAbsolutePath()
                    + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File file = new File(mUserHeadPath);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(byteArray);
            bos.flush();
            // Started only after the flush so the file is written before the uploader reads it; if
            // an earlier step throws, no upload starts.
            new Thread(uploadImageRunnable).start();// 头像上传
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so one failing close does not skip the others.
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取用户信息处理类
     * 
     */
    class GetUserInfoCallBack extends MyHttpCallback {

        @Override
        public void onFailure(Throwable e) {

        }

        @Override
        public void onSuccess(String result) {
            JSONObject object = JSON.parseObject(result);
            int status = object.getIntValue("status");
            // Only status 1 updates the screen; the four listed codes end the login and any other
            // status is ignored.
            if (status == 1) {
                JSONObject dataObject = object.getJSONObject("data");
                if (!StringUtils.isEmpty(dataObject)) {
                    JSONObject infoObj = dataObject.getJSONObject("info");
                    String userName = infoObj.getString("truename");
                    String mLjlUrl = infoObj.getString("ljlUrl");
                    // The loan row is hidden first, then shown when the redirect URL is non-empty
                    // or, with an empty URL, when isApplyLjl is 1. Example: URL "" and isApplyLjl
                    // 0 leave it hidden.
                    mAdapter.setLjlVisible(false);
                    mLjlRedirectUrl = StringUtils.isEmptyInit(mLjlUrl);
                    isApplyLjl = infoObj.getIntValue("isApplyLjl");
                    if (StringUtils.isEmpty(mLjlRedirectUrl)) {
                        if (isApplyLjl == 1)
                            mAdapter.setLjlVisible(true);
                    } else {
                        mAdapter.setLjlVisible(true);
                    }
                    mAllowSignIn = infoObj.getIntValue("allow_sign_in");
                    // Values other than 1 and 0 leave the button text as it was.
                    if (mAllowSignIn == 1) {
                        tvSignPoint.setText("每日签到");
                        tvSignPoint.setEnabled(true);
                    } else if (mAllowSignIn == 0) {
                        tvSignPoint.setText("已签到");
                        tvSignPoint.setEnabled(true);
                    }
                    // Name fallback: real name, then the response's cellphone, then the cellphone
                    // already held by UserInfo.
                    if (StringUtils.isEmpty(userName)) {
                        String cellphone = infoObj.getString("cellphone");
                        if (StringUtils.isEmpty(cellphone)) {
                            tv_user_name.setText(UserInfo.getInstance().getCellphone());
                        } else {
                            tv_user_name.setText(cellphone);
                        }
                    } else {
                        tv_user_name.setText(userName);
                    }
                    String usercategoryName = infoObj.getString("usercategoryName");
                    if (!StringUtils.isEmpty(usercategoryName)) {
                        tv_user_credit.setText(usercategoryName);
                    } else {
                        tv_user_credit.setText("");
                    }
                    tvUserEdit.setVisibility(View.VISIBLE);

                    // 设置用户信息
                    UserInfo.getInstance();
                    // Copies the response's phone, real name and email into the shared UserInfo
                    // instance.
                    UserInfo.getInstance().setPhone_mob(infoObj.getString("cellphone"));
                    UserInfo.getInstance().setReal_name(userName);
                    UserInfo.getInstance().setEmail(infoObj.getString("email"));
                    companyName = infoObj.getString("companyName");
                    String provinceName = infoObj.getString("provinceName");
                    String infoCityName = infoObj.getString("cityName");
                    String districtName = infoObj.getString("districtName");
                    // Joins the non-empty parts with spaces. Example: province "A", city "B",
                    // empty district gives "A B"; an empty province with city "B" gives " B" with
                    // a leading space.
                    cityName = "";
                    if (!StringUtils.isEmpty(provinceName)) {
                        cityName = provinceName;
                    }
                    if (!StringUtils.isEmpty(infoCityName)) {
                        cityName += " " + infoCityName;
                    }
                    if (!StringUtils.isEmpty(districtName)) {
                        cityName += " " + districtName;
                    }
                    provinceId = infoObj.getString("provinceId");
                    cityId = infoObj.getString("cityId");
                    districtId = infoObj.getString("districtId");

                    // Empty credit and collection counts show as "0"; the coupon count changes
                    // only when its key is present, so a missing key keeps the adapter's previous
                    // value.
                    JSONObject moreObj = dataObject.getJSONObject("more");
                    String totalCredit = moreObj.getString("balanceCredit");
                    if (StringUtils.isEmpty(totalCredit)) {
                        mAdapter.setCreditCount("0");
                    } else {
                        mAdapter.setCreditCount(totalCredit);
                    }
                    String collectionCount = moreObj.getString("collectionCount");
                    if (StringUtils.isEmpty(collectionCount)) {
                        mAdapter.setCollectionCount("0");
                    } else {
                        mAdapter.setCollectionCount(collectionCount);
                    }
                    if (moreObj.containsKey("totalCouponNum")) {
                        String totalCouponNum = moreObj.getString("totalCouponNum");
                        if (StringUtils.isEmpty(totalCouponNum)) {
                            mAdapter.setTotalCouponNum("0");
                        } else {
                            mAdapter.setTotalCouponNum(totalCouponNum);
                        }
                    }
                    // Set last, so edit taps are allowed only after every field above has been
                    // assigned; an exception earlier in parsing leaves it false.
                    isEditUserInfo = true;
                }
            } else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
                SharedPreferences.Editor edit = mSp.edit();
                edit.putBoolean("isLogin", false);// 登录状态
                edit.putString("userName", "");
                edit.putString("password", "");
                edit.putString("user_id", "");
                edit.putString("appToken", "");
                edit.commit();

                UserInfo.getInstance().setUserName(null);
                UserInfo.getInstance().setLogin(false);
                UserInfo.getInstance().setUserId(null);
                UserInfo.getInstance().setPassword(null);
                UserInfo.getInstance().setAppToken(null);
            }
        }

    }

    /**
     * 获取客服电话处理类
     * 
     */
    class GetServiceCallBack extends MyHttpCallback {

        @Override
        public void onSuccess(String result) {
            JSONObject object = JSON.parseObject(result);
            int status = object.getIntValue("status");
            if (status == 1) {
                JSONObject dataObj = object.getJSONObject("data");
                if (!StringUtils.isEmpty(dataObj)) {
                    String phone = StringUtils.isEmptyInit(dataObj.getString("phone"));
                    mServicePhone = phone;
                    SharedPreferences.Editor edit = mPhoneSp.edit();
                    edit.putString("servicePhone", mServicePhone);
                    edit.commit();
                    mAdapter.setServicePhone(phone);
                }
            } else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
                SharedPreferences.Editor edit = mSp.edit();
                edit.putBoolean("isLogin", false);// 登录状态
                edit.putString("userName", "");
                edit.putString("password", "");
                edit.putString("user_id", "");
                edit.putString("appToken", "");
                edit.commit();

                UserInfo.getInstance().setUserName(null);
                UserInfo.getInstance().setLogin(false);
                UserInfo.getInstance().setUserId(null);
                UserInfo.getInstance().setPassword(null);
                UserInfo.getInstance().setAppToken(null);
            }
        }

        @Override
        public void onFailure(Throwable e) {
        }

    }

    /**
     * 签到处理类
     * 
     */
    class SignPointCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在签到...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null)
                mLoadingDailog.dismiss();
            JSONObject resultObj = JSON.parseObject(result);
            final int status = resultObj.getIntValue("status");
            final String msg = resultObj.getString("msg");
            // Success sets mAllowSignIn to 0, so later taps only show a toast; the four listed
            // codes go through LoginUtils.loginAgain, and other statuses show the server's msg
            // text.
            if (status == 1) {
                Utils.toast(getActivity(), "签到成功");
                mAllowSignIn = 0;
                tvSignPoint.setText("已签到");
                tvSignPoint.setEnabled(true);
            } else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(getActivity(), true);
            } else {
                Utils.toast(getActivity(), msg);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null)
                mLoadingDailog.dismiss();
        }
    }

    /**
     * 上传用户头像
     * 
     */
    Runnable uploadImageRunnable = new Runnable() {
        @Override
        public void run() {

            String requestUrl = "";
            Map<String, String> textParams = new HashMap<String, String>();
            Map<String, File> fileparams = new HashMap<String, File>();
            try {
                // 创建一个URL对象
                URL url = new URL(requestUrl);
                textParams = new HashMap<String, String>();
                fileparams = new HashMap<String, File>();
                File file = new File(mUserHeadPath);
                // 添加文本参数
                textParams.put("user_id", UserInfo.getInstance().getUserId());
                // 添加文件参数
                fileparams.put("Filedata", file);
                // 创建一个HttpURLConnection对象
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 设置连接超时时间
                conn.setConnectTimeout(5000);
                // 允许向连接写入数据
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");// 设置请求方式
                // 不使用缓存
                conn.setUseCaches(false);
                conn.setRequestProperty("ser-Agent", "Fiddler");
                // The boundary named in this header is the one the multipart body parts must be
                // separated by.
                conn.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=--my_boundary--");// 设置发送数据的格式
                OutputStream os = conn.getOutputStream();
                DataOutputStream ds = new DataOutputStream(os);
                NetUtil.writeStringParams(textParams, ds);
                NetUtil.writeFileParams(fileparams, ds);
                NetUtil.paramsEnd(ds);
                // 对文件流操作完,要记得及时关闭
                os.close();

                // 服务器返回的响应码
                int code = conn.getResponseCode();
                // Only HTTP 200 with a JSON status of "1" counts as success, and every other
                // response sends MSG_ERROR, as does an exception.
                if (code == 200) // 代表成功
                {
                    InputStream is = conn.getInputStream();// 得到返回流
                    String resultStr = NetUtil.readString(is); // 读取服务器返回过来的json字符串数据

                    JSONObject jsonObject = JSON.parseObject(resultStr);
                    // A response without a status field makes status null, and the resulting
                    // exception is caught and reported as MSG_ERROR.
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                        return;
                    }
                }
                mHandler.sendEmptyMessage(MSG_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_ERROR);
            } finally {
                // The finally block runs on every path, including the return after MSG_SUCCESS, so
                // the temporary file is removed in all outcomes; the path is cleared only when the
                // file existed.
                File file = new File(mUserHeadPath);
                if (file.exists()) {
                    file.delete();
                    mUserHeadPath = "";
                }
            }
        }
    };

    /**
     * 下载用户头像
     * 
     */
    class DownLoadUserIconAsycnTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... arg0) {
            String url = arg0[0];
            Bitmap bitmap = ImageLoaderUtils.downLoadImage(url); // 获取图片
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {

                // Encodes at quality 100 and, if that exceeds 50 KB, encodes again at 90. Example:
                // an 80 KB result is redone at 90; a 30 KB result is kept.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                if (baos.toByteArray().length / 1024 > 50) {
                    baos.reset();
                    result.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                }
                ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
                newOpts.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                // does not allocate pixels.
                BitmapFactory.decodeStream(isBm, null, newOpts);
                newOpts.inJustDecodeBounds = false;
                int w = newOpts.outWidth;
                int h = newOpts.outHeight;
                // 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
                float hh = 800f;// 这里设置高度为800f
                float ww = 480f;// 这里设置宽度为480f
                // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
                int be = 1;// be=1表示不缩放
                // Scales by the long side against 480 wide or 800 high. Example: 1920x1080 gives
                // 1920/480 = 4; 1080x2400 gives 2400/800 = 3; a square image matches neither
                // branch and stays at 1.
                if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
                    be = (int) (newOpts.outWidth / ww);
                } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
                    be = (int) (newOpts.outHeight / hh);
                }
                // A side only slightly above its limit divides to 0 or more, and anything below 1
                // is raised to 1 so no scaling applies.
                if (be <= 0)
                    be = 1;
                // The decoder uses the power of two at or below this value, so 3 decodes like 2.
                newOpts.inSampleSize = be;// 设置缩放比例
                // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
                newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB8888到RGB565
                // A fresh stream is needed because the bounds pass consumed the first one; RGB_565
                // uses 2 bytes per pixel instead of 4.
                ByteArrayInputStream isBm1 = new ByteArrayInputStream(baos.toByteArray());
                mHeadBitmap = BitmapFactory.decodeStream(isBm1, null, newOpts);
                iv_user_head.setImageBitmap(mHeadBitmap);
            } else {
                // Falls back to the bundled default head image when the download returned null.
                mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.personal_head);
                iv_user_head.setImageBitmap(mHeadBitmap);
            }
            super.onPostExecute(result);
        }

    }

}
