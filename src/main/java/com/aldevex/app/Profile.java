/*
 * Models one user profile as sent by the server, with most attributes kept as raw strings, and
 * supplies static helpers that turn it into list rows and images. Instances are filled by Gson and
 * travel between screens as a Parcelable whose parcel holds a single JSON string. The render
 * methods write into a SearchResultAdapter view holder or an ImageView, using shortlist, expint
 * and the photo fields to pick text, icons and an image source loaded through Picasso.
 * getLiteProfileList and formatHeight prepare lists: the first copies the fields used by list rows
 * into new objects, and the second replaces height codes with labels from a bundled asset.
 */
package com.aldevex.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.full.R;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import registration.SearchResultFragment;

public class Profile implements Parcelable {



    /**
     * Row kinds for a list that holds profiles: a normal profile row or a load-more row.
     */
    public static final int TYPE_PROFILE = 1;

    public static final int TYPE_LOAD_MORE = 2;


    /**
     * Icon per Expint.status, indexed directly by renderExpInterest, so valid statuses are 0 to 6;
     * some drawables appear twice.
     */
    final static int expintImages[] = {
            R.drawable.send,
            R.drawable.pending,
            R.drawable.accepted,
            R.drawable.rejected,
            R.drawable.pending,
            R.drawable.accepted,
            R.drawable.rejected
    };



    /**
     * Defaults to a profile row; getLiteProfileList sets TYPE_PROFILE again on every copy.
     */
    public int type = TYPE_PROFILE;

    public static final String TAG = "Profile:";

    public  String user_id;

    public Boolean profileImageLoaded;

    public  String user_name;
    public  String user_age;
    public  String user_height;
    public  String user_marital_status;
    public  String user_education;
    public  String user_education_level;
    public  String user_education_in_detail;
    public  String user_occupation;
    public  String user_login_date;
    public  String user_employed_in;
    public  String user_employer;
    public  String user_residential_status;
    public  String user_permanent_location;

    public  String location;

    public  String user_sisters;


    public  String user_brothers;


    public  String user_blood_group;

    public  String user_photo_status;

    public  String user_photograph1;

    public  String user_gender;

    public  String user_religious_interest;

    public  String user_cast;

    public  String user_partner_age;

    public  String user_fathers_occupation;

    public  String user_mothers_occupation;

    //Nikhah only
    public  String user_nikah_only;

    public  String user_have_children;

    public  String user_disabled_description;

    public  String user_physical_status;

    public  String user_partner_height;

    public  String user_partner_marital_status;

    public  String user_partner_mother_tongue;

    public  String user_partner_caste;

    public  String user_language_known;

    public  String user_partner_education;

    public  String user_partner_occupation;

    public  String user_partner_location;

    public  String user_mahallu_name;
    public  String user_fathers_place;
    public  String user_mothers_place;


    public  String user_visa_status;

    public  String partner_education_level;

    public  String user_visa_type;

    public  String user_about_partner;

    public  String user_muslim_type;
    public  String user_mother_tongue;

    public  String user_family_status;

    public  String user_about_family;

    public  String user_fathers_house;

    public  String user_mothers_house;

    public  String user_brothers_married;

    public  String user_brothers_priests;

    public  String user_sisters_married;

    public  String user_sisters_nuns;

    public  String user_profile_created_by;

    public  String user_profile_description;

    public  String user_family_type;

    public  String user_next_leave;

    public int user_blocked_status;

    public String gothram;

    public String raasi_name;
    public String star_name;

    public String chovva_dosham;

    public String suddha_jathakam;

    public String zodiac_name;

    public String user_social_status;
    public String user_smoking;
    public String user_drinking;

    public String user_weight;
    public String user_complexion;
    public String user_share_asset;
    public String md_education;
    public String p_md_education;
    public String user_body_type;
    public String user_annual_income;

    public String user_native_state;

    public String user_native_district;
    public String user_native_city;

    public String user_photo_verifi_status;

    public String user_working_country;

    /**
     * Holds "1" or "0" as text; renderShortList tests for those exact strings.
     */
    public String shortlist;

    public String offer_title;

    public String upgrade_title;

    public String disply_status;

    public String disply_status_msg;

    public String community_willing;
    public String religion_name;
    public String caste_name;

    /**
     * Private and without accessors here, but Gson still reads and writes these fields, so they
     * survive the JSON round trip through writeToParcel and CREATOR.
     */
    private String contact_whatsapp;

    private String contact_whatsapp_link;

    private String payment_help_number;

    public boolean passwordResponded;

    public boolean expIntResponded;

    /**
     * Nested object filled by Gson along with the profile; null means there is no interest state
     * to show.
     */
    public Expint expint;

