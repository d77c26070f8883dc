/*
 * Lists printers found by Bluetooth, USB and TCP discovery and lets the user pick one. onResume
 * walks a chain of checks: the location permission first, then the Bluetooth and Wi-Fi state, then
 * on Android Q and later the location setting. Each check is gated by flags on
 * DeviceSearchActivity, so that every prompt appears once. Visibility changes set mCanSearch and
 * re-run onResume, which starts or stops discovery, and onPause stops it. Each device that
 * PrinterManager reports is deduplicated, handed to a NotifyAdapter thread, and added on the UI
 * thread. Tapping a row copies the device details into the activity and switches to
 * SelectedDeviceFragment.
 */
package com.brilavik.siixutility.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilavik.android_assistant.RequestPermissionFragment;
import com.brilavik.sii_device_assistant.OnReturnDetectionDeviceListener;
import com.brilavik.sii_device_assistant.PrinterManager;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;
import com.brilavik.siixutility.DeviceSearchActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.dialog.CommunicationFunctionChangeDescriptionDialog;
import com.brilavik.siixutility.dialog.CommunicationFunctionChangeDialog;
import com.brilavik.siixutility.format.adapter.DeviceAdapter;

import java.util.ArrayList;

public class AutomaticSearchFragment extends RequestPermissionFragment implements OnReturnDetectionDeviceListener {
    /**
     * Both location permissions are requested together whenever either one is missing.
     */
    private static final String[] USE_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Static, so it is one lock shared by every instance. It guards the recheck-and-add step on
     * the UI thread.
     */
    private static final Object mAddListLockObject = new Object();

    private DeviceAdapter mAdapter;
    /**
     * Passed to the adapter at construction, and both duplicate checks scan it. onDetach empties
     * it.
     */
    private ArrayList<DeviceItemInfo> mDeviceItemList = new ArrayList<DeviceItemInfo>();

    /**
     * These are static so the saved scroll position outlives a single fragment instance. onScroll
     * writes them and restoreListPosition reads them back.
     */
    private static int mListPosition;
    private static int mPixelAmount;

    /**
     * Set at the end of onCreateView. setUserVisibleHint can arrive before the views exist, so
     * this flag blocks onResume from touching a null list or adapter.
     */
    private boolean mIsCreateView = false;
    private ListView mDeviceList = null;
    /**
     * True while the fragment is the visible page. onResume uses it to decide between starting and
     * cancelling discovery.
     */
    private boolean mCanSearch = false;
    /**
     * Prevents onResume from starting a second round of discovery while one is already running.
     */
    private boolean mIsSearching = false;
    private PrinterManager mPrinterManager = new PrinterManager(getContext());

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflaterにinflateメソッドに渡したレイアウトリソースIDを設定
        View view = inflater.inflate(R.layout.fragment_automatic_search_view, container, false);

        // Removes the inflated view from the container if it is a child. indexOfChild returns -1
        // when the view is absent, so removeViewAt only runs for a real index.
        container.removeView(view);
        int groupIndex = container.indexOfChild(view);
        if(groupIndex >= 0){
            container.removeViewAt(groupIndex);
        }

        mDeviceList = (ListView) view.findViewById(R.id.list_detected_devices);
        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Discovery stops before leaving, so no further callbacks add rows behind the next
                // screen.
                cancelDiscovery();

                // 選択したプリンターの情報を取得
                DeviceItemInfo item = (DeviceItemInfo) parent.getAdapter().getItem(position);

                ((DeviceSearchActivity)getActivity()).mDeviceName = item.getDeviceName() != null ? item.getDeviceName() : getContext().getString(R.string.printer_info_word_hyphen);
                ((DeviceSearchActivity)getActivity()).mInterface = item.getInterface();
                ((DeviceSearchActivity)getActivity()).mAddress = item.getAddress() != null ? item.getAddress() : getContext().getString(R.string.printer_info_word_hyphen);
                ((DeviceSearchActivity)getActivity()).mMacAddress = item.getMacAddress() != null ? item.getMacAddress() : getContext().getString(R.string.printer_info_word_hyphen);

