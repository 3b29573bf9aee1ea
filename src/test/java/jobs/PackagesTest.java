/*
 * Robolectric tests for the package list, the payment methods, the order and bank-details screens,
 * the member's package, the upgrade banner, the elite contact form, the in-app web page, the old
 * home screen and the statistics screen, all run against the test backend. The tests seed that
 * backend's state and read it back. rows and column build every adapter row off-screen, so
 * assertions also see rows that would not fit on screen. subscribe and choose chain the screens by
 * taking each screen's next started intent and launching it by hand. Backend state is read inside
 * synchronized(backend.state()) where the app may be writing to it at the same time.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.app.activities.EliteContactActivity;
import com.aldevex.app.activities.MyPackageDetailsActivity;
import com.aldevex.app.activities.PackageDetailsActivity;
import com.aldevex.app.activities.PaymentActivity;
import com.aldevex.app.activities.PaymentMethodsActivity;
import com.aldevex.app.activities.PremiumOptionInterActivity;
import com.aldevex.app.activities.StaticPaymentActivity;
import com.aldevex.app.full.R;
import com.aldevex.app.full.Statistics;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;
import android.os.Looper;
import com.aldevex.app.activities.ContactFormActivity;
import com.aldevex.app.activities.HomeActivity;
import com.aldevex.app.activities.WebPage;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.provider.Settings;

/**
 * Packages and payment (issue 15): the packages on offer, the payment methods, orders through the
 * billing stand-in (always unpaid), the member's package, the upgrade banner, the elite contact
 * form and the statistics.
 */
public class PackagesTest extends AppTest {