    /**
     * Sets only the id; every other field stays null, false or zero until it is assigned or filled
     * by Gson.
     */
    public Profile(String userId) {
        this.user_id = userId;

    }

    /**
     * Uses the thumbnail-style placeholder drawables for profiles without a photo.
     */
    public static void renderProfileImage(Context context, Profile profile, ImageView imageView) {
        renderProfileImage(context, profile, imageView, false);
    }

    /**
     * Null-safe string equality: a null value never matches.
     */
    public static boolean equalsToCheckValue(String value,String checkValue) {
        return value !=null && value.equals(checkValue);
    }

    /**
     * True only when Integer.valueOf accepts the text. Null, decimals such as "5.5", and values
     * outside the int range such as "3000000000" all give false.
     */
    public static boolean isInteger(String value){
        try {
            Integer.valueOf(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Maps shortlist "1" to the shortlisted text and icon, and "0" to the plain ones. Any other
     * value, including null, sets the plain text but leaves the icon as it was, which on a
     * recycled holder can be a previous row's icon.
     */
    public static void renderShortList(Context context, Profile profile, SearchResultFragment.SearchResultAdapter.ProfileViewHolder holder) {
        if (Profile.equalsToCheckValue(profile.shortlist, "1")) {
            holder.shortlistText.setText(context.getString(R.string.search_result_list_item_shortlisted));
            holder.shortlistIcon.setImageResource(R.drawable.shortlisted);
        } else if (Profile.equalsToCheckValue(profile.shortlist, "0")) {
            holder.shortlistText.setText(context.getString(R.string.search_result_list_item_shortlist));
            holder.shortlistIcon.setImageResource(R.drawable.shortlist);
        } else {
            holder.shortlistText.setText(context.getString(R.string.search_result_list_item_shortlist));
        }
    }

    /**
     * When expint is null, nothing in the holder changes. Otherwise the text is "Cancel request"
     * while getCancellable is true and expint.text after that. The icon comes from
     * expintImages[status], so status 2 selects the accepted drawable, and a status outside 0 to 6
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void renderExpInterest(Profile profile, SearchResultFragment.SearchResultAdapter.ProfileViewHolder holder) {
        if (profile.expint!=null) {
            if (profile.expint.getCancellable()) {
                holder.sendInterestText.setText("Cancel request");
            } else {
                holder.sendInterestText.setText(profile.expint.text);
            }
            holder.sendInterestIcon.setImageResource(expintImages[profile.expint.status]);
        }
    }



    public static final class InterestLabels {

        /**
         * Eight display texts; the last one matches the literal used by renderExpInterest.
         */
        public static final String labels[] = {
                "Send interest",
                "Interest sent",
                "Interest accepted",
                "Interest rejected",
                "User interested",
                "You accepted",
                "You rejected",
                "Cancel request"
        };
    }

    /**
     * Parses value only after isInteger accepts it, so a non-number gives false instead of
     * throwing. For "30" and 25 it returns true, and for "25" and 25 it returns false. A null
     * checkValue throws when it is unboxed.
     */
    public static boolean stringGreaterThanInt(String value, Integer checkValue) {
        boolean isInteger = Profile.isInteger(value);
        if (!isInteger) {
            return false;
        }
        return Integer.parseInt(value)>checkValue;
    }

    /*
        Clean the un-necessary details from the profiles , light weight object creation.
     */
    public static ArrayList<Profile> getLiteProfileList(ArrayList<Profile> list) {
        // Builds a new Profile per entry with only the fields that list rows and images use; every
        // other field is null. expint is the same object, not a copy, so its cached cancellable
        // state is shared. type is forced to TYPE_PROFILE even when the source was a load-more
        // row.
        ArrayList<Profile> filtered = new ArrayList<>();

        for (Profile profile: list) {
            Profile lite = new Profile(profile.user_id);
            lite.user_name = profile.user_name;
            lite.user_age = profile.user_age;
            lite.user_height =profile.user_height;
            lite.user_education_in_detail =profile.user_education_in_detail;
            lite.user_education =profile.user_education;
            lite.user_marital_status = profile.user_marital_status;
            lite.caste_name = profile.caste_name;

            lite.user_employer = profile.user_employer;

            lite.user_employed_in = profile.user_employed_in;
            lite.user_working_country = profile.user_working_country;

            lite.user_native_city = profile.user_native_city;

            lite.user_native_district = profile.user_native_district;

            lite.user_native_state = profile.user_native_state;

            lite.user_permanent_location = profile.user_permanent_location;

            lite.user_residential_status = profile.user_residential_status;

            lite.user_photograph1 = profile.user_photograph1;

            lite.user_gender = profile.user_gender;

            lite.user_photo_verifi_status = profile.user_photo_verifi_status;

            lite.user_photo_status = profile.user_photo_status;

            lite.shortlist = profile.shortlist;

            lite.expint = profile.expint;

            lite.passwordResponded = profile.passwordResponded;

            lite.type = Profile.TYPE_PROFILE;

            lite.user_nikah_only = profile.user_nikah_only;

            filtered.add(lite);
        }

        return filtered;
    }

    /**
     * Picks a bundled drawable or a server thumbnail and loads it with Picasso. When a photo name
     * is present, a verification status containing "n" shows the locked drawable, then photo
     * status "1" shows the protected drawable, and otherwise baseUrl + "/admin/thumbnails/" + the
     * name is loaded, for example <base>/admin/thumbnails/a.jpg. Both status fields must be
     * non-null in that branch. Without a photo, gender picks a female or male drawable, using the
     * request variant when ignoreThumbnails is true. A null gender returns without touching the
     * view.
     */
    public static void renderProfileImage(Context context, Profile profile, ImageView imageView, boolean ignoreThumbnails) {

        String url;

        int imageResId;

        boolean useLocalImage = true;

        if (AppHelper.isNotEmpty(profile.user_photograph1)) {

            if (profile.user_photo_verifi_status.contains("n") ) {

                imageResId = R.drawable.locked_pic;
                url = "images/protected_icon_png.png";

            } else if (profile.user_photo_status.equals("1")) {

                // The profile is stored as the view's tag in the protected and remote cases, but
                // not in the locked case.
                imageView.setTag(profile);

                imageResId = R.drawable.protected_pic;
                url = "images/password_protected_icon.png";

            } else {

                url = "admin/thumbnails/" + profile.user_photograph1;

                useLocalImage = false;

                imageResId = R.drawable.loading_pic;

                imageView.setTag(profile);
            }
        } else {



            if (profile.user_gender == null) {
                return;
            }

            if (profile.user_gender.equals("female")) {
                if (ignoreThumbnails) {
                    imageResId = R.drawable.female_request_image;
                } else {
                    imageResId = R.drawable.gl_icon;
                }
                url = "images/gl_icon.jpeg";
            } else {
                if (ignoreThumbnails) {
                    imageResId = R.drawable.male_request_image;
                } else {
                    imageResId = R.drawable.by_icon;
                }
                url = "images/by_icon.jpeg";
            }
        }

        String baseUrl = PreferenceUtil.getInstance().getBaseUrl();

        String effectiveUrl = baseUrl + "/"+url;

        // Local and remote loads share the loading placeholder and show the system delete icon if
        // loading fails.
        if (useLocalImage) {
            Picasso.with(context)
                    .load(imageResId)
                    .placeholder(R.drawable.loading_pic)
                    .error(android.R.drawable.ic_delete)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(effectiveUrl)
                    .placeholder(R.drawable.loading_pic)
                    .error(android.R.drawable.ic_delete)
                    .into(imageView);

        }
    }

    /**
     * Picasso transformation that keeps the bitmap's size. The source is recycled only when a
     * different bitmap comes back, so Picasso never receives a recycled bitmap, and an input that
     * was replaced is still released.
     */
    public static Transformation transformationFullSize = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), false);
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            return result;
        }

        // Picasso uses this fixed key to tell transformed results apart in its cache.
        @Override
        public String key() {
            return "transformation desiredWidth";
        }
    };

    /**
     * Rejects a null context up front, then rewrites user_height in place for each profile; an
     * empty list does nothing.
     */
    public static void formatHeight(Context context, ArrayList<Profile> profiles) {
        if (context == null) {
            throw new RuntimeException("Context null ?");
        }
        for (Profile profile : profiles) {
            formatHeight(context, profile);
        }
    }

    /**
     * Replaces the height code with its label from the user_height asset. A code with no entry, or
     * an unreadable asset, keeps its original text because findSearchItem falls back to the key
     * itself. Running the method twice looks the label up as a code, which then also falls back to
     * itself.
     */
    public static void formatHeight(Context context, Profile profile) {
        String heightCode = profile.user_height;

        RegistrationActivity.ListItem listItem = AssetReadUtil.findSearchItem(context, "user_height", heightCode);

        profile.user_height = listItem.value;

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the whole profile as one Gson JSON string, and CREATOR reads exactly one string back,
     * so the two must change together. Gson leaves out static fields such as TAG and CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        String object = gson.toJson(this);
        dest.writeString(object);
    }

    /**
     * Gson creates the object without calling the Profile(String) constructor and then sets fields
     * from the JSON. Null fields were left out when writing, so they stay null.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            String profileStr = source.readString();
            Gson gson = new Gson();
            return gson.fromJson(profileStr, Profile.class);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
