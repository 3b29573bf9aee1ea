/*
 * Covers the notification list, push messages, device registration and topic subscriptions, the
 * two buzzer screens and the special page. Each test logs in a member from the backend's seeded
 * data, launches a screen, and waits for its asynchronous loads. Assertions check the views, the
 * started intents, and the backend's rows and request counts from callsTo. Reads of backend rows
 * are done while holding a lock on the backend state object. The helper buzzerScreenFor runs
 * redirect 109 for one member, and push wraps a JSON payload under the data key the messaging
 * service reads.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldevex.app.AppHelper;
import com.aldevex.app.Profile;
import com.aldevex.app.activities.BuzzerActivity;
import com.aldevex.app.activities.BuzzerOTPActivity;
import com.aldevex.app.activities.ChatDetails;
import com.aldevex.app.activities.HomeTabbedList;
import com.aldevex.app.activities.MainActivity;
import com.aldevex.app.activities.NotificationActivity;
import com.aldevex.app.activities.ProfileViewer;
import com.aldevex.app.activities.SpecialPage;
import com.aldevex.app.adapters.NotificationListAdapter;
import com.aldevex.app.full.R;
import com.aldevex.app.gcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import registration.SearchFragment;
import testsupport.AppTest;
import org.robolectric.shadows.ShadowToast;

/**
 * J32 notification list, J33 push messages, J34 device registration and topics, J45/J46 buzzer
 * and buzzer OTP, J47 special page.
 */
public class NotificationsTest extends AppTest {

