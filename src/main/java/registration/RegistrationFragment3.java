/*
 * Runs one step of a multi-step registration form, covering marital, physical, education and work
 * details, and hands the finished data to a submit listener. Each pick-list field is a TextView
 * whose id is registered in either singleSelectValues or multiSelectValues, and that registration
 * decides how the field is prefilled, opened, stored, validated and sent. A click records the view
 * in lastSelectedView and starts a list load, either from an asset file or from a remote endpoint.
 * The loaded-items callbacks and selection callbacks then use lastSelectedView to know which field
 * the result belongs to. onCreateView must bind the views, then build allFormViews and the maps,
 * and only then prefill from the stored user data, because the prefill reads all of them.
 */
package registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.activities.RegistrationActivity.ListItem;
import com.aldevex.app.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import session.SessionManager;

public class RegistrationFragment3 extends BaseRegistrationFragment
        implements SingleSelectListener, MultiSelectListener {
    /**
     * Fixed field order built by initFormViews; initFormFieldsFromDb relies on index 0 being
     * marital status and index 1 being children, so reordering the first two entries breaks the
     * marital/children/nikah visibility logic.
     */
    View[] allFormViews;
    TextView maritalStatusView;
    TextView childrenView;
    TextView childrenLabelView;
    TextView nikahOnlyView;
    TextView heightView;
    EditText weightInput;
    TextView bodyTypeView;
    TextView complexionView;
    TextView bloodGroupView;
    TextView physicalStatusView;
    TextView socialStatusView;
    TextView socialStatusLabelView;
    TextView castView;
    EditText profileDescriptionInput;
    TextView educationLevelView;
    TextView educationView;
    EditText educationDetailInput;
    TextView mdEducationView;
    TextView employedInView;
    TextView occupationView;
    EditText employerInput;
    TextView workingCountryView;
    TextView workingStateView;
    TextView annualIncomeView;

    Button submitButton;
    /**
     * The pick-list view most recently clicked; every list-loaded and selection callback writes
     * its result to this view, so it must be set before any load is started.
     */
    View lastSelectedView;
    /**
     * Keys are the ids of single-select views, pre-registered with null; a null value means "not
     * chosen yet", which isFieldEmpty and getSingleSelectValue depend on.
     */
    HashMap<Integer, ListItem> singleSelectValues;
    /**
     * Keys are the ids of multi-select views (only education here); the value is the chosen item
     * list, or null before anything is loaded or chosen.
     */
    HashMap<Integer, ArrayList<ListItem>> multiSelectValues;
    /**
     * Views whose options come from a remote endpoint instead of an asset file.
     */
    ArrayList<View> searchableViews = new ArrayList<>();
    /**
     * Placeholder string per view, restored by resetSelection; only the working-state, children
     * and nikah views have an entry.
     */
    HashMap<TextView, Integer> labelResIds = new HashMap<>();

    private void putTextInput(HashMap<String, String> hashMap, EditText editText) {
        hashMap.put(getViewTag(editText), getTextInputValue(editText));
    }

    /**
     * The key gets a "[]" suffix, so a tag "x" is sent as "x[]" with the list of selected keys.
     */
    private void putMultiSelectValue(HashMap<String, List<String>> hashMap, TextView textView) {
        // Multi-select values are sent as an array parameter
        hashMap.put(getViewTag(textView) + "[]", getMultiSelectValues(textView));
    }

    private void putSingleSelectValue(HashMap<String, String> hashMap, TextView textView) {
        hashMap.put(getViewTag(textView), getSingleSelectValue(textView));
    }

    /**
     * Checks the required fields in screen order and stops at the first one missing, showing its
     * toast; weight, blood group, physical status, social status, caste, description, mdEducation,
     * employer, working location and income are optional here.
     */
    private boolean validateForm() {
        if (isFieldEmpty(maritalStatusView)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_marital_status));
            return false;
        }

        // Safe to dereference because the marital-status check above already returned if it was
        // null; for example "Married" makes the children count required, while "Unmarried" skips
        // it.
        if (!singleSelectValues.get(R.id.textViewUserMaritalStatus).key.equals("Unmarried")) {
            if (isFieldEmpty(childrenView)) {
                showToast("Set number of children");
                return false;
            }
        }

        if (isFieldEmpty(heightView)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_height));
            return false;
        }

        if (isFieldEmpty(bodyTypeView)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_body_type));
            return false;
        }

        if (isFieldEmpty(complexionView)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_complexion));
            return false;
        }

        if (isFieldEmpty(educationLevelView)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_education_level));
            return false;
        }

        if (isFieldEmpty(educationView)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_education));
            return false;
        }

        if (isEmptyText(educationDetailInput)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_education_detail));
            return false;
        }

        if (isFieldEmpty(employedInView)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_employed_in));
            return false;
        }

        if (isFieldEmpty(occupationView)) {
            showToast(getString(R.string.reg_frag_3_toast_set_user_occupation));
            return false;
        }

        return true;
    }

    /**
     * A hidden social-status view stays in allFormViews, so it is still submitted, with "" when
     * nothing was picked.
     */
    private void hideSocialStatusForMale() {
        ListItem userGenderItem = PreferenceUtil.getInstance().getKeyValuePair("user_gender");
        if (userGenderItem.key.equals("male")) {
            socialStatusView.setVisibility(View.GONE);
            socialStatusLabelView.setVisibility(View.GONE);
        }
    }

    private boolean isEmptyText(EditText editText) {
        return editText.getText().toString().isEmpty();
    }

    /**
     * Walks allFormViews once and files each view by kind: plain text fields into the string map,
     * single-select keys into the string map, multi-select key lists into the list map.
     */
    private ParsedResponse buildFormData() {
        HashMap<String, String> fields = new HashMap<>();
        HashMap<String, List<String>> arrays = new HashMap<>();

        for (int i = 0; i < allFormViews.length; i++) {
            View v = allFormViews[i];
            // EditText is a subclass of TextView, so this test must come before the TextView
            // branch, or text inputs would be looked up in the select maps.
            if (v instanceof EditText) {
                putTextInput(fields, (EditText) v);
            } else if (v instanceof TextView) {
                if (singleSelectValues.containsKey(v.getId())) {
                    putSingleSelectValue(fields, (TextView) v);
                } else if (multiSelectValues.containsKey(v.getId())) {
                    putMultiSelectValue(arrays, (TextView) v);
                }
            } else {
                // Any non-TextView placed in allFormViews ends here and throws.
                throw new RuntimeException("RegistrationFragment3: Unhandled condition");
            }
        }

        addSubmitParam(fields);
        addUserCredentials(fields);

        // The step number from getStepIndex tags which registration step this data belongs to.
        ParsedResponse parsedResponse = new ParsedResponse(getStepIndex(), "", fields);
        parsedResponse.listValues = arrays;
        return parsedResponse;
    }

    private String getViewTag(View v) {
        return (String) v.getTag();
    }

    private String getTextInputValue(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * An unset field has a null map entry, so reading .key throws; the catch turns that into an
     * empty string, so unset optional fields are still sent as "".
     */
    private String getSingleSelectValue(TextView textView) {
        try {
            return singleSelectValues.get(textView.getId()).key;
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Returns the keys of the chosen items in selection order; a null list makes the loop throw,
     * and the catch turns that into a null result.
     */
    private ArrayList<String> getMultiSelectValues(TextView t) {
        try {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<ListItem> pairs = multiSelectValues.get(t.getId());
            for (ListItem pair : pairs) {
                keys.add(pair.key);
            }
            return keys;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Asks for the education category list with all=1; the given view is carried on the request so
     * the response can be matched to its field.
     */
    public static RemoteRequest buildEducationRequest(View view) {
        RemoteRequest remoteRequest = new RemoteRequest();
        remoteRequest.view = view;
        remoteRequest.url = "getx_edu_cats.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("all", "1");
        remoteRequest.params = params;
        return remoteRequest;
    }

    /**
     * Job categories are requested with no parameters.
     */
    public static RemoteRequest buildJobRequest(View view) {
        RemoteRequest remoteRequest = new RemoteRequest();
        remoteRequest.view = view;
        remoteRequest.url = "getx_job_cats.php";
        HashMap<String, String> params = new HashMap<>();
        remoteRequest.params = params;
        return remoteRequest;
    }

    private RemoteRequest buildWorkingCountryRequest() {
        RemoteRequest request = new RemoteRequest();
        request.view = workingCountryView;
        request.url = "getx_location.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("typ", "country");
        params.put("all", "1");
        request.params = params;
        return request;
    }

    /**
     * The country argument is the display value of the chosen country item, not its key, as both
     * callers pass ListItem.value.
     */
    private RemoteRequest buildWorkingStateRequest(String country) {
        RemoteRequest request = new RemoteRequest();
        request.view = workingStateView;
        request.url = "getx_location.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("typ", "state");
        params.put("cname", country);
        request.params = params;
        return request;
    }

    private void initFormViews() {
        allFormViews = new View[]{maritalStatusView, childrenView, childrenLabelView, nikahOnlyView, heightView,
                weightInput, bodyTypeView, complexionView, bloodGroupView, physicalStatusView, socialStatusView,
                socialStatusLabelView, castView, profileDescriptionInput, educationLevelView, educationView, educationDetailInput,
                mdEducationView, employedInView, occupationView, employerInput, workingCountryView, workingStateView, annualIncomeView,};
    }

    /**
     * Prefills every form view from the stored user JSON, looking up each value with the view
     * itself, and sets visibility of the children and nikah rows along the way.
     */
    private void initFormFieldsFromDb() {
        SessionManager dao = SessionManager.get(getActivity());
        String userData = dao.getUserData();

        boolean isMarried = false;

        for (int i = 0; i < allFormViews.length; i++) {
            View v = allFormViews[i];
            String value = getJsonStringData(userData, v);

            AppLog.logInfo("matchapp:", "RegistrationFragment3: initFormFieldsFromDb value:" + value);
            // Empty stored values are skipped for text and single-select fields, but multi-select
            // fields go on because their data is read as a JSON array below, not as this string.
            if ((value == null || value.isEmpty()) && !multiSelectValues.containsKey(v.getId())) {
                AppLog.logDebug("matchapp:", "RegistrationFragment3: initFormFieldsFromDb return:" + value);
                continue;
            }

            // Index 0 is marital status; any value other than "Unmarried" marks the user as
            // married for the children check that follows at index 1.
            if (i == 0) {
                if (value == null || !value.equals("Unmarried")) {
                    isMarried = true;
                } else {
                    childrenView.setVisibility(View.GONE);
                    childrenLabelView.setVisibility(View.GONE);
                }
            }

            // Index 1 is the children count: the nikah row is shown only when the user is married
            // and the count is "0", for example "Married" with "0" shows it, while "Married" with
            // "2" or an empty marital status hides it.
            if (i == 1) {
                if (!isMarried || value == null || !value.equals("0")) {
                    hideView(nikahOnlyView);
                    nikahOnlyView.setVisibility(View.GONE);
                } else {
                    showView(nikahOnlyView);
                    nikahOnlyView.setVisibility(View.VISIBLE);
                }
            }

            if (v instanceof EditText) {
                AppLog.logInfo("matchapp:", "RegistrationFragment3: initFormFieldsFromDb EditText value:" + value);
                ((EditText) v).setText(value);
            } else if (v instanceof TextView) {
                AppLog.logInfo("matchapp:", "RegistrationFragment3: initFormFieldsFromDb TextView value:" + value);
                TextView tv = (TextView) v;
                if (singleSelectValues.containsKey(v.getId())) {
                    // Turns the stored key into a list item for this field's tag, so the view
                    // shows the display value while the map keeps the key for submission.
                    ListItem item = BaseRegistrationFragment.createSearchItem(getActivity(), (String) v.getTag(), value);
                    tv.setText(item.value);
                    singleSelectValues.put(v.getId(), item);
                } else if (multiSelectValues.containsKey(v.getId())) {
                    JSONArray data = getJsonArrayData(userData, v);
                    ArrayList<ListItem> items = BaseRegistrationFragment.createSearchItems(getActivity(), (String) v.getTag(), data);
                    // Multi-select views show a count of selected items instead of listing them.
                    showSelectedCount(tv, items);
                    AppLog.logInfo("matchapp:", "RegistrationFragment3: init viewIdToSearchedItemListMap " + v.getTag() + " " + items);
                    multiSelectValues.put(v.getId(), items);
                }
            }
        }
    }

    private void initLabelResources() {
        labelResIds.put(workingStateView, R.string.reg_frag_3_label_user_working_state);
        labelResIds.put(childrenView, R.string.reg_frag_3_label_user_have_children);
        labelResIds.put(nikahOnlyView, R.string.reg_frag_3_label_user_nikah_only);
    }

    private void initMultiSelectMap() {
        multiSelectValues = new HashMap<>();
        multiSelectValues.put(R.id.textViewUserEducation, null);
    }

    private void initSingleSelectMap() {
        singleSelectValues = new HashMap<>();

        singleSelectValues.put(R.id.textViewUserMaritalStatus, null);
        singleSelectValues.put(R.id.textViewUserHaveChildren, null);
        singleSelectValues.put(R.id.textViewUserNikahOnly, null);
        singleSelectValues.put(R.id.textViewUserHeight, null);
        singleSelectValues.put(R.id.textViewUserBodyType, null);
        singleSelectValues.put(R.id.textViewUserComplexion, null);
        singleSelectValues.put(R.id.textViewUserBloodGroup, null);
        singleSelectValues.put(R.id.textViewUserPhysicalStatus, null);
        singleSelectValues.put(R.id.textViewUserSocialStatus, null);
        singleSelectValues.put(R.id.textViewUserCast, null);
        singleSelectValues.put(R.id.textViewUserEducationLevel, null);
        singleSelectValues.put(R.id.textViewMdEducation, null);
        singleSelectValues.put(R.id.textViewUserEmployedIn, null);
        singleSelectValues.put(R.id.textViewUserOccupation, null);
        singleSelectValues.put(R.id.textViewUserWorkingCountry, null);
        singleSelectValues.put(R.id.textViewUserWorkingState, null);
        singleSelectValues.put(R.id.textViewUserAnnualIncome, null);
    }

    private void initSearchableViews() {
        searchableViews.add(workingCountryView);
        searchableViews.add(workingStateView);
        searchableViews.add(educationView);
        searchableViews.add(occupationView);
    }

    /**
     * Puts back the placeholder text and clears the stored choice, so validation treats the field
     * as empty again; only views present in labelResIds can be passed here.
     */
    private void resetSelection(TextView v) {
        v.setText(getString(labelResIds.get(v)));
        singleSelectValues.put(v.getId(), null);
    }

    /**
     * Hides the whole parent row, not only the TextView, so any sibling label in that row goes
     * too.
     */
    public static void hideView(TextView v) {
        View sv = (View) v.getParent();
        sv.setVisibility(View.GONE);
    }

    public static void showView(TextView v) {
        View sv = (View) v.getParent();
        sv.setVisibility(View.VISIBLE);
    }

    /**
     * A single-select view is empty when its entry is null; a multi-select view, absent from
     * singleSelectValues, is empty when its list is null or has no items.
     */
    private boolean isFieldEmpty(TextView tv) {
        return singleSelectValues.get(tv.getId()) == null && (multiSelectValues.get(tv.getId()) == null || multiSelectValues.get(tv.getId()).size() == 0);
    }

    @Override
    protected void onFileItemsLoaded(ArrayList<ListItem> items) {
        AppLog.logInfo("matchapp:", "RegistrationFragment3: onJSONLoadedFromAsset() items :" + items);

        // A null result means nothing was loaded, so no list is opened.
        if (items == null) {
            return;
        }

        AppLog.logInfo("matchapp:", "RegistrationFragment3: lastSelectedViewForSearchList:" + lastSelectedView);
        if (singleSelectValues.containsKey(lastSelectedView.getId())) {
            AppLog.logInfo("matchapp:", "RegistrationFragment3: lastSelectedViewForSearchList: init SINGLE_SELECT");
            searchInitListener.onSearchListLoaded(1, items);
        } else if (multiSelectValues.containsKey(lastSelectedView.getId())) {
            AppLog.logInfo("matchapp:", "RegistrationFragment3: lastSelectedViewForSearchList: init MULTI_SELECT");
            searchInitListener.onSearchListLoaded(2, items);
            searchUpdateListener.onSearchListUpdated(2, items, multiSelectValues.get(lastSelectedView.getId()));
        }
    }

    @Override
    protected void onNetworkItemsLoaded(ArrayList<ListItem> items) {
        if (items == null) {
            return;
        }
        AppLog.logInfo("matchapp:", "RegistrationFragment3: lastSelectedViewForSearchList:" + lastSelectedView);
        if (singleSelectValues.containsKey(lastSelectedView.getId())) {
            AppLog.logInfo("matchapp:", "RegistrationFragment3: lastSelectedViewForSearchList: init SINGLE_SELECT");
            searchInitListener.onSearchListLoaded(1, items);
        } else if (multiSelectValues.containsKey(lastSelectedView.getId())) {
            AppLog.logInfo("matchapp:", "RegistrationFragment3: lastSelectedViewForSearchList: init MULTI_SELECT");
            searchInitListener.onSearchListLoaded(2, items);
            searchUpdateListener.onSearchListUpdated(2, items, multiSelectValues.get(lastSelectedView.getId()));
        }
    }

    @Override
    protected void onSubmit() {
        hideKeyboard();
        if (validateForm()) {
            submitListener.onSubmitClick(buildFormData());
        }
    }

    @Override
    protected ArrayList<ListItem> buildSearchList(View view) {
        return null;
    }

    /**
     * Opens the right picker for the clicked view: it records the view as lastSelectedView, checks
     * the edit locks and prerequisites, and then loads options from the network or from an asset
     * file.
     */
    @Override
    protected void onItemClick(View view) {
        int id = view.getId();
        String tag = (String) view.getTag();

        if (singleSelectValues.containsKey(id)) {
            lastSelectedView = view;

            // These fields are locked once the contact is verified
            if (id == R.id.textViewUserMaritalStatus ||
                    id == R.id.textViewUserHaveChildren ||
                    id == R.id.textViewUserNikahOnly) {
                // With contact verification status "1", marital status, children and nikah can no
                // longer be changed, and the picker never opens.
                String contactVerifyStatus = SearchFragment.getUserDataField(getActivity(), "user_contact_verifi_status");
                if (contactVerifyStatus != null && contactVerifyStatus.equals("1")) {
                    showToast(" Not allowed to edit ");
                    return;
                }
            }

            if (searchableViews.contains(view)) {
                // A working-state list depends on the chosen country, so it is refused until a
                // country is set, with the country label shown as the prompt.
                if (id == R.id.textViewUserWorkingState && singleSelectValues.get(R.id.textViewUserWorkingCountry) == null) {
                    showToast(getString(R.string.reg_frag_3_label_user_working_country));
                    return;
                }
                SessionManager dao = SessionManager.get(getActivity());
                AppLog.logInfo("matchapp:", "RegistrationFragment3: value in db:" + dao.getValue(tag));

                if (id == R.id.textViewUserWorkingCountry) {
                    loadRemoteWebFormDataSet(buildWorkingCountryRequest(), true, true);
                } else if (id == R.id.textViewUserWorkingState) {
                    loadRemoteWebFormDataSet(buildWorkingStateRequest(singleSelectValues.get(R.id.textViewUserWorkingCountry).value), true, true);
                } else if (id == R.id.textViewUserOccupation) {
                    loadRemoteWebFormDataSet(buildJobRequest(occupationView), true, true);
                }
            } else {
                // Marital status options differ by gender, so the asset key is the view tag
                // followed by "_" and the user's gender value; for example, tag T and gender G
                // give "T_G".
                if (view.getId() == R.id.textViewUserMaritalStatus) {
                    String userGenderValue = SearchFragment.getUserDataField(getContext(), "user_gender");
                    String key = (String) view.getTag() + "_" + userGenderValue;
                    new FileSearchTask().execute(key);
                } else {
                    new FileSearchTask().execute((String) view.getTag());
                }
            }
        } else if (multiSelectValues.containsKey(id)) {
            lastSelectedView = view;
            if (searchableViews.contains(view)) {
                SessionManager dao = SessionManager.get(getActivity());
                AppLog.logInfo("matchapp:", "RegistrationFragment3: value in db:" + dao.getValue(tag));
                if (id == R.id.textViewUserEducation) {
                    loadRemoteWebFormDataSet(buildEducationRequest(educationView), true, true);
                } else {
                    AppLog.logInfo("matchapp:", "RegistrationFragment3:No matching id:" + id);
                }
            } else {
                new FileSearchTask().execute((String) view.getTag());
            }
        }
    }

    /**
     * Shows the picked item's display value on the clicked view and stores the item, then applies
     * the follow-on rules for the fields that depend on it.
     */
    @Override
    public void onItemSelected(int position, ListItem itemSelected) {
        ((TextView) lastSelectedView).setText(itemSelected.value);
        singleSelectValues.put(lastSelectedView.getId(), itemSelected);

        // Changing marital status clears children and nikah; the children row is shown only when
        // the status is not "Unmarried", and the nikah row always starts hidden until a children
        // count is chosen.
        if (lastSelectedView.getId() == R.id.textViewUserMaritalStatus) {
            resetSelection(childrenView);
            resetSelection(nikahOnlyView);

            if (itemSelected.key.equals("Unmarried")) {
                childrenView.setVisibility(View.GONE);
                childrenLabelView.setVisibility(View.GONE);
                nikahOnlyView.setVisibility(View.GONE);
                hideView(nikahOnlyView);
            } else {
                childrenView.setVisibility(View.VISIBLE);
                childrenLabelView.setVisibility(View.VISIBLE);
                nikahOnlyView.setVisibility(View.GONE);
                hideView(nikahOnlyView);
            }
        } else if (lastSelectedView.getId() == R.id.textViewUserHaveChildren) {
            resetSelection(nikahOnlyView);
            // A children count of "0" reveals the nikah row; any other count hides it, and the
            // nikah choice was just cleared either way.
            if (itemSelected.key.equals("0")) {
                nikahOnlyView.setVisibility(View.VISIBLE);
                showView(nikahOnlyView);
            } else {
                nikahOnlyView.setVisibility(View.GONE);
                hideView(nikahOnlyView);
            }
        } else if (lastSelectedView.getId() == R.id.textViewUserWorkingCountry) {
            // A new country makes the previous state invalid, so the state list for that country's
            // display value is requested and the state choice is cleared.
            loadRemoteWebFormDataSet(buildWorkingStateRequest(itemSelected.value), true, false);
            resetSelection(workingStateView);
        }
    }

    /**
     * Replaces the whole selection list of the last clicked multi-select view and updates its
     * count text.
     */
    @Override
    public void onItemsLoaded(int position, ArrayList<ListItem> selectedItems) {
        AppLog.logInfo("matchapp:", "RegistrationFragment3: setSearchableItemForView(): " + selectedItems.size());
        showSelectedCount((TextView) lastSelectedView, selectedItems);
        multiSelectValues.put(lastSelectedView.getId(), selectedItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.registration_fragment_3, container, false);

        maritalStatusView = v.findViewById(R.id.textViewUserMaritalStatus);
        childrenView = v.findViewById(R.id.textViewUserHaveChildren);
        childrenLabelView = v.findViewById(R.id.textViewLabelUserHaveChildren);
        nikahOnlyView = v.findViewById(R.id.textViewUserNikahOnly);
        heightView = v.findViewById(R.id.textViewUserHeight);
        weightInput = v.findViewById(R.id.editTextUserWeight);
        bodyTypeView = v.findViewById(R.id.textViewUserBodyType);
        complexionView = v.findViewById(R.id.textViewUserComplexion);
        bloodGroupView = v.findViewById(R.id.textViewUserBloodGroup);
        physicalStatusView = v.findViewById(R.id.textViewUserPhysicalStatus);
        socialStatusView = v.findViewById(R.id.textViewUserSocialStatus);
        socialStatusLabelView = v.findViewById(R.id.textViewLabelUserSocialStatus);
        castView = v.findViewById(R.id.textViewUserCast);
        profileDescriptionInput = v.findViewById(R.id.editTextUserProfileDescription);
        educationLevelView = v.findViewById(R.id.textViewUserEducationLevel);
        educationView = v.findViewById(R.id.textViewUserEducation);
        educationDetailInput = v.findViewById(R.id.editTextUserEducationInDetail);
        mdEducationView = v.findViewById(R.id.textViewMdEducation);
        employedInView = v.findViewById(R.id.textViewUserEmployedIn);
        occupationView = v.findViewById(R.id.textViewUserOccupation);
        employerInput = v.findViewById(R.id.editTextUserEmployer);
        workingCountryView = v.findViewById(R.id.textViewUserWorkingCountry);
        workingStateView = v.findViewById(R.id.textViewUserWorkingState);
        annualIncomeView = v.findViewById(R.id.textViewUserAnnualIncome);

        maritalStatusView.setOnClickListener(viewClickListener);
        childrenView.setOnClickListener(viewClickListener);
        nikahOnlyView.setOnClickListener(viewClickListener);
        heightView.setOnClickListener(viewClickListener);
        bodyTypeView.setOnClickListener(viewClickListener);
        complexionView.setOnClickListener(viewClickListener);
        bloodGroupView.setOnClickListener(viewClickListener);
        physicalStatusView.setOnClickListener(viewClickListener);
        socialStatusView.setOnClickListener(viewClickListener);
        castView.setOnClickListener(viewClickListener);
        educationLevelView.setOnClickListener(viewClickListener);
        educationView.setOnClickListener(viewClickListener);
        mdEducationView.setOnClickListener(viewClickListener);
        employedInView.setOnClickListener(viewClickListener);
        occupationView.setOnClickListener(viewClickListener);
        workingCountryView.setOnClickListener(viewClickListener);
        workingStateView.setOnClickListener(viewClickListener);
        annualIncomeView.setOnClickListener(viewClickListener);

        submitButton = v.findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(submitClickListener);

        // The array is built from the fields bound above, so it must come after every
        // findViewById, and initFormFieldsFromDb must come after the maps and the array it reads.
        initFormViews();
        initSingleSelectMap();
        initMultiSelectMap();
        hideSocialStatusForMale();
        initLabelResources();
        initSearchableViews();
        initFormFieldsFromDb();

        // Requests the country list once the view is set up, using the same request the
        // working-country click builds.
        loadRemoteWebFormDataSet(buildWorkingCountryRequest(), false, false);

        return v;
    }

    @Override
    protected int getStepIndex() {
        return 3;
    }
}