                ((DeviceSearchActivity)getActivity()).replaceAndCommitFragment(SelectedDeviceFragment.getClassName(), null, true);
            }
        });

        // Records the scroll position on every scroll so that onResume can put the list back where
        // it was.
        mDeviceList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With an empty list there is no child 0, so the position is only read when rows
                // exist. For example, if row 3 is first and its top is at -40 px, then a later
                // setSelectionFromTop(3, -40) restores the same view.
                if (totalItemCount != 0) {
                    mListPosition = mDeviceList.getFirstVisiblePosition();
                    mPixelAmount = mDeviceList.getChildAt(0).getTop();
                }
            }
        });

        // リストビューを設定
        mAdapter = new DeviceAdapter(getContext(), 0, mDeviceItemList);
        mDeviceList.setAdapter(mAdapter);
        mIsCreateView = true;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The whole prompt chain runs only while the activity still wants location access. If
        // either location permission is missing, requestPermissions is called instead, and the
        // callbacks below continue the chain.
        if (((DeviceSearchActivity)getActivity()).shouldAskLocationInfo) {
            // ロケーション情報へのアクセス権の許可の有無を確認
            if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {

                if (((DeviceSearchActivity)getActivity()).shouldAskCommunicationFunction) {
                    // 通信機能の使用状態を確認
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    // Radios start as on, and either one being disabled turns this false. A null
                    // adapter or manager, which means the device lacks that radio, does not count
                    // as off. For example, with Bluetooth on and Wi-Fi off, the PARAMETER_ALL
                    // dialog is shown.
                    boolean isCommFunctionOn = true;
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        isCommFunctionOn = false;
                    }
                    if (wifiManager != null && !wifiManager.isWifiEnabled()) {
                        isCommFunctionOn = false;
                    }

                    if (!isCommFunctionOn) {
                        // ダイアログを表示しない場合、警告ダイアログを表示
                        if (((DeviceSearchActivity)getActivity()).shouldAskCommunicationFunction && !((DeviceSearchActivity)getActivity()).isDialogDisplay) {
                            ((DeviceSearchActivity)getActivity()).isDialogDisplay = true;
                            CommunicationFunctionChangeDescriptionDialog dialog = new CommunicationFunctionChangeDescriptionDialog();
                            dialog.create(getContext(), getActivity(), getActivity().getSupportFragmentManager(), CommunicationFunctionChangeDialog.PARAMETER_ALL);
                        }
                    } else {
                        // The location-setting check is reached only when both radios are on, and
                        // only on API level 29 (Q) or later.
                        if (((DeviceSearchActivity)getActivity()).shouldAskGPSInfo && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // 位置情報の許可状態を確認するダイアログの表示
                            ((DeviceSearchActivity)getActivity()).checkLocation();
                        }
                    }
                } else {
                    if (((DeviceSearchActivity)getActivity()).shouldAskGPSInfo && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        // 位置情報の許可状態を確認するダイアログの表示
                        ((DeviceSearchActivity)getActivity()).checkLocation();
                    }
                }
            } else {
                // 位置情報の許可状態を確認するダイアログの表示
                requestPermissions(USE_PERMISSIONS);
            }
        }

        // The list and its scroll position are refreshed on every resume, including the calls made
        // from setUserVisibleHint.
        mAdapter.notifyDataSetChanged();
        restoreListPosition();

        // A visible fragment starts discovery unless it is already searching. A hidden one always
        // calls cancelDiscovery, even when nothing is running.
        if (mCanSearch) {
            if (!mIsSearching) {
                // 探索処理の開始
                startDiscovery();
            }
        } else {
            // 探索処理の停止
            cancelDiscovery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops discovery when the fragment leaves the foreground. onResume restarts it only if
        // the page is still visible.
        if (mIsSearching) {
            // 探索処理の停止
            cancelDiscovery();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Empties the shared list, so the next attach starts with no devices.
        mDeviceItemList.clear();
    }

    private void restoreListPosition(){
        // Uses the static values saved by onScroll. Both are 0 before the first scroll, which puts
        // the list at its top.
        mDeviceList.setSelectionFromTop(mListPosition, mPixelAmount);
    }

    /**
     * フラグメントを表示する、しないを設定
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores the visibility as mCanSearch and re-runs onResume, so showing a page starts
        // discovery and hiding it stops discovery.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mCanSearch = true;
        } else {
            mCanSearch = false;
        }

        // Once the views exist, onResume runs again at once so that the discovery state follows
        // the page's visibility.
        if (mIsCreateView) {
            onResume();
        }
    }

    /**
     * 探索の開始
     */
    private void startDiscovery() {
        // フラグをON
        mIsSearching = true;

        // プリンターの探索処理を開始
        mPrinterManager.startDiscovery_Bluetooth(getActivity().getApplicationContext(), this);
        // All three transports report back to this fragment through
        // onReturnDetectionDeviceListener, using the application context.
        mPrinterManager.startDiscovery_USB(getActivity().getApplicationContext(), this);
        mPrinterManager.startDiscovery_TCP(getActivity().getApplicationContext(), this);
    }

    /**
     * 探索の停止
     */
    private void cancelDiscovery() {
        // フラグをOFF
        mIsSearching = false;

        // プリンターの探索処理を停止
        mPrinterManager.cancelDiscovery_Bluetooth();
        // Every transport is cancelled regardless of which ones actually started.
        mPrinterManager.cancelDiscovery_USB();
        mPrinterManager.cancelDiscovery_TCP();
    }

    /**
     * 許可を得る理由の表示
     * @return String
     */
    @Override
    protected String createRationaleTitle() { return getContext().getString(R.string.explanation_of_authority_title_location_information); }
    /**
     * Text for the explanation dialog that the base class shows before asking for permissions.
     */
    @Override
    protected String createRationaleMessage() { return getContext().getString(R.string.explanation_of_authority_message_location_information); }

    /**
     * ボタンのテキストの表示
     * @return String
     */
    @Override
    protected String createRationalePositive() { return getContext().getString(R.string.button_name_next); }
    /**
     * The negative button leads to onSkipRequestPermissions.
     */
    @Override
    protected String createRationaleNegative() { return getContext().getString(R.string.button_name_skip); }

    /**
     * 許可を得た場合
     * @param  permission                   許可を得られたパーミッション
     */
    @Override
    protected synchronized void onAllowPermission(String permission) {
        ((DeviceSearchActivity)getActivity()).shouldAskLocationInfo = false;

        // 通信機能の使用状態を確認
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // This repeats the radio check from onResume. Unlike onResume, when both radios are on but
        // the dialog is suppressed, the else-if below still runs the location-setting check.
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        boolean isCommFunctionOn = true;
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            isCommFunctionOn = false;
        }
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            isCommFunctionOn = false;
        }

        // With a radio off, the PARAMETER_ALL dialog is offered first, and the location-setting
        // check is the fallback when that dialog is not allowed.
        if (!isCommFunctionOn) {
            // ダイアログを表示しない場合、警告ダイアログを表示
            if (((DeviceSearchActivity)getActivity()).shouldAskCommunicationFunction && !((DeviceSearchActivity)getActivity()).isDialogDisplay) {
                ((DeviceSearchActivity)getActivity()).isDialogDisplay = true;
                CommunicationFunctionChangeDescriptionDialog dialog = new CommunicationFunctionChangeDescriptionDialog();
                dialog.create(getContext(), getActivity(), getActivity().getSupportFragmentManager(), CommunicationFunctionChangeDialog.PARAMETER_ALL);
            } else if (((DeviceSearchActivity)getActivity()).shouldAskGPSInfo && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // 位置情報の許可状態を確認するダイアログの表示
                ((DeviceSearchActivity)getActivity()).checkLocation();
            }
        } else {
            if (((DeviceSearchActivity)getActivity()).shouldAskGPSInfo && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // 位置情報の許可状態を確認するダイアログの表示
                ((DeviceSearchActivity)getActivity()).checkLocation();
            }
        }
    }

    /**
     * 許可を得られなかった場合
     * @param  permission                   許可しなかったパーミッション
     */
    @Override
    protected void onDenyPermission(String permission) {
        ((DeviceSearchActivity)getActivity()).shouldAskLocationInfo = false;

        // Wi-Fiの使用状態を確認
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Without location access only Wi-Fi is checked, and the dialog is raised with
        // PARAMETER_WIFI rather than PARAMETER_ALL.
        boolean isWifiOn = true;
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            isWifiOn = false;
        }

        if (!isWifiOn) {
            // ダイアログを表示しない場合、警告ダイアログを表示
            if (((DeviceSearchActivity)getActivity()).shouldAskCommunicationFunction && !((DeviceSearchActivity)getActivity()).isDialogDisplay) {
                ((DeviceSearchActivity)getActivity()).isDialogDisplay = true;
                CommunicationFunctionChangeDescriptionDialog dialog = new CommunicationFunctionChangeDescriptionDialog();
                dialog.create(getContext(), getActivity(), getActivity().getSupportFragmentManager(), CommunicationFunctionChangeDialog.PARAMETER_WIFI);
            }
        }
    }

    /**
     * ダイアログでスキップボタンが押された時
     * @param  permission                   選択しなかったパーミッション
     */
    @Override
    protected void onSkipRequestPermissions(String permission[]) {
        // The base class handles the skip first. After that, the handling matches
        // onDenyPermission: the flag is cleared and only Wi-Fi is checked.
        super.onSkipRequestPermissions(permission);

        ((DeviceSearchActivity)getActivity()).shouldAskLocationInfo = false;

        // Wi-Fiの使用状態を確認
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        boolean isWifiOn = true;
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            isWifiOn = false;
        }

        // 使用状態がオフの場合
        if (!isWifiOn) {
            // ダイアログを表示しない場合、警告ダイアログを表示
            if (((DeviceSearchActivity)getActivity()).shouldAskCommunicationFunction && !((DeviceSearchActivity)getActivity()).isDialogDisplay) {
                ((DeviceSearchActivity)getActivity()).isDialogDisplay = true;
                CommunicationFunctionChangeDescriptionDialog dialog = new CommunicationFunctionChangeDescriptionDialog();
                dialog.create(getContext(), getActivity(), getActivity().getSupportFragmentManager(), CommunicationFunctionChangeDialog.PARAMETER_WIFI);
            }
        }
    }

    /**
     * プリンター検出時のメソッド
     * @param itemInfo      検出されたプリンターの固有情報
     */
    @Override
    public synchronized void onReturnDetectionDeviceListener(DeviceItemInfo itemInfo) {
        // Runs on whichever thread the discovery reports on, and is synchronized on this fragment.
        // Two reports count as the same device when both the interface and the address (compared
        // with equals) match.
        boolean isNotContain = true;
        for (int i = 0; i < mDeviceItemList.size(); i++) {
            // 既にリスト内に同じプリンターがいないか確認
            if (itemInfo.getInterface() == mDeviceItemList.get(i).getInterface()
                    && itemInfo.getAddress().equals(mDeviceItemList.get(i).getAddress())) {
                isNotContain = false;
                break;
            }
        }

        // Each new device gets its own thread, which passes the insertion to the UI thread.
        if (isNotContain) {
            // プリンター情報をリストに追加
            NotifyAdapter notifyAdapter = new NotifyAdapter(getActivity(), mAdapter, itemInfo);
            notifyAdapter.start();
        }
    }

    /**
     * リストビューにプリンターの情報を追加
     */
    private class NotifyAdapter extends Thread {
        /**
         * These are captured when the thread is created, so the runnable uses this adapter even if
         * the fragment's own field changes later.
         */
        Activity mActivity = null;
        DeviceAdapter mAdapter = null;
        DeviceItemInfo mItemInfo = null;

        public NotifyAdapter(Activity activity, DeviceAdapter adapter, DeviceItemInfo itemInfo) {
            mActivity = activity;
            mAdapter = adapter;
            mItemInfo = itemInfo;
        }

        @Override
        public void run() {
            // The list and the adapter are changed only on the UI thread, which the adapter's
            // notifyDataSetChanged requires.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The duplicate check runs again here because two quick reports of the same
                    // printer can both pass the first check before either one is added. For
                    // example, if printer A is reported twice, the first runnable adds A and the
                    // second finds it and skips.
                    synchronized (mAddListLockObject) {
                        boolean isNotContain = true;
                        for (int i = 0; i < mDeviceItemList.size(); i++) {
                            // 既にリスト内に同じプリンターがいないか確認
                            if (mItemInfo.getInterface() == mDeviceItemList.get(i).getInterface()
                                    && mItemInfo.getAddress().equals(mDeviceItemList.get(i).getAddress())) {
                                isNotContain = false;
                                break;
                            }
                        }

                        if (isNotContain) {
                            // プリンター情報をリストに追加
                            if (mAdapter != null) {
                                mAdapter.add(mItemInfo);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fixed literal used as this screen's key. It has to be kept in step with the class by hand.
     */
    public static String getClassName() { return "AutomaticSearchFragment"; }
}
