package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.restapis.ApiClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.AccountEndpoints;
import backend.Backend;
import session.SessionManager;

/**
 * Base of the job tests: a fresh stand-in server (stubs/backend) per test, the app's base_url
 * setting pointed at it, and helpers to launch screens and let the main looper run while the
 * app's RxJava io threads talk to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The app's own preference file (PreferenceUtil). */
    public static final String PREFS = "nikahPrefs";

    protected Backend backend;

    @Before
    public void startBackend() {
        backend = new Backend().start();
        // The app keeps these in statics, which outlive one test in Robolectric's class loader.
        setStatic(PreferenceUtil.class, "instance", null);
        setStatic(RegistrationActivity.class, "retrofit", null);
        setStatic(ApiClient.class, "retrofit", null);
        setStatic(ApiClient.class, "baseUrl", "");
        PreferenceUtil.initialize(context());
        prefs().edit().putString("base_url", backend.baseUrl()).commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected Application context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the scripts' folder, as the start's bootstrap does. */
    protected void setFolder() {
        prefs().edit().putString("regFormDataFolderName", backend.folder()).commit();
    }

    /**
     * Starts as this seeded member already logged in: the folder, the saved id and password and
     * register step, and the session's user JSON (the log-in reply) are stored.
     */
    protected JsonObject logInAs(String userId) {
        JsonObject member = backend.state().member(userId);
        setFolder();
        prefs().edit()
                .putString("userId", userId)
                .putString("userPassword", member.get("user_password").getAsString())
                .putInt("registrationStep", member.get("register_step").getAsInt())
                .commit();
        SessionManager.getInstance(context()).saveUserDetails(
                AccountEndpoints.userDataReply(backend.state(), member, false));
        return member;
    }

    /** Creates, starts and resumes the activity (its onCreate may start server calls). */
    protected <T extends Activity> T launch(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Opens the screen, and closes it once its request to script has reached the server but
     * before the server answers; then lets the answer come back. Returns the closed screen.
     */
    protected <T extends Activity> T leaveBeforeReply(Class<T> activityClass, Intent intent, String script) {
        ActivityController<T> controller;
        synchronized (backend.state()) {
            controller = Robolectric.buildActivity(activityClass, intent).setup();
            waitUntil(() -> callsTo(script) == 1);
            controller.pause().stop().destroy();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Runs the main looper and sleeps a little, again and again, until the condition holds (the
     * replies of the server have reached the screen); fails after timeoutMs.
     */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 5000);
    }

    /** Makes the stand-in answer this script with a server error (500) from now on. */
    protected void serverFails(String script) {
        backend.on(script, r -> {
            throw new IllegalStateException("stand-in down");
        });
    }

    /** How many requests reached this script (e.g. "pst_login.php") so far. */
    protected int callsTo(String script) {
        int count = 0;
        for (String path : backend.calls()) {
            if (path.equals(script) || path.endsWith("/" + script)) {
                count++;
            }
        }
        return count;
    }

    /** The next activity started (from any context), or null; each call takes one. */
    protected Intent nextStartedActivity() {
        return shadowOf(context()).getNextStartedActivity();
    }

    protected static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the latest toast, or null. */
    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible TextViews (and buttons, fields) of a screen, top to bottom. */
    protected static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot reset " + owner.getSimpleName() + "." + name, e);
        }
    }
}
