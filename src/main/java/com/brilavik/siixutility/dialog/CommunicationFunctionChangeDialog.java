/*
 * Offers to switch on Bluetooth and Wi-Fi when they are off. create fills mItems with the labels
 * of the functions that the parameter selects and that are currently disabled, then shows them as
 * a multi-choice dialog. doItemClick maps each chosen index back to mItems, compares the label to
 * decide which function to turn on, and then clears the activity's ask and dialog flags; Cancel
 * only clears those flags. The activity must be a DeviceSearchActivity, since both handlers cast
 * to it.
 */
package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.DeviceSearchActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.listener.OnRedrawListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * 通信機能選択ダイアログ
 * 
 * <p>
 * デバイス側でBluetoothやWiFiがOFFであった場合に、ONにするかを選択するためのダイアログです。
 * 
 */
public class CommunicationFunctionChangeDialog implements DialogListener {

	/* 定数設定 */
	public static int PARAMETER_ALL = 0;
	/**
	 * These are plain public static ints compared with ==; PARAMETER_ALL checks both functions.
	 */
	public static int PARAMETER_BLUETOOTH = 1;
	public static int PARAMETER_WIFI = 2;
	/* メンバー設定 */
	private Activity mActivity;
	private AppInfo mAppInfo;
	private Context mContext;
	private OnRedrawListener mOnRedrawListener;
	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";
	/**
	 * Holds the labels in the order shown, so the indices from the multi-choice dialog index
	 * straight into this list; only create fills it and nothing clears it.
	 */
	private ArrayList<String> mItems = new ArrayList<String>();

	/**
	 * ダイアログ生成メソッド
	 */
	public void create(final Context context, final Activity activity,
			final FragmentManager fragment, final int parameter) {
		mActivity = activity;
		mContext = context;

		/* 再描画リスナー取得 */
		if (mActivity instanceof OnRedrawListener) {
			mOnRedrawListener = (OnRedrawListener) mActivity;
		}
		// A device without Bluetooth gives a null adapter, so no Bluetooth entry is added.
		// Example: with PARAMETER_ALL, Bluetooth off and Wi-Fi on, the list ends up holding only
		// the Bluetooth label.
		if (parameter == PARAMETER_ALL || parameter == PARAMETER_BLUETOOTH) {
			/* ローカルのBluetoothのデバイスを取得 */
			final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (bluetoothAdapter != null) {
				/* Bluetoothが無効状態だった場合 */
				if (bluetoothAdapter.isEnabled() == false) {
					mItems.add(context
							.getString(R.string.communication_function_name_bt));
				}
			}
		}

		if (parameter == PARAMETER_ALL || parameter == PARAMETER_WIFI) {
			/* 現在のWiFiの状態を検知 */
			final WifiManager wifi_manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi_manager != null) {
				/* WiFiが無効状態だった場合 */
				if (wifi_manager.isWifiEnabled() == false) {
					mItems.add(context
							.getString(R.string.communication_function_name_wifi));
				}
			}
		}

		/* ダイアログ生成、表示 */
		final String[] itemString = new String[mItems.size()];
		// Copies the labels into an array in the same order; if both functions are already on, the
		// array is empty.
		for (int i = 0; i < mItems.size(); i++) {
			itemString[i] = mItems.get(i);
		}
		final DialogManager newFragment = BaseDialogFragment.newInstance(
				context.getString(R.string.
				communication_function_change_dialog_text_title_message),
				BaseDialogFragment.TYPE_MULTI_CHOICE, itemString);
		newFragment.setDialogListener(this);
		newFragment.setCancelable(false);
		newFragment.show(fragment, FRAGMENT_MANAGER_KEY);
	}

	@Override
	public void doItemClick(final int position) {
	}

	@Override
	public void doItemClick(final ArrayList<Integer> values) {
		/* ローカルのBluetoothのデバイスを取得 */
		final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		/* 選択された項目ごとの処理 */
		for (final Integer value : values) {
			/* BluetoothをONにする場合 */
			if (mItems.get(value).equals(
					mContext.getString(R.string.communication_function_name_bt))) {
				if (bluetoothAdapter != null) {
					/* Bluetoothの起動 */
					bluetoothAdapter.enable();
					/* Bluetoothのトグル状態を確認 */
					Long dataTime = new Date().getTime();
					// enable() returns before the adapter is on, so this polls every 10 ms until
					// it reports enabled or 3000 ms have passed; the wait blocks the calling
					// thread.
					while (bluetoothAdapter.isEnabled() == false) {
						try {
							/* 3s以上フリーズした場合は強制脱出 */
							if (new Date().getTime() - dataTime > 3000) {
								break;
							}
							Thread.sleep(10);
						} catch (final InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			/* WiFiをONにする場合 */
			if (mItems.get(value)
					.equals(mContext
							.getString(R.string.communication_function_name_wifi))) {
				/* 現在のWiFiの状態を検知 */
				final WifiManager wifi_manager = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
				if (wifi_manager != null) {
					/* Android10以上ではSetting用のウィンドウが起動する */
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						// From Android 10, apps cannot switch Wi-Fi on directly, so the system
						// Wi-Fi panel opens instead. REQUEST_CODE_WIFI identifies its result.
						Intent panelIntent = new Intent(
								Settings.Panel.ACTION_WIFI);
						// FLAG_ACTIVITY_NO_HISTORY keeps the panel out of the back stack once it
						// closes.
						panelIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						mActivity.startActivityForResult(panelIntent, DeviceSearchActivity.REQUEST_CODE_WIFI);
					} else {
						/* WiFiをON（起動）に設定 */
						wifi_manager.setWifiEnabled(true);
					}
				}
			}
		}
		/* 1度しか確認しないためフラグを切り替え */
		((DeviceSearchActivity) mActivity).shouldAskCommunicationFunction = false;
		/* ダイアログが消えたためフラグを切り替え */
		((DeviceSearchActivity) mActivity).isDialogDisplay = false;

		/* Android10以上の場合は、GPS接続のチェックを改めて行う */
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() == true) {
			// Bluetooth must still be on after the wait above, and the activity must still want to
			// ask about location, before the check runs.
			if (((DeviceSearchActivity) mActivity).shouldAskGPSInfo) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					/* LocationManager呼び出し */
					((DeviceSearchActivity) mActivity).checkLocation();
				}
			}
		}
	}

	@Override
	public void doPositiveClick(final String value) {
	}

	@Override
	public void doNegativeClick() {
		/* 1度しか確認しないためフラグを切り替え */
		((DeviceSearchActivity) mActivity).shouldAskCommunicationFunction = false;
		/* ダイアログが消えたためフラグを切り替え */
		((DeviceSearchActivity) mActivity).isDialogDisplay = false;
	}

	@Override
	public void doNeutralClick() {
	}
}
