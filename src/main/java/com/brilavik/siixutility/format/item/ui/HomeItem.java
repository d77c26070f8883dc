/*
 * Holds the data for one row of the home list, built once and read through getters only. The
 * layout type chosen by the caller decides which of the three constructor shapes applies: printer
 * details, a single item name, or unselected and selection-method text. Any field the chosen
 * constructor does not set keeps its default. That is the placeholder text for the printer fields
 * and the item name, empty strings for the last two fields, and a null destination.
 */
package com.brilavik.siixutility.format.item.ui;

import com.brilavik.siixutility.listener.TransitionDestinationList;

public class HomeItem {
    /**
     * Row kinds passed in as layoutType, 0 to 3. No constructor checks that the constant matches
     * the fields it was given.
     */
    public static final int LAYOUT_TYPE_CATEGORY = 0;
    public static final int LAYOUT_TYPE_PRINTER_SELECT = 1;
    public static final int LAYOUT_TYPE_PRINTER = 2;
    public static final int LAYOUT_TYPE_SCREEN = 3;

    /**
     * Every public constructor overwrites this, so the SCREEN default survives only through the
     * private constructor.
     */
    private int mLayoutType = LAYOUT_TYPE_SCREEN;
    private TransitionDestinationList mTransitionDestination = null;
    /**
     * This placeholder stays for items built with the item-name or selection constructors, so a
     * getter here can return it instead of real printer data.
     */
    private String mPrinterName = new String("未指定");
    private String mPrinterInterface = new String("未指定");
    private String mPrinterAddress = new String("未指定");
    private String mPrinterMacAddress = new String("未指定");
    private String mItemName = new String("未指定");
    /**
     * Empty unless the four-argument constructor is used.
     */
    private String mUnSelected = new String("");
    private String mSelectionMethod = new String("");

    /**
     * Private, so outside code must always supply a layout type and a destination.
     */
    private HomeItem() {
    }

    /**
     * Printer row: sets the four printer fields and leaves the item name and selection fields at
     * their defaults.
     */
    public HomeItem(int layoutType, TransitionDestinationList transitionDestination, String printerName, String printerInterface, String printerAddress, String printerMacAddress) {
        mLayoutType = layoutType;
        mTransitionDestination = transitionDestination;
        mPrinterName = printerName;
        mPrinterInterface = printerInterface;
        mPrinterAddress = printerAddress;
        mPrinterMacAddress = printerMacAddress;
    }

    /**
     * Single-label row: only the item name is set beyond the type and destination.
     */
    public HomeItem(int layoutType, TransitionDestinationList transitionDestination, String itemName) {
        mLayoutType = layoutType;
        mTransitionDestination = transitionDestination;
        mItemName = itemName;
    }

    /**
     * Selection row: sets the unselected text and the selection method. The printer fields and
     * item name keep the placeholder.
     */
    public HomeItem(int layoutType, TransitionDestinationList transitionDestination, String unSelected, String selectionMethod) {
        mLayoutType = layoutType;
        mTransitionDestination = transitionDestination;
        mUnSelected = unSelected;
        mSelectionMethod = selectionMethod;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    public TransitionDestinationList getTransitionDestination() {
        return mTransitionDestination;
    }

    public String getPrinterName() {
        return mPrinterName;
    }

    public String getPrinterInterface() {
        return mPrinterInterface;
    }

    public String getPrinterAddress() {
        return mPrinterAddress;
    }

    public String getPrinterMacAddress() {
        return mPrinterMacAddress;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getUnSelected() {
        return mUnSelected;
    }

    public String getSelectionMethod() {
        return mSelectionMethod;
    }
}
