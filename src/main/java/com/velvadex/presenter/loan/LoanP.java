/*
 * Presenter behind the loan application screen, with two jobs: uploading one picked image at a
 * time, and submitting the finished loan form. getFilePath turns a picked content Uri into a file
 * path, which the caller stores in mUploadPath before calling uploadImg. uploadImg compresses that
 * image and starts a thread that posts it as multipart form data; the thread reports back through
 * mHandler, which calls the view with the returned image URL or shows an error. The result travels
 * in the shared fields mCurrentImageUrl and mMsg, not inside the Message. loanCommit sends the
 * form through MyHttpUtils, and LoanCommitCallBack opens the result screen when the reply's status
 * is 1.
 */
package com.velvadex.presenter.loan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.activity.loan.LoanResultActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.loan.LoanRegisterRequestBean;
import com.velvadex.interfaces.LoanActivityI;
import com.velvadex.utils.ImageUtils;
import com.velvadex.utils.NetUtil;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.BaseConstants;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class LoanP {
    /**
     * Must be an Activity: a successful commit casts it in order to finish the screen.
     */
    private Context mContext;
    private LoanActivityI mLoanActivityI;
    private MyHttpUtils mHttp;
    /**
     * Shared by the upload and commit flows; each new request replaces the reference, so only the
     * latest dialog is dismissed.
     */
    private CustomDialog mLoadingDailog;
    /**上传图片文件名*/
    private String mCurrentFileName;
    /**上传成功后返回的第一张图片链接*/
    private String mCurrentImageUrl;
    /**上传图片*/
    public String mUploadPath;

    /**上传图片成功提示*/
    private final int UPLOAD_IMAGE_SUCCESS = 1;
    /**上传图片失败提示*/
    private final int UPLOAD_IMAGE_ERROR = 2;
    /**错误消息提示*/
    private String mMsg = "";


    /**
     * Build this on a thread that has a Looper, normally the UI thread, because mHandler is
     * created during construction and delivers upload results on that thread.
     */
    public LoanP(Context context,LoanActivityI loanActivityI){
        this.mContext = context;
        this.mLoanActivityI = loanActivityI;
        mHttp = new MyHttpUtils(mContext);
    }

     /*
      * 上传图片
      * */
    public void uploadImg(String filename){
        // The background upload reads the file named mCurrentFileName under
        // BaseConstants.TEMP_FILE_PATH, so the compressed copy is expected to sit there under the
        // name passed in.
        try {
            this.mCurrentFileName = filename;
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在上传...");
            mLoadingDailog.show();
            //压缩裁剪
            ImageUtils.saveImageFile(mUploadPath, 1000, mCurrentFileName);
            // The thread starts only after compression returns; if saveImageFile throws, no upload
            // runs and only the dialog is closed.
            new Thread(uploadImageRunnable).start();
        } catch (Exception e) {
            e.printStackTrace();
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Runs on the thread that built the presenter, so view callbacks and dialog dismissal stay off
     * the upload thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == UPLOAD_IMAGE_SUCCESS){
                //上传成功
                mLoanActivityI.onUploadImageSuccess(mCurrentImageUrl);
                if(mLoadingDailog != null){
                    mLoadingDailog.dismiss();
                }
            }else if(msg.what == UPLOAD_IMAGE_ERROR){
                //上传失败
                ToastUtils.shortToast(mContext, StringUtils.isEmptyInit(mMsg));
                if(mLoadingDailog != null){
                    mLoadingDailog.dismiss();
                }
                // Cleared so that a later failure without a server message does not show stale
                // text.
                mMsg = "";
            }
        }
    };

    /**
     * A successful reply posts success to mHandler. Other response codes and exceptions post an error.
     */
    Runnable uploadImageRunnable = new Runnable() {
        @Override
        public void run() {
            // Builds the multipart POST by hand and ends by posting exactly one success or error
            // message to mHandler.
            String uploadUrl = URLConstants.UPLOAD_IMAGE;
            Map<String, String> textParams = new HashMap<String, String>();
            Map<String, File> fileparams = new HashMap<String, File>();
            try {
                // 创建一个URL对象
                URL url = new URL(uploadUrl);
                textParams = new HashMap<String, String>();
                fileparams = new HashMap<String, File>();
                File file = new File(BaseConstants.TEMP_FILE_PATH, mCurrentFileName);
                // Falls back to "0" when no user is logged in.
                String userId = "0";
                if(UserInfo.getInstance().isLogin()){
                    userId = UserInfo.getInstance().getUserId();
                }
                textParams.put("userId", userId);
                textParams.put("type", "credit");
                fileparams.put("file", file);
                // 创建一个HttpURLConnection对象
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.setConnectTimeout(5 * 1000); // 设置连接建立的超时时间 5s
                    conn.setDoOutput(true); // 发送POST请求必须设置允许输出
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false); // 设置不使用缓存
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=--my_boundary--");
                    OutputStream os = conn.getOutputStream();
                    DataOutputStream ds = new DataOutputStream(os);
                    try {
                        // Text fields go first, then the file part, then the closing marker that
                        // ends the multipart body.
                        NetUtil.writeStringParams(textParams, ds);
                        NetUtil.writeFileParams(fileparams, ds);
                        NetUtil.paramsEnd(ds);
                    } finally {
                        // Closing the stream finishes the request body before getResponseCode
                        // waits for the reply.
                        os.close();
                    }
                    // 请求成功
                    int code = conn.getResponseCode();
                    // Only 200 is read; any other code is treated as a failure with no server
                    // message.
                    if (code == 200) {
                        InputStream is = conn.getInputStream();
                        String resultStr = NetUtil.readString(is);
                        if(StringUtils.isEmpty(resultStr)){
                            mHandler.sendEmptyMessage(UPLOAD_IMAGE_ERROR);
                        }else{
                            JSONObject jsonObject = JSON.parseObject(resultStr);
                            // The upload service signals success with the string "0". The loan commit
                            // instead expects the integer 1. A missing "status" throws, is caught
                            // below, and posts an error.
                            if(jsonObject.getString("status").equals("0")){
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                String imageUrl = dataObj.getString("imgUrl");
                                // Written before the message is sent, so the handler reads the new
                                // URL rather than an earlier one.
                                mCurrentImageUrl = StringUtils.isEmptyInit(imageUrl);
                                mHandler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                            }else{
                                mMsg = StringUtils.isEmptyInit(jsonObject.getString("msg"));
                                mHandler.sendEmptyMessage(UPLOAD_IMAGE_ERROR);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(UPLOAD_IMAGE_ERROR);
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 上传失败
                mUploadPath = "";
                mHandler.sendEmptyMessage(UPLOAD_IMAGE_ERROR);
            }finally {
                //上传完成之后，删除上传文件
                File uploadFile = new File(BaseConstants.TEMP_FILE_PATH, mCurrentFileName);
                // After every attempt the uploaded copy is deleted and the path is reset, so each
                // upload needs a freshly set mUploadPath.
                if(uploadFile.exists()){
                    uploadFile.delete();
                    mUploadPath = "";
                }
            }
        }
    };

    /**
     * 贷款申请
     */
    public void loanCommit(LoanRegisterRequestBean mLoanRequstBean){
        // Fills the form from the bean with a fixed creditType of 2 and an applicationCredit of
        // "0.00". The user id comes from the UserInfo singleton, not from the bean.
        RequestParams params = new RequestParams();
        //贷款申请id 否
        params.addBodyParameter("userCreditApplicationId", ""+mLoanRequstBean.getUserCreditApplicationId());
        params.addBodyParameter("userCreditId", ""+mLoanRequstBean.getUserCreditId());
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        params.addBodyParameter("agentId", ""+mLoanRequstBean.getAgentId());//产品ID 是
        params.addBodyParameter("creditType", "2");//授信类型  是
        params.addBodyParameter("applicationCredit", "0.00");//贷款申请额度 否
        //法人代表 是
        params.addBodyParameter("legalPerson", URLEncoder.encode(mLoanRequstBean.getLegalPerson()));
        params.addBodyParameter("legalCardNo", mLoanRequstBean.getLegalCardNo());//法人代表身份证号 是
        params.addBodyParameter("legalCellphone", mLoanRequstBean.getLegalCellphone());//法人代表电话号码 是
        params.addBodyParameter("contactCellphone", mLoanRequstBean.getContactCellphone());//联系座机 否
        params.addBodyParameter("personalBankcardNo", mLoanRequstBean.getPersonalBankcardNo());//法人代表银行卡号 否
        params.addBodyParameter("corporationBankcardNo", mLoanRequstBean.getCorporationBankcardNo());//法人企业账户 否
        params.addBodyParameter("companyName", URLEncoder.encode(mLoanRequstBean.getCompanyName()));//企业名称
        params.addBodyParameter("companyAddress", URLEncoder.encode(mLoanRequstBean.getCompanyAddress()));//企业地址  是
        params.addBodyParameter("documentType", ""+mLoanRequstBean.getDocumentType());//证件类型 是

        //法人身份证正面图片 是
        params.addBodyParameter("legalCardidFrontImg", mLoanRequstBean.getLegalCardidFrontImg());
        //法人身份证背面图片 是
        params.addBodyParameter("legalCardidBackendImg", mLoanRequstBean.getLegalCardidBackendImg());
        //营业执照图片 是
        params.addBodyParameter("businessLicenseImg", mLoanRequstBean.getBusinessLicenseImg());
        //机构信用代码证正面图片 否
        params.addBodyParameter("organizationCodeImg", mLoanRequstBean.getOrganizationCodeImg());
        //税务登记证正面图片 否
        params.addBodyParameter("taxRegistrationImg", mLoanRequstBean.getTaxRegistrationImg());
        //开户银行图片 否
        params.addBodyParameter("bankLicenseImg", mLoanRequstBean.getBankLicenseImg());

        //申请人紧急联系人 是
        String contact = "[";
        // The contact field is a hand-built JSON array with one entry: name "A" and phone "138"
        // give [{"name":"A","cellphone":"138"}]. Only a non-empty name is URL-encoded; quotes
        // inside the values are not escaped.
        String urgentName = mLoanRequstBean.getUrgentName();
        String urgentPhone = mLoanRequstBean.getUrgentPhone();
        if(!StringUtils.isEmpty(urgentName)){
            urgentName = URLEncoder.encode(urgentName);
        }
        contact = contact + "{\"name\":\"" + urgentName + "\",\"cellphone\":\"" + StringUtils.isEmptyInit(urgentPhone) + "\"}";
        contact = contact + "]";
        params.addBodyParameter("contact", contact);

        // LoanCommitCallBack shows its own dialog in onStart, so the caller opens none.
        mHttp.doPost(URLConstants.LOAN_COMMIT, params, new LoanCommitCallBack());
    }

    /*
     * 获取上传图片文件路径
     * */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePath(Context context, Uri uri) {
        String result = null;
        // Used only if reading the SDK level fails; it falls into the last branch.
        int sdkVersion = 3;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        // On API 19 and up, a media-documents Uri carries an id such as "image:42"; the part after
        // the colon, "42", is matched against _ID in the external images table.
        if (sdkVersion >= 19 && isMediaDocument(uri)) {
            // MediaProvider
            result = "";
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};     // 更据图片的ID号查询
            // 设置查询条件
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);// 此处的第二个参数是所要选择的列，第三个参数是查询条件，第四个参数是查询条件的具体值，有可能是多个，所以这里是一个数组，第五个参数是对查询结果的排序
            int columnIndex = cursor.getColumnIndex(column[0]);    // 根据column数组，取到所需要列的索引值
            if (cursor.moveToFirst()) {        // 获得包含所需查询信息的集合，MoveToFirst的返回值表示是否移动成功，也就是查询数据是否有结果，有则返回true否则返回false
                result = cursor.getString(columnIndex);          // 取得uri对应的文件路径
            }
            cursor.close();
        } else if ((sdkVersion <= 13) && (sdkVersion >= 11)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader cursorLoader = new CursorLoader(context, uri, proj, null, null, null);
            Cursor cursor = cursorLoader.loadInBackground();
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
                cursor.close();
            }
        } else {
            // Other cases query the Uri directly for its data column; a null cursor or an empty
            // result returns null.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    result = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        return result;
    }

    public boolean isMediaDocument(Uri uri) {
        // Matches only the media provider's document authority; other document providers go to the
        // later branches.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 贷款提交申请回调
     */
    class LoanCommitCallBack extends MyHttpCallback{
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在提交...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
            if(!StringUtils.isEmpty(result)){
                JSONObject resultObj = JSON.parseObject(result);
                // The status is read as an int, so a missing field reads as 0 and takes the error
                // branch.
                if(resultObj.getIntValue("status") == 1){
                    //提交成功
                    Intent intent = new Intent(mContext, LoanResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("applyStatus", 2);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    ((Activity)mContext).finish();
                }else{
                    String message = resultObj.getString("msg");
                    // An empty message, or an empty reply, gives the user no feedback beyond the
                    // closed dialog.
                    if(!StringUtils.isEmpty(message)){
                        ToastUtils.longtToast(mContext, message);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Failures only close the dialog; the user sees no error text.
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
        }
    }

}
