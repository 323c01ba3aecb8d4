/*
 * Lets the user drill down through a local oil-reset table in three levels (year, then make, then
 * model) and then shows the procedure text for the chosen model. Each level is a new instance of
 * this same activity, started through actStart with a level type of 1, 2 or 3, plus the year and
 * make chosen so far. initData reads those extras and runs a distinct query on the Procedure table
 * of the "oilreset.bin" database. The grid's click handler then starts the next level. At the
 * model level it instead reads the text column and opens TextActivity.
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
import com.belbelor.belbelor.utils.EUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class OilResetActivity extends BaseActivity implements View.OnClickListener {
    private GridView mGv;
    private TitleBar mTitleBar;
    private int mType;

    private List<String> mData;
    private OilResetAdapter mAdapter;
    private String mYear;
    private String mMake;

    /**
     * Packs year, make and level type under the keys "year", "make" and "type", which initData
     * reads back, so the key names on both sides must match.
     */
    public static void actStart(Context context, String year, String make, int type) {
        Intent intent = new Intent(context, OilResetActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("make", make);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);
        initView();
        // initData runs after initView because it writes to mTitleBar and mGv, which are only set
        // once initView has found them.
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
        // A missing "type" extra falls back to 1, so a launch without extras starts at the year
        // list.
        mType = intent.getIntExtra("type", 1);
        mYear = intent.getStringExtra("year");
        mMake = intent.getStringExtra("make");
        mData = new ArrayList<>();
        switch (mType) {
            case 1://read year
                mTitleBar.titleText.setText(R.string.oil_reset);
                SQLiteDatabase database = openOrCreateDatabase("oilreset.bin", Context.MODE_PRIVATE, null);
                // The distinct flag (true) returns each year once even when many rows share it;
                // for example, rows (2010, A, x) and (2010, B, y) yield a single "2010".
                Cursor cursor = database.query(true, "Procedure", new String[]{"year"},
                        null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    mData.add(cursor.getString(0));
                }
                cursor.close();
                database.close();
                break;
            case 2://read make
                mTitleBar.titleText.setText(mYear);
                database = openOrCreateDatabase("oilreset.bin", Context.MODE_PRIVATE, null);
                // The year is bound to the "?" placeholder instead of being spliced into the SQL
                // text, so its characters cannot change the query.
                cursor = database.query(true, "Procedure", new String[]{"make"},
                        "year = ?", new String[]{mYear}, null, null, null, null);
                while (cursor.moveToNext()) {
                    mData.add(cursor.getString(0));
                }
                cursor.close();
                database.close();
                break;
            case 3://read model
                mTitleBar.titleText.setText(mMake);
                database = openOrCreateDatabase("oilreset.bin", Context.MODE_PRIVATE, null);
                String selection = "year = ? AND make = ?";
                cursor = database.query(true, "Procedure", new String[]{"model"},
                        selection, new String[]{mYear, mMake}, null, null, null, null);
                while (cursor.moveToNext()) {
                    mData.add(cursor.getString(0));
                }
                cursor.close();
                database.close();
                break;
        }
        // The adapter receives the list filled above; a type outside 1 to 3 matches no case and
        // leaves the grid empty.
        mAdapter = new OilResetAdapter(mContext, mData);
        mGv.setAdapter(mAdapter);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At the model level, one more query narrows the rows by all three keys. Only the
                // first row's text column is used.
                if (mType == 3) {//mData=model
                    SQLiteDatabase database = openOrCreateDatabase("oilreset.bin",
                            Context.MODE_PRIVATE, null);
                    String model = mData.get(position);
                    String Selection = "year = ? AND make = ? AND model = ?";

                    String[] columns = new String[]{"text"};
                    Cursor cursor = database.query(true, "Procedure", columns, Selection,
                            new String[]{mYear, mMake, model}, null, null, null, null);

                    cursor.moveToFirst();

                    String text = cursor.getString(0);

                    cursor.close();
                    database.close();

                    // The raw text column passes through EUtil.toDisplayText before it reaches
                    // TextActivity.
                    text = EUtil.toDisplayText(text);

                    TextActivity.actStart(mContext, model, text, TextActivity.TYPE_OIL_RESET);
                } else if (mType == 2) {//mData=make
                    String make = mData.get(position);
                    // Starts the model level, carrying the year this instance was given and the
                    // make that was tapped.
                    OilResetActivity.actStart(mContext, mYear, make, 3);
                } else {//mData=year
                    String year = mData.get(position);
                    // The make is passed as an empty string because the make level filters by year
                    // alone.
                    OilResetActivity.actStart(mContext, year, "", 2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left image finishes the activity; the right image's clicks fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            default:
                break;
        }
    }
}
