/*
 * Wraps an inflated search-and-pick layout that lets the user choose list items in single or multi
 * mode. The constructor inflates and binds the views; one of the show methods then builds a
 * SearchAdapter over the values, wires the search field to its filter and installs it in the list.
 * Choices reach the caller through OnSelectionListener: multi mode delivers the adapter's selected
 * list when Apply is pressed, and single mode delivers a tapped value, or null from Clear.
 */
package app.profile.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.full.R;

import java.util.ArrayList;

import adapters.SearchAdapter;

public class DataPickerView {
    Context context;
    LayoutInflater inflater;
    View view;
    ListView listView;
    EditText searchQuery;
    TextView clearView;
    Button applyButton;

    public DataPickerView(Context context) {
        this.context = context ;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.data_picker, null);
        bindViews(view);
    }

    /**
     * Feeds every text change into the adapter's filter. Each call adds another watcher to the
     * same field, and watchers from earlier show calls stay attached to their own adapters.
     */
    private void bindFilter(EditText searchInput, SearchAdapter adapter) {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(adapter == null) return;
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindViews(View view) {
        listView = view.findViewById(R.id.listViewSearchList);
        searchQuery = view.findViewById(R.id.editTextSearchQuery);
        clearView = view.findViewById(R.id.textViewClear);
        applyButton = view.findViewById(R.id.buttonApply);
    }

    public View getView() {
        return this.view;
    }

    /**
     * Receives the pick as an Object: an ArrayList of ListItem in multi mode, and a single value
     * or null in single mode.
     */
    public interface OnSelectionListener {
        void onSelect(Object value);
    }

    /**
     * Clear is hidden in this mode. The selection is read from the adapter only when Apply is
     * pressed, so taps before that are not reported to the listener.
     */
    public void showMultiSelect(
            final ArrayList<RegistrationActivity.ListItem> values,
            ArrayList<RegistrationActivity.ListItem> selectedValues,
            final OnSelectionListener listener
    )
    {
        final SearchAdapter adapter = new SearchAdapter(values, context);
        adapter.setSelectedItems(selectedValues);
        adapter.setMultiSelect(true);

        bindFilter(this.searchQuery, adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        clearView.setVisibility(View.GONE);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<RegistrationActivity.ListItem> selectedValues = adapter.getSelectedItems();
                listener.onSelect(selectedValues);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Each value the adapter reports through ValueCallback goes straight to the listener, and
     * Clear reports null; the filter watcher is bound after the adapter is set.
     */
    public void showSingleSelect(ArrayList<RegistrationActivity.ListItem> values, final OnSelectionListener listener)
    {
        final SearchAdapter adapter = new SearchAdapter(values, context);
        adapter.setValueCallback(new RegistrationActivity.ValueCallback() {
            @Override
            public void onResult(Object value) {
                listener.onSelect(value);
            }
        });

        adapter.setMultiSelect(false);

        listView.setVisibility(View.VISIBLE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        clearView.setVisibility(View.VISIBLE);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelect(null);
            }
        });
        listView.setAdapter(adapter);
        bindFilter(this.searchQuery, adapter);

    }
}
