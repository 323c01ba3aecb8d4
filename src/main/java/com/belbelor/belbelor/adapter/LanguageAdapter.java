/*
 * Binds a list of LanguageBean entries to rows that each show a name beside a radio-style icon.
 * The icon is checked for the entry whose language code equals the one stored under the "language"
 * preference.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.LanguageBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.PreferencesUtil;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {

    private List<LanguageBean> mData;

    private Context mContext;

    /**
     * Read once at construction, so a later change to the stored preference shows only in a newly
     * built adapter.
     */
    private String mLanguage;

    public LanguageAdapter(Context context, List<LanguageBean> data) {
        mData = data;
        mContext = context;
        mLanguage = (String) PreferencesUtil.get(context, "language", "");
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView, so no icon state can
        // carry over from another position.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_language, parent, false);
        TextView tvLanguage = (TextView) inflate.findViewById(R.id.tv_language);
        ImageView ivLanguage = (ImageView) inflate.findViewById(R.id.iv_language);
        String language = mData.get(position).getLanguage();
        tvLanguage.setText(mData.get(position).getName());
        // Compared with equals, so the stored code and the bean's code must match exactly,
        // including case.
        if (mLanguage.equals(language)) {
            ivLanguage.setImageResource(R.mipmap.rb_checked);
        } else {
            ivLanguage.setImageResource(R.mipmap.rb_unchecked);
        }
        return inflate;
    }
}
