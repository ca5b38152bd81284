/*
 * Starts every activity the manifest declares, one at a time under Robolectric, and prints each
 * one's visible text, web pages and any new alert. It then signs out through LogoutActivity and
 * prints what the AccountServer was left with. The device's function table, the server address and
 * the token are all set before any screen opens, because the screens read them when they are
 * created.
 */
package com.rennotec.hardsport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennotec.hardsport.app.MyApplication;
import com.rennotec.hardsport.ui.mypage.LogoutActivity;
import com.rennotec.hardsport.utils.AppArgs;

import account.AccountServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric, the host, starts the app from its manifest; this starts each declared
 * screen by Intent, as the launcher would, and prints what it shows.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // What the band's pairing and the app's downloads would have left behind.
        AppArgs.getInstance(app).setRealDeviceType("R5MAX");
        // The same path the app reads: the external files folder, then language and the device
        // type set just above.
        File table = new File(app.getExternalFilesDir(""), "language/R5MAX/function.json");
        // The folders must exist before writeString, which does not create them.
        table.getParentFile().mkdirs();
        Files.writeString(table.toPath(), "{\"function\":{\"netIntroduce\":true}}");

        // The stand-in account server (stubs/account) holds this session.
        AccountServer server = new AccountServer("example-token");
        // The server's address goes into AppArgs under accountServer before any screen is built.
        AppArgs.getInstance(app).setString("accountServer", server.url());
        // Matches the token the server was created with, so screens start signed in to that
        // session.
        MyApplication.token = "example-token";

        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // getLatestDialog keeps returning the last dialog of an earlier screen; remembering it
        // prints each dialog once, for the screen that opened it.
        Dialog previous = null;
        for (ActivityInfo screen : screens) {
            Intent intent = new Intent().setClassName(app, screen.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(screen.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + screen.name);
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing AlertDialog has a message to print; other dialogs are passed over.
            if (dialog != previous && dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getMessage());
            }
            previous = dialog;
        }

        // Logout: confirm, and the session ends on the server.
        LogoutActivity logout = Robolectric.setupActivity(LogoutActivity.class);
        logout.findViewById(R.id.btnLogout).performClick();
        // The logout button opens a confirmation, and its positive button starts the sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Up to 250 rounds of 20 ms, about five seconds. Each sleep gives background work time,
        // and idling the main looper runs what that work posted back, until the activity finishes.
        for (int i = 0; i < 250 && !logout.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // sessions shows what the server still holds after logout; the next started activity is
        // where logout sent the user.
        System.out.println("== logout: account " + MyApplication.account + ", sessions left "
                + server.sessions + ", opened " + shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
        // Stopped last, after the logout call has had its chance to reach it.
        server.stop();
    }

    /**
     * Walks the view tree depth first, printing only what a user could see.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // An invisible group hides all its children, so none of them are visited.
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels print; empty text prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // A WebView shows no text of its own, so the last URL it loaded is printed for it.
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
