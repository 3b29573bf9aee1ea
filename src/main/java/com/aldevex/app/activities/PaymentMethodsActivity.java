/*
 * Lists the payment methods the server offers for a package and hands the chosen one to the screen
 * that completes payment. onCreate sends the stored credentials and folder name to
 * fetchPaymentMethods on an IO thread. The JSON reply is parsed on the main thread with Gson into
 * PaymentMethodDetails and fills the ListView through PaymentMethodsAdapter. A tapped row puts its
 * PaymentMethod in the view's tag and calls onPaymentMethodClicked, which sends ids "1" to "3" to
 * PaymentActivity and every other id to StaticPaymentActivity, passing the package and the id
 * along.
 */
package com.aldevex.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;
import api.PaymentApi;

import callbacks.ResultCallback;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import scheduling.SchedulerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import rx.schedulers.Schedulers;

public class PaymentMethodsActivity extends AppCompatActivity {
    ListView listView;
    PackageDetailsActivity.Package selectedPackage;

    /**
     * These sets are static, so they are filled once when the class loads and shared by every
     * instance. Ids are compared as the strings the server sends.
     */
    static HashSet<String> paymentMethodIds = new HashSet<>();
    static HashSet<String> offlinePaymentMethodIds = new HashSet<>();

    static {
        //online
        paymentMethodIds.add("1");
        paymentMethodIds.add("2");
        paymentMethodIds.add("3");

        //offline
        offlinePaymentMethodIds.add("4");
        offlinePaymentMethodIds.add("5");
        offlinePaymentMethodIds.add("6");
    }

    /**
     * Copies the array into an ArrayList in the same order for the adapter.
     */
    private ArrayList<PaymentMethod> toList(PaymentMethod[] payment_methods) {
        ArrayList<PaymentMethod> items = new ArrayList<>();
        for (int i = 0; i < payment_methods.length; i++) {
            items.add(payment_methods[i]);
        }

        return items;
    }

    private PaymentApi getPaymentApi() {
        return ApiClient.getInstance().create(PaymentApi.class);
    }

    /**
     * Reads the PaymentMethod that the adapter's click handler stored on the clicked view's tag,
     * so the tag must be set before this runs. Ids in paymentMethodIds open the WebView payment
     * screen. Any other id, including "4" to "6" or one neither set contains, opens
     * StaticPaymentActivity. Both screens receive the same package and paymentMethodId extras.
     */
    private void onPaymentMethodClicked(View view) {
        PaymentMethod paymentMethod = (PaymentMethod) view.getTag();

        if (paymentMethodIds.contains(paymentMethod.pay_method_id)) {
            Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
            intent.putExtra("package", selectedPackage);
            intent.putExtra("paymentMethodId", paymentMethod.pay_method_id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), StaticPaymentActivity.class);
            intent.putExtra("package", selectedPackage);
            intent.putExtra("paymentMethodId", paymentMethod.pay_method_id);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);
        listView = findViewById(R.id.listView);

        selectedPackage = getIntent().getParcelableExtra("package");
        AppLog.logInfo("aldevex:", "PaymentMethodsActivity: package " + selectedPackage.package_name);

        HashMap<String, String> params = CredentialsBuilder.buildCredentials(this);
        String regFormDataFolderName = PreferenceUtil.getInstance().getRegFormDataFolderName();

        // The request runs on an IO thread, and both callbacks run on the main thread, so they can
        // set the list adapter and show toasts.
        getPaymentApi().fetchPaymentMethods(regFormDataFolderName, params)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        // Gson returns null for an empty reply, which is treated as a failure and
                        // shows the retry toast.
                        PaymentMethodDetails paymentMethodDetails = new Gson().fromJson(data, PaymentMethodDetails.class);
                        if (paymentMethodDetails == null) {
                            ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                            return;
                        }

                        AppLog.logInfo("aldevex:", "PaymentMethodsActivity:  " + paymentMethodDetails.payment_help_number + " " + paymentMethodDetails.payment_methods.length);
                        // Rows keep the server's order, and the click listener forwards the tapped
                        // row view to onPaymentMethodClicked.
                        PaymentMethodsAdapter adapter = new PaymentMethodsAdapter(getApplicationContext(), toList(paymentMethodDetails.payment_methods), new PaymentMethodsAdapter.OnPaymentMethodClickListener() {
                            @Override
                            public void onPaymentMethodClick(View view) {
                                onPaymentMethodClicked(view);
                            }
                        });
                        listView.setAdapter(adapter);
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable error) {
                        ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                });
    }

	/**
	 * These are Gson targets, and by default Gson maps each field to the JSON key with the same
	 * name, so the field names must match the reply's keys exactly.
	 */
	class PaymentMethodDetails {
        PaymentMethod[] payment_methods;
        String payment_help_number;
    }

    class PaymentMethod {
        String pay_method_id;
        String pay_method_title;
        String pay_method_text;

        /**
         * Parses pay_method_id for the icon lookup and falls back to 1 when it is not numeric.
         * Integer.parseInt also throws NumberFormatException for null, so a missing id gives 1
         * too. For example, "3" gives 3 and "x" gives 1.
         */
        public int getPaymentMethodId() {
            int id = 1;
            try {
                id = Integer.parseInt(pay_method_id);
            } catch (NumberFormatException e) {
                //Ignore
            }

            return id;
        }
    }

    private static class PaymentMethodsAdapter extends BaseAdapter {
        ArrayList<PaymentMethod> items;
        OnPaymentMethodClickListener listener;
        LayoutInflater inflater;

        /**
         * Maps each numeric method id to its row icon; ids outside 1 to 6 have no entry.
         */
        private static final HashMap<Integer, Integer> iconResources = new HashMap<>();

        static {
            iconResources.put(1, R.drawable.online_payment);
            iconResources.put(2, R.drawable.net_banking);
            iconResources.put(3, R.drawable.creditcard);

            iconResources.put(4, R.drawable.bank_transfer);
            iconResources.put(5, R.drawable.direct_payment);
            iconResources.put(6, R.drawable.gulf_exchange);
        }

        interface OnPaymentMethodClickListener {
            void onPaymentMethodClick(View view);
        }

        public PaymentMethodsAdapter(Context context,
                                     ArrayList<PaymentMethod> items,
                                     OnPaymentMethodClickListener listener) {

            this.items = items;
            this.listener = listener;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PaymentMethod paymentMethod = items.get(position);

            // Reuses the recycled row when the ListView supplies one and inflates a new row only
            // when it does not.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.payment_method_list_item, parent, false);
            }

            LinearLayout linearLayout = convertView.findViewById(R.id.linearLayoutFrame);
            TextView textViewTitle = convertView.findViewById(R.id.textViewTitle);
            TextView textViewText = convertView.findViewById(R.id.textViewText);
            ImageView imageView = convertView.findViewById(R.id.imageView);

            // A missing icon falls back to resource 0, which shows no image, so a recycled row
            // does not keep the previous row's icon.
            Integer image = iconResources.get(paymentMethod.getPaymentMethodId());

            imageView.setImageResource(image != null ? image : 0);
            textViewTitle.setText(paymentMethod.pay_method_title);
            textViewText.setText(paymentMethod.pay_method_text);

            // A new listener is set on each bind and captures the item for this position. The tag
            // is set at click time, so onPaymentMethodClicked receives the item bound to the row
            // when it was tapped, even after the row view has been reused.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(paymentMethod);
                    listener.onPaymentMethodClick(v);
                }
            });


            return convertView;
        }
    }
}
