/*
 * Feeds a ListView from a list of ImBean entries. Each entry is either a section title (status -1)
 * or a test row that shows a name plus a status text and icon. getItemViewType picks the kind for
 * each position. getView then inflates or recycles the matching layout through a holder for that
 * kind, stored in the view tag, and binds the entry. The list is kept by reference, so changes to
 * it appear after the list is told to refresh.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.ImBean;
import com.belbelor.belbelor.R;

import java.util.List;

public class SmogAdapter extends BaseAdapter {


    private Context mContext;
    private List<ImBean> mData;

    public SmogAdapter(Context mContext, List<ImBean> data) {
        this.mContext = mContext;
        this.mData = data;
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

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_TITLE = 1;

    @Override
    public int getViewTypeCount() {
        // There are two kinds of rows, so ListView keeps a separate recycle pool for each and only
        // hands back a convertView of the same kind. The TYPE_ constants must stay within 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A status of -1 marks a section title row
        if (mData.get(position).getStatus() == -1)
            return TYPE_TITLE;
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The kind is computed once and used for both the holder lookup and the binding, so the
        // tag cast matches the kind of view ListView recycled for this position.
        int type = getItemViewType(position);
        ItemViewHolder holder = null;
        TitleViewHolder titleViewHolder = null;
        if (convertView == null) {
            if (type == TYPE_ITEM) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smogcheck, parent, false);
                holder.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
                // The holder goes into the tag so that later binds of this view skip findViewById.
                convertView.setTag(holder);
            } else {
                titleViewHolder = new TitleViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smogcheck_title, parent, false);
                titleViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(titleViewHolder);
            }
        } else {
            if (type == TYPE_ITEM) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                titleViewHolder = (TitleViewHolder) convertView.getTag();
            }
        }
        if (type == TYPE_ITEM) {
            ImBean data = mData.get(position);
            holder.tvName.setText(data.getName());
            // Status 0 shows the not-supported text and icon, 1 the completed ones, and 2 the
            // not-yet-completed ones. Any other status sets neither the state text nor the icon.
            switch (data.getStatus()) {
                case 0:
                    holder.tvState.setText(R.string.vehicle_not_supported_this_test);
                    holder.ivState.setImageResource(R.mipmap.smog_chek_no);
                    break;
                case 1:
                    holder.tvState.setText(R.string.this_is_completed);
                    holder.ivState.setImageResource(R.mipmap.smog_chek_ok);
                    break;
                case 2:
                    holder.tvState.setText(R.string.vehicle_has_not_yet_completed_this_test);
                    holder.ivState.setImageResource(R.mipmap.smog_chek_doubt);
                    break;
                default:
                    break;
            }
        } else {
            // A title row shows only the entry's name; its status serves only as the -1 marker.
            titleViewHolder.tvTitle.setText(mData.get(position).getName());
        }
        return convertView;
    }

    static class TitleViewHolder {
        TextView tvTitle;
    }

    static class ItemViewHolder {
        TextView tvName;
        TextView tvState;
        ImageView ivState;
    }
}
