package registration;

import com.aldevex.app.activities.RegistrationActivity.SearchItem;

import java.util.ArrayList;

public interface SearchListUpdateListener {
    void onSearchListUpdated(int searchType, ArrayList<SearchItem> chipList, ArrayList<SearchItem> searchlist);

}
