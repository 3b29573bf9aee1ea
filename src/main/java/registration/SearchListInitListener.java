/*
 * Host callback that receives a newly built search list tagged with a search type.
 */
package registration;

import com.aldevex.app.activities.RegistrationActivity.ListItem;

import java.util.ArrayList;

public interface SearchListInitListener {
    void onSearchListLoaded(int searchType, ArrayList<ListItem> list);

}
