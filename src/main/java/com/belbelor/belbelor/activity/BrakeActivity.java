/*
 * Shows a two-level brake reset guide read from the local SQLite file "brake.bin", table
 * brakeGuide. With type 1 it lists the distinct makes, and tapping one opens another BrakeActivity
 * with type 2 for that make. With type 2 it lists that make's brake types, and tapping one loads
 * its procedure text and opens TextActivity. Stored brake types and procedures are decoded with
 * Apa helpers before display, and a tapped type is re-encoded to find its row.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.OilResetAdapter;
import com.belbelor.belbelor.utils.Apa;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BrakeActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private GridView mGv;
    private OilResetAdapter mAdapter;

    private String mMake;
    private int mType;
    private List<String> mData;

    /**
     * Entry point. Type 1 ignores make; type 2 needs the make that filters the query and is shown
     * as the title.
     */
    public static void actStart(Context context, String make, int type) {
        Intent intent = new Intent(context, BrakeActivity.class);
        intent.putExtra("make", make);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_show_list_activity);
        mTitleBar.leftImage.setOnClickListener(this);
        mTitleBar.rightImage.setOnClickListener(this);

        mGv = (GridView) findViewById(R.id.gv_show_list_activity);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no type extra the screen falls back to the make list.
        mType = intent.getIntExtra("type", 1);
        mMake = intent.getStringExtra("make");
        mData = new ArrayList<>();
        if (mType == 1) {
            mTitleBar.titleText.setText(R.string.brake_reset);
            SQLiteDatabase database = openOrCreateDatabase("brake.bin", Context.MODE_PRIVATE, null);
            // The first argument true asks for DISTINCT, so each make appears once even if it has
            // many rows.
            Cursor cursor = database.query(true, "brakeGuide", new String[]{"make"}, null,
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                String make = cursor.getString(0);
                mData.add(make);
            }
            cursor.close();
            database.close();
        } else if (mType == 2) {
            mTitleBar.titleText.setText(mMake);
            SQLiteDatabase database = openOrCreateDatabase("brake.bin", Context.MODE_PRIVATE, null);
            Cursor cursor = database.query(true, "brakeGuide", new String[]{"brakeType"},
                    "make = ?", new String[]{mMake}, null, null, null, null);
            while (cursor.moveToNext()) {
                String brakeType = cursor.getString(0);
                // Each stored value goes through escapeSymbols and then decodeBase64 before it is
                // shown, so mData holds display text.
                brakeType = Apa.decodeBase64(Apa.escapeSymbols(brakeType));
                mData.add(brakeType);
            }
            cursor.close();
            database.close();
        }
        mAdapter = new OilResetAdapter(mContext, mData);
        mGv.setAdapter(mAdapter);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The database is opened and closed on each tap; nothing stays open between
                // clicks.
                if (mType == 2) {
                    SQLiteDatabase database = openOrCreateDatabase("brake.bin", Context.MODE_PRIVATE, null);
                    String type = mData.get(position);
                    // The displayed text goes through encodeBase64 and then unescapeSymbols, the
                    // opposite order to decoding, to rebuild the stored form the WHERE clause
                    // compares against.
                    type = Apa.unescapeSymbols(Apa.encodeBase64(type));
                    Cursor cursor = database.query(true, "brakeGuide", new String[]{"procedure"},
                            "make = ? AND brakeType = ?", new String[]{mMake, type}, null, null, null, null);
                    // Only the first matching row's procedure is used.
                    cursor.moveToFirst();
                    String content = cursor.getString(0);
                    content = Apa.decodeBase64(Apa.escapeSymbols(content));
                    cursor.close();
                    database.close();
                    TextActivity.actStart(mContext, mData.get(position), content, TextActivity.TYPE_BRAKE_RESET);
                } else if (mType == 1) {
                    String make = mData.get(position);
                    // Opens the same activity again in type 2 for the chosen make; this screen
                    // stays on the back stack underneath.
                    BrakeActivity.actStart(mContext, make, 2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
        }
    }
}
