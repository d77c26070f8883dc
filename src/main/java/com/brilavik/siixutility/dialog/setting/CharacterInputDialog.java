package com.brilavik.siixutility.dialog.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.LanguageList;
import com.brilavik.android_assistant.LocaleManager;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.dialog.BaseDialogFragment;
import com.brilavik.siixutility.format.item.dip.DipId;
import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.listener.OnRedrawListener;
import com.brilavik.siixutility.listener.TransitionDestinationList;

import java.util.ArrayList;

/**
 * Dialog that edits a text-valued setting. A positive click writes the entered string into the
 * current data of the matching setting table.
 */
public class CharacterInputDialog implements DialogListener {
    /** Identification code (key) to a fragment manager */
    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    /** Information managed by this application */
    private AppInfo mAppInfo;

    private Activity mActivity;

    /** Interface class that performs redraws the specified fragment */
    private OnRedrawListener mOnRedrawListener;

    private DipInfo mDipInfo;

    /**
     * Dialog for entering a character.
     *
     * @param context       Context class
     * @param activity      Activity class
     * @param manager       FragmentManager class
     * @param dipInfo       Setting item to be edited
     * @param settingsValue Current value of the setting
     */
    public void create(Context context, Activity activity, FragmentManager manager, DipInfo dipInfo, String settingsValue) {
        mActivity = activity;
        mAppInfo = (AppInfo) activity.getApplication();

        mDipInfo = dipInfo;

        // The activity must implement OnRedrawListener, because doPositiveClick calls the listener
        // without checking it.
        if (mActivity instanceof OnRedrawListener) {
            // Notifies the Activity class to implement the interface.
            mOnRedrawListener = (OnRedrawListener) mActivity;
        }

        String text = new String("");
        String dialogTitle;

        // Set the dialog text and create the dialog.
        if (LocaleManager.getLanguageEnvironment() == LanguageList.LANGUAGE_JAPAN) {
            // Newlines in the item name are removed so the title stays on one line.
            dialogTitle = dipInfo.getDipName_jp().replace("\n", "");
        } else {
            dialogTitle = dipInfo.getDipName_en().replace("\n", "");
        }

        // Only the first dip item's minimum and maximum are shown. For this item they bound the
        // length of the entered text.
        text += "\n入力文字数範囲：" + dipInfo.getDipItems().get(0).getMinimumValue() + " ～ " + dipInfo.getDipItems().get(0).getMaximumValue();

        // The first dip item's maximum is passed along with the current value, which becomes the
        // initial text.
        BaseDialogFragment dialog = BaseDialogFragment.newInstance(dialogTitle, text, BaseDialogFragment.TYPE_INPUT_TEXT, dipInfo.getDipItems().get(0).getMaximumValue(), settingsValue);

        // Register a callback interface for dialog.
        dialog.setDialogListener(this);

        // Display the dialog.
        dialog.show(manager, FRAGMENT_MANAGER_KEY);
    }

    /** {@inheritDoc} */
    @Override
    public void doPositiveClick(String positiveInputValue) {
        String DipNamejp = mDipInfo.getDipName_jp();
        String DipNameen = mDipInfo.getDipName_en();
        DipId DipId = mDipInfo.getDipId();
        int BytePosition = mDipInfo.getBytePosition();
        int BitPosition = mDipInfo.getBitPosition();
        int BitLength = mDipInfo.getBitLength();
        int InputMethod = mDipInfo.getInputMethod();
        int MinimumValue = mDipInfo.getDipItems().get(0).getMinimumValue();
        int MaximumValue = mDipInfo.getDipItems().get(0).getMaximumValue();
        boolean dialogout = false;

        // The matching entry is found by comparing every field with mDipInfo, not by object
        // identity. Only the first match is written; with no match, nothing changes except the
        // redraw.
        for (int i=0; i<mAppInfo.mSettingTable.size() ;i++) {
            for (int j=0; j<mAppInfo.mSettingTable.get(i).getItems().size(); j++) {
                String DipNamejp_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getDipName_jp();
                String DipNameen_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getDipName_en();
                DipId DipId_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getDipId();
                int BytePosition_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getBytePosition();
                int BitPosition_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getBitPosition();
                int BitLength_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getBitLength();
                int InputMethod_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getInputMethod();
                int MinimumValue_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getDipItems().get(0).getMinimumValue();
                int MaximumValue_template = mAppInfo.mSettingTable.get(i).getItems().get(j).getDipItems().get(0).getMaximumValue();

                if ( DipNamejp.equals(DipNamejp_template)
                        && DipNameen.equals(DipNameen_template)
                        && DipId == DipId_template
                        && BytePosition == BytePosition_template
                        && BitPosition == BitPosition_template
                        && BitLength == BitLength_template
                        && InputMethod == InputMethod_template
                        && MinimumValue == MinimumValue_template
                        && MaximumValue == MaximumValue_template) {

                    boolean notFormatCharacterno = false;
                    // input data judgment
                    if((positiveInputValue.length() < MinimumValue_template) || (MaximumValue_template < positiveInputValue.getBytes().length)) {
                        notFormatCharacterno = true;
                    }
                    // If it is not an invalid character, the input character string is converted into an byte array and
                    // written in the dip_currentData of appinfo.
                    if (!notFormatCharacterno){
                        // getBytes uses the platform default charset, so a non-ASCII character can
                        // take several bytes; the maximum above is checked on them.
                        byte[] data = positiveInputValue.getBytes();

                        // Equal to BitLength / 8
                        int byteLength = BitLength_template / 8;
                        // Write the data obtained from the dialog.
                        for (int in=0; in < byteLength; in++) {
                            if (in < data.length) {
                                mAppInfo.mSettingTable.get(i).getDip_currentData()[BytePosition_template+in] = data[in];
                            } else {
                                mAppInfo.mSettingTable.get(i).getDip_currentData()[BytePosition_template+in] = 0;
                            }
                        }
                    }
                    // Display error message.
                    if (notFormatCharacterno) {
                        // The activity must be a MainActivity. The message is handled directly on
                        // the calling thread rather than queued.
                        ConcreteHandler handler = ((MainActivity)mActivity).getHandler();
                        Context context = mActivity.getApplicationContext();
                        Message msg = Message.obtain();
                        msg.what = ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION;
                        msg.obj = context.getString(R.string.invalid_value_detection_message);
                        handler.handleMessage(msg);
                    }

                    //Flag setting that it has been changed, only when the value was written
                    if (!notFormatCharacterno) {
                        mAppInfo.mIsEdited = true;
                    }
                    dialogout = true;
                }
                // Together with the outer break, this ends both loops at the first match.
                if (dialogout)break;
            }
            if (dialogout)break;
        }

        // The memory switch screen is redrawn whether or not a match was found or the value was
        // accepted.
        mOnRedrawListener.onRedrawListener(TransitionDestinationList.MEMORY_SWITCH_SETTING_FRAGMENT);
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
        // don't care.
    }
    /** {@inheritDoc} */
    @Override
    public void doItemClick(ArrayList<Integer> selectedItem) {
        // don't care.
    }
}
