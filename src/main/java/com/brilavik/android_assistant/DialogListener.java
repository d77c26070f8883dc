package com.brilavik.android_assistant;

import java.util.ArrayList;

/**
 * What a DialogManager dialog reports.
 */
public interface DialogListener {

    /**
     * The positive (OK) button. value is the entered text for an input dialog, null otherwise.
     */
    void doPositiveClick(String value);

    /** The negative (Cancel) button, or the dialog cancelled. */
    void doNegativeClick();

    /** The neutral button. */
    void doNeutralClick();

    /** The item tapped in a single-choice list (its position). */
    void doItemClick(int position);

    /** The items checked in a multi-choice list (their positions, ascending), on the positive button. */
    void doItemClick(ArrayList<Integer> values);
}
