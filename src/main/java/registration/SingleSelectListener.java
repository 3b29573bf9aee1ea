/*
 * Callback that passes a dialog type code and the one chosen item.
 */
package registration;

import com.aldevex.app.activities.RegistrationActivity;

public interface SingleSelectListener {
	void onItemSelected(int dialogType, RegistrationActivity.ListItem item);
}
