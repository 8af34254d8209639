/*
 * Tests MainActivity's login form and its automatic login on start against the SqlServerStandIn
 * server, with user ali and password secret. logIn routes AsyncTask work to an executor it owns,
 * so waiting for that executor tells when the login's background part is over. It then idles the
 * main looper to run what that part posted back. The start tests instead save the user in the
 * default SharedPreferences and poll for the first toast. Results are read from toasts, saved
 * preferences, GlobalVariable.user_name_g, the next started activity and isFinishing.
 */
package com.jalmezo.loginsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Login, by hand and on start, through MainActivity against the SQL Server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {
    /**
     * Static because logIn is static; it is set by the watcher that logIn adds when the login
     * field changes on a thread other than the main one.
     */
    private static boolean fieldChangedOffTheMainThread;

    @Before
    public void addUser() throws Exception {
        sql("INSERT INTO UserAccessPreviewQRCodeTblApp (IDUSER, Password) VALUES ('ali', 'secret')");
    }

    /** Fills the form and presses login; returns when checkLogin's background work is done. */
    private static MainActivity logIn(String user, String password) throws InterruptedException {
        ExecutorService background = Executors.newSingleThreadExecutor();
        // Makes Robolectric's paused AsyncTask shadow run doInBackground on this executor, so
        // shutdown plus awaitTermination waits for exactly the work this click queued.
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_txt)).setText(user);
        ((EditText) activity.findViewById(R.id.password_txt)).setText(password);
        // The flag is reset because it outlives each test. The watcher is added only after the
        // fields are filled, so the test's own typing is not seen.
        fieldChangedOffTheMainThread = false;
        ((EditText) activity.findViewById(R.id.login_txt)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // With |= the flag stays true once any off-main-thread change is seen, even if
                // later changes happen on the main thread.
                fieldChangedOffTheMainThread |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        activity.findViewById(R.id.loginbtn).performClick();
        background.shutdown();
        // The test fails if the background login takes over 30 seconds.
        assertTrue(background.awaitTermination(30, TimeUnit.SECONDS));
        // Runs the work the login posted back to the main thread, such as the toast, the field
        // clearing and the start of the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static MainActivity startWithSavedUser() throws InterruptedException {
        prefs().edit().putString("username", "ali").putString("password", "secret").commit();
        // Cleared because awaitStartLogin stops at the first toast it sees, and a toast left from
        // before would end the wait at once.
        ShadowToast.reset();
        return awaitStartLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Returns once the login that MainActivity starts on its own has shown its toast. */
    private static MainActivity awaitStartLogin(MainActivity activity) throws InterruptedException {
        // Waits up to 300 rounds of 100 ms, about 30 seconds. Each round gives the login time to
        // run, then idles the main looper so its posted toast appears.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void rightPasswordSavesTheUserAndOpensTheScanner() throws Exception {
        MainActivity activity = logIn("ali", "secret");
        assertEquals("ورود موفق", ShadowToast.getTextOfLatestToast());
        assertEquals("ali", prefs().getString("username", null));
        assertEquals("secret", prefs().getString("password", null));
        assertEquals("ali", GlobalVariable.user_name_g);
        assertEquals(BarCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordEmptiesBothFields() throws Exception {
        MainActivity activity = logIn("ali", "wrong");
        assertEquals("Check email or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.login_txt)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.password_txt)).getText().toString());
        // Clearing the fields must happen on the main thread, and changing the views from the
        // background work fails this check.
        assertFalse(fieldChangedOffTheMainThread);
        assertFalse(activity.isFinishing());
        // A failed login saves nothing in the preferences.
        assertEquals(null, prefs().getString("username", null));
    }

    @Test
    public void noServerAsksToCheckTheConnection() throws Exception {
        noServer();
        logIn("ali", "secret");
        assertEquals("اتصال اینترنت خود را چک کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedUserLogsInOnStart() throws Exception {
        MainActivity activity = startWithSavedUser();
        assertEquals("ورود موفق", ShadowToast.getTextOfLatestToast());
        assertEquals(BarCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedInnerConnectionLogsInThroughTheInnerAddress() throws Exception {
        // Saving the switch on makes the start login use ip_l. Because ip leads nowhere, a
        // finished activity proves the login went through ip_l.
        StartTest.saveInnerConnection();
        ConnectionClass.ip_l = "127.0.0.1";
        ConnectionClass.ip = "127.0.0.2"; // nothing listens there
        assertTrue(startWithSavedUser().isFinishing());
    }

    @Test
    public void savedUserWithNoServerShowsTheError() throws Exception {
        noServer();
        MainActivity activity = startWithSavedUser();
        assertEquals("خطا در برقراری ارتباط", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedUserOnAServerThatDoesNotAnswerLeavesTheLoginFormFree() throws Exception {
        // This socket is bound on loopback and never accepted from, so a client's connect can
        // complete in its backlog while no login reply ever comes.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ConnectionClass.port = String.valueOf(silent.getLocalPort());
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    silent.close(); // ends a start that waits for an answer
                } catch (Exception ignored) {
                }
            }
        }, 3000);
        prefs().edit().putString("username", "ali").putString("password", "secret").commit();
        long start = System.nanoTime();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup must return within 2 seconds, before the socket closes at 3 seconds, so the start
        // login must not block the activity's start while it waits for the server.
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
        timer.cancel();
        silent.close();
        awaitStartLogin(activity);
        // Once the socket closes, the waiting login fails and shows the connection error, not a
        // success.
        assertEquals("خطا در برقراری ارتباط", ShadowToast.getTextOfLatestToast());
    }
}
