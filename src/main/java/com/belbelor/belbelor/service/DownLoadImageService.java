/*
 * Fetches an image over HTTP, decodes it into a Bitmap and writes it as a JPEG into the app's
 * private files directory, then reports the saved path or a failure through a callback. run chains
 * getNetWorkBitmap and saveImageToGallery; the save records its target in currentFile, which run
 * then checks for existence. The callback fires on whatever thread executes run, so a caller using
 * it to update views must switch threads itself.
 */
package com.belbelor.belbelor.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belbelor.belbelor.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 *http 下载图片
 */
public class DownLoadImageService implements Runnable {
    private String url;
    private ImageDownLoadCallBack callBack;
    private Context context;
    public DownLoadImageService(Context context,String url, ImageDownLoadCallBack callBack) {
        this.url=url;
        this.callBack=callBack;
        this.context=context;
    }

    @Override
    public void run() {
        // Null here covers a malformed URL, any I/O failure, and data that BitmapFactory cannot
        // decode.
        Bitmap bitmap = getNetWorkBitmap(url);
        if (bitmap != null) {
            saveImageToGallery(context, bitmap);
            // currentFile is assigned before the write is attempted, so the file's existence is
            // the only success test used here.
            if(currentFile.exists()){
                callBack.onDownLoadSuccess(currentFile.getAbsolutePath());
            }else{
                callBack.onDownLoadFailed();
            }
        }else{
            callBack.onDownLoadFailed();
        }

    }

    /**
     * Set by saveImageToGallery and read by run; it stays null until the first save.
     */
    private File currentFile;

    /**
     * Each run calls exactly one of these two methods.
     */
    public interface ImageDownLoadCallBack {
        public void onDownLoadSuccess(String filePath);

        public void onDownLoadFailed();
    }

    /**
     * 根据url获得网络图片
     */
    public Bitmap getNetWorkBitmap(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        HttpURLConnection urlConn = null;
        InputStream is = null;
        try {
            imgUrl = new URL(url);
            // 使用HttpURLConnection打开连接
            urlConn = (HttpURLConnection) imgUrl
                    .openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            // 将得到的数据转化为InputStream
            is = urlConn.getInputStream();
            // 将InputStream转换为Bitmap
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            System.out.println("[getNetWorkBitmap->]MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("[getNetWorkBitmap->]IOException");
            e.printStackTrace();
        } finally {
            // Runs on both the success and the exception paths, so the stream and connection are
            // released either way.
            FileUtils.close(is);
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 保存文件到app目录
     */
    public void saveImageToGallery(Context context, Bitmap bitmap) {
        File appDir = context.getFilesDir();
        // Names come from the current millisecond time, so two saves in the same millisecond
        // target the same file and the later one overwrites it.
        String fileName = System.currentTimeMillis() + ".jpg";
        currentFile = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
            // 通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
