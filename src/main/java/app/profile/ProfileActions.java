/*
 * Builds a bar of profile actions (shortlist, expression of interest and contact) from an inflated
 * layout and wraps it in the search result view holder. Click handlers call the search API on an
 * IO thread and get the reply on the main thread. Each handler shows the shared progress dialog
 * and dismisses it on both success and error. On success it updates the shared profile's shortlist
 * or expint, re-renders the holder and reports through ActionListener. The interest handlers swap
 * the listener on the interest layout to match the new status. The contact menu leads to a
 * contact-details dialog, a chat screen, or a non-premium popup with call, WhatsApp and upgrade
 * options.
 */
package app.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.app.AppLog;
import com.aldevex.app.Expint;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.activities.ChatDetails;
import com.aldevex.app.activities.ContactDetailsActivity;
import com.aldevex.app.activities.PackageDetailsActivity;
import com.aldevex.app.full.R;

import util.DataParser;
import de.hdodenhof.circleimageview.CircleImageView;
import scheduling.SchedulerProvider;
import callbacks.ResultCallback;
import registration.SearchFragment;
import registration.SearchResultFragment;

import rx.schedulers.Schedulers;

public class ProfileActions {

    /**
     * Action codes as sent by this class: 1 is shortlist, 2 is sending, cancelling or accepting
     * interest, and 3 is rejecting. Result 1 means the server returned status 1; result 2 covers
     * any other status and network errors.
     */
    public static interface ActionListener {
        void onProfileUpdated(Profile profile, int action, int result);
    }

    /**
     * Holds the views inside actionsBar; the Profile render methods and the attach methods write
     * into it.
     */
    SearchResultFragment.SearchResultAdapter.ProfileViewHolder holder;
    /**
     * Optional; notifyListener skips the call while it is null.
     */
    ActionListener listener;
    View actionsBar;
    Context context;
    /**
     * Read by the shortlist and interest handlers when they run, not when they are attached. A
     * reply that arrives after updateProfile therefore changes the newer profile.
     */
    Profile profile;
    ProgressDialog progressDialog;
    /**
     * Shared between contactClick and the popup's call and WhatsApp handlers; it is reloaded from
     * preferences each time the menu item or popup is used.
     */
    public String contactNumber = "";


    /**
     * Field initializers such as shortlistClick run before this body, so the listeners already
     * exist when bindProfile attaches them.
     */
    public ProfileActions(Context context, Profile profile) {
        this.context = context;
        this.profile = profile;

        inflateActionsBar();
        // The holder is built from actionsBar, so it must come after inflateActionsBar.
        holder = new SearchResultFragment.SearchResultAdapter.ProfileViewHolder(actionsBar);
        // Binding before the progress dialog is created works because the dialog is only touched
        // inside click handlers.
        bindProfile(profile);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }


    // Function to check if an app is installed
    private boolean isPackageInstalled(String packageName) {
        // Starts as installed and turns false only when the package manager throws
        // NameNotFoundException for the name.
        boolean installed = true;

        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logDebug("err", e.getMessage());
            installed = false;
        }

