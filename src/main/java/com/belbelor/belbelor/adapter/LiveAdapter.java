/*
 * Renders live readings as a list whose rows take one of four layouts, chosen by each LiveBean's
 * type: 0 a gauge, 1 a line graph, 2 a scaled progress bar and 3 a colour swatch. The constructor
 * fills parallel lookup lists of eight entries each, and a bean's colour value indexes them all,
 * so one value styles a row's gauge image, graph colours, swatch colour and small dot together.
 * getView creates or reuses the row through a holder for its type, then binds the name, range,
 * latest value and styling from the bean. Every row takes its latest value from the last element
 * of its points list.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbelor.belbelor.Bean.LiveBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.view.ChartView;
import com.belbelor.belbelor.view.LineChartView;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends BaseAdapter {

    private Context mContext;

    private List<LiveBean> mData;

    private List<Integer> mDigitals;

    /**
     * Gauge background images, chosen by the bean's colour index and passed to the gauge view.
     */
    private List<Integer> mGauges;

    /**
     * Each entry is a pair with the same RGB and an alpha of 255 then 0, so a graph's shade runs
     * from the opaque line colour to fully transparent.
     */
    private List<int[]> mGraphColors;

    /**
     * Colour resource ids, resolved through ContextCompat when a colour row is bound.
     */
    private List<Integer> mColors;

    /**
     * Drawable ids for the small marker dot that every row type shows.
     */
    private List<Integer> mSmallDots;

    /**
     * Order matters: position i in mGauges, mSmallDots, mGraphColors and mColors all belong to
     * colour index i, so a new style must be appended to every list. A colour value outside 0 to 7
     * throws IndexOutOfBoundsException when the row is bound.
     */
    public LiveAdapter(Context context, List<LiveBean> data) {
        mContext = context;
        mData = data;
        mDigitals = new ArrayList<>();
        mGauges = new ArrayList<>();
        mGraphColors = new ArrayList<>();
        mColors = new ArrayList<>();
        mSmallDots = new ArrayList<>();

        mDigitals.add(R.mipmap.live_digital_1);
        mDigitals.add(R.mipmap.live_digital_2);
        mDigitals.add(R.mipmap.live_digital_3);
        mDigitals.add(R.mipmap.live_digital_4);
        mDigitals.add(R.mipmap.live_digital_5);
        mDigitals.add(R.mipmap.live_digital_6);
        mDigitals.add(R.mipmap.live_digital_7);
        mDigitals.add(R.mipmap.live_digital_8);

        mGauges.add(R.mipmap.live_dashboard);
        mGauges.add(R.mipmap.live_dashboard_2);
        mGauges.add(R.mipmap.live_dashboard_3);
        mGauges.add(R.mipmap.live_dashboard_4);
        mGauges.add(R.mipmap.live_dashboard_5);
        mGauges.add(R.mipmap.live_dashboard_6);
        mGauges.add(R.mipmap.live_dashboard_7);
        mGauges.add(R.mipmap.live_dashboard_8);

        mSmallDots.add(R.drawable.small_dots);
        mSmallDots.add(R.drawable.small_dots2);
        mSmallDots.add(R.drawable.small_dots3);
        mSmallDots.add(R.drawable.small_dots4);
        mSmallDots.add(R.drawable.small_dots5);
        mSmallDots.add(R.drawable.small_dots6);
        mSmallDots.add(R.drawable.small_dots7);
        mSmallDots.add(R.drawable.small_dots8);

        mGraphColors.add(new int[]{Color.argb(255, 84, 96, 254), Color.argb(0, 84, 96, 254)});
        mGraphColors.add(new int[]{Color.argb(255, 255, 137, 35), Color.argb(0, 255, 137, 35)});
        mGraphColors.add(new int[]{Color.argb(255, 85, 221, 167), Color.argb(0, 85, 221, 167)});
        mGraphColors.add(new int[]{Color.argb(255, 185, 0, 238), Color.argb(0, 185, 0, 238)});
        mGraphColors.add(new int[]{Color.argb(255, 255, 204, 0), Color.argb(0, 255, 204, 0)});
        mGraphColors.add(new int[]{Color.argb(255, 0, 216, 255), Color.argb(0, 0, 216, 255)});
        mGraphColors.add(new int[]{Color.argb(255, 168, 255, 0), Color.argb(0, 168, 255, 0)});
        mGraphColors.add(new int[]{Color.argb(255, 255, 0, 0), Color.argb(0, 255, 0, 0)});

        mColors.add(R.color.live_color1);
        mColors.add(R.color.live_color2);
        mColors.add(R.color.live_color3);
        mColors.add(R.color.live_color4);
        mColors.add(R.color.live_color5);
        mColors.add(R.color.live_color6);
        mColors.add(R.color.live_color7);
        mColors.add(R.color.live_color8);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ListView passes back only convertViews that were created for the same type, which is what
     * lets getView cast the stored tag by type.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above every type value the beans carry, and getView builds rows only for types
        // 0 through 3.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        GaugeViewHolder gaugeViewHolder = null;
        GraphViewHolder graphViewHolder = null;
        DigitalViewHolder digitalViewHolder = null;
        ColorViewHolder colorViewHolder = null;
        // For a new row, inflate the layout for this type and cache its child views in a holder
        // set as the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            if (viewType == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_gauge, parent, false);
                gaugeViewHolder = new GaugeViewHolder();
                gaugeViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                gaugeViewHolder.tvMinAndMax = (TextView) convertView.findViewById(R.id.tv_min_and_max);
                gaugeViewHolder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
                gaugeViewHolder.cv = (ChartView) convertView.findViewById(R.id.cv);
                gaugeViewHolder.vSmallDot = convertView.findViewById(R.id.v_small_dot);
                convertView.setTag(gaugeViewHolder);
            } else if (viewType == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_graph, parent, false);
                graphViewHolder = new GraphViewHolder();
                graphViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                graphViewHolder.tvMinAndMax = (TextView) convertView.findViewById(R.id.tv_min_and_max);
                graphViewHolder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
                graphViewHolder.lcv = (LineChartView) convertView.findViewById(R.id.lcv);
                graphViewHolder.vSmallDot = convertView.findViewById(R.id.v_small_dot);
                convertView.setTag(graphViewHolder);
            } else if (viewType == 2) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_digital, parent, false);
                digitalViewHolder = new DigitalViewHolder();
                digitalViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                digitalViewHolder.tvMinAndMax = (TextView) convertView.findViewById(R.id.tv_min_and_max);
                digitalViewHolder.pbProgress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
                digitalViewHolder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
                digitalViewHolder.vSmallDot = convertView.findViewById(R.id.v_small_dot);
                convertView.setTag(digitalViewHolder);
            } else if (viewType == 3) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_color, parent, false);
                colorViewHolder = new ColorViewHolder();
                colorViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                colorViewHolder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
                colorViewHolder.viewColor = convertView.findViewById(R.id.view_color);
                colorViewHolder.vSmallDot = convertView.findViewById(R.id.v_small_dot);
                convertView.setTag(colorViewHolder);
            }
        } else {
            // For a recycled row, the tag holds the holder made when the row was inflated for this
            // same type.
            if (viewType == 0) {
                gaugeViewHolder = (GaugeViewHolder) convertView.getTag();
            } else if (viewType == 1) {
                graphViewHolder = (GraphViewHolder) convertView.getTag();
            } else if (viewType == 2) {
                digitalViewHolder = (DigitalViewHolder) convertView.getTag();
            } else if (viewType == 3) {
                colorViewHolder = (ColorViewHolder) convertView.getTag();
            }
        }

        LiveBean bean = mData.get(position);
        if (viewType == 0) {
            gaugeViewHolder.tvName.setText(bean.getName());
            gaugeViewHolder.tvMinAndMax.setText(bean.getMin() + " - " + bean.getMax() + " " + bean.getUnit());
            // When points is null, the value text and gauge range are left as they are, keeping
            // whatever this recycled row last showed. When points is not null it must be
            // non-empty, because the last index is read.
            List<String> points = bean.getPoints();
            if (points != null) {
                String value = points.get(points.size() - 1);
                // The range is parsed as a double and truncated to int, so min "0" and max "7.9"
                // give a gauge from 0 to 7.
                gaugeViewHolder.cv.setMinAndMax((int) (Double.parseDouble(bean.getMin())), (int) (Double.parseDouble(bean.getMax())));
                // For "NODATA", the gauge is set to its minimum and the value text is cleared.
                if (!"NODATA".equals(value)) {
                    // A non-numeric reading is caught and logged here. On failure the gauge is set
                    // to its minimum and the value text is cleared.
                    try {
                        gaugeViewHolder.cv.setVelocity(Float.parseFloat(points.get(points.size() - 1)));
                        gaugeViewHolder.tvValue.setText(points.get(points.size() - 1) + " " + bean.getUnit());
                    } catch (Exception e) {
                        e.printStackTrace();
                        gaugeViewHolder.cv.setVelocity((int) (Double.parseDouble(bean.getMin())));
                        gaugeViewHolder.tvValue.setText("");
                    }
                } else {
                    gaugeViewHolder.cv.setVelocity((int) (Double.parseDouble(bean.getMin())));
                    gaugeViewHolder.tvValue.setText("");
                }
            }
            // Unit and gauge image are set on every bind, whatever the points hold.
            gaugeViewHolder.cv.setUnit(bean.getUnit());
            gaugeViewHolder.cv.setBitmapRes(mGauges.get(bean.getColor()));
            gaugeViewHolder.vSmallDot.setBackgroundResource(mSmallDots.get(bean.getColor()));
        } else if (viewType == 1) {
            graphViewHolder.tvName.setText(bean.getName());
            graphViewHolder.tvMinAndMax.setText(bean.getMin() + " - " + bean.getMax() + " " + bean.getUnit());
            List<String> points = bean.getPoints();
            if (points != null) {
                // Unlike the gauge, the graph shows the raw last point even when it reads
                // "NODATA".
                graphViewHolder.tvValue.setText(points.get(points.size() - 1) + " " + bean.getUnit());
            }
            // The whole list is handed to the chart, including a null one.
            graphViewHolder.lcv.setItems(points);
            // Max and min are parsed here without a catch, so a non-numeric bound throws
            // NumberFormatException out of getView.
            graphViewHolder.lcv.setMax(Float.parseFloat(bean.getMax()));
            graphViewHolder.lcv.setMin(Float.parseFloat(bean.getMin()));
            // Element 0 is the opaque colour and is used for the line; the full pair goes to the
            // shade.
            graphViewHolder.lcv.setLineColor(mGraphColors.get(bean.getColor())[0]);
            graphViewHolder.lcv.setShadeColors(mGraphColors.get(bean.getColor()));
            graphViewHolder.vSmallDot.setBackgroundResource(mSmallDots.get(bean.getColor()));
        } else if (viewType == 2) {
            digitalViewHolder.tvName.setText(bean.getName());
            digitalViewHolder.tvMinAndMax.setText(bean.getMin() + " - " + bean.getMax() + " " + bean.getUnit());
            digitalViewHolder.pbProgress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
            List<String> points = bean.getPoints();
            if (points != null) {
                String value = points.get(points.size() - 1);
                // The bar holds ints, so bounds and reading are multiplied by 100 and rounded to
                // keep two decimals. For example, min "0", max "5.5" and reading "3.27" give a bar
                // from 0 to 550 with progress 327.
                if (!"NODATA".equals(value)) {
                    // A reading that is neither "NODATA" nor a number throws NumberFormatException
                    // here, since only the gauge row catches a failed parse.
                    float val = Float.parseFloat(value);
                    digitalViewHolder.tvValue.setText(points.get(points.size() - 1) + bean.getUnit());
                    float max = Float.parseFloat(bean.getMax()) * 100;
                    float min = Float.parseFloat(bean.getMin()) * 100;
                    digitalViewHolder.pbProgress.setMax(Math.round(max));
                    digitalViewHolder.pbProgress.setMin(Math.round(min));
                    digitalViewHolder.pbProgress.setProgress(Math.round(100 * val));
                } else {
                    digitalViewHolder.tvValue.setText("");
                    // A "NODATA" reading drops the bar to its current minimum, which is the range
                    // left from the last numeric bind of this view.
                    digitalViewHolder.pbProgress.setProgress(digitalViewHolder.pbProgress.getMin());
                }
            }
            digitalViewHolder.vSmallDot.setBackgroundResource(mSmallDots.get(bean.getColor()));
        } else if (viewType == 3) {
            colorViewHolder.tvName.setText(bean.getName());
            // The swatch colour comes from the bean's colour index, not from the reading.
            colorViewHolder.viewColor.setBackgroundColor(ContextCompat.getColor(mContext, mColors.get(bean.getColor())));
            List<String> points = bean.getPoints();
            if (points != null) {
                // Colour rows show the last point verbatim, without a unit.
                colorViewHolder.tvValue.setText(points.get(points.size() - 1));
            }
            colorViewHolder.vSmallDot.setBackgroundResource(mSmallDots.get(bean.getColor()));
        }
        return convertView;
    }

    /**
     * Holder for gauge rows, stored as the row's tag.
     */
    static class GaugeViewHolder {
        TextView tvName;
        TextView tvMinAndMax;
        TextView tvValue;
        ChartView cv;
        View vSmallDot;
    }

    /**
     * Holder for graph rows, stored as the row's tag.
     */
    static class GraphViewHolder {
        TextView tvName;
        TextView tvMinAndMax;
        TextView tvValue;
        LineChartView lcv;
        View vSmallDot;
    }

    /**
     * Holder for progress-bar rows, stored as the row's tag.
     */
    static class DigitalViewHolder {
        TextView tvName;
        TextView tvMinAndMax;
        ProgressBar pbProgress;
        TextView tvValue;
        View vSmallDot;
    }

    /**
     * Holder for colour-swatch rows, stored as the row's tag.
     */
    static class ColorViewHolder {
        TextView tvName;
        TextView tvValue;
        View viewColor;
        View vSmallDot;
    }
}
