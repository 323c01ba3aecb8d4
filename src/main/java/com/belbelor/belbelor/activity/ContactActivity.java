/*
 * Contact screen: the back image closes it, the email row opens a mail app with the support
 * address filled in, and three social rows each open a fixed page through
 * WebViewActivity.actStart.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.view.TitleBar;

public class ContactActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
    }

    private void initView() {
        // Only the left title image has a case in onClick; clicks on the right one reach the empty
        // default.
        TitleBar titleBar = findViewById(R.id.title_contact_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        findViewById(R.id.ll_email_contact_activity).setOnClickListener(this);
        findViewById(R.id.ll_facebook_contact_activity).setOnClickListener(this);
        findViewById(R.id.ll_youtube_contact_activity).setOnClickListener(this);
        findViewById(R.id.ll_twitter_contact_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.ll_email_contact_activity://emailto
                sendEmail();
                break;
            case R.id.ll_facebook_contact_activity:
                WebViewActivity.actStart(this, "https://www.facebook.com/vendorpage");
                break;
            case R.id.ll_youtube_contact_activity:
                WebViewActivity.actStart(this, "https://www.youtube.com/vendorpage");
                break;
            case R.id.ll_twitter_contact_activity:
                WebViewActivity.actStart(this, "https://twitter.com/vendorpage");
                break;
            default:
        }
    }

    /**
     * send E-mail
     */
    private void sendEmail() {
        // ACTION_SENDTO with a mailto: Uri resolves only to apps that handle email. If no such app
        // is installed, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        Uri uri = Uri.parse("mailto:support@vendor.example");
        intent.setData(uri);
        startActivity(intent);
    }
}
