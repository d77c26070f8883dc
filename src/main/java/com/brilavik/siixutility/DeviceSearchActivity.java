/*
 * Lets the user choose a target device, either through the device search fragment or by tapping an
 * NFC tag that carries Bluetooth pairing data. onCreate builds the NFC foreground-dispatch inputs
 * only when the hardware is present. startNfcDiscovery uses those inputs only while the activity
 * is resumed, which onResume and onPause record in mIsViewActiveStatus. A matching tag arrives in
 * onNewIntent, which parses the payload into the public device fields and opens the selected
 * device fragment. The shared handler is paused and resumed along with the activity, and onFinish
 * either closes with an OK or canceled result or pops one fragment.
 */
package com.brilavik.siixutility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.fragment.DeviceSearchFragment;
import com.brilavik.siixutility.fragment.SelectedDeviceFragment;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.listener.FinishList;

import java.nio.ByteBuffer;

/**
 * Device Search Activity
 */
public class DeviceSearchActivity extends ActivityManager {

    // フラグ：ビューの稼働状態
    private boolean mIsViewActiveStatus = false;

    /**
     * NFC関連
     */
    public static final int REQUEST_CODE_WIFI = 2;
    public static final int REQUEST_CODE_NFC = 3;
    /**
     * These three dispatch inputs stay null when onCreate finds no NFC adapter or feature, and
     * startNfcDiscovery checks for that before using them.
     */
    public PendingIntent mPendingIntent;
    public String[][] mTechLists;
    public IntentFilter[] mIntentFilters;
    public PackageManager mPackageManager;
    public NfcAdapter mNfcAdapter;
    // NFC経由で取得する接続するプリンタ情報
    public Interface mInterface;
    /**
     * Filled by onNewIntent from a tag: the Bluetooth address goes into mAddress, the name into
     * mDeviceName, and mMacAddress is set to the hyphen string resource.
     */
    public String mPrinterModel;
    public String mSerialNumber;
    public String mAddress;
    public String mMacAddress;
    public String mDeviceName;

    // パーミッションに関する画面を表示可否判定用
    public boolean shouldAskLocationInfo = true;
    /**
     * checkLocation sets shouldAskGPSInfo to false once its settings check completes, whatever the
     * outcome; onDestroy resets only the other three flags.
     */
    public boolean shouldAskGPSInfo = true;
    public boolean shouldAskCameraUse = true;
    public boolean shouldAskCommunicationFunction = true;

    // 各ダイアログの表示中判定用
    public boolean isDialogDisplay = false;

    // タブ画面
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(getClassName(), "onCreate start");

        super.onCreate(savedInstanceState);
        // レイアウト(activity_main.xml)に関連付け
        setContentView(R.layout.activity_main);

        // 画面の向きを縦に固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // ハンドラの生成
        mHandler = new ConcreteHandler();

