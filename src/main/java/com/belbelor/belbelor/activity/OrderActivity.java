/*
 * Shows a price fetched from a server and opens the purchase link from the same response when the
 * buy text is tapped. initData posts an empty parameter map and shows a progress dialog, which
 * either callback dismisses. mLink stays null until a response arrives, so a tap on buy before
 * then, or after an error, does nothing.
 */
package com.belbelor.belbelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.net.response.PriceResponse;
import com.belbelor.belbelor.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvPrice;
    private String mLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        initData();
    }

    private void initData() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        // The callback fills both mTvPrice and mLink from one PriceResponse; onError leaves the
        // price text and the link unchanged.
        OkHttpClientManager.postAsyn("http://service.example/api/public/faslink/buy/faslinkorder", params,
                new OkHttpClientManager.ResultCallback<PriceResponse>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(PriceResponse response) {
                        String price = response.getPrice();
                        mLink = response.getLink();
                        // The text is built with no spaces, so a price of "9.99" shows as
                        // "$9.99USD".
                        mTvPrice.setText("$" +price+"USD");
                        dismissDialog();
                    }
                });
    }

    private void initView() {
        //buy
        findViewById(R.id.tv_buy_order_activity).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_order_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        mTvPrice = (TextView) findViewById(R.id.tv_price_order_activity);

        String orderString = getResources().getString(R.string.order);
        String appName = getResources().getString(R.string.app_name);
        // The two strings are joined with no separator, so any spacing must come from the
        // resources themselves.
        titleBar.setTitle(orderString + appName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.tv_buy_order_activity:
                // This guard is what keeps taps inert until onResponse has stored a link.
                if (!TextUtils.isEmpty(mLink)) {
                    WebViewActivity.actStart(this, mLink);
                }
                break;
            default://top right image
                break;
        }
    }
}
