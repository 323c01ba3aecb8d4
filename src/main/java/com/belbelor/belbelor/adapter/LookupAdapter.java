package com.belbelor.belbelor.adapter;

import android.content.Context;

import java.util.List;

/**
 * The trouble codes looked up before, one tile each, shown as the guide levels are.
 */
public class LookupAdapter extends OilResetAdapter {

    public LookupAdapter(Context context, List<String> data) {
        super(context, data);
    }
}
