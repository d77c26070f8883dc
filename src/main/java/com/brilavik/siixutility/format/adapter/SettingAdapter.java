package com.brilavik.siixutility.format.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilavik.siixutility.R;
import com.brilavik.siixutility.format.item.ui.SettingItem;

import java.util.List;

/**
 *
 * Populate the setting information into the list view at activity.
 *
 */
public class SettingAdapter extends ArrayAdapter<SettingItem> {
    // Field
    private LayoutInflater mInflater;

    // Constructor: Header
    public SettingAdapter(@NonNull Context context, int resource, @NonNull List<SettingItem> objects) {
        // getView picks the title or sub-item layout per row, so this resource id does not decide
        // how rows look.
        super(context, resource, objects);
    }

    /**
     * Common base so getView can read which layout a recycled row holds before choosing one for
     * the new item.
     */
    private static class BaseViewHolder {
        int mID = 0;

        public int getID() {
            return mID;
        }
    }

    // Function: View holder
    private static class TitleViewHolder extends BaseViewHolder {
        /**
         * Here the holder ids equal the layout types: 0 for title and 1 for sub item. They must
         * stay distinct for the reuse check to work.
         */
        protected static final int VIEW_HOLDER_ID = 0;
        TextView title;

        public TitleViewHolder() {
            mID = VIEW_HOLDER_ID;
        }
    }

    static class SubItemViewHolder extends BaseViewHolder {
        protected static final int VIEW_HOLDER_ID = 1;
        TextView title;
        TextView value;

        public SubItemViewHolder() {
            mID = VIEW_HOLDER_ID;
        }
    }

    // Function: Get view
    @Override
    @SuppressLint("ResourceAsColor")
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // get data from the table at the current row
        // the data you want to display into list view row.
        SettingItem listViewItem = getItem(position);
        // -1 matches neither holder id, so a missing convertView always leads to inflation.
        int viewHolderFlag = -1;
        if (convertView != null) {
            BaseViewHolder baseHolder = (BaseViewHolder) convertView.getTag();
            viewHolderFlag = baseHolder.getID();
        }

        // 0: title, 1: dip item
        switch (listViewItem.getLayoutType()) {
            // Placing default first does not change which case runs. Unknown layout types return
            // convertView as passed in.
            default:
                break;
            case SettingItem.LAYOUT_TYPE_SETTING_NAME: {
                // View Holder Object to contain the list view row layout components.
                TitleViewHolder listViewRowHolder;
                // if the listViewRow is not inflater then create it from context and assign to convertView.
                if (null == convertView ||
                        viewHolderFlag != TitleViewHolder.VIEW_HOLDER_ID) {
                    mInflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.layout_setting_title_item, null);
                    // init the list view row holder.
                    listViewRowHolder = new TitleViewHolder();
                    // init the list view textview.
                    listViewRowHolder.title = (TextView) convertView.findViewById(R.id.textView_ms_name);

                    // set the holder as the tag of the list view layout.
                    convertView.setTag(listViewRowHolder);
                } else {
                    listViewRowHolder = (TitleViewHolder) convertView.getTag();
                }

                // set the list view row textview value.
                listViewRowHolder.title.setText(listViewItem.getSettingName());
                break;
            }
            case SettingItem.LAYOUT_TYPE_DIP_NAME_AND_VALUE: {
                // View Holder Object to contain the list view row layout components.
                SubItemViewHolder listViewRowHolder;
                // if the listViewRow is not inflater then create it from context and assign to convertView.
                if (null == convertView ||
                        viewHolderFlag != SubItemViewHolder.VIEW_HOLDER_ID) {
                    mInflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.layout_setting_sub_item, null);
                    // init the list view row holder.
                    listViewRowHolder = new SubItemViewHolder();
                    // init the list view textview.
                    listViewRowHolder.title = (TextView) convertView.findViewById(R.id.textView_dip_title);
                    listViewRowHolder.value = (TextView) convertView.findViewById(R.id.textView_dip_value);

                    // set the holder as the tag of the list view layout.
                    convertView.setTag(listViewRowHolder);
                } else {
                    listViewRowHolder = (SubItemViewHolder) convertView.getTag();
                }

                // set the list view row textview value.
                listViewRowHolder.title.setText(listViewItem.getDipName());
                listViewRowHolder.value.setText(listViewItem.getDipItemName());
                // Both branches set a color because a recycled sub-item row may still be red from
                // an earlier item.
                if (listViewItem.isColorSwitchFlag()) {
                    // Context.getColor exists only from API 23 (M). Older versions resolve the
                    // color through Resources.getColor instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        listViewRowHolder.value.setTextColor(getContext().getColor(R.color.red));
                    } else {
                        listViewRowHolder.value.setTextColor(getContext().getResources().getColor(R.color.red));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        listViewRowHolder.value.setTextColor(getContext().getColor(R.color.gray));
                    } else {
                        listViewRowHolder.value.setTextColor(getContext().getResources().getColor(R.color.gray));
                    }
                }
                break;
            }
        }

        return convertView;
    }
}
