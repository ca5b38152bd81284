/*
 * Runs the logout screen against a local AccountServer that holds one session token, confirming
 * the dialog and then waiting for the asynchronous result. setUp points the app's accountServer
 * setting at that server and stores a signed-in account, nickname and sync date, so each test can
 * see whether logout reset them or left them alone. A known token must end the server session and
 * reset the app to visitor. An unknown token must change nothing and show a failure toast.
 * tearDown stops the server after every test.
 */
package com.rennotec.hardsport.ui.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ProductList.utils.MySharedPf;
import com.rennotec.hardsport.R;
import com.rennotec.hardsport.app.MyApplication;
import com.rennotec.hardsport.db.SqlHelper;
import com.rennotec.hardsport.ui.mvp.login.LoginActivity;
import com.rennotec.hardsport.utils.AppArgs;

import account.AccountServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {
    private AccountServer server;
    private AppArgs appArgs;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer("token-alice");
        appArgs = AppArgs.getInstance(RuntimeEnvironment.getApplication());
        appArgs.setString("accountServer", server.url());
        appArgs.setNickname("alice");
        appArgs.setAccount("alice");
        MyApplication.account = "alice";
        // A sync date other than the default, so that a reset after logout is visible.
        MySharedPf.getInstance(HardSdk.getInstance().getContext()).setSyncDate("2026-12-01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps logout, checks that the dialog asks with logoutTip, and confirms. It then polls up to
     * 250 × 20 ms = 5 s, idling the main looper each time so posted callbacks run. On timeout it
     * returns quietly, and the caller's assertions report the failure.
     */
    private static void confirmLogout(LogoutActivity activity, BooleanSupplier done) throws Exception {
        activity.findViewById(R.id.btnLogout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.logoutTip), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void logoutResetsToVisitorClosesScreensAndOpensLogin() throws Exception {
        MyApplication.token = "token-alice";
        // A second screen kept open, to check that logout finishes every open activity and not
        // just its own.
        MyGoalActivity other = Robolectric.setupActivity(MyGoalActivity.class);
        // The handle is taken before logout so the test can check that this same database is
        // closed afterwards.
        SQLiteDatabase db = SqlHelper.getInstance().getWritableDatabase();
        LogoutActivity activity = Robolectric.setupActivity(LogoutActivity.class);
        assertEquals("Current account:alice",
                ((TextView) activity.findViewById(R.id.txtUserName)).getText().toString());

        confirmLogout(activity, activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertFalse(server.sessions.contains("token-alice"));
        assertTrue(other.isFinishing());
        assertFalse(db.isOpen());
        assertEquals("visitor", MyApplication.account);
        assertNull(MyApplication.token);
        assertEquals("visitor", appArgs.getNickname());
        assertEquals("visitor", appArgs.getString("account", null));
        // Besides the visitor account, the first-run flag is set and the sync date returns to its
        // default.
        assertTrue(appArgs.getBoolean("isfirstrun", false));
        assertEquals("2000-01-01", MySharedPf.getInstance(HardSdk.getInstance().getContext()).getSyncDate());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedTokenChangesNothingAndToasts() throws Exception {
        // A token the server does not know, so the logout is refused.
        MyApplication.token = "token-unknown";
        LogoutActivity activity = Robolectric.setupActivity(LogoutActivity.class);

        // A refused logout leaves the screen open, so the wait ends on the toast instead.
        confirmLogout(activity, () -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.logoutFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("alice", MyApplication.account);
        assertEquals("alice", appArgs.getNickname());
        assertEquals("2026-12-01", MySharedPf.getInstance(HardSdk.getInstance().getContext()).getSyncDate());
        // The refused request removes no session, so the server still holds the known token.
        assertTrue(server.sessions.contains("token-alice"));
    }

    @Test
    public void toolbarLeftIconCloses() {
        LogoutActivity activity = Robolectric.setupActivity(LogoutActivity.class);
        // There is no platform action bar; the screen's own toolbar view supplies the close icon.
        assertNull(activity.getActionBar());
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The navigation icon is the toolbar's ImageButton child, so clicking every ImageButton
        // child presses it without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
