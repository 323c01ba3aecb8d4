package com.belbelor.belbelor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Applies the language chosen in the app ("en", "zh-rCN", "zh-rTW", "ja", "de", "fr", "it", "ru",
 * "pt", "es"); an empty code keeps the system language.
 */
public class AppLanguageUtils {

    private static final List<String> SUPPORTED = Arrays.asList("en", "zh-rCN", "zh-rTW", "ja",
            "de", "fr", "it", "ru", "pt", "es");

    /**
     * The code itself when the app has it, else "" (system language).
     */
    public static String getSupportLanguage(String language) {
        return SUPPORTED.contains(language) ? language : "";
    }

    /**
     * Locale of a code such as "zh-rCN"; the system locale for "".
     */
    private static Locale getLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        String[] parts = language.split("-r");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * A context whose resources use the language; the context itself when none is chosen.
     */
    public static Context attachBaseContext(Context context, String language) {
        if (TextUtils.isEmpty(getSupportLanguage(language))) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(language));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Switches the resources of the context (and the default locale) to the language.
     */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, String language) {
        Locale locale = getLocale(getSupportLanguage(language));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
