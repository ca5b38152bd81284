/*
 * Robolectric tests of the daily sync. Each test starts with a fresh Band and feeds DataProcessing
 * reply packets on the command characteristic. It then checks the result codes the SDK reported,
 * what was saved in AppArgs, MySharedPf and the SQLite tables, and what the heart-rate and step
 * listeners got. Dates are worked out from today, so the tests hold on any day. The timeout test
 * swaps RxJava's computation scheduler for a TestScheduler so time can be moved by hand.
 */
package com.rennotec.hardsport.ProductList.odm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.rennotec.hardsport.ProductList.odm.Band.reply;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ProductList.utils.DigitalTrans;
import com.rennotec.hardsport.ProductList.utils.MySharedPf;
import com.rennotec.hardsport.ProductList.utils.TimeUtil;
import com.rennotec.hardsport.ProductNeed.entity.ExerciseMode;
import com.rennotec.hardsport.ProductNeed.entity.StepInfos;
import com.rennotec.hardsport.db.SqlHelper;
import com.rennotec.hardsport.utils.AppArgs;
import com.rennotec.hardsport.utils.WatchCenterUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailySyncTest {
    private Band band;
    private AppArgs appArgs;
    private final List<String> heartRates = new ArrayList<>();
    private final List<String> steps = new ArrayList<>();

    @Before
    public void setUp() {
        band = new Band("R5_V1.0.3", "HW1.2");
        appArgs = AppArgs.getInstance(band.app);
        // The listeners record "rate/type" and "step/km/cal" strings, so a whole sequence can be
        // compared with one list.
        DataProcessing.getInstance().setHeartRateListener((rate, type) -> heartRates.add(rate + "/" + type));
        DataProcessing.getInstance().setStepListener((step, km, cal) -> steps.add(step + "/" + km + "/" + cal));
    }

    private static String yyMMdd(int daysBefore) {
        // Turns TimeUtil's yyyy-MM-dd into yyMMdd by dropping the century and the dashes, the day
        // form the record helpers send.
        return TimeUtil.getDateBefore(TimeUtil.getCurrentDate(), daysBefore).substring(2).replace("-", "");
    }

    @Test
    public void versionsAreStoredOnConnect() {
        appArgs.setRealDeviceType("R5MAX");
        // A second Band, after the device type is set, has its own results list, so only the two
        // codes from this connect are seen. The stored firmware version has the device type in
        // place of the part before the underscore.
        band = new Band("R5_V1.0.3", "HW1.2");
        assertEquals("R5MAX_V1.0.3", appArgs.getOdmBraceletVersion());
        assertEquals("HW1.2", appArgs.getString("hardVersion", null));
        assertEquals(Arrays.asList(351, 352), band.codes());
    }

    @Test
    public void commandRepliesAreStoredAndReported() {
        // Cleared so that only the codes from these replies are compared; connecting has already
        // added some.
        band.results.clear();
        band.send(band.command,
                reply("B0", "03" + "01"),
                reply("B0", "03" + "02" + "313233"),
                reply("21", "01" + "102700" + "F40100" + "C40900"),
                reply("19", "01" + "00" + "01"),
                reply("57", "5235"),
                reply("2A", "01" + "07"),
                reply("74", "02" + "00" + "01"),
                reply("69", "01" + "00" + "48"));
        assertEquals(Arrays.asList(350, 350, 300, 305, 115, 117, 138), band.codes());
        assertEquals("313233", appArgs.getString("factoryTestCode", null));
        // 102700 read low byte first is 0x002710 = 10000, and F40100 is 0x01F4 = 500.
        assertEquals(10000, appArgs.getStepGoal());
        assertEquals(500, appArgs.getInt("target_calories", 0));
        assertEquals(2, appArgs.getInt("target_distance", 0));
        assertTrue(appArgs.getBoolean("weatherUnit", false));
        assertEquals("R5", band.value(115));
        assertEquals(7, WatchCenterUtil.currentWatchId);
        assertEquals(2, ((ExerciseMode) band.value(138)).status);
        // 0x48 is 72, the rate the listener got.
        assertEquals(Arrays.asList("72/7"), heartRates);

        // A factory test reply other than 02 is answered with command 08.
        band.send(band.command, reply("B0", "03" + "01"));
        // The answer is a command 08 with an all-zero 14-byte payload, built the same way reply
        // pads.
        assertEquals(DigitalTrans.command("08", "0".repeat(28)), band.commands.get(band.commands.size() - 1));
    }

    /** The two packets of a day's totals: day totals, then exercise totals. */
    private static String[] dayTotals(String second, int daysBefore, int step, int calories, int meters, int sportMinutes) {
        // %02d writes daysBefore in decimal, which matches its hex form only up to 9; the tests
        // stay within 0 to 6. The other numbers are fixed-width hex, high byte first, so 10000
        // steps become 002710.
        String dayTotal = String.format("00%02d000001%06X000000%06X", daysBefore, step, calories);
        String sport = String.format("01%s000001%06X%04X", second, meters, sportMinutes);
        return new String[]{reply("07", dayTotal), reply("07", sport)};
    }

    @Test
    public void stepTotalsStoreEachDayAndEndAtTheSyncDateLimit() {
        MySharedPf.getInstance(band.app).setSyncDate(TimeUtil.getDateBefore(TimeUtil.getCurrentDate(), 1));
        band.results.clear();
        band.send(band.command, dayTotals("00", 0, 10000, 350000, 2500, 60));
        band.send(band.command, dayTotals("01", 1, 8000, 300000, 2000, 45));

        assertEquals(Arrays.asList(7, 3), band.codes());
        assertEquals(TimeUtil.getCurrentDate(), MySharedPf.getInstance(band.app).getSyncDate());
        // Only today's totals reach the step listener: 2500 m shows as 2.5 km and 350000 as 350
        // calories.
        assertEquals(Arrays.asList("10000/2.5/350"), steps);
        StepInfos today = SqlHelper.getInstance().getStepInfos(HardSdk.getInstance().getAccount(), TimeUtil.getCurrentDate());
        assertEquals(10000, today.step);
        assertEquals(2.5f, today.distance, 0.001);
        assertEquals(350, today.calories);
        assertEquals(60, today.sportDuration);
        assertEquals(8000, SqlHelper.getInstance().getStepInfos(HardSdk.getInstance().getAccount(), TimeUtil.getDateBefore(TimeUtil.getCurrentDate(), 1)).step);
    }

    @Test
    public void anOldSyncDateSyncsAWeekOfTotals() {
        band.results.clear();
        band.send(band.command, dayTotals("00", 0, 100, 1000, 10, 1));
        // Today plus six earlier days give six 7s and then a 3 on the last day sent.
        for (int day = 1; day <= 6; day++) {
            band.send(band.command, dayTotals("01", day, 100, 1000, 10, 1));
        }
        assertEquals(Arrays.asList(7, 7, 7, 7, 7, 7, 3), band.codes());
        assertEquals(6, band.results.get(5)[0]);
    }

    private static String stepRecord(String day, int quarter, int step) {
        // The step count is 2 bytes, low byte first. Going by the assertions below, a quarter is a
        // 15-minute slot from midnight, so 36 is minute 540 (09:00).
        return reply("43", day + String.format("%02X%02X000000%s", quarter, quarter, DigitalTrans.reverseBytes(String.format("%04X", step))));
    }

    @Test
    public void hourlyStepsSumQuarterHoursIntoHours() {
        MySharedPf.getInstance(band.app).setSyncDate(TimeUtil.getCurrentDate());
        band.results.clear();
        // A header whose count (03) matches the three records that follow, then FF00 to close the
        // history.
        band.send(band.command, reply("43", "F0" + "03"),
                stepRecord(yyMMdd(0), 36, 100), stepRecord(yyMMdd(0), 37, 50), stepRecord(yyMMdd(0), 40, 200));
        band.send(band.command, reply("43", "FF00"));

        assertEquals(Arrays.asList(1, 2), band.codes());
        StepInfos day = SqlHelper.getInstance().getStepInfos(HardSdk.getInstance().getAccount(), TimeUtil.getCurrentDate());
        Map<Integer, Integer> hours = day.stepOneHourInfo;
        // Quarters 36 and 37 fall in the hour starting at minute 540 and add up to 100 + 50 = 150;
        // quarter 40 starts the hour at minute 600.
        assertEquals(Integer.valueOf(150), hours.get(540));
        assertEquals(Integer.valueOf(200), hours.get(600));
        assertEquals(2, hours.size());
        // The day's steps are the sum of all its records, not the last hour's.
        assertEquals(350, day.step);
    }

    private static String sleepRecord(String day, int quarter, int status, int minutes, int quality) {
        // Status, minutes and quality are one byte each, so minutes must stay below 256.
        return reply("44", day + String.format("%02X%02X00%02X%02X%02X", quarter, quarter, status, minutes, quality));
    }

    @Test
    public void sleepAcrossMidnightMergesYesterdaysRecords() {
        band.results.clear();
        // Yesterday: asleep at 22:00 (deep), light from 23:00. Nothing is stored for it yet.
        band.send(band.command, reply("44", "F0" + "02"),
                sleepRecord(yyMMdd(1), 88, 1, 15, 0x10), sleepRecord(yyMMdd(1), 92, 0, 60, 0x40));
        // Today: deep from 01:00, awake and up at 02:00.
        band.send(band.command, reply("44", "F0" + "02"),
                sleepRecord(yyMMdd(0), 4, 0, 60, 0x10), sleepRecord(yyMMdd(0), 8, 2, 30, 0x90));

        assertEquals(Arrays.asList(8, 4), band.codes());
        try (Cursor cursor = SqlHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT date, deepTime, lightTime, soberTime, totalTime, sleepStatusArray, duraionTimeArray,"
                        + " timePointArray FROM SleepModel", null)) {
            // Yesterday's evening and today's early hours make a single row, dated today.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(TimeUtil.getCurrentDate(), cursor.getString(0));
            // The night runs from 22:00 to 02:30, which is 270 minutes. Deep is 15 + 60 = 75,
            // sober is 30, and light is the remaining 165: the 60-minute record plus the 45- and
            // 60-minute gaps.
            assertArrayEquals(new int[]{75, 165, 30, 270},
                    new int[]{cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4)});
            assertEquals("[0,1,0,2]", cursor.getString(5));
            assertEquals("[15,60,60,30]", cursor.getString(6));
            // Each time point is a record's end, in minutes from midnight: 1320 + 15 = 1335, and
            // 23:00 + 60 wraps to 0.
            assertEquals("[1335,0,120,150]", cursor.getString(7));
        }
    }

    @Test
    public void heartRateHistoryEveryFiveMinutesWithBloodValues() throws Exception {
        appArgs.setRealDeviceType("R5MAX");
        // The function table turns on blood pressure and oxygen for R5MAX, so those tables get
        // rows as well.
        band.writeDeviceFile("language/R5MAX/function.json",
                "{\"function\":{\"bloodPressure\":true,\"bloodOxygen\":true}}");
        // In seconds: one hour back, rounded down to a whole minute.
        long start = (System.currentTimeMillis() / 1000 - 3600) / 60 * 60;
        // The band's stamp adds the zone offset; the stored times must still match the same
        // instant read in the test's local zone.
        String stamp = DigitalTrans.reverseBytes(DigitalTrans.longToHex(start + TimeUtil.getZoneOffset()));
        band.results.clear();
        band.send(band.command, reply("15", "00" + "02"), reply("15", "01" + stamp + "48" + "1E" + "50"));

        assertEquals(Arrays.asList(14), band.codes());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The three bytes after the stamp give two rows: 0x48 = 72 at start and 0x50 = 80 ten
        // minutes later.
        String[] expected = {format.format(new Date(start * 1000)), format.format(new Date((start + 600) * 1000))};
        for (String table : new String[]{"HeartRateModel", "BloodPressure", "BloodOxygen"}) {
            try (Cursor cursor = SqlHelper.getInstance().getReadableDatabase().rawQuery(
                    "SELECT testMomentTime FROM " + table + " ORDER BY testMomentTime", null)) {
                assertEquals(table, 2, cursor.getCount());
                for (String time : expected) {
                    cursor.moveToNext();
                    assertEquals(time, cursor.getString(0));
                }
            }
        }
        try (Cursor cursor = SqlHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT currentRate FROM HeartRateModel ORDER BY testMomentTime", null)) {
            cursor.moveToFirst();
            assertEquals(72, cursor.getInt(0));
            cursor.moveToNext();
            assertEquals(80, cursor.getInt(0));
        }
    }

    @Test
    public void syncTimeoutReportsOnceAfterFifteenSilentSeconds() {
        TestScheduler clock = new TestScheduler();
        // Routes RxJava's computation scheduler to the test clock, so time moves only when
        // advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            band.results.clear();
            DataProcessing.getInstance().startTimeOut();
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            // Idling the main looper runs anything the timer posted back to it.
            shadowOf(Looper.getMainLooper()).idle();
            band.send(band.command, reply("77", ""));
            clock.advanceTimeBy(14, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(band.codes().contains(357));
            clock.advanceTimeBy(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // Timeline: the reply comes at 10 s, and by 24 s (14 s of silence) there is no
            // timeout; by 44 s there is the reply's 307 and a single 357, so the reply restarted
            // the countdown and the timeout fires once.
            assertEquals(Arrays.asList(307, 357), band.codes());

            DataProcessing.getInstance().startTimeOut();
            // Cancelling straight after starting means 30 more seconds add no code.
            DataProcessing.getInstance().cancelTimeOut();
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(307, 357), band.codes());
        } finally {
            // Reset in finally, so the swapped scheduler does not carry into other tests even when
            // an assertion fails.
            RxJavaPlugins.reset();
        }
    }
}
