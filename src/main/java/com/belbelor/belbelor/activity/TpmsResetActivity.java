/*
 * Browses a tree of TPMS reset entries stored in the local SQLite database "tpmsreset.bin". Each
 * screen lists, in a grid, the TPMS_RESET rows whose parentid is the id this screen was started
 * with. Tapping an entry that has children opens another instance of this screen for that entry.
 * Tapping a leaf looks up its linked TPMS_TEXT row, decrypts the content with DesUtil, and opens
 * it in TextActivity.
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
import com.belbelor.belbelor.adapter.TpmsResetAdapter;
import com.belbelor.belbelor.model.TpmsReset;
import com.belbelor.belbelor.utils.des.DesUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TpmsResetActivity extends BaseActivity implements View.OnClickListener {

    private GridView mGv;
    private TpmsResetAdapter mAdapter;
    private List<TpmsReset> mData;
    private TitleBar mTitleBar;

    /**
     * The parent id chooses which rows this screen lists, and the name becomes its title.
     */
    public static void actStart(Context context, long parentId, String name) {
        Intent intent = new Intent(context, TpmsResetActivity.class);
        intent.putExtra("id", parentId);
        intent.putExtra("title", name);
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
        // Without an id extra the screen lists the children of parent 1.
        long parentId = getIntent().getLongExtra("id", 1);
        String title = getIntent().getStringExtra("title");
        mTitleBar.titleText.setText(title);
        mData = new ArrayList<>();
        SQLiteDatabase database = openOrCreateDatabase("tpmsreset.bin", MODE_PRIVATE, null);
        // The columns are read back by index in the order requested: id, name, parentid, then
        // tpms_text_id.
        Cursor cursor = database.query(true, "TPMS_RESET", new String[]{"id", "name", "parentid","tpms_text_id"}, "parentid = ?", new String[]{parentId + ""}, null, null, null, null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String name = cursor.getString(1);
            long pId = cursor.getLong(2);
            long tpmsTextId = cursor.getLong(3);
            // Names are stored in the model as read from the database; the click handler decrypts
            // them for the next screen's title.
            TpmsReset tpmsReset = new TpmsReset(id, name, pId,tpmsTextId);
            mData.add(tpmsReset);
        }
        cursor.close();
        database.close();


        mAdapter = new TpmsResetAdapter(this.mContext, mData);
        mGv.setAdapter(mAdapter);

        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TpmsReset tpmsReset = mData.get(position);
                // If decryption throws, the title stays null and the next screen opens with no
                // title text.
                String title = null;
                try {
                    title = DesUtil.decrypt(tpmsReset.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The database is opened again for each tap and closed at the end of the handler.
                SQLiteDatabase database = openOrCreateDatabase("tpmsreset.bin", MODE_PRIVATE, null);
                Cursor query = database.query(true, "TPMS_RESET", null, "parentid = ?", new String[]{tpmsReset.getId() + ""}, null, null, null, null);
                // Any child row at all makes the tapped entry a branch, which opens a new grid for
                // its id instead of text.
                if (query.moveToNext()) {
                    TpmsResetActivity.actStart(mContext, tpmsReset.getId(), title);
                } else {
                    Long tpmsTextId = tpmsReset.getTpms_text_id();
                    // Only entries with a linked text id try the TPMS_TEXT lookup; otherwise the
                    // tap opens nothing.
                    if(tpmsTextId != null){
                        Cursor cursor  = database.query(true, "TPMS_TEXT", new String[]{"content"}, "id = ?", new String[]{tpmsTextId + ""}, null, null, null, null);
                        if (cursor.moveToNext()){
                            // If reading or decrypting the content throws, the exception is
                            // printed and no text screen opens.
                            try {
                                String content = cursor.getString(0);
                                content  = DesUtil.decrypt(content);
                                TextActivity.actStart(mContext,title,content,TextActivity.TYPE_TPMS_RESET);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        cursor.close();
                    }
                }
                // The child-check cursor and the database are closed after either branch has run.
                query.close();
                database.close();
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
