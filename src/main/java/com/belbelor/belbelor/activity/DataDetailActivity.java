/*
 * Shows and edits the settings of one stored CmdInfo record, looked up by the id that actStart
 * puts in the intent. onCreate builds the views and listeners in initView first, then fills them
 * in initData, so the radio-group and seek-bar listeners also run during loading. Each edit to
 * unit, display type, preview index or custom range is written straight into the shared mInfo, and
 * the record is saved through CmdInfoService in onDestroy. Range values stay in metric form in
 * mInfo; choosing imperial changes the labels and the stored unit string. One preview index,
 * wrapped modulo the list size, selects the preview image and is stored as the color index.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.UnitBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.ResUtil;
import com.belbelor.belbelor.utils.db.CmdInfoService;
import com.belbelor.belbelor.view.SimpleIndicatorView;
import com.belbelor.belbelor.view.TitleBar;
import com.belbelor.belbelor.view.flow.FancyCoverFlow;
import com.belbelor.belbelor.view.flow.FancyCoverFlowAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DataDetailActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup mRgUnit;
    private RadioGroup mRgType;
    private TextView mTvName;
    private TextView mTvPid;
    private TextView mTvStatus;
    private TextView mTvUnit;
    private TextView mTvMin1;
    private SeekBar mSbMin;
    private SeekBar mSbMax;
    private TextView mTvMin2;
    private TextView mTvMax1;
    private TextView mTvMax2;
    private TextView mTvCustomizeMin;
    private TextView mTvCustomizeMax;
    private ImageView mIvType;
    private ViewGroup mLayoutCustomize;
    private ViewGroup mLayoutType;
    private ViewGroup mLayoutUnit;

    /**
     * Resource ids for the four preview sets, eight entries each; the adapter indexes mColors with
     * the same wrapped position as the style lists, so the lists must stay equally long.
     */
    private List<Integer> mGauges;
    private List<Integer> mGraphs;
    private List<Integer> mDigitals;
    private List<Integer> mColors;
    private SimpleIndicatorView mIndicator;
    private StylePreviewAdapter mGaugeAdapter;
    private StylePreviewAdapter mGraphAdapter;
    private StylePreviewAdapter mDigitalAdapter;
    private StylePreviewAdapter mColorAdapter;
    private FancyCoverFlow mFv;
    /**
     * The record being edited; loaded in initData and changed by the listeners until onDestroy
     * saves it.
     */
    private CmdInfo mInfo;
    /**
     * True when the range is shown in metric; set in initData and by the unit listener, and read
     * by the seek-bar listener to pick the label format.
     */
    private boolean mIsMetric;

    /**
     * Passes the record id as the "id" extra; initData reads it back with 0 as fallback.
     */
    public static void actStart(Context context, long id) {
        Intent intent = new Intent(context, DataDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        // initView must run first: it finds the views and attaches the listeners that the check
        // and setProgress calls in initData trigger.
        initView();
        initData();
    }

    /**
     * Persists the whole mInfo, including every change the listeners made to it.
     */
    private void save() {
        CmdInfoService.instance().save(mInfo);
    }

    private void initData() {
        // A missing extra gives id 0, which is passed to the lookup as is.
        long id = getIntent().getLongExtra("id", 0);
        mInfo = CmdInfoService.instance().getCmdInfoById(id);
        // The display name is the string resource named by the record's name, followed by the
        // shorthand in parentheses.
        String name = getString(ResUtil.getResId(mInfo.getName(), R.string.class)) + "(" + mInfo.getShorthand() + ")";
        mTvName.setText(name);
        // The PID label drops the first two characters of the stored PID.
        mTvPid.setText(mInfo.getPid().substring(2));
        String unit = mInfo.getUnit();
        if (TextUtils.isEmpty(unit)) {
            mLayoutUnit.setVisibility(View.GONE);
        } else {
            mTvUnit.setText(unit);
            // A unitChoose of 0 means the unit cannot be switched, so the selector is hidden and
            // the range is treated as metric.
            if (mInfo.getUnitChoose() == 0) {
                mRgUnit.setVisibility(View.GONE);
                mIsMetric = true;
            } else {
                // Otherwise the metric state comes from the stored unit string, which the unit
                // listener overwrites on each switch.
                mIsMetric = CommUtils.isMetric(unit);
                // The unit listener is already attached at this point, so this check() also runs
                // it. That listener reads mIsMetric from the checked button.
                mRgUnit.check(mIsMetric ? R.id.rb_metric_data_detail_activity : R.id.rb_imperial_data_detail_activity);
            }
        }
        if (mInfo.getCustomizeRange()) {
            // In imperial the unit listener has already set these labels.
            if (mIsMetric || TextUtils.isEmpty(unit)) {
                mTvMin1.setText(mInfo.getMin());
                mTvMin2.setText(mInfo.getMin());
                mTvMax1.setText(mInfo.getMax());
                mTvMax2.setText(mInfo.getMax());
                mTvCustomizeMin.setText(mInfo.getCustomMin());
                mTvCustomizeMax.setText(mInfo.getCustomMax());
            }
            // The four parsed values are metric, even when imperial labels are shown.
            double min = Double.parseDouble(mInfo.getMin());
            double max = Double.parseDouble(mInfo.getMax());
            double cMin = Double.parseDouble(mInfo.getCustomMin());
            double cMax = Double.parseDouble(mInfo.getCustomMax());
            double offset = max - min;
            // Maps a value in [min, max] to progress 0..100. For example, min -40, max 215 and
            // cMin 87.5 give (127.5 * 100 / 255) = 50. The mapping assumes max differs from min.
            // Max first: while the max bar is still at 0 the listener would pull min down to 0.
            mSbMax.setProgress((int) ((cMax - min) * 100 / offset));
            // Each setProgress that changes a bar runs mSeekBarListener, which rewrites customMin
            // or customMax in mInfo from the integer progress and refreshes its label.
            mSbMin.setProgress((int) ((cMin - min) * 100 / offset));
        } else {
            // Records without a custom range hide the sliders and range labels entirely.
            mLayoutCustomize.setVisibility(View.GONE);
        }
        // A typeChoose of 0 fixes the style: the type picker is hidden and the flow shows plain
        // color swatches.
        if (mInfo.getTypeChoose() == 0) {
            mLayoutType.setVisibility(View.GONE);
            mFv.setAdapter(mColorAdapter);
        } else {
            mRgType.setVisibility(View.VISIBLE);
            int type = mInfo.getType();
            // Type 0 is gauge, 1 graph, anything else digital; check() also runs the type
            // listener, which selects with mTypePosition still 0, and the selection below replaces
            // that.
            if (type == 0) {
                mIvType.setImageResource(R.mipmap.live_date_detail_gauge);
                mRgType.check(R.id.rb_gauge_data_detail_activity);
                mFv.setAdapter(mGaugeAdapter);
            } else if (type == 1) {
                mIvType.setImageResource(R.mipmap.live_date_detail_graph);
                mRgType.check(R.id.rb_graph_data_detail_activity);
                mFv.setAdapter(mGraphAdapter);
            } else {
                mIvType.setImageResource(R.mipmap.live_date_detail_digital);
                mRgType.check(R.id.rb_digital_data_detail_activity);
                mFv.setAdapter(mDigitalAdapter);
            }
        }
        // mTypePosition starts as the stored color index; after a scroll it holds the raw flow
        // position instead.
        mTypePosition = mInfo.getColor();
        // Start far into the endless list so it can be scrolled both ways
        mFv.setSelection(mTypePosition + mGauges.size() * 10000);
        // The status compares the record's PID with the PIDs the application reports as supported.
        if (CommUtils.isSupport(FlApplication.sInstance.getSupportedPids(), mInfo.getPid())) {
            mTvStatus.setText("Supported");
        } else {
            mTvStatus.setText("Vehicle Not Support");
        }
    }

    /**
     * Shared by both bars, which it tells apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Keep the custom minimum below the custom maximum
            if (seekBar.getId() == R.id.sb_min_data_detail_activity) {
                // Moving min past max snaps min to one below max and stops; that setProgress
                // re-enters this listener with a valid value, which updates the label. For
                // example, max at 40 and min dragged to 55 leaves min at 39. Equal progress
                // passes.
                if (mSbMax.getProgress() < i) {
                    mSbMin.setProgress(mSbMax.getProgress() - 1);
                    return;
                }
            } else {
                // Likewise, max dragged below min snaps to one above min.
                if (mSbMin.getProgress() > i) {
                    mSbMax.setProgress(mSbMin.getProgress() + 1);
                    return;
                }
            }
            double min = Double.parseDouble(mInfo.getMin());
            double max = Double.parseDouble(mInfo.getMax());
            // Progress maps back linearly: min -40, max 215 and progress 50 give -40 + 255 * 50 /
            // 100 = 87.5.
            double value = min + (max - min) * i / 100;
            // BigDecimal.valueOf takes the double's shortest decimal form, which is then rounded
            // half-up to the metric decimals. For example, 87.5 with 0 decimals gives "88".
            String sValue = BigDecimal.valueOf(value).setScale(mInfo.getMetricDecimal(), BigDecimal.ROUND_HALF_UP).toString();
            // mInfo receives the metric string in both modes; in imperial only the label differs.
            if (seekBar.getId() == R.id.sb_min_data_detail_activity) {
                mInfo.setCustomMin(sValue);
                if (mIsMetric) {
                mTvCustomizeMin.setText(sValue);
                } else {
                    // Passing false asks CommUtils for the imperial UnitBean, whose getValue turns
                    // the metric value into the label text.
                    UnitBean unit = CommUtils.getUnit(mInfo.getUnitChoose(), false,
                            mInfo.getMetricDecimal(), mInfo.getImperialDecimal());
                    String imperialMin = unit.getValue(value);
                    mTvCustomizeMin.setText(imperialMin);
                }
            } else {
                mInfo.setCustomMax(sValue);
                if (mIsMetric) {
                    mTvCustomizeMax.setText(sValue);
                } else {
                    UnitBean unit = CommUtils.getUnit(mInfo.getUnitChoose(), false,
                            mInfo.getMetricDecimal(), mInfo.getImperialDecimal());
                    String imperialMax = unit.getValue(value);
                    mTvCustomizeMax.setText(imperialMax);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Builds the preview lists and adapters, finds the views and attaches the listeners; those
     * listeners use mInfo, which initData loads right after.
     */
    private void initView() {
        mGauges = new ArrayList<>();
        mGraphs = new ArrayList<>();
        mDigitals = new ArrayList<>();
        mColors = new ArrayList<>();
        mGauges.add(R.mipmap.live_dashboard);
        mGauges.add(R.mipmap.live_dashboard_2);
        mGauges.add(R.mipmap.live_dashboard_3);
        mGauges.add(R.mipmap.live_dashboard_4);
        mGauges.add(R.mipmap.live_dashboard_5);
        mGauges.add(R.mipmap.live_dashboard_6);
        mGauges.add(R.mipmap.live_dashboard_7);
        mGauges.add(R.mipmap.live_dashboard_8);
        mGraphs.add(R.mipmap.live_date_detail_line_chart_1);
        mGraphs.add(R.mipmap.live_date_detail_line_chart_2);
        mGraphs.add(R.mipmap.live_date_detail_line_chart_3);
        mGraphs.add(R.mipmap.live_date_detail_line_chart_4);
        mGraphs.add(R.mipmap.live_date_detail_line_chart_5);
        mGraphs.add(R.mipmap.live_date_detail_line_chart_6);
        mGraphs.add(R.mipmap.live_date_detail_line_chart_7);
        mGraphs.add(R.mipmap.live_date_detail_line_chart_8);
        mDigitals.add(R.mipmap.live_digital_1);
        mDigitals.add(R.mipmap.live_digital_2);
        mDigitals.add(R.mipmap.live_digital_3);
        mDigitals.add(R.mipmap.live_digital_4);
        mDigitals.add(R.mipmap.live_digital_5);
        mDigitals.add(R.mipmap.live_digital_6);
        mDigitals.add(R.mipmap.live_digital_7);
        mDigitals.add(R.mipmap.live_digital_8);
        mColors.add(R.color.live_color1);
        mColors.add(R.color.live_color2);
        mColors.add(R.color.live_color3);
        mColors.add(R.color.live_color4);
        mColors.add(R.color.live_color5);
        mColors.add(R.color.live_color6);
        mColors.add(R.color.live_color7);
        mColors.add(R.color.live_color8);

        mIndicator = (SimpleIndicatorView) findViewById(R.id.indicator_data_detail_activity);
        // One dot per preview; onItemSelected highlights the dot for the wrapped index.
        mIndicator.setDotNumber(mGauges.size());

        // The second argument picks the item layout in getCoverFlowItem: 0 gauge, 1 graph, 2
        // digital, 3 color.
        mGaugeAdapter = new StylePreviewAdapter(mGauges, 0);
        mGraphAdapter = new StylePreviewAdapter(mGraphs, 1);
        mDigitalAdapter = new StylePreviewAdapter(mDigitals, 2);
        mColorAdapter = new StylePreviewAdapter(mColors, 3);

        mRgType = (RadioGroup) findViewById(R.id.rg_type_data_detail_activity);
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each style switch swaps the adapter, reselects the current preview and stores
                // the type code.
                switch (i) {
                    case R.id.rb_digital_data_detail_activity:
                        mIvType.setImageResource(R.mipmap.live_date_detail_digital);
                        mFv.setAdapter(mDigitalAdapter);
                        // Adding 80000 to the position keeps its value mod 8, so repeated switches
                        // move further along the list but show the same preview.
                        mFv.setSelection(mTypePosition + mGauges.size() * 10000);
                        mInfo.setType(2);
                        break;

                    case R.id.rb_graph_data_detail_activity:
                        mIvType.setImageResource(R.mipmap.live_date_detail_graph);
                        mFv.setAdapter(mGraphAdapter);
                        mFv.setSelection(mTypePosition + mGauges.size() * 10000);
                        mInfo.setType(1);
                        break;

                    case R.id.rb_gauge_data_detail_activity:
                        mIvType.setImageResource(R.mipmap.live_date_detail_gauge);
                        mFv.setAdapter(mGaugeAdapter);
                        mFv.setSelection(mTypePosition + mGauges.size() * 10000);
                        mInfo.setType(0);
                        break;
                }
            }
        });

        mFv = (FancyCoverFlow) findViewById(R.id.fv_data_detail_activity);
        // Negative spacing makes neighboring previews overlap.
        mFv.setSpacing(-80);
        mFv.setAdapter(mGaugeAdapter);
        // Starts at 80000, which wraps to index 0 until initData selects the stored one.
        mFv.setSelection(mGraphs.size() * 10000);
        mFv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Wraps the raw position into 0..7; mTypePosition keeps the raw position so later
                // reselects stay near the current place.
                int position = i % mGraphs.size();
                mIndicator.setCurrent(position);
                mTypePosition = i;
                mInfo.setColor(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_data_detail_activity);
        // onClick handles leftImage only.
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);

        mTvName = (TextView) findViewById(R.id.tv_name_data_detail_activity);
        mTvPid = (TextView) findViewById(R.id.tv_pid_data_detail_activity);
        mTvStatus = (TextView) findViewById(R.id.tv_status_data_detail_activity);
        mTvUnit = (TextView) findViewById(R.id.tv_unit_data_detail_activity);

        mSbMin = (SeekBar) findViewById(R.id.sb_min_data_detail_activity);
        mSbMax = (SeekBar) findViewById(R.id.sb_max_data_detail_activity);
        mSbMin.setOnSeekBarChangeListener(mSeekBarListener);
        mSbMax.setOnSeekBarChangeListener(mSeekBarListener);
        mTvMin1 = (TextView) findViewById(R.id.tv_min1_data_detail_activity);
        mTvMin2 = (TextView) findViewById(R.id.tv_min2_data_detail_activity);
        mTvMax1 = (TextView) findViewById(R.id.tv_max1_data_detail_activity);
        mTvMax2 = (TextView) findViewById(R.id.tv_max2_data_detail_activity);
        mTvCustomizeMin = (TextView) findViewById(R.id.tv_custom_min_data_detail_activity);
        mTvCustomizeMax = (TextView) findViewById(R.id.tv_custom_max_data_detail_activity);

        mLayoutCustomize = (ViewGroup) findViewById(R.id.layout_customize_data_detail_activity);
        mLayoutType = (ViewGroup) findViewById(R.id.layout_type_data_detail_activity);
        mLayoutUnit = (ViewGroup) findViewById(R.id.layout_unit_data_detail_activity);

        mIvType = (ImageView) findViewById(R.id.iv_type_data_detail_activity);

        mRgUnit = (RadioGroup) findViewById(R.id.rg_unit_data_detail_activity);
        mRgUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Runs on user taps and on the check() in initData.
                mIsMetric = i == R.id.rb_metric_data_detail_activity;
                UnitBean unit = CommUtils.getUnit(mInfo.getUnitChoose(), mIsMetric,
                        mInfo.getMetricDecimal(), mInfo.getImperialDecimal());
                mTvUnit.setText(unit.getUnit());
                ((BaseAdapter)mFv.getAdapter()).notifyDataSetChanged();
                // The chosen unit string is stored, so the isMetric check on the next load sees
                // this choice.
                mInfo.setUnit(unit.getUnit());
                if (!mIsMetric) {
                    // All parsing and conversion happen before any label is set, so a failure
                    // leaves all six labels unchanged.
                    try {
                        double min = Double.parseDouble(mInfo.getMin());
                        double max = Double.parseDouble(mInfo.getMax());
                        double cMin = Double.parseDouble(mInfo.getCustomMin());
                        double cMax = Double.parseDouble(mInfo.getCustomMax());
                        String imperialMin = unit.getValue(min);
                        String imperialMax = unit.getValue(max);
                        String imperialCMin = unit.getValue(cMin);
                        String imperialCMax = unit.getValue(cMax);
                        mTvMin1.setText(imperialMin);
                        mTvMin2.setText(imperialMin);
                        mTvMax1.setText(imperialMax);
                        mTvMax2.setText(imperialMax);
                        mTvCustomizeMin.setText(imperialCMin);
                        mTvCustomizeMax.setText(imperialCMax);
                    } catch (Exception e) {
                        ;
                    }
                } else {
                    mTvMin1.setText(mInfo.getMin());
                    mTvMin2.setText(mInfo.getMin());
                    mTvMax1.setText(mInfo.getMax());
                    mTvMax2.setText(mInfo.getMax());
                    mTvCustomizeMin.setText(mInfo.getCustomMin());
                    mTvCustomizeMax.setText(mInfo.getCustomMax());
                }
            }
        });
    }

    /**
     * Raw cover-flow position, or the stored color index before the first selection; adding
     * multiples of 8 keeps the same preview.
     */
    private int mTypePosition;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here writes the edits whenever the activity is destroyed, including after the
        // back arrow's finish().
        save();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow closes the screen; saving happens in onDestroy.
            case R.id.leftImage:
                finish();
                break;
        }
    }

    /**
     * Renders one preview set for the cover flow, reading mInfo and mColors from the activity so
     * each item follows the current record.
     */
    class StylePreviewAdapter extends FancyCoverFlowAdapter {
        private List<Integer> mData;
        private int mType;

        public StylePreviewAdapter(List<Integer> data, int type) {
            mData = data;
            mType = type;
        }

        // Endless list; positions wrap around the data
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int i) {
            // Items are built directly in getCoverFlowItem, so no item object or id is provided.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getCoverFlowItem(int i, View view, ViewGroup viewGroup) {
            // A recycled view is reused as is; only a null view inflates the layout for this
            // adapter's type.
            if (view == null) {
                if (mType == 0) {
                    view = getLayoutInflater().inflate(R.layout.item_gauge, viewGroup, false);
                } else if (mType == 1) {
                    view = getLayoutInflater().inflate(R.layout.item_graph, viewGroup, false);
                } else if (mType == 2) {
                    view = getLayoutInflater().inflate(R.layout.item_digital, viewGroup, false);
                } else {
                    view = getLayoutInflater().inflate(R.layout.item_color, viewGroup, false);
                }
            }
            // Wraps the endless position onto the data; the same index picks the color from
            // mColors.
            int position = i % mData.size();
            if (mType == 3) {
                TextView tvNane = (TextView) view.findViewById(R.id.tv_name);
                View colorView = view.findViewById(R.id.view_color);
                tvNane.setText(ResUtil.getResId(mInfo.getName(), R.string.class));
                colorView.setBackgroundColor(getColor(mColors.get(position)));
            } else {
                TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
                // The sample reading is the stored max, or "123" when no min is stored.
                String value = TextUtils.isEmpty(mInfo.getMin()) ? "123" : mInfo.getMax();
                tvValue.setText(value);
                TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
                // Records without a unit show their name in the unit slot.
                if (TextUtils.isEmpty(mInfo.getUnit())) {
                    tvUnit.setText(ResUtil.getResId(mInfo.getName(), R.string.class));
                } else {
                    tvUnit.setText(mInfo.getUnit());
                }
                if (mType == 2) {
                    // Digital previews put the image behind the value text rather than in a
                    // separate icon.
                    tvValue.setBackgroundResource(mData.get(position));
                } else {
                    ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                    ivIcon.setImageResource(mData.get(position));
                    // Only gauges take the color, tinting value, unit and line alike.
                    if (mType == 0) {
                        View viewLine = view.findViewById(R.id.v_gauge_line);
                        int color = mContext.getResources().getColor(mColors.get(position));
                        tvValue.setTextColor(color);
                        tvUnit.setTextColor(color);
                        viewLine.setBackgroundColor(color);
                    }
                }
            }
            // Every item, new or recycled, gets a fixed 280 by 280 pixel size.
            view.setLayoutParams(new Gallery.LayoutParams(280, 280));
            return view;
        }
    }
}
