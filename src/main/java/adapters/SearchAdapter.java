/*
 * Lists ListItem labels for the search frame of registration and the data picker, filtered by the
 * typed text (case-insensitive "contains" on the label). In single-select mode a row tap hands the
 * item to the selection callback; in multi-select mode a row tap adds or removes the item from the
 * selected list, which the caller reads back with getSelectedItems.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldevex.app.activities.RegistrationActivity.ListItem;
import com.aldevex.app.activities.RegistrationActivity.ValueCallback;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter implements Filterable {
    Context context;
    LayoutInflater inflater;
    ArrayList<ListItem> allItems;
    ArrayList<ListItem> shownItems;
    ArrayList<ListItem> selectedItems = new ArrayList<>();
    ValueCallback<ListItem> callback;
    boolean multiSelect;

    public SearchAdapter(ArrayList<ListItem> allItems, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.allItems = allItems;
        this.shownItems = allItems;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    public void setMultiSelectEnabled(boolean multiSelect) {
        setMultiSelect(multiSelect);
    }

    public void setValueCallback(ValueCallback<ListItem> callback) {
        this.callback = callback;
    }

    public void setSelectionCallback(ValueCallback<ListItem> callback) {
        setValueCallback(callback);
    }

    /**
     * The list is copied, so later toggles do not change the caller's list; null (nothing chosen
     * yet) starts empty.
     */
    public void setSelectedItems(ArrayList<ListItem> selectedItems) {
        this.selectedItems = new ArrayList<>();
        if (selectedItems != null) {
            this.selectedItems.addAll(selectedItems);
        }
        notifyDataSetChanged();
    }

    public ArrayList<ListItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public ListItem getItem(int i) {
        return shownItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ListItem item = getItem(i);
        View row;
        if (multiSelect) {
            // The check box row sits in a plain frame: a Checkable row would have its check
            // overwritten by the ListView, which never sees these taps.
            FrameLayout frame = convertView instanceof FrameLayout ? (FrameLayout) convertView : null;
            if (frame == null) {
                frame = new FrameLayout(context);
                inflater.inflate(android.R.layout.simple_list_item_multiple_choice, frame, true);
            }
            CheckedTextView checkView = (CheckedTextView) frame.getChildAt(0);
            checkView.setText(item.value);
            checkView.setChecked(selectedItems.contains(item));
            row = frame;
        } else {
            row = convertView instanceof TextView ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            ((TextView) row).setText(item.value);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(item);
            }
        });
        return row;
    }

    private void onItemClick(ListItem item) {
        if (multiSelect) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            notifyDataSetChanged();
        } else {
            callback.onResult(item);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                ArrayList<ListItem> matches = new ArrayList<>();
                for (ListItem item : allItems) {
                    if (item.value.toLowerCase(Locale.getDefault()).contains(query)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (ArrayList<ListItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
