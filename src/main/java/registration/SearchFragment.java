/*
 * Builds a search filter form whose fields open picker popups; the chosen item or items for each
 * field are kept in singleValues (one item per field) or multiValues (a list per field), with a
 * null value meaning nothing chosen. Picker options come from asset lists through
 * LoadFromAssetTask, or, for location, education and occupation fields, from a remote fetch in
 * loadDataSet that caches the raw result and then reads it back through LoadFromDbTask. On search,
 * collectParams turns both maps into request parameters keyed by each view's tag and hands them to
 * the SearchListener in a Bundle. The same parameters are stored as JSON per listType on pause and
 * prefilled when the view is created again, so setListType must be called before onCreateView.
 */
package registration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.AssetReadUtil;
import com.aldevex.app.LanguageHelper;
import com.aldevex.app.Profile;
import com.aldevex.app.SearchFieldLists;
import com.aldevex.app.SearchableItemLoader;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.InterestApi;

import app.profile.ui.DataPickerView;

import session.SessionManager;

import utils.ListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Every form field carries a String tag that names its request parameter; collecting, prefilling,
 * showing and hiding fields all find views by that tag.
 */
public class SearchFragment extends Fragment {

    /**
     * May stay null, in which case pressing search only rebuilds the parameter maps.
     */
    SearchListener searchListener;
    Button searchButton;
    LinearLayout resultContainer;
    RadioGroup sortGroup;
    TextInputEditText ageFrom, ageTo, maritalStatus, haveChildren, nikahOnly, heightFrom, heightTo, bodyType, complexion, physicalStatus, statusKeyword, educationLevel, eduSearchType, education, eduKeyword, employedIn, occupation, workingCountry, workingState,
            caste, familyType, familyStatus, religiousInterest, annualIncome, countryLivingIn, nativeState, nativeDistrict, nativeDistrictText;
    /**
     * The field whose picker is open or loading. Both picker callbacks and handleLoadedItems act
     * on it, so it has to be set before any load starts, as onFieldClicked does.
     */
    TextView lastTapped;
    LinearLayout popupLayout;

    DataPickerView.OnSelectionListener singleCallback;
    DataPickerView.OnSelectionListener multiCallback;
    View.OnClickListener clickListener;
    View.OnFocusChangeListener focusListener;
    ArrayList<View> pickerViews;
    /**
     * Maps a picker field to the free-text field shown in its place when the remote list comes
     * back empty; only nativeDistrict has an entry.
     */
    HashMap<View, View> linkedViews;

    /**
     * Key membership decides how a field is routed (single picker, single parameter), not just
     * what it holds, so adding or removing a key changes the field's behaviour; a null value means
     * no choice.
     */
    HashMap<View, RegistrationActivity.ListItem> singleValues;
    HashMap<View, ArrayList<RegistrationActivity.ListItem>> multiValues;
    /**
     * Every field passed to resetTextView needs an entry here: a missing entry gives null, which
     * throws when unboxed to the int resource id.
     */
    HashMap<TextView, Integer> hintResIds = new HashMap<>();
    /**
     * The order fields are collected in; nativeDistrictText is not listed because it is read only
     * through linkedViews.
     */
    View[] allViews;
    /**
     * Both maps are replaced with new ones on each collectParams call, so earlier values never
     * carry over.
     */
    HashMap<String, String> singleParams;
    HashMap<String, List<String>> multiParams;

    /**
     * Parsed from session storage before the views are bound; never null after loadSavedParams.
     */
    HashMap<String, String> savedSingleParams;
    HashMap<String, List<String>> savedMultiParams;