        // Only on a fresh start, because after recreation the fragment manager restores its
        // fragments and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            // フラグメントをDeviceSearchFragmentに変更（バックスタックに登録）
            replaceAndCommitFragment(DeviceSearchFragment.getClassName(), null, true);
        }

        /**
         * NFC関連
         */
        mPackageManager = this.getPackageManager();
        NfcManager nfcManager = (NfcManager) getSystemService(NFC_SERVICE);
        mNfcAdapter = nfcManager.getDefaultAdapter();
        // NFC setup needs both a non-null adapter and the declared NFC feature; otherwise the
        // dispatch fields stay null and startNfcDiscovery does nothing.
        if (mNfcAdapter != null && mPackageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
            // FLAG_ACTIVITY_SINGLE_TOP delivers a scanned tag to this running instance through
            // onNewIntent instead of starting a new copy of the activity.
            mPendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    0,
                    new Intent(getApplicationContext(), this.getClass()).addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter ndefDetected =
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                // Limits dispatch to NDEF messages of the Bluetooth out-of-band pairing MIME type;
                // if the type were rejected, the filter would stay without a data type.
                ndefDetected.addDataType("application/vnd.bluetooth.ep.oob");
            } catch (IntentFilter.MalformedMimeTypeException malformException) {
                // 不正なMIMEタイプは無視する
            }
            mIntentFilters = new IntentFilter[]{
                    ndefDetected
            };

            // Adds NDEF-formatable tags as a tech entry, which foreground dispatch takes together
            // with the intent filter above.
            mTechLists = new String[][]{
                    new String[]{
                            NdefFormatable.class.getName()
                    }
            };
        }

        Log.d(getClassName(), "onCreate end");
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("MissingPermission")
    @Override
    protected void onResume() {
        Log.d(getClassName(), "onResume start");

        // フラグ：ビューの稼働状態を稼働中に変更
        mIsViewActiveStatus = true;

        super.onResume();

        // ハンドラのActivityの設定
        mHandler.setActivity(this);
        // ハンドラの再開
        mHandler.resume();

        Log.d(getClassName(), "onResume end");
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("MissingPermission")
    @Override
    protected void onPause() {
        Log.d(getClassName(), "onPause start");

        // フラグ：ビューの稼働状態を停止中に変更
        mIsViewActiveStatus = false;

        super.onPause();

        // ハンドラの停止
        mHandler.pause();

        Log.d(getClassName(), "onPause end");
    }

    @Override
    protected void onDestroy() {
        Log.d(getClassName(), "onDestroy start");

        super.onDestroy();

        // フラグ：権限確認の画面を再び表示可能に戻す
        shouldAskLocationInfo = true;
        shouldAskCameraUse = true;
        shouldAskCommunicationFunction = true;

        Log.d(getClassName(), "onDestroy end");
    }

    @Override
    public void onBackPressed() {
        // Back is handled according to the fragment in the contents container: the search screen
        // closes the activity, the selected device screen ignores the press, and any other
        // fragment gets default handling.
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.contents);
        // カレントフラグメントがデバイス検索画面の場合
        if (currentFragment instanceof DeviceSearchFragment) {
            // Drops pending menu actions and the loading-screen request, then finishes without
            // calling setResult, so the caller receives the default canceled result.
            getMenuQueue().clear();
            mVisible_LoadScreen = false;
            finish();
        }
        // カレントフラグメントがSelectedDeviceFragmentの場合
        else if (currentFragment instanceof SelectedDeviceFragment) {
            // 何もしない
        }
        // その他の場合
        else {
            // 前回の処理を実行
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(getClassName(), "onNewIntent start");

        super.onNewIntent(intent);

        // NFCデバイスが読み込まれた場合
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            // Only NDEF_DISCOVERED intents are parsed; any other intent is only passed on to
            // super.
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
                // p_address and i are declared outside the loops, but the first record that passes
                // both length checks returns, so each is filled only once.
                String p_address = new String("");
                int i = 0;
                for (int k = 0; k < rawMsgs.length; k++) {
                    msgs[k] = (NdefMessage) rawMsgs[k];
                    NdefRecord[] record = msgs[k].getRecords();
                    for (NdefRecord r : record) {
                        byte[] byteId = r.getPayload();
                        // Only payloads of at least 25 bytes are parsed; shorter records are
                        // skipped.
                        if ((byteId.length > 7) && (byteId.length >= 25)) {
                            // デバイス名の長さは9バイト目から求める
                            byte[] bs = new byte[4];
                            // Byte 8 is copied into the low byte of an otherwise zero big-endian
                            // int, so it reads as unsigned 0 to 255. For example, 0x0A gives 10
                            // and nameLength 9. The count also covers byte 9, which is why one is
                            // subtracted and the name starts at index 10.
                            bs[3] = byteId[8];
                            int nameLength = (ByteBuffer.wrap(bs)).getInt() - 1;
                            // Rejects a zero length byte (nameLength -1) and any name that would
                            // run past the payload. A length byte of 0x20 gives nameLength 31,
                            // which needs at least 41 bytes.
                            if (nameLength < 0 || 10 + nameLength > byteId.length) {
                                continue;
                            }
                            // Bluetoothアドレス（逆順に格納）を取り出す
                            for (int j = 0; j <= 5; j++) {
                                // Bytes 7 down to 2 hold the address in reverse order: payload
                                // bytes 2 to 7 of 11 22 33 44 55 66 become "66:55:44:33:22:11".
                                p_address += String.format("%02X", byteId[7 - j]);
                                if (j != 5) {
                                    p_address += ":";
                                }
                            }
                            byte[] byteName = new byte[nameLength];
                            while (i < byteName.length) {
                                byteName[i] = byteId[10 + i];
                                i++;
                            }
                            // Decoded with the platform default charset.
                            mDeviceName = new String(byteName);
                            mInterface = Interface.BLUETOOTH;
                            mAddress = p_address;
                            mMacAddress = getString(R.string.printer_info_word_hyphen);
                            replaceAndCommitFragment(SelectedDeviceFragment.getClassName(), null, true);

                            // Returns after the first usable record, so later records and messages
                            // are ignored and the end log is not written.
                            return;
                        }
                    }
                }
            }
        }
        Log.d(getClassName(), "onNewIntent end");
    }

    static public String getClassName() {
        return "DeviceSearchActivity";
    }

    @Override
    public ConcreteHandler getHandler() {
        return mHandler;
    }

    @Override
    public void onFinish(FinishList destination) {
        // OK and NG both finish with an empty result Intent and differ only in the result code;
        // FINISH_LIST_FRAGMENT pops the top fragment and keeps the activity open.
        switch (destination) {
            // 終了先：MainActivity
            case FINISH_LIST_ACTIVITY_OK:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;

            // 終了先：MainActivity
            case FINISH_LIST_ACTIVITY_NG:
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                break;

            // 終了先：各フラグメント
            case FINISH_LIST_FRAGMENT:
                mFragmentManager.popBackStack();
                break;

            default:
                break;
        }
    }

    public void checkLocation() {
        // Location settings are checked only while Bluetooth is on; otherwise nothing happens and
        // shouldAskGPSInfo keeps its value.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // GPS（LocationService）の設定状態
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            SettingsClient client = LocationServices.getSettingsClient(this);

            // The check runs asynchronously, and the listener below receives its outcome.
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                    // The finally block clears shouldAskGPSInfo whether the check succeeded,
                    // needed resolution or failed with another status.
                    try {
                        // getResult rethrows a failed check as ApiException; on success there is
                        // nothing to do before finally.
                        task.getResult(ApiException.class);
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvableApiException =
                                            (ResolvableApiException) exception;
                                    // Opens the system dialog that lets the user change location
                                    // settings; its answer returns as an activity result with
                                    // request code 1.
                                    resolvableApiException.startResolutionForResult(DeviceSearchActivity.this, 1);
                                } catch (IntentSender.SendIntentException | ClassCastException e) {
                                    // 何も処理しない
                                }
                                break;
                            // Every other status code is ignored.
                            default:
                                break;
                        }
                    } finally {
                        // フラグをオフにしとく（もう動かないから確認しない）
                        shouldAskGPSInfo = false;
                    }
                }
            });
        }
    }

    // NFC検索処理
    public void startNfcDiscovery() {
        // Foreground dispatch may only be enabled while the activity is in the foreground, so
        // mIsViewActiveStatus must be true, meaning onResume has run and onPause has not. The
        // other checks fail when onCreate found no NFC support.
        if (mNfcAdapter != null && mPackageManager != null && mIntentFilters != null && mTechLists != null && mIsViewActiveStatus) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mIntentFilters, mTechLists);
        }
    }

    // キャンセル処理
    public void cancelNfcDiscovery() {
        // Does nothing on devices without an NFC adapter.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
}
