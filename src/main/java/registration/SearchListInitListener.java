package registration;

import com.aldevex.app.activities.RegistrationActivity.SearchItem;

import java.util.ArrayList;

public interface SearchListInitListener {
    void onSearchListLoaded(int searchType, ArrayList<SearchItem> list);

}
