/*
 * Runs the second registration step: a form of location selectors, contact and address fields, and
 * family selectors, with each chosen list item kept in selectedValues by view id. The location
 * selectors form a chain (country living in, native state, native district, native city). Each
 * selection sends a remote location request for the next level and clears the levels below it, and
 * a level whose response is empty gives way to a free-text EditText. onCreateView binds the views
 * and then runs the init methods. It then either prefills from saved session data, through a
 * district request whose callback calls refreshFormFields, or starts from the country list.
 * onSubmit validates the form, flattens formViews into a map keyed by view tag, and hands it to
 * the submit listener.
 */
package registration;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.app.AppDefaults;
import com.aldevex.app.AppLog;
import com.aldevex.app.activities.RegistrationActivity.ListItem;
import com.aldevex.app.full.R;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

// Registration Page 2
// prefered phone select
// family type select, family status select, religious interest select
// brothers select, brothers married select, sisters select, sisters married select
// country select, state select, district select
// city select/edit
public class RegistrationFormFragment extends BaseRegistrationFragment implements SingleSelectListener {

  // Country/District

  TextView countryLivingIn;
  TextView nativeState;
  TextView nativeDistrict;
  TextView nativeCity;
  /**
   * Text fallback for the native city, shown in place of nativeCity when no city list comes back;
   * paired with it through editFieldsById.
   */
  EditText nativeCityEdit;
  /**
   * Text fallback for the native district, swapped in the same way as nativeCityEdit.
   */
  EditText nativeDistrictEdit;

  // Contact

  TextView landlinePhoneLabel;
  TextView mobileNoLabel;
  /**
   * Hidden with its label by hideVerifiedContactFields once contact details are verified, but
   * still read by buildFormData because it stays in formViews.
   */
  EditText landlinePhone;
  EditText mobileNo;
  TextView preferredPhone;

  // Address Details

  EditText contactPerson;
  EditText relationshipWithUser;
  EditText address1;
  EditText address2;
  EditText city;
  EditText state;
  TextView country;

  // Mahallu/Facebook/Twitter

  EditText mahalluName;
  EditText facebook;
  EditText twitter;

  // Family

  TextView familyType;
  TextView familyStatus;
  TextView religiousInterest;

  // Family Members

  EditText fathersOccupation;
  EditText mothersOccupation;
  TextView brothers;
  TextView brothersMarried;
  TextView sisters;
  TextView sistersMarried;

  // Family Details

  EditText aboutFamily;

  // Submit

  Button submitButton;

  /**
   * Chosen item for each selector, keyed by view id; null means nothing is chosen yet. onItemClick
   * only acts on ids present as keys, so a selector missing from initSelectedValues ignores
   * clicks.
   */
  HashMap<Integer, ListItem> selectedValues;
  /**
   * Maps the district and city selector ids to the EditText used when no list exists for that
   * level; these two ids are the only entries.
   */
  HashMap<Integer, View> editFieldsById;
  // View whose selection list was opened last
  View currentView;
  /**
   * Views that are saved and submitted; each view's tag is its key both in the saved user data and
   * in the submitted map.
   */
  View[] formViews;
  /**
   * Placeholder label per selector, used by resetSelection; only the four location selectors have
   * entries, so resetSelection must only be given those.
   */
  HashMap<TextView, Integer> labelResIds = new HashMap<>();
  /**
   * Location selectors whose lists come from the network or its cache; every other registered
   * selector loads its list with FileSearchTask.
   */
  ArrayList<View> searchableViews = new ArrayList<>();
  /**
   * Chooses where refreshFormFields puts saved district and city values: true means the EditTexts,
   * false means the selectors. It is set by the callback of buildDistrictRequestWithCallback.
   */
  boolean districtIsText = true;

