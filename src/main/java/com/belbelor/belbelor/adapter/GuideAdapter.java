/*
 * Pages through the guide images in a ViewPager, one inflated page per entry in guideImg. Each
 * page view is added to the container and also returned as the page's key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same view. Only the last page
 * shows its button, and tapping it calls startMainActivity on the context, so the context must be
 * a GuideActivity.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.GuideActivity;

public class GuideAdapter extends PagerAdapter {

    private int[] guideImg;
    private Context context;
    /**
     * These fields point to the views of the most recently built page only; every other page keeps
     * its own views.
     */
    private ImageView imageView;
    private View btn;

    public GuideAdapter(Context context, int[] guideImg) {
        this.context = context;
        this.guideImg = guideImg;
    }

    @Override
    public int getCount() {
        return guideImg.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_guide, null);
        container.addView(view);
        imageView = view.findViewById(R.id.guide_img);
        btn = view.findViewById(R.id.btn);

        // For example, with three images only position 2 shows the button; all other pages hide it
        // with GONE.
        if(position == getCount() - 1) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }

        imageView.setImageResource(guideImg[position]);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GuideActivity)context).startMainActivity();
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
