/*
 * Seven destination values taken by OnRedrawListener and OnScreenChangeListener, from NONE through
 * PRINTER_INFO_FRAGMENT.
 */
package com.brilavik.siixutility.listener;

public enum  TransitionDestinationList {
    NONE,
    DEVICE_SEARCH,
    HOME_FRAGMENT,
    MEMORY_SWITCH_SETTING_FRAGMENT,
    COMMUNICATION_SETTING_FRAGMENT,
    DISPLAY_SETTING_FRAGMENT,
    PRINTER_INFO_FRAGMENT,
}
