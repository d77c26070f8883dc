/*
 * Fills a read-only page with printer and display details taken from the AppInfo application
 * object, hiding rows that do not apply. The printer section is hidden when the printer model id
 * is 0 or equals the display model id. Otherwise mInterface decides which printer rows appear. The
 * display section is decided separately and is shown only when the display model id is nonzero.
 * The hosting activity must be an ActivityManager, because creating the view turns its menu off.
 */
package com.brilavik.siixutility.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.info.AppInfo;

public class PrinterInfoFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View inflatedView = inflater.inflate(R.layout.fragment_printerinfo_view, container, false);

        ((ActivityManager)getActivity()).setMenuVisible(false);

        // The application object is cast to AppInfo, so the app must be declared with that class.
        AppInfo appInfo = (AppInfo) getActivity().getApplication();

        // Rows in the layout come as a subtitle, a value and a separator line. Each branch below
        // hides all three views of a row together, so no stray separator or label is left behind.
        TextView textView_category_name_printer = inflatedView.findViewById(R.id.textView_category_name_printer);
        View view_separator_line_titlename_printer = inflatedView.findViewById(R.id.separator_line_titlename_printer);
        TextView textView_subtitle_modelname = inflatedView.findViewById(R.id.subtitle_modelname);
        TextView textView_value_modelname = inflatedView.findViewById(R.id.value_modelname);
        View view_separator_line_modelname = inflatedView.findViewById(R.id.separator_line_modelname);
        TextView textView_subtitle_devicename = inflatedView.findViewById(R.id.subtitle_devicename);
        TextView textView_value_devicename = inflatedView.findViewById(R.id.value_devicename);
        View view_separator_line_devicename = inflatedView.findViewById(R.id.separator_line_devicename);
        TextView textView_subtitle_interface = inflatedView.findViewById(R.id.subtitle_interface);
        TextView textView_value_interface = inflatedView.findViewById(R.id.value_interface);
        View view_separator_line_interface = inflatedView.findViewById(R.id.separator_line_interface);
        TextView textView_subtitle_fwver = inflatedView.findViewById(R.id.subtitle_fwver);
        TextView textView_value_fwver = inflatedView.findViewById(R.id.value_fwver);
        View view_separator_line_fwver = inflatedView.findViewById(R.id.separator_line_fwver);
        TextView textView_subtitle_serialnumber = inflatedView.findViewById(R.id.subtitle_serialnumber);
        TextView textView_value_serialnumber = inflatedView.findViewById(R.id.value_serialnumber);
        View view_separator_line_serialnumber = inflatedView.findViewById(R.id.separator_line_serialnumber);
        TextView textView_subtitle_address = inflatedView.findViewById(R.id.subtitle_address);
        TextView textView_value_address = inflatedView.findViewById(R.id.value_address);
        View view_separator_line_address = inflatedView.findViewById(R.id.separator_line_address);
        TextView textView_subtitle_macaddress = inflatedView.findViewById(R.id.subtitle_macaddress);
        TextView textView_value_macaddress = inflatedView.findViewById(R.id.value_macaddress);
        View view_separator_line_macaddress = inflatedView.findViewById(R.id.separator_line_macaddress);
        TextView textView_category_name_display = inflatedView.findViewById(R.id.textView_category_name_display);
        View view_separator_line_titlename_display = inflatedView.findViewById(R.id.separator_line_titlename_display);
        TextView textView_subtitle_display_modelname = inflatedView.findViewById(R.id.subtitle_display_modelname);
        TextView textView_value_display_modelname = inflatedView.findViewById(R.id.value_display_modelname);
        View view_separator_line_display_modelname = inflatedView.findViewById(R.id.separator_line_display_modelname);
        TextView textView_subtitle_display_fwver = inflatedView.findViewById(R.id.subtitle_display_fwver);
        TextView textView_value_display_fwver = inflatedView.findViewById(R.id.value_display_fwver);
        View view_separator_line_display_fwver = inflatedView.findViewById(R.id.separator_line_display_fwver);

        // Both sections depend on the two model ids together. With printer id 0 and display id 0,
        // both sections are hidden and the page shows no data rows. With both ids equal and
        // nonzero, only the display section remains.
        if ((appInfo.mModelId == 0) || (appInfo.mModelId == appInfo.mModelId_Display)) { //  プリンタが未接続、またはModelIdがディスプレイと同じ
            // The category title, its separator and all seven printer rows are removed: 23 views
            // in total.
            textView_category_name_printer.setVisibility(View.GONE);
            view_separator_line_titlename_printer.setVisibility(View.GONE);
            textView_subtitle_modelname.setVisibility(View.GONE);
            textView_value_modelname.setVisibility(View.GONE);
            view_separator_line_modelname.setVisibility(View.GONE);
            textView_subtitle_devicename.setVisibility(View.GONE);
            textView_value_devicename.setVisibility(View.GONE);
            view_separator_line_devicename.setVisibility(View.GONE);
            textView_subtitle_interface.setVisibility(View.GONE);
            textView_value_interface.setVisibility(View.GONE);
            view_separator_line_interface.setVisibility(View.GONE);
            textView_subtitle_fwver.setVisibility(View.GONE);
            textView_value_fwver.setVisibility(View.GONE);
            view_separator_line_fwver.setVisibility(View.GONE);
            textView_subtitle_serialnumber.setVisibility(View.GONE);
            textView_value_serialnumber.setVisibility(View.GONE);
            view_separator_line_serialnumber.setVisibility(View.GONE);
            textView_subtitle_address.setVisibility(View.GONE);
            textView_value_address.setVisibility(View.GONE);
            view_separator_line_address.setVisibility(View.GONE);
            textView_subtitle_macaddress.setVisibility(View.GONE);
            textView_value_macaddress.setVisibility(View.GONE);
            view_separator_line_macaddress.setVisibility(View.GONE);
        } else {
            // Any interface value other than these three changes no view, so every printer row
            // stays visible with the layout's own text.
            switch (appInfo.mInterface) {
                case BLUETOOTH:
                    textView_value_modelname.setText(appInfo.mDeviceInfo_Printer_PrinterModel);
                    textView_value_devicename.setText(appInfo.mDeviceInfo_Printer_Name);
                    // Shows the enum constant's name, so a TCP printer shows "TCP" here.
                    textView_value_interface.setText(appInfo.mInterface.name());
                    textView_value_fwver.setText(appInfo.mDeviceInfo_Printer_FWver);
                    textView_value_serialnumber.setText(appInfo.mDeviceInfo_Printer_SerialNumber);
                    textView_value_address.setText(appInfo.mDeviceInfo_Printer_Address);
                    // Bluetooth shows every printer row except the MAC address row.
                    textView_subtitle_macaddress.setVisibility(View.GONE);
                    textView_value_macaddress.setVisibility(View.GONE);
                    view_separator_line_macaddress.setVisibility(View.GONE);
                    break;
                case USB:
                    textView_value_modelname.setText(appInfo.mDeviceInfo_Printer_PrinterModel);
                    // USB keeps only model, interface, firmware version and serial number, hiding
                    // device name, address and MAC rows.
                    textView_subtitle_devicename.setVisibility(View.GONE);
                    textView_value_devicename.setVisibility(View.GONE);
                    view_separator_line_devicename.setVisibility(View.GONE);
                    textView_value_interface.setText(appInfo.mInterface.name());
                    textView_value_fwver.setText(appInfo.mDeviceInfo_Printer_FWver);
                    textView_value_serialnumber.setText(appInfo.mDeviceInfo_Printer_SerialNumber);
                    textView_subtitle_address.setVisibility(View.GONE);
                    textView_value_address.setVisibility(View.GONE);
                    view_separator_line_address.setVisibility(View.GONE);
                    textView_subtitle_macaddress.setVisibility(View.GONE);
                    textView_value_macaddress.setVisibility(View.GONE);
                    view_separator_line_macaddress.setVisibility(View.GONE);
                    break;
                case TCP:
                    textView_value_modelname.setText(appInfo.mDeviceInfo_Printer_PrinterModel);
                    // TCP is the only case that shows the MAC address, and it hides the device
                    // name row.
                    textView_subtitle_devicename.setVisibility(View.GONE);
                    textView_value_devicename.setVisibility(View.GONE);
                    view_separator_line_devicename.setVisibility(View.GONE);
                    textView_value_interface.setText(appInfo.mInterface.name());
                    textView_value_fwver.setText(appInfo.mDeviceInfo_Printer_FWver);
                    textView_value_serialnumber.setText(appInfo.mDeviceInfo_Printer_SerialNumber);
                    textView_value_address.setText(appInfo.mDeviceInfo_Printer_Address);
                    textView_value_macaddress.setText(appInfo.mDeviceInfo_Printer_MacAddress);
                    break;
            }
        }

        // Independent of the printer branch above, so display details can appear even when the
        // printer section is hidden.
        if (appInfo.mModelId_Display != 0) {
            textView_value_display_modelname.setText(appInfo.mDeviceInfo_Display_Name);
            textView_value_display_fwver.setText(appInfo.mDeviceInfo_Display_FWver);
        } else {
            textView_category_name_display.setVisibility(View.GONE);
            view_separator_line_titlename_display.setVisibility(View.GONE);
            textView_subtitle_display_modelname.setVisibility(View.GONE);
            textView_value_display_modelname.setVisibility(View.GONE);
            view_separator_line_display_modelname.setVisibility(View.GONE);
            textView_subtitle_display_fwver.setVisibility(View.GONE);
            textView_value_display_fwver.setVisibility(View.GONE);
            view_separator_line_display_fwver.setVisibility(View.GONE);
        }

        return inflatedView;
    }

    /**
     * Fixed literal equal to the simple class name.
     */
    public static String getClassName(){
        return "PrinterInfoFragment";
    }
}
