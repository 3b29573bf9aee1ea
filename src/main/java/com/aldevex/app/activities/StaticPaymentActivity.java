/*
 * Fetches the payment details for one package and payment method, then shows a help number, a help
 * text and a tappable list of payment entries. onCreate reads the package and method id from the
 * launching intent and adds them to the credential map. It then subscribes to the order API on an
 * IO thread and handles the reply on the main thread. Gson parses the JSON reply into
 * StaticPaymentData, whose first non-null list feeds PaymentItemAdapter. Tapping a row copies that
 * entry's text to the clipboard.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.CredentialsBuilder;
import app.api.OrderApi;

import java.util.ArrayList;
import java.util.HashMap;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class StaticPaymentActivity extends AppCompatActivity {
    ListView listView;
    TextView helpTextView;
    TextView helpNumberView;
    // the requests still pending; cleared when the screen is destroyed
    final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Builds a new OrderApi proxy from the shared client on each call; onCreate calls it once per
     * screen.
     */
    private OrderApi getApiService() {
        return ApiClient.getClient().create(OrderApi.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_payment);
        helpNumberView=findViewById(R.id.textViewPaymentHelpNumber);
        helpTextView=findViewById(R.id.textViewHelpText);
        listView=findViewById(R.id.listView);

        // Precondition: the intent must carry a "package" extra, since pack.package_id is read
        // right after without a null check.
        PackageDetailsActivity.Package pack=getIntent().getParcelableExtra("package");
        String paymentMethodId=getIntent().getStringExtra("paymentMethodId");
        // Starts from the shared credential map and adds the two request-specific keys. The map is
        // passed to getPaymentDetails together with the folder name from PreferenceUtil.
        HashMap<String, String> map = CredentialsBuilder.buildCredentials(this);
        map.put("package_id", pack.package_id);
        map.put("pay_method_id", paymentMethodId);
        // The dialog is not cancelable, so it stays up for the whole request; both the success and
        // the error handler dismiss it.
        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Network work runs on the IO scheduler and both callbacks run on the main thread, so they
        // may touch views directly. The subscription goes into subscriptions so that onDestroy can
        // drop the callbacks.
        subscriptions.add(getApiService().getPaymentDetails(PreferenceUtil.getInstance().getRegFormDataFolderName(), map)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String result) {
                        progressDialog.dismiss();
                        Gson gson=new Gson();
                        // Gson fills fields by their JSON names, so payment_help_number and
                        // payment_data must match the reply's keys. helptext is read without a
                        // null check, so the reply must include payment_data.
                        StaticPaymentData staticPaymentData=gson.fromJson(result,StaticPaymentData.class);
                        helpNumberView.setText(staticPaymentData.payment_help_number);
                        helpTextView.setText(staticPaymentData.payment_data.helptext);
                        ArrayList<String> items=staticPaymentData.payment_data.getValidItem();
                        // When the reply has none of the three lists, the list view stays empty
                        // and only the help texts are shown.
                        if(items!=null){
                            PaymentItemAdapter adapter=new PaymentItemAdapter(StaticPaymentActivity.this,items);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ClipboardManager clipboard = (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Each entry is stored as HTML, so it goes through
                                    // Html.fromHtml before copying and the markup tags are not
                                    // copied.
                                    ClipData clip = ClipData.newPlainText("details", Html.fromHtml(adapter.getItem(position).toString()));
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showText(getApplicationContext(),"Copied");
                                }
                            });
                        }
                    }
                },
                        (rx.functions.Action1<Throwable>) throwable -> {
                            // Runs when the request fails. The dialog is dismissed and a retry
                            // message is shown, leaving the screen empty.
                            progressDialog.dismiss();
                            ToastUtil.showToast(getApplicationContext(),R.string.dummy_error_try_again);
                        }));
    }

    @Override
    protected void onDestroy() {
        // Clearing unsubscribes any pending request, so its callbacks do not touch this destroyed
        // activity's views. Unlike unsubscribe, clear leaves the composite usable.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Gson model of the payment-details reply; the field names mirror the JSON keys.
     */
    public class StaticPaymentData {
        String payment_help_number;
        PaymentData payment_data;
        class PaymentData{
            String helptext;
            ArrayList<String> banks;  //as payment method
            ArrayList<String> offices; //as payment method
            ArrayList<String> exchange; //as payment method
            /**
             * Returns the first non-null list in the order banks, offices, exchange, so only one
             * list is shown when the reply holds several. A list that is present but empty still
             * wins over the later ones. Returns null when all three are absent.
             */
            public ArrayList<String> getValidItem(){
                if(banks!=null){
                    return banks;
                }
                if(offices!=null){
                    return offices;
                }
                if(exchange!=null){
                    return exchange;
                }
                return null;
            }
        }
    }
    /**
     * Adapter over the payment entries as raw HTML strings. getItem returns the raw string, which
     * the click listener converts before copying.
     */
    class PaymentItemAdapter extends BaseAdapter {
        ArrayList<String> items;
        Context context;
        public PaymentItemAdapter(Context context,ArrayList<String> items){
            this.items=items;
            this.context=context;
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
            // The position serves as the id, since the entries have no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item=items.get(position);
            // Reuses a recycled row when the list passes one and inflates the layout only
            // otherwise. The text and touch listener are set again on every call, so a reused row
            // never shows an older entry.
            View rowView = convertView;
            if(rowView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.static_payment_item, parent, false);
            }
            TextView itemContentTextView=rowView.findViewById(R.id.textViewItemContent);
            String content=item;
            itemContentTextView.setText(Html.fromHtml(content));
            // Makes links inside the HTML tappable without a movement method. The touch point is
            // mapped to a character offset, and the ClickableSpan at that offset is called.
            itemContentTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View widget, MotionEvent event) {
                    TextView widget1 = (TextView) widget;
                    CharSequence text = widget1.getText();
                    // Wraps the displayed text in a new Spannable so getSpans can find the link
                    // spans that Html.fromHtml created.
                    Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);

                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // Converts the touch point from view coordinates to text-layout
                        // coordinates: subtract the padding, then add the scroll. For example, a
                        // touch at x=50 with 16 left padding and no scroll lands at layout x=34.
                        x -= widget1.getTotalPaddingLeft();
                        y -= widget1.getTotalPaddingTop();

                        x += widget1.getScrollX();
                        y += widget1.getScrollY();

                        Layout layout = widget1.getLayout();
                        // Finds the line under y, then the character nearest x on that line.
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                        // Both DOWN and UP on a link are consumed, but the link fires only on UP.
                        // Touches off a link, and other actions such as MOVE, return false and are
                        // handled as usual.
                        if (link.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                link[0].onClick(widget1);
                            }
                            return true;
                        }
                    }

                    return false;
                }
            });
            return rowView;
        }
    }
}
