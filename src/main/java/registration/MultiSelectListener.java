/*
 * Callback that passes a dialog type code and the list of items a multi-select produced.
 */
package registration;

import com.aldevex.app.activities.RegistrationActivity;

import java.util.ArrayList;

public interface MultiSelectListener {
	void onItemsLoaded(int dialogType, ArrayList<RegistrationActivity.ListItem> item);
}