    @Test
    public void interestSentAppearsInTheOthersNotificationsAndOpensTheSender() {
        // NK1001's list is first shown empty, so the single row found later can only come from the
        // interest sent in between.
        logInAs("NK1001");
        NotificationActivity empty = launch(NotificationActivity.class);
        waitUntil(() -> screenTexts(empty).contains("No notifications found"));

        logInAs("NK1002");
        // The interest is sent straight through the API as NK1002. Calling toBlocking().first()
        // waits for the server reply, so the notification exists before NK1001 opens the screen
        // again.
        String reply = SearchFragment.getApi().sendInterest(backend.folder(), "NK1002", "pass1002", "NK1001")
                .toBlocking().first();
        // The reply is passed as the assertion message, so a failure prints the server's JSON.
        assertTrue(reply, reply.contains("\"status\":1"));

        logInAs("NK1001");
        NotificationActivity screen = launch(NotificationActivity.class);
        ListView list = screen.findViewById(R.id.listViewNotifications);
        // The adapter stays null until the first load returns, so the null check must come before
        // getCount.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        NotificationListAdapter.Notification item = (NotificationListAdapter.Notification) list.getAdapter().getItem(0);
        assertEquals("NK1002", item.notification_from);
        assertTrue(screenTexts(screen).contains("Ayisha Nasreen is interested in your profile"));

        View row = list.getChildAt(0);
        row.findViewById(R.id.linearLayoutContentFrame).performClick();
        // A one-element array lets the lambda store the intent it found, because a lambda may only
        // capture effectively final locals. The wait repeats until an activity start is recorded.
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = nextStartedActivity(screen)) != null);
        assertEquals(ProfileViewer.class.getName(), opened[0].getComponent().getClassName());
        ArrayList<?> profiles = (ArrayList<?>) opened[0].getSerializableExtra("profiles");
        assertEquals("NK1002", ((Profile) profiles.get(0)).user_id);
    }

    @Test
    public void listLoadsTheNextPageAtItsEnd() {
        logInAs("NK1001");
        // With 25 rows and 20 per page, the first page holds Notice 25 down to Notice 6, newest
        // first. Reaching its end loads the remaining five, ending at Notice 1.
        for (int i = 1; i <= 25; i++) {
            backend.state().addNotification("NK1001", "NK1002", "Notice " + i, "Text " + i, "100");
        }
        NotificationActivity screen = launch(NotificationActivity.class);
        ListView list = screen.findViewById(R.id.listViewNotifications);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        assertEquals("Notice 25", ((NotificationListAdapter.Notification) list.getAdapter().getItem(0)).notification_title);

        // Selecting row 19, the last loaded row, reaches the end of the list, which triggers the
        // next page request.
        list.setSelection(19);
        waitUntil(() -> list.getAdapter().getCount() == 25);
        assertEquals("Notice 1", ((NotificationListAdapter.Notification) list.getAdapter().getItem(24)).notification_title);

        // Page 2 comes back empty: no more requests after it.
        list.setSelection(24);
        // Three calls are expected: the two pages with rows, and the empty page after them.
        waitUntil(() -> callsTo("getx_notifications.php") == 3);
        // Scrolling away and back to the end repeats the end-of-list check. Idling the main looper
        // runs any request that check would start before the count is read.
        list.setSelection(0);
        list.setSelection(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, callsTo("getx_notifications.php"));
    }

    @Test
    public void redirectsOpenTheirScreensAndChatWithoutNotificationGoesHome() {
        logInAs("NK1001");
        // A bare Robolectric activity serves as the launching context, so the intents it starts
        // can be read back from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        NotificationActivity.redirectToPage(from, 110, null, null);
        assertEquals(HomeTabbedList.class.getName(), nextStartedActivity(from).getComponent().getClassName());

        NotificationListAdapter.Notification chat = new NotificationListAdapter.Notification();
        chat.notification_from = "NK1002";
        // With a notification whose sender is NK1002, redirect 110 opens that chat instead of the
        // home screen chosen when no notification is given.
        NotificationActivity.redirectToPage(from, 110, chat, null);
        Intent intent = nextStartedActivity(from);
        assertEquals(ChatDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("NK1002", intent.getStringExtra("to_user_id"));

        NotificationActivity.redirectToPage(from, 103, null, null);
        assertEquals(SpecialPage.class.getName(), nextStartedActivity(from).getComponent().getClassName());
    }

    @Test
    public void specialPageShowsTheSpecialBanner() {
        logInAs("NK1001");
        SpecialPage page = launch(SpecialPage.class);
        TextView help = page.findViewById(R.id.textViewHelpText);
        // The help text stays hidden until the special-page data arrives.
        waitUntil(() -> help.getVisibility() == View.VISIBLE);
        assertTrue(help.getText().toString().startsWith("Special offer"));
        assertEquals(Color.WHITE, help.getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.buttonCall).getVisibility());
    }

    @Test
    public void pushMessagePostsTheTrayNotificationAndRaisesTheBadge() {
        logInAs("NK1001");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = context().getSystemService(NotificationManager.class);

        // Both notificationId and notificationText are present, so this push is posted. Its tap
        // opens the notification list.
        service.onMessageReceived(push("{\"notificationId\":1,\"notificationText\":\"NK1002 sent you an interest\"}"));
        Notification posted = shadowOf(manager).getNotification(1025);
        assertEquals("nikah", posted.getChannelId());
        assertEquals("NK1002 sent you an interest", shadowOf(posted).getContentText());
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // This chat push reuses tray id 1025, so it replaces the first one, which is why the tray
        // size stays 1. Its tap now opens the chat with NK1002.
        service.onMessageReceived(push("{\"notificationId\":2,\"notificationText\":\"New message\","
                + "\"notif_type\":\"chat\",\"notif_from\":\"NK1002\"}"));
        Intent tap = shadowOf(shadowOf(manager).getNotification(1025).contentIntent).getSavedIntent();
        assertEquals(ChatDetails.class.getName(), tap.getComponent().getClassName());
        assertEquals("NK1002", tap.getStringExtra("to_user_id"));
        assertEquals(1, shadowOf(manager).size());

        HomeTabbedList home = launch(HomeTabbedList.class);
        TextView badge = home.findViewById(R.id.textViewNotificationCount);
        // Two pushes raised the badge to 2. Opening home then resets the stored notificationCount
        // to 0, and the default of -1 would show if the key were missing.
        assertEquals("2", badge.getText().toString());
        assertEquals(0, prefs().getInt("notificationCount", -1));
    }

    @Test
    public void pushWithoutItsIdOrTextIsDropped() {
        logInAs("NK1001");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The first message has no notificationId, and the second has no notificationMessage key
        // at all. Neither may post or change the count.
        service.onMessageReceived(push("{\"notificationText\":\"no id\"}"));
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("other", "1").build());
        assertNull(shadowOf(context().getSystemService(NotificationManager.class)).getNotification(1025));
        assertEquals(0, prefs().getInt("notificationCount", 0));
    }

    @Test
    public void logInSubscribesToTopicsByPackage() throws Exception {
        // Clearing the static instance field makes getInstance build a fresh object, so topics
        // subscribed in earlier tests don't carry over.
        java.lang.reflect.Field instance = FirebaseMessaging.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        logInAs("NK1001");
        launch(MainActivity.class);
        // The wait targets the all-members topic, then checks that NK1001 is on the free topic and
        // not the premium one.
        waitUntil(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("alert_all_members"));
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.contains("alert_free"));
        assertFalse(topics.contains("alert_premium"));
    }

    @Test
    public void deviceIsRegisteredOnceAndAgainAfterThreeDays() throws Exception {
        // A fixed ANDROID_ID lets the stored device_uid be compared to a known value.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e2a9c01b7d4e6");
        logInAs("NK1001");
        launch(HomeTabbedList.class);
        // gcm_saved_time is written once registration completes, so it marks the end of the first
        // registration.
        waitUntil(() -> prefs().contains("gcm_saved_time"));
        assertEquals(1, callsTo("pst_add_app_device.php"));
        JsonObject device;
        synchronized (backend.state()) {
            device = backend.state().find("devices", "user_id", "NK1001");
        }
        // The registered device_id is the current messaging token, and the same id is stored
        // locally as the registration id.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), device.get("device_id").getAsString());
        assertEquals("5f3e2a9c01b7d4e6", device.get("device_uid").getAsString());
        assertEquals(device.get("device_id").getAsString(), AppHelper.getRegistrationId(context()));

        launch(HomeTabbedList.class);
        // Idling plus a short sleep gives a second launch time to send a request, so the count
        // still being 1 shows none was made.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, callsTo("pst_add_app_device.php"));

        // Four days is past the three-day limit. commit writes synchronously, so the launch below
        // sees the old time.
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        prefs().edit().putLong("gcm_saved_time", fourDaysAgo).commit();
        launch(HomeTabbedList.class);
        waitUntil(() -> callsTo("pst_add_app_device.php") == 2);
        // A second registration must also refresh the saved time to later than the backdated
        // value.
        waitUntil(() -> prefs().getLong("gcm_saved_time", 0) > fourDaysAgo);
    }

    @Test
    public void buzzerRedirectOpensTheScreenOfThePendingBuzzer() {
        // NK1005 has an OTP buzzer pending and NK1006 a contact-number buzzer, while NK1001 has
        // none and is sent home.
        assertEquals(BuzzerOTPActivity.class.getName(), buzzerScreenFor("NK1005"));
        assertEquals(BuzzerActivity.class.getName(), buzzerScreenFor("NK1006"));
        assertEquals(HomeTabbedList.class.getName(), buzzerScreenFor("NK1001"));
    }

    @Test
    public void buzzerUpdatesTheContactNumbers() {
        logInAs("NK1006");
        BuzzerActivity screen = launch(BuzzerActivity.class);
        LinearLayout form = screen.findViewById(R.id.linearLayoutParent);
        waitUntil(() -> form.getVisibility() == View.VISIBLE);
        assertTrue(screenTexts(screen).contains("Update your contact numbers"));

        ((EditText) form.findViewWithTag("user_mobile_no")).setText("9847111222");
        ((EditText) form.findViewWithTag("user_landline_phone")).setText("0495222333");
        screen.findViewById(R.id.buttonSubmit).performClick();
        // Submitting before ticking the checked text view is refused with a toast, and nothing is
        // sent.
        waitUntil(() -> "You must accept to continue".equals(latestToast()));

        screen.findViewById(R.id.checkedTextView).performClick();
        screen.findViewById(R.id.buttonSubmit).performClick();
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = nextStartedActivity(screen)) != null);
        assertEquals(HomeTabbedList.class.getName(), opened[0].getComponent().getClassName());
        synchronized (backend.state()) {
            assertEquals("9847111222", backend.state().member("NK1006").get("user_mobile_no").getAsString());
            assertEquals("0495222333", backend.state().member("NK1006").get("user_landline_phone").getAsString());
        }
    }

    @Test
    public void otpScreenRefusesAWrongOtpAndAcceptsTheIssuedOne() {
        logInAs("NK1005");
        BuzzerOTPActivity screen = launch(BuzzerOTPActivity.class);
        RadioGroup numbers = screen.findViewById(R.id.radioGroupNumbers);
        // NK1005 has one number on file. Clicking its radio button copies it into the
        // selected-number field.
        waitUntil(() -> numbers.getChildCount() == 1);
        numbers.getChildAt(0).performClick();
        assertEquals("9847001005", ((EditText) screen.findViewById(R.id.editTextSelectedNumber)).getText().toString());

        Button send = screen.findViewById(R.id.buttonSendOTP);
        send.performClick();
        waitUntil(() -> screen.findViewById(R.id.linearLayoutVerify).getVisibility() == View.VISIBLE);
        TextView timer = screen.findViewById(R.id.textViewTimerText);
        // Sending starts a 30-second countdown and disables the send button until it ends.
        assertEquals("Request to resend OTP in 30s", timer.getText().toString());
        assertFalse(send.isEnabled());

        String issued;
        synchronized (backend.state()) {
            issued = backend.state().find("buzzer_otps", "user_id", "NK1005").get("otp").getAsString();
        }
        EditText otp = screen.findViewById(R.id.editTextOTP);
        // The typed value is certain to differ from the issued one: 2222 when 1111 was issued,
        // otherwise 1111.
        otp.setText(issued.equals("1111") ? "2222" : "1111");
        screen.findViewById(R.id.buttonVerify).performClick();
        waitUntil(() -> "Wrong OTP".equals(latestToast()));
        // The overload without a context checks for any activity start, and a wrong OTP must start
        // none.
        assertNull(nextStartedActivity());

        otp.setText(issued);
        screen.findViewById(R.id.buttonVerify).performClick();
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = nextStartedActivity()) != null);
        assertEquals(HomeTabbedList.class.getName(), opened[0].getComponent().getClassName());

        // Advancing the main looper 30 seconds runs the countdown out, which re-enables send and
        // clears the timer text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.isEnabled());
        assertEquals("", timer.getText().toString());
    }

    @Test
    public void buzzerScreensThatFailToLoadSaySo() {
        logInAs("NK1005");
        // With the buzzer request failing, both screens show the same try-again toast.
        serverFails("getx_buzzer.php");
        BuzzerOTPActivity otp = launch(BuzzerOTPActivity.class);
        String tryAgain = otp.getString(R.string.dummy_error_try_again);
        waitUntil(() -> tryAgain.equals(latestToast()));
        // Resetting the toasts makes the second wait match only a toast raised by BuzzerActivity,
        // not the one left by the OTP screen.
        ShadowToast.reset();
        launch(BuzzerActivity.class);
        waitUntil(() -> tryAgain.equals(latestToast()));
    }

    @Test
    public void otpBuzzerCanBeSkippedWhenNoAnswerIsRequired() {
        logInAs("NK1005");
        BuzzerOTPActivity screen = launch(BuzzerOTPActivity.class);
        Button skip = screen.findViewById(R.id.buttonSkip);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = nextStartedActivity()) != null);
        assertEquals(HomeTabbedList.class.getName(), opened[0].getComponent().getClassName());
        // Redirect 109 now leads home, so skipping also cleared NK1005's pending buzzer.
        assertEquals(HomeTabbedList.class.getName(), buzzerScreenFor("NK1005"));
    }

    /** The screen redirect 109 opens for this member. */
    private String buzzerScreenFor(String userId) {
        // Each call logs in the given member, so calls made in sequence switch the logged-in
        // member.
        logInAs(userId);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationActivity.redirectToPage(from, 109, null, null);
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = nextStartedActivity(from)) != null);
        return opened[0].getComponent().getClassName();
    }

    private static RemoteMessage push(String json) {
        // The payload is placed under notificationMessage, the data key the service reads. The
        // sender id x only satisfies the builder.
        return new RemoteMessage.Builder("x").addData("notificationMessage", json).build();
    }
}