    /**
     * Chooses which fields are shown and suffixes the storage keys, so each list type keeps its
     * own saved search.
     */
    int listType;
    boolean popupShown;
    /**
     * Screen width, used as the horizontal offset the popup slides in from and out to.
     */
    int popupOffset;

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Must be set before onCreateView, which reads it to load saved values, apply defaults and
     * pick visible fields.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("SearchFragment: ", ": SearchFragment onCreate");
        super.onCreate(savedInstanceState);
    }

    public void initPopupOffset(Activity activity) {
        popupOffset = RegistrationActivity.getScreenWidth(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logInfo("SearchFragment: ", ": SearchFragment onCreateView");
        View view = inflater.inflate(R.layout.search_fragment, container, false);

        // The order below matters: views are bound before any map uses them, the value maps exist
        // before defaults, listeners and prefill read them, and linkedViews exists before prefill
        // checks it.
        initPopupOffset(getActivity());

        loadSavedParams();

        bindViews(view);

        initViewArray();
        initSingleMap();
        initMultiMap();
        // Defaults go in first and prefill runs later, so a saved value replaces a default for the
        // same field.
        applyDefaults(listType);

        initCallbacks();
        initListeners();
        initPickerViews();
        initLinkedViews();
        initHintMap();

        AppLog.logInfo("matchapp:", "counts1: " + singleValues.size() + " " + multiValues.size());

        prefillSavedValues(view);
        AppLog.logInfo("matchapp:", "counts2: " + singleValues.size() + " " + multiValues.size());

        searchButton = view.findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission time as year-month-day hours:minutes:seconds in the device's default
                // time zone.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                // collectParams rebuilds the maps, so the time and the listType 24 extra must be
                // added after it.
                collectParams();
                singleParams.put("time", time);
                Bundle params = new Bundle();
                params.putInt("listType", listType);
                if (listType == 24) {
                    singleParams.put("orphan_data_value", "1");
                }

                // HashMap is Serializable, which lets both maps travel in the Bundle as they are.
                params.putSerializable("paramListSingle", singleParams);
                params.putSerializable("paramListMultiple", multiParams);
                AppLog.logInfo("matchapp:", "SearchFragment:  " + singleParams);
                AppLog.logInfo("matchapp:", "SearchFragment:  " + multiParams);
                if (searchListener != null)
                    searchListener.onSearchSubmitted(params);
            }
        });

        // Runs last because it sets the visibility of searchButton, which is only bound just
        // above.
        updateChildrenVisibility();
        return view;
    }

    /**
     * Returns true only when a popup was marked open; the popup is then sent off screen.
     */
    public boolean closePopupIfShown() {
        if (popupShown) {
            hidePopup();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Stores the current form as JSON under keys suffixed with listType; List values become
        // JSON arrays, which loadSavedParams reads back with Gson.
        collectParams();
        AppLog.logInfo("SearchFragment: ", "Saving: " + new JSONObject(singleParams).toString());
        SessionManager.getInstance(getActivity()).putString("searchParamListSingle" + String.valueOf(listType), new JSONObject(singleParams).toString());
        SessionManager.getInstance(getActivity()).putString("searchParamListMultiple" + String.valueOf(listType), new JSONObject(multiParams).toString());
        super.onPause();
    }

    private void bindViews(View view) {
        popupLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPopup);

        ageFrom = view.findViewById(R.id.textViewUserAgeFrom);
        TextInputLayout ageFromLabel = view.findViewById(R.id.textViewUserAgeFromLabel);
        ageTo = view.findViewById(R.id.textViewUserAgeTo);
        maritalStatus = view.findViewById(R.id.textViewUserMaritalStatus);
        haveChildren = view.findViewById(R.id.textViewUserHaveChildren);
        nikahOnly = view.findViewById(R.id.textViewUserNikahOnly);
        heightFrom = view.findViewById(R.id.textViewUserHeightFrom);
        heightTo = view.findViewById(R.id.textViewUserHeightTo);
        bodyType = view.findViewById(R.id.textViewUserBodyType);
        complexion = view.findViewById(R.id.textViewUserComplexion);
        physicalStatus = view.findViewById(R.id.textViewUserPhysicalStatus);
        statusKeyword = view.findViewById(R.id.editTextStatusKeyWord);
        educationLevel = view.findViewById(R.id.textViewUserEducationLevel);
        eduSearchType = view.findViewById(R.id.textViewUserEduSearchType);
        education = view.findViewById(R.id.textViewUserEducation);
        eduKeyword = view.findViewById(R.id.editTextEduKeyword);
        employedIn = view.findViewById(R.id.textViewUserEmployedIn);
        occupation = view.findViewById(R.id.textViewUserOccupation);
        workingCountry = view.findViewById(R.id.textViewUserWorkingCountry);
        workingState = view.findViewById(R.id.textViewUserWorkingState);
        caste = view.findViewById(R.id.textViewUserCast);
        familyType = view.findViewById(R.id.textViewUserFamilyType);
        familyStatus = view.findViewById(R.id.textViewUserFamilyStatus);
        religiousInterest = view.findViewById(R.id.textViewUserReligiousInterest);
        annualIncome = view.findViewById(R.id.textViewUserAnnualIncome);
        countryLivingIn = view.findViewById(R.id.textViewUserCountryLivingIn);
        nativeState = view.findViewById(R.id.textViewUserNativeState);
        nativeDistrict = view.findViewById(R.id.textViewUserNativeDistrict);
        nativeDistrictText = view.findViewById(R.id.editTextUserNativeDistrict);
        sortGroup = view.findViewById(R.id.radioGroupSort);
        resultContainer = view.findViewById(R.id.linearLayoutContainer);
    }

    /**
     * Hint text that resetTextView writes back into a field when its value is cleared.
     */
    private void initHintMap() {
        hintResIds.put(ageFrom, R.string.reg_frag_4_label_user_partner_age_from);
        hintResIds.put(ageTo, R.string.reg_frag_4_label_user_partner_age_to);
        hintResIds.put(haveChildren, R.string.reg_frag_3_label_user_have_children);
        hintResIds.put(nikahOnly, R.string.reg_frag_3_label_user_nikah_only);
        hintResIds.put(heightFrom, R.string.reg_frag_4_label_user_partner_height_from);
        hintResIds.put(heightTo, R.string.reg_frag_4_label_user_partner_height_to);
        hintResIds.put(physicalStatus, R.string.reg_frag_3_label_user_physical_status);
        hintResIds.put(educationLevel, R.string.reg_frag_3_label_user_education_level);
        hintResIds.put(eduSearchType, R.string.search_fragment_user_education_search_type);
        hintResIds.put(workingCountry, R.string.reg_frag_3_label_user_working_country);
        hintResIds.put(workingState, R.string.reg_frag_3_label_user_working_state);
        hintResIds.put(workingState, R.string.reg_frag_3_label_user_working_state);
        hintResIds.put(religiousInterest, R.string.reg_frag_2_label_user_religious_interest);
        hintResIds.put(annualIncome, R.string.reg_frag_3_label_user_annual_income);
        hintResIds.put(countryLivingIn, R.string.reg_frag_2_label_user_native_country);
        hintResIds.put(nativeState, R.string.reg_frag_2_label_user_native_state);
        hintResIds.put(nativeDistrict, R.string.reg_frag_2_label_user_native_district);
    }

    private void initViewArray() {
        allViews = new View[]{ageFrom, ageTo, maritalStatus, haveChildren, nikahOnly, heightFrom, heightTo, bodyType, complexion, physicalStatus, statusKeyword,
                educationLevel, eduSearchType, education, eduKeyword, employedIn, occupation, workingCountry, workingState, caste, familyType, familyStatus, religiousInterest, annualIncome, countryLivingIn, nativeState, nativeDistrict, sortGroup};
    }

    /**
     * The single callback writes one item into singleValues; the multi callback writes the whole
     * list into multiValues and shows a count instead of a value.
     */
    private void initCallbacks() {
        singleCallback = new DataPickerView.OnSelectionListener() {
            @Override
            public void onSelect(Object item) {
                // A null item means the selection was cleared: the field falls back to its hint
                // and its dependent fields are reset too.
                if (item == null) {
                    Log.d("SearchFragment: ", "itemSelected: got null");
                    resetTextView(lastTapped);
                    refreshDependents(lastTapped);
                    hidePopup();
                    return;
                }

                RegistrationActivity.ListItem listItem = (RegistrationActivity.ListItem) item;
                AppLog.logInfo("matchapp:", "SearchFragment:  item:" + listItem);
                AppLog.logInfo("matchapp:", "SearchFragment: Saving  item:" + listItem);
                lastTapped.setText(listItem.value);
                singleValues.put(lastTapped, listItem);
                hidePopup();
                // Picking a country or native state prefetches the next level without opening a
                // picker (saveToDb false), so that level's field callback can switch between
                // picker and text entry before it is tapped.
                if (lastTapped.getId() == R.id.textViewUserCountryLivingIn) {
                    loadDataSet(stateDataSet(singleValues.get(countryLivingIn).key), true, false);
                } else if (lastTapped.getId() == R.id.textViewUserNativeState) {
                    loadDataSet(districtDataSet(singleValues.get(nativeState).key), true, false);
                }
                // Runs after the prefetch is only started, so the dependent fields are cleared
                // straight away and the fetched data arrives later.
                refreshDependents(lastTapped);
            }
        };

        multiCallback = new DataPickerView.OnSelectionListener() {
            @Override
            public void onSelect(Object items) {
                ArrayList<RegistrationActivity.ListItem> listItems = (ArrayList<RegistrationActivity.ListItem>) items;
                AppLog.logInfo("matchapp:", "SearchFragment:  item:" + listItems);
                int size = ListUtils.getSelectedItems(listItems).size();
                // Counts only the items ListUtils reports as selected, for example "3 selected".
                lastTapped.setText(size + " selected");
                multiValues.put(lastTapped, listItems);
                hidePopup();
                if (lastTapped == maritalStatus) {
                    // && binds tighter than ||, so this reads as (exactly one item, which is
                    // "Unmarried") or an empty list; e.g. ["Unmarried"] hides the two fields,
                    // ["Unmarried", "Divorced"] shows them.
                    if (listItems.size() == 1 && listItems.get(0).value.equals("Unmarried") || listItems.size() == 0) {
                        setViewVisibility(haveChildren, View.GONE);
                        // Clearing to null keeps hidden fields out of the request, since
                        // collectParams skips null single values.
                        singleValues.put(haveChildren, null);
                        setViewVisibility(nikahOnly, View.GONE);
                        singleValues.put(nikahOnly, null);
                    } else {
                        setViewVisibility(haveChildren, View.VISIBLE);
                        setViewVisibility(nikahOnly, View.VISIBLE);
                    }
                }
            }
        };
    }

    private void initListeners() {
        // Focus and click both open the picker, so reaching a field by focus also opens it.
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) onFieldClicked(view);
            }
        };

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFieldClicked(view);
            }
        };

        // Only keys of the two value maps get these listeners, so statusKeyword and eduKeyword
        // keep plain typing.
        setListenersForViews(singleValues, clickListener);
        setListenersForViews(multiValues, clickListener);
    }

    /**
     * Single-select fields; nativeDistrict is not here because it starts as a multi-select field
     * in initMultiMap.
     */
    private void initSingleMap() {
        singleValues = new HashMap<>();
        singleValues.put(ageFrom, null);
        singleValues.put(ageTo, null);
        singleValues.put(haveChildren, null);
        singleValues.put(nikahOnly, null);
        singleValues.put(heightFrom, null);
        singleValues.put(heightTo, null);
        singleValues.put(physicalStatus, null);
        singleValues.put(educationLevel, null);
        singleValues.put(eduSearchType, null);
        singleValues.put(workingCountry, null);
        singleValues.put(workingState, null);
        singleValues.put(religiousInterest, null);
        singleValues.put(annualIncome, null);
        singleValues.put(countryLivingIn, null);
        singleValues.put(nativeState, null);
    }

    private void initMultiMap() {
        multiValues = new HashMap<>();
        multiValues.put(maritalStatus, null);
        multiValues.put(bodyType, null);
        multiValues.put(complexion, null);
        multiValues.put(education, null);
        multiValues.put(employedIn, null);
        multiValues.put(occupation, null);
        multiValues.put(caste, null);
        multiValues.put(familyType, null);
        multiValues.put(familyStatus, null);
        multiValues.put(nativeDistrict, null);
    }

    /**
     * Defaults apply only to fields the list type shows: the country gets "India" and the native
     * state gets the selected language string as both key and value.
     */
    private void applyDefaults(int listType) {
        String[] fieldNames = SearchFieldLists.getFieldNames(listType);
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals("user_country_living_in")) {
                setDefaultItem(countryLivingIn, new RegistrationActivity.ListItem("India", "India"));
            } else if (fieldNames[i].equals("user_native_state")) {
                String selectedLang = LanguageHelper.getSelectedLanguage();
                setDefaultItem(nativeState, new RegistrationActivity.ListItem(selectedLang, selectedLang));
            }
        }
    }

    private void initLinkedViews() {
        linkedViews = new HashMap(); // either show dataPicker or editText
        linkedViews.put(nativeDistrict, nativeDistrictText);
    }

    /**
     * Fields whose options come from the remote fetch instead of a bundled asset; this check runs
     * before the value maps are checked.
     */
    private void initPickerViews() {
        pickerViews = new ArrayList<>();
        pickerViews.add(countryLivingIn);
        pickerViews.add(nativeState);
        pickerViews.add(nativeDistrict); // native district may have either a picker or edittext
        pickerViews.add(workingCountry);
        pickerViews.add(workingState);
        pickerViews.add(occupation);
        pickerViews.add(education);
    }

    private void onFieldClicked(View view) {
        Log.d("SearchFragment: ", ": onClick view:" + view + "\n viewToSearchItem has :" + singleValues.containsKey(view) + " viewToSearchItemList has:" + multiValues.containsKey(view) + "" +
                "viewToSearchItem: " + singleValues + "viewToSearchItemList: " + multiValues);

        lastTapped = (TextView) view;
        // The asset key for a field is its tag with "search_" in front; age and marital status
        // change it below.
        String tag = "search_" + (String) view.getTag();
        Log.d("SearchFragment: ", "tag:" + tag);
        if (pickerViews.contains(view)) {
            if (view.getId() == R.id.textViewUserCountryLivingIn) {
                loadDataSet(countryDataSet(), true, true);
            } else if (view.getId() == R.id.textViewUserNativeState) {
                // The native state needs a chosen country, and the district needs both country and
                // state; otherwise the tap does nothing.
                if (singleValues.get(countryLivingIn) == null) return;
                loadDataSet(stateDataSet(singleValues.get(countryLivingIn).key), true, true);
            } else if (view.getId() == R.id.textViewUserNativeDistrict) {
                if (singleValues.get(countryLivingIn) == null || singleValues.get(nativeState) == null)
                    return;
                loadDataSet(districtDataSet(singleValues.get(nativeState).key), true, true);
            } else if (view.getId() == R.id.textViewUserWorkingCountry) {
                loadDataSet(workingCountryDataSet(), true, true);
            } else if (view.getId() == R.id.textViewUserWorkingState) {
                if (singleValues.get(workingCountry) == null) return;
                loadDataSet(workingStateDataSet(singleValues.get(workingCountry).key), true, true);
            } else if (view.getId() == R.id.textViewUserEducation) {
                // Education and occupation requests are built by RegistrationFragment3's helpers
                // from the field view.
                loadDataSet(RegistrationFragment3.buildEducationRequest(education), true, true);
            } else if (view.getId() == R.id.textViewUserOccupation) {
                loadDataSet(RegistrationFragment3.buildJobRequest(occupation), true, true);
            } else {
                Log.d("SearchFragment: ", "remove view not present");
            }
        } else if (singleValues.containsKey(view)) {
            // age lists are loaded for the opposite gender
            if (view.getId() == R.id.textViewUserAgeFrom || view.getId() == R.id.textViewUserAgeTo) {
                // The tag is replaced outright, so both age fields load the same list; any gender
                // value other than "male" loads the male list.
                tag = "user_age_" + (getUserDataField(getActivity(), "user_gender").equals("male") ? "female" : "male");
            }

            new LoadFromAssetTask().execute(tag);
        } else if (multiValues.containsKey(view)) {
            if (view.getId() == R.id.textViewUserMaritalStatus) {
                // Marital status options are loaded per user gender by appending it to the tag.
                tag = tag + "_" + getUserDataField(getActivity(), "user_gender");
                Log.d("SearchFragment: ", "onClick: tag:" + tag);
            }
            new LoadFromAssetTask().execute(tag);
        } else {
            Log.d("SearchFragment: ", "view not present");
        }
    }

    /**
     * Each stored JSON string is parsed back into a map; a missing string or a null parse result
     * leaves an empty map.
     */
    private void loadSavedParams() {
        String paramListSingleString = SessionManager.getInstance(getActivity()).getString("searchParamListSingle" + String.valueOf(listType));
        if (paramListSingleString != null) {
            savedSingleParams = (HashMap<String, String>) new com.google.gson.Gson().fromJson(paramListSingleString, new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
            }.getType());
            AppLog.logInfo("matchapp:", "SearchFragment:  paramListSingle:" + savedSingleParams);
            if (savedSingleParams == null) {
                savedSingleParams = new HashMap<>();
            }
        } else {
            savedSingleParams = new HashMap<>();
        }
        String paramListMultipleString = SessionManager.getInstance(getActivity()).getString("searchParamListMultiple" + String.valueOf(listType));
        AppLog.logInfo("matchapp:", "SearchFragment:  paramListMultipleString:" + paramListMultipleString);
        if (paramListMultipleString != null) {
            try {
                savedMultiParams = (HashMap<String, List<String>>) new com.google.gson.Gson().fromJson(paramListMultipleString, new com.google.gson.reflect.TypeToken<HashMap<String, List<String>>>() {
                }.getType());
            } catch (com.google.gson.JsonSyntaxException e) {
                // On a parse failure the stored multi-select value is cleared, so the next load
                // starts from nothing, and the map below falls back to empty.
                SessionManager.getInstance(getActivity()).putString("searchParamListMultiple" + String.valueOf(listType), null);
            }
            if (savedMultiParams == null) {
                savedMultiParams = new HashMap<>();
            }
        } else {
            savedMultiParams = new HashMap<>();
        }
    }

    /**
     * Routes on lastTapped: single-select fields get a single picker, multi-select fields a multi
     * picker seeded with the current choices.
     */
    private void handleLoadedItems(ArrayList<RegistrationActivity.ListItem> itemArrayList) {
        AppLog.logInfo("matchapp:", "SearchFragment:  onJSONLoadedFromAsset()" + itemArrayList);
        if (singleValues.containsKey(lastTapped)) {
            AppLog.logInfo("matchapp:", "SearchFragment:  viewToSearchItem:");
            // The upper bound lists only items whose number is at least the lower bound; e.g. with
            // age from key "25", "24" is dropped and "25" and above stay.
            if (lastTapped.getId() == R.id.textViewUserAgeTo && singleValues.get(ageFrom) != null) {
                itemArrayList = getItemsHigherThan(itemArrayList, singleValues.get(ageFrom).key);
            } else if (lastTapped.getId() == R.id.textViewUserHeightTo && singleValues.get(heightFrom) != null) {
                itemArrayList = getItemsHigherThan(itemArrayList, singleValues.get(heightFrom).key);
            }
            showSingleDataPicker(itemArrayList);
        } else if (multiValues.containsKey(lastTapped)) {
            ArrayList<RegistrationActivity.ListItem> selectedItems = multiValues.get(lastTapped);
            AppLog.logInfo("matchapp:", "SearchFragment: onJSONLoadedFromAsset viewToSearchItemList: selectedItems " + selectedItems);
            AppLog.logInfo("matchapp:", "SearchFragment: onJSONLoadedFromAsset viewToSearchItemList: lastSelectedTextViewForData " + lastTapped);
            // A field never chosen has a null list, so an empty one is passed and the picker opens
            // with nothing selected.
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            showMultiDataPicker(itemArrayList, selectedItems);
        }
    }

    /**
     * Remote lists reach the same picker path as asset lists once LoadFromDbTask has read them.
     */
    private void onDbItemsLoaded(ArrayList<RegistrationActivity.ListItem> itemArrayList) {
        Log.d("SearchFragment: ", "onJSONLoadedFromDb()" + itemArrayList);
        handleLoadedItems(itemArrayList);
    }

    /**
     * Single keys are view tags; multi keys carry a trailing "[]" that is stripped before the view
     * lookup.
     */
    private void prefillSavedValues(View view) {
        AppLog.logInfo("matchapp:", "SearchFragment: preFillIfDataAvailable:" + savedMultiParams);
        for (Map.Entry<String, String> singleParam : savedSingleParams.entrySet()) {
            View dataView = view.findViewWithTag(singleParam.getKey());
            // Keys with no view of that tag, such as fixed request fields, are skipped.
            if (dataView == null) continue;
            AppLog.logInfo("matchapp:", "preFillIfDataAvailable view:" + dataView);
            RegistrationActivity.ListItem data = BaseRegistrationFragment.createSearchItem(getActivity(), "search_" + singleParam.getKey(), singleParam.getValue());
            AppLog.logInfo("matchapp:", "Saving preFillIfDataAvailable view:" + dataView + "item:" + data);
            if (dataView instanceof TextView) {
                // The district's free-text value is saved under the picker's tag, so it is skipped
                // here rather than turned into a picker entry.
                if (linkedViews.containsKey(dataView)) {
                    continue;
                }
                singleValues.put(dataView, data);
                ((TextInputEditText) dataView).setText(data.value);
            } else if (dataView instanceof RadioGroup) {
                singleValues.put(dataView, data);
                RadioGroup dataViewRadio = (RadioGroup) dataView;

                // Maps the saved sort value back to its radio button; any other value leaves the
                // group unchanged.
                if (data.value.equals("user_id")) {
                    dataViewRadio.check(R.id.radioButtonSortUserId);
                } else if (data.value.equals("user_login_date")) {
                    dataViewRadio.check(R.id.radioButtonSortUserLoginDate);
                }
            }
        }
        for (Map.Entry<String, List<String>> multiParam : savedMultiParams.entrySet()) {
            AppLog.logInfo("matchapp:", "SearchFragment: preFillIfDataAvailable:" + multiParam.getKey());
            // saved keys end with "[]"
            String paramId = multiParam.getKey().substring(0, multiParam.getKey().length() - 2);
            AppLog.logInfo("matchapp:", "SearchFragment:  prefill paramId;" + paramId);
            View dataView = view.findViewWithTag(paramId);
            if (dataView == null) continue;
            ArrayList<String> stringArrayList = (ArrayList<String>) multiParam.getValue();
            // Rebuilds list items from the saved keys so the picker can show them as selected and
            // the count matches.
            ArrayList<RegistrationActivity.ListItem> dataItems = BaseRegistrationFragment.createSearchItems(getActivity(), paramId, new JSONArray(stringArrayList));

            ((TextInputEditText) dataView).setText(String.valueOf(ListUtils.getSelectedItems(dataItems).size() + " selected"));
            multiValues.put(dataView, dataItems);
        }
    }

    public static void logProfileIds(ArrayList<Profile> profiles) {
        ArrayList<Object> ids = new ArrayList<>();
        for (Profile profile : profiles) {
            ids.add(profile.user_id);
        }
        AppLog.logInfo("matchapp:", "SearchFragment:  ids:" + ids);
    }

    /**
     * Clears fields whose options or bounds depend on the one just changed, e.g. a new age lower
     * bound resets the upper one, and a new country resets state and district.
     */
    private void refreshDependents(View view) {
        if (view.getId() == R.id.textViewUserAgeFrom) {
            resetTextView(ageTo);
        } else if (view.getId() == R.id.textViewUserHeightFrom) {
            resetTextView(heightTo);
        } else if (view.getId() == R.id.textViewUserCountryLivingIn) {
            resetTextView(nativeState);
            resetView(nativeDistrict);
        } else if (view.getId() == R.id.textViewUserNativeState) {
            resetView(nativeDistrict);
        }
    }

    /**
     * Only for fields that have a linked text view, since the linked view is cleared without a
     * null check; here that is nativeDistrict.
     */
    private void resetView(TextView textView) {
        showView(textView);
        resetTextView(textView);
        clearText((EditText) linkedViews.get(textView));
    }

    private void clearText(EditText editText) {
        editText.setText("");
    }

    /**
     * Writes a null entry into singleValues even for nativeDistrict, which puts that field on the
     * single-select path until newFieldListener moves it back to multiValues.
     */
    private void resetTextView(TextView textView) {
        textView.setText(getString(hintResIds.get(textView)));
        singleValues.put(textView, null);
    }

    /**
     * Fills a field only if it has no value yet; full alpha marks it as set, against the half
     * alpha showView uses while a list loads.
     */
    private void setDefaultItem(TextView textView, RegistrationActivity.ListItem item) {
        if (singleValues.get(textView) == null) {
            singleValues.put(textView, item);
            textView.setText(item.value);
            textView.setAlpha(1.0f);
        }
    }

    private void setListenersForViews(HashMap<View, ?> views, View.OnClickListener listener) {
        Log.d("SearchFragment: ", ": setListenersForViews");
        for (Map.Entry<View, ?> entry : views.entrySet()) {
            entry.getKey().setOnClickListener(clickListener);
            entry.getKey().setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * Half alpha marks the field as waiting for data; newFieldListener restores full alpha when a
     * non-empty list arrives.
     */
    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.5f);
        setViewVisibility(linkedViews.get(view), View.GONE);
    }

    /**
     * A new picker replaces whatever the popup held; tapping the popup area outside the picker
     * closes it.
     */
    private void showSingleDataPicker(ArrayList<RegistrationActivity.ListItem> data) {
        Log.d("SearchFragment: ", "showDataPicker");
        Log.d("SearchFragment: ", "Saving showDataPicker item:" + data);
        DataPickerView dataPicker = new DataPickerView(getActivity());
        dataPicker.showSingleSelect(data, singleCallback);
        popupLayout.removeAllViews();
        popupLayout.addView(dataPicker.getView());
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });

        showPopup();
    }

    private void showMultiDataPicker(ArrayList<RegistrationActivity.ListItem> availableItems, ArrayList<RegistrationActivity.ListItem> selectedItems) {
        Log.d("SearchFragment: ", "showDataPickerMultiple");
        Log.d("SearchFragment: ", "showDataPickerMultiple items:" + availableItems);
        Log.d("SearchFragment: ", "showDataPickerMultiple itemSelected:" + selectedItems);
        DataPickerView dataPicker = new DataPickerView(getActivity());
        dataPicker.showMultiSelect(availableItems, selectedItems, multiCallback);
        popupLayout.removeAllViews();
        popupLayout.addView(dataPicker.getView());
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });

        showPopup();
    }

    /**
     * The popup starts one screen width to the side and slides into place over 300 ms.
     */
    private void showPopup() {
        popupShown = true;
        popupLayout.setVisibility(View.VISIBLE);
        popupLayout.setTranslationX(popupOffset);
        popupLayout.animate().translationX(0).setDuration(300).
                setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        popupLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * popupShown is cleared at once, before the 300 ms slide ends; the layout becomes GONE only
     * when the slide finishes.
     */
    private void hidePopup() {
        popupShown = false;
        popupLayout.animate().translationX(popupOffset).setDuration(300).
                setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        popupLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * setViewVisibility throws NullPointerException when no view has the tag or its parent chain
     * is short; the catch then searches nested layouts and shows the found view and its direct
     * parent.
     */
    private void showViewWithTag(String tag) {
        try {
            View view = resultContainer.findViewWithTag(tag);
            AppLog.logInfo("matchapp:", "Visible " + view);
            setViewVisibility(view, View.VISIBLE);
        } catch (NullPointerException e) {
            AppLog.logError("SearchFragment: ", "showViewWithTagAndLabel: tag:" + tag, e);
            View found = findViewWithTagRecursive(resultContainer, tag);
            if (found != null) {
                resultContainer.indexOfChild(found);
                View view = (View) found.getParent();

                found.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            } else {
                AppLog.logDebug("SearchFragment: ", "showViewWithTagAndLabel: failed to find in hierarchy");
            }
        }
    }

    private void showViewsWithTags(String[] tags) {
        for (int i = 0; i < tags.length; i++) {
            showViewWithTag(tags[i]);
        }
    }

    /**
     * Depth-first search through nested LinearLayouts only; a later match overwrites an earlier
     * one, so the last match in child order is returned.
     */
    private View findViewWithTagRecursive(LinearLayout root, String tag) {
        View v = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof LinearLayout) {
                View found = findViewWithTagRecursive((LinearLayout) child, tag);
                if (found != null)
                    v = found;
            }

            String tagObj = (String) child.getTag();
            if (tagObj != null && tagObj.equals(tag))
                v = child;
        }
        return v;
    }

    /**
     * The field list for type 26 is used as the full set of tags to hide before the current type's
     * fields are shown; each tag's failure is logged and the loop goes on.
     */
    private void hideAllFields() {
        String[] paramIds = SearchFieldLists.getFieldNames(26);
        for (int i = 0; i < paramIds.length; i++) {
            try {
                View view = resultContainer.findViewWithTag(paramIds[i]);
                setViewVisibility(view, View.GONE);
                setViewVisibility(nativeDistrict, View.GONE);
                setViewVisibility(nativeDistrictText, View.GONE);
            } catch (Exception e) {
                AppLog.logError("matchapp:", "ERROR", e);
            }
        }
    }

    public void setViewVisibility(View view, int visibility) {
        // Assumes each field sits two levels inside its outer row; a null view or a shorter chain
        // throws NullPointerException, which showViewWithTag relies on.
        View viewParent = (View) view.getParent().getParent(); // get outer linear layout
        viewParent.setVisibility(visibility);
        view.setVisibility(visibility);
        AppLog.logInfo("matchapp:", "Inside visible:" + visibility + " view:" + view + "\nviewParent" + viewParent);
    }

    /**
     * Hides every field, shows only the current type's, and for list types 0 and 19 applies the
     * same marital-status rule as the multi picker callback.
     */
    private void updateChildrenVisibility() {
        hideAllFields();
        showViewsWithTags(SearchFieldLists.getFieldNames(listType));
        sortGroup.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);

        if (listType == 0 || listType == 19) {
            ArrayList<RegistrationActivity.ListItem> items = multiValues.get(maritalStatus);
            // No saved marital status counts like "Unmarried": the dependent fields are hidden and
            // cleared.
            if (items == null) {
                setViewVisibility(haveChildren, View.GONE);
                singleValues.put(haveChildren, null);
                setViewVisibility(nikahOnly, View.GONE);
                singleValues.put(nikahOnly, null);
            } else if (items.size() == 1 && items.get(0).value.equals("Unmarried") || items.size() == 0) {
                setViewVisibility(haveChildren, View.GONE);
                singleValues.put(haveChildren, null);
                setViewVisibility(nikahOnly, View.GONE);
                singleValues.put(nikahOnly, null);
            } else {
                setViewVisibility(haveChildren, View.VISIBLE);
                setViewVisibility(nikahOnly, View.VISIBLE);
            }
        }
    }

    /**
     * Branch order decides a field's parameter: sort group first, then linked picker or text, then
     * single values, then multi values, then plain text fields; multi-select keys get a "[]"
     * suffix that prefillSavedValues strips again.
     */
    private void collectParams() {
        singleParams = new HashMap<>();
        multiParams = new HashMap<>();

        singleParams.put("submit", "Search");
        AppLog.logInfo("matchapp:", "SearchFragment:  user_id:" + getUserId(getContext()));
        singleParams.put("user_id", getUserId(getContext()));

        for (int i = 0; i < allViews.length; i++) {
            View view = allViews[i];
            int id = view.getId();
            String tag = (String) view.getTag();
            String userGender = getUserGender(getActivity());
            // Sends the opposite of the user's gender; any value other than "male" sends "male".
            singleParams.put("user_gender", userGender.equals("male") ? "female" : "male");

            if (id == R.id.radioGroupSort) {
                // With no button checked nothing is sent for the sort, as the id then matches
                // neither branch.
                int sort = sortGroup.getCheckedRadioButtonId();
                if (sort == R.id.radioButtonSortUserId) {
                    singleParams.put(tag, "user_id");
                } else if (sort == R.id.radioButtonSortUserLoginDate) {
                    singleParams.put(tag, "user_login_date");
                }
            } else if (linkedViews.containsKey(view)) {
                // the picker is sent when visible, otherwise the linked text field
                if (view.getVisibility() == View.VISIBLE) {
                    ArrayList<RegistrationActivity.ListItem> list = multiValues.get(view);
                    List<String> ids = toStringList(ListUtils.getSelectedItems(list));
                    // A district with nothing selected adds no parameter rather than an empty
                    // list.
                    if (list == null || ids.isEmpty()) {
                        continue;
                    }
                    multiParams.put(tag + "[]", ids);
                } else {
                    EditText editText = (EditText) linkedViews.get(view);
                    if (!editText.getText().toString().isEmpty()) {
                        singleParams.put(tag, editText.getText().toString());
                    }
                }
            } else if (singleValues.containsKey(view)) {
                if (view.getTag().equals("user_have_children")) {
                    AppLog.logInfo("SearchFragment: ", "Saving item" + singleValues.get(view));
                }
                RegistrationActivity.ListItem selectedItem = singleValues.get(view);
                // A missing choice or one with an empty key counts as not chosen and is left out.
                if (selectedItem == null || selectedItem.key.isEmpty()) {
                    continue;
                }
                singleParams.put(tag, selectedItem.key);
            } else if (multiValues.containsKey(view)) {
                ArrayList<RegistrationActivity.ListItem> list = multiValues.get(view);
                List<String> ids = toStringList(ListUtils.getSelectedItems(list));

                if (list != null && !ids.isEmpty()) {
                    multiParams.put(tag + "[]", ids);
                }
            } else if (view instanceof EditText) {
                EditText editText = (EditText) view;
                if (!editText.getText().toString().isEmpty()) {
                    singleParams.put(tag, editText.getText().toString());
                }
            } else {
                AppLog.logDebug("matchapp:", "SearchFragment:  unknown view " + view);
                continue;
            }

        }
    }

    /**
     * Keeps items whose numeric key is at least the bound, inclusive; items with non-numeric keys
     * are dropped, and a non-numeric bound drops every item.
     */
    private ArrayList<RegistrationActivity.ListItem> getItemsHigherThan(ArrayList<RegistrationActivity.ListItem> items, String key) {
        ArrayList<RegistrationActivity.ListItem> newList = new ArrayList<>();

        for (RegistrationActivity.ListItem item : items) {
            try {
                int toInt = Integer.parseInt(item.key);
                if (toInt >= Integer.parseInt(key)) newList.add(item);
            } catch (Exception e) {
                AppLog.logDebug("SearchFragment: ", "getItemsHigherThan: error parsing " + item);
            }
        }
        return newList;
    }

    /**
     * Reads the list that loadDataSet cached under the field's tag and hands it to the picker.
     */
    public class LoadFromDbTask extends AsyncTask<String, Integer, ArrayList<RegistrationActivity.ListItem>> {
        @Override
        protected ArrayList<RegistrationActivity.ListItem> doInBackground(String... params) {
            Log.d("SearchFragment: ", "AsyncLoadFromDb doInBackground " + params[0]);
            ArrayList<RegistrationActivity.ListItem> searchableItems = SearchableItemLoader.loadSearchableItems(getActivity(), params[0]);

            return searchableItems;
        }

        @Override
        protected void onPostExecute(ArrayList<RegistrationActivity.ListItem> searchableItems) {
            onDbItemsLoaded(searchableItems);
        }
    }

    /**
     * Loads a bundled option list named by the asset key and opens the matching picker.
     */
    public class LoadFromAssetTask extends AsyncTask<String, Integer, ArrayList<RegistrationActivity.ListItem>> {
        @Override
        protected ArrayList<RegistrationActivity.ListItem> doInBackground(String... params) {
            AppLog.logInfo("SearchFragment: ", "doInBackground: loading for " + params[0]);
            ArrayList<RegistrationActivity.ListItem> items = AssetReadUtil.loadAssetItems(getActivity(), params[0]);
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<RegistrationActivity.ListItem> searchableItems) {
            AppLog.logInfo("SearchFragment: ", "onPostExecute: loaded values:" + searchableItems);
            handleLoadedItems(searchableItems);
        }
    }

    /**
     * Stops at the first empty key, so later items are dropped; e.g. keys "a", "", "b" give ["a"].
     * A null list gives an empty one.
     */
    private List<String> toStringList(List<RegistrationActivity.ListItem> items) {
        ArrayList<String> ids = new ArrayList<>();
        if (items == null) {
            return ids;
        }
        for (RegistrationActivity.ListItem dataItem : items) {
            if (dataItem.key.isEmpty()) {
                break;
            }
            ids.add(dataItem.key);
        }
        return ids;
    }

    public static ArrayList<Profile> parseProfiles(String response) {
        return (ArrayList<Profile>) new com.google.gson.Gson().fromJson(response, new com.google.gson.reflect.TypeToken<List<Profile>>() {
        }.getType());
    }

    /**
     * A missing or non-numeric step gives 0, since Integer.parseInt throws NumberFormatException
     * for null as well.
     */
    public static int getRegStep(Context context) {
        int step;
        try {
            step = Integer.parseInt(getUserDataField(context, "register_step"));
        } catch (NumberFormatException e) {
            step = 0;
            Log.e("SearchFragment: ", "getRegStep: error:" + e.getMessage());
        }
        return step;
    }

    public static String getUserGender(Context context) {
        return getUserDataField(context, "user_gender");
    }

    public static String getUserId(Context context) {
        return getUserDataField(context, "user_id");
    }

    public static InterestApi getApi() {
        return ApiClient.getClient().create(InterestApi.class);
    }

    public static String getUserPassword(Context context) {
        return getUserDataField(context, "user_password");
    }

    /**
     * Reads the "user_data" object from the stored user JSON; missing data or a missing key is
     * logged and gives null.
     */
    public static String getUserDataField(Context context, String key) {
        String userJson = SessionManager.getInstance(context).getUserData();
        String value = null;

        try {
            JSONObject userData = new JSONObject(userJson);
            value = userData.getJSONObject("user_data").getString(key);
        } catch (JSONException |
                NullPointerException e) {
            AppLog.logError("matchapp:", "SearchFragment: ", e);
        }
        return value;
    }

    /**
     * The dataset is keyed by the field's tag. Without a folder name nothing is fetched and no
     * dialog appears; the dialog cannot be cancelled by the user.
     */
    protected void loadDataSet(BaseRegistrationFragment.RemoteRequest dataSetInfo, boolean showProgress, boolean saveToDb) {
        String folderName = PreferenceUtil.getInstance().getRegFormDataFolderName();
        final String key = (String) dataSetInfo.view.getTag();
        if (folderName == null) {
            Log.d("SearchFragment: ", "folderName null omg!!!");
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        if (showProgress) {
            progressDialog.show();
        }

        // The fetch runs on an IO thread and results come back on the main thread, so the
        // callbacks below may touch views.
        RegistrationActivity.getApiService().fetchFormData(folderName, dataSetInfo.url, dataSetInfo.params).
                subscribeOn(Schedulers.io()).
                observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String result) {
                progressDialog.dismiss();
                AppLog.logInfo("matchapp:", "SearchFragment:  result :" + result);
                // Cached under the tag so LoadFromDbTask can read the same dataset back.
                SessionManager.getInstance(getActivity()).putDataSet(key, result);
                if (dataSetInfo.callback == null) {
                    Log.e("SearchFragment: ", "call: dataSetInfo.listener null");
                }
                if (dataSetInfo.callback != null) {
                    // The field callback runs before the picker load starts, so routing changes it
                    // makes (such as moving the district back to multiValues) are in place when
                    // handleLoadedItems runs.
                    dataSetInfo.callback.onDataLoaded(result);
                }
                // True only for taps, which go on to open a picker; the prefetch after a selection
                // just updates fields.
                if (saveToDb) {
                    new LoadFromDbTask().execute(key);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                if (showProgress) progressDialog.dismiss();
                AppLog.logError("matchapp:", "SearchFragment:  ", e);
            }
        });

    }

    /**
     * All location requests share this endpoint; callers add parameters and, except for countries,
     * a field callback.
     */
    private BaseRegistrationFragment.RemoteRequest newDataSet(View view) {
        BaseRegistrationFragment.RemoteRequest dataSetInfo = new BaseRegistrationFragment.RemoteRequest();
        dataSetInfo.view = view;
        dataSetInfo.url = "getx_location.php";
        return dataSetInfo;
    }

    private BaseRegistrationFragment.RemoteRequest countryDataSet() {
        BaseRegistrationFragment.RemoteRequest dataSetInfo = newDataSet(countryLivingIn);
        HashMap<String, String> params = new HashMap<>();
        params.put("typ", "country");
        params.put("all", "1");
        dataSetInfo.params = params;
        return dataSetInfo;
    }

    private BaseRegistrationFragment.RemoteRequest workingCountryDataSet() {
        BaseRegistrationFragment.RemoteRequest dataSetInfo = newDataSet(workingCountry);
        HashMap<String, String> params = new HashMap<>();
        params.put("typ", "country");
        params.put("all", "1");
        dataSetInfo.params = params;
        return dataSetInfo;
    }

    private BaseRegistrationFragment.RemoteRequest workingStateDataSet(String countryName) {
        BaseRegistrationFragment.RemoteRequest dataSetInfo = newDataSet(workingState);
        HashMap<String, String> params = new HashMap<>();
        params.put("typ", "state");
        params.put("cname", countryName);
        dataSetInfo.params = params;
        dataSetInfo.callback = newFieldListener(workingState);
        return dataSetInfo;
    }

    private BaseRegistrationFragment.RemoteRequest stateDataSet(String countryName) {
        BaseRegistrationFragment.RemoteRequest dataSetInfo = newDataSet(nativeState);
        HashMap<String, String> params = new HashMap<>();
        params.put("typ", "state");
        params.put("cname", countryName);
        dataSetInfo.params = params;
        dataSetInfo.callback = newFieldListener(nativeState);
        return dataSetInfo;
    }

    private BaseRegistrationFragment.RemoteRequest districtDataSet(String stateName) {
        BaseRegistrationFragment.RemoteRequest dataSetInfo = newDataSet(nativeDistrict);
        HashMap<String, String> params = new HashMap<>();
        params.put("typ", "district");
        params.put("sname", stateName);
        dataSetInfo.params = params;
        dataSetInfo.callback = newFieldListener(nativeDistrict);
        return dataSetInfo;
    }

    /**
     * A non-empty result enables the picker; an empty one hides it and shows the linked text field
     * where there is one.
     */
    private BaseRegistrationFragment.RemoteDataCallback newFieldListener(View view) {

        return new BaseRegistrationFragment.RemoteDataCallback() {
            @Override
            public void onDataLoaded(String data) {
                AppLog.logInfo("matchapp:", "SearchFragment:  loaded:" + data + " \nview" + view);
                if (!data.isEmpty()) {
                    view.setAlpha(1.0f);
                    // Moves the district back to multi-select with no choice, undoing the null
                    // single entry resetTextView put in.
                    if (view.getId() == R.id.textViewUserNativeDistrict) {
                        if (singleValues.containsKey(nativeDistrict)) {
                            singleValues.remove(nativeDistrict);
                            multiValues.put(nativeDistrict, null);
                        }
                    }
                    // Any field other than workingState switches the native district to its
                    // picker, including a native state result.
                    if (view != workingState) {
                        setViewVisibility(nativeDistrict, View.VISIBLE);
                        setViewVisibility(nativeDistrictText, View.GONE);
                    }
                } else {
                    // no data: fall back to the linked free-text field, where there is one
                    setViewVisibility(view, View.GONE);
                    if (linkedViews.get(view) != null)
                        setViewVisibility((View) linkedViews.get(view), View.VISIBLE);
                    // With no districts, the field leaves multi-select and holds a null single
                    // entry; collectParams reads it through linkedViews first.
                    if (view == nativeDistrict) {
                        singleValues.put(nativeDistrict, null);
                        multiValues.remove(nativeDistrict);
                    }
                }
            }
        };
    }

    /**
     * Receives the listType and the two parameter maps under "paramListSingle" and
     * "paramListMultiple".
     */
    public interface SearchListener {
        void onSearchSubmitted(Bundle params);
    }
}
