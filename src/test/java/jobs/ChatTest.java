package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldevex.app.activities.ChatDetails;
import com.aldevex.app.activities.MessageDetailsActivity;
import com.aldevex.app.activities.PackageDetailsActivity;
import com.aldevex.app.activities.SearchActivity;
import com.aldevex.app.activities.ViewChat;
import com.aldevex.app.activities.ViewMessages;
import com.aldevex.app.full.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import model.ChatResponse;
import testsupport.AppTest;

/**
 * J23 chat list, J24 conversation, J48 the older message screens: messages kept by the stand-in
 * between two members; only a paid member with credits left may send.
 */
public class ChatTest extends AppTest {

    /** Only test code makes a member paid (Silver: 30 chat credits in the seed). */
    private void setPaid(String userId) {
        // This edits the stored member record in place, so every later server call sees the new
        // package.
        backend.state().member(userId).addProperty("user_package_id", "2");
    }

    private ActivityController<ChatDetails> openChat(String toUserId) {
        Intent intent = new Intent(context(), ChatDetails.class).putExtra("to_user_id", toUserId);
        ActivityController<ChatDetails> chat = Robolectric.buildActivity(ChatDetails.class, intent).setup();
        String peerName = backend.state().member(toUserId).get("user_name").getAsString();
        waitUntil(() -> peerName.equals(((TextView) chat.get().findViewById(R.id.tv_sender)).getText().toString()));
        return chat;
    }

