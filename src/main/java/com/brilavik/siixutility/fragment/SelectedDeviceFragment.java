/*
 * Shows the connection details chosen on DeviceSearchActivity and immediately starts printer
 * selection through AppInfo.mProcessManager. Bluetooth and TCP are handed off directly. For USB,
 * the model name is matched against mSupportPrinter to get a product id, the attached device with
 * that id and a device name equal to mAddress is found, and UsbManager is asked for permission.
 * The answer arrives at mUsbReceiver, which either starts USB selection or posts a failure dialog
 * through the activity's ConcreteHandler. mIsUsbReceiverRegistered ties the receiver's
 * registration to that request so it is unregistered at most once.
 */
package com.brilavik.siixutility.fragment;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavik.android_assistant.CommunicationManager;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.DeviceSearchActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.container.ContainerForDialog;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.util.HashMap;
import java.util.Iterator;

public class SelectedDeviceFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears whatever the container holds before inflating this page.
        container.removeAllViews();
        View inflatedView = inflater.inflate(R.layout.fragment_device_connection_view, container, false);

        // Each detail row is filled only when its activity field is non-null; otherwise the
        // layout's own text stays.
        if (((DeviceSearchActivity)getActivity()).mInterface != null) {
            TextView textView_port_value = (TextView)inflatedView.findViewById(R.id.textView_port_value);
            // Falls back to the unknown label for any interface other than the three below.
            String interfaceName = getContext().getString(R.string.word_unknown);
            switch (((DeviceSearchActivity)getActivity()).mInterface) {
                case BLUETOOTH:
                    interfaceName = getContext().getString(R.string.interface_name_bt);
                    break;
                case USB:
                    interfaceName = getContext().getString(R.string.interface_name_usb);
                    break;
                case TCP:
                    interfaceName = getContext().getString(R.string.interface_name_tcpip);
                    break;
            }
            textView_port_value.setText(interfaceName);
        }

        if (((DeviceSearchActivity)getActivity()).mDeviceName != null) {
            TextView textView_device_value = (TextView)inflatedView.findViewById(R.id.textView_device_value);
            textView_device_value.setText(((DeviceSearchActivity)getActivity()).mDeviceName);
        }

        if (((DeviceSearchActivity)getActivity()).mAddress != null) {
            TextView textView_address_value = (TextView)inflatedView.findViewById(R.id.textView_address_value);
            textView_address_value.setText(((DeviceSearchActivity)getActivity()).mAddress);
        }

        if (((DeviceSearchActivity)getActivity()).mMacAddress != null) {
            TextView textView_mac_address_value = (TextView)inflatedView.findViewById(R.id.textView_mac_address_value);
            textView_mac_address_value.setText(((DeviceSearchActivity)getActivity()).mMacAddress);
        }

        AppInfo appInfo = (AppInfo) getActivity().getApplication();
        // Selection starts from onCreateView, so every time the view is created a new selection
        // request is made.
        switch (((DeviceSearchActivity)getActivity()).mInterface) {
            case BLUETOOTH:
                appInfo.mProcessManager.executePrinterSelect_Bluetooth(
                        getActivity(),
                        getActivity().getApplicationContext(),
                        ((DeviceSearchActivity)getActivity()).getHandler(),
                        OptionMenu.MENU_SELECT_PRINTER,
                        ((DeviceSearchActivity)getActivity()).mInterface,
                        ((DeviceSearchActivity)getActivity()).mDeviceName,
                        ((DeviceSearchActivity)getActivity()).mAddress
                );
                break;
            case USB:
                // Stays 0 when no supported model name equals mDeviceName. A match takes the first
                // entry of that printer's product id array and stops at the first match.
                int supportedProductId = 0;
                for(int i = 0; i< appInfo.mSupportPrinter.size(); i++) {
                    if (appInfo.mSupportPrinter.get(i).getPrinterModelName().equals(
                            ((DeviceSearchActivity)getActivity()).mDeviceName)) {
                        supportedProductId = appInfo.mSupportPrinter.get(i).getProductId()[0];
                        break;
                    }
                }
                UsbManager usbManager = CommunicationManager.getUsbManager(getContext());
                HashMap<String, UsbDevice> deviceList = CommunicationManager.getUsbDeviceList(getContext());
                UsbDevice targetDevice = null;
                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                while (deviceIterator.hasNext()) {
                    UsbDevice device = deviceIterator.next();
                    int productId = device.getProductId();
                    String deviceName = device.getDeviceName();
                    // A device is chosen only if both values match: its product id equals the
                    // supported id and its system device name equals mAddress. For USB, mAddress
                    // therefore holds the device name, not a network address.
                    if ((productId == supportedProductId) && (deviceName.equals(((DeviceSearchActivity)getActivity()).mAddress))) {
                        targetDevice = device;
                        break;
                    }
                }
                if (targetDevice != null) {
                    // The receiver is registered before the permission request, so the answer
                    // broadcast cannot arrive unheard.
                    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                    getActivity().registerReceiver(mUsbReceiver, filter);
                    mIsUsbReceiverRegistered = true;
                    // The pending intent carries ACTION_USB_PERMISSION, which is what routes the
                    // answer to mUsbReceiver.
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(getContext(), 0,
                            new Intent(ACTION_USB_PERMISSION), 0);
                    usbManager.requestPermission(targetDevice, permissionIntent);
                } else {
                    // No attached device matched, so a failure dialog is queued on the handler and
                    // sent right away instead of asking for permission.
                    ContainerForDialog container_for_dialog = new ContainerForDialog(
                            OptionMenu.MENU_SELECT_PRINTER, getContext().getString(R.string.option_menu_execution_result_message_unsupported_printer));
                    ConcreteHandler handler = ((DeviceSearchActivity)getActivity()).getHandler();
                    handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, container_for_dialog);
                    handler.sendAccumulatedData();
                }
                break;
            case TCP:
                appInfo.mProcessManager.executePrinterSelect_TCP(
                        getActivity(),
                        getActivity().getApplicationContext(),
                        ((DeviceSearchActivity)getActivity()).getHandler(),
                        OptionMenu.MENU_SELECT_PRINTER,
                        ((DeviceSearchActivity)getActivity()).mInterface,
                        ((DeviceSearchActivity)getActivity()).mDeviceName,
                        ((DeviceSearchActivity)getActivity()).mAddress,
                        ((DeviceSearchActivity)getActivity()).mMacAddress
                );
                break;
        }

        return inflatedView;
    }

    /**
     * Shared by the receiver's filter and the permission PendingIntent; both must use the same
     * action for the answer to be delivered.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /** True from the permission request until mUsbReceiver is unregistered */
    private boolean mIsUsbReceiverRegistered = false;
    /**
     * Handles the single permission answer for the USB device chosen in onCreateView.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver object itself.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // Selection starts only when permission is granted and the device extra is
                    // present. The receiver is unregistered after that call, after a refusal, and
                    // when the page is destroyed before the answer.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            AppInfo appInfo = (AppInfo) getActivity().getApplication();
                            // Unlike the other two interfaces, USB selection is passed
                            // mSerialNumber from the activity, which this fragment never sets.
                            appInfo.mProcessManager.executePrinterSelect_USB(
                                    getActivity(),
                                    getActivity().getApplicationContext(),
                                    ((DeviceSearchActivity)getActivity()).getHandler(),
                                    OptionMenu.MENU_SELECT_PRINTER,
                                    ((DeviceSearchActivity)getActivity()).mInterface,
                                    ((DeviceSearchActivity)getActivity()).mDeviceName,
                                    ((DeviceSearchActivity)getActivity()).mAddress,
                                    ((DeviceSearchActivity)getActivity()).mSerialNumber
                            );
                            unregisterUsbReceiver();
                        }
                    } else {
                        // A refused permission leads to the connection-failed dialog, not the
                        // unsupported-printer one used when no device matched.
                        ContainerForDialog container_for_dialog = new ContainerForDialog(
                                OptionMenu.MENU_SELECT_PRINTER, getContext().getString(R.string.option_menu_execution_result_message_connection_failed));
                        ConcreteHandler handler = ((DeviceSearchActivity)getActivity()).getHandler();
                        handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, container_for_dialog);
                        handler.sendAccumulatedData();
                        unregisterUsbReceiver();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page left before the permission answer takes its receiver with it.
        unregisterUsbReceiver();
    }

    /** Unregisters mUsbReceiver if it is still registered */
    private void unregisterUsbReceiver() {
        if (mIsUsbReceiverRegistered) {
            getActivity().unregisterReceiver(mUsbReceiver);
            mIsUsbReceiverRegistered = false;
        }
    }

    /**
     * Fixed literal used by other fragments, such as QrcodeSearchFragment, to name this page when
     * calling replaceAndCommitFragment.
     */
    public static String getClassName(){
        return "SelectedDeviceFragment";
    }
}
