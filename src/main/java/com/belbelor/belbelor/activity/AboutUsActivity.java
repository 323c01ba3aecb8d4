/*
 * Shows an about screen: the app name, a version line and a link that opens
 * CompanyProfileActivity. The title bar's left image closes the screen through
 * BaseActivity.finish, which also plays the slide-out animation.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.view.TitleBar;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_version_aboutus_activity;
	private TextView tv_company_profile_aboutus_activity; //公司简介
	

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
	}

	private void initView() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar_aboutus_activity);
		titlebar.leftImage.setOnClickListener(this);
		titlebar.rightImage.setOnClickListener(this);

		tv_version_aboutus_activity = (TextView) findViewById(R.id.tv_version_aboutus_activity);
		String mSystemVersion = CommUtils.getVersionName(mContext);
		// This view gets the app name from resources; the version string fetched above appears
		// only in tv_abouts_version.
		tv_version_aboutus_activity.setText(getResources().getString(R.string.app_name));
		tv_company_profile_aboutus_activity = (TextView) findViewById(R.id.tv_company_profile_aboutus_activity);
		tv_company_profile_aboutus_activity.setOnClickListener(this);
		//version
		TextView tv_abouts_version= (TextView) findViewById(R.id.tv_abouts_version);
		// The version name is prefixed with "V", for example "V1.2".
		tv_abouts_version.setText("V"+mSystemVersion);

	}

	/**
	 * The right title image and the profile text both use this listener. Only the left image and
	 * the profile text have cases; any other id falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImage:
			finish();
			break;

		case R.id.tv_company_profile_aboutus_activity:
			startActivity(new Intent(mContext, CompanyProfileActivity.class));
			break;
		
		default:
			break;
		}
	}
}
