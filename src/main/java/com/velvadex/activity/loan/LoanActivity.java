/*
 * Runs a loan application form in which the user picks one of three company types, fills in
 * legal-person, emergency-contact and company text fields, attaches document photos, accepts an
 * agreement and submits. onCreate binds the views, wires listeners and then pre-fills the form
 * from the launching Intent. Every keystroke, checkbox change, tab switch and finished upload
 * reruns isInfoComplete, which alone enables the submit button. Tapping an image slot records
 * mImageViewPosition and opens a camera-or-gallery dialog; onActivityResult hands the chosen file
 * to the LoanP instance, and onUploadImageSuccess routes the returned URL back to a document field
 * by that stored position. On submit, loanCommit copies the fields and image URLs into one request
 * bean and passes it to LoanP.loanCommit.
 */
package com.velvadex.activity.loan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.loan.LoanApplyModel;
import com.velvadex.bean.loan.LoanRegisterRequestBean;
import com.velvadex.interfaces.DialogClickListener;
import com.velvadex.interfaces.LoanActivityI;
import com.velvadex.presenter.loan.LoanP;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.ImageUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.BaseConstants;
import com.velvadex.view.LoanAgreementDialog;
import com.velvadex.view.LoanSelectImageDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.image.LoanImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * Serves as the single click handler for every tab, slot and button, and as the LoanActivityI
 * callback target that receives finished uploads.
 */
public class LoanActivity extends BaseActivity implements View.OnClickListener, LoanActivityI {
    /*** 标题栏*/
    private Titlebar mTitlebar;
    /*** 企业类型选择*/
    private TextView mTvCommonCompany;
    /**
     * Tabs for company types 2 and 3. The tab above them is type 1. changeCompanyType highlights
     * whichever tab matches mCompanyType.
     */
    private TextView mTvCreditCompany;
    private TextView mTvPersonalCompany;
    /*** 申请状态*/
    private int mApplyStatus;
    /*** 企业类型*/
    private int mCompanyType;
    /*** 法人信息*/
    private EditText mEtLoanLawName;
    private EditText mEtLoanLawCard;
    private EditText mEtLoanLawPhone;
    private EditText mEtLoanLawContact;
    /**
     * Its text is sent twice in loanCommit, once as the personal bank card number and once as the
     * corporation bank card number.
     */
    private EditText mEtLoanLawBankCard;
    /*** 紧急联系人*/
    private EditText mEtLoanUrgentName;
    private EditText mEtLoanUrgentPhone;
    /*** 公司信息*/
    private LinearLayout mLlCommonCompany;
    /**
     * Only one of the three panels is visible at a time. Each panel holds the image slots for its
     * company type.
     */
    private LinearLayout mLlCreditCompany;
    private LinearLayout mLlPersonalCompany;
    private EditText mEtLoanCompanyName;
    private EditText mEtLoanCompanyAddress;
    /*** 提交*/
    private Button mBtnLoanCommit;
    /*** 详细资料*/
    private LoanImageView mIvCommonImage1;
    /**
     * Common-type slots: onClick stores positions 1 to 6 for these six views, in order.
     */
    private LoanImageView mIvCommonImage2;
    private LoanImageView mIvCommonImage3;
    private LoanImageView mIvCommonImage4;
    private LoanImageView mIvCommonImage5;
    private LoanImageView mIvCommonImage6;

    /**
     * Credit-type slots: onClick stores positions 7 to 10 for these views.
     */
    private LoanImageView mIvCreditImage1;
    private LoanImageView mIvCreditImage2;
    private LoanImageView mIvCreditImage3;
    private LoanImageView mIvCreditImage4;

    /**
     * Personal-type slots: onClick stores positions 11 to 13 for these views.
     */
    private LoanImageView mIvPersonalImage1;
    private LoanImageView mIvPersonalImage2;
    private LoanImageView mIvPersonalImage3;

    /**
     * Document image URLs shared by all three tabs. Only the show*Img methods assign them. They
     * stay null until set by initData or by an upload. isInfoComplete reads them, and loanCommit
     * sends them as they are.
     */
    private String mLegalCardidFrontImg;
    private String mLegalCardidBackendImg;
    private String mOrganizationCodeImg;
    private String mBusinessLicenseImg;
    private String mTaxRegistrationImg;
    /**
     * Set only when an upload finishes on slot 6 or 10. initData does not assign it, and
     * isInfoComplete does not require it.
     */
    private String mBankLicenseImg;
    /*** 个人征信授权书*/
    private LinearLayout mLlLoanAgreement;
    /**
     * The box must be checked before the submit button can become enabled. Tapping the row around
     * it toggles it as well.
     */
    private CheckBox mCbAgreement;
    private TextView mTvShowAgreement;

