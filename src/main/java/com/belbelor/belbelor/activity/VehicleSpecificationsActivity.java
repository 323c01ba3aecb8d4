/*
 * Shows the vehicle specification list passed in by a caller. actStart turns the list into a Gson
 * JSON string extra, and onCreate rebuilds it with the same element type before handing it to the
 * list adapter, alongside the VIN shown at the top.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.VehicleSpecificationsAdatper;
import com.belbelor.belbelor.net.response.VinInfoResponse;
import com.belbelor.belbelor.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The specifications (label and value) that the VIN lookup gave for a vehicle.
 */
public class VehicleSpecificationsActivity extends BaseActivity implements View.OnClickListener {

    public static void actStart(Context context, List<VinInfoResponse.VininfoBean> data, String vin) {
        Intent intent = new Intent(context, VehicleSpecificationsActivity.class);
        // The list travels as a JSON string and is decoded again in onCreate.
        intent.putExtra("info", new Gson().toJson(data));
        intent.putExtra("vin", vin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_specifications);
        TitleBar titleBar = findViewById(R.id.title_vehicle_specifications_activity);
        titleBar.leftImage.setOnClickListener(this);
        TextView tvVin = findViewById(R.id.tv_vin_vehicle_specifications_activity);
        tvVin.setText(getIntent().getStringExtra("vin"));
        // The TypeToken keeps the generic element type, because List.class alone would lose it.
        List<VinInfoResponse.VininfoBean> data = new Gson().fromJson(getIntent().getStringExtra("info"),
                new TypeToken<List<VinInfoResponse.VininfoBean>>() {
                }.getType());
        // Gson returns null for a missing or empty extra. The fallback to an empty list shows an
        // empty screen instead of failing in the adapter.
        if (data == null) {
            data = new ArrayList<>();
        }
        ListView lv = findViewById(R.id.lv_vehicle_specifications_activity);
        lv.setAdapter(new VehicleSpecificationsAdatper(this, data));
    }

    @Override
    public void onClick(View v) {
        // The title bar's back icon closes the screen with no result.
        if (v.getId() == R.id.leftImage) {
            finish();
        }
    }
}
