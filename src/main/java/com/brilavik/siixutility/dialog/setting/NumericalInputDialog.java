/*
 * Shows a number-entry dialog for one setting item and, on confirmation, writes the entered value
 * into the matching entry of the application's shared setting table. create must run first: it
 * keeps the activity, the application cast to AppInfo and the item, and registers this object as
 * the dialog's listener. doPositiveClick then finds the table entry whose fields all equal the
 * item's and clamps the input to the item's range. It stores the result as bytes in that entry's
 * current data, marks the application state as edited and asks the activity to redraw the memory
 * switch setting screen.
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

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NumericalInputDialog implements DialogListener {
	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

	private Activity mActivity;
	private AppInfo mAppInfo;
	private DipInfo mDipInfo;

	/**
	 * Set in create only when the activity implements OnRedrawListener; the redraw at the end of
	 * doPositiveClick goes through it.
	 */
	private OnRedrawListener mOnRedrawListener;

	public NumericalInputDialog() { }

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
		// The title follows the app's language environment. The range text below uses the first
		// dip item's bounds, which are the same bounds doPositiveClick clamps to.
		if (LocaleManager.getLanguageEnvironment() == LanguageList.LANGUAGE_JAPAN) {
			dipName = mDipInfo.getDipName_jp().replace("\n", "");
		} else {
			dipName = mDipInfo.getDipName_en().replace("\n", "");
		}
		message = "\n入力範囲：" +
				  mDipInfo.getDipItems().get(0).getMinimumValue() +
				  " ～ " +
				  mDipInfo.getDipItems().get(0).getMaximumValue();

		// The dialog calls back into this object, so its positive button reaches doPositiveClick
		// below.
		DialogManager baseDialogFragment = BaseDialogFragment.newInstance(dipName, message, BaseDialogFragment.TYPE_INPUT_NUMBER);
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

		// Searches every table and each of its items. An entry counts as the same setting only
		// when the names, id, byte and bit position, bit length, input method and the first dip
		// item's range all match. The first match is written and both loops stop. With no match
		// nothing is stored, no message is shown, and the screen is still redrawn.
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

					Context context = mActivity.getApplicationContext();

					String detectionMessage = "";
					boolean is_detection_process = false;
					String buf = "";
					// Starts at the minimum, but each branch of the range check below assigns it.
					int valueToStore = _minimumValue;

					// Empty or missing input is treated as 0 and always flagged. With a range of 0
					// to 10 it stores 0 yet still shows the minimum message; with a range of 5 to
					// 10 it is clamped to 5.
					if (positiveInputValue == null || positiveInputValue.equals("")) {
						is_detection_process = true;
						buf = "0";
						detectionMessage = context.getString(R.string.round_to_minimum_value_detection_message);
					} else {
						buf = positiveInputValue;
					}

					// The entry is parsed as a long, so values outside int range still compare
					// correctly before clamping. Digits beyond a long are clamped by their sign, and
					// other text that is not a whole number is handled like an empty entry.
					Long inputNumerical;
					try {
						inputNumerical = new Long(buf).longValue();
					} catch (NumberFormatException e) {
						if (buf.matches("-?[0-9]+")) {
							inputNumerical = buf.startsWith("-") ? Long.MIN_VALUE : Long.MAX_VALUE;
						} else {
							is_detection_process = true;
							inputNumerical = 0L;
							detectionMessage = context.getString(R.string.round_to_minimum_value_detection_message);
						}
					}

					// Example with a range of 1 to 100: input 250 stores 100 and picks the maximum
					// message, and input -5 stores 1 and picks the minimum message. Only values
					// already inside the int bounds reach intValue.
					if (inputNumerical < (long)_minimumValue) {
						is_detection_process = true;
						valueToStore = _minimumValue;
						detectionMessage = context.getString(R.string.round_to_minimum_value_detection_message);
					} else if (_maximumValue < inputNumerical) {
						is_detection_process = true;
						valueToStore = _maximumValue;
						detectionMessage = context.getString(R.string.round_to_maximum_value_detection_message);
					} else {
						valueToStore = inputNumerical.intValue();
					}

					// ByteBuffer writes big-endian, so value[3] holds the least significant byte.
					// Counting tmp_count down from 3 stores the field least significant byte
					// first. With bitLength 16 and value 300 (0x012C), data[bytePosition] becomes
					// 0x2C and data[bytePosition+1] becomes 0x01. Only whole bytes are written,
					// and bitPosition takes part only in the match.
					byte[] value = ByteBuffer.allocate(4).putInt(valueToStore).array();
					int tmp_count = value.length - 1;

					int loop_count = _bitLength / 8;
					for (int bit_count = 0; bit_count < loop_count; bit_count++) {
						mAppInfo.mSettingTable.get(systemTable_count).getDip_currentData()[_bytePosition+bit_count] = value[tmp_count]; 
						tmp_count--;
					}

					if (is_detection_process == true) {
						// handleMessage is called directly, so the message is processed on this
						// thread. The snack bar message carries the detection text.
						ConcreteHandler handler = ((MainActivity)mActivity).getHandler();
						Message msg = Message.obtain();
						msg.what = ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION;
						msg.obj = detectionMessage;
						handler.handleMessage(msg);
					}

					// Set on every match, including clamped input, because a clamped value is
					// still written.
					mAppInfo.mIsEdited = true;

					is_hit_system = true;
					break;
				}
			}

			if (is_hit_system == true) {
				break;
			}
		}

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
