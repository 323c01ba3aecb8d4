/*
 * addPage collects arrays of TipData. show adds one full-window GuideView to the decor view and
 * calls nextPage, which steps mPage through the pages and calls dismiss once it passes the last
 * one. GuideView reads its targets' window positions at every layout and draw, cuts one hole per
 * tip into a mask and places one ImageView per tip beside its targets. A null mGuideView means no
 * guide is showing, and nextPage then does nothing. Pages added after show still appear if mPage
 * has not passed them, since the size is checked on every step.
 */
package com.belbelor.belbelor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.belbelor.belbelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Coach marks: pages laid over the activity, each darkening the screen except its target views and
 * showing a tip picture beside them. A tap shows the next page; after the last one the overlay is
 * removed.
 */
public class GuideHelper {

    /**
     * Milliseconds each page stays when show(true) is used.
     */
    private static final long AUTO_PLAY_DELAY = 3000;

    private Activity mActivity;
    private List<TipData[]> mPages = new ArrayList<>();
    private GuideView mGuideView;
    /**
     * Index of the page on screen; show sets it to -1 just before the first one.
     */
    private int mPage;

    public GuideHelper(Activity activity) {
        mActivity = activity;
    }

    public GuideHelper addPage(TipData... tips) {
        // Returns this, so calls chain, e.g. addPage(a).addPage(b, c).show(false).
        mPages.add(tips);
        return this;
    }

    /**
     * @param autoPlay true turns the pages by themselves every few seconds; with false a tap
     *                 turns them
     */
    public void show(final boolean autoPlay) {
        // With no pages nothing is added, and a later dismiss finds mGuideView null and does
        // nothing.
        if (mPages.isEmpty()) {
            return;
        }
        // Added to the decor view so the overlay covers everything in the window; being clickable,
        // it receives the taps meant for the views below.
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mGuideView = new GuideView(mActivity);
        // A tap also turns pages in auto-play mode; the pending timer then sees mPage has changed
        // and does nothing.
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage(autoPlay);
            }
        });
        decor.addView(mGuideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // nextPage increments first, so -1 makes this call show page 0.
        mPage = -1;
        nextPage(autoPlay);
    }

    private void nextPage(final boolean autoPlay) {
        if (mGuideView == null) {
            return;
        }
        mPage++;
        if (mPage >= mPages.size()) {
            dismiss();
            return;
        }
        mGuideView.setPage(mPages.get(mPage));
        if (autoPlay) {
            // The timer only turns the page it was set for, so a timer from a page already left by
            // a tap does not skip the next one.
            final int page = mPage;
            mGuideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPage == page) {
                        nextPage(true);
                    }
                }
            }, AUTO_PLAY_DELAY);
        }
    }

    public void dismiss() {
        // The parent is the decor view from show; clearing the field makes repeated dismiss calls,
        // late taps and timers do nothing.
        if (mGuideView != null) {
            ((ViewGroup) mGuideView.getParent()).removeView(mGuideView);
            mGuideView = null;
        }
    }

    /**
     * One tip: its picture, where it stands against its targets (Gravity.TOP/BOTTOM with
     * LEFT/CENTER_HORIZONTAL/RIGHT) and the views it points at.
     */
    public static class TipData {
        /**
         * Drawable resource id of the tip picture.
         */
        int img;
        int gravity;
        /**
         * Any of these may be null; the bounding box of the others is both the hole and the anchor
         * for the picture.
         */
        View[] targets;
        int offsetX;
        int offsetY;

        public TipData(int img, int gravity, View... targets) {
            this.img = img;
            this.gravity = gravity;
            this.targets = targets;
        }

        /**
         * Moves the picture by x and y pixels from the place its gravity gives.
         */
        public void setLocation(int x, int y) {
            offsetX = x;
            offsetY = y;
        }
    }

    private static class GuideView extends FrameLayout {
        /**
         * Starts empty so onLayout and onDraw have nothing to do before the first setPage.
         */
        private TipData[] mTips = new TipData[0];
        private List<ImageView> mImages = new ArrayList<>();
        private Paint mMaskPaint = new Paint();

        GuideView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; without this the mask is never drawn.
            setWillNotDraw(false);
            mMaskPaint.setColor(ContextCompat.getColor(context, R.color.guide_mask));
        }

        void setPage(TipData[] tips) {
            mTips = tips;
            // Only this page's pictures stay; mTips and mImages keep the same length and order,
            // which onLayout relies on when it pairs them by index.
            removeAllViews();
            mImages.clear();
            for (TipData tip : tips) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(tip.img);
                addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                mImages.add(image);
            }
            invalidate();
        }

        /**
         * Converts each target's window position into this view's coordinates and returns their
         * bounding box, or null when there are no targets or all are null.
         */
        private Rect targetRect(TipData tip) {
            Rect union = null;
            int[] own = new int[2];
            getLocationInWindow(own);
            int[] loc = new int[2];
            for (View target : tip.targets) {
                if (target == null) {
                    continue;
                }
                target.getLocationInWindow(loc);
                Rect r = new Rect(loc[0] - own[0], loc[1] - own[1],
                        loc[0] - own[0] + target.getWidth(), loc[1] - own[1] + target.getHeight());
                if (union == null) {
                    union = r;
                } else {
                    union.union(r);
                }
            }
            return union;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < mTips.length && i < mImages.size(); i++) {
                TipData tip = mTips[i];
                ImageView image = mImages.get(i);
                int w = image.getMeasuredWidth();
                int h = image.getMeasuredHeight();
                Rect target = targetRect(tip);
                if (target == null) {
                    // Without targets the picture is placed against the whole overlay.
                    target = new Rect(0, 0, getWidth(), getHeight());
                }
                int horizontal = tip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                // E.g. target left 100, right 300, image width 80: LEFT gives 100, RIGHT 220, any
                // other horizontal gravity 200 - 40 = 160.
                int x = horizontal == Gravity.LEFT ? target.left
                        : horizontal == Gravity.RIGHT ? target.right - w : target.centerX() - w / 2;
                int vertical = tip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                // TOP puts the picture just above the targets, BOTTOM just below; any other
                // vertical gravity centres it on them.
                int y = vertical == Gravity.TOP ? target.top - h
                        : vertical == Gravity.BOTTOM ? target.bottom : target.centerY() - h / 2;
                // Offsets are added after placement, then the picture is clamped inside the
                // overlay; an image wider than the overlay starts at 0.
                x = Math.max(0, Math.min(getWidth() - w, x + tip.offsetX));
                y = Math.max(0, Math.min(getHeight() - h, y + tip.offsetY));
                image.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path mask = new Path();
            // EVEN_ODD makes each target rectangle inside the full-view one a hole, so targets
            // show undimmed; where targets of two tips overlap, the area is dimmed again.
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (TipData tip : mTips) {
                Rect target = targetRect(tip);
                if (target != null) {
                    mask.addRect(target.left, target.top, target.right, target.bottom, Path.Direction.CW);
                }
            }
            canvas.drawPath(mask, mMaskPaint);
        }
    }
}
