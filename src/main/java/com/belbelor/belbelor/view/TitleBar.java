package com.belbelor.belbelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelor.belbelor.R;

/**
 * The screens' own title bar: a back button on the left, the title in the middle and up to two
 * buttons on the right. Screens set their click listeners on the public views and switch on the
 * ids R.id.leftImage, R.id.rightImage and R.id.rightImage2. A right button shows only when the
 * layout gives it an icon.
 */
public class TitleBar extends RelativeLayout {

    public ImageView leftImage;
    public ImageView rightImage;
    public ImageView rightImage2;
    public TextView titleText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage2 = (ImageView) findViewById(R.id.rightImage2);
        titleText = (TextView) findViewById(R.id.titleText);
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleText.setText(a.getText(R.styleable.TitleBar_title));
        int left = a.getResourceId(R.styleable.TitleBar_leftImage, 0);
        if (left != 0) {
            leftImage.setImageResource(left);
        }
        setIcon(rightImage, a.getResourceId(R.styleable.TitleBar_rightImage, 0));
        setIcon(rightImage2, a.getResourceId(R.styleable.TitleBar_rightImage2, 0));
        a.recycle();
    }

    private void setIcon(ImageView view, int res) {
        if (res != 0) {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
