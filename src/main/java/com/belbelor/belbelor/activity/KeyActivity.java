/*
 * Walks a key-programming guide stored in the keyGuide table of key.bin as a three-level menu.
 * When mType is 1 it lists makes, 2 lists the models of one make, and 3 lists the years of one
 * make and model. Each tap starts a new KeyActivity one level deeper with the chosen value, so the
 * back button returns up the levels. At level 3, a tap reads the matching procedure text, passes
 * it through the two Apa helpers and shows it in TextActivity.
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

public class KeyActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private OilResetAdapter mAdapter;
    private List<String> mData;
    private GridView mGv;
    private String mMake;
    private String mModel;
    private int mType;

    /**
     * Entry point for every level. make and model carry the choices made so far, and type picks
     * the level.
     */
    public static void actStart(Context context, String make, String model, int type) {
        Intent intent = new Intent(context, KeyActivity.class);
        intent.putExtra("make", make);
        intent.putExtra("model", model);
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
        mTitleBar = findViewById(R.id.title_show_list_activity);
        mTitleBar.leftImage.setOnClickListener(this);
        mTitleBar.rightImage.setOnClickListener(this);
        mGv = findViewById(R.id.gv_show_list_activity);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing type extra defaults to 1, the top list of makes.
        mType = intent.getIntExtra("type", 1);
        mMake = intent.getStringExtra("make");
        mModel = intent.getStringExtra("model");


        mData = new ArrayList<>();
        switch (mType) {
            case 1:
                mTitleBar.titleText.setText(R.string.key_programming);
                SQLiteDatabase db = openOrCreateDatabase("key.bin", MODE_PRIVATE, null);
                // The first argument asks for distinct rows, so a make that appears on many rows
                // is listed once. The model and year queries below do the same.
                Cursor cursor =
                        db.query(true, "keyGuide", new String[]{"make"}, null, null, null
                                , null, null,
                                null);
                while (cursor.moveToNext()) {
                    String make = cursor.getString(0);
                    mData.add(make);
                }
                cursor.close();
                db.close();
                break;
            case 2:
                mTitleBar.titleText.setText(mMake);
                SQLiteDatabase db1 = openOrCreateDatabase("key.bin", MODE_PRIVATE, null);
                // Models are filtered by the make chosen at level 1, which is passed as a bound
                // selection argument rather than written into the SQL text.
                Cursor cursor1 =
                        db1.query(true, "keyGuide", new String[]{"model"},
                                "make = ?", new String[]{mMake}, null
                                , null, null,
                                null);
                while (cursor1.moveToNext()) {
                    String model = cursor1.getString(0);
                    mData.add(model);
                }
                cursor1.close();
                db1.close();
                break;
            case 3:
                mTitleBar.titleText.setText(mModel);
                SQLiteDatabase db2 = openOrCreateDatabase("key.bin", MODE_PRIVATE, null);
                Cursor cursor2 =
                        db2.query(true, "keyGuide", new String[]{"year"},
                                "make = ? AND model = ?", new String[]{mMake, mModel}, null
                                , null, null,
                                null);
                while (cursor2.moveToNext()) {
                    String year = cursor2.getString(0);
                    mData.add(year);
                }
                cursor2.close();
                db2.close();
                break;
        }

        // The GridView has no header, so the click index i is a direct index into mData.
        mAdapter = new OilResetAdapter(mContext, mData);
        mGv.setAdapter(mAdapter);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // At level 3 the tapped year completes the make, model and year key. The procedure
                // from the first matching row is decoded and opened with the year as its title.
                if (mType == 3) {
                    SQLiteDatabase db =
                            openOrCreateDatabase("key.bin", MODE_PRIVATE, null);
                    Cursor cursor =
                            db.query(true, "keyGuide", new String[]{"procedure"},
                                    "make = ? AND model = ? And year = ?",
                                    new String[]{mMake, mModel, mData.get(i)},
                                    null
                                    , null, null,
                                    null);
                    cursor.moveToFirst();
                    String procedure = cursor.getString(0);
                    // Apa.escapeSymbols runs before Apa.decodeBase64, and the output of the second
                    // call is the text TextActivity shows.
                    procedure = Apa.escapeSymbols(procedure);
                    procedure = Apa.decodeBase64(procedure);
                    cursor.close();
                    db.close();
                    TextActivity.actStart(mContext, mData.get(i), procedure, TextActivity.TYPE_KEY_PROGRAMMING);
                    return;
                }
                if (mType == 2) {
                    String modelName = mData.get(i);
                    KeyActivity.actStart(mContext, mMake, modelName, 3);
                    return;
                }
                if (mType == 1) {
                    String makeName = mData.get(i);
                    // Level 1 passes an empty model because level 2 filters by make alone.
                    KeyActivity.actStart(mContext, makeName, "", 2);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Only the left image has an action. Other clicks are ignored.
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
        }
    }
}
