/*
 * Builds the dialog from the arguments stored by create, so a fragment the system recreates builds
 * the same dialog again from its Bundle. onCreateDialog picks views and buttons by type and wires
 * them to listeners shared by several types. Each of these listeners reads mDialogListener only
 * when clicked, so the listener may be set after the fragment is made, as long as it is set before
 * the user acts. mMaximumNumber is static and shared by every instance, so a limit set for one
 * input dialog stays in force for later ones until it is reset.
 */
package com.brilavik.android_assistant;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * An AlertDialog in a DialogFragment, built by type:
 * 1 single-choice list (a tap reports the item and closes), 2 multi-choice list (OK reports the
 * checked items), 10 message with OK, 20 message with OK and Cancel, 21 text, 22 number and
 * 23 password input with OK and Cancel (21 and 23 also with a neutral button for the default value).
 * Arguments: "TITLE", "MESSAGE", "TYPE", "MESSAGE_LIST" (the list items). Every button and item is
 * reported to the DialogListener set with setDialogListener.
 */
public class DialogManager extends DialogFragment {

    /**
     * Type codes read from the "TYPE" argument. A value that matches none of them is built like
     * TYPE_OK_CANCEL.
     */
    public static final int TYPE_SINGLE_CHOICE = 1;
    public static final int TYPE_MULTI_CHOICE = 2;
    public static final int TYPE_OK = 10;
    public static final int TYPE_OK_CANCEL = 20;
    public static final int TYPE_INPUT_TEXT = 21;
    public static final int TYPE_INPUT_NUMBER = 22;
    public static final int TYPE_INPUT_PASSWORD = 23;

    /** Maximum number of characters of a text or password input (0: no limit) */
    protected static int mMaximumNumber = 0;

    /** Current value of the setting being entered */
    protected static String mCurrentValue = "";

    /** The dialog, once created */
    protected AlertDialog mAlertDialog;

    /** The input field of types 21, 22 and 23 */
    protected EditText mInputEditView;

    /**
     * Not kept in the arguments: a fragment the system recreates has no listener until
     * setDialogListener is called again, and until then every click is ignored.
     */
    private DialogListener mDialogListener;

    /** Positions checked in a multi-choice list */
    private final ArrayList<Integer> mCheckedItems = new ArrayList<Integer>();

    /**
     * A message dialog (10, 20) or an input dialog (21, 22, 23).
     */
    public static DialogManager newInstance(String title, String message, int type) {
        // An empty list rather than null, so "MESSAGE_LIST" is present in every instance made by
        // these factories.
        return create(title, message, type, new ArrayList<String>());
    }

    /**
     * A list dialog (1, 2) of the items.
     */
    public static DialogManager newInstance(String title, ArrayList<String> items, int type) {
        return create(title, "", type, items);
    }

    /**
     * A list dialog (1, 2) of the items.
     */
    public static DialogManager newInstance(String title, int type, String[] items) {
        // Arrays.asList is wrapped in an ArrayList because putStringArrayList accepts only an
        // ArrayList.
        return create(title, "", type, new ArrayList<String>(Arrays.asList(items)));
    }

