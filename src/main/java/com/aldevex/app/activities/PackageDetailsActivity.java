/*
 * Shows the user's current package and a list of packages to buy, fetched from the server, and
 * starts PaymentMethodsActivity with the package whose subscribe button is tapped. onCreate reads
 * the intent flags, inflates the footer and requests the package details with the stored
 * credentials, adding elite=1 when the "elite" extra is true. The reply is parsed into
 * PackageDetailsClass, which feeds the header, the footer's help number and PackageListAdapter.
 * Each row's button tags itself with its Package and passes the view to onSubscribeClicked.
 * Package travels to the next screen as a Parcelable that carries its own JSON.
 */
package com.aldevex.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ViewGenerateHelper;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.CredentialsBuilder;
import app.api.PackageApi;

import callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

import rx.schedulers.Schedulers;

import scheduling.SchedulerProvider;

public class PackageDetailsActivity extends AppCompatActivity {

    ListView packageList;
    TextView paymentHelpView;
    LinearLayout contactFrame;
    View footerView;
    TextView contactNowView;
    /**
     * Set in onCreate from "finish_only" with a default of false. It is a boxed Boolean and is
     * unboxed in onBackPressed.
     */
    Boolean finishOnly;
    /**
     * Stays false unless the intent carries a "from" extra.
     */
    Boolean fromFlag = false;

    /**
     * Stacks three label/value rows (package name, end date, remaining days), then general_text
     * and offer_text as single items. The stack becomes the list header, so it scrolls with the
     * packages.
     */
    private View buildHeader(PackageDetailsClass data) {
        LinearLayout headerView = new LinearLayout(this);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(
                ViewGenerateHelper.createPairFromResource(
                        this,
                        R.string.package_details_my_package,
                        data.my_package_name));

        headerView.addView(
                ViewGenerateHelper.createPairFromResource(
                        this,
                        R.string.package_details_end_date,
                        data.my_package_end_date));

        headerView.addView(
                ViewGenerateHelper.createPairFromResource(
                        this,
                        R.string.package_details_remaining_days,
                        data.my_package_remaining_days));

        headerView.addView(ViewGenerateHelper.createSingleItemView(this, data.general_text));
        headerView.addView(ViewGenerateHelper.createSingleItemView(this, data.offer_text));

        return headerView;
    }

    /**
     * Copies the elements in array order, nulls included; the array itself must be non-null.
     */
    private ArrayList<Package> toPackageList(Package[] packages) {
        ArrayList<Package> list = new ArrayList<>();

        for (int i = 0; i < packages.length; i++) {
            list.add((packages[i]));
        }
        return list;
    }

    private PackageApi getApi() {
        return ApiClient.getClient().create(PackageApi.class);
    }

