package com.belbelor.belbelor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ToastUtil;

/**
 * Opens the app's page in the app store so the user can rate it, then closes.
 */
public class RateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, getString(R.string.rate_no_store));
        }
        finish();
    }
}
