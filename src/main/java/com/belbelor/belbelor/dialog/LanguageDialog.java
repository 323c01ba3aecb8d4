/*
 * Lists the supported interface languages. A tap saves the chosen code under the "language"
 * preference, applies it to the application, closes the dialog and restarts the app half a second
 * later. The voice dialog reads that same preference key to pick its recognition language. The
 * restart relaunches the package's launch activity and then kills the current process, so the app
 * starts fresh with the new language.
 */
package com.belbelor.belbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belbelor.belbelor.Bean.LanguageBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.LanguageAdapter;
import com.belbelor.belbelor.utils.LanguageHelper;
import com.belbelor.belbelor.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageDialog extends Dialog {

    private Context mContext;
    private ListView mLv;
    private List<LanguageBean> mData;
    private LanguageAdapter mAdapter;

    public LanguageDialog(Context context) {
        super(context, R.style.customDialog);
        setCanceledOnTouchOutside(true);
        mContext = context;

        setContentView(R.layout.dialog_language);

        mLv = (ListView) findViewById(R.id.lv_language_dialog);
        // Each entry pairs a localized display name with the code that is saved and applied. List
        // order is display order, and the click handler finds the entry by position.
        mData = new ArrayList<>();
        mData.add(new LanguageBean(mContext.getString(R.string.language_english), "en"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_chinese), "zh-rCN"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_chinese_traditional), "zh-rTW"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_japanese), "ja"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_german), "de"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_french), "fr"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_italian), "it"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_russian), "ru"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_portuguese), "pt"));
        mData.add(new LanguageBean(mContext.getString(R.string.language_spanish), "es"));

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String language = mData.get(position).getLanguage();
                PreferencesUtil.put(mContext, "language", language);
                // Applied to FlApplication.sInstance rather than to this dialog's context.
                LanguageHelper.setLanguage(FlApplication.sInstance, language);
                dismiss();
                // The restart is posted 500 ms later instead of running here, so the dismissal is
                // handled before the process ends.
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        });

        mAdapter = new LanguageAdapter(mContext, mData);
        mLv.setAdapter(mAdapter);
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that constructs the
     * dialog. Any message it receives restarts the app.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            restartApplication();
        }
    };

    private void restartApplication() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage
                (mContext.getPackageName());
        // Relaunches the package's launch activity before killing this process.
        // getLaunchIntentForPackage is expected to return an intent, which holds when the app has
        // a launcher activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