  /**
   * Every selector starts registered with null, which both enables its clicks and makes
   * isUnselected true until a choice is made.
   */
  private void initSelectedValues() {
    selectedValues = new HashMap<>();

    selectedValues.put(R.id.textViewUserCountryLivingIn, null);
    selectedValues.put(R.id.textViewUserNativeState, null);
    selectedValues.put(R.id.textViewUserNativeDistrict, null);
    selectedValues.put(R.id.textViewUserNativeCity, null);

    selectedValues.put(R.id.textViewUserPreferredPhone, null);

    selectedValues.put(R.id.textViewUserFamilyType, null);
    selectedValues.put(R.id.textViewUserFamilyStatus, null);
    selectedValues.put(R.id.textViewUserReligiousInterest, null);

    selectedValues.put(R.id.textViewUserBrothers, null);
    selectedValues.put(R.id.textViewUserBrothersMarried, null);
    selectedValues.put(R.id.textViewUserSisters, null);
    selectedValues.put(R.id.textViewUserSistersMarried, null);

    selectedValues.put(R.id.textViewUserCountry, null);
  }

  private void initSearchableViews() {
    searchableViews.add(countryLivingIn);
    searchableViews.add(nativeState);
    searchableViews.add(nativeDistrict);
    searchableViews.add(nativeCity);
  }

  /**
   * True for any non-empty response body; remote callbacks use it to tell a usable list from an
   * empty level.
   */
  private boolean hasText(String s) {
    return !s.isEmpty();
  }

  /**
   * Prefill path: asks for the districts of the saved native state. Filling the form waits for
   * this response, because the callback calls refreshFormFields.
   */
  private void loadNativeDistricts() {
    RemoteRequest r = buildDistrictRequestWithCallback(getSavedState());
    loadRemoteWebFormDataSet(r, false, false);
  }

  private void clearText(EditText e) {
    e.setText("");
  }

  /**
   * Puts back the placeholder text and clears the choice, so validateForm and onItemClick treat
   * the level as unchosen again.
   */
  private void resetSelection(TextView tv) {
    tv.setText(getString(labelResIds.get(tv)));
    selectedValues.put(tv.getId(), null);
  }

  /**
   * Returns a level from text mode to selector mode and also clears its EditText. Only valid for
   * district and city, the two ids in editFieldsById.
   */
  private void resetField(TextView tv) {
    showSelectorField(tv);
    resetSelection(tv);
    EditText et = (EditText)editFieldsById.get(tv.getId());
    clearText(et);
  }

  /**
   * The selector is dimmed to half opacity and its EditText hidden; createSelectionCallback raises
   * it to full opacity once a non-empty list arrives.
   */
  private void showSelectorField(View v) {
    v.setVisibility(View.VISIBLE);
    v.setAlpha(0.5f);
    View e = editFieldsById.get(v.getId());
    e.setVisibility(View.GONE);
  }

  /**
   * createSearchItem builds a ListItem from the view's tag and the saved string. Recording it
   * makes the prefilled field count as selected during validation and submission.
   */
  private void applySavedValue(View v, String s) {
    TextView tv = (TextView)v;
    ListItem li = createSearchItem(getActivity(), (String)v.getTag(), s);
    tv.setText(li.value);
    tv.setAlpha(1.0f);
    selectedValues.put(v.getId(), li);
  }

  /**
   * The saved value of the address country field decides the start-up path in onCreateView:
   * present means prefill, absent means a fresh country list.
   */
  private boolean hasSavedCountry() {
    String s = getJsonStringData(SessionManager.getInstance(getActivity()).getUserData(), country);
    return s != null && !s.isEmpty();
  }

  private boolean isUnselected(TextView tv) {
    return selectedValues.get(tv.getId()) == null;
  }

  private void putEditValue(HashMap<String, String> m, EditText e) {
    m.put(getViewKey(e), getEditValue(e));
  }

  private void putSelectedValue(HashMap<String, String> m, TextView tv) {
    m.put(getViewKey(tv), getSelectedValue(tv));
  }

