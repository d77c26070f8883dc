/*
 * Builds the app's standard alert dialog on top of DialogManager and gives its neutral button a
 * default-value action. newInstance stores the maximum number and the newline-free current value
 * in static fields, then packs title, message, type and an empty message list into the fragment
 * arguments. onStart reads the type back from those arguments, wires the neutral button, and for a
 * text input fills the field with the current value once. The neutral action fills the field with
 * the selected printer's model name for text input, or with the factory PIN code for password
 * input.
 */
package com.brilavik.siixutility.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.format.item.dip.DipId;
import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.format.item.dip.SettingInfo;
import com.brilavik.siixutility.info.AppInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 基本ダイアログ。
 * 
 */
public class BaseDialogFragment extends DialogManager {
	/** Set once the text input shows the current value */
	private boolean mIsCurrentValueShown = false;

	/**
	 * The value and maximum go into static fields rather than the arguments, so each call
	 * overwrites what the previous call left for every instance.
	 */
	public static BaseDialogFragment newInstance(final String param_Title,
                                                 final String param_Message, final int param_Type,
                                                 final int param_MaximumNumber, final String param_Value) {
		mMaximumNumber = param_MaximumNumber;
		mCurrentValue = param_Value;
		/* 改行を含む場合は改行を除去 */
		mCurrentValue = mCurrentValue.replace("\n", "");

		/* フラグメント作成 */
		final BaseDialogFragment frag = new BaseDialogFragment();
		/* 引数セット */
		final Bundle args = new Bundle();
		args.putString("TITLE", param_Title);
		args.putString("MESSAGE", param_Message);
		args.putInt("TYPE", param_Type);
		final ArrayList<String> temp = new ArrayList<String>();
		args.putStringArrayList("MESSAGE_LIST", temp);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onStart() {
		super.onStart();
		/* アプリケーション情報を取得 */
		final AppInfo appInfo = (AppInfo) getActivity().getApplication();
		/* AlertDialogのNEUTRALボタンを取得し、このクラスで再定義を行う */
		final int type = getArguments().getInt("TYPE");
		// onStart runs after the dialog has been built, so its buttons exist here; setting the
		// listener on the button itself replaces the dialog's own handler, so a press fills the
		// field and the dialog stays open.
		final Button neutralButton = mAlertDialog
				.getButton(DialogInterface.BUTTON_NEUTRAL);
		/* ボタン効果発動 */
		neutralButton.setOnClickListener(new View.OnClickListener() {
			/**
			 * デフォルトボタン時の動作
			 */
			@Override
			public void onClick(final View v) {
				/* ダイアログ種別の取得 */
				final int type = getArguments().getInt("TYPE");
				switch (type) {
				case TYPE_INPUT_TEXT:
					// The model name comes from the supported-printer entry at mPrinterListNumber;
					// the cursor is then moved to the end of the inserted text.
					final String printerModelName = appInfo.mSupportPrinter
							.get(appInfo.mPrinterListNumber)
							.getPrinterModelName();
					mInputEditView.setText(printerModelName);
					mInputEditView.setSelection(printerModelName.length());
					break;
				case TYPE_INPUT_PASSWORD:
					String stringPinCode = "";
					try {
						/* 工場出荷時のパスコードを設定 */
						/* 工場出荷時設定を取得 */
						final ArrayList<SettingInfo> tableFactory = appInfo.mFactorySettingTable;
						/* DipIdからパスコード情報を取得する */
						boolean pincodeFlag = false;
						// Scans every setting block and its items for the first DIP_ID_PINCODE
						// entry, and pincodeFlag stops the outer loop once it is found; if none
						// exists, the field is set to an empty string.
						for (int k = 0; k < tableFactory.size(); k++) {
							/* 設定テーブルの各要素を参照する */
							final SettingInfo settingInfo = tableFactory.get(k);
							/* 設定項目一覧を取得 */ final ArrayList<DipInfo> Items = settingInfo
									.getItems();
							for (int m = 0; m < Items.size(); m++) {
								final DipInfo item = Items.get(m);
								if (item.getDipId() == DipId.DIP_ID_PINCODE) {
									final int bytePosition = item
											.getBytePosition();
									final int bitPosition = item
											.getBitPosition();
									final int Length = item.getBitLength();

									// Byte count is the bit length divided by 8, but at least one:
									// 32 bits give 4 bytes, 4 bits give 1, and 12 bits also give 1
									// because the division truncates.
									int numByte = Length / 8; // 変換 参照位置と長さの設定
									if (Length / 8 == 0) {
										numByte = 1;
									} else {
										numByte = Length / 8;
									}
									final byte[] pinCode = new byte[numByte];
									System.arraycopy(
											settingInfo.getDip_currentData(),
											bytePosition, pinCode, 0, numByte);
									// Trimming drops spaces and control bytes such as NUL padding
									// at either end of the decoded code.
									stringPinCode = new String(pinCode, "UTF-8");
									stringPinCode = stringPinCode.trim();
									pincodeFlag = true;
									break;
								}
							}
							if (pincodeFlag == true) {
								break;
							}
						}
						mInputEditView.setText(stringPinCode); // 工場出荷時のパスコードを入力
						mInputEditView.setSelection(stringPinCode.length());
					} catch (final UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
		// The text input dialog opens showing the current value, with its newlines removed. Only the
		// first start sets it, so a return to the app keeps what was typed.
		if (type == TYPE_INPUT_TEXT && !mIsCurrentValueShown) {
			mInputEditView.setText(mCurrentValue);
			mIsCurrentValueShown = true;
		}
	}
}