    /**
     * Resolves gallery URIs to file paths, uploads images and submits the request. Its mUploadPath
     * field names the local file that the next uploadImg call sends.
     */
    private LoanP mLoanP;
    /*** 申请借款参数**/
    private LoanRegisterRequestBean mLoanRequstBean;
    /**
     * The earlier application passed in through the Intent. It is null for a new application, and
     * in that case loanCommit sends 0 for all three ids.
     */
    private LoanApplyModel mLoanApplyModel;
    /*** 底部图片选择弹出框选择 */
    private LoanSelectImageDialog mSelectImageDialog;
    /**
     * Request codes that let onActivityResult tell a gallery pick apart from a camera capture.
     */
    private final int SELECT_UPLOAD_IMAGE_RESULT = 1;
    private final int TAKE_UPLOAD_IMAGE_RESULT = 2;
    /*** 当前拍照文件名字*/
    private String mCurrentFileName;
    /**
     * Holds the last tapped slot, from 1 to 13. It is read only when an upload succeeds, so the
     * URL is applied to whichever slot was tapped most recently.
     */
    private int mImageViewPosition;
    /**
     * Created anew each time the agreement link is tapped.
     */
    private LoanAgreementDialog mAgreementDialog;

    /*** 图片加载*/
    private ImageLoader imageLoader;
    /**
     * Display options built with the add-image drawable as the placeholder and RGB_565 bitmaps,
     * shared by every slot.
     */
    private DisplayImageOptions options;