        return installed;
    }


    /**
     * The profile goes on the view's tag because contactClick reads it from there rather than from
     * the field.
     */
    private void attachContact(Profile profile, SearchResultFragment.SearchResultAdapter.ProfileViewHolder holder) {
        holder.connectLayout.setOnClickListener(contactClick);
        holder.connectLayout.setTag(profile);
    }


    /**
     * Picks the tap action from expint.status: 4 opens accept or reject, 0 sends interest, and 1
     * cancels only when getCancellable is true. Every other case, for example status 1 and not
     * cancellable, or status 5 or 6, clears the listener so a tap does nothing.
     */
    private void attachExpInterest(SearchResultFragment.SearchResultAdapter.ProfileViewHolder holder) {
        if (profile.expint == null) {
            AppLog.logInfo("profileapp:", "attachExpInterest: null" + profile);
            // With no expint the tap does nothing, rather than act for the profile bound before.
            holder.sendInterestLayout.setOnClickListener(null);
            return;
        }

        if (profile.expint.status == 4) {
            //Yet to accept or reject the interest
            holder.sendInterestLayout.setOnClickListener(responseClick);

        } else if (profile.expint.status == 0) {
            //Means not sent interest
            holder.sendInterestLayout.setOnClickListener(interestClick);
        } else if (profile.expint.status == 1 && profile.expint.getCancellable()) {
            //Means already sent expression of interest
            holder.sendInterestLayout.setOnClickListener(cancelInterestClick);
        } else {
            AppLog.logInfo("profileapp:", "attachExpInterest: null" + this);
            holder.sendInterestLayout.setOnClickListener(null);
        }
    }


    private void attachShortlist(SearchResultFragment.SearchResultAdapter.ProfileViewHolder holder) {
        holder.shortlistLayout.setOnClickListener(shortlistClick);
    }


    /**
     * Every handler reports through here, so a missing listener never breaks a click.
     */
    private void notifyListener(Profile profile, int action, int result) {

        if (listener != null) {
            listener.onProfileUpdated(profile, action, result);
        }

    }

    /**
     * A leading '0' is removed through stripLeadingZero, which calls back into this method;
     * "00987" therefore becomes "987" before any link is built. The input must not be empty,
     * because charAt(0) would throw. The popup only calls this with a non-empty number.
     */
    private void openWhatsapp(String mobile) {
        if (("" + mobile.charAt(0)).equals("0")) {
            stripLeadingZero(mobile);
        } else {
            AppLog.logDebug("dfghjhg", mobile);

            if (isPackageInstalled("com.whatsapp")) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("whatsapp://send?phone=" + mobile + "&text="));
                context.startActivity(sendIntent);
            } else {
                Toast.makeText(context, "Whats app not installed on your device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void inflateActionsBar() {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its own root layout params are not applied;
        // the next line sets full width and a fixed height of 400 pixels.
        actionsBar = inflater.inflate(R.layout.profile_actions_bar, null);
        actionsBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
    }


    View.OnClickListener shortlistClick =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A current shortlist value of "1" means this tap removes the profile; any
                    // other value, null included if equalsToCheckValue allows it, means add.
                    final boolean remove = Profile.equalsToCheckValue(profile.shortlist, "1");

                    int stringRes = remove ?
                            R.string.search_result_list_item_progress_msg_removing_from_shortlist
                            : R.string.search_result_list_item_progress_msg_shortlisting;

                    progressDialog.setMessage(String.format(context.getString(stringRes), profile.user_name));
                    progressDialog.show();

                    // The last argument is the desired new state: true adds to the shortlist and
                    // false removes.
                    SearchFragment.getApi().toggleShortlist(
                            PreferenceUtil.getInstance().getRegFormDataFolderName(),
                            SearchFragment.getUserId(context),
                            SearchFragment.getUserPassword(context),
                            profile.user_id,
                            !remove)
                            .subscribeOn(Schedulers.io())
                            .observeOn(SchedulerProvider.mainThread())
                            .subscribe(new ResultCallback<String>() {
                                @Override
                                public void onResult(String result) {

                                    progressDialog.dismiss();

                                    if (JsonUtil.getStatusCode(result) == 1) {
                                        // Flips the value from the current field rather than from
                                        // remove. Example: "1" becomes "0", and anything else
                                        // becomes "1".
                                        profile.shortlist = Profile.equalsToCheckValue(profile.shortlist, "1") ? "0" : "1";
                                        Profile.renderShortList(context, profile, holder);
                                        notifyListener(profile, 1, 1);

                                    } else {
                                        ToastUtil.showToast(context, R.string.search_result_list_item_shortlisting_failed);
                                        // On a status other than 1 the shortlist value is left
                                        // unchanged and only the failure is reported.
                                        notifyListener(profile, 1, 2);
                                    }
                                }
                            }, new ResultCallback<Throwable>() {
                                @Override
                                public void onResult(Throwable error) {
                                    progressDialog.dismiss();
                                    ToastUtil.showToast(context, R.string.search_result_list_item_shortlisting_failed);
                                    notifyListener(profile, 1, 2);
                                }
                            });

                }
            };


    /**
     * Sends an expression of interest for the current profile. On success it marks the profile as
     * status 1 and moves the tap to cancelInterestClick.
     */
    View.OnClickListener interestClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            progressDialog.setMessage(String.format(context.getString(R.string.search_result_list_item_progress_msg_sending_interest),
                    profile.user_name));
            progressDialog.show();

            SearchFragment.getApi().sendInterest(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),
                    SearchFragment.getUserId(context),
                    SearchFragment.getUserPassword(context),
                    profile.user_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {

                            progressDialog.dismiss();

                            // Status 1 means the server accepted the request. A fresh Expint
                            // replaces the old one, so any other fields the old one had are not
                            // carried over.
                            if (JsonUtil.getStatusCode(result) == 1) {
                                Expint expint = new Expint();
                                expint.status = 1;
                                // Label index 7 is used as the sent-interest text; InterestLabels
                                // must have at least 8 entries.
                                expint.text = Profile.InterestLabels.labels[7];
                                profile.expint = expint;

                                Profile.renderExpInterest(profile, holder);
                                notifyListener(profile, 2, 1);
                                // Set directly, without the getCancellable check that
                                // attachExpInterest makes, so the next tap always cancels until
                                // the profile is bound again.
                                holder.sendInterestLayout.setOnClickListener(cancelInterestClick);

                            } else {
                                notifyListener(profile, 2, 2);
                                // The server's "errors" field is shown as the message.
                                ToastUtil.showMessage(context, JsonUtil.getOptionalString(result, "errors"));
                            }
                        }
                    }, new ResultCallback<Throwable>() {
                        @Override
                        public void onResult(Throwable error) {
                            // A network error dismisses the dialog and reports failure, with no
                            // toast.
                            progressDialog.dismiss();
                            notifyListener(profile, 2, 2);
                        }
                    });

        }
    };


    /**
     * Mirrors interestClick: on success it resets expint to status 0 with label 0, and the next
     * tap sends interest again.
     */
    View.OnClickListener cancelInterestClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            progressDialog.setMessage(String.format(context.getString(R.string.search_result_list_item_progress_msg_cancelling_exp_interest),
                    profile.user_name));
            progressDialog.show();

            SearchFragment.getApi().cancelInterest(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),
                    SearchFragment.getUserId(context),
                    SearchFragment.getUserPassword(context),
                    profile.user_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {

                            progressDialog.dismiss();

                            if (JsonUtil.getStatusCode(result) == 1) {
                                Expint expint = new Expint();
                                expint.status = 0;
                                expint.text = Profile.InterestLabels.labels[0];
                                profile.expint = expint;

                                Profile.renderExpInterest(profile, holder);
                                notifyListener(profile, 2, 1);
                                // Sending interest again starts from this listener.
                                holder.sendInterestLayout.setOnClickListener(interestClick);

                            } else {
                                notifyListener(profile, 2, 2);
                                ToastUtil.showMessage(context, JsonUtil.getOptionalString(result, "errors"));
                            }
                        }
                    }, new ResultCallback<Throwable>() {
                        @Override
                        public void onResult(Throwable error) {
                            progressDialog.dismiss();
                            notifyListener(profile, 2, 2);
                        }
                    });

        }
    };


    /**
     * Used when expint.status is 4, meaning an interest received and not yet answered.
     */
    View.OnClickListener responseClick =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAcceptRejectDialog();
                }
            };


    /**
     * Accept and Reject both call respondToInterest with "accept" or "reject". On success accept
     * sets status 5 and reports action 2. Reject sets status 6 and reports action 3. Both clear
     * the tap listener, because attachExpInterest has no action for 5 or 6.
     */
    private void showAcceptRejectDialog() {
        new AlertDialog.Builder(context).setMessage("Choose your action")
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.setMessage(context.getString(R.string.search_result_list_item_progress_msg_accepting_interest));
                        progressDialog.show();
                        SearchFragment.getApi().respondToInterest(
                                PreferenceUtil.getInstance().getRegFormDataFolderName(),
                                SearchFragment.getUserId(context),
                                SearchFragment.getUserPassword(context),
                                profile.user_id,
                                "accept")
                                .subscribeOn(Schedulers.io())
                                .observeOn(SchedulerProvider.mainThread())
                                .subscribe(new ResultCallback<String>() {
                                    @Override
                                    public void onResult(String result) {

                                        progressDialog.dismiss();

                                        if (JsonUtil.getStatusCode(result) == 1) {
                                            Expint expint = new Expint();
                                            // Status 5 with the text "You Accepted" is what
                                            // renderExpInterest receives after an accept.
                                            expint.status = 5;
                                            expint.text = "You Accepted";
                                            profile.expint = expint;

                                            Profile.renderExpInterest(profile, holder);
                                            // answered: a tap no longer opens accept or reject
                                            holder.sendInterestLayout.setOnClickListener(null);
                                            notifyListener(profile, 2, 1);

                                        } else {
                                            ToastUtil.showToast(context, R.string.search_result_list_item_accepting_interest_failed);
                                            notifyListener(profile, 2, 2);
                                        }
                                    }
                                }, new ResultCallback<Throwable>() {
                                    @Override
                                    public void onResult(Throwable error) {
                                        progressDialog.dismiss();
                                        ToastUtil.showToast(context, R.string.search_result_list_item_accepting_interest_failed);
                                        notifyListener(profile, 2, 2);
                                    }
                                });
                    }
                }).setNegativeButton("Reject", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setMessage(context.getString(R.string.search_result_list_item_progress_msg_rejecting_interest));
                progressDialog.show();
                SearchFragment.getApi().respondToInterest(
                        PreferenceUtil.getInstance().getRegFormDataFolderName(),
                        SearchFragment.getUserId(context),
                        SearchFragment.getUserPassword(context),
                        profile.user_id,
                        "reject")
                        .subscribeOn(Schedulers.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {

                                progressDialog.dismiss();

                                if (JsonUtil.getStatusCode(result) == 1) {
                                    Expint expint = new Expint();
                                    // Status 6 with the text "You Rejected" marks the rejected
                                    // state.
                                    expint.status = 6;
                                    expint.text = "You Rejected";
                                    profile.expint = expint;

                                    Profile.renderExpInterest(profile, holder);
                                    // Cleared as after an accept, so an answered interest cannot
                                    // be answered again from this bar.
                                    holder.sendInterestLayout.setOnClickListener(null);
                                    notifyListener(profile, 3, 1);

                                } else {
                                    ToastUtil.showToast(context, R.string.search_result_list_item_rejecting_interest_failed);
                                    notifyListener(profile, 3, 2);
                                }
                            }
                        }, new ResultCallback<Throwable>() {
                            @Override
                            public void onResult(Throwable error) {
                                progressDialog.dismiss();
                                ToastUtil.showToast(context, R.string.search_result_list_item_rejecting_interest_failed);
                                notifyListener(profile, 3, 2);
                            }
                        });
            }
        }).show();

    }


    /**
     * Opens a popup menu anchored on the tapped view. Contact details go to the non-premium popup
     * or to a confirm dialog, and send message opens the chat screen.
     */
    View.OnClickListener contactClick =
            new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // retrieve the stored profile
                    final Profile profile = (Profile) view.getTag();
                    // The user's package id is read from stored user data and parsed, with 1 as
                    // the second argument; id 1 selects the non-premium path below.
                    final int packageId = DataParser.parseInt(SearchFragment.getUserDataField(context, "user_package_id"), 1);

                    PopupMenu popup = new PopupMenu(view.getContext(), view);
                    popup.getMenuInflater().inflate(R.menu.popup_connect, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.contactDetails:

                                    // package id 1 gets the non-premium contact popup
                                    if (packageId == 1) {
                                        contactNumber = PreferenceUtil.getInstance().getStringPref("contact_whatsapp", "");

                                        // Any non-null stored number, empty included, leads to the
                                        // non-premium popup; only a null value reaches the confirm
                                        // dialog in this branch.
                                        if (contactNumber != null) {
                                            showNonPremiumPopup(view);
                                        } else {
                                            // The dialog shows the profile id and last login date
                                            // before asking the user to confirm opening the
                                            // contact details.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                            builder.setTitle(R.string.profile_actionbar_contact_view_dialog_heading);
                                            builder.setMessage(R.string.profile_actionbar_contact_view_dialog_msg);
                                            LayoutInflater dialogInflater = (LayoutInflater) view.getContext().getSystemService(
                                                    Context.LAYOUT_INFLATER_SERVICE);
                                            View contactView = dialogInflater.inflate(R.layout.contact_view_dialog, null);
                                            LinearLayout linearLayout = contactView.findViewById(R.id.linearLayoutFrame);
                                            TextView txtViewProfileId = linearLayout.findViewById(R.id.textViewProfileId);
                                            TextView txtViewLastLoginDate = linearLayout.findViewById(R.id.textViewLastLoginDate);
                                            txtViewProfileId.setText(profile.user_id);
                                            txtViewLastLoginDate.setText(profile.user_login_date);
                                            builder.setView(contactView);
                                            // "Yes" opens ContactDetailsActivity with the target's
                                            // id, name, gender and first photo. "No" just closes
                                            // the dialog.
                                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(view.getContext(),
                                                            ContactDetailsActivity.class);
                                                    intent.putExtra("toUserId", profile.user_id);
                                                    intent.putExtra("toUserName", profile.user_name);
                                                    intent.putExtra("gender", profile.user_gender);
                                                    intent.putExtra("toUserProfileImage", profile.user_photograph1);
                                                    view.getContext().startActivity(intent);
                                                }
                                            });

                                            builder.setNegativeButton("No", null);
                                            builder.create().show();
                                        }
                                    } else {

                                        // Package ids other than 1 always get the same confirm
                                        // dialog, with no preference check.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                        builder.setTitle(R.string.profile_actionbar_contact_view_dialog_heading);
                                        builder.setMessage(R.string.profile_actionbar_contact_view_dialog_msg);
                                        LayoutInflater dialogInflater = (LayoutInflater) view.getContext().getSystemService(
                                                Context.LAYOUT_INFLATER_SERVICE);
                                        View contactView = dialogInflater.inflate(R.layout.contact_view_dialog, null);
                                        LinearLayout linearLayout = contactView.findViewById(R.id.linearLayoutFrame);
                                        TextView txtViewProfileId = linearLayout.findViewById(R.id.textViewProfileId);
                                        TextView txtViewLastLoginDate = linearLayout.findViewById(R.id.textViewLastLoginDate);
                                        txtViewProfileId.setText(profile.user_id);
                                        txtViewLastLoginDate.setText(profile.user_login_date);
                                        builder.setView(contactView);
                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(view.getContext(),
                                                        ContactDetailsActivity.class);
                                                intent.putExtra("toUserId", profile.user_id);
                                                intent.putExtra("toUserName", profile.user_name);
                                                intent.putExtra("gender", profile.user_gender);
                                                intent.putExtra("toUserProfileImage", profile.user_photograph1);
                                                view.getContext().startActivity(intent);
                                            }
                                        });

                                        builder.setNegativeButton("No", null);
                                        builder.create().show();
                                    }
                                    return true;


                                case R.id.sendMessage:
                                    // The "details" extra is passed with the fixed value "details"
                                    // alongside the target user id.
                                    Intent intent = new Intent(view.getContext(), ChatDetails.class);
                                    intent.putExtra("to_user_id", profile.user_id);
                                    intent.putExtra("details", "details");
                                    view.getContext().startActivity(intent);
                                    return true;

                                // Returning false leaves any other menu item unhandled here.
                                default:
                                    return false;
                            }
                        }
                    });
                    popup.show();
                }
            };

    /**
     * Drops exactly one character and hands the rest back to openWhatsapp, which repeats the
     * check; a string of only zeros would end empty and fail in charAt(0).
     */
    private void stripLeadingZero(String mobileNumber) {
        StringBuilder mob = new StringBuilder(mobileNumber);
        mob.deleteCharAt(0);
        openWhatsapp(mob.toString());
    }


    /**
     * Shows a centred, focusable popup with the target's name, id and photo. Its call, WhatsApp
     * and upgrade actions use the stored contact number and link.
     */
    private void showNonPremiumPopup(View anchor) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.non_premium_member_popup, null);

        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        ImageView closeButton = popupView.findViewById(R.id.iv_close);
        LinearLayout callLayout = popupView.findViewById(R.id.ll_call);
        LinearLayout upgradeLayout = popupView.findViewById(R.id.ll_upgrade);
        LinearLayout whatsappLayout = popupView.findViewById(R.id.ll_whatsapp);

        final TextView tvContactNumber = popupView.findViewById(R.id.tv_phone);
        final TextView tvContactLink = popupView.findViewById(R.id.tv_link);
        final TextView tvMatriId = popupView.findViewById(R.id.tv_id);
        final TextView tvMatriName = popupView.findViewById(R.id.tv_name);
        CircleImageView ivUserImage = popupView.findViewById(R.id.iv_img);

        tvMatriName.setText(profile.user_name);
        tvMatriId.setText(profile.user_id);

        // Reloaded into the shared field so the call and WhatsApp handlers below read it when they
        // are tapped.
        contactNumber = PreferenceUtil.getInstance().getStringPref("contact_whatsapp", "");
        String contactLink = PreferenceUtil.getInstance().getStringPref("contact_whatsapp_link", "");

        tvContactNumber.setText(contactNumber);
        tvContactLink.setText(contactLink);

        Profile.renderProfileImage(context, profile, ivUserImage, true);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty number makes the tap do nothing. Examples: "9876543210" dials
                // tel:+919876543210, and "441234567890" dials tel:+441234567890.
                if (contactNumber != null && !contactNumber.isEmpty()) {
                    // launch the dailer intent
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // "+" is put in front of the stored value; a 10-digit number gets the "91"
                    // country code, as for WhatsApp.
                    intent.setData(Uri.parse("tel:+" + (contactNumber.length() == 10 ? "91" + contactNumber : contactNumber)));
                    context.startActivity(intent);
                }
            }
        });
        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PackageDetailsActivity.class);
                // The "from" extra is set to true when opening the package details screen.
                intent.putExtra("from", true);
                context.startActivity(intent);
            }
        });
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "9876543210" is sent as "+919876543210"; an 11-digit "09876543210" goes
                // unchanged, and openWhatsapp strips its zero.
                if (contactNumber != null && !contactNumber.isEmpty()) {
                    // A 10-digit number gets "+91" added. The '+' means openWhatsapp's leading-zero
                    // check never matches.
                    if (contactNumber.length() == 10) {
                        openWhatsapp("+91" + contactNumber);
                    } else {
                        openWhatsapp(contactNumber);
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
            }
        });

        // elevation needs API 21 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On older devices the popup is shown without the elevation.
            popupWindow.setElevation(20.0f);
        }

        // Finally, show the popup window centred in the anchor's window
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Rendering comes before attaching. attachExpInterest reads the field profile, while the
     * contact tag uses the argument; the constructor and updateProfile pass the same object for
     * both.
     */
    private void bindProfile(Profile profile) {
        Profile.renderShortList(context, profile, holder);
        attachShortlist(holder);
        Profile.renderExpInterest(profile, holder);
        attachExpInterest(holder);
        attachContact(profile, holder);
    }

    /**
     * The bar is created once in the constructor; updateProfile rebinds the same view rather than
     * inflating a new one.
     */
    public View getView() {
        return actionsBar;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The field must be replaced before bindProfile, because attachExpInterest and every handler
     * read this.profile.
     */
    public void updateProfile(Profile profile) {
        this.profile = profile;
        bindProfile(profile);
    }
}
