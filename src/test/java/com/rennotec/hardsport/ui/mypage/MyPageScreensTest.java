/*
 * Exercises the help, instructions and goals screens under Robolectric. Help and instructions show
 * pages in a WebView and are checked through the URL it last loaded. That URL depends on locale,
 * network, the device type or name, and a netIntroduce function table, which also turns on a
 * one-time guide dialog. The goals screen is checked through its rows' value text and the values
 * AppArgs stores, with InfoChanged events caught only around destroy. Dialogs are driven through
 * ShadowAlertDialog, and click idles the main looper so handlers posted by a click run before the
 * next assertion.
 */
package com.rennotec.hardsport.ui.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennotec.hardsport.R;
import com.rennotec.hardsport.eventbus.InfoChanged;
import com.rennotec.hardsport.utils.AppArgs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPageScreensTest {
    private Context app;
    private AppArgs appArgs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appArgs = AppArgs.getInstance(app);
    }

    private static String url(Activity activity) {
        // Null while nothing has been loaded, which the offline and guide tests rely on.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Writes a function table with netIntroduce on under the app's external files dir, where the
     * instructions screen reads it for the given device type.
     */
    private void writeFunctionTable(String deviceType) throws Exception {
        File table = new File(app.getExternalFilesDir(""), "language/" + deviceType + "/function.json");
        table.getParentFile().mkdirs();
        Files.writeString(table.toPath(), "{\"function\":{\"netIntroduce\":true}}");
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helpLoadsEnglishPageWithTitle() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        // The screen uses its own title view instead of a platform action bar.
        assertNull(activity.getActionBar());
        assertEquals(app.getString(R.string.helpsetting),
                ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        // The default locale gets the English help page; under zh the CN page replaces it.
        assertEquals("http://docs.example:8090/app/help-center/EN_help_center.html", url(activity));
    }

    @Test
    @Config(qualifiers = "zh")
    public void helpLoadsChinesePageForZh() {
        assertEquals("http://docs.example:8090/app/help-center/CN_help_center.html",
                url(Robolectric.setupActivity(HelpActivity.class)));
    }

    @Test
    public void helpOfflineShowsReloadThatLoadsOnceConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before nulling so the test can reconnect later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        View reload = activity.findViewById(R.id.loadErrorView);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertNull(url(activity));

        // A tap while still offline loads nothing.
        click(reload);
        assertNull(url(activity));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online, a tap hides the reload view and loads the English help page.
        click(reload);
        assertEquals(View.GONE, reload.getVisibility());
        assertTrue(url(activity).endsWith("EN_help_center.html"));
    }

    @Test
    public void instructionsGuideOkLoadsPageAndClearsFlag() throws Exception {
        writeFunctionTable("R5MAX");
        appArgs.setRealDeviceType("R5MAX");
        JieshiShouhuanActivity activity = Robolectric.setupActivity(JieshiShouhuanActivity.class);
        assertNull(activity.getActionBar());
        // Nothing loads until the guide dialog is answered.
        assertNull(url(activity));
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("http://docs.example:8090/app/playband/R5MAX/R5MAX_en.html", url(activity));
        // The guide flag is stored per device type, here as R5MAX_guide.
        assertFalse(appArgs.getBoolean("R5MAX_guide", true));

        // The guide is not offered again.
        JieshiShouhuanActivity second = Robolectric.setupActivity(JieshiShouhuanActivity.class);
        assertTrue(url(second).endsWith("R5MAX_en.html"));
    }

    @Test
    public void instructionsGuideCancelClearsFlagAndCloses() throws Exception {
        writeFunctionTable("R5MAX");
        appArgs.setRealDeviceType("R5MAX");
        JieshiShouhuanActivity activity = Robolectric.setupActivity(JieshiShouhuanActivity.class);
        click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // Cancelling closes the screen without loading anything, yet still clears the flag.
        assertTrue(activity.isFinishing());
        assertNull(url(activity));
        assertFalse(appArgs.getBoolean("R5MAX_guide", true));
    }

    @Test
    @Config(qualifiers = "de")
    public void instructionsUrlFromDeviceNameAndLocaleWithoutGuide() {
        // No real device type and no function table: the device name picks the page, no guide.
        appArgs.setDeviceName("R31-B2");
        JieshiShouhuanActivity activity = Robolectric.setupActivity(JieshiShouhuanActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The part of the name before the hyphen picks the folder and the page name, and the de
        // locale gives the suffix.
        assertEquals("http://docs.example:8090/app/instruction/R31/R31_de.html", url(activity));
        // A name without a hyphen is used whole.
        appArgs.setDeviceName("R30A");
        assertEquals("http://docs.example:8090/app/instruction/R30A/R30A_de.html",
                url(Robolectric.setupActivity(JieshiShouhuanActivity.class)));
    }

    @Test
    @Config(qualifiers = "fr")
    public void instructionsNetIntroduceUsesLocaleSuffix() throws Exception {
        writeFunctionTable("R9");
        appArgs.setRealDeviceType("R9");
        // The guide flag is already off, so the page loads at once without a dialog.
        appArgs.setBoolean("R9_guide", false);
        assertTrue(url(Robolectric.setupActivity(JieshiShouhuanActivity.class))
                .endsWith("playband/R9/R9_fr.html"));
    }

    /**
     * Holds InfoChanged events. The goals test subscribes only around controller.destroy, so only
     * events posted on destroy are counted.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(InfoChanged event) {
        events.add(event);
    }

    private static String value(Activity activity, int row) {
        ViewGroup item = activity.findViewById(row);
        // The row's second child holds the displayed value.
        return ((TextView) item.getChildAt(1)).getText().toString();
    }

    @Test
    public void goalsShowStoreEachChoiceSubmitAndPostOnDestroy() {
        appArgs.setStepGoal(10000);
        ActivityController<MyGoalActivity> controller = Robolectric.buildActivity(MyGoalActivity.class).setup();
        MyGoalActivity activity = controller.get();
        assertEquals("10000", value(activity, R.id.stepItemView));
        // With nothing stored for them, sleep shows 8h and weight shows 55kg.
        assertEquals("8h", value(activity, R.id.sleepItemView));
        assertEquals("55kg", value(activity, R.id.weightItemView));

        click(activity.findViewById(R.id.stepItemView));
        // The first step choice is 3000, and it is stored as soon as it is picked, before submit.
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals("3000", value(activity, R.id.stepItemView));
        assertEquals(3000, appArgs.getStepGoal());

        click(activity.findViewById(R.id.sleepItemView));
        // Item 1 of the sleep list is 7 h, stored under target_sleep.
        shadowOf(latestDialog()).clickOnItem(1);
        assertEquals("7h", value(activity, R.id.sleepItemView));
        assertEquals(7, appArgs.getInt("target_sleep", 0));

        // Submit closes the screen, but the single InfoChanged comes only when the screen is
        // destroyed.
        click(activity.findViewById(R.id.subit));
        assertTrue(activity.isFinishing());
        EventBus.getDefault().register(this);
        controller.destroy();
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
    }

    @Test
    public void goalWeightInPoundsComesBackInPounds() {
        MyGoalActivity activity = Robolectric.setupActivity(MyGoalActivity.class);
        click(activity.findViewById(R.id.weightItemView));
        AlertDialog dialog = latestDialog();
        shadowOf(dialog).clickOnItem(6);
        // Item 6 with the negative button gives 120 in pounds; target_weight stores the bare
        // number 120.
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("120lb", value(activity, R.id.weightItemView));
        assertEquals("120", appArgs.getString("target_weight", null));

        // A fresh screen reads the stored value back in pounds.
        assertEquals("120lb", value(Robolectric.setupActivity(MyGoalActivity.class), R.id.weightItemView));

        click(activity.findViewById(R.id.weightItemView));
        dialog = latestDialog();
        shadowOf(dialog).clickOnItem(1);
        // Item 1 with the positive button switches back to kilograms, and a new screen shows 55kg.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("55kg", value(Robolectric.setupActivity(MyGoalActivity.class), R.id.weightItemView));
    }
}
