package com.brilavik.android_assistant;

import java.util.Locale;

/**
 * The language of the device's locale.
 */
public class LocaleManager {

    /**
     * LANGUAGE_JAPAN for a Japanese locale, LANGUAGE_ENGLISH for any other.
     */
    public static LanguageList getLanguageEnvironment() {
        if (Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return LanguageList.LANGUAGE_JAPAN;
        }
        return LanguageList.LANGUAGE_ENGLISH;
    }
}
