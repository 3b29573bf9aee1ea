/*
 * Collects the first registration step: name, gender, age, mobile, optional email, password and
 * mother tongue. onCreateView binds the views, lists them in formFields, resets selectedOptions,
 * restores values from saved session data, requests the mother-tongue list, and locks the form
 * once a registration step other than 0 is stored. Age and mother tongue are picked from lists:
 * onItemClick starts a file or network search, and onItemSelected writes the chosen item into the
 * clicked view and selectedOptions. On submit the form is validated, the gender is saved to
 * preferences, and a map keyed by each view's tag goes to submitListener.
 */
package registration;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.full.R;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class RegistrationFragment1 extends BaseRegistrationFragment implements SingleSelectListener{
    /**
     * Field order for restoreSavedValues and disableFormFields; null until initFormFields runs in
     * onCreateView.
     */
    View[] formFields;
    /**
     * Key comes from the view tag and the value is the raw text, which may be empty for the
     * optional email.
     */
    private void addEditTextValue( HashMap<String,String> params,EditText editText) {
        params.put(getViewKey(editText),getEditTextValue(editText));
    }

    /**
     * Reads the selected item's key, so it relies on validateForm having confirmed a selection; an
     * unselected entry is null here.
     */
    private void addTextViewValue(HashMap<String, String> params, TextView value) {
        params.put(getViewKey(value), getSelectedOptionValue(value));
    }

    /**
     * Checks run in a fixed order and the first failure shows one toast and returns false, so the
     * user fixes one field at a time.
     */
    private boolean validateForm() {
        if (isTextEmpty(userNameInput)) {
            showToast(userNameInput.getHint().toString());
            return false;
        } else if (genderGroup.getCheckedRadioButtonId() == -1) {
            showToast(getString(R.string.registration_activity_toast_select_gender));
            return false;
        } else if (selectedOptions.get(R.id.textViewUserAge) == null) {
            showToast(getString(R.string.registration_activity_toast_select_age));
            return false;
        } else if (isTextEmpty(mobileInput)) {
            showToast(getString(R.string.registration_activity_label_mobile_hint));
            return false;
        } else if (!isTextEmpty(emailInput) && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
            showToast("Not a valid email");
            emailInput.requestFocus();
            return false;
        } else if (isTextEmpty(passwordInput)) {
            showToast(getString(R.string.registration_activity_label_password_hint));
            return false;
        } else if (selectedOptions.get(R.id.textViewMotherTongue) == null) {
            showToast(getString(R.string.registration_activity_toast_select_mother_tongue));
            return false;
        }
        return true;

    }
    /**
     * A stored step of 0 returns early, so a new registration stays editable; any other step
     * freezes the restored values.
     */
    private void disableFormFields(){
       if(PreferenceUtil.getInstance().getRegistrationStep() == 0) return;
        for (int i=0;i<formFields.length;i++) {
            View view = formFields[i];
            // EditText is a subclass of TextView, so this test must come first or edit boxes would
            // only lose their click listener.
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setEnabled(false);
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                 textView.setOnClickListener(null);
            } else if (view instanceof RadioGroup) {
                maleButton.setEnabled(false);
                femaleButton.setEnabled(false);
            }
        }
        submitButton.setEnabled(false);
    }
    /**
     * Maps the checked radio id to the value sent and restored; with nothing checked it gives an
     * empty string.
     */
    private String getGenderValue() {
        int checkedId = genderGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.radioButtonMale)
            return "male";
        else if(checkedId == R.id.radioButtonFemale)
            return "female";
        return "";
    }
    /**
     * Parameter names come from the view tags, so the layout tags decide the request keys; the map
     * is wrapped in a ParsedResponse for submitListener.
     */
    private ParsedResponse buildRegistrationRequest() {
        HashMap<String, String> params = new HashMap<>();
        addEditTextValue(params, userNameInput);
        params.put(getViewKey(genderGroup),getGenderValue());
        addTextViewValue(params,ageView);
        addEditTextValue(params, mobileInput);
        addEditTextValue(params, emailInput);
        addEditTextValue(params, passwordInput);
        addTextViewValue(params, motherTongueView);
        params.put("submit","1");
        return new ParsedResponse(1, "test", params);
    }
    /**
     * The tag is cast to String; a view with no tag yields a null key.
     */
    private String getViewKey(View view) {
        return (String) view.getTag();
    }

    private String getEditTextValue(EditText editText) {
        return editText.getText().toString();
    }

    private String getSelectedOptionValue(TextView option) {
        return selectedOptions.get(option.getId()).key;
    }
    /**
     * This order is the order in which restoreSavedValues fills and disableFormFields locks the
     * fields.
     */
    private void initFormFields(){
        formFields = new View[]{
                userNameInput,
                genderGroup,
                ageView,
                mobileInput,
                emailInput,
                passwordInput,
                motherTongueView,
        };
    }
    /**
     * For each field, getJsonStringData pulls its value from the saved data using the view; a null
     * value leaves that field untouched.
     */
    private void restoreSavedValues(){
       SessionManager sessionManager = SessionManager.getInstance(getActivity());
        String data = sessionManager.getSavedFormData();
        for (int i = 0; i < formFields.length; i++) {
            View view = formFields[i];
            String value = getJsonStringData(data,view);
            if(value == null) continue;
            if(view instanceof EditText){
                EditText editText = (EditText)view;
                editText.setText(value);
            }else if(view instanceof TextView){
                applyOptionToView(view,value);
            }else if(view instanceof  RadioGroup){
                if(value.equals("male")){
                    maleButton.setChecked(true);
                }else if (value.equals("female")){
                    femaleButton.setChecked(true);
                }
            }
        }

    }
     RadioButton maleButton, femaleButton;
    TextView motherTongueView;
    TextView ageView;
    EditText userNameInput;
    RadioGroup genderGroup;
    EditText mobileInput;
    EditText emailInput;
    Button submitButton;
    EditText passwordInput;
    /**
     * Keys are the view ids of the two list-picked fields; onItemClick treats a view as a list
     * picker when its id is a key, and a null value means nothing is chosen yet.
     */
    HashMap<Integer, RegistrationActivity.ListItem> selectedOptions;
    /**
     * Both keys are added with null so containsKey works in onItemClick and validateForm sees them
     * as unselected.
     */
    private void initSelectedOptions(){
        selectedOptions = new HashMap<>();
        selectedOptions.put(R.id.textViewMotherTongue,null);
        selectedOptions.put(R.id.textViewUserAge,null);
    }

    private boolean isValidEmail(String email) {
        if (email == null) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Remembers which list view opened the search so onItemSelected knows where to write the
     * result.
     */
    View clickedView;
    /**
     * Acts only when focus leaves, and the switch restricts the check to the email box; an empty
     * box raises no toast.
     */
    private void validateEmailOnFocusLost(View v, boolean hasFocus){
        if(hasFocus)return;

        switch (v.getId()) {
            case R.id.editTextUserEmail:
                if (!emailInput.getText().toString().isEmpty() && isValidEmail(emailInput.getText().toString()) == false) {
                    showToast(" not a valid mail");
                }
                break;
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
          }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initFormFields and initSelectedOptions must run before restoreSavedValues, which walks
        // formFields and writes restored selections into selectedOptions; disableFormFields runs
        // last so it can strip the listeners set here.
        View view = inflater.inflate(R.layout.registration_fragment_1, container, false);
         userNameInput = (EditText) view.findViewById(R.id.editTextUserName);
        genderGroup = (RadioGroup) view.findViewById(R.id.radioGroupGender);

        maleButton = (RadioButton)view.findViewById(R.id.radioButtonMale);
        femaleButton = (RadioButton)view.findViewById(R.id.radioButtonFemale);

        ageView = (TextView) view.findViewById(R.id.textViewUserAge);
        mobileInput = (EditText) view.findViewById(R.id.editTextUserMobileNumber);
        emailInput = (EditText) view.findViewById(R.id.editTextUserEmail);
        passwordInput = (EditText) view.findViewById(R.id.editTextUserPassword);
        femaleButton.setOnClickListener(viewClickListener);
        maleButton.setOnClickListener(viewClickListener);
        motherTongueView = (TextView) view.findViewById(R.id.textViewMotherTongue);
        submitButton = (Button) view.findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(submitClickListener);
        motherTongueView.setOnClickListener(viewClickListener);
        ageView.setOnClickListener(viewClickListener);
        emailInput.setOnFocusChangeListener(emailFocusListener);
        initFormFields();
        initSelectedOptions();
        restoreSavedValues();
        loadRemoteWebFormDataSet(buildMotherTongueRequest(),false, false);
        disableFormFields();
        return view;
    }

    // Stores the chosen gender in the preferences
    private void saveGender(){
        // Nothing is stored when no gender is checked.
        if(genderGroup.getCheckedRadioButtonId()==R.id.radioButtonMale) {
            PreferenceUtil.getInstance().putKeyValuePair("user_gender",new RegistrationActivity.ListItem("male","Male"));
        }
        else if(genderGroup.getCheckedRadioButtonId()==R.id.radioButtonFemale){
            PreferenceUtil.getInstance().putKeyValuePair("user_gender",new RegistrationActivity.ListItem("female","Female"));
        }
    }

    View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            validateEmailOnFocusLost(view,hasFocus);
        }
    };

    /**
     * Rebuilds the list item from the view tag and saved value, shows its display text at full
     * opacity, and records it in selectedOptions so validation passes without picking again.
     */
    private void applyOptionToView(View view, String value) {
        AppLog.logInfo("exampleapp:","RegistrationFragment1 ");
        TextView textView = (TextView) view;
        RegistrationActivity.ListItem item = BaseRegistrationFragment.createSearchItem(getActivity(),(String)view.getTag(),value);
        textView.setText(item.value);
        textView.setAlpha(1.0F);
        AppLog.logInfo("exampleapp:","RegistrationFragment1 searchable item"+item);
        selectedOptions.put(view.getId(),item);
    }
    @Override
    protected void onFileItemsLoaded(ArrayList<RegistrationActivity.ListItem> keyValuePairs) {
            searchInitListener.onSearchListLoaded(1, keyValuePairs);
    }

    @Override
    protected void onNetworkItemsLoaded(ArrayList<RegistrationActivity.ListItem> keyValuePairs) {
             searchInitListener.onSearchListLoaded(1,keyValuePairs);
    }

    @Override
    protected int getStepIndex() {
            return 1;
    }

    @Override
    protected ArrayList<RegistrationActivity.ListItem> buildSearchList(View view) {
        return null;
    }

    @Override
    protected void onSubmit() {
        hideKeyboard();
            if (!validateForm()) {
                AppLog.logDebug("exampleapp:", "RegistrationFragment1 failed to verify reg form 1");
                return;
            }
        saveGender();
        submitListener.onSubmitClick(buildRegistrationRequest());
    }
    @Override
    protected void onItemClick(View view) {
        int viewId = view.getId();
        AppLog.logVerbose("exampleapp:","RegistrationFragment1 click :");
        if(selectedOptions.containsKey(view.getId())){
            // Age needs a gender first because the age list is chosen by gender below.
            if(viewId == (R.id.textViewUserAge) && genderGroup.getCheckedRadioButtonId()==-1){
                showToast(getString(R.string.registration_activity_toast_select_gender));
                return;
            }
            clickedView = view;
            if(viewId == (R.id.textViewMotherTongue)) {
                SessionManager sessionManager = SessionManager.getInstance(getActivity());
                // With no cached mother-tongue data under the view's tag it is fetched from the
                // network; otherwise the cached data is searched.
                if(sessionManager.getCachedData((String)motherTongueView.getTag())== null){
                    loadRemoteWebFormDataSet(buildMotherTongueRequest(),true, true);
                }else {
                    NetworkSearchTask networkSearchTask = new NetworkSearchTask();
                    networkSearchTask.execute(new String[]{(String)motherTongueView.getTag()});
                }
            }else if(viewId == R.id.textViewUserAge){
                if(genderGroup.getCheckedRadioButtonId() == R.id.radioButtonMale) {
                    FileSearchTask fileSearchTask = new FileSearchTask();
                    // The list name is the age view's tag plus a gender suffix, so a tag of "age"
                    // gives "age_male" here and "age_female" in the else branch.
                    fileSearchTask.execute(new String[]{(String)view.getTag()+"_male"});
                }else{
                    FileSearchTask fileSearchTask = new FileSearchTask();
                    fileSearchTask.execute(new String[]{(String)view.getTag()+"_female"});
                }
            }
        }else if(view.getId() == R.id.radioButtonMale || view.getId() == R.id.radioButtonFemale) {
            // Changing gender clears the age choice, since the age list depends on gender, so
            // validation demands a new pick.
            ageView.setText(getString(R.string.registration_activity_label_age));
            selectedOptions.put(R.id.textViewUserAge, null);

        }
    }

    @Override
    public void onItemSelected(int i, RegistrationActivity.ListItem searchItem) {
        // Uses clickedView, so a list view must have been clicked first; the index argument is not
        // used.
        int viewId = clickedView.getId();

        TextView textView = (TextView)clickedView;
        textView.setText(searchItem.value);
        selectedOptions.put(viewId,searchItem);
        }
     /**
      * Targets motherTongueView, whose tag also keys the cached data checked in onItemClick, and
      * asks for the full list with all=1.
      */
     public RemoteRequest buildMotherTongueRequest(){
         RemoteRequest remoteRequest = new RemoteRequest();
         remoteRequest.view = motherTongueView;
         remoteRequest.url = "getx_mother_tongue.php";
         HashMap<String,String> params = new HashMap<>();
         params.put("all","1");
         remoteRequest.params = params;
         return remoteRequest;
     }
}
