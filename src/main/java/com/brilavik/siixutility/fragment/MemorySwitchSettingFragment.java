/*
 * Shows the memory switch fields of appInfo.mSettingTable as category headers followed by
 * name–value rows, and opens an editing dialog for a tapped field. onResume decodes each visible
 * field from its SettingInfo's current data bytes according to its input method: a list choice, a
 * number, text, or a masked password. When mIsColorSwitch is set, it also marks a field as changed
 * if its bytes differ from the comparison data. Each row keeps the indices of its SettingInfo and
 * DipInfo, and the click listener uses them to find the DipInfo to edit. The scroll position is
 * saved in static fields on each tap and restored at the end of onResume, so it carries over when
 * the screen is rebuilt.
 */
package com.brilavik.siixutility.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilavik.android_assistant.LanguageList;
import com.brilavik.android_assistant.LocaleManager;
import com.brilavik.java_assistant.ByteManager;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.dialog.setting.CharacterInputDialog;
import com.brilavik.siixutility.dialog.setting.ListDialog;
import com.brilavik.siixutility.dialog.setting.NumericalInputDialog;
import com.brilavik.siixutility.dialog.setting.PasswordInputDialog;
import com.brilavik.siixutility.format.adapter.SettingAdapter;
import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.format.item.dip.DipItem;
import com.brilavik.siixutility.format.item.dip.SettingInfo;
import com.brilavik.siixutility.format.item.ui.SettingItem;
import com.brilavik.siixutility.info.AppInfo;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Class that represents the memory switch setting screen.
 */
public class MemorySwitchSettingFragment extends Fragment {
    /**
     * @serializedField ListView position
     * Display position after updating the screen.
     */
    private static int mListPosition = 0;
    /**
     * @serializedField pixel amount
     * Amount of pixels to scroll when updating the screen.
     */
    private static int mPixelAmount = 0;

    /**
     * @serializedField list
     * Array of setting items.
     */
    private ArrayList<SettingItem> mDataList = new ArrayList<>();

    /**
     * @serializedField SettingAdapter
     * Class that holds the information displayed in the ListView items in the Settings screen.
     */
    SettingAdapter mAdapter;

    /**
     * @serializedField ByteManager
     * Class that handles bit operations, etc.
     */
    private ByteManager mByteManager = new ByteManager();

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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Removes any views already in the container before this layout is inflated for it; the
        // container is dereferenced directly, so this screen expects a non-null one.
        container.removeAllViews();

        //Instantiate a screen
        View rootView = inflater.inflate(R.layout.fragment_list_view, container, false);

        //Show the menu
        ((ActivityManager)getActivity()).setMenuVisible(true);

