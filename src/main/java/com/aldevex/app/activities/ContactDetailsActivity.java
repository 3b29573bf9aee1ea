/*
 * Shows one member's contact details and lets the user call or message the listed numbers.
 * onCreate binds the views, reads the member's id, name, gender and image name from the Intent
 * extras, and loads the thumbnail, then calls loadContactDetails. That method fetches the profile
 * info and parses the same JSON twice: once as ContactInfo to fill the texts and wire the call and
 * WhatsApp buttons, and once as ContactDetails to label and wire the action button. A phone entry
 * holding several comma-separated numbers opens a bottom-sheet chooser, and pendingAction records
 * whether a tap there dials or opens WhatsApp.
 */
package com.aldevex.app.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.ProfileInfoApi;

import app.api.CredentialsBuilder;

import app.profile.ui.ReportProfileDialog;

import imaging.ImageLoader;

import scheduling.SchedulerProvider;

import callbacks.ResultCallback;

import model.ContactInfo;

import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ContactDetailsActivity extends AppCompatActivity {
    // the requests still pending; cleared when the screen is destroyed
    final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * These layouts and text views are bound once in onCreate and then filled or hidden by the
     * profile-info callback.
     */
    LinearLayout secondaryWhatsappLayout;
    LinearLayout primaryWhatsappLayout;
    LinearLayout profileDetailsLayout;
    LinearLayout secondaryPhoneLayout;
    LinearLayout primaryPhoneLayout;
    LinearLayout primaryCallLayout;
    LinearLayout secondaryCallLayout;
    TextView detailTextView;
    TextView leftInfoView;
    TextView secondaryPhoneView;
    TextView primaryPhoneView;
    TextView contactNameView;
    TextView addressView;
    TextView nameView;
    ImageView profileImageView;
    TextView idView;
    Button actionButton;
    /**
     * Taken from the "toUserId" extra; sent as "to_user_id" in the request and passed to the
     * report dialog.
     */
    String toUserId;
    String toUserProfileImage;
    String toUserName;
    String gender;
    TextView secondaryHeadView;
    TextView primaryHeadView;
    /**
     * Set to "wts" or "call" just before the chooser opens; while it is still "" a tap in the
     * chooser only dismisses the sheet.
     */
    String pendingAction = "";
    /**
     * Replaced by each showPhoneChooser call, so only the latest sheet is dismissed from the tap
     * handler.
     */
    BottomSheetDialog bottomSheet;

    // Handles a tap on one of the numbers offered in the chooser sheet.
    View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped view is one of the TextViews built in showPhoneChooser, so its text is
            // the number itself.
            String phoneNumber = ((TextView) view).getText().toString();
            if (pendingAction.equals("wts")) {
                // Ten-digit numbers are local; prefix the country code.
                if (phoneNumber.length() == 10) {
                    phoneNumber = "+91" + phoneNumber;
                }
                openWhatsApp(phoneNumber);
            } else if (pendingAction.equals("call")) {
                // ACTION_DIAL only fills in the dialer; the user still has to press call, so no
                // call permission is used here.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(dialIntent);

            }
            // Null only if no chooser has been built yet; after a tap the sheet is closed
            // whichever branch ran.
            if (bottomSheet != null) {
                bottomSheet.dismiss();
            }
        }
    };

    /**
     * Returns true when the package manager knows the package and false when lookup throws
     * NameNotFoundException, logging that exception's message.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
             AppLog.logDebug("err", e.getMessage());
            return false;
        }
    }

    /**
     * Adds the member id to the stored credentials and requests that member's profile info; the
     * request runs on the IO scheduler and the result is handled on the main thread. The
     * subscription is kept in subscriptions so onDestroy can cancel it.
     */
    private void loadContactDetails() {
        Map<String, String> credentials = CredentialsBuilder.buildCredentials(this);
        credentials.put("to_user_id", toUserId);
        subscriptions.add(createApiService().getProfileInfo(PreferenceUtil.getInstance().getRegFormDataFolderName(), credentials)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void call(String data) {
                        // The body is parsed here as ContactInfo for the displayed fields and
                        // again below as ContactDetails for action_id.
                        ContactInfo contactInfo = new Gson().fromJson(data, new TypeToken<ContactInfo>() {
                        }.getType());
                        addressView.setText(contactInfo.getAddress());
                        // The label prefix is removed from the contact person; a designation is
                        // appended in parentheses, so "Contact Person : X" with designation
                        // "Father" shows "X(Father)".
                        if (contactInfo.getDesignation().isEmpty()) {
                            contactNameView.setText(contactInfo.getContactPerson().replace("Contact Person : ", ""));
                        } else {
                            contactNameView.setText(contactInfo.getContactPerson().replace("Contact Person : ", "") + "(" + contactInfo.getDesignation() + ")");
                        }
                        leftInfoView.setText(contactInfo.getLeftInfo());
                        detailTextView.setText(contactInfo.getDetailText());
                        // A missing or empty number hides both its heading and its row, so the
                        // section does not appear empty.
                        if (contactInfo.getPrimaryPhone() != null && !contactInfo.getPrimaryPhone().isEmpty()) {
                            primaryPhoneView.setText(contactInfo.getPrimaryPhone());
                        } else {
                            primaryHeadView.setVisibility(View.GONE);
                            primaryPhoneLayout.setVisibility(View.GONE);
                        }
                        if (contactInfo.getSecondaryPhone() != null && !contactInfo.getSecondaryPhone().isEmpty()) {
                            secondaryPhoneView.setText(contactInfo.getSecondaryPhone());
                        }else{
                            secondaryHeadView.setVisibility(View.GONE);
                            secondaryPhoneLayout.setVisibility(View.GONE);
                        }
                        setTitle("" + contactInfo.getTitle());
                        // Only action type 4 shows the profile-details block; for any other type
                        // the block is hidden and an empty detail text falls back to the address.
                        if (contactInfo.getActionType() != null && contactInfo.getActionType()==4) {
                            profileDetailsLayout.setVisibility(View.VISIBLE);
                        } else {
                            profileDetailsLayout.setVisibility(View.GONE);
                            if (contactInfo.getDetailText() == null || contactInfo.getDetailText().isEmpty()) {
                                detailTextView.setText(contactInfo.getAddress());
                            }

                        }
                        // The click handlers are attached only after data arrives, and each one
                        // captures this response's contactInfo; before that the rows have no
                        // listeners.
                        secondaryWhatsappLayout.setOnClickListener(view -> onSecondaryWhatsAppClick(contactInfo, view));
                        primaryWhatsappLayout.setOnClickListener(view -> onPrimaryWhatsAppClick(contactInfo, view));
                        primaryCallLayout.setOnClickListener(view -> onPrimaryCallClick(contactInfo, view));
                        secondaryCallLayout.setOnClickListener(view -> onSecondaryCallClick(contactInfo));
                        final ContactDetails contactDetails = new Gson().fromJson(data, ContactDetails.class);
                        // When parsing yields no object, an error toast is shown and the action
                        // button keeps its layout label and gets no listener.
                        if (contactDetails == null) {
                            ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                            return;
                        }
                        // action_id becomes 0 when the JSON lacks it; the label is then "<>" and
                        // handleAction does nothing.
                        actionButton.setText(ContactDetails.getLabelForAction(contactDetails.action_id));
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                handleAction(contactDetails.action_id);
                            }
                        });
                    }

                    // Spaces are removed, then the number is split on commas; a single number goes
                    // straight to WhatsApp and several open the chooser. Since split drops
                    // trailing empty strings, "111,"gives one entry, not two.
                    private void onPrimaryWhatsAppClick(ContactInfo contactInfo, View view) {
                        String contactNumber = contactInfo.getPrimaryPhone();
                        contactNumber = contactNumber.replace(" ", "");
                        List<String> numbers = Arrays.asList(contactNumber.split(","));
                        if (numbers.size() > 1) {
                            // Must be set before the chooser opens, because phoneClickListener
                            // reads it when a number is tapped.
                            pendingAction = "wts";
                            showPhoneChooser(numbers);
                        } else {
                            openWhatsApp(withCountryCode(contactNumber));
                        }

                    }

                    private void onSecondaryWhatsAppClick(ContactInfo contactInfo, View view) {
                        String contactNumber = contactInfo.getSecondaryPhone();
                        contactNumber = contactNumber.replace(" ", "");
                        List<String> numbers = Arrays.asList(contactNumber.split(","));
                        if (numbers.size() > 1) {
                            pendingAction = "wts";
                            showPhoneChooser(numbers);
                        } else {
                            openWhatsApp(withCountryCode(contactNumber));
                        }
                    }

                    // With a single number the dial URI uses the original getPrimaryPhone value,
                    // not the copy with its spaces removed.
                    private void onPrimaryCallClick(ContactInfo contactInfo, View view) {
                        String phoneNumber = contactInfo.getPrimaryPhone();
                        phoneNumber = phoneNumber.replace(" ", "");
                        List<String> numbers = Arrays.asList(phoneNumber.split(","));
                        if (numbers.size() > 1) {
                            pendingAction = "call";
                            showPhoneChooser(numbers);
                        } else {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse("tel:" + contactInfo.getPrimaryPhone()));
                            startActivity(dialIntent);
                        }
                    }


                    private void onSecondaryCallClick(ContactInfo contactInfo) {
                        String phoneNumber = contactInfo.getSecondaryPhone();
                        phoneNumber = phoneNumber.replace(" ", "");
                        List<String> numbers = Arrays.asList(phoneNumber.split(","));
                        if (numbers.size() > 1) {
                            pendingAction = "call";
                            showPhoneChooser(numbers);
                        } else {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse("tel:" + contactInfo.getSecondaryPhone()));
                            startActivity(dialIntent);
                        }
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void call(Throwable th) {
                        // Any network or parsing failure ends here and only shows a generic retry
                        // toast.
                        ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                    }

                }));

    }

    @Override
    protected void onDestroy() {
        // Unsubscribes pending requests so their callbacks do not update the views of a destroyed
        // screen; clear leaves the composite usable.
        subscriptions.clear();
        super.onDestroy();
    }




    private ProfileInfoApi createApiService() {
        return ApiClient.getInstance().create(ProfileInfoApi.class);
    }

    /**
     * Gson target for the same profile-info JSON; only action_id is read in this class. The four
     * constants are the action ids that handleAction and getLabelForAction recognize.
     */
    public static class ContactDetails {
        public static final  int ACTION_CONTACT_PAGE = 1;
        public static final  int ACTION_VIEW_PROFILE = 2;
        public static final int ACTION_UPGRADE_NOW = 3;
        public static final int ACTION_REPORT_NOW = 4;
        int action_id;
        String text;
        String title;
        public String contact_number1;
        String contact_number2;

        /**
         * Maps an action id to the button label; any id outside 1–4 gives "<>".
         */
        public static String getLabelForAction(int actionId) {
            switch (actionId) {
                case ACTION_CONTACT_PAGE:
                    return "Contact Us";

                case ACTION_VIEW_PROFILE:
                    return "View Profile";
                case ACTION_UPGRADE_NOW:
                    return "Upgrade Now";
                case ACTION_REPORT_NOW:
                    return "Report Now";
            }
            return "<>";
        }
    }

    /**
     * Report opens the report dialog for this member, contact and upgrade open their screens, and
     * view profile just finishes this screen and returns to the previous one. Unknown ids do
     * nothing.
     */
    private void handleAction(int actionId) {
        if (actionId == ContactDetails.ACTION_REPORT_NOW) {
            new ReportProfileDialog(toUserId).show(this);
        } else if (actionId == ContactDetails.ACTION_CONTACT_PAGE) {
            openActivity(ContactFormActivity.class);
        } else if (actionId == ContactDetails.ACTION_UPGRADE_NOW) {
            openActivity(PackageDetailsActivity.class);
        } else if (actionId == ContactDetails.ACTION_VIEW_PROFILE) {
            finish();
        }
    }

    /**
     * Builds a fresh bottom sheet and adds one centered, clickable TextView per number to its
     * contactLL container. All rows share phoneClickListener, which reads the number back from the
     * row text.
     */
    private void showPhoneChooser(List<String> numbers) {
        bottomSheet = new BottomSheetDialog(ContactDetailsActivity.this);
        bottomSheet.setContentView(R.layout.bottom_sheet_dialog);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        bottomSheet.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        LinearLayout contactsLayout = bottomSheet.findViewById(R.id.contactLL);
        for (int i = 0; i < numbers.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(numbers.get(i));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getResources().getDrawable(R.drawable.radio_button_bg_unchecked));
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setPadding(0, 50, 0, 50);
            textView.setId(i + 5);
            textView.setClickable(true);
            textView.setOnClickListener(phoneClickListener);
            contactsLayout.addView(textView);
        }
        bottomSheet.show();
    }

    private void openWhatsApp(String phoneNumber) {
        // A leading zero is handed to stripLeadingZero, which calls back here with the zero
        // removed; this call then returns so the intent fires only once.
        if (("" + phoneNumber.charAt(0)).equals("0")) {
            stripLeadingZero(phoneNumber);
            return;
        }

        AppLog.logDebug("dfghjhg", phoneNumber);
        if (isPackageInstalled("com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("whatsapp://send?phone=" + phoneNumber + "&text="));
            startActivity(sendIntent);
        } else {
            Toast.makeText(this,"Whats app not installed on your device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The prefix is added only to a single bare ten-digit number, or one with a leading trunk
     * zero; numbers of other lengths go through unchanged.
     */
    private static String withCountryCode(String number) {
        // Example: "09876543210" is 11 characters starting with 0, so it becomes "9876543210", and
        // being 10 long it gets the prefix, giving "+919876543210". A 12-digit number is returned
        // as is.
        if (number.length() == 11 && number.startsWith("0")) {
            number = number.substring(1);
        }
        return number.length() == 10 ? "+91" + number : number;
    }

    // Drops one leading zero and tries again, so any number of leading zeros is removed.
    private void stripLeadingZero(String phoneNumber) {
            StringBuilder stringBuilder = new StringBuilder(phoneNumber);
            stringBuilder.deleteCharAt(0);
            openWhatsApp(stringBuilder.toString());


    }

    private void openActivity(Class<?> cls) {
        startActivity(new Intent(ContactDetailsActivity.this, cls));
    }


    /**
     * Binds every view before loadContactDetails runs, because its callback writes to them.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact_details);
        actionButton = findViewById(R.id.buttonAction);
        idView=findViewById(R.id.tv_id);
        primaryHeadView=findViewById(R.id.priHead);
        secondaryHeadView=findViewById(R.id.secHead);
        profileImageView=findViewById(R.id.iv_img);
        nameView=findViewById(R.id.tv_name);
        addressView = findViewById(R.id.address);
        contactNameView = findViewById(R.id.c_name);
        TextView relationshipView = findViewById(R.id.relationship);
        primaryPhoneView = findViewById(R.id.tv_phone_pri);
        secondaryPhoneView = findViewById(R.id.tv_phone_sec);
        leftInfoView = findViewById(R.id.NoCVLeft);
        detailTextView = findViewById(R.id.text);
        secondaryCallLayout = findViewById(R.id.call_sec);
        primaryCallLayout = findViewById(R.id.call_pri);
        secondaryPhoneLayout = findViewById(R.id.ll_sec);
        primaryPhoneLayout = findViewById(R.id.ll_pri);
        profileDetailsLayout = findViewById(R.id.profileDetails);
        primaryWhatsappLayout = findViewById(R.id.wtsapp_pri);
        secondaryWhatsappLayout = findViewById(R.id.wtsapp_sec);
        toUserId = getIntent().getStringExtra("toUserId");
        gender = getIntent().getStringExtra("gender");
        toUserProfileImage = getIntent().getStringExtra("toUserProfileImage");
        toUserName = getIntent().getStringExtra("toUserName");
        // The thumbnail URL is the stored base URL plus "/admin/thumbnails/" plus the image name
        // from the extras.
        String serverUrl = PreferenceUtil.getInstance().getBaseUrl();
        String url="admin/thumbnails/"+toUserProfileImage;
        String imageUrl = serverUrl+"/"+url;

        // "female" selects one placeholder icon; any other value, including a missing extra, uses
        // the other. The same icon also shows when loading fails.
        if (gender != null && gender.equals("female")) {
            ImageLoader.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.gl_icon)
                    .error(R.drawable.gl_icon)
                    .into(profileImageView);
        } else {
            ImageLoader.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.by_icon)
                    .error(R.drawable.by_icon)
                    .into(profileImageView);
        }


        nameView.setText(toUserName);
        idView.setText(toUserId);
        loadContactDetails();
    }


}
