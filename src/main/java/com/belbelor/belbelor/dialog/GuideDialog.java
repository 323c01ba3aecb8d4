/*
 * Shows one image resource as a full-screen overlay that closes when the image is tapped. The
 * constructor makes the window full-screen, transparent and unpadded. show() then sizes the image
 * to the screen width and to the screen height minus the status bar.
 */
package com.belbelor.belbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.DisplayUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 引导对话框
 */
public class GuideDialog extends Dialog {

    private ImageView mIv;
    /**
     * Kept for the screen-size lookups in show(), which run after construction.
     */
    private Context mContext;

    public GuideDialog(Context context, int id) {
        super(context, R.style.customDialog);
        mContext = context;
        setContentView(R.layout.dialog_guide);
        mIv = (ImageView) findViewById(R.id.iv_guide_dialog);
        mIv.setImageResource(id);
        mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Flags, padding, background and size are applied only when a window exists. The same
        // LayoutParams object is read, stretched to MATCH_PARENT both ways and written back with
        // setAttributes.
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes((WindowManager.LayoutParams) params);
        }
    }

    @Override
    public void show() {
        super.show();

        // Sizing happens after super.show(), so it is redone on every show. For example, a
        // 1920-pixel screen height with a 72-pixel status bar gives the image a height of 1848
        // pixels.
        int screenWidth = DisplayUtil.getScreenWidth(mContext);
        int screenHeight = DisplayUtil.getScreenHeight(mContext);

        mIv.getLayoutParams().width = screenWidth;
        // The status bar height comes from the platform's own "status_bar_height" dimension,
        // looked up by name in the android package.
        int identifier = ResUtil.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = ResUtil.getResources().getDimensionPixelSize(identifier);
        mIv.getLayoutParams().height = screenHeight - statusBar;
    }
}
