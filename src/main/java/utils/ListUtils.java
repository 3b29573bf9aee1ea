package utils;

import com.aldevex.app.activities.RegistrationActivity;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * The picker hands back only the chosen items, so the list is returned as it is; a field with
     * nothing chosen yet (null) gives an empty list.
     */
    public static List<RegistrationActivity.ListItem> getSelectedItems(List<RegistrationActivity.ListItem> items) {
        if (items == null) {
            return new ArrayList<>();
        }
        return items;
    }
}
