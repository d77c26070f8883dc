package com.brilavik.siixutility.format.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.siixutility.R;
import com.brilavik.siixutility.format.item.ui.HomeItem;

import java.util.List;

/**
 *
 * Populate the printer information into the list view at activity.
 *
 */
public class HomeAdapter extends ArrayAdapter<HomeItem> {

    // Field
    private LayoutInflater mInflater;

    // Constructor: Header
    public HomeAdapter(@NonNull Context context, int resource, @NonNull List<HomeItem> objects) {
        // getView picks one of four layouts per row, so this resource id does not decide how rows
        // look.
        super(context,resource, objects);
    }

    /**
     * Common base so getView can read the holder type from any recycled row's tag before it knows
     * which layout the new item needs. Subclasses overwrite mID with their own VIEW_HOLDER_ID.
     */
    private static class BaseViewHolder {
        int mID = 0;

        public int getID() {
            return mID;
        }
    }

    // Function: View holder
    private static class CategoryViewHolder extends BaseViewHolder {
        /**
         * The four VIEW_HOLDER_ID values (1 to 4) must stay distinct. getView compares them to
         * decide whether a recycled view has the right layout.
         */
        protected static final int VIEW_HOLDER_ID = 1;
        TextView categoryName;

        public CategoryViewHolder() {
            mID = VIEW_HOLDER_ID;
        }
    }

    private static class UnselectedViewHolder extends BaseViewHolder {
        protected static final int VIEW_HOLDER_ID = 2;
        TextView unselectedMessage;
        TextView selectionMethodMessage;

        public UnselectedViewHolder() {
            mID = VIEW_HOLDER_ID;
        }
    }

    private static class PrinterViewHolder extends BaseViewHolder {
        protected static final int VIEW_HOLDER_ID = 3;
        TextView printerName;
        TextView printerinterface;
        TextView printerAddress;
        TextView printerMacAddress;
        Button deselection;

        public PrinterViewHolder() {
            mID = VIEW_HOLDER_ID;
        }
    }

    private static class ScreenViewHolder extends BaseViewHolder {
        protected static final int VIEW_HOLDER_ID = 4;
        TextView title;

        public ScreenViewHolder() {
            mID = VIEW_HOLDER_ID;
        }
    }

    // Function: Get view
    @Override
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
        // get data from the table at the current row
        // the data you want to display into list view row.
        final HomeItem listViewItem = getItem(position);
        // -1 matches no holder id, so a missing convertView always leads to inflation.
        int viewHolderFlag = -1;
        if (convertView != null) {
            // Each case tags the views it inflates with a BaseViewHolder subclass. That is why any
            // convertView handed back by the list can be cast here.
            BaseViewHolder baseHolder = (BaseViewHolder) convertView.getTag();
            viewHolderFlag = baseHolder.getID();
        }

        // 0: category, 1: unselected, 2: printer info, 3: screen button
        switch (listViewItem.getLayoutType()) {
            // Layout types 0 to 3 use holder ids 1 to 4. A recycled view is reused only when its
            // id matches the needed layout. For example, a category row (type 0) given a recycled
            // printer row (id 3) inflates layout_home_category anew.
            case HomeItem.LAYOUT_TYPE_CATEGORY: {
                // View Holder Object to contain the list view row layout components.
                CategoryViewHolder listViewRowHolder;
                // if the listViewRow is not inflater then create it from context and assign to convertView.
                if (null == convertView ||
                        viewHolderFlag != CategoryViewHolder.VIEW_HOLDER_ID) {
                    mInflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.layout_home_category, null);
                    // init the list view row holder.
                    listViewRowHolder = new CategoryViewHolder();
                    // init the list view textview.
                    listViewRowHolder.categoryName =
                            (TextView) convertView.findViewById(R.id.textView_category_name);
                    // set the holder as the tag of the list view layout.
                    convertView.setTag(listViewRowHolder);
                } else {
                    listViewRowHolder = (CategoryViewHolder) convertView.getTag();
                }

                // set the list view row textview value.
                listViewRowHolder.categoryName.setText(listViewItem.getItemName());
                break;
            }
            case HomeItem.LAYOUT_TYPE_PRINTER_SELECT: {
                // View Holder Object to contain the list view row layout components.
                UnselectedViewHolder listViewRowHolder;
                // if the listViewRow is not inflater then create it from context and assign to convertView.
                if (null == convertView ||
                        viewHolderFlag != UnselectedViewHolder.VIEW_HOLDER_ID) {
                    mInflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.layout_printer_select_button, null);
                    // init the list view row holder.
                    listViewRowHolder = new UnselectedViewHolder();
                    // init the list view textview.
                    listViewRowHolder.unselectedMessage =
                            (TextView) convertView.findViewById(R.id.textView_not_selected);
                    listViewRowHolder.selectionMethodMessage =
                            (TextView) convertView.findViewById(R.id.textView_selection_method);
                    // set the holder as the tag of the list view layout.
                    convertView.setTag(listViewRowHolder);
                } else {
                    listViewRowHolder = (UnselectedViewHolder) convertView.getTag();
                }