    /**
     * The order matters: initView must bind the views before InitListener attaches clicks to them.
     * initData comes last because its setText and changeCompanyType calls need both the views and
     * the text watchers in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loan);
        initView();
        InitListener();
        initData();
    }

    /**
     * Binds all views, creates the presenter and the request bean, renders the HTML-formatted
     * labels, attaches one watcher per text field, prepares the image loader, and shows type 1 as
     * the default.
     */
    private void initView() {
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("申请开通金灵贷");

        // The activity is passed in both arguments.
        mLoanP = new LoanP(LoanActivity.this, this);
        // One bean is kept for the life of the activity. Each loanCommit overwrites every field it
        // sets before sending it again.
        mLoanRequstBean = new LoanRegisterRequestBean();

        ((TextView) findViewById(R.id.tv_common_image_1)).setText(Html.fromHtml(getString(R.string.is_loan_frsfzzm)));
        ((TextView) findViewById(R.id.tv_common_image_2)).setText(Html.fromHtml(getString(R.string.is_loan_frsfzfm)));
        ((TextView) findViewById(R.id.tv_common_image_3)).setText(Html.fromHtml(getString(R.string.is_loan_zzjg)));
        ((TextView) findViewById(R.id.tv_common_image_4)).setText(Html.fromHtml(getString(R.string.is_loan_yyzz)));
        ((TextView) findViewById(R.id.tv_common_image_5)).setText(Html.fromHtml(getString(R.string.is_loan_swdj)));
        ((TextView) findViewById(R.id.tv_common_image_6)).setText(Html.fromHtml(getString(R.string.is_loan_khxk)));

        ((TextView) findViewById(R.id.tv_credit_image_1)).setText(Html.fromHtml(getString(R.string.is_loan_frsfzzm)));
        ((TextView) findViewById(R.id.tv_credit_image_2)).setText(Html.fromHtml(getString(R.string.is_loan_frsfzfm)));
        ((TextView) findViewById(R.id.tv_credit_image_3)).setText(Html.fromHtml(getString(R.string.is_loan_yyzz)));
        ((TextView) findViewById(R.id.tv_credit_image_4)).setText(Html.fromHtml(getString(R.string.is_loan_khxk)));

        ((TextView) findViewById(R.id.tv_personal_image_1)).setText(Html.fromHtml(getString(R.string.is_loan_frsfzzm)));
        ((TextView) findViewById(R.id.tv_personal_image_2)).setText(Html.fromHtml(getString(R.string.is_loan_frsfzfm)));
        ((TextView) findViewById(R.id.tv_personal_image_3)).setText(Html.fromHtml(getString(R.string.is_loan_yyzz)));

        ((TextView) findViewById(R.id.tv_loan_1_tip)).setText(Html.fromHtml(getString(R.string.is_loan_must_input)));
        ((TextView) findViewById(R.id.tv_loan_2_tip)).setText(Html.fromHtml(getString(R.string.is_loan_must_input)));
        ((TextView) findViewById(R.id.tv_loan_3_tip)).setText(Html.fromHtml(getString(R.string.is_loan_must_input)));
        ((TextView) findViewById(R.id.tv_loan_4_tip)).setText(Html.fromHtml(getString(R.string.is_loan_must_take_picture)));

        // Type tabs whose clicks are wired in InitListener and whose colours are set by
        // changeCompanyType.
        mTvCommonCompany = (TextView) findViewById(R.id.tv_common_company);
        mTvCreditCompany = (TextView) findViewById(R.id.tv_credit_company);
        mTvPersonalCompany = (TextView) findViewById(R.id.tv_personal_company);

        mLlCommonCompany = (LinearLayout) findViewById(R.id.ll_common_company);
        mLlCreditCompany = (LinearLayout) findViewById(R.id.ll_credit_company);
        mLlPersonalCompany = (LinearLayout) findViewById(R.id.ll_personal_company);

        mTvShowAgreement = (TextView) findViewById(R.id.tv_show_agreement);

        mEtLoanLawName = (EditText) findViewById(R.id.et_loan_law_name);
        mEtLoanLawCard = (EditText) findViewById(R.id.et_loan_law_card);
        mEtLoanLawPhone = (EditText) findViewById(R.id.et_loan_law_phone);
        mEtLoanLawContact = (EditText) findViewById(R.id.et_loan_law_contact);
        mEtLoanLawBankCard = (EditText) findViewById(R.id.et_loan_law_bank_card);

        mEtLoanUrgentName = (EditText) findViewById(R.id.et_loan_urgent_name);
        mEtLoanUrgentPhone = (EditText) findViewById(R.id.et_loan_urgent_phone);

        mEtLoanCompanyName = (EditText) findViewById(R.id.et_loan_company_name);
        mEtLoanCompanyAddress = (EditText) findViewById(R.id.et_loan_company_address);

        mBtnLoanCommit = (Button) findViewById(R.id.btn_loan_commit);

        /*** 上传图片布局*/
        mIvCommonImage1 = (LoanImageView) findViewById(R.id.iv_common_image_1);
        mIvCommonImage2 = (LoanImageView) findViewById(R.id.iv_common_image_2);
        mIvCommonImage3 = (LoanImageView) findViewById(R.id.iv_common_image_3);
        mIvCommonImage4 = (LoanImageView) findViewById(R.id.iv_common_image_4);
        mIvCommonImage5 = (LoanImageView) findViewById(R.id.iv_common_image_5);
        mIvCommonImage6 = (LoanImageView) findViewById(R.id.iv_common_image_6);

        mIvCreditImage1 = (LoanImageView) findViewById(R.id.iv_credit_image_1);
        mIvCreditImage2 = (LoanImageView) findViewById(R.id.iv_credit_image_2);
        mIvCreditImage3 = (LoanImageView) findViewById(R.id.iv_credit_image_3);
        mIvCreditImage4 = (LoanImageView) findViewById(R.id.iv_credit_image_4);

        mIvPersonalImage1 = (LoanImageView) findViewById(R.id.iv_personal_image_1);
        mIvPersonalImage2 = (LoanImageView) findViewById(R.id.iv_personal_image_2);
        mIvPersonalImage3 = (LoanImageView) findViewById(R.id.iv_personal_image_3);

        /*** 个人征信授权书*/
        mLlLoanAgreement = (LinearLayout) findViewById(R.id.ll_loan_agreement);
        mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        // Any change to the agreement box, whether from a direct tap or from the row toggle in
        // onClick, reruns the completeness check.
        mCbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isInfoComplete();
            }
        });
        /*** 编辑框变化*/
        mEtLoanLawName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reruns the check on every edit, so the button state follows the form live.
                // setText calls made in initData also pass through here.
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The same pass-through watcher is repeated for each of the remaining eight text fields,
        // nine watchers in all.
        mEtLoanLawCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtLoanLawPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtLoanLawContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtLoanLawBankCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtLoanUrgentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtLoanUrgentPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtLoanCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtLoanCompanyAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInfoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*** 图片加载*/
        imageLoader = ImageLoader.getInstance();
        // Uses the add-image drawable while an image loads or when none is set, with RGB_565 to
        // halve bitmap memory compared with ARGB_8888.
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.ic_add_image, Bitmap.Config.RGB_565);

        // Type 1 is the default. initData may replace it with the saved document type. The panels
        // and tabs must already be bound because changeCompanyType touches them.
        mCompanyType = 1;
        changeCompanyType(mCompanyType);
    }

    /**
     * Every listener is this activity, so all taps end up in the one onClick switch.
     */
    private void InitListener() {
        mTvCommonCompany.setOnClickListener(this);
        mTvCreditCompany.setOnClickListener(this);
        mTvPersonalCompany.setOnClickListener(this);

        mBtnLoanCommit.setOnClickListener(this);

        mIvCommonImage1.setOnClickListener(this);
        mIvCommonImage2.setOnClickListener(this);
        mIvCommonImage3.setOnClickListener(this);
        mIvCommonImage4.setOnClickListener(this);
        mIvCommonImage5.setOnClickListener(this);
        mIvCommonImage6.setOnClickListener(this);

        mIvCreditImage1.setOnClickListener(this);
        mIvCreditImage2.setOnClickListener(this);
        mIvCreditImage3.setOnClickListener(this);
        mIvCreditImage4.setOnClickListener(this);

        mIvPersonalImage1.setOnClickListener(this);
        mIvPersonalImage2.setOnClickListener(this);
        mIvPersonalImage3.setOnClickListener(this);

        // The row toggles the checkbox, while the separate text view only opens the agreement
        // dialog.
        mLlLoanAgreement.setOnClickListener(this);
        mTvShowAgreement.setOnClickListener(this);
    }

    /**
     * Pre-fills the form from Intent extras when it is reopened for an existing application.
     */
    private void initData() {
        Intent intent = getIntent();

        // Defaults to 1 when the extra is absent. Only statuses 1 and 4 pre-fill, so for example
        // status 2 leaves every field blank and type 1 selected.
        int applyStatus = intent.getIntExtra("applyStatus", 1);
        if (applyStatus == 4 || applyStatus == 1) {
            // The model can still be missing for those statuses, and then nothing is filled.
            mLoanApplyModel = (LoanApplyModel) intent.getSerializableExtra("loanApplyModel");
            if (mLoanApplyModel != null) {
                /*** 数据赋值*/
                mEtLoanLawName.setText(StringUtils.isEmptyInit(mLoanApplyModel.getLegalPerson()));
                mEtLoanLawCard.setText(StringUtils.isEmptyInit(mLoanApplyModel.getLegalCardNo()));
                mEtLoanLawPhone.setText(StringUtils.isEmptyInit(mLoanApplyModel.getLegalCellphone()));
                mEtLoanLawContact.setText(StringUtils.isEmptyInit(mLoanApplyModel.getContactCellphone()));
                mEtLoanLawBankCard.setText(StringUtils.isEmptyInit(mLoanApplyModel.getPersonalBankcardNo()));

                mEtLoanCompanyName.setText(StringUtils.isEmptyInit(mLoanApplyModel.getCompanyName()));
                mEtLoanCompanyAddress.setText(StringUtils.isEmptyInit(mLoanApplyModel.getCompanyAddress()));
                // If the stored type is not numeric, parseInt throws and the catch skips
                // changeCompanyType, so the tab chosen in initView (type 1) stays shown. Example:
                // "abc" throws and the type stays 1, while "2" switches to the credit panel.
                try {
                    String documentType = mLoanApplyModel.getDocumentType();
                    if (!StringUtils.isEmpty(documentType)) {
                        mCompanyType = Integer.parseInt(documentType);
                    }
                    changeCompanyType(mCompanyType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first contact is used, and only if the list passes the emptiness check.
                List<LoanApplyModel.ContactBean> contact = mLoanApplyModel.getContact();
                if (!StringUtils.isEmpty(contact)) {
                    LoanApplyModel.ContactBean contactBean = contact.get(0);
                    if (contactBean != null) {
                        mEtLoanUrgentName.setText(StringUtils.isEmptyInit(contactBean.getName()));
                        mEtLoanUrgentPhone.setText(StringUtils.isEmptyInit(contactBean.getCellphone()));
                    }
                }
                /*** 图片地址刷新*/
                String legalCardidFrontImg = mLoanApplyModel.getLegalCardidFrontImg();
                String legalCardidBackendImg = mLoanApplyModel.getLegalCardidBackendImg();
                String organizationCodeImg = mLoanApplyModel.getOrganizationCodeImg();
                String businessLicenseImg = mLoanApplyModel.getBusinessLicenseImg();
                String taxRegistrationImg = mLoanApplyModel.getTaxRegistrationImg();

                // Each call both stores the URL in its field and loads it into the matching slot
                // on every tab. This lets the completeness check count images uploaded in an
                // earlier session.
                showLegalCardFrontImg(StringUtils.isEmptyInit(legalCardidFrontImg));
                showLegalCardBackendImg(StringUtils.isEmptyInit(legalCardidBackendImg));
                showOrganizationCodeImg(StringUtils.isEmptyInit(organizationCodeImg));
                showBusinessLicenseImg(StringUtils.isEmptyInit(businessLicenseImg));
                showTaxRegistrationImg(StringUtils.isEmptyInit(taxRegistrationImg));
            }
        }
    }

    /*** 类型变化*/
    private void changeCompanyType(int type) {
        // Hides every panel and greys every tab first, then lights only the one matching the type.
        // For types 1 to 3 this leaves exactly one panel visible and one tab highlighted.
        mLlCommonCompany.setVisibility(View.GONE);
        mLlCreditCompany.setVisibility(View.GONE);
        mLlPersonalCompany.setVisibility(View.GONE);
        mTvCommonCompany.setBackgroundColor(getResources().getColor(R.color.loan_gray));
        mTvCreditCompany.setBackgroundColor(getResources().getColor(R.color.loan_gray));
        mTvPersonalCompany.setBackgroundColor(getResources().getColor(R.color.loan_gray));

        mTvCommonCompany.setTextColor(getResources().getColor(R.color.gray_9f));
        mTvCreditCompany.setTextColor(getResources().getColor(R.color.gray_9f));
        mTvPersonalCompany.setTextColor(getResources().getColor(R.color.gray_9f));
        switch (type) {
            case 1:
                mLlCommonCompany.setVisibility(View.VISIBLE);

                mTvCommonCompany.setBackgroundColor(getResources().getColor(R.color.loan_yellow));
                mTvCommonCompany.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                mLlCreditCompany.setVisibility(View.VISIBLE);

                mTvCreditCompany.setBackgroundColor(getResources().getColor(R.color.loan_yellow));
                mTvCreditCompany.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                mLlPersonalCompany.setVisibility(View.VISIBLE);

                mTvPersonalCompany.setBackgroundColor(getResources().getColor(R.color.loan_yellow));
                mTvPersonalCompany.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Builds a new dialog on every slot tap and keeps it in the field so the callback can dismiss
     * it.
     */
    private void showSelectImageDialog() {
        mSelectImageDialog = new LoanSelectImageDialog(this);
        mSelectImageDialog.setCallBack(mDialogClick);
        mSelectImageDialog.show();
    }

    private void showAgreementDialog() {
        mAgreementDialog = new LoanAgreementDialog(this);
        mAgreementDialog.show();
    }

    /**
     * Starts the camera or the gallery and then closes the sheet. Any other id is ignored. It
     * depends on mSelectImageDialog having been set by showSelectImageDialog.
     */
    private DialogClickListener mDialogClick = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.tv_take_photo:
                    doTakePicture();
                    mSelectImageDialog.dismiss();
                    break;
                case R.id.tv_select_picture:
                    doChoosePicture();
                    mSelectImageDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 相机拍照
     */
    private void doTakePicture() {
        // Names the capture after the current time plus ".png" inside the temp folder, creating
        // that folder if needed. The absolute path is placed in mLoanP.mUploadPath before the
        // camera starts, because a camera result carries no path of its own.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCurrentFileName = ImageUtils.getCurrentTime() + ".png";
        String dirName = BaseConstants.TEMP_FILE_PATH;
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, mCurrentFileName);
        mLoanP.mUploadPath = file.getAbsolutePath();
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
        // only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, TAKE_UPLOAD_IMAGE_RESULT);
    }

    /**
     * 打开相册
     */
    private void doChoosePicture() {
        // Only the upload name is prepared here. The real file path is resolved later from the URI
        // the picker returns.
        mCurrentFileName = ImageUtils.getCurrentTime() + ".png";
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_UPLOAD_IMAGE_RESULT);
    }

    /**
     * Reads the same trimmed fields that isInfoComplete checks and does no validation of its own.
     * It relies on the button being enabled only when the form is complete.
     */
    private void loanCommit() {
        String lawName = mEtLoanLawName.getText().toString().trim();
        String lawPhone = mEtLoanLawPhone.getText().toString().trim();
        String lawCard = mEtLoanLawCard.getText().toString().trim();
        String lawContact = mEtLoanLawContact.getText().toString().trim();
        String lawBankCard = mEtLoanLawBankCard.getText().toString().trim();

        String lawCompanyName = mEtLoanCompanyName.getText().toString().trim();
        String lawCompanyAddress = mEtLoanCompanyAddress.getText().toString().trim();

        String urgentName = mEtLoanUrgentName.getText().toString().trim();
        String urgentPhone = mEtLoanUrgentPhone.getText().toString().trim();

        /*** 参数赋值*/
        int userCreditApplicationId = 0;
        // Ids stay 0 for a new application and are copied from the loaded model when an existing
        // one is reopened.
        int userCreditId = 0;
        int agentId = 0;
        if (mLoanApplyModel != null) {
            userCreditApplicationId = mLoanApplyModel.getUserCreditApplicationId();
            userCreditId = mLoanApplyModel.getUserCreditId();
            agentId = mLoanApplyModel.getAgentId();
        }
        mLoanRequstBean.setUserCreditApplicationId(userCreditApplicationId);
        mLoanRequstBean.setUserCreditId(userCreditId);
        mLoanRequstBean.setAgentId(agentId);
        // Sends the selected tab number, 1 to 3, as the document type.
        mLoanRequstBean.setDocumentType(mCompanyType);
        mLoanRequstBean.setLegalPerson(lawName);
        mLoanRequstBean.setLegalCardNo(lawCard);
        mLoanRequstBean.setLegalCellphone(lawPhone);
        mLoanRequstBean.setContactCellphone(lawContact);
        mLoanRequstBean.setPersonalBankcardNo(lawBankCard);
        mLoanRequstBean.setCorporationBankcardNo(lawBankCard);
        mLoanRequstBean.setCompanyName(lawCompanyName);
        mLoanRequstBean.setCompanyAddress(lawCompanyAddress);
        mLoanRequstBean.setUrgentName(urgentName);
        mLoanRequstBean.setUrgentPhone(urgentPhone);
        // Image fields for slots that were never filled go out as null. For example, the bank
        // licence is null unless slot 6 or 10 was uploaded.
        mLoanRequstBean.setLegalCardidFrontImg(mLegalCardidFrontImg);
        mLoanRequstBean.setLegalCardidBackendImg(mLegalCardidBackendImg);
        mLoanRequstBean.setBusinessLicenseImg(mBusinessLicenseImg);
        mLoanRequstBean.setOrganizationCodeImg(mOrganizationCodeImg);
        mLoanRequstBean.setTaxRegistrationImg(mTaxRegistrationImg);
        mLoanRequstBean.setBankLicenseImg(mBankLicenseImg);
        // Hands the filled bean to the presenter, which performs the submission.
        mLoanP.loanCommit(mLoanRequstBean);
    }

    /**
     * Ignores cancelled results. fileName is the name prepared by doTakePicture or doChoosePicture
     * just before the external activity was launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String fileName = mCurrentFileName;
            switch (requestCode) {
                case SELECT_UPLOAD_IMAGE_RESULT:
                    // A gallery pick returns a content URI, which the presenter converts into a
                    // local file path.
                    Uri imageUri = data.getData();
                    if (!StringUtils.isEmpty(imageUri)) {
                        String filePath = mLoanP.getFilePath(LoanActivity.this, imageUri);

                        if (!StringUtils.isEmpty(filePath)) {
                            // The upload path is set only when a path could be resolved. Otherwise
                            // no upload starts and the slot stays unchanged.
                            mLoanP.mUploadPath = filePath;
                            mLoanP.uploadImg(fileName);
                        }
                    }
                    break;
                case TAKE_UPLOAD_IMAGE_RESULT:
                    /*** 上传*/
                    mLoanP.uploadImg(fileName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks, in this order, the text fields, the three images every type needs, the two extra
     * images for type 1, and then the agreement. It enables the button only if all pass. Example:
     * type 2 with all text, both ID sides, a business license and the box checked passes without
     * the organization code or tax images, whereas type 1 would fail at the third check.
     */
    private boolean isInfoComplete() {
        boolean isInfoComplete = false;
        String lawName = mEtLoanLawName.getText().toString().trim();
        String lawPhone = mEtLoanLawPhone.getText().toString().trim();
        String lawCard = mEtLoanLawCard.getText().toString().trim();
        String lawContact = mEtLoanLawContact.getText().toString().trim();
        String lawBankCard = mEtLoanLawBankCard.getText().toString().trim();

        String lawCompanyName = mEtLoanCompanyName.getText().toString().trim();
        String lawCompanyAddress = mEtLoanCompanyAddress.getText().toString().trim();

        String urgentName = mEtLoanUrgentName.getText().toString().trim();
        String urgentPhone = mEtLoanUrgentPhone.getText().toString().trim();

        // Values are trimmed first, so a field holding only spaces is judged the same as an empty
        // one.
        if (StringUtils.isEmpty(lawName) ||
                StringUtils.isEmpty(lawPhone) ||
                StringUtils.isEmpty(lawCard) ||
                StringUtils.isEmpty(lawContact) ||
                StringUtils.isEmpty(lawBankCard) ||
                StringUtils.isEmpty(lawCompanyName) ||
                StringUtils.isEmpty(lawCompanyAddress) ||
                StringUtils.isEmpty(urgentName) ||
                StringUtils.isEmpty(urgentPhone)) {
            setLoanCommitBtnEnable(false);
        } /*** 身份证正反面和营业执照必传*/
        else if (StringUtils.isEmpty(mLegalCardidFrontImg) ||
                StringUtils.isEmpty(mLegalCardidBackendImg) ||
                StringUtils.isEmpty(mBusinessLicenseImg)) {
            // ID card front, ID card back and business license are required whatever the company
            // type.
            setLoanCommitBtnEnable(false);
        } /*** 普通企业还需组织机构代码和税务登记*/
        else if (mCompanyType == 1 &&
                (StringUtils.isEmpty(mOrganizationCodeImg) || StringUtils.isEmpty(mTaxRegistrationImg))) {
            // Organization code and tax registration images are required only when the company
            // type is 1.
            setLoanCommitBtnEnable(false);
        } else if (mCbAgreement.isChecked() == false) {
            setLoanCommitBtnEnable(false);
        } else {
            // This is the only branch that enables submission and returns true.
            setLoanCommitBtnEnable(true);
            isInfoComplete = true;
        }

        return isInfoComplete;
    }

    /**
     * Switches the background drawable and the enabled state together so the button's look always
     * matches whether it can be pressed.
     */
    private void setLoanCommitBtnEnable(boolean isInfoComplete) {
        if (isInfoComplete) {
            mBtnLoanCommit.setBackgroundResource(R.drawable.btn_loan_commit_pressed_bg);
            mBtnLoanCommit.setEnabled(true);
        } else {
            mBtnLoanCommit.setBackgroundResource(R.drawable.btn_loan_commit_nomal_bg);
            mBtnLoanCommit.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Changing the type swaps the visible panel and rechecks the form, since only the common
            // type needs its extra images. Entered text and uploaded images are kept.
            case R.id.tv_common_company:
                mCompanyType = 1;
                changeCompanyType(mCompanyType);
                isInfoComplete();
                break;
            case R.id.tv_credit_company:
                mCompanyType = 2;
                changeCompanyType(mCompanyType);
                isInfoComplete();
                break;
            case R.id.tv_personal_company:
                mCompanyType = 3;
                changeCompanyType(mCompanyType);
                isInfoComplete();
                break;
            // Each slot records its position, 1 to 13, before the dialog opens.
            // onUploadImageSuccess later maps that position to a document field.
            case R.id.iv_common_image_1:
                mImageViewPosition = 1;
                showSelectImageDialog();
                break;
            case R.id.iv_common_image_2:
                mImageViewPosition = 2;
                showSelectImageDialog();
                break;
            case R.id.iv_common_image_3:
                mImageViewPosition = 3;
                showSelectImageDialog();
                break;
            case R.id.iv_common_image_4:
                mImageViewPosition = 4;
                showSelectImageDialog();
                break;
            case R.id.iv_common_image_5:
                mImageViewPosition = 5;
                showSelectImageDialog();
                break;
            case R.id.iv_common_image_6:
                mImageViewPosition = 6;
                showSelectImageDialog();
                break;
            case R.id.iv_credit_image_1:
                mImageViewPosition = 7;
                showSelectImageDialog();
                break;
            case R.id.iv_credit_image_2:
                mImageViewPosition = 8;
                showSelectImageDialog();
                break;
            case R.id.iv_credit_image_3:
                mImageViewPosition = 9;
                showSelectImageDialog();
                break;
            case R.id.iv_credit_image_4:
                mImageViewPosition = 10;
                showSelectImageDialog();
                break;
            case R.id.iv_personal_image_1:
                mImageViewPosition = 11;
                showSelectImageDialog();
                break;
            case R.id.iv_personal_image_2:
                mImageViewPosition = 12;
                showSelectImageDialog();
                break;
            case R.id.iv_personal_image_3:
                mImageViewPosition = 13;
                showSelectImageDialog();
                break;
            case R.id.ll_loan_agreement:
                /*** 切换授权书勾选状态*/
                if (mCbAgreement.isChecked()) {
                    // setChecked fires the checkbox listener, which reruns the completeness check.
                    mCbAgreement.setChecked(false);
                } else {
                    mCbAgreement.setChecked(true);
                }
                break;
            case R.id.tv_show_agreement:
                showAgreementDialog();
                break;
            // Reachable only while the button is enabled, which happens only after isInfoComplete
            // has passed.
            case R.id.btn_loan_commit:
                /*** 申请*/
                loanCommit();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the URL into the view asynchronously through the shared loader, using the placeholder
     * options.
     */
    private void showImage(LoanImageView loanImageView, String imgUrl) {
        imageLoader.displayImage(imgUrl, loanImageView, options);
    }

    /**
     * Updates the slot on all three tabs, so switching type still shows the same ID photo.
     */
    private void showLegalCardFrontImg(String imageUrl) {
        mLegalCardidFrontImg = imageUrl;
        showImage(mIvCommonImage1, imageUrl);
        showImage(mIvCreditImage1, imageUrl);
        showImage(mIvPersonalImage1, imageUrl);
    }

    private void showLegalCardBackendImg(String imageUrl) {
        mLegalCardidBackendImg = imageUrl;
        showImage(mIvCommonImage2, imageUrl);
        showImage(mIvCreditImage2, imageUrl);
        showImage(mIvPersonalImage2, imageUrl);
    }

    /**
     * Organization code has a slot only on the common tab.
     */
    private void showOrganizationCodeImg(String imageUrl) {
        mOrganizationCodeImg = imageUrl;
        showImage(mIvCommonImage3, imageUrl);
    }

    /**
     * Business license occupies slot 4 on the common tab and the last slot on the credit and
     * personal tabs.
     */
    private void showBusinessLicenseImg(String imageUrl) {
        mBusinessLicenseImg = imageUrl;
        showImage(mIvCommonImage4, imageUrl);
        showImage(mIvCreditImage3, imageUrl);
        showImage(mIvPersonalImage3, imageUrl);
    }

    /**
     * Tax registration has a slot only on the common tab.
     */
    private void showTaxRegistrationImg(String imageUrl) {
        mTaxRegistrationImg = imageUrl;
        showImage(mIvCommonImage5, imageUrl);
    }

    /**
     * Bank licence appears on the common and credit tabs. The personal tab has no slot for it.
     */
    private void showBrakLicenseImg(String imageUrl) {
        mBankLicenseImg = imageUrl;
        showImage(mIvCommonImage6, imageUrl);
        showImage(mIvCreditImage4, imageUrl);
    }

    /**
     * Called with the stored URL once an upload succeeds. It shows a toast, stores the URL through
     * the slot mapping, and rechecks the form.
     */
    @Override
    public void onUploadImageSuccess(String imageUrl) {
        ToastUtils.longtToast(mContext, "上传图片成功！");
        // Slots on different tabs share one document field: 1/7/11 are the ID card front, 2/8/12
        // the back, 4/9/13 the business license and 6/10 the bank licence. Slots 3 and 5 exist only
        // on the common-company tab.
        switch (mImageViewPosition) {
            case 1:
            case 7:
            case 11:
                showLegalCardFrontImg(imageUrl);
                break;
            case 2:
            case 8:
            case 12:
                showLegalCardBackendImg(imageUrl);
                break;
            case 3:
                showOrganizationCodeImg(imageUrl);
                break;
            case 4:
            case 9:
            case 13:
                showBusinessLicenseImg(imageUrl);
                break;
            case 5:
                showTaxRegistrationImg(imageUrl);
                break;
            case 6:
            case 10:
                showBrakLicenseImg(imageUrl);
                break;
            default:
                break;
        }
        // A newly stored image may complete the required set, so the button state is recalculated.
        isInfoComplete();
    }
}
