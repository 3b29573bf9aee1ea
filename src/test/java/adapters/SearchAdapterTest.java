/*
 * Drives SearchAdapter under Robolectric in a single sequence. It filters a three-item list by
 * typed text, toggles a row in multi-select mode while checking both the selection list and the
 * row's check mark, then switches to single-select, where a tap goes to a callback instead of the
 * selection.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.aldevex.app.activities.RegistrationActivity.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The search list of registration and the data picker: typed-text filter, multi- and single-select taps. */
@RunWith(RobolectricTestRunner.class)
public class SearchAdapterTest {

    @Test
    public void filterThenToggleSelectionThenPickSingle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        ListItem kerala = new ListItem("1", "Kerala");
        SearchAdapter adapter = new SearchAdapter(new ArrayList<>(Arrays.asList(
                kerala, new ListItem("2", "Karnataka"), new ListItem("3", "Tamil Nadu"))), context);

        // The filter runs on its own thread and publishes on the main looper.
        adapter.getFilter().filter("NA");
        // Polls up to 100 times, sleeping 10 ms and draining the main looper each time, until the
        // count leaves 3, so the wait lasts about a second at most.
        for (int i = 0; i < 100 && adapter.getCount() == 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "NA" keeps Karnataka and Tamil Nadu and drops Kerala, so the match ignores case and does
        // not have to start at the beginning.
        assertEquals(2, adapter.getCount());
        assertEquals("Karnataka", adapter.getItem(0).value);
        assertEquals("Tamil Nadu", adapter.getItem(1).value);

        // Kerala is selected even though the filter hides it, so the checks below show that the
        // earlier selection survives and that new picks are appended after it.
        adapter.setSelectedItems(new ArrayList<>(Arrays.asList(kerala)));
        adapter.setMultiSelect(true);
        FrameLayout row = (FrameLayout) adapter.getView(0, null, list);
        row.performClick();
        assertEquals(Arrays.asList(kerala, adapter.getItem(0)), adapter.getSelectedItems());
        // The row is rebuilt from the recycled view so that its check mark reflects the tap.
        row = (FrameLayout) adapter.getView(0, row, list);
        assertTrue(((CheckedTextView) row.getChildAt(0)).isChecked());
        // A second tap on the same row removes that item again and leaves the earlier selection
        // untouched.
        row.performClick();
        assertEquals(Arrays.asList(kerala), adapter.getSelectedItems());
        row = (FrameLayout) adapter.getView(0, row, list);
        assertFalse(((CheckedTextView) row.getChildAt(0)).isChecked());

        ArrayList<ListItem> picked = new ArrayList<>();
        adapter.setMultiSelectEnabled(false);
        adapter.setSelectionCallback(picked::add);
        // In single-select mode a tap hands the item to the callback and leaves the selected list
        // unchanged.
        adapter.getView(1, null, list).performClick();
        assertEquals(Arrays.asList(adapter.getItem(1)), picked);
        assertEquals(Arrays.asList(kerala), adapter.getSelectedItems());
    }
}
