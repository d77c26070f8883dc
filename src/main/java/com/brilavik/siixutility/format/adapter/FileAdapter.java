package com.brilavik.siixutility.format.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilavik.siixutility.R;
import com.brilavik.siixutility.format.item.file.FileItem;

import java.util.List;

/**
 *
 * Populate the file information into the list view at activity.
 *
 */
public class FileAdapter extends ArrayAdapter<FileItem> {
    /**
     * The initial position of highlighting in list view.
     */
    private int INITIAL_LIST_HIGH_LIGHT_POSITION = -1;
    /**
     * The highlighted position of list view.
     */
    int mClickedViewPosition = INITIAL_LIST_HIGH_LIGHT_POSITION;
    /**
     * The highlighted view of list view.
     */
    private View mClickedView = null;

    // Field
    private LayoutInflater mInflater;

    // Constructor: Header
    public FileAdapter(@NonNull Context context, int resource, @NonNull List<FileItem> objects) {
        // getView inflates layout_file_item directly, so this resource id does not decide how rows
        // look.
        super(context, resource, objects);
    }

    // Function: View holder
    private static class FileViewHolder {
        TextView type;
        TextView name;
    }

    /**
     * Fill the information into the item view of list view.
     *
     * @param position    The position of list view at current.
     * @param convertView The item view of list view at current.
     * @param parent      The parent viewGroup of item view.
     * @return The item view that has been filled.
     */
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // get data from the table at the current row
        // the data you want to display into list view row.
        FileItem listViewItem = getItem(position);

        // View Holder Object to contain the list view row layout components.
        FileViewHolder listViewRowHolder;
        // if the listViewRow is not inflater then create it from context and assign to convertView.
        if (null == convertView) {
            mInflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_file_item, null);
            // init the list view row holder.
            listViewRowHolder = new FileViewHolder();
            // init the list view textview.
            listViewRowHolder.type = (TextView) convertView.findViewById(R.id.textView_file_type);
            listViewRowHolder.name = (TextView) convertView.findViewById(R.id.textView_file_name);

            // set the holder as the tag of the list view layout.
            convertView.setTag(listViewRowHolder);
        } else {
            listViewRowHolder = (FileViewHolder) convertView.getTag();
        }

        // set the list view row textview value.
        String typeStr = getContext().getString(R.string.word_unknown);
        // 1: directory, 2: file
        switch (listViewItem.getFileType()) {
            // Type 0 shows a blank label. Any value other than 0, 1 or 2 keeps the "unknown" word
            // set above.
            case FileItem.FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY:
                typeStr = "";
                break;
            case FileItem.FILE_TYPE_FOLDER:
                typeStr = getContext().getString(R.string.file_info_word_directory_type);
                break;
            case FileItem.FILE_TYPE_FILE:
                typeStr = getContext().getString(R.string.file_info_word_file_type);
                break;
            default:
                break;
        }
        listViewRowHolder.type.setText(typeStr);
        listViewRowHolder.name.setText(listViewItem.getFileName());

        // The background is written on every bind because a recycled row may still be cyan from
        // another position. Only the row whose position equals mClickedViewPosition ends up cyan.
        // When nothing is highlighted (-1), every row is white.
        if (mClickedViewPosition != position) {
            convertView.setBackgroundColor(Color.WHITE);
        } else if(mClickedViewPosition == position) {
            convertView.setBackgroundColor(Color.CYAN);
        }
        return convertView;
    }

    /**
     * Highlight the specified item of list view.
     *
     * @param view     The item view of list view.
     * @param position The position of list view at current.
     */
    public void setHighlightViewItem(View view, int position) {
        // The previous highlight is cleared first so that at most one remembered view is cyan.
        // When the position is still -1, there is nothing to clear.
        if (mClickedViewPosition != INITIAL_LIST_HIGH_LIGHT_POSITION) {
            deleteHighlightViewItem();
        }
        mClickedViewPosition = position;

        // The view is colored now rather than on the next getView. It is also kept so
        // deleteHighlightViewItem can turn it white again.
        view.setBackgroundColor(Color.CYAN);
        mClickedView = view;
    }

    /**
     * Delete the highlight of the highlighted item of list view.
     */
    public void deleteHighlightViewItem() {
        // Resetting to -1 makes getView paint every row white from now on. This happens even when
        // no view was remembered.
        mClickedViewPosition = INITIAL_LIST_HIGH_LIGHT_POSITION;
        if (mClickedView != null) {
            mClickedView.setBackgroundColor(Color.WHITE);
            mClickedView = null;
        }
    }
}
