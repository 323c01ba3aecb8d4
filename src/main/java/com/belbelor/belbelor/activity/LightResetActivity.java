/*
 * Browses a tree of light-reset entries held in the LIGHT_RESET table of tpmsreset.bin, one level
 * per screen. Each instance lists the rows whose parentid equals the id it was started with.
 * Tapping an entry that has children opens another instance for that entry, while tapping a leaf
 * of type 1 looks up its text in LIGHT_TEXT and shows it in TextActivity. Entry names and texts
 * pass through DesUtil.decrypt before they are used as titles or content.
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
import com.belbelor.belbelor.adapter.LightResetAdapter;
import com.belbelor.belbelor.model.LightReset;
import com.belbelor.belbelor.utils.des.DesUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class LightResetActivity extends BaseActivity implements View.OnClickListener {

    private List<LightReset> mData;
    private TitleBar mTitleBar;
    private GridView mGv;
    private LightResetAdapter mAdapter;

    /**
     * id is the parent whose children this screen lists, and title goes into the title bar.
     */
    public static void actStart(Context context, long id, String title) {
        Intent intent = new Intent(context, LightResetActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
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
        // Without an id extra, the screen lists the children of parent 1.
        long parentId = getIntent().getLongExtra("id", 1);
        String title = getIntent().getStringExtra("title");
        mTitleBar.titleText.setText(title);
        mData = new ArrayList<>();
        SQLiteDatabase db = openOrCreateDatabase("tpmsreset.bin", MODE_PRIVATE, null);
        // Columns are requested in the order the LightReset constructor takes them: id,
        // light_text_id, type, name, parentid.
        Cursor cursor =
                db.query(true, "LIGHT_RESET", new String[]{"id","light_text_id","type",
                                "name","parentid"}, "parentid = ?",
                        new String[]{parentId + ""}, null, null, null, null);
        while (cursor.moveToNext()) {
            LightReset lightReset =
                    new LightReset(cursor.getLong(0),cursor.getLong(1),cursor.getInt(2),
                            cursor.getString(3),cursor.getLong(4));
            mData.add(lightReset);
        }
        cursor.close();
        db.close();
        mAdapter = new LightResetAdapter(mContext, mData);
        mGv.setAdapter(mAdapter);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                LightReset lightReset = mData.get(i);
                // If decryption fails, name stays null and is still passed as the title of
                // whatever screen opens next.
                String name = null;
                try {
                    name = DesUtil.decrypt(lightReset.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SQLiteDatabase db = openOrCreateDatabase("tpmsreset.bin", MODE_PRIVATE, null);
                Cursor cursor = db.query(true, "LIGHT_RESET", null,
                        "parentid = ?", new String[]{lightReset.getId() + ""}, null, null, null
                        , null);
                // Any row whose parentid is this entry's id means the entry has children, so a
                // deeper list opens instead of text.
                if (cursor.moveToNext()) {
                    LightResetActivity.actStart(mContext, lightReset.getId(), name);
                } else if (lightReset.getType() == 1) {
                    long id = lightReset.getLight_text_id();
                    SQLiteDatabase sqLiteDatabase =
                            openOrCreateDatabase("tpmsreset.bin", MODE_PRIVATE, null);
                    Cursor cursor1 = sqLiteDatabase.query(true, "LIGHT_TEXT", new String[]{
                            "content"}, "id = ?",
                            new String[]{id + ""}, null, null, null, null);
                    // When the text row exists, its content is decrypted. If decryption fails, the
                    // error is only logged and no screen opens.
                    if (cursor1.moveToNext()) {
                        try {
                            String content = DesUtil.decrypt(cursor1.getString(0));
                            TextActivity.actStart(mContext, name, content, TextActivity.TYPE_LIGHT_RESET);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A type 1 leaf without a LIGHT_TEXT row falls back to a fixed
                        // requirements line.
                        String content = "Requirements: a scan tool";
                        TextActivity.actStart(mContext, name, content, TextActivity.TYPE_LIGHT_RESET);
                    }
                    cursor1.close();
                    sqLiteDatabase.close();
                }
                // The child-check cursor and its database are closed after either branch.
                cursor.close();
                db.close();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
        }
    }
}