    /**
     * All three factories end here. A list dialog gets an empty message, and a message dialog gets
     * an empty item list.
     */
    private static DialogManager create(String title, String message, int type, ArrayList<String> items) {
        DialogManager frag = new DialogManager();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);
        args.putInt("TYPE", type);
        args.putStringArrayList("MESSAGE_LIST", items);
        frag.setArguments(args);
        return frag;
    }

    public void setDialogListener(DialogListener listener) {
        mDialogListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int type = args.getInt("TYPE");
        ArrayList<String> list = args.getStringArrayList("MESSAGE_LIST");
        // A missing list becomes an empty array, so the list builders never receive null.
        String[] items = (list == null) ? new String[0] : list.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getString("TITLE"));

        switch (type) {
            case TYPE_SINGLE_CHOICE:
                // -1 starts with no item selected. The tap dismisses the dialog rather than
                // cancelling it, so onCancel does not also report a negative click.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mDialogListener != null) {
                            mDialogListener.doItemClick(which);
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, mNegativeClick);
                break;
            case TYPE_MULTI_CHOICE:
                // Starts empty to match the null initial state below, in which no item is checked.
                mCheckedItems.clear();
                builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // The contains check keeps each position at most once.
                            if (!mCheckedItems.contains(which)) {
                                mCheckedItems.add(which);
                            }
                        } else {
                            // Removes by value. remove(which) would treat the position as an
                            // index, so with mCheckedItems holding [3], unchecking item 3 would
                            // throw instead of removing it.
                            mCheckedItems.remove(Integer.valueOf(which));
                        }
                    }
                });
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialogListener != null) {
                            // Reports a sorted copy. Checking item 4 and then item 1 stores [4, 1]
                            // but reports [1, 4], and the listener never gets mCheckedItems
                            // itself.
                            ArrayList<Integer> values = new ArrayList<Integer>(mCheckedItems);
                            Collections.sort(values);
                            mDialogListener.doItemClick(values);
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, mNegativeClick);
                break;
            case TYPE_OK:
                builder.setMessage(args.getString("MESSAGE"));
                builder.setPositiveButton(android.R.string.ok, mPositiveClick);
                break;
            case TYPE_INPUT_TEXT:
            case TYPE_INPUT_NUMBER:
            case TYPE_INPUT_PASSWORD:
                builder.setMessage(args.getString("MESSAGE"));
                mInputEditView = new EditText(getActivity());
                mInputEditView.setSingleLine(true);
                // Number input accepts a leading minus sign and gets neither a length limit nor a
                // neutral button.
                if (type == TYPE_INPUT_NUMBER) {
                    mInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    // Type 21 keeps the EditText's default input type.
                    if (type == TYPE_INPUT_PASSWORD) {
                        mInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // With mMaximumNumber at 8, for example, input stops at 8 characters. A value
                    // of 0 or below adds no filter.
                    if (mMaximumNumber > 0) {
                        mInputEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaximumNumber)});
                    }
                    // The label follows the device language: a Japanese label for a Japanese
                    // locale, "Default" for any other. A click only reports doNeutralClick; this
                    // class puts no value into the field.
                    builder.setNeutralButton(
                            LocaleManager.getLanguageEnvironment() == LanguageList.LANGUAGE_JAPAN ? "初期値" : "Default",
                            mNeutralClick);
                }
                builder.setView(mInputEditView);
                builder.setPositiveButton(android.R.string.ok, mPositiveClick);
                builder.setNegativeButton(android.R.string.cancel, mNegativeClick);
                break;
            case TYPE_OK_CANCEL:
            default:
                builder.setMessage(args.getString("MESSAGE"));
                builder.setPositiveButton(android.R.string.ok, mPositiveClick);
                builder.setNegativeButton(android.R.string.cancel, mNegativeClick);
                break;
        }

        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    /**
     * Cancelling the dialog, for example with the back key, is reported as a negative click.
     * Button clicks dismiss rather than cancel, so Cancel is reported only once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mDialogListener != null) {
            mDialogListener.doNegativeClick();
        }
    }

    /**
     * Shared by types 10 and 20 to 23. The value is the field's text for the input types and null
     * for the others, because mInputEditView is set only in the input branch.
     */
    private final DialogInterface.OnClickListener mPositiveClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mDialogListener != null) {
                mDialogListener.doPositiveClick(mInputEditView == null ? null : mInputEditView.getText().toString());
            }
        }
    };

    /**
     * The Cancel button of every type that has one.
     */
    private final DialogInterface.OnClickListener mNegativeClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mDialogListener != null) {
                mDialogListener.doNegativeClick();
            }
        }
    };

    private final DialogInterface.OnClickListener mNeutralClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mDialogListener != null) {
                mDialogListener.doNeutralClick();
            }
        }
    };
}
