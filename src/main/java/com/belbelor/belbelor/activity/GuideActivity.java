/*
 * Shows a three-page swipeable guide whose images depend on the app language and keeps the page
 * indicator in step with the pager. Through startMainActivity, it records that the guide has been
 * seen and moves on to the main screen. A language containing cn or tw switches to the second
 * image set, and every other language keeps the default set.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.GuideAdapter;
import com.belbelor.belbelor.utils.LanguageHelper;
import com.belbelor.belbelor.view.PageIndicatorView;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private PageIndicatorView pageIndicatorView;
    /**
     * Default image set. onCreate replaces it for cn and tw languages, and there are three entries
     * either way.
     */
    private int[] guideImg = {R.mipmap.bluetooth_contect_1_en,
            R.mipmap.bluetooth_contect_2_en,
            R.mipmap.bluetooth_contect_3_en};
    public static final String SP_FILE = "MyGuide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_guide);
        String language = LanguageHelper.getLanguage(this);
        language = language.toLowerCase();
        if (language.contains("cn") || language.contains("tw")) {
            guideImg = new int[]{R.mipmap.bluetooth_contect_1,
                    R.mipmap.bluetooth_contect_2,
                    R.mipmap.bluetooth_contect_3};
        }
        initView();
    }

    private void initView() {
        viewPager = findViewById(R.id.view_pager);
        pageIndicatorView = findViewById(R.id.indicator);
        // The indicator count matches the three guide images.
        pageIndicatorView.initIndicator(3);
        GuideAdapter adapter = new GuideAdapter(this, guideImg);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        pagerChangeListener();
    }

    private void pagerChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection matters to the indicator, so the other two callbacks are
                // left empty.
                pageIndicatorView.setSelectedPage(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void startMainActivity() {
        // The flag is saved before MainActivity starts, and finish() takes the guide off the back
        // stack.
        saveFirst();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }

    public void saveFirst() {

        SharedPreferences.Editor editor = getSharedPreferences(SP_FILE, MODE_PRIVATE).edit();
        // Storing false under isFirst in the MyGuide file marks the guide as seen. apply() writes
        // the change asynchronously.
        editor.putBoolean("isFirst", false);
        editor.apply();

    }

    @Override
    protected int getBarColor() {
        return R.color.dy_white;
    }
}
