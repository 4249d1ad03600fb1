/*
 * Chooses the SDK's interface locale and applies it to a Context's resources. A saved language
 * code in MarsSDK.mMarsData takes priority. When no code is saved, the device locale is mapped to
 * English or simplified Chinese and that choice is saved back, so later calls take the setting
 * path. updateLocale changes the configuration only when the target differs from the current
 * locale.
 */
package com.calvonia.mars.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calvonia.mars.MarsSDK;

import java.util.Locale;

import static android.content.ContentValues.TAG;

public class LanUtils {
    private static final String LOG_TAG="LOG_TAG";
    private static final String LOCALE_SP="LOCALE_SP";
    private static final String LOCALE_SP_KEY="LOCALE_SP_KEY";
    /**
     * 简体中文
     */
    public static final Locale LOCALE_SIMPLIFIED_CHINESE=Locale.SIMPLIFIED_CHINESE;
    /**
     * 英文
     */
    public static final Locale LOCALE_ENGLISH=Locale.ENGLISH;

    /**
     * 繁体中文
     */
    public static final Locale LOCALE_TRADITIONAL_CHINESE=Locale.TRADITIONAL_CHINESE;

    /**
     * 获取当前使用的语言
     */
    public static Locale getLocale(Context context){
        // The context argument is not used; the choice depends only on the stored code and the
        // device locale.
        String str = MarsSDK.mMarsData.getLanguage();
        if(str.isEmpty()){
            return getLocaleByEnvironment();
        }

        return getLocaleBySetting(str);
    }

    /**
     * 根据系统语言选择语言并保存设置
     */
    public static Locale getLocaleByEnvironment() {
        Locale loc;
        // From API 24 the first entry of the user's locale list is used; older versions read the
        // default locale instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loc = LocaleList.getDefault().get(0);
        } else {
            loc = Locale.getDefault();
        }
        // Builds a language-country key such as "zh-CN" or "en-US". English locales reach English
        // through the language check in the default branch, whatever their country.
        String str=loc.getLanguage()+"-"+loc.getCountry();
        Log.e(TAG,"getLocaleByEnvironment "+str);
        switch(str){
            case "zh-CN":
                MarsSDK.mMarsData.setLanguage("zh-CN");
                return LOCALE_SIMPLIFIED_CHINESE;
            case "en":
                MarsSDK.mMarsData.setLanguage("en");
                return LOCALE_ENGLISH;
            // Every other locale, including "zh-TW" or "fr-FR", is saved and returned as
            // simplified Chinese.
            default:
                if ("en".equals(loc.getLanguage())) {
                    MarsSDK.mMarsData.setLanguage("en");
                    return LOCALE_ENGLISH;
                }
                MarsSDK.mMarsData.setLanguage("zh-CN");
                return LOCALE_SIMPLIFIED_CHINESE;
        }
    }

    /**
     * Maps a saved code to a locale. Only "zh-TW" gives traditional Chinese; "zh-HK" and any
     * unknown code give simplified Chinese.
     */
    public static Locale getLocaleBySetting(String str){
        Log.e(TAG,"getLocaleBySetting "+str);
        switch(str){
            case "zh-CN":
                return LOCALE_SIMPLIFIED_CHINESE;
            case "en":
                return LOCALE_ENGLISH;
            case "zh-HK":
                Log.e(TAG,"getLocaleBySetting-----------> "+str);
                return LOCALE_SIMPLIFIED_CHINESE;
            case "zh-TW":
                return LOCALE_TRADITIONAL_CHINESE;
            default:

                return LOCALE_SIMPLIFIED_CHINESE;
        }
    }

    /**
     * 更新语言
     */
    public static boolean updateLocale(Context context,Locale locale) {
        // Returns true only when the configuration was actually changed.
        if (needUpdateLocale(context, locale)) {
            Configuration configuration = context.getResources().getConfiguration();
            // setLocale exists from API 17; earlier versions assign the locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            Log.e(LOG_TAG, "---------->updateLocale" + locale.toString());
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Applies the new locale to this context's Resources with its current display metrics.
            context.getResources().updateConfiguration(configuration, metrics);
            return true;
        }
        return false;
    }

    /**
     * 判断要切换的locale是否和当前一致
     * @param locale 将要切换的locale
     */
    public static boolean needUpdateLocale(Context context, Locale locale) {
        // A null locale counts as needing no update, so updateLocale returns false for it.
        return locale != null
                && !getCurrentLocale(context).equals(locale);
    }

    /**
     * Uses the same API 24 split as getLocaleByEnvironment, but reads the context's configuration
     * rather than the system default.
     */
    public static Locale getCurrentLocale(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales()
                .get(0) : context.getResources().getConfiguration().locale;
    }

}
