/*
 * Builds the home screen list and sends taps on it to device search, to one of three settings
 * screens, or to printer deselection. onResume rebuilds mHomeItemList from the printer selection
 * kept in AppInfo. The click listener set up in onCreateView reads the HomeItem of the tapped row
 * to choose where to go. For a settings screen with a printer selected, the listener first sets
 * appInfo.mDataTable from the selected printer's data. It then either starts a settings load with
 * LoadingFragment shown, or posts an "unsupported" snack bar; without a printer it goes to device
 * search or GuideFragment instead. The hosting activity is cast to both ActivityManager and
 * MainActivity, so it must be both.
 */
package com.brilavik.siixutility.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.format.adapter.HomeAdapter;
import com.brilavik.siixutility.format.item.printer.SupportInterfaceInfo;
import com.brilavik.siixutility.format.item.ui.HomeItem;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.OptionMenu;
import com.brilavik.siixutility.listener.OnScreenChangeListener;
import com.brilavik.siixutility.listener.TransitionDestinationList;

import java.util.ArrayList;

/**
 * Class that represents the Home screen.
 */
public class HomeFragment extends Fragment {
    /**
     * @serializedField listener interface
     * Interface that moves from one screen to another.
     */
    private OnScreenChangeListener mOnScreenChangeListener = null;

    /**
     * @serializedField HomeAdapter
     * Class that holds information displayed on the home screen on the ListView item.
     */
    HomeAdapter mHomeAdapter;

    /**
     * @serializedField ArrayList<HomeItem>
     * Format class for each item in ListView.
     * The screen display is adjusted according to the HomeItem information.
     */
    ArrayList<HomeItem> mHomeItemList = new ArrayList<>();

