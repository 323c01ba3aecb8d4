/*
 * Caches a Context and its Resources in static fields, so strings, colors, resource ids and the
 * data directory can be read without passing a Context; init must run before any other method,
 * because each one reads those fields.
 */
package com.belbelor.belbelor.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

/**
 * 资源工具类
 */
public class ResUtil {
    private static Context sContext;
    private static Resources sResources;

    public static void init(Context context) {
        sContext = context;
        sResources = context.getResources();
    }

    public static String getString(int id) {
        return sResources.getString(id);
    }

    public static String getString(int resId, Object... formatArgs) {
        return sResources.getString(resId, formatArgs);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(sContext, id);
    }

    public static Resources getResources() {
        return sResources;
    }

    /**
     * Reads a static int field named resName from entityClass by reflection; for a static field
     * the object passed to getInt is ignored, and any failure, such as a missing field name,
     * prints the trace and returns -1.
     */
    public static int getResId(String resName, Class<?> entityClass) {
        try {
            Field field = entityClass.getDeclaredField(resName);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @return 获取应用数据目录路径（files 目录的上一级）
     */
    public static String getFilePath() {
        // getFilesDir is the files folder inside the app data directory, so getParent yields that
        // data directory itself.
        return sContext.getFilesDir().getParent();
    }
}
