package com.belbelor.belbelor.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app language as a code such as "en" or "zh-rCN".
 */
public class LanguageHelper {

    public static void setLanguage(Context context, String language) {
        AppLanguageUtils.changeAppLanguage(context, language);
    }

    /**
     * The saved language, or the current one in the same form when none was saved.
     */
    public static String getLanguage(Context context) {
        String language = (String) PreferencesUtil.get(context, "language", "");
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-r" + locale.getCountry();
    }
}