    private static void send(ChatDetails chat, String text) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(text);
        chat.findViewById(R.id.ib_send).performClick();
        // Draining the main looper runs whatever the click posted, such as a dialog or popup,
        // before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens "About chat" until the about-chat reply has arrived; returns the items shown. */
    private ListView aboutChat(ChatDetails chat) {
        ListView[] list = new ListView[1];
        // Each attempt opens the menu item again, reads the new popup's list and dismisses the
        // popup. The loop stops once the list has items, which means the about-chat reply has
        // arrived.
        waitUntil(() -> {
            shadowOf(chat).clickMenuItem(R.id.about_chat);
            PopupWindow popup = shadowOf(context()).getLatestPopupWindow();
            list[0] = popup.getContentView().findViewById(R.id.lv_about_chat);
            popup.dismiss();
            return list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    @Test
    public void paidMemberSendsAndPeerSeesItInListAndConversation() {
        setPaid("NK1001");
        logInAs("NK1001");
        ActivityController<ChatDetails> chat = openChat("NK1002");
        send(chat.get(), "Assalamu alaikum");

        waitUntil(() -> screenTexts(chat.get()).contains("Assalamu alaikum"));
        // The first row of the messages table is the message just sent, and sending also stored a
        // notification addressed to the peer.
        JsonObject stored = backend.state().table("messages").get(0);
        assertEquals("NK1002", stored.get("to").getAsString());
        assertEquals("NK1001", backend.state().find("notifications", "to", "NK1002").get("notification_from").getAsString());
        chat.pause().stop().destroy();

        logInAs("NK1002");
        ViewChat list = launch(ViewChat.class);
        waitUntil(() -> screenTexts(list).contains("Faisal Rahman"));
        // The peer's list shows its chat credits as 0 and an unread count of 1 for the new
        // message.
        assertTrue(screenTexts(list).contains("Chat Credits : 0"));
        assertTrue(screenTexts(list).contains("1"));
        ((RecyclerView) list.findViewById(R.id.rv_chat)).getChildAt(0).performClick();
        Intent opened = nextStartedActivity(list);
        assertEquals(ChatDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("NK1001", opened.getStringExtra("to_user_id"));

        ActivityController<ChatDetails> reply = openChat("NK1001");
        assertTrue(screenTexts(reply.get()).contains("Assalamu alaikum"));
        assertEquals("1", stored.get("read").getAsString());
        reply.pause().stop().destroy();
    }

    @Test
    public void freeMemberIsToldToUpgradeAndPaidMemberOutOfCreditsMeetsTheLimit() {
        logInAs("NK1001");
        ActivityController<ChatDetails> free = openChat("NK1002");
        // The latest dialog at this point is the profile-loading one, and the test sends only
        // after it closes.
        Dialog profileLoading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !profileLoading.isShowing());
        send(free.get(), "Hello");
        // For a free member, sending opens the upgrade popup instead.
        PopupWindow upgrade = shadowOf(context()).getLatestPopupWindow();
        assertTrue(upgrade.isShowing());
        assertNotNull(upgrade.getContentView().findViewById(R.id.ll_upgrade));
        free.pause().stop().destroy();

        // the popup opens too when the peer's profile could not be fetched
        serverFails("getx_search.php");
        ActivityController<ChatDetails> unfetched = openChat("NK1002");
        // The count reaches 2 because the first conversation already fetched the profile once. The
        // failing second fetch must still close the loading dialog.
        waitUntil(() -> callsTo("getx_search.php") == 2 && !ShadowDialog.getLatestDialog().isShowing());
        send(unfetched.get(), "Hello");
        assertTrue(shadowOf(context()).getLatestPopupWindow().isShowing());
        unfetched.pause().stop().destroy();

        setPaid("NK1003");
        // Thirty seeded messages from NK1003 use up its package's 30-message limit, even though
        // they were sent to another member.
        for (int i = 0; i < 30; i++) {
            backend.state().insert("messages", "id", String.valueOf(i + 1), "from", "NK1003", "to", "NK1004",
                    "message", "m" + i, "read", "1");
        }
        logInAs("NK1003");
        ActivityController<ChatDetails> paid = openChat("NK1002");
        // Item 1 of the about-chat list is the limit line, and it shows the package's 30 messages.
        ChatResponse.AboutItem limit = (ChatResponse.AboutItem) aboutChat(paid.get()).getAdapter().getItem(1);
        assertEquals("Messages in your package: 30 messages", limit.getContent());
        send(paid.get(), "Hello");
        TextView dialogTitle = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("Your message limit is reached", dialogTitle.getText().toString());
        paid.pause().stop().destroy();

        // None of the three sends reached the server, and the table still holds only the 30 seeded
        // messages.
        assertEquals(0, callsTo("pst_chat_message.php"));
        assertEquals(30, backend.state().table("messages").size());
    }

    @Test
    public void emptyListShowsEmptyStateWithSearchAndUpgrade() {
        logInAs("NK1005");
        ViewChat list = launch(ViewChat.class);

        waitUntil(() -> list.findViewById(R.id.ll_no_chat).getVisibility() == View.VISIBLE);
        // When the list reply is empty, the empty-state view shows and the RecyclerView is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.rv_chat).getVisibility());
        list.findViewById(R.id.ll_search).performClick();
        Intent search = nextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // -1 as the default makes a missing listType extra fail the check.
        assertEquals(0, search.getIntExtra("listType", -1));

        list.findViewById(R.id.tv_upgrade).performClick();
        Intent upgrade = nextStartedActivity(list);
        assertEquals(PackageDetailsActivity.class.getName(), upgrade.getComponent().getClassName());
        // The upgrade screen must start in a fresh task with all three flags set. Other flags may
        // be present too.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, upgrade.getFlags() & flags);
    }

    @Test
    public void listLoadsOneMorePagePerScrollUntilTheReplyArrives() {
        // 25 senders with one unread message each give 25 chats, which is one page of 20 plus a
        // second page of 5.
        for (int i = 0; i < 25; i++) {
            JsonObject fields = new JsonObject();
            fields.addProperty("user_name", "Member " + i);
            String id = backend.state().addMember(fields).get("user_id").getAsString();
            backend.state().insert("messages", "id", String.valueOf(i + 1), "from", id, "to", "NK1001",
                    "message", "Salam " + i, "read", "0");
        }
        logInAs("NK1001");
        ViewChat list = launch(ViewChat.class);
        RecyclerView chats = list.findViewById(R.id.rv_chat);
        waitUntil(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 20);
        // Advancing the looper clock by 100 ms lets pending layout and callbacks run before the
        // scrolling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Scrolling to the bottom in 20-pixel steps fires the scroll listener many times. Exactly
        // two list calls means the next page is requested only once while its reply is pending.
        while (chats.canScrollVertically(1)) {
            chats.scrollBy(0, 20);
        }
        waitUntil(() -> chats.getAdapter().getItemCount() == 25);
        assertEquals(2, callsTo("getx_chats.php"));
    }

    @Test
    public void conversationRefreshesOnceEvery15sHoweverOftenResumed() throws InterruptedException {
        setPaid("NK1001");
        logInAs("NK1001");
        ActivityController<ChatDetails> chat = openChat("NK1002");
        assertEquals(1, callsTo("getx_chat_messages.php"));

        // The extra pause and resume must not start a second refresh. After 15 s of looper time,
        // exactly one more fetch is expected.
        chat.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitUntil(() -> callsTo("getx_chat_messages.php") >= 2);
        // 300 ms of real time gives any duplicate fetch the chance to show up in the count before
        // it is checked.
        Thread.sleep(300);
        assertEquals(2, callsTo("getx_chat_messages.php"));
        chat.pause().stop().destroy();
    }

    @Test
    public void olderMessageScreensShowAndSendWithinThePackage() {
        backend.state().insert("messages", "id", "1", "from", "NK1002", "to", "NK1001", "message", "Salam", "read", "0");
        setPaid("NK1001");
        logInAs("NK1001");
        ViewMessages list = launch(ViewMessages.class);
        ListView rows = list.findViewById(R.id.listView);
        waitUntil(() -> rows.getAdapter() != null && screenTexts(list).contains("Salam"));
        // The row is labelled Unread until the message is opened.
        assertTrue(screenTexts(list).contains("Unread"));
        shadowOf(rows).performItemClick(0);
        Intent opened = nextStartedActivity(list);
        // The older screens pass the peer in the toUserId extra, whereas ChatDetails uses
        // to_user_id.
        assertEquals("NK1002", opened.getStringExtra("toUserId"));

        MessageDetailsActivity details = launch(MessageDetailsActivity.class, opened);
        waitUntil(() -> screenTexts(details).contains("Salam"));
        ((EditText) details.findViewById(R.id.editTextMessage)).setText("Wa alaikum salam");
        details.findViewById(R.id.buttonSendMessage).performClick();
        waitUntil(() -> screenTexts(details).contains("Wa alaikum salam"));
        // Opening the older conversation marked the seeded message as read.
        assertEquals("1", backend.state().table("messages").get(0).get("read").getAsString());

        logInAs("NK1002");
        MessageDetailsActivity free = launch(MessageDetailsActivity.class,
                new Intent(context(), MessageDetailsActivity.class).putExtra("toUserId", "NK1001"));
        // NK1002 was never made paid, so the screen shows the upgrade notice and disables both the
        // message field and the send button.
        waitUntil(() -> screenTexts(free).contains("Please upgrade your profile to send or reply"));
        assertFalse(free.findViewById(R.id.editTextMessage).isEnabled());
        assertFalse(free.findViewById(R.id.buttonSendMessage).isEnabled());
    }
}
