/*
 * Shows a password-entry dialog for one setting item and, on confirmation, writes the entered text
 * as bytes into the matching entry of the application's shared setting table. create must be
 * called first to keep the activity, the AppInfo application and the item, and to register this
 * object as the dialog's listener. doPositiveClick finds the table entry whose fields all equal
 * the item's and checks the text length against the first dip item's minimum and maximum. It then
 * either writes and zero-pads the field or shows an invalid-value snack bar, and finally asks the
 * activity to redraw the memory switch setting screen.
 */
package com.brilavik.siixutility.dialog.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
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

public class PasswordInputDialog implements DialogListener {
	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

	private Activity mActivity;
	private AppInfo mAppInfo;
	private DipInfo mDipInfo;

	/**
	 * Taken from the activity in create when it implements OnRedrawListener; the final redraw in
	 * doPositiveClick goes through it.
	 */
	private OnRedrawListener mOnRedrawListener;

	public PasswordInputDialog() { }

	public void create(final Context context, final Activity activity, final FragmentManager fragmentManager,
						final DipInfo dipInfo) {
		mActivity = activity;
		mAppInfo = (AppInfo)activity.getApplication();
		mDipInfo = dipInfo;

		if (mActivity instanceof OnRedrawListener) {
			mOnRedrawListener = (OnRedrawListener)mActivity;
		}

		String message = new String("");
		String dipName = new String("");
		if (LocaleManager.getLanguageEnvironment() == LanguageList.LANGUAGE_JAPAN) {
			dipName = mDipInfo.getDipName_jp().replace("\n", "");
		} else {
			dipName = mDipInfo.getDipName_en().replace("\n", "");
		}
		// Here the first dip item's minimum and maximum bound the number of characters, not a
		// numeric value. The maximum is also handed to the dialog factory together with an empty
		// string.
		message = "\n入力文字数範囲：" +
				  mDipInfo.getDipItems().get(0).getMinimumValue() +
				  " ～ " +
				  mDipInfo.getDipItems().get(0).getMaximumValue();

		DialogManager baseDialogFragment = BaseDialogFragment.newInstance(dipName, message, BaseDialogFragment.TYPE_INPUT_PASSWORD, mDipInfo.getDipItems().get(0).getMaximumValue(), "");
		baseDialogFragment.setDialogListener(this);
		baseDialogFragment.show(fragmentManager, FRAGMENT_MANAGER_KEY);
	}

	/**
	 * This method implements DialogListener. Do the process
	 * according to the menu when the positive button has been clicked.
	 */
	@Override
	public void doPositiveClick(final String positiveInputValue) {
		String dipName_jp = mDipInfo.getDipName_jp();
		String dipName_en = mDipInfo.getDipName_en();
		DipId dipId = mDipInfo.getDipId();

		int bytePosition = mDipInfo.getBytePosition();
		int bitPosition = mDipInfo.getBitPosition();
		int bitLength = mDipInfo.getBitLength();
		int inputType = mDipInfo.getInputMethod();

		int minimumValue = mDipInfo.getDipItems().get(0).getMinimumValue();
		int maximumValue = mDipInfo.getDipItems().get(0).getMaximumValue();

		// Uses the same lookup as the numerical dialog. Every field of the item, including the
		// first dip item's range, must equal a table entry's for that entry to be written, and the
		// first such entry ends both loops.
		for (int systemTable_count = 0; systemTable_count < mAppInfo.mSettingTable.size(); systemTable_count++) {
			boolean is_hit_system = false;

			for (int item_count = 0; item_count < mAppInfo.mSettingTable.get(systemTable_count).getItems().size(); item_count++) {
				String _dipName_jp = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getDipName_jp();
				String _dipName_en = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getDipName_en();
				DipId _dipId = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getDipId();

				int _bytePosition = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getBytePosition();
				int _bitPosition = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getBitPosition();
				int _bitLength = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getBitLength();
				int _inputType = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getInputMethod();

				int _minimumValue = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getDipItems().get(0).getMinimumValue();
				int _maximumValue = mAppInfo.mSettingTable.get(systemTable_count).getItems().get(item_count).getDipItems().get(0).getMaximumValue();

				if (dipName_jp.equals(_dipName_jp) &&
					dipName_en.equals(_dipName_en) &&
					dipId == _dipId &&
					bytePosition == _bytePosition &&
					bitPosition == _bitPosition &&
					bitLength == _bitLength &&
					inputType == _inputType &&
					minimumValue == _minimumValue &&
					maximumValue == _maximumValue) {

					// The minimum is compared with the character count and the maximum with the
					// encoded byte count. With a range of 4 to 8, "abc" fails the minimum, nine
					// ASCII letters fail the maximum, and "abcd" passes.
					boolean is_detection_process = false;

					// An empty string is accepted because of the 1 <= check. It results in a field
					// of all zero bytes. Lengths from 1 to minimum minus 1, and encoded lengths
					// above the maximum, are rejected.
					if (1 <= positiveInputValue.length() && positiveInputValue.length() < _minimumValue) {
						is_detection_process = true;
					} else if (_maximumValue < positiveInputValue.getBytes().length) {
						is_detection_process = true;
					}

					// Rejected input leaves the stored field as it was.
					if (is_detection_process == false) {
						// The bytes come from the platform default charset; the maximum is checked
						// on them, so a multibyte character is not cut off.
						byte[] value = positiveInputValue.getBytes();

						// The field is bitLength/8 bytes, written in text order starting at
						// bytePosition. Bytes past the text are set to 0x00, so a shorter new
						// password leaves no trailing bytes of an older one. Text bytes past the
						// field size are not written. For example, bitLength 64 and "abcd" give 61
						// 62 63 64 followed by four zero bytes.
						int loop_count = _bitLength / 8;
						for (int bit_count = 0; bit_count < loop_count; bit_count++) {
							if (bit_count < value.length) {
								mAppInfo.mSettingTable.get(systemTable_count).getDip_currentData()[_bytePosition+bit_count] = value[bit_count];
							} else {
								mAppInfo.mSettingTable.get(systemTable_count).getDip_currentData()[_bytePosition+bit_count] = 0x00;
							}
						}
					}

					// Every rejection, whether too short or too long, shows the same invalid-value
					// message.
					if (is_detection_process == true) {
						ConcreteHandler handler = ((MainActivity)mActivity).getHandler();
						Context context = mActivity.getApplicationContext();
						Message msg = Message.obtain();
						msg.what = ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION;
						msg.obj = context.getString(R.string.invalid_value_detection_message);
						handler.handleMessage(msg);
					}

					// Set only when the value was written.
					if (is_detection_process == false) {
						mAppInfo.mIsEdited = true;
					}

					is_hit_system = true;
					break;
				}
			}

			if (is_hit_system == true) {
				break;
			}
		}

		// The redraw runs after accepted, rejected and unmatched input alike.
		mOnRedrawListener.onRedrawListener(TransitionDestinationList.MEMORY_SWITCH_SETTING_FRAGMENT);
	}

	/**
	 * This method implements DialogListener. Do the process
	 * according to the menu when the neutral button has been clicked.
	 */
	@Override
	public void doNeutralClick() {
	}

	/**
	 * This method implements DialogListener. Do the process
	 * according to the menu when the negative button has been clicked.
	 */
	@Override
	public void doNegativeClick() {
	}

	/**
	 * This method implements DialogListener.
	 */
	@Override
	public void doItemClick(final ArrayList<Integer> positiveMultiValues) {
	}

	/**
	 * This method implements DialogListener.
	 */
	@Override
	public void doItemClick(final int positiveSingleValue) {
	}
}