    /**
     * life cycle
     * @param context context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //Accept only if it implements an interface
        if (getActivity() instanceof OnScreenChangeListener){
            // Stays null when the activity does not implement OnScreenChangeListener; both
            // transitions through it in the click listener check for null first, so such a host
            // simply gets no device-search navigation.
            mOnScreenChangeListener = (OnScreenChangeListener)getActivity();
        }
    }

    /**
     * life cycle
     * create screen
     * update UI
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return ui view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //Instantiate a screen
        View rootView = inflater.inflate(R.layout.fragment_list_view, container, false);

        //Show the menu
        ((ActivityManager)getActivity()).setMenuVisible(true);

        final ListView homeList = (ListView)rootView.findViewById(R.id.ui_list);
        homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ActivityManager activityManager = (ActivityManager)getActivity();
                // AppInfo is the Application object and holds the shared printer state used below:
                // the selection flag, the supported printer list and its index, the interface,
                // model and type ids, and the current data table.
                AppInfo appInfo = (AppInfo)getActivity().getApplication();
                // Dispatches on the id of the tapped row view v, not on position. Rows whose view
                // has one of the seven text-view ids below follow their HomeItem's destination,
                // the delete-button id deselects the printer, and any other id does nothing.
                switch(v.getId()) {
                    case R.id.textView_screen_name:
                    case R.id.textView_not_selected:
                    case R.id.textView_selection_method:
                    case R.id.textView_printer_name:
                    case R.id.textView_printer_interface:
                    case R.id.textView_printer_address:
                    case R.id.textView_printer_mac_address:
                        MainActivity mainActivity = (MainActivity)getActivity();
                        // The item is read from the adapter at the tapped position, so it is the
                        // HomeItem built by the latest onResume; its destination, not the view id,
                        // picks the screen.
                        HomeItem homeItem = (HomeItem)parent.getAdapter().getItem(position);

                        switch (homeItem.getTransitionDestination()) {
                            // The printer row lands here whether or not a printer is selected,
                            // because onResume gives both printer layouts the DEVICE_SEARCH
                            // destination.
                            case DEVICE_SEARCH:
                                if(mOnScreenChangeListener != null){
                                    mOnScreenChangeListener.onScreenChange(TransitionDestinationList.DEVICE_SEARCH);
                                }
                                break;
                            case COMMUNICATION_SETTING_FRAGMENT:
                                // The destination is recorded on MainActivity before any branch,
                                // including the unsupported and no-printer branches.
                                mainActivity.setTransitionDestination(
                                        TransitionDestinationList.COMMUNICATION_SETTING_FRAGMENT);

                                if (appInfo.mIsPrinterSelected) {
                                    // Reset first so a table left over from an earlier screen is
                                    // never reused; it stays NONE when no supported-interface
                                    // entry matches.
                                    appInfo.mDataTable = DataTable.DATA_TABLE_NONE;

                                    // Scans the selected printer's supported interfaces for the
                                    // entry whose interface, model id and type id all equal the
                                    // current ones; the first match supplies the data table and
                                    // ends the scan. For example, a TCP connection whose entry
                                    // lists the wireless table sets mDataTable to
                                    // DATA_TABLE_WIRELESS_SETTING.
                                    for (int i = 0; i < appInfo.mSupportPrinter.get(
                                            appInfo.mPrinterListNumber).getSupportInterfaceInfos().size(); i++){
                                        SupportInterfaceInfo supportInterfaceInfo
                                                = appInfo.mSupportPrinter.get(
                                                        appInfo.mPrinterListNumber)
                                                        .getSupportInterfaceInfos().get(i);
                                        if (supportInterfaceInfo.getInterface()
                                                == appInfo.mInterface && supportInterfaceInfo.getModelId()
                                                == appInfo.mModelId && supportInterfaceInfo.getTypeId()
                                                == appInfo.mTypeId) {
                                            appInfo.mDataTable = supportInterfaceInfo.getDataTable();
                                            break;
                                        }
                                    }
                                    // Branching when the data table currently selected is the printer wireless LAN setting data table
                                    if ((appInfo.mInterface == Interface.TCP)
                                            && (appInfo.mDataTable == DataTable.DATA_TABLE_WIRELESS_SETTING)
                                            && (appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber)
                                            .getFilePath_WirelessLanSetting().equals(""))) {
                                        // Screen transition to the wireless setting screen
                                        mainActivity.settingBrowser();
                                        // Leaves the destination switch, so no settings load is
                                        // started for this case.
                                        break;
                                    }
                                    // Branch when the data table currently selected is neither
                                    // the memory switch setting nor the unsupported printer model.
                                    else if ((appInfo.mDataTable
                                            != DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING)
                                            && (appInfo.mDataTable
                                            != DataTable.DATA_TABLE_NONE)) {
                                        //Settings information load
                                        appInfo.mProcessManager.executeLoadSettings(
                                                appInfo,
                                                getContext(),
                                                mainActivity.getHandler(),
                                                OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER
                                        );
                                        // The load is started before the LoadingFragment swap, and
                                        // MainActivity's handler is passed to executeLoadSettings
                                        // to receive its outcome.
                                        mainActivity.replaceAndCommitFragment(
                                                LoadingFragment.getClassName(), null, true
                                        );
                                    }
                                    //Branches if the currently selected data table is an unsupported printer model.
                                    else {
                                        // Reached when no entry matched (NONE) or when the match
                                        // was the memory switch table, which this screen does not
                                        // load. For example, a printer whose only matching entry
                                        // is the memory switch table gets the
                                        // communication-setting unsupported message.
                                        ConcreteHandler handler = ((MainActivity)getActivity()).getHandler();
                                        handler.accumulateMessageData(
                                                ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION,
                                                getContext().getString(R.string.unsupported_message_communication_setting));
                                        handler.sendAccumulatedData();
                                    }
                                }
                                else {
                                    ((MainActivity)getActivity()).getMenuQueue().add(OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER);
                                    // Without a selected printer, the load request is added to
                                    // MainActivity's menu queue and left there while the user goes
                                    // to device search.
                                    if(mOnScreenChangeListener != null){
                                        mOnScreenChangeListener.onScreenChange(TransitionDestinationList.DEVICE_SEARCH);
                                    }
                                }
                                break;
                            case DISPLAY_SETTING_FRAGMENT:
                                mainActivity.setTransitionDestination(
                                        TransitionDestinationList.DISPLAY_SETTING_FRAGMENT);

                                if (appInfo.mIsPrinterSelected) {
                                    // Unlike the communication screen, the display table depends
                                    // only on whether the printer has a display-setting file path;
                                    // an empty path keeps NONE and leads to the unsupported snack
                                    // bar.
                                    appInfo.mDataTable = DataTable.DATA_TABLE_NONE;
                                    if (!appInfo.mSupportPrinter.get(
                                            appInfo.mPrinterListNumber)
                                            .getFilePath_DisplaySetting().equals("")) {
                                        appInfo.mDataTable = DataTable.DATA_TABLE_DISPLAY_SETTING;
                                    }
                                    // Branch when the currently selected data table is
                                    // the display setting.
                                    if (appInfo.mDataTable
                                            == DataTable.DATA_TABLE_DISPLAY_SETTING) {

                                        //Settings information load
                                        appInfo.mProcessManager.executeLoadSettings(
                                                appInfo,
                                                getContext(),
                                                mainActivity.getHandler(),
                                                OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER
                                        );
                                        mainActivity.replaceAndCommitFragment(
                                                LoadingFragment.getClassName(), null, true
                                        );

                                    } else {
                                        //Branches if the currently selected data table is an unsupported printer model.
                                        ConcreteHandler handler = ((MainActivity)getActivity()).getHandler();
                                        handler.accumulateMessageData(
                                                ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION,
                                                getContext().getString(R.string.unsupported_message_display_setting));
                                        handler.sendAccumulatedData();
                                    }
                                }
                                else{
                                    // With no printer selected, GuideFragment is shown instead of
                                    // device search, and no load request is queued, unlike the
                                    // communication screen.
                                    mainActivity.replaceAndCommitFragment(
                                            GuideFragment.getClassName(), null, true
                                    );
                                }
                                break;
                            case MEMORY_SWITCH_SETTING_FRAGMENT:
                                mainActivity.setTransitionDestination(
                                        TransitionDestinationList.MEMORY_SWITCH_SETTING_FRAGMENT);

                                if (appInfo.mIsPrinterSelected) {
                                    // Same test as the display screen, applied to the
                                    // memory-switch file path: an empty path keeps NONE and shows
                                    // the memory-switch unsupported message.
                                    appInfo.mDataTable = DataTable.DATA_TABLE_NONE;
                                    if (!appInfo.mSupportPrinter.get(
                                            appInfo.mPrinterListNumber)
                                            .getFilePath_MemorySwitchSetting().equals("")) {
                                        appInfo.mDataTable = DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING;
                                    }
                                    // Branch when the currently selected data table
                                    // is memory switch setting.
                                    if (appInfo.mDataTable
                                            == DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING) {
                                        //Settings information load
                                        appInfo.mProcessManager.executeLoadSettings(
                                                appInfo,
                                                getContext(),
                                                mainActivity.getHandler(),
                                                OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER
                                        );
                                        mainActivity.replaceAndCommitFragment(
                                                LoadingFragment.getClassName(), null, true
                                        );
                                    }
                                    //Branches if the currently selected data table is an unsupported printer model.
                                    else {
                                        ConcreteHandler handler = ((MainActivity)getActivity()).getHandler();
                                        handler.accumulateMessageData(
                                                ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION,
                                                getContext().getString(R.string.unsupported_message_memory_switch_setting));
                                        handler.sendAccumulatedData();
                                    }
                                }
                                else{
                                    mainActivity.replaceAndCommitFragment(
                                            GuideFragment.getClassName(), null, true
                                    );
                                }
                                break;
                        }
                        break;
                    // The disconnect runs before the selection is cleared. The direct onResume
                    // call that follows rebuilds the six items with the not-selected printer row,
                    // and it also runs super.onResume.
                    case R.id.button_printer_delete:
                        //Disconnect the connection
                        activityManager.disconnectCommunication(activityManager.getHandler(), false);
                        //Cancel printer selection setting
                        appInfo.selectedPrinterCancellation();
                        //Update screen
                        onResume();
                        break;
                }
            }
        });

        // The adapter is given mHomeItemList itself, and onResume clears and refills this same
        // list object rather than assigning a new one.
        mHomeAdapter = new HomeAdapter(this.getContext(), 0, mHomeItemList);
        homeList.setAdapter(mHomeAdapter);

        return rootView;
    }

    /**
     * life cycle
     * Rebuilds the list of items shown on the home screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppInfo appInfo = (AppInfo)getActivity().getApplication();
        // Cleared first so repeated resumes, including the direct call from the delete button,
        // never duplicate rows. The list always ends with six items: two category headers, one
        // printer row and three settings screens.
        mHomeItemList.clear();

        HomeItem _homeItem = new HomeItem(
                HomeItem.LAYOUT_TYPE_CATEGORY,
                TransitionDestinationList.NONE,
                getContext().getString(R.string.main_activity_text_category_selected_device)
        );
        mHomeItemList.add(_homeItem);

        if (appInfo.mIsPrinterSelected){
            // Fallback label used when mInterface is none of BLUETOOTH, USB or TCP.
            String interfaceName = getContext().getString(R.string.word_unknown);
            switch (appInfo.mInterface){
                case BLUETOOTH:
                    interfaceName = getContext().getString(R.string.interface_name_bt);
                    break;
                case USB:
                    interfaceName = getContext().getString(R.string.interface_name_usb);
                    break;
                case TCP:
                    interfaceName = getContext().getString(R.string.interface_name_tcpip);
                    break;
                default:
                    break;
            }

            // A selected printer shows its name, interface label, address and MAC address, all
            // taken from AppInfo.
            _homeItem = new HomeItem(
                    HomeItem.LAYOUT_TYPE_PRINTER,
                    TransitionDestinationList.DEVICE_SEARCH,
                    appInfo.mDeviceName,
                    interfaceName,
                    appInfo.mAddress,
                    appInfo.mMacAddress
            );
            mHomeItemList.add(_homeItem);
        }
        else {
            _homeItem = new HomeItem(
                    HomeItem.LAYOUT_TYPE_PRINTER_SELECT,
                    TransitionDestinationList.DEVICE_SEARCH,
                    getContext().getString(R.string.main_activity_text_device_not_selected),
                    getContext().getString(R.string.main_activity_text_device_selection_method));
            mHomeItemList.add(_homeItem);
        }

        _homeItem = new HomeItem(
                HomeItem.LAYOUT_TYPE_CATEGORY,
                TransitionDestinationList.NONE,
                getContext().getString(R.string.main_activity_text_name_category_setting)
        );
        mHomeItemList.add(_homeItem);

        // The three settings rows carry the destination that the click listener's inner switch
        // reads; category rows carry NONE, which that switch has no case for, so taps on them do
        // nothing there.
        _homeItem = new HomeItem(
                HomeItem.LAYOUT_TYPE_SCREEN,
                TransitionDestinationList.MEMORY_SWITCH_SETTING_FRAGMENT,
                getContext().getString(R.string.main_activity_text_name_memory_switch_setting)
        );
        mHomeItemList.add(_homeItem);

        _homeItem = new HomeItem(
                HomeItem.LAYOUT_TYPE_SCREEN,
                TransitionDestinationList.COMMUNICATION_SETTING_FRAGMENT,
                getContext().getString(R.string.main_activity_text_name_communication_setting)
        );
        mHomeItemList.add(_homeItem);

        _homeItem = new HomeItem(
                HomeItem.LAYOUT_TYPE_SCREEN,
                TransitionDestinationList.DISPLAY_SETTING_FRAGMENT,
                getContext().getString(R.string.main_activity_text_name_display_setting)
        );
        mHomeItemList.add(_homeItem);

        // Notifies once after the whole list is rebuilt; mHomeAdapter was created in onCreateView,
        // which the lifecycle runs before onResume.
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Get class name.
     * @return name of this class
     */
    public static String getClassName(){
        // Fixed literal. Other fragments' getClassName values are what this file passes to
        // replaceAndCommitFragment, as with LoadingFragment and GuideFragment.
        return "HomeFragment";
    }
}