    /** Every row of a list as its adapter builds it (the screen shows only those that fit). */
    private static List<View> rows(ListView list) {
        // Each call to getView passes a null convertView, so the adapter inflates and binds a
        // fresh row every time. The rows therefore never belong to the ListView. The adapter must
        // already be set, which is why every caller first waits for a non-null adapter.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The text of the view with that id in each row that has one. */
    private static List<String> column(ListView list, int id) {
        // Rows without a view of this id are skipped. The result can therefore be shorter than the
        // adapter count, and index 0 means the first row that has the view, not adapter position
        // 0.
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView view = row.findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Packages screen → Subscribe on the row of that package; returns the intent it starts. */
    private Intent subscribe(String packageName) {
        PackageDetailsActivity packages = launch(PackageDetailsActivity.class);
        ListView list = packages.findViewById(R.id.listViewPackages);
        // The list is filled after an asynchronous reply. Without this wait the loop could find no
        // matching row, nothing would be clicked and no intent would be started.
        waitUntil(() -> list.getAdapter() != null && column(list, R.id.textViewPackageName).contains(packageName));
        for (View row : rows(list)) {
            TextView name = row.findViewById(R.id.textViewPackageName);
            if (name != null && packageName.equals(name.getText().toString())) {
                // The click goes to a detached row from getView. This works only if the adapter
                // attaches the Subscribe listener while binding the row.
                row.findViewById(R.id.buttonSubscribe).performClick();
            }
        }
        // The intent is returned rather than launched, so callers can either check its target
        // class or pass it on to launch or choose.
        return nextStartedActivity(packages);
    }

    /** Payment methods screen for the package → tap the method titled so; returns the intent it starts. */
    private Intent choose(Intent methodsIntent, String methodTitle) {
        // Each call builds its own PaymentMethodsActivity from the intent. The same intent can
        // therefore be reused for several choices, as the first test does with two methods.
        PaymentMethodsActivity methods = launch(PaymentMethodsActivity.class, methodsIntent);
        ListView list = methods.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        for (View row : rows(list)) {
            // Precondition: every row of this list carries textViewTitle. The cast and getText are
            // applied to each row without a null check.
            if (methodTitle.equals(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString())) {
                row.findViewById(R.id.linearLayoutFrame).performClick();
            }
        }
        return nextStartedActivity(methods);
    }

    @Test
    public void packagesScreenListsPaidPackagesAndSubscribeLeadsToPaymentMethods() {
        logInAs("NK1001");
        PackageDetailsActivity packages = launch(PackageDetailsActivity.class);
        ListView list = packages.findViewById(R.id.listViewPackages);
        waitUntil(() -> list.getAdapter() != null);
        // The column holds only the rows that have a package name. The free package is checked
        // separately through the screen's texts on the next lines.
        assertEquals(Arrays.asList("Silver", "Gold", "Platinum"), column(list, R.id.textViewPackageName));
        assertEquals(Arrays.asList("20% Discount", "20% Discount", "25% Discount"), column(list, R.id.textViewDiscountRate));
        assertTrue(screenTexts(packages).contains("Free"));
        // The help number is read from the first row that has the view, using column's skipping
        // rule.
        assertEquals("+91 9847 000 100", column(list, R.id.textViewPaymentHelpNumber).get(0));

        // subscribe launches its own packages screen, separate from the one inspected above.
        Intent methods = subscribe("Gold");
        assertEquals(PaymentMethodsActivity.class.getName(), methods.getComponent().getClassName());
        assertEquals(StaticPaymentActivity.class.getName(),
                choose(methods, "Bank transfer").getComponent().getClassName());
        assertEquals(PaymentActivity.class.getName(),
                choose(methods, "Card / Net banking").getComponent().getClassName());
    }

    @Test
    public void paymentMethodsListAMethodWithoutIconAndAnEmptyReply() {
        logInAs("NK1001");
        // The new method gets only an id and a title, with no icon field, so the adapter has to
        // build a row for a method without one.
        JsonObject cheque = new JsonObject();
        cheque.addProperty("pay_method_id", "7");
        cheque.addProperty("pay_method_title", "Cheque");
        // The seed list is changed before the methods screen fetches it, so the reply carries the
        // added method.
        backend.state().seed("payment_methods").getAsJsonArray().add(cheque);
        Intent methodsIntent = subscribe("Gold");
        PaymentMethodsActivity methods = launch(PaymentMethodsActivity.class, methodsIntent);
        ListView list = methods.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        assertTrue(column(list, R.id.textViewTitle).contains("Cheque"));

        // The endpoint's reply is replaced with an empty method list and an empty help number.
        // Reusing methodsIntent means only the reply differs from the first launch.
        backend.on("getx_payment_methods.php", r -> "{\"payment_methods\":[],\"payment_help_number\":\"\"}");
        PaymentMethodsActivity none = launch(PaymentMethodsActivity.class, methodsIntent);
        ListView empty = none.findViewById(R.id.listView);
        waitUntil(() -> empty.getAdapter() != null);
        // A count of 0 shows that the adapter adds no header or placeholder row for an empty
        // reply.
        assertEquals(0, empty.getAdapter().getCount());
    }

    @Test
    public void elitePackagesScreenListsOnlyElitePackages() {
        logInAs("NK1001");
        // With the "elite" extra set to true, the same activity lists the elite packages instead
        // of the paid ones.
        PackageDetailsActivity packages = launch(PackageDetailsActivity.class,
                new Intent(context(), PackageDetailsActivity.class).putExtra("elite", true));
        ListView list = packages.findViewById(R.id.listViewPackages);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Elite"), column(list, R.id.textViewPackageName));
    }

    @Test
    public void onlineOrderThroughTheBillingStandInLeavesTheMemberOnTheFreePackage() throws Exception {
        // me is the backend's record for this member. The app's later writes show up in it, so it
        // is read under the state lock at the end of the test.
        JsonObject me = logInAs("NK1001");
        Intent pay = choose(subscribe("Gold"), "Card / Net banking");
        PaymentActivity payment = launch(PaymentActivity.class, pay);
        WebView webView = payment.findViewById(R.id.webView);

        // What the web view would load: the order page, whose script reports failure to the bridge.
        String page;
        // The shadow WebView renders nothing. The test therefore fetches the last loaded URL
        // itself, to check that the order page's script calls the bridge's failure method.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("CCAvenue.onFailure("));
        // This is the object the activity registered on the WebView under that name. Its method is
        // invoked by reflection as the page script would call it, and setAccessible lets the call
        // go through even if the class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("CCAvenue");
        Method onFailure = bridge.getClass().getMethod("onFailure", String.class);
        onFailure.setAccessible(true);
        onFailure.invoke(bridge, "unpaid");

        // Failure is reported with a toast and finishes the payment screen; the order stays
        // recorded as unpaid.
        assertEquals("Payment failed", latestToast());
        assertTrue(payment.isFinishing());
        synchronized (backend.state()) {
            // The order is looked up by member, package and method ids. The record must exist, or
            // order.get would throw.
            JsonObject order = backend.state().find("orders", "user_id", "NK1001", "package_id", "3", "pay_method_id", "1");
            assertEquals("unpaid", order.get("status").getAsString());
            // The member's package id is unchanged after the unpaid order, which is the "stays on
            // the free package" rule the test name states.
            assertEquals("1", me.get("user_package_id").getAsString());
        }
    }

    @Test
    public void offlineMethodShowsTheBankDetails() {
        logInAs("NK1001");
        // Silver through Bank transfer leads to the bank-details screen.
        StaticPaymentActivity details = launch(StaticPaymentActivity.class, choose(subscribe("Silver"), "Bank transfer"));
        waitUntil(() -> ((ListView) details.findViewById(R.id.listView)).getAdapter() != null);
        ListView list = details.findViewById(R.id.listView);
        // Exactly one bank-details row is expected. Its item's toString must include the IFSC
        // code.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("IFSC SBIN0000001"));
        assertTrue(screenTexts(details).contains("Send the payment receipt to +91 9847 000 100 after paying."));
    }

    @Test
    public void myPackageShowsTheMembersPackageRows() {
        logInAs("NK1002");
        MyPackageDetailsActivity activity = launch(MyPackageDetailsActivity.class);
        LinearLayout frame = activity.findViewById(R.id.linearLayoutFrame);
        // The frame gets its four child rows only after the reply, so the texts are read after
        // this wait.
        waitUntil(() -> frame.getChildCount() == 4);
        List<String> texts = screenTexts(activity);
        // The value is read as the text right after its label. This relies on screenTexts listing
        // a label before its value. If a label were missing, indexOf would give -1 and the
        // assertion would read the first text instead.
        assertEquals("Free", texts.get(texts.indexOf("Package") + 1));
        assertEquals("Unlimited", texts.get(texts.indexOf("Duration") + 1));
    }

    @Test
    public void upgradeBannerOpensThePackages() {
        logInAs("NK1001");
        PremiumOptionInterActivity activity = launch(PremiumOptionInterActivity.class);
        View background = activity.findViewById(R.id.relativeLayoutBg);
        // The background colour arrives with the reply. Polling until the ColorDrawable matches
        // the parsed colour confirms that the reply was applied.
        waitUntil(() -> background.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) background.getBackground()).getColor() == Color.parseColor("#1b5e20"));
        activity.findViewById(R.id.imageViewBanner).performClick();
        Intent intent = nextStartedActivity(activity);
        assertEquals(PackageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The banner opens the packages screen with finish_only set to true. The false default
        // makes a missing extra fail the assertion.
        assertTrue(intent.getBooleanExtra("finish_only", false));
    }

    @Test
    public void eliteContactFormShowsTheDeskAndSendsTheMessage() {
        logInAs("NK1001");
        EliteContactActivity activity = launch(EliteContactActivity.class);
        waitUntil(() -> screenTexts(activity).contains("Elite Service Desk"));
        assertTrue(screenTexts(activity).contains("elite@matrimony.example"));

        // The submit with an empty phone field is refused with a toast before anything is sent.
        activity.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Phone number cannot be empty", latestToast());
        ((EditText) activity.findViewById(R.id.editTextPhone)).setText("9847000001");
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText("Please call me");
        activity.findViewById(R.id.buttonSubmit).performClick();
        // The screen finishes once the message is sent. The stored record is then read under the
        // state lock.
        waitUntil(activity::isFinishing);
        synchronized (backend.state()) {
            JsonObject sent = backend.state().find("elite_contact_messages", "user_id", "NK1001");
            assertEquals("Please call me", sent.get("message").getAsString());
        }
    }

    @Test
    public void eliteDeskThatFailsToLoadSaysSo() {
        logInAs("NK1001");
        // The helplines endpoint is made to fail. The screen must show the generic error toast and
        // hide its progress bar rather than leave it spinning.
        serverFails("get_elite_helplines.php");
        EliteContactActivity activity = launch(EliteContactActivity.class);
        waitUntil(() -> activity.getString(R.string.dummy_error_try_again).equals(latestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void webPageKeepsThePageOpenedFromItWhenResumed() {
        String privacy = backend.baseUrl() + "mobile/privacy_policy.php";
        String terms = backend.baseUrl() + "mobile/terms_of_use.php";
        // buildActivity with setup is used instead of launch because the controller is needed
        // later to pause and resume the same instance. postOrLoad is false.
        ActivityController<WebPage> page = Robolectric.buildActivity(WebPage.class,
                new Intent(context(), WebPage.class).putExtra("url", privacy).putExtra("postOrLoad", false)).setup();
        WebView web = page.get().findViewById(R.id.webView);
        assertEquals(privacy, web.getUrl());
        web.loadUrl(terms);
        // After a pause and resume the web view must still show the page navigated to, not reload
        // the URL from the intent.
        page.pause().resume();
        assertEquals(terms, web.getUrl());
    }

    @Test
    public void oldHomeRegistersTheDeviceCountsOnceAndOpensItsLinks() {
        logInAs("NK1001");
        // A saved version of -1 differs from the app's, so opening home must register the device
        // again, exactly once.
        prefs().edit().putInt("gcm_saved_version", -1).commit();   // registered under another version
        // This sets a device id for the registration to read from secure settings.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e2a9c01b7d4e6");
        HomeActivity home = launch(HomeActivity.class);
        waitUntil(() -> callsTo("pst_add_app_device.php") == 1);
        LinearLayout sent = home.findViewById(R.id.linearLayoutContent).findViewWithTag("xs_count");
        waitUntil(() -> sent.getChildCount() == 1);
        home.findViewById(R.id.textViewRefreshAccountInsights).performClick();
        // Refresh makes the second statistics request. Idling the main looper then lets its reply
        // be applied before the child count is checked.
        waitUntil(() -> callsTo("getx_statistics.php") == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one child after the refresh, so a refresh replaces the tile's content rather than
        // appending a second one.
        assertEquals(1, sent.getChildCount());

        sent.performClick();
        // The tile starts a list screen with list type 8. The -1 default makes a missing extra
        // fail.
        assertEquals(8, nextStartedActivity(home).getIntExtra("listType", -1));
        home.findViewById(R.id.textViewContactUs).performClick();
        assertEquals(ContactFormActivity.class.getName(), nextStartedActivity(home).getComponent().getClassName());
    }

    @Test
    public void statisticsCountAnInterestJustSentAndItsTileOpensTheSentList() {
        logInAs("NK1001");
        synchronized (backend.state()) {
            // This insert is made under the state lock because app threads read the same state.
            backend.state().insert("interests", "from", "NK1001", "to", "NK1002", "status", "pending");
        }
        Statistics activity = launch(Statistics.class);
        LinearLayout sent = activity.findViewById(R.id.linearLayoutContent).findViewWithTag("xs_count");
        waitUntil(() -> sent.getChildCount() == 1);
        assertEquals("1", ((TextView) sent.findViewById(R.id.textViewItemCount)).getText().toString());
        LinearLayout received = activity.findViewById(R.id.linearLayoutContent).findViewWithTag("xr_count");
        // The tiles are found by tag. Before any received interest, the received tile reads "0".
        assertEquals("0", ((TextView) received.findViewById(R.id.textViewItemCount)).getText().toString());
        // Refresh shows the new count in place of the old one.
        backend.state().insert("interests", "from", "NK1001", "to", "NK1004", "status", "pending");
        activity.findViewById(R.id.textViewRefreshAccountInsights).performClick();
        // The same tile view is polled until its count text becomes "2", so the refresh updates
        // the view in place.
        waitUntil(() -> "2".equals(((TextView) sent.findViewById(R.id.textViewItemCount)).getText().toString()));
        assertEquals(1, sent.getChildCount());

        sent.performClick();
        assertEquals(8, nextStartedActivity(activity).getIntExtra("listType", -1));
    }

    @Test
    public void screensLeftBeforeTheReplyAreNotFilledIn() {
        logInAs("NK1001");
        // The screen is left before the statistics reply arrives. The late reply must add nothing
        // to the tile, so it keeps zero children.
        Statistics activity = leaveBeforeReply(Statistics.class, null, "getx_statistics.php");
        LinearLayout sent = activity.findViewById(R.id.linearLayoutContent).findViewWithTag("xs_count");
        assertEquals(0, sent.getChildCount());

        // The same check is made for the bank-details screen: a late order reply leaves its help
        // number text empty.
        StaticPaymentActivity details = leaveBeforeReply(StaticPaymentActivity.class,
                choose(subscribe("Silver"), "Bank transfer"), "pst_order.php");
        assertEquals("", ((TextView) details.findViewById(R.id.textViewPaymentHelpNumber)).getText().toString());
    }
}