        final ListView msSettingList = (ListView)rootView.findViewById(R.id.ui_list);
        msSettingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Saves the currently displayed list position
                mListPosition = msSettingList.getFirstVisiblePosition();
                // The top of the first visible child is its pixel offset, zero or negative when
                // that row is partly scrolled off. Together with the first visible position, it
                // lets setSelectionFromTop restore the list exactly. Both values are static, so
                // they outlive this fragment instance.
                mPixelAmount = msSettingList.getChildAt(0).getTop();
                //Prevents multiple taps and disables taps for 0.5 seconds
                msSettingList.setEnabled(false);
                // The Handler is created inside onItemClick, which runs on the UI thread, so the
                // re-enable also runs there after 500 ms; taps during that time are ignored.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        msSettingList.setEnabled(true);
                    }
                }, 500L);

                //Branching according to the click item
                final SettingItem item = (SettingItem)parent.getAdapter().getItem(position);
                // Category header rows do nothing, and any other layout type without a case is
                // ignored as well.
                switch(item.getLayoutType()){
                    case SettingItem.LAYOUT_TYPE_SETTING_NAME:
                        break;
                    case SettingItem.LAYOUT_TYPE_DIP_NAME_AND_VALUE:
                        //Get information on which itemName was clicked
                        AppInfo appInfo = (AppInfo)
                                getActivity().getApplication();
                        // The two positions are the i and k this row was built with in onResume.
                        // They index the full lists, including hidden entries, so they reach the
                        // same DipInfo here.
                        DipInfo dipInfo = (appInfo.mSettingTable.get(
                                item.getSettingItem_Position())
                                .getItems().get(item.getDipItem_Position()));

                        //Branch setting screen by input method
                        switch (dipInfo.getInputMethod()){
                            // Each dialog receives the DipInfo itself, and only the character
                            // dialog also gets the displayed name; an input method without a case
                            // opens nothing.
                            case DipInfo.INPUT_METHOD_LIST:
                                ListDialog dialog
                                        = new ListDialog();
                                dialog.create(
                                        getContext(),
                                        getActivity(),
                                        getActivity().getSupportFragmentManager(),
                                        dipInfo
                                );
                                break;
                            case DipInfo.INPUT_METHOD_NUMBER:
                                NumericalInputDialog numericalInputDialog
                                        = new NumericalInputDialog();
                                numericalInputDialog.create(
                                        getContext(),
                                        getActivity(),
                                        getActivity().getSupportFragmentManager(),
                                        dipInfo
                                );
                                break;
                            case DipInfo.INPUT_METHOD_CHARACTER:
                                CharacterInputDialog characterInputDialog
                                        = new CharacterInputDialog();
                                characterInputDialog.create(
                                        getContext(),
                                        getActivity(),
                                        getActivity().getSupportFragmentManager(),
                                        dipInfo,
                                        item.getDipItemName()
                                );
                                break;
                            case DipInfo.INPUT_METHOD_PASSWORD:
                                PasswordInputDialog passwordInputDialog
                                        = new PasswordInputDialog();
                                passwordInputDialog.create(
                                        getContext(),
                                        getActivity(),
                                        getActivity().getSupportFragmentManager(),
                                        dipInfo
                                );
                                break;
                        }
                        break;
                }
            }
        });

        // The adapter is built over mDataList, which onResume clears and refills in place.
        mAdapter = new SettingAdapter(this.getContext(), 0, mDataList);
        msSettingList.setAdapter(mAdapter);

        return rootView;
    }

    /**
     * life cycle
     *
     *　Add data to the list for exibit a UI
     * The UI file is specified in "fragment_list_view".
     */
    @Override
    public void onResume() {
        super.onResume();
        // Read once per rebuild: Japanese selects the _jp names, and every other language selects
        // the _en names.
        LanguageList language = LocaleManager.getLanguageEnvironment();

        mDataList.clear();

        //Obtain the setting information.
        String itemName = "";
        String itemValue = "";
        AppInfo appInfo = (AppInfo)
                getActivity().getApplication();
        ArrayList<SettingInfo> SettingTable = appInfo.mSettingTable;

        //Add setting information to list
        int i, k;
        // Entries are visited in table order. A hidden SettingInfo drops its header and all its
        // fields, while hidden DipInfo entries are skipped but still advance k.
        for(i = 0; i < SettingTable.size(); i++) {
            SettingInfo settingInfo = SettingTable.get(i);
            if (settingInfo.isVisible()) {
                //Render the category name
                //Add item to Adapter
                if (language == LanguageList.LANGUAGE_JAPAN) {
                    itemName = settingInfo.getSettingName_jp();
                } else {
                    itemName = settingInfo.getSettingName_en();
                }
                mDataList.add(
                        new SettingItem(
                                SettingItem.LAYOUT_TYPE_SETTING_NAME,
                                itemName
                        )
                );

                //Add item to UI
                ArrayList<DipInfo> itemArray = settingInfo.getItems();
                for (k = 0; k < itemArray.size(); k++) {
                    // Reset for each field, so an input method without a case, or a list value
                    // with no match, shows an empty value rather than the previous field's.
                    itemValue = new String();

                    DipInfo dip_info = itemArray.get(k);
                    if (dip_info.isVisible()) {
                        //Choose the name by language
                        if (language == LanguageList.LANGUAGE_JAPAN) {
                            itemName = dip_info.getDipName_jp();
                        } else {
                            itemName = dip_info.getDipName_en();
                        }


                        //Branch by Input Method
                        byte[] dip_currentData = settingInfo.getDip_currentData();
                        // A field is addressed by a byte offset into this SettingInfo's current
                        // data, plus a bit offset and a width in bits.
                        int byteposition = dip_info.getBytePosition();
                        int bitposition = dip_info.getBitPosition();
                        int bitlength = dip_info.getBitLength();
                        switch (dip_info.getInputMethod()) {
                            //Select
                            case DipInfo.INPUT_METHOD_LIST:
                                byte currentValue = 0;
                                ArrayList<DipItem> dipItems = dip_info.getDipItems();
                                // A list field is read from the single byte at byteposition.
                                currentValue = dip_currentData[byteposition];

                                for (int m = 0; m < dipItems.size(); m++) {
                                    byte mask = 0;
                                    // Combines the bit flags for indices bitposition through
                                    // bitposition + bitlength - 1; for example, bitposition 2 and
                                    // bitlength 3 join the flags of bits 2, 3 and 4.
                                    for(int l = bitposition; l < bitposition + bitlength; l++) {
                                        mask =  mByteManager.bit_OR(mask, mByteManager.getBIT_FLAG(l));
                                    }

                                    byte maskValue = mByteManager.bit_AND(currentValue, mask);
                                    byte sourceValue = dipItems.get(m).getValue();
                                    // The masked byte is compared without shifting, so each
                                    // DipItem value must be stored at the field's bit position; if
                                    // several items match, the last one wins.
                                    if (maskValue == sourceValue) {
                                        if (language == LanguageList.LANGUAGE_JAPAN) {
                                            itemValue = dipItems.get(m).getItemName_jp();
                                        } else {
                                            itemValue = dipItems.get(m).getItemName_en();
                                        }
                                    }
                                }
                                break;
                            //Number
                            case DipInfo.INPUT_METHOD_NUMBER:
                                byte[] tmpbytes = new byte[4];
                                int tmpbyteIndex = 0;
                                boolean isMinus = false;
                                // Number of whole bytes in the field. Widths under 8 bits copy
                                // nothing and show 0, and at most four bytes fit into the int.
                                tmpbyteIndex = dip_info.getBitLength() / 8;

                                for (int byteIndex = 0; byteIndex < tmpbytes.length; byteIndex++) {
                                    // Construct a low byte order (byte[])
                                    if (byteIndex < tmpbyteIndex) {
                                        // The data is little-endian: byte byteposition + b goes to
                                        // tmpbytes[3 - b], building a big-endian int. For example,
                                        // 16 bits stored as 0x34, 0x12 give 00 00 12 34, shown as
                                        // 4660.
                                        tmpbytes[tmpbytes.length - byteIndex - 1] = dip_currentData[byteposition + byteIndex];

                                        // From the most significant byte, check if is the minus or not
                                        if (byteIndex == tmpbyteIndex - 1) {
                                            DipItem dipItem = dip_info.getDipItems().get(0);
                                            // The top copied byte's 0x80 bit counts as a sign only
                                            // when the first DipItem allows a negative minimum.
                                            if (mByteManager.bit_AND(tmpbytes[tmpbytes.length - byteIndex - 1] , (byte)0x80) == (byte)0x80
                                                    && dipItem.getMinimumValue() < 0){
                                                isMinus = true;
                                            }
                                        }
                                    } else {
                                        // If the value is less than unsigned int(4byte) max value, replenish
                                        // "0" or "-1" when it is a minus.
                                        // It is replenished from the most significant byte.
                                        if (isMinus) {
                                            // Sign extension: 16 bits stored as 0xFE, 0xFF with a
                                            // negative minimum give FF FF FF FE, shown as -2.
                                            tmpbytes[tmpbytes.length - byteIndex - 1] = (byte)0xFF;
                                        } else {
                                            tmpbytes[tmpbytes.length - byteIndex - 1] = 0x00;
                                        }
                                    }
                                }
                                // ByteBuffer reads big-endian by default, which matches the order
                                // built above.
                                itemValue = String.valueOf(ByteBuffer.wrap(tmpbytes).getInt());
                                break;
                            //character
                            case DipInfo.INPUT_METHOD_CHARACTER:
                                try {
                                    // Text takes bitLength / 8 bytes starting at byteposition.
                                    byte[] cbytes = new byte[dip_info.getBitLength() / 8];
                                    for(int j = 0; j < cbytes.length; j++) {
                                        cbytes[j] = dip_currentData[byteposition + j];
                                    }
                                    itemValue = new String(cbytes, "UTF-8");

                                    // trim drops leading and trailing characters at or below
                                    // U+0020, including NUL padding, so a field of zero bytes
                                    // shows as empty.
                                    itemValue = itemValue.trim();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                break;
                            //Password
                            case DipInfo.INPUT_METHOD_PASSWORD:
                                try {
                                    byte[] pbytes = new byte[dip_info.getBitLength() / 8];
                                    for(int j = 0; j < pbytes.length; j++) {
                                        pbytes[j] = dip_currentData[byteposition + j];
                                    }
                                    itemValue = new String(pbytes, "UTF-8");
                                    itemValue = itemValue.trim();

                                    // Each remaining character becomes one ●, so the length is
                                    // visible but the text is not; an empty password stays empty.
                                    if (itemValue.length() != 0) {
                                        String hiddenPassword = new String();
                                        for (int j = 0; j < itemValue.length(); j++) {
                                            hiddenPassword = hiddenPassword + "●";
                                        }
                                        itemValue = hiddenPassword;
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }

                        //Determine if the memory switch provided from the factory was changed
                        boolean isChanged = false;
                        // Change marking runs only when mIsColorSwitch is set; otherwise every row
                        // is unmarked.
                        if (appInfo.mIsColorSwitch) {
                            // The value is the field's end offset, with a sub-byte field counted
                            // as one byte. For example, byteposition 3 and bitlength 16 give 5,
                            // and bytes 3 and 4 are copied to indices 0 and 1; the array slots
                            // past those stay zero in both arrays.
                            int length = byteposition + (bitlength / 8 == 0 ? 1 : bitlength / 8);
                            byte[] currenbytes = new byte[length];
                            byte[] comparisonbytes = new byte[length];

                            for(int j = byteposition; j < length; j++) {
                                currenbytes[j - byteposition] = settingInfo.getDip_currentData()[j];
                                comparisonbytes[j - byteposition] = settingInfo.getDip_comparisonData()[j];
                            }
                            // A field narrower than a byte compares only its masked bits, so
                            // changes to other fields sharing that byte do not mark this one.
                            if(bitlength / 8 == 0) {
                                byte mask = 0;
                                for(int l = bitposition; l < bitposition + bitlength; l++) {
                                    mask =  mByteManager.bit_OR(mask, mByteManager.getBIT_FLAG(l));
                                }
                                byte currentByte = mByteManager.bit_AND(currenbytes[0], mask);
                                byte comparisonByte = mByteManager.bit_AND(comparisonbytes[0], mask);
                                if (currentByte != comparisonByte) {
                                    isChanged = true;
                                }
                            }
                            else {
                                // Any differing byte marks the field, and the zero tail of both
                                // arrays always compares equal.
                                for(int j = 0; j < currenbytes.length; j++) {
                                    if(currenbytes[j] != comparisonbytes[j]) {
                                        isChanged = true;
                                    }
                            }
                            }
                        }

                        //Add item to Adapter
                        mDataList.add(
                                new SettingItem(
                                        SettingItem.LAYOUT_TYPE_DIP_NAME_AND_VALUE,
                                        itemName,
                                        itemValue,
                                        isChanged,
                                        i,
                                        k //Index of Settingitem inside the item to manage which item in dipList was clicked.
                                )
                        );
                    }
                }
            }
        }
        // Notifies once after the whole list is rebuilt, then restores the scroll position saved
        // at the last tap.
        mAdapter.notifyDataSetChanged();

        //state control
        restoreListPosition();
    }

    /**
     * Restores the position of the ListView.
     */
    private void restoreListPosition() {
        // getView is non-null here because onResume runs after onCreateView has returned the view.
        // The static values start at 0, so the first display begins at the top.
        ListView list = (ListView)getView().findViewById(R.id.ui_list);
        list.setSelectionFromTop(mListPosition, mPixelAmount);
    }

    /**
     * Get class name.
     * @return name of this class
     */
    public static String getClassName(){
        // Fixed literal, following the same getClassName convention as the other fragments.
        return "MemorySwitchSettingFragment";
    }
}
