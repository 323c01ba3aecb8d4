/*
 * Wraps one app-private SharedPreferences file behind static helpers. init seeds thirteen vehicle
 * protocol keys with "Unknown". put and get choose the typed accessor from the runtime type of the
 * value or of the default. remove, clear, contains and getAll act on the same file. Every method
 * reopens the file by name from the given Context, so the only state this class keeps is the apply
 * method cached in the nested compat class, which remove and clear write through.
 */
package com.belbelor.belbelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharePreference 工具类
 */
public class PreferencesUtil {

    /**
     * Name of the single preferences file that every method opens; values saved under another name
     * are not seen here.
     */
    private static final String FILE_NAME = "share_data";

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Each call overwrites all thirteen keys with "Unknown", even when a protocol was stored
        // earlier, so calling init after values are saved resets them.
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ford_abs_protocol", "Unknown");
        editor.putString("ford_srs_protocol", "Unknown");
        editor.putString("ford_pcm_protocol", "Unknown");
        editor.putString("ford_tcm_protocol", "Unknown");
        editor.putString("toyota_abs_protocol", "Unknown");
        editor.putString("toyota_srs_protocol", "Unknown");
        editor.putString("toyota_engine_protocol", "Unknown");
        editor.putString("toyota_engine_and_ect_protocol", "Unknown");
        editor.putString("toyota_tcm_protocol", "Unknown");
        editor.putString("chevrolet_abs_protocol", "Unknown");
        editor.putString("chevrolet_srs_protocol", "Unknown");
        editor.putString("chevrolet_pcm_protocol", "Unknown");
        editor.putString("chevrolet_tcm_protocol", "Unknown");
        // apply writes to disk in the background, while readers of the same preferences see the
        // new values at once.
        editor.apply();
    }

    /**
     * 保存在手机里面的文件
     */
    public static void put(Context context, String key, Object object) {
        // A null context or value is ignored silently, so nothing is stored and no exception
        // reaches the caller.
        if (context == null || object == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double, is stored as its toString text; for example 2.5 is
            // saved as "2.5" and can only be read back with a String default.
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * 获取SharedPreferences对象
     */
    public static SharedPreferences getSharePreferences(Context context) {

        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获得保存在手机里面的文件
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's runtime type selects the getter, so get(ctx, "k", 0) returns an Integer;
        // if the stored value has a different type, the platform getter throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // A null default, or one of an unsupported type such as Double, returns null without
            // reading the file.
            return null;
        }
    }

    /**
     * 删除指定key对应的value
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 删除所有data
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, including the protocol keys seeded by init.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 判断指定key对应的value是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and reused for every later call; it
         * is null if Editor has no public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // Calls apply through reflection when it was found; if the lookup failed or invoke
            // throws, control falls through to commit, which writes synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
