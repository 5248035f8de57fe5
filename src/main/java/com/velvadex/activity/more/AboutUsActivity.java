/*
 * Menu screen that routes each of four rows to another screen: company introduction, contact
 * details, search, and the about page with version and logo. initView binds the rows and registers
 * this activity as their click listener. onClick picks the target activity by the clicked view's
 * id, and any other id is ignored.
 */
package com.velvadex.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.velvadex.R;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.view.Titlebar;

public class AboutUsActivity extends BaseActivity implements OnClickListener {

    private Titlebar mTitleBar;
    private RelativeLayout rl_company_intruduce;
    private RelativeLayout rl_contact_us;
    private RelativeLayout rl_about_search;
    private RelativeLayout rl_about_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        initView();
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("关于我们");
        rl_company_intruduce = (RelativeLayout) findViewById(R.id.rl_company_intruduce);
        rl_contact_us = (RelativeLayout) findViewById(R.id.rl_contact_us);
        rl_about_search = (RelativeLayout) findViewById(R.id.rl_about_search);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_company_intruduce.setOnClickListener(this);
        rl_contact_us.setOnClickListener(this);
        rl_about_search.setOnClickListener(this);
        // All four rows share this listener, so a new row also needs a case in onClick, or its
        // taps fall to default and do nothing.
        rl_about_us.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_company_intruduce:
            Intent intent = new Intent(this, CompanyIntroduceActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_contact_us:
            Intent intent1 = new Intent(this, ContactUsActivity.class);
            startActivity(intent1);
            break;
        case R.id.rl_about_search:
            Intent intent2 = new Intent(this, SearchActivity.class);
            startActivity(intent2);
            break;
        case R.id.rl_about_us:
            // This case builds its intent from mContext, a BaseActivity field, where the other
            // cases pass this.
            Intent intent3 = new Intent(mContext, AboutActivity.class);
            startActivity(intent3);
            break;
        default:
            break;
        }
    }

}
