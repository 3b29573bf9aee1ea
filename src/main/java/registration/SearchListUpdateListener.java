/*
 * Host callback for an updated search list together with the current chip items. Registration
 * fragments treat it as optional.
 */
package registration;

import com.aldevex.app.activities.RegistrationActivity.ListItem;

import java.util.ArrayList;

public interface SearchListUpdateListener {
    void onSearchListUpdated(int searchType, ArrayList<ListItem> chipList, ArrayList<ListItem> searchlist);

}