    /**
     * Builds a new adapter on each call, whose click callback goes to onSubscribeClicked.
     */
    private void populatePackageList(final PackageDetailsClass data) {
        AppLog.logInfo("sampleapp:", "PackageDetails:  populatePackageList  :" + data.packages.length);
        ArrayList<Package> packageList = toPackageList(data.packages);
        AppLog.logInfo("sampleapp:", "PackageDetails:  package list size :" + packageList.size());

        PackageListAdapter packageListAdapter = new PackageListAdapter(this, packageList, new PackageListAdapter.PackageClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribeClicked(v);
            }
        });
        this.packageList.setAdapter(packageListAdapter);
    }

    private void onSubscribeClicked(View v) {
        // Only clicks from a subscribe button go on. The Package is read from the view's tag,
        // which the adapter sets just before calling back.
        if (R.id.buttonSubscribe == v.getId()) {
            AppLog.logInfo("sampleapp:", "PackageDetails: clicked");
            Package currentPackage = (Package) v.getTag();
            Intent intent = new Intent(this, PaymentMethodsActivity.class);
            // Package is Parcelable, so it travels as an extra.
            intent.putExtra("package", currentPackage);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // With finishOnly true, only the closing super.onBackPressed runs. Otherwise, with
        // fromFlag true, super.onBackPressed runs in that branch and again at the end. With
        // neither flag, HomeTabbedList is started before the closing call.
        if (finishOnly) {

        } else if (fromFlag) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, HomeTabbedList.class));
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);
        finishOnly = getIntent().getBooleanExtra("finish_only", false);
        if (getIntent().hasExtra("from")) {
            fromFlag = getIntent().getBooleanExtra("from", false);
        }


        LinearLayout textItems = (LinearLayout) findViewById(R.id.linearLayoutTextItems);
        packageList = (ListView) findViewById(R.id.listViewPackages);

        LayoutInflater inflate = LayoutInflater.from(this);
        // Inflated without a parent and kept in footerView; it is attached to the list only after
        // a successful reply.
        footerView = inflate.inflate(R.layout.package_details_activity_footer, null);
        paymentHelpView = (TextView) footerView.findViewById(R.id.textViewPaymentHelpNumber);
        contactFrame = (LinearLayout) footerView.findViewById(R.id.linearLayoutContactFrame);
        contactNowView = (TextView) footerView.findViewById(R.id.textViewContactNow);

        contactNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PackageDetailsActivity.this, ContactFormActivity.class);
                startActivity(intent);
            }
        });


        boolean isElite = getIntent().getBooleanExtra("elite", false);

        HashMap<String, String> params = CredentialsBuilder.buildCredentials(this);
        if (isElite) {
            // The elite marker is sent only when the extra is true; otherwise the key is absent
            // rather than "0".
            params.put("elite", "1");
        }


        getApi().getPackageDetails(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void call(String s) {

                        Gson gson = new Gson();
                        PackageDetailsClass data = gson.fromJson(s, PackageDetailsClass.class);


                        // The header is added before populatePackageList sets the adapter, and the
                        // footer after it, so the help number and contact link sit below the
                        // packages.
                        packageList.addHeaderView(buildHeader(data));
                        paymentHelpView.setText(data.payment_help_number);
                        populatePackageList(data);
                        contactFrame.setVisibility(View.VISIBLE);


                        packageList.addFooterView(footerView);
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged, so the list stays empty with no header, footer
                        // or message.
                        AppLog.logError("sampleapp:", "PackageDetails:  error ", throwable);

                    }
                });

    }

    /**
     * Field names match the reply's JSON keys, which Gson maps by field name.
     */
    class PackageDetailsClass {
        String my_package_name;
        String my_package_end_date;
        String my_package_remaining_days;
        String general_text;
        String offer_text;
        String payment_help_number;
        Package[] packages;
    }


    /**
     * getView inflates a new row on every call instead of reusing convertView, so addFeatures
     * always fills an empty container and features never pile up.
     */
    static class PackageListAdapter extends BaseAdapter {

        ArrayList<Package> packages;
        LayoutInflater inflater;
        PackageClickListener clickListener;

        public  PackageListAdapter(Context ctx, ArrayList<Package> packages, PackageClickListener listener) {
            this.packages = packages;
            this.clickListener = listener;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * True only when parseInt succeeds. For example, "15" gives true, while "15.5", "" and
         * null give false.
         */
        private boolean isInteger(String str) {
            try {
                Integer.parseInt(str);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * Adds one inflated TextView per feature, each starting with a space. package_features
         * must be non-null.
         */
        private void addFeatures(LinearLayout parent, Package aPackage) {

            for (int i = 0; i < aPackage.package_features.length; i++) {
                TextView featureTextView = (TextView) inflater.inflate(R.layout.package_list_feature_text, null);
                featureTextView.setText(" ");
                featureTextView.append(aPackage.package_features[i]);
                parent.addView(featureTextView);

            }

        }

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public Object getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Package currentPackage = packages.get(position);
            View view = inflater.inflate(R.layout.package_list_item, parent, false);
            TextView packageNameView = (TextView) view.findViewById(R.id.textViewPackageName);
            TextView discountRateView = (TextView) view.findViewById(R.id.textViewDiscountRate);
            TextView discountTextView = (TextView) view.findViewById(R.id.textViewDiscountText);
            LinearLayout packageFeatures = (LinearLayout) view.findViewById(R.id.linearLayoutPackageFeatures);
            Button subscribeButton = (Button) view.findViewById(R.id.buttonSubscribe);

            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set at click time, so the listener reads this row's package from
                    // the view.
                    v.setTag(currentPackage);
                    clickListener.onClick(v);
                }
            });

            packageNameView.setText(currentPackage.package_name);

            AppLog.logInfo("PackageDetails: ", "getView: currentPackage.discount_text:" + currentPackage.discount_text);

            // "15" shows "15% Discount". "0", "15.5" and null hide the label; null fails isInteger
            // and so never reaches equals.
            if (this.isInteger(currentPackage.discount_rate) && !currentPackage.discount_rate.equals("0")) {
                discountRateView.setVisibility(View.VISIBLE);
                discountRateView.setText(currentPackage.discount_rate + "% Discount");
            } else {
                discountRateView.setVisibility(View.GONE);

            }

            discountTextView.setText(currentPackage.discount_text);
            this.addFeatures(packageFeatures, currentPackage);

            return view;
        }

        interface PackageClickListener {
            void onClick(View v);
        }
    }

    /**
     * Gson fills the fields by name from the server's JSON. For parceling, the whole object is
     * written as one JSON string and CREATOR reads it back, so no per-field parcel code is needed.
     */
    static class Package implements Parcelable {
        String package_id;
        String package_name;
        String package_duration;
        String package_mrp_inr;
        String package_price_inr;
        String discount_rate;
        String discount_text;
        String[] package_features;

        public static final Creator<Package> CREATOR = new Creator<Package>() {
            @Override
            public Package createFromParcel(Parcel in) {
                String dataStr = in.readString();
                Gson gson = new Gson();
                return gson.fromJson(dataStr, Package.class);
            }

            @Override
            public Package[] newArray(int size) {
                return new Package[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only a string.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Gson gson = new Gson();
            // Writes exactly one string, which createFromParcel reads back as the whole object.
            dest.writeString(gson.toJson(this));
        }
    }
}
