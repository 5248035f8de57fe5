/*
 * Guide screen with one enter button that leads to the main screen.
 */
package com.velvadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;

/**
 * 首次安装的引导页：显示引导图，点击进入主界面
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        findViewById(R.id.btn_navigation_enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing after starting MainActivity keeps the guide off the back stack, so Back leaves
        // the main screen instead of coming here.
        finish();
    }
}
