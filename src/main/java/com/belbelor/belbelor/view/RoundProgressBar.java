/*
 * Draws a circular progress ring over a filled backdrop, with a percentage label in the middle and
 * a small dot riding the end of the progress arc. setProgress stores the new value and runs a 200
 * ms linear animation of the filled fraction from the old value to the new one. Each animation
 * frame stores that fraction in mCurrentAngle and invalidates, so onDraw sweeps the arc and places
 * the dot from it. Sizes and colours come from XML attributes read in the constructor. When no
 * exact size is given, onMeasure sizes the view from the radius and the wider of the two stroke
 * widths.
 */
package com.belbelor.belbelor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.belbelor.belbelor.R;

/**
 * 支持百分比动画的圆形进度条
 */
public class RoundProgressBar extends View {
    /**
     * Fraction of the full circle that is filled, from 0 at progress 0 to 1 at mProgressMax; it is
     * not in degrees.
     */
    private float mCurrentAngle;
    private Paint mPaint;
    private int mRadius;                       //圆的半径
    private int mRoundColor;                   //圆环的颜色
    private int mRoundPrOneColor;           //第一层进度条的颜色
    private int mTextColor;                         //字体的颜色
    private int mProgress;
    private float mTextSize;                            //字体的大小
    private float mRoundWidth;                         //圆环的宽度
    private float mRoundPrOneWidth;                 //圆环进度条一的线条宽度px
    private double mProgressMax;                    //最大进度
    private boolean mIsShowSmallCicle = true;
    private float mSmallRoundWith;                  //默认小圆的半径

    private Paint mBackgroundPaint;

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);  //消除锯齿
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStrokeWidth(300);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(),R.color.main_color));
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        mRadius = (int) mTypedArray.getDimension(R.styleable.RoundProgressBar_roundRadius, 10);

        /**
         * 圆环的颜色
         */
        mRoundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFFFF);

        /**
         * 第一层圆环进度条的颜色
         */
        mRoundPrOneColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFFFF);

        /**
         * 字体颜色
         */
        mTextColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundTextColor, 0xFFFFFF);
        /**
         * 字体大小
         */
        mTextSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundTextSize, 15);
        /**
         * 圆环宽度
         */
        mRoundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 100);

        mRoundPrOneWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundProgressWidth, 5);

        mSmallRoundWith = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundSmallCircleRadius, 6);

        // Read as an integer but kept as a double, so progress / mProgressMax in setProgress
        // divides in floating point.
        mProgressMax = mTypedArray.getInteger(R.styleable.RoundProgressBar_roundMax, 100);

        mTypedArray.recycle();

    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // Shifts the origin by the padding plus half the wider stroke, so a stroke centred on the
        // radius does not spill past the top or left edge; the circle centre then sits at
        // (mRadius, mRadius) in the shifted coordinates.
        canvas.translate(getPaddingLeft() + Math.max((int) mRoundWidth, (int) mRoundPrOneWidth) / 2f, getPaddingTop() + Math.max((int) mRoundWidth, (int) mRoundPrOneWidth) / 2f);

        int centreX = mRadius;
        int centreY = mRadius;

        // The backdrop is a filled disc whose radius is 10 px larger than the ring's; in FILL
        // style the stroke width set on this paint has no effect.
        canvas.drawCircle(mRadius, mRadius, mRadius + 10, mBackgroundPaint);
        /**
         * 画圆圈，进度条背景
         */
        mPaint.setColor(mRoundColor);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        canvas.drawCircle(centreX, centreY, mRadius, mPaint);
        canvas.drawCircle(centreX, centreY, mRadius, mPaint);
        mPaint.setStrokeWidth(mRoundPrOneWidth);
        //设置画笔为第一层进度条颜色
        mPaint.setColor(mRoundPrOneColor);
        //设置画笔画出的轮廓
        mPaint.setStyle(Paint.Style.STROKE);

        // The sweep starts at -90 degrees, which is the top, and runs clockwise; a fraction of
        // 0.25 gives a 90 degree arc that ends at the rightmost point.
        canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), -90, 360 * mCurrentAngle, false, mPaint);
        //设置画笔为字体颜色
        mPaint.setStrokeWidth(0);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // The width is measured on the number without the '%' sign, so the number itself is
        // centred horizontally and the sign hangs to its right; the baseline is lowered by half
        // the text size to roughly centre the text vertically.
        float textWidth = mPaint.measureText(mProgress + "");
        String progressStr = mProgress + "%";
        canvas.drawText(progressStr, centreX - textWidth / 2, centreY + mTextSize / 2, mPaint);

        if (mIsShowSmallCicle) {
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mRoundPrOneColor);
            // Converts the swept angle to radians θ; then x = r + r·sin θ and y = r − r·cos θ give
            // the arc's end point measured clockwise from the top. Example with r = 50 and
            // fraction 0.25: θ = π/2, so the dot lands at (100, 50).
            double currentAngle = (float) Math.abs(360 * mCurrentAngle * Math.PI / 180);
            float lastRadius = (float) Math.abs(mRadius + Math.sin(currentAngle) * mRadius);
            float lastRadiusY = (float) Math.abs(mRadius - mRadius * Math.cos(currentAngle));
            canvas.drawCircle(lastRadius, lastRadiusY, mSmallRoundWith, mPaint);
        }

        canvas.restore();
    }

    public void setProgress(int progress) {
        // Example with a max of 100: moving from 30 to 60 animates the fraction from 0.3 to 0.6.
        double start = mProgress / mProgressMax;
        double end = progress / mProgressMax;
        // Stored before the animation starts, so the label shows the new number at once while the
        // arc catches up.
        mProgress = progress;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) start, (float) end);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int progressBarWidth = Math.max((int) mRoundWidth, (int) mRoundPrOneWidth);
        // With a non-exact spec the size becomes padding + diameter + stroke width; the default
        // radius 10 and stroke 100 give 120 plus padding. An exact spec is passed through
        // unchanged.
        int mSetWidth = widthSpecMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(getPaddingLeft() + mRadius * 2 + progressBarWidth + getPaddingRight(), MeasureSpec.EXACTLY) : widthMeasureSpec;
        int mSetHeight = heightSpecMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(getPaddingTop() + mRadius * 2 + progressBarWidth + getPaddingBottom(), MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(mSetWidth, mSetHeight);
    }

    /**
     * Only stores the value; measuring and drawing use it the next time onMeasure or onDraw runs.
     */
    public void setmRadius(int mRadius) {
        this.mRadius = mRadius;
    }
}
