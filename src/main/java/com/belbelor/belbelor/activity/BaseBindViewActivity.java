package com.belbelor.belbelor.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Base for screens whose views are bound by ButterKnife: the subclass names its layout and sets
 * up its bound views in initView.
 */
public abstract class BaseBindViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
