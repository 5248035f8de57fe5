/*
 * A menu screen that sets its title and opens one of four other screens, depending on which row
 * the user taps. initView makes this activity the click listener for every row, and onClick picks
 * the target screen by view id.
 */
package com.velvadex.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvadex.R;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.view.Titlebar;

public class MoreActivity extends BaseActivity implements View.OnClickListener  {

	private Titlebar mTitleBar;
	private RelativeLayout rl_introduce;
	private RelativeLayout rl_search;
	private RelativeLayout rl_about;
	private RelativeLayout rl_contect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more);
		initView();
	}
	
	/**
	 * Runs after setContentView in onCreate, because each lookup needs the act_more layout to be
	 * inflated already.
	 */
	private void initView() {
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		rl_introduce = (RelativeLayout) findViewById(R.id.rl_introduce);
		rl_contect = (RelativeLayout) findViewById(R.id.rl_contect);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);

		mTitleBar.setTitle("关于应用");
		
		rl_introduce.setOnClickListener(this);
		rl_contect.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		rl_about.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_introduce:
			intent = new Intent(mContext, CompanyIntroduceActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_contect:
			intent = new Intent(mContext, ContactUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_search:
			intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			break;
		// Besides rl_about, this branch catches any other view that uses this listener, so it
		// opens AboutActivity for them too.
		default:
			intent = new Intent(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		}
	}

}
