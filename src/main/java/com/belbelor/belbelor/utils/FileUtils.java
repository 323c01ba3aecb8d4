package com.belbelor.belbelor.utils;

import android.content.Context;

import com.belbelor.belbelor.FlApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled SQLite files from res/raw to the app's database folder, and closes streams.
 */
public class FileUtils {

    public interface Callback {
        /**
         * Called on a worker thread once the copy has ended.
         */
        void onResult(boolean success);
    }

    /**
     * Copies raw resource rawRes to getDatabasePath(dbName) on a worker thread, so that
     * openOrCreateDatabase(dbName) opens it; the callback tells whether the copy succeeded.
     */
    public static void initDatabase(final String dbName, final int rawRes, final Callback callback) {
        final Context context = FlApplication.sInstance;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    File db = context.getDatabasePath(dbName);
                    db.getParentFile().mkdirs();
                    File tmp = new File(db.getPath() + ".tmp");
                    try (InputStream in = context.getResources().openRawResource(rawRes);
                         OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    success = tmp.renameTo(db);
                } catch (Exception e) {
                    LogUtil.e("initDatabase " + dbName + ": " + e);
                    success = false;
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        }).start();
    }

    /**
     * Closes the stream if there is one; a failed close is only logged.
     */
    public static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
