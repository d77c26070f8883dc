package com.brilavik.android_assistant;

/**
 * Languages the texts come in. Every locale other than Japanese gets the English texts.
 */
public enum LanguageList {
    LANGUAGE_JAPAN,
    LANGUAGE_ENGLISH
}
