/*
 * Runs registration step 4, where the user sets partner preferences. onCreateView binds the views
 * and builds id-keyed single-select and multi-select maps. If the stored registration step is
 * already 4 or more, it restores saved form data and hides the terms box; otherwise it presets
 * country and state. A field click in onItemClick loads choices from a local file, a JSON task or
 * a remote request. onFileItemsLoaded opens a single or multi dialog, and the picks come back
 * through onItemSelected and onItemsLoaded. onSubmit validates, then builds a ParsedResponse from
 * allViews and hands it to the submit listener.
 */
package registration;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.app.AppDefaults;
import com.aldevex.app.AppLog;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import session.SessionManager;

/**
 * Implements both dialog listeners so chosen items come back here; lastSelectedView must already
 * point at the clicked field when either callback runs.
 */
public class PartnerPreferenceFragment extends BaseRegistrationFragment
	implements SingleSelectListener, MultiSelectListener {

	TextView ageFromView;
	TextView ageToView;
	TextView heightFromView;
	TextView heightToView;
	TextView maritalStatusView;
	TextView educationLevelView;
	TextView educationView;
	TextView occupationView;
	TextView countryView;
	TextView stateView;
	TextView locationView;
	EditText editTextAboutPartner;
	Button submitButton;
	CheckBox termsCheckBox;

	/**
	 * Keys are view ids. A present key with a null value means a single-select field with no
	 * choice yet, so containsKey tells a field's kind and get tells whether it is filled.
	 */
	HashMap<Integer, RegistrationActivity.ListItem> singleSelectValues;
	/**
	 * Same id keying for multi-select fields; a null or empty list counts as unset in
	 * isEmptyField.
	 */
	HashMap<Integer, ArrayList<RegistrationActivity.ListItem>> multiSelectValues;
	/**
	 * Fields whose choices come from a remote request instead of a local file; onItemClick checks
	 * this list before the two maps.
	 */
	ArrayList<View> remoteDataViews;
	/**
	 * The field whose choice dialog is open; set in onItemClick and read by onFileItemsLoaded,
	 * onItemSelected and onItemsLoaded.
	 */
	View lastSelectedView;
	/**
	 * Placeholder strings used by the reset methods; a view must be registered here before it can
	 * be reset.
	 */
	HashMap<TextView, Integer> labelResIds = new HashMap<>();
	/**
	 * Fixed field order walked by buildRegistrationData and loadSavedData; it holds every input
	 * except the terms box.
	 */
	View[] allViews;

	private void putEditTextValue(HashMap<String, String> map, EditText et) {
		map.put(getFieldKey(et), getEditTextValue(et));
	}

	private void putMultiValue(HashMap<String, List<String>> map, TextView tv) {
		String key = getFieldKey(tv) + "[]"; // multi-value keys carry a [] suffix
		// This may be null if reading the list fails, so the key is then sent with a null list.
		ArrayList<String> values = getMultiValues(tv);
		map.put(key, values);
	}

	private void putSingleValue(HashMap<String, String> map, TextView tv) {
		String key = getFieldKey(tv);
		// An unset field yields an empty string, so its key is still sent.
		String value = getSingleValue(tv);
		map.put(key, value);
	}

	/**
	 * Checks the required fields in order and stops at the first empty one, showing its toast.
	 * Only age from, age to, marital status and location are required; the other fields may be
	 * left empty.
	 */
	private boolean validate() {
		if (isEmptyField(ageFromView)) {
			showToast(getString(R.string.reg_frag_4_toast_set_user_partner_age_from));
			return false;
		}
		if (isEmptyField(ageToView)) {
			showToast(getString(R.string.reg_frag_4_toast_set_user_partner_age_to));
			return false;
		}
		if (isEmptyField(maritalStatusView)) {
			showToast(getString(R.string.reg_frag_4_toast_set_user_partner_marital_status));
			return false;
		}
		if (isEmptyField(locationView)) {
			ToastUtil.show(getContext(),R.string.reg_frag_4_toast_set_user_partner_location);
			return false;
		}
		// terms must be accepted unless this step was already completed
		if (!shouldFillData()){
			// The terms box is hidden in onCreateView in exactly the case where this check is
			// skipped.
			if (!termsCheckBox.isChecked()){
				ToastUtil.show(getActivity(), R.string.reg_frag_4_accept_terms_toast);
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks allViews. EditText values and single-select keys go into the string map, while
	 * multi-select keys go into a separate list map under a [] key. The EditText test must come
	 * first because EditText is a subclass of TextView.
	 */
	private ParsedResponse buildRegistrationData() {
		HashMap<String, String> result = new HashMap<>();
		HashMap<String, List<String>> listMap = new HashMap<>();
		int length = allViews.length;
		for (int i = 0; i < length; i++) {
			View v = allViews[i];
			if (v instanceof EditText) {
				putEditTextValue(result, (EditText) v);
			} else if (v instanceof TextView) {
				int id = v.getId();
				if (singleSelectValues.containsKey(id)) {
					putSingleValue(result, (TextView) v);
				} else if (multiSelectValues.containsKey(id)) {
					putMultiValue(listMap, (TextView) v);
				}
			} else {
				// Reached only if a view that is not a TextView is added to allViews.
				throw new RuntimeException("RegistrationFragment4: Unhandled condition");
			}
		}

		// These params are added after the field values, so they would replace any field with the
		// same key.
		addSubmitParam(result);
		addUserCredentials(result);
		// The string map is passed to the constructor, and the list map is attached afterwards.
		ParsedResponse r = new ParsedResponse(getStepIndex(), "", result);
		r.listValues = listMap;
		return r;
	}

	private String getFieldKey(View v) {
		// The tag string serves as the request field name, the saved-JSON lookup key and the
		// search source name.
		return (String) v.getTag();
	}

	private String getEditTextValue(EditText et) {
		return et.getText().toString();
	}

	private String getSingleValue(TextView searchField) {
		try {
			// A field with no choice holds null, so .key throws and the catch turns it into an
			// empty string.
			return singleSelectValues.get(searchField.getId()).key;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Maps each chosen item to its key. It returns an empty list when nothing was chosen and null
	 * if reading fails.
	 */
	private ArrayList<String> getMultiValues(TextView searchField) {
		try {
			ArrayList<String> values = new ArrayList<>();
			ArrayList<RegistrationActivity.ListItem> items = multiSelectValues.get(searchField.getId());
			// if multivalue is not set
			if (items == null ){
				return values;
			}
			for (RegistrationActivity.ListItem item : items) {
				values.add(item.key);
			}
			return values;
		} catch (Exception e) {
			return null;
		}
	}

	private void initViewArray() {
		allViews = new View[]{
				ageFromView,
				ageToView,
				heightFromView,
				heightToView,
				maritalStatusView,
				educationLevelView,
				educationView,
				occupationView,
				countryView,
				stateView,
				locationView,
				editTextAboutPartner};
	}

	/**
	 * Runs only when the stored step is below 4. It preselects India as country and the app
	 * default region as state, each as an item whose key and value are equal.
	 */
	private void setDefaultCountryState() {
		// set default partner country and state
		RegistrationActivity.ListItem countryItem = new RegistrationActivity.ListItem("India", "India");
		singleSelectValues.put(R.id.textViewUserPartnerCountry, countryItem);
		countryView.setText(countryItem.key);
		// set default state
		String state = AppDefaults.getDefaultRegion();
		RegistrationActivity.ListItem stateItem = new RegistrationActivity.ListItem(state, state);
		singleSelectValues.put(R.id.textViewUserPartnerState, stateItem);
		stateView.setText(stateItem.key);
	}

	/**
	 * Reads the session's saved form JSON and looks up each field by its tag. A single-select
	 * value is turned back into a ListItem and shown by its value. A multi-select field is rebuilt
	 * from its saved JSON array and shown as a count.
	 */
	private void loadSavedData() {
		String savedJson = SessionManager.getInstance(getActivity()).getSavedFormData();
		int length = allViews.length;
		for (int i = 0; i < length; i++) {
			View view = allViews[i];
			String savedValue = getJsonStringData(savedJson, view);
			// Because && binds tighter than ||, multi-select fields are always processed; their
			// data is a JSON array, not a plain string value.
			if (savedValue != null && !savedValue.isEmpty() || multiSelectValues.containsKey(view.getId())) {
				if (view instanceof EditText) {
					((EditText) view).setText(savedValue);
				} else if (view instanceof TextView) {
					TextView tv = (TextView) view;
					int id = view.getId();
					if (singleSelectValues.containsKey(id)) {
						// The saved key is mapped back to a full item for this tag, so the label
						// shows the item's value, not its key.
						RegistrationActivity.ListItem item = createSearchItem(getActivity(), (String) view.getTag(), savedValue);
						tv.setText(item.value);
						singleSelectValues.put(id, item);
					} else if (multiSelectValues.containsKey(id)) {
						JSONArray array = getJsonArrayData(savedJson, view);
						String tag = (String) view.getTag();
						ArrayList<RegistrationActivity.ListItem> items = createSearchItems(getActivity(), tag, array);
						showSelectedCount(tv, items);
						multiSelectValues.put(id, items);
					}
				}
			}
		}
	}

	/**
	 * Runs after the saved-data or default branch, so the first label text is never taken from
	 * here; these strings are read only when a field is reset.
	 */
	private void setLabels() {
		labelResIds.put(ageToView, R.string.reg_frag_4_label_user_partner_age_to);
		labelResIds.put(stateView, R.string.reg_frag_4_label_user_partner_state);
		labelResIds.put(locationView, R.string.reg_frag_4_label_user_partner_location);
	}

	/**
	 * Every multi-select field starts present with null, meaning no choice yet.
	 */
	private void initMultiSelectMap() {
		multiSelectValues = new HashMap<>();
		multiSelectValues.put(R.id.textViewUserPartnerMaritalStatus, null);
		multiSelectValues.put(R.id.textViewUserPartnerEducation, null);
		multiSelectValues.put(R.id.textViewUserPartnerOccupation, null);
		multiSelectValues.put(R.id.textViewUserPartnerLocation, null);
	}

	/**
	 * Every single-select field starts present with null; setDefaultCountryState or loadSavedData
	 * may then fill some of them.
	 */
	private void initSingleSelectMap() {
		singleSelectValues = new HashMap<>();
		singleSelectValues.put(R.id.textViewUserPartnerAgeFrom, null);
		singleSelectValues.put(R.id.textViewUserPartnerAgeTo, null);
		singleSelectValues.put(R.id.textViewUserPartnerHeightFrom, null);
		singleSelectValues.put(R.id.textViewUserPartnerHeightTo, null);
		singleSelectValues.put(R.id.textViewPartnerEducationLevel, null);
		singleSelectValues.put(R.id.textViewUserPartnerCountry, null);
		singleSelectValues.put(R.id.textViewUserPartnerState, null);
	}

	/**
	 * Country and state are single-select fields, while location, education and occupation are
	 * multi-select fields; all five fetch their choices remotely.
	 */
	private void initRemoteViews() {
		remoteDataViews = new ArrayList<>();
		remoteDataViews.add(countryView);
		remoteDataViews.add(stateView);
		remoteDataViews.add(locationView);
		remoteDataViews.add(educationView);
		remoteDataViews.add(occupationView);
	}

	/**
	 * Restores the placeholder text and clears the choice; the view must have a label registered
	 * in setLabels.
	 */
	private void resetSingleSelectView(TextView searchView) {
		searchView.setText(getString(labelResIds.get(searchView)));
		singleSelectValues.put(searchView.getId(), null);
	}

	private void resetMultiSelectView(TextView searchView) {
		searchView.setText(getString(labelResIds.get(searchView)));
		multiSelectValues.put(searchView.getId(), null);
	}

	/**
	 * True when the stored registration step is at least 4. This picks restoring over defaults in
	 * onCreateView and drops the terms requirement in validate.
	 */
	private boolean shouldFillData() {
		return SearchFragment.getRegStep(getActivity()) >= 4;
	}

	/**
	 * A field is empty only when neither map holds a choice for it. For example, marital status
	 * left with an empty list after its dialog is empty, while age-from with a chosen item is not.
	 */
	private boolean isEmptyField(TextView view) {
		return singleSelectValues.get(view.getId()) == null &&
				(multiSelectValues.get(view.getId()) == null || multiSelectValues.get(view.getId()).size() == 0);

	}
	@Override
	protected ArrayList<RegistrationActivity.ListItem> buildSearchList(View v) {
		int id = v.getId();
		ArrayList<RegistrationActivity.ListItem> items = new ArrayList<>();
		if (id == R.id.textViewUserPartnerAgeTo) {
			items = getSearchItemListTillValue(ageFromView.getText().toString(), 18, "60", 60);
			AppLog.logInfo("matrimonyapp:", "RegistrationFragment4: getSearchableListForView():" + items);
		}
		return items;
	}

	@Override
	protected void onFileItemsLoaded(ArrayList<RegistrationActivity.ListItem> items) {
		AppLog.logInfo("matrimonyapp:", "RegistrationFragment4: onJSONLoadedFromAsset() items :" + items);
		if (items == null) return;
		AppLog.logInfo("matrimonyapp:", "RegistrationFragment4: lastSelectedViewForSearchList:" + lastSelectedView);
		// initSingleSelect or initMultiSelect dialog
		int viewId = lastSelectedView.getId();
		if (singleSelectValues.containsKey(viewId)) {
			AppLog.logInfo("matrimonyapp:", "RegistrationFragment4: lastSelectedViewForSearchList: init SINGLE_SELECT");
			searchInitListener.onSearchListLoaded(1, items);
		} else if (multiSelectValues.containsKey(viewId)) {
			AppLog.logInfo("matrimonyapp:", "RegistrationFragment4: lastSelectedViewForSearchList: init MULTI_SELECT");
			searchInitListener.onSearchListLoaded(2, items);
			searchUpdateListener.onSearchListUpdated(2, items, multiSelectValues.get(viewId));
		}
	}

	@Override
	protected void onNetworkItemsLoaded(ArrayList<RegistrationActivity.ListItem> items) {
		onFileItemsLoaded(items);
	}

	@Override
	protected void onSubmit() {
		// The keyboard is hidden before validation, so it is also hidden when a toast reports a
		// missing field.
		hideKeyboard();
		if (!validate()) {
			return;
		}
		ParsedResponse formData = buildRegistrationData();
		submitListener.onSubmitClick(formData);
	}

	@Override
	protected void onItemClick(View v) {
		int id = v.getId();
		String tag = (String) v.getTag();
		if (remoteDataViews.contains(v)) {
			AppLog.logInfo("matrimonyapp:", "RegistrationFragment4:viewWithRemoteDataSet id:" +
					id + " tag:" + tag);
			lastSelectedView = v;
			if (id == R.id.textViewUserPartnerCountry) {
				RemoteDataCallback callback = jsonString -> {
					// A new country list makes the chosen state and locations stale, so both are
					// reset once it arrives.
					resetSingleSelectView(stateView);
					resetMultiSelectView(locationView);
					SessionManager.getInstance(getActivity()).saveJson(tag, jsonString);
					new NetworkSearchTask().execute(tag);
				};
				requestRemoteData(buildCountryRequest(), true, callback);

			} else if (id == R.id.textViewUserPartnerState) {
				// The chosen country's key selects which states are requested, so the state list
				// needs a country first.
				if (singleSelectValues.get(R.id.textViewUserPartnerCountry) == null) {
					ToastUtil.showText(getActivity(), "Set country");
					return;
				}
				RemoteRequest request = buildStateRequest(singleSelectValues.get(R.id.textViewUserPartnerCountry).key);
				RemoteDataCallback callback = jsonString -> {
					resetMultiSelectView(locationView);
					SessionManager.getInstance(getActivity()).saveJson(tag, jsonString);
					new NetworkSearchTask().execute(tag);
				};
				requestRemoteData(request, true, callback);

			} else if (id == R.id.textViewUserPartnerLocation) {
				// Location needs both country and state, because the state's key selects the
				// district list.
				if (singleSelectValues.get(R.id.textViewUserPartnerCountry) == null) {
					ToastUtil.showText(getActivity(), "Set country");
					return;
				}
				if (singleSelectValues.get(R.id.textViewUserPartnerState) == null) {
					ToastUtil.showText(getActivity(), "Set state");
					return;
				}
				RemoteRequest request = buildDistrictRequest(singleSelectValues.get(R.id.textViewUserPartnerState).key);
				RemoteDataCallback callback = jsonString -> {
					SessionManager.getInstance(getActivity()).saveJson(tag, jsonString);
					new NetworkSearchTask().execute(tag);
				};
				requestRemoteData(request, true, callback);

			} else if (id == R.id.textViewUserPartnerOccupation) {
				AppLog.logInfo("matrimonyapp:", "RegistrationFragment4:textViewPartnerOccupation");
				// Reuses the step 3 request builders, passing this fragment's own view.
				RemoteRequest request = RegistrationFragment3.buildJobRequest(occupationView);
				RemoteDataCallback callback = jsonString -> {
					SessionManager.getInstance(getActivity()).saveJson(tag, jsonString);
					new NetworkSearchTask().execute(tag);
				};
				requestRemoteData(request, true, callback);

			} else if (id == R.id.textViewUserPartnerEducation) {
				AppLog.logInfo("matrimonyapp:", "RegistrationFragment4:textViewUserPartnerEducation");
				RemoteRequest request = RegistrationFragment3.buildEducationRequest(educationView);
				RemoteDataCallback callback = jsonString -> {
					SessionManager.getInstance(getActivity()).saveJson(tag, jsonString);
					new NetworkSearchTask().execute(tag);
				};
				requestRemoteData(request, true, callback);
			}
			// Remote fields never fall through to the local file paths below.
			return;
		}
		if (singleSelectValues.containsKey(id)) {
			lastSelectedView = v;
			if (id == R.id.textViewUserPartnerAgeTo) {
				JsonSearchTask task = new JsonSearchTask();
				// Age-to passes the view itself rather than a tag, since its list is built by
				// buildSearchList from age-from.
				task.execute(ageToView);
			} else {
				new FileSearchTask().execute((String) v.getTag());
			}
		} else if (multiSelectValues.containsKey(id)) {
			lastSelectedView = v;
			new FileSearchTask().execute((String) v.getTag());
		}
	}

	@Override
	public void onItemSelected(int dialogType, RegistrationActivity.ListItem item) {
		((TextView) lastSelectedView).setText(item.value);
		singleSelectValues.put(lastSelectedView.getId(), item);
		// Resets age-to when age-from changes
		int id = lastSelectedView.getId();
		if (id == R.id.textViewUserPartnerAgeFrom) {
			resetSingleSelectView(ageToView);
		}
	}

	@Override
	public void onItemsLoaded(int dialogType, ArrayList<RegistrationActivity.ListItem> items) {
		AppLog.logInfo("matrimonyapp:", "RegistrationFragment4: setSearchableItemForView(): " + items.size());
		showSelectedCount((TextView) lastSelectedView, items);
		multiSelectValues.put(lastSelectedView.getId(), items);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle s) {
		// The order below matters. Views must be found before initViewArray captures them, and
		// both maps must exist before loadSavedData or setDefaultCountryState fill them.
		View rootView = inflater.inflate(R.layout.registration_fragment_4, c, false);
		// Getting view references
		ageFromView = (TextView) rootView.findViewById(R.id.textViewUserPartnerAgeFrom);
		ageToView = (TextView) rootView.findViewById(R.id.textViewUserPartnerAgeTo);
		heightFromView = (TextView) rootView.findViewById(R.id.textViewUserPartnerHeightFrom);
		heightToView = (TextView) rootView.findViewById(R.id.textViewUserPartnerHeightTo);
		maritalStatusView = (TextView) rootView.findViewById(R.id.textViewUserPartnerMaritalStatus);
		educationLevelView = (TextView) rootView.findViewById(R.id.textViewPartnerEducationLevel);
		educationView = (TextView) rootView.findViewById(R.id.textViewUserPartnerEducation);
		occupationView = (TextView) rootView.findViewById(R.id.textViewUserPartnerOccupation);
		countryView = (TextView) rootView.findViewById(R.id.textViewUserPartnerCountry);
		stateView = (TextView) rootView.findViewById(R.id.textViewUserPartnerState);
		locationView = (TextView) rootView.findViewById(R.id.textViewUserPartnerLocation);
		editTextAboutPartner = (EditText) rootView.findViewById(R.id.editTextUserAboutPartner);
		termsCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxTerms);
		// Setting onclick listener
		ageFromView.setOnClickListener(viewClickListener);
		ageToView.setOnClickListener(viewClickListener);
		heightFromView.setOnClickListener(viewClickListener);
		heightToView.setOnClickListener(viewClickListener);
		maritalStatusView.setOnClickListener(viewClickListener);
		educationLevelView.setOnClickListener(viewClickListener);
		educationView.setOnClickListener(viewClickListener);
		occupationView.setOnClickListener(viewClickListener);
		countryView.setOnClickListener(viewClickListener);
		stateView.setOnClickListener(viewClickListener);
		locationView.setOnClickListener(viewClickListener);
		submitButton = (Button) rootView.findViewById(R.id.buttonSubmit);
		submitButton.setOnClickListener(submitClickListener);
		initViewArray();
		initSingleSelectMap();
		initMultiSelectMap();
		initRemoteViews();
		Log.d("RegistrationFragment4:", "onCreateView: shouldFillData():" + shouldFillData());
		if (shouldFillData()) {
			loadSavedData();
			termsCheckBox.setVisibility(View.GONE);
		} else {
			setDefaultCountryState();
		}
		setLabels();
		return rootView;
	}

	@Override
	protected int getStepIndex() {
		return 4;
	}
}
