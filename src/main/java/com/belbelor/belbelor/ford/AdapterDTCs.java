/*
 * Binds a list of DTCs entries to item_dec rows, colours each code by its status and opens a
 * repair report for a tapped row. getView reuses recycled rows through a ViewHolder kept in the
 * view tag. It fills code, status and definition, picks the colour by comparing the status with
 * localised strings, and attaches a new click listener on each bind. The report uses vehicle
 * details from the application-wide VIN record.
 */
package com.belbelor.belbelor.ford;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.RepairReportActivity;

import java.util.List;

public class AdapterDTCs extends ArrayAdapter<DTCs> {

    /**
     * The same list handed to super, kept so getView and the click handler can read entries
     * directly.
     */
    private List<DTCs> mData;
    private Activity context;

    public AdapterDTCs(Activity context, List<DTCs> mData)
    {
        // Resource 0 is never used because getView inflates item_dec itself.
        super(context, 0, mData);
        this.context = context;
        this.mData = mData;
    }

    static class ViewHolder{
        TextView tvCode;
        TextView tvStatus;
        TextView tvDefinition;
        LinearLayout llLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when nothing can be recycled; the tag keeps the holder so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_dec, parent, false);
            holder = new ViewHolder();
            holder.tvCode = (TextView)convertView.findViewById(R.id.tv_code);
            holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
            holder.tvDefinition = (TextView)convertView.findViewById(R.id.tv_definition);
            holder.llLayout = (LinearLayout)convertView.findViewById(R.id.ll_dec);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final DTCs tmp = mData.get(position);
        // The "No DTCs" placeholder row (compared ignoring case) clears the code, status and
        // definition text.
        if (!tmp.getDtcSAE().equalsIgnoreCase("No DTCs")) {
            holder.tvCode.setText(tmp.getDtcSAE());
            holder.tvStatus.setText(tmp.getDtcStatus());
            // A null definition shows the no_definition string. Each branch sets all three texts,
            // so a recycled row does not keep old text.
            if (tmp.getDtcDefinition()!=null) {
                holder.tvDefinition.setText(tmp.getDtcDefinition());
            }
            else {
                holder.tvDefinition.setText(R.string.no_definition);
            }
        } else {
            holder.tvCode.setText("");
            holder.tvStatus.setText("");
            holder.tvDefinition.setText("");
        }
        final String status = tmp.getDtcStatus();
        // A null or empty status hides the status view and leaves the text colours as they were.
        if (TextUtils.isEmpty(status)) {
            holder.tvStatus.setVisibility(View.GONE);
        } else {
            holder.tvStatus.setVisibility(View.VISIBLE);
            // The status must equal the localised pending, current or history string exactly; any
            // other text is shown in white.
            if (context.getString(R.string.pending).equals(status)) {
                holder.tvCode.setTextColor(ContextCompat.getColor(context, R.color.dy_yellow));
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.dy_yellow));
            } else if (context.getString(R.string.current).equals(status)) {
                holder.tvCode.setTextColor(ContextCompat.getColor(context, R.color.dy_green));
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.dy_green));
            } else if (context.getString(R.string.history).equals(status)) {
                holder.tvCode.setTextColor(ContextCompat.getColor(context, R.color.dy_blue));
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.dy_blue));
            } else {
                holder.tvCode.setTextColor(ContextCompat.getColor(context, R.color.dy_white));
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.dy_white));
            }
        }
        // Set again on every bind, so a recycled row opens the report for its current position;
        // the fault code is read from the list at tap time.
        holder.llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIN record is read at tap time, not when the row is bound.
                VinBean vinBean = FlApplication.sInstance.getVin();
                String vin = vinBean.getVin();
                String brand = vinBean.getMake();
                String model = vinBean.getModel();
                String year = vinBean.getYear();
                String faultCode = mData.get(position).getDtcSAE();
                RepairReportActivity.actStart(context,vin,model,brand,year,faultCode,0);
            }
        });
        return convertView;
    }
}