  /**
   * Checks run in screen order and stop at the first failure, so the user sees one toast at a
   * time. District and city pass when either the selector holds a choice or its EditText has text.
   * Landline, relationship, second address line, mahallu, social fields, family type, occupations,
   * sibling counts and the family text are not checked.
   */
  private boolean validateForm() {

    if (isUnselected(countryLivingIn)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_country_living_in));
      return false;
    }

    if (isUnselected(nativeState)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_native_state));
      return false;
    }

    if (isUnselected(nativeDistrict)) {
      // A district typed into the fallback EditText satisfies the check even when the selector is
      // empty.
      if (isTextEmpty(nativeDistrictEdit)) {
        showToast(getString(R.string.reg_frag_2_toast_set_user_native_district));
        return false;
      }
    }

    if (isUnselected(nativeCity)) {
      if (isTextEmpty(nativeCityEdit)) {
        showToast(getString(R.string.reg_frag_2_toast_set_user_native_city));
        return false;
      }
    }

    // section 2

    if (isTextEmpty(mobileNo)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_mobile_no));
      return false;
    }

    if (isUnselected(preferredPhone)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_preferred_phone));
      return false;
    }

    // section 3

    if (isTextEmpty(contactPerson)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_contact_person));
      return false;
    }

    if (isTextEmpty(address1)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_address1));
      return false;
    }

    if (isTextEmpty(city)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_city));
      return false;
    }

    if (isTextEmpty(state)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_state));
      return false;
    }

    if (isUnselected(country)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_country));
      return false;
    }

    // family section

    if (isUnselected(familyStatus)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_family_status));
      return false;
    }

    if (isUnselected(religiousInterest)) {
      showToast(getString(R.string.reg_frag_2_toast_set_user_religious_interest));
      return false;
    }

    return true;
  }

  private void hideVerifiedContactFields() {
    // Only the exact stored value "1" hides the phone inputs; null or any other value leaves them
    // visible.
    String verifiStatus = SearchFragment.getUserDataField(getActivity(),"user_contact_verifi_status");

    if (verifiStatus != null) {
      if (verifiStatus.equals("1")) {
        landlinePhoneLabel.setVisibility(View.GONE);
        landlinePhone.setVisibility(View.GONE);
        mobileNoLabel.setVisibility(View.GONE);
        mobileNo.setVisibility(View.GONE);
      }
    }
  }

  private RemoteDataCallback createSelectionCallback(final View v) {
    // With a non-empty list, a country response auto-picks India and chains a state request. A
    // state response, when the country is India, auto-picks the default region and chains a
    // district request, so the first screen can cascade without user input.
    RemoteDataCallback rdc = new RemoteDataCallback() {
      @Override
      public void onDataLoaded(String r) {
        if (hasText(r)) {
          v.setAlpha(1.0f);
          if (v.getId() == R.id.textViewUserCountryLivingIn) {
            ListItem countryItem = new ListItem("India", "India");
            selectedValues.put(R.id.textViewUserCountryLivingIn, countryItem);
            countryLivingIn.setText(countryItem.value);
            RemoteRequest request = buildNativeStateRequest("India");
            loadRemoteWebFormDataSet(request, false, false);
          } else if (v.getId() == R.id.textViewUserNativeState
              && "India".equals(selectedValues.get(R.id.textViewUserCountryLivingIn).value)) {
            // the default region is only chosen for the default country
            String region = AppDefaults.getDefaultRegion();
            ListItem stateItem = new ListItem(region, region);
            selectedValues.put(R.id.textViewUserNativeState, stateItem);
            nativeState.setText(stateItem.value);
            RemoteRequest request = buildNativeDistrictRequest(region);
            loadRemoteWebFormDataSet(request, false, false);
          }
        } else {
          // No list at this level, so the selector is swapped for its EditText. For district the
          // city goes to text mode too, because no city list can follow a typed district.
          v.setVisibility(View.GONE);
          editFieldsById.get(v.getId()).setVisibility(View.VISIBLE);
          if (v.getId() == R.id.textViewUserNativeDistrict) {
            nativeCity.setVisibility(View.GONE);
            editFieldsById.get(nativeCity.getId()).setVisibility(View.VISIBLE);
          }
        }
      }
    };

    return rdc;
  }

  /**
   * Each view is written under its tag. For district and city the selected key is used, or the
   * EditText text under the EditText's own tag when nothing is selected. Null slots are logged and
   * skipped, and submit parameters and credentials are added last.
   */
  private ParsedResponse buildFormData() {
    HashMap<String, String> m = new HashMap<>();

    for (int i = 0; i < formViews.length; i++) {
      View v = formViews[i];
      if (v == null) {
        AppLog.logDebug("matchapp:", "RegistrationFragment2 error at " + i);
        continue;
      }
      if (v.getId() == R.id.textViewUserNativeDistrict) {
        // getSelectedValue returns "" when no item is chosen, which sends the fallback EditText's
        // text instead.
        if (getSelectedValue(nativeDistrict).isEmpty())
          putEditValue(m, nativeDistrictEdit);
        else
          putSelectedValue(m, nativeDistrict);
      } else if (v.getId() == R.id.textViewUserNativeCity) {
        if (getSelectedValue(nativeCity).isEmpty())
          putEditValue(m, nativeCityEdit);
        else
          putSelectedValue(m, nativeCity);
      } else if (v instanceof EditText) {
        EditText et = (EditText)v;
        putEditValue(m, et);
      } else if (v instanceof TextView) {
        TextView tv = (TextView)v;
        putSelectedValue(m, tv);
      } else {
        // Reached only by a form view that is not a TextView.
        throw new RuntimeException("RegistrationFragment2 Unhandled condition");
      }
    }

    addSubmitParam(m);
    addUserCredentials(m);
    return new ParsedResponse(this.getStepIndex(), "", m);
  }

  /**
   * All location lookups share one endpoint; the builder methods add the params and callback.
   */
  private RemoteRequest createLocationRequest(View v) {
    RemoteRequest r = new RemoteRequest();
    r.view = v;
    r.url = "getx_location.php";
    return r;
  }

  /**
   * Used as the state name for the prefill district request.
   */
  private String getSavedState() {
    return getJsonStringData(SessionManager.getInstance(getActivity()).getUserData(), nativeState);
  }

  private String getViewKey(View v) {
    return (String)v.getTag();
  }

  private String getEditValue(EditText e) {
    return e.getText().toString();
  }

  /**
   * Returns the chosen item's key, not its displayed value. With no item, the missing entry raises
   * an exception that is swallowed, so the result is "". Location requests, by contrast, send
   * li.value.
   */
  private String getSelectedValue(TextView tv) {
    String value = "";
    try {
      ListItem li = selectedValues.get(tv.getId());
      value = li.key;
    } catch (Exception e) {}
    return value;
  }

  /**
   * Asks for the full country list; its callback auto-selects India when the response is
   * non-empty.
   */
  private RemoteRequest buildCountryLivingInRequest() {
    RemoteRequest r = createLocationRequest(countryLivingIn);
    HashMap<String, String> m = new HashMap<>();
    m.put("typ", "country");
    m.put("all", "1");
    r.params = m;
    r.callback = createSelectionCallback(countryLivingIn);
    return r;
  }

  /**
   * Looks up cities by the district name given.
   */
  private RemoteRequest buildCityRequest(String v) {
    RemoteRequest r = createLocationRequest(nativeCity);
    HashMap<String, String> m = new HashMap<>();
    m.put("typ", "city");
    m.put("dname", v);
    r.params = m;
    r.callback = createSelectionCallback(nativeCity);
    return r;
  }

  /**
   * Looks up districts by the state name given and uses the auto-select callback, unlike the
   * prefill variant below.
   */
  private RemoteRequest buildNativeDistrictRequest(String v) {
    RemoteRequest r = createLocationRequest(nativeDistrict);
    HashMap<String, String> m = new HashMap<>();
    m.put("typ", "district");
    m.put("sname", v);
    r.params = m;
    r.callback = createSelectionCallback(nativeDistrict);
    return r;
  }

  /**
   * Unlike buildNativeDistrictRequest, this callback only sets the mode. It does not touch visibility
   * and does not auto-select, then refreshes every field from the saved data.
   */
  private RemoteRequest buildDistrictRequestWithCallback(String v) {
    RemoteRequest r = createLocationRequest(nativeDistrict);
    HashMap<String, String> m = new HashMap<>();
    m.put("typ", "district");
    m.put("sname", v);
    r.params = m;
    RemoteDataCallback rdc = new RemoteDataCallback() {
      @Override
      public void onDataLoaded(String r) {
        // districts available: show the selector instead of the text field
        if (hasText(r)) {
          districtIsText = false;
        } else {
          districtIsText = true;
        }
        // Runs after every response, empty or not, so prefill always happens once the district
        // request returns.
        refreshFormFields();
      }
    };
    r.callback = rdc;
    return r;
  }

  /**
   * Looks up states by country name; the callback may auto-pick the default region.
   */
  private RemoteRequest buildNativeStateRequest(String v) {
    RemoteRequest r = createLocationRequest(nativeState);
    HashMap<String, String> m = new HashMap<>();
    m.put("typ", "state");
    m.put("cname", v);
    r.params = m;
    r.callback = createSelectionCallback(nativeState);
    return r;
  }


  /**
   * Must run after the views are bound in onCreateView, because the array captures the field
   * references as they are at that moment.
   */
  private void initFormViews() {
    formViews = new View[] {
      countryLivingIn,
      nativeState,
      nativeDistrict,
      nativeCity,

      landlinePhone,
      mobileNo,
      preferredPhone,

      contactPerson,
      relationshipWithUser,
      address1,
      address2,
      city,
      state,
      country,

      mahalluName,
      facebook,
      twitter,

      familyType,
      familyStatus,
      religiousInterest,

      fathersOccupation,
      mothersOccupation,
      brothers,
      brothersMarried,
      sisters,
      sistersMarried,

      aboutFamily
    };
  }

  /**
   * Each form view gets its saved value by lookup; null or empty values leave the view untouched.
   * The single districtIsText flag decides text or selector mode for both district and city. For
   * example, with districtIsText true and a saved city, nativeCityEdit gets the text and
   * nativeCity is hidden.
   */
  private void refreshFormFields() {
    String s = SessionManager.getInstance(getActivity()).getUserData();
    String v;

    for (int i = 0; i < formViews.length; i++) {
      View view = formViews[i];
      v = getJsonStringData(s, view);
      AppLog.logInfo("matchapp:", "RegistrationFragment2 value:" + v + " for tag:" + view.getTag());

      if (v != null) {
        if (!v.isEmpty()) {
          if (editFieldsById.containsKey(view.getId())) {
            if (districtIsText) {
              Log.d("RegistrationFragment2", "initFormFieldsFromDb: editText");
              EditText et = (EditText)editFieldsById.get(view.getId());
              et.setText(v);
              editFieldsById.get(view.getId()).setVisibility(View.VISIBLE);
              view.setVisibility(View.GONE);
            } else {
              Log.d("RegistrationFragment2", "initFormFieldsFromDb: textview");
              applySavedValue(view, v);
            }
          } else if (view instanceof EditText) {
            EditText et = (EditText)view;
            et.setText(v);
          } else if (view instanceof TextView) {
            applySavedValue(view, v);
          }
        }
      }
    }
  }

  /**
   * Runs before the asynchronous prefill, so a non-empty saved mobile number from
   * refreshFormFields later replaces this value.
   */
  private void loadMobileNumber() {
    String s = SearchFragment.getUserDataField(getActivity(),"user_mobile_no");
    this.mobileNo.setText(s);
  }

  private void initLabelResIds() {
    labelResIds.put(countryLivingIn, R.string.reg_frag_2_label_user_native_state);
    labelResIds.put(nativeState, R.string.reg_frag_2_label_user_native_state);
    labelResIds.put(nativeCity, R.string.reg_frag_2_label_user_native_city);
    labelResIds.put(nativeDistrict, R.string.reg_frag_2_label_user_native_district);
  }

  /**
   * Only district and city have a text fallback; country and state always stay selectors.
   */
  private void initEditTextMap() {
    editFieldsById = new HashMap<>();
    editFieldsById.put(R.id.textViewUserNativeDistrict, nativeDistrictEdit);
    editFieldsById.put(R.id.textViewUserNativeCity, nativeCityEdit);
  }

  /**
   * For the married selectors, the list is built from the text currently shown in the matching
   * total-count selector. Every other view gets an empty list.
   */
  @Override protected ArrayList<ListItem> buildSearchList(View v) {
    ArrayList<ListItem> al = new ArrayList<>();
    String count;
    int viewId = v.getId();

    if (viewId == R.id.textViewUserBrothersMarried) {
      count = brothers.getText().toString();
      al = buildSearchItemListFrom(count);
    } else if (viewId == R.id.textViewUserSistersMarried) {
      AppLog.logInfo("matchapp:", "RegistrationFragment2 getSearchableListForView() textViewUserSistersMarried ");
      count = sisters.getText().toString();
      al = buildSearchItemListFrom(count);
    }

    return al;
  }

  /**
   * File-loaded and network-loaded lists both go to the same listener with the same first
   * argument.
   */
  @Override protected void onFileItemsLoaded(ArrayList<ListItem> list) {
    searchInitListener.onSearchListLoaded(1, list);
  }

  @Override protected void onNetworkItemsLoaded(ArrayList<ListItem> list) {
    searchInitListener.onSearchListLoaded(1, list);
  }

  /**
   * Also stored in the ParsedResponse built by buildFormData.
   */
  @Override protected int getStepIndex() { return 2; }

  /**
   * Nothing is built or sent when validation fails; validateForm has already shown the reason.
   */
  @Override protected void onSubmit() {
    hideKeyboard();
    if ( !validateForm() ) return;
    ParsedResponse formData = buildFormData();
    submitListener.onSubmitClick(formData);
  }

  /**
   * Stores the clicked view so onItemSelected knows which selector to fill. Location selectors
   * demand that the level above is chosen first. They fetch from the network, using the parent
   * level's display value, when nothing is cached under their tag, and search the cache otherwise.
   */
  @Override protected void onItemClick(View v) {
    int id = v.getId();
    this.currentView = v;

    if (selectedValues.containsKey(id)) {
      if ((id == R.id.textViewUserBrothersMarried) || (id == R.id.textViewUserSistersMarried)) {
        (new JsonSearchTask()).execute(v);
      } else {
        currentView = v;
        String tag = (String)v.getTag();
        if (searchableViews.contains(v)) {
          if ((id == R.id.textViewUserNativeState) && (selectedValues.get(countryLivingIn.getId()) == null)) {
            // country must be picked before the state
            showToast(getString(R.string.reg_frag_2_label_user_country));
            return;
          } else if ((id == R.id.textViewUserNativeDistrict) && (selectedValues.get(nativeState.getId()) == null)) {
            showToast(getString(R.string.reg_frag_2_label_user_state));
            return;
          } else if ((id == R.id.textViewUserNativeCity) && (selectedValues.get(nativeDistrict.getId()) == null)) {
            showToast(getString(R.string.reg_frag_2_label_user_native_district));
            return;
          }
          // The cache is keyed by the view's tag, the same key used for the form data.
          if (SessionManager.getInstance(getActivity()).getCachedData(tag) == null) {
            if (id == R.id.textViewUserNativeState) {
              ListItem li = selectedValues.get(R.id.textViewUserCountryLivingIn);
              RemoteRequest request = buildNativeStateRequest(li.value);
              loadRemoteWebFormDataSet(request, true, true);
            } else if (id == R.id.textViewUserNativeDistrict) {
              ListItem li = selectedValues.get(R.id.textViewUserNativeState);
              RemoteRequest request = buildNativeDistrictRequest(li.value);
              loadRemoteWebFormDataSet(request, true, true);
            } else if (id == R.id.textViewUserNativeCity) {
              ListItem li = selectedValues.get(R.id.textViewUserNativeDistrict);
              RemoteRequest request = buildCityRequest(li.value);
              loadRemoteWebFormDataSet(request, true, true);
            }
          } else {
            (new NetworkSearchTask()).execute(tag);
          }
        } else {
          (new FileSearchTask()).execute((String)v.getTag());
        }
      }
    }
  }

  @Override public void onAttach(Activity a) {
    super.onAttach(a);
  }

  /**
   * currentView must have been set by onItemClick. Each location level requests the next level's
   * list and resets everything below it; for example, picking a state clears both district and
   * city back to selector mode.
   */
  @Override public void onItemSelected(int i, ListItem li) {
    int id = this.currentView.getId(); // Must be set when view is clicked
    TextView tv = (TextView)currentView;
    tv.setText(li.value);
    selectedValues.put(id, li);

    if (id == R.id.textViewUserCountryLivingIn) {
      RemoteRequest request = buildNativeStateRequest(li.value);
      loadRemoteWebFormDataSet(request, true, false);

      // State has no EditText fallback, so only its selection and label are cleared, not its mode.
      resetSelection(nativeState);
      resetField(nativeCity);
      resetField(nativeDistrict);
    }
    else if (id == R.id.textViewUserNativeState) {
      RemoteRequest request = buildNativeDistrictRequest(li.value);
      loadRemoteWebFormDataSet(request, true, false);
      resetField(nativeCity);
      resetField(nativeDistrict);
    } else if (id == R.id.textViewUserNativeDistrict) {
      RemoteRequest request = buildCityRequest(li.value);
      loadRemoteWebFormDataSet(request, true, false);
      resetField(nativeCity);
    } else if (id == R.id.textViewUserBrothers) {
      // Choosing a total count re-enables the married selector and puts back its placeholder
      // label, clearing any earlier married choice.
      brothersMarried.setAlpha(1.0f);
      brothersMarried.setText(R.string.reg_frag_2_label_user_brothers_married);
      selectedValues.put(R.id.textViewUserBrothersMarried, null);
    } else if (id == R.id.textViewUserSisters) {
      // Same reset as for brothers: the married selector is re-enabled and its choice cleared.
      sistersMarried.setAlpha(1.0f);
      selectedValues.put(R.id.textViewUserSistersMarried, null);
      sistersMarried.setText((R.string.reg_frag_2_label_user_sisters_married));
    }
  }

  @Override public void onCreate(Bundle b) {
    super.onCreate(b);
  }

  /**
   * Binds all views first, then runs the init methods; all but initEditTextMap read the view
   * fields, so binding must come before them.
   */
  @Override public View onCreateView(LayoutInflater inf, ViewGroup c, Bundle b) {
    View root = inf.inflate(R.layout.registration_fragment_2, c, false);

    countryLivingIn = (TextView)root.findViewById(R.id.textViewUserCountryLivingIn);

    nativeState = (TextView)root.findViewById(R.id.textViewUserNativeState);
    nativeDistrict = (TextView)root.findViewById(R.id.textViewUserNativeDistrict);
    nativeDistrictEdit = (EditText)root.findViewById(R.id.editTextUserNativeDistrict);
    nativeCity = (TextView)root.findViewById(R.id.textViewUserNativeCity);
    nativeCityEdit = (EditText)root.findViewById(R.id.editTextUserNativeCity);

    landlinePhoneLabel = (TextView)root.findViewById(R.id.editTextUserLandlinePhoneLabel);
    landlinePhone = (EditText)root.findViewById(R.id.editTextUserLandlinePhone);
    mobileNoLabel = (TextView)root.findViewById(R.id.editTextUserMobileNoLabel);
    mobileNo = (EditText)root.findViewById(R.id.editTextUserMobileNo);

    preferredPhone = (TextView)root.findViewById(R.id.textViewUserPreferredPhone);

    contactPerson = (EditText)root.findViewById(R.id.editTextUserContactPerson);

    relationshipWithUser = (EditText)root.findViewById(R.id.editTextUserRelationshipWithUser);
    address1 = (EditText)root.findViewById(R.id.editTextUserAddress1);
    address2 = (EditText)root.findViewById(R.id.editTextUserAddress2);
    city = (EditText)root.findViewById(R.id.editTextUserCity);
    state = (EditText)root.findViewById(R.id.editTextUserState);
    country = (TextView)root.findViewById(R.id.textViewUserCountry);

    mahalluName = (EditText)root.findViewById(R.id.editTextUserMahalluName);
    facebook = (EditText)root.findViewById(R.id.editTextUserFacebook);
    twitter = (EditText)root.findViewById(R.id.editTextUserTwitter);

    familyType = (TextView)root.findViewById(R.id.textViewUserFamilyType);
    familyStatus = (TextView)root.findViewById(R.id.textViewUserFamilyStatus);
    religiousInterest = (TextView)root.findViewById(R.id.textViewUserReligiousInterest);

    fathersOccupation = (EditText)root.findViewById(R.id.editTextUserFathersOccupation);
    mothersOccupation = (EditText)root.findViewById(R.id.editTextUserMothersOccupation);

    brothers = (TextView)root.findViewById(R.id.textViewUserBrothers);
    brothersMarried = (TextView)root.findViewById(R.id.textViewUserBrothersMarried);
    sisters = (TextView)root.findViewById(R.id.textViewUserSisters);
    sistersMarried = (TextView)root.findViewById(R.id.textViewUserSistersMarried);

    aboutFamily = (EditText)root.findViewById(R.id.editTextUserAboutFamily);

    // Add View Click Listeners

    countryLivingIn.setOnClickListener(this.viewClickListener);
    nativeState.setOnClickListener(this.viewClickListener);
    nativeDistrict.setOnClickListener(this.viewClickListener);
    nativeCity.setOnClickListener(this.viewClickListener);
    preferredPhone.setOnClickListener(this.viewClickListener);
    country.setOnClickListener(this.viewClickListener);
    familyType.setOnClickListener(this.viewClickListener);
    familyStatus.setOnClickListener(this.viewClickListener);
    religiousInterest.setOnClickListener(this.viewClickListener);
    brothers.setOnClickListener(this.viewClickListener);
    brothersMarried.setOnClickListener(this.viewClickListener);
    sisters.setOnClickListener(this.viewClickListener);
    sistersMarried.setOnClickListener(this.viewClickListener);

    this.submitButton = (Button)root.findViewById(R.id.buttonSubmit);

    // Add View On Click Listeners

    this.submitButton.setOnClickListener(this.submitClickListener);

    // selectedValues and editFieldsById must exist before any callback or click handler runs,
    // since these read them without null checks.
    initSelectedValues();
    initEditTextMap();
    initLabelResIds();
    initSearchableViews();
    initFormViews();

    // Set Mobile Number
    loadMobileNumber();

    // A saved country means returning data: load districts, then prefill. Otherwise start at the
    // country list and preset the preferred phone to "Mobile Number".
    if (hasSavedCountry()) {
      loadNativeDistricts();
    } else {
      RemoteRequest request = buildCountryLivingInRequest();
      loadRemoteWebFormDataSet(request, false, false);
      ListItem li = new ListItem("Mobile Number", "Mobile Number");
      this.selectedValues.put(R.id.textViewUserPreferredPhone, li);
      // Key and value are the same string here, so showing the key matches what the list would
      // show.
      this.preferredPhone.setText(li.key);
    }

    // Runs after the prefill branch, so hidden phone fields can still receive saved values that
    // are later submitted.
    hideVerifiedContactFields();

    return root;
  }

  @Override public void onDetach() {
    super.onDetach();
  }

}
