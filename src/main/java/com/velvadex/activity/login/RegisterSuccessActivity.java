/*
 * Shows the screen reached after registration finishes, with a styled message built around the
 * phone number from the launching intent. initView must run before the message is set, because
 * onCreate writes into the text view it binds. Every way out goes through toHome: the confirm
 * button, the title bar back area and the hardware back key. toHome broadcasts a switch to the
 * home tab and then finishes this activity.
 */
package com.velvadex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.view.Titlebar;

public class RegisterSuccessActivity extends BaseActivity implements OnClickListener {

    private Titlebar mTitleBar;
    private FrameLayout flBack;
    private TextView tv_register_success_content;
    private Button btn_commit_success;
    private String phoneStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_success);
        initView();
        // Read from the "phone" extra; if it is absent, the string concatenation below inserts the
        // text "null".
        phoneStr = getIntent().getStringExtra("phone");
        String content = getString(R.string.is_register_success_tip2) + phoneStr
                + getString(R.string.is_register_success_tip3);
        SpannableString styledText = new SpannableString(content);
        // The span uses fixed offsets 32 to 43 and does not follow the phone number's length, so
        // the styled range only lines up while the tip strings and number keep their current
        // lengths; setSpan needs content of at least 43 characters.
        styledText.setSpan(new TextAppearanceSpan(this, R.style.tv_goods_attr_right), 32, 43,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_register_success_content.setText(styledText);
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("注册完成");
        tv_register_success_content = (TextView) findViewById(R.id.tv_register_success_content);
        btn_commit_success = (Button) findViewById(R.id.btn_commit_success);
        btn_commit_success.setBackgroundResource(R.drawable.btn_login_bg);
        btn_commit_success.setEnabled(true);
        btn_commit_success.setOnClickListener(this);
        flBack = (FrameLayout) mTitleBar.findViewById(R.id.titlebar_fl_back);
        flBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit_success:

            toHome();
            break;
        case R.id.titlebar_fl_back:
            toHome();
            break;
        default:
            break;
        }
    }

    private void toHome() {
        // The home tab id travels in the broadcast under "vid" instead of launching a screen, and
        // finish then removes this activity from the stack.
        Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
        intent.putExtra("vid", R.id.tab_home);
        sendBroadcast(intent);
        finish();

    }

    // 当按下返回键时使用
    @Override
    public void onBackPressed() {
        // Back sends the same broadcast as the buttons instead of only popping this activity.
        toHome();
    }

}