                // set the list view row textview value.
                listViewRowHolder.unselectedMessage.setText(listViewItem.getUnSelected());
                // Listeners are attached on every bind, not only at inflation. The captured
                // position must follow the item the row shows now, and each call replaces the
                // listener left by the row's earlier item.
                listViewRowHolder.unselectedMessage.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ListView)parent).performItemClick(v, position, R.id.textView_not_selected);
                            }
                        });

                // Selection-method clicks are reported with their own view id so they can be told
                // apart from taps on the unselected message.
                listViewRowHolder.selectionMethodMessage.setText(listViewItem.getSelectionMethod());
                listViewRowHolder.selectionMethodMessage.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ListView)parent).performItemClick(v, position, R.id.textView_selection_method);
                            }
                        });
                break;
            }
            case HomeItem.LAYOUT_TYPE_PRINTER: {
                // View Holder Object to contain the list view row layout components.
                PrinterViewHolder listViewRowHolder;
                // if the listViewRow is not inflater then create it from context and assign to convertView.
                if (null == convertView ||
                        viewHolderFlag != PrinterViewHolder.VIEW_HOLDER_ID) {
                    mInflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.layout_printer_info_button, null);
                    // init the list view row holder.
                    listViewRowHolder = new PrinterViewHolder();
                    // init the list view textview.
                    listViewRowHolder.printerName =
                            (TextView) convertView.findViewById(R.id.textView_printer_name);
                    listViewRowHolder.printerinterface =
                            (TextView) convertView.findViewById(R.id.textView_printer_interface);
                    listViewRowHolder.printerAddress =
                            (TextView) convertView.findViewById(R.id.textView_printer_address);
                    listViewRowHolder.printerMacAddress =
                            (TextView) convertView.findViewById(R.id.textView_printer_mac_address);
                    // The button's text comes from the layout. Only its click is wired, and it is
                    // forwarded with R.id.button_printer_delete.
                    listViewRowHolder.deselection =
                            (Button) convertView.findViewById(R.id.button_printer_delete);
                    // set the holder as the tag of the list view layout.
                    convertView.setTag(listViewRowHolder);
                } else {
                    listViewRowHolder = (PrinterViewHolder) convertView.getTag();
                }

                // set the list view row textview value.
                listViewRowHolder.printerName.setText(listViewItem.getPrinterName());
                listViewRowHolder.printerName.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ListView)parent).performItemClick(v, position, R.id.textView_printer_name);
                            }
                        });
                // Each printer field forwards clicks with its own view id, so the same row can
                // report five different targets.
                listViewRowHolder.printerinterface.setText(listViewItem.getPrinterInterface());
                listViewRowHolder.printerinterface.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ListView)parent).performItemClick(v, position, R.id.textView_printer_interface);
                            }
                        });
                listViewRowHolder.printerAddress.setText(listViewItem.getPrinterAddress());
                listViewRowHolder.printerAddress.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ListView)parent).performItemClick(v, position, R.id.textView_printer_address);
                            }
                        });
                listViewRowHolder.printerMacAddress.setText(listViewItem.getPrinterMacAddress());
                listViewRowHolder.printerMacAddress.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ListView)parent).performItemClick(v, position, R.id.textView_printer_mac_address);
                            }
                        });
                listViewRowHolder.deselection.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ListView)parent).performItemClick(v, position, R.id.button_printer_delete);
                            }
                        });
                break;
            }
            case HomeItem.LAYOUT_TYPE_SCREEN: {
                    // View Holder Object to contain the list view row layout components.
                ScreenViewHolder listViewRowHolder;
                // if the listViewRow is not inflater then create it from context and assign to convertView.
                if (null == convertView ||
                        viewHolderFlag != ScreenViewHolder.VIEW_HOLDER_ID) {
                    mInflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.layout_home_button, null);
                    // init the list view row holder.
                    listViewRowHolder = new ScreenViewHolder();
                    // init the list view textview.
                    listViewRowHolder.title =
                        (TextView) convertView.findViewById(R.id.textView_screen_name);
                    // set the holder as the tag of the list view layout.
                    convertView.setTag(listViewRowHolder);
                } else {
                    listViewRowHolder = (ScreenViewHolder) convertView.getTag();
                }

                // set the list view row textview value.
                listViewRowHolder.title.setText(listViewItem.getItemName());
                // Screen rows forward title clicks with R.id.textView_screen_name, as the printer
                // and unselected rows do for their children.
                listViewRowHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView)parent).performItemClick(v, position, R.id.textView_screen_name);
                    }
                });
                break;
            }
            // Any other layout type returns convertView exactly as it was passed in.
            default:
                break;
        }
        return convertView;
    }
}
