/*
 * Shows the setting item's options as a single-choice list and writes the chosen option into the
 * application's setting data. create stores the DipInfo, the AppInfo and the redraw listener that
 * doItemClick later uses, so it must run before any choice is made. doItemClick finds the same
 * item in the setting table, replaces that item's bits in one byte of the current data, marks the
 * settings edited and redraws the memory switch fragment. Positive, negative and neutral clicks do
 * nothing.
 */
package com.brilavik.siixutility.dialog.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.android_assistant.LanguageList;
import com.brilavik.android_assistant.LocaleManager;
import com.brilavik.java_assistant.ByteManager;
import com.brilavik.siixutility.dialog.BaseDialogFragment;
import com.brilavik.siixutility.format.item.dip.DipId;
import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.listener.OnRedrawListener;
import com.brilavik.siixutility.listener.TransitionDestinationList;

import java.util.ArrayList;

/**
 * Handles one item at a time: each create call replaces the stored item, so a later choice always
 * applies to the item shown last.
 */
public class ListDialog implements DialogListener {
    /** Identification code (key) to a fragment manager */
    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    /** Information managed by this application */
    private AppInfo mAppInfo;

    /**
     * Host activity: its Application is cast to AppInfo, and it is kept as the redraw listener
     * when it implements OnRedrawListener.
     */
    private Activity mActivity;

    /**
     * Builds the bit mask and merges the bits in doItemClick.
     */
    private ByteManager mByteManager = new ByteManager();

    /** Interface class that performs redraws the specified fragment */
    private OnRedrawListener mOnRedrawListener;

    /**
     * Item being edited; its DipItems are listed in the same order as the dialog rows, so a row
     * index picks a DipItem directly.
     */
    private DipInfo mDipInfo;

    /**
     * Character string selection.
     *
     * @param context   Context class
     * @param activity  Activity class
     * @param manager   FragmentManager class
     * @param dipInfo   Setting item to be edited
     */
    public void create(Context context, Activity activity, FragmentManager manager, DipInfo dipInfo) {
        mActivity = activity;
        mAppInfo = (AppInfo) activity.getApplication();
        mDipInfo = dipInfo;

        if (mActivity instanceof OnRedrawListener) {
            // Notifies the Activity class to implement the interface.
            mOnRedrawListener = (OnRedrawListener) mActivity;
        }

        String dialogTitle;

        // The title uses the Japanese name only in the Japanese language environment and the
        // English name otherwise, with line breaks removed.
        if (LocaleManager.getLanguageEnvironment() == LanguageList.LANGUAGE_JAPAN) {
            dialogTitle = dipInfo.getDipName_jp().replace("\n", "");
        } else {
            dialogTitle = dipInfo.getDipName_en().replace("\n", "");
        }

        ArrayList<String> itemList = new ArrayList<>();

        // Adds one row per DipItem in list order, so the row index passed to doItemClick is a
        // valid index into getDipItems().
        for (int i = 0; i < dipInfo.getDipItems().size(); i++) {
            if (LocaleManager.getLanguageEnvironment() == LanguageList.LANGUAGE_JAPAN) {
                itemList.add(dipInfo.getDipItems().get(i).getItemName_jp().replace("\n", ""));
            } else {
                itemList.add(dipInfo.getDipItems().get(i).getItemName_en().replace("\n", ""));
            }
        }

        // Set the dialog text and create the dialog.
        DialogManager dialog = BaseDialogFragment.newInstance(dialogTitle, itemList, BaseDialogFragment.TYPE_SINGLE_CHOICE);

        // Register a callback interface for dialog.
        dialog.setDialogListener(this);

        // Display the dialog.
        dialog.show(manager, FRAGMENT_MANAGER_KEY);
    }

    /** {@inheritDoc} */
    @Override
    public void doPositiveClick(String value) {
        // don't care.
    }

    /** {@inheritDoc} */
    @Override
    public void doNegativeClick() {
        // don't care.
    }
    /** {@inheritDoc} */
    @Override
    public void doNeutralClick() {
        // don't care.
    }
    /** {@inheritDoc} */
    @Override
    public void doItemClick(int item) {

        // These seven fields identify the item. A table entry counts as the same item only when
        // all seven are equal, because the edited DipInfo and the table entry may be separate
        // objects.
        String DipNamejp = mDipInfo.getDipName_jp();
        String DipNameen = mDipInfo.getDipName_en();
        DipId DipId = mDipInfo.getDipId();
        int BytePosition = mDipInfo.getBytePosition();
        int BitPosition = mDipInfo.getBitPosition();
        int BitLength = mDipInfo.getBitLength();
        int InputMethod = mDipInfo.getInputMethod();
        boolean dialogout = false;

        // The dialogout flag ends both loops at the first match. If no entry matches, nothing is
        // written and the redraw still follows.
        for (int i=0; i<mAppInfo.mSettingTable.size() ;i++) {
            for (int j=0; j<mAppInfo.mSettingTable.get(i).getItems().size(); j++) {
                String DipNamejp_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getDipName_jp();
                String DipNameen_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getDipName_en();
                DipId DipId_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getDipId();
                int BytePosition_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getBytePosition();
                int BitPosition_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getBitPosition();
                int BitLength_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getBitLength();
                int InputMethod_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getInputMethod();

                if ( DipNamejp.equals(DipNamejp_template)
                        && DipNameen.equals(DipNameen_template)
                        && DipId == DipId_template
                        && BytePosition == BytePosition_template
                        && BitPosition == BitPosition_template
                        && BitLength == BitLength_template
                        && InputMethod == InputMethod_template) {

                    // The chosen value is ORed in without shifting, so it must already sit at the
                    // field's bit positions.
                    byte data =  mDipInfo.getDipItems().get(item).getValue();
                    // Sets the flag for each bit from BitPosition to BitPosition+BitLength-1. For
                    // example, position 2 with length 3 combines the flags of bits 2, 3 and 4.
                    byte bit_flag = (byte) 0x00;

                    // Bit Mask creation.
                    for (int o=BitPosition_template; o<(BitPosition_template+BitLength_template); o++)
                        bit_flag = mByteManager.bit_OR(bit_flag, mByteManager.getBIT_FLAG(o));

                    // Clean the part that you want to rewrite.
                    byte inputbit = mByteManager.bit_OR(mAppInfo.mSettingTable.get(i).getDip_currentData()[BytePosition_template], bit_flag);
                    // ORing with the mask sets the field's bits, and XORing with the same mask
                    // then clears them, while bits outside the field keep their value.
                    inputbit = mByteManager.bit_XOR(inputbit, bit_flag);
                    inputbit = mByteManager.bit_OR(inputbit, data);

                    // Only the byte at BytePosition is rewritten, so the field must fit inside
                    // that single byte.
                    mAppInfo.mSettingTable.get(i).getDip_currentData()[BytePosition_template] = inputbit;

                    //Flag setting that it has been changed
                    mAppInfo.mIsEdited = true;
                    dialogout = true;
                }
                if (dialogout)break;
            }
            if (dialogout)break;
        }
        // Redraws the memory switch fragment so it shows the new value.
        mOnRedrawListener.onRedrawListener(TransitionDestinationList.MEMORY_SWITCH_SETTING_FRAGMENT);
    }
    /** {@inheritDoc} */
    @Override
    public void doItemClick(ArrayList<Integer> selectedItem) {
        // don't care.
    }
}
