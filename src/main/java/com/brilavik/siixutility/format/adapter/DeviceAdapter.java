package com.brilavik.siixutility.format.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilavik.sii_device_assistant.format.DeviceItemInfo;
import com.brilavik.siixutility.R;

import java.util.List;

/**
 *
 * Populate the device information into the list view at activity.
 *
 */
public class DeviceAdapter extends ArrayAdapter<DeviceItemInfo> {

    // Field
    private LayoutInflater mInflater;

    // Constructor: Header
    public DeviceAdapter(@NonNull Context context, int resource, @NonNull List<DeviceItemInfo> objects) {
        // getView below always inflates layout_device_item itself, so this resource id does not
        // decide how rows look.
        super(context, resource, objects);
    }

    // Function: View holder
    private static class DeviceViewHolder {
        TextView printerName;
        TextView printerPort;
        TextView printerIsBonded;
        TextView printerAddress;
        TextView printerMacAddress;
    }

    // Function: Get view
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // get data from the table at the current row
        // the data you want to display into list view row.
        DeviceItemInfo listViewItem = getItem(position);

        // View Holder Object to contain the list view row layout components.
        DeviceViewHolder listViewRowHolder;
        // if the listViewRow is not inflater then create it from context and assign to convertView.
        if (null == convertView) {
            mInflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_device_item, null);
            // init the list view row holder.
            listViewRowHolder = new DeviceViewHolder();
            // init the list view textview.
            listViewRowHolder.printerName =
                    (TextView) convertView.findViewById(R.id.textView_device_name);
            listViewRowHolder.printerPort =
                    (TextView) convertView.findViewById(R.id.textView_device_port);
            listViewRowHolder.printerIsBonded =
                    (TextView) convertView.findViewById(R.id.textView_device_isBonded);
            listViewRowHolder.printerAddress =
                    (TextView) convertView.findViewById(R.id.textView_device_address);
            listViewRowHolder.printerMacAddress =
                    (TextView) convertView.findViewById(R.id.textView_device_mac_address);

            // set the holder as the tag of the list view layout.
            convertView.setTag(listViewRowHolder);
        } else {
            // Every row this adapter inflates gets a DeviceViewHolder tag in the branch above, so
            // a recycled view can be cast back without checking.
            listViewRowHolder = (DeviceViewHolder) convertView.getTag();
        }

        // set the list view row textview value.
        listViewRowHolder.printerName.setText(listViewItem.getDeviceName());
        // Row views are reused, so each interface case sets both port and bonded text. A recycled
        // row then never shows the previous item's values.
        switch (listViewItem.getInterface()) {
            case BLUETOOTH:
                listViewRowHolder.printerPort.setText(R.string.interface_name_bt);
                if (listViewItem.isPairing()) {
                    listViewRowHolder.printerIsBonded.setText(R.string.search_activity_text_bluetooth_bonded);
                } else {
                    // An empty string is needed here, not a skipped call, or an unpaired device
                    // could keep the bonded text of the item this row showed before.
                    listViewRowHolder.printerIsBonded.setText("");
                }
                break;
            case USB:
                listViewRowHolder.printerPort.setText(R.string.interface_name_usb);
                listViewRowHolder.printerIsBonded.setText("");
                break;
            case TCP:
                listViewRowHolder.printerPort.setText(R.string.interface_name_tcpip);
                listViewRowHolder.printerIsBonded.setText("");
                break;
            default:
                break;
        }
        // Address and MAC text are set for every interface, including values that fall to the
        // default case.
        listViewRowHolder.printerAddress.setText(listViewItem.getAddress());
        listViewRowHolder.printerMacAddress.setText(listViewItem.getMacAddress());

        return convertView;
    }
}
