/*
 * Drives a simulated band through a daily sync, an exercise with temperatures, and a language
 * picture transfer under Robolectric, printing what the app reported and stored. Each test builds
 * a fresh Band with a firmware and hardware version. It then feeds packets with band.send: packets
 * made by reply go on the command characteristic and packets made by dfu on the file
 * characteristic. Anything the processing reads, such as AppArgs' sync state, the device type or a
 * device file, is set before the packets that depend on it. print reads back the tables the
 * processing filled.
 */
package com.rennotec.hardsport.ProductList.odm;

import static com.rennotec.hardsport.ProductList.odm.Band.dfu;
import static com.rennotec.hardsport.ProductList.odm.Band.le;
import static com.rennotec.hardsport.ProductList.odm.Band.reply;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.rennotec.hardsport.ProductList.utils.DigitalTrans;
import com.rennotec.hardsport.ProductList.utils.MySharedPf;
import com.rennotec.hardsport.ProductList.utils.TimeUtil;
import com.rennotec.hardsport.db.SqlHelper;
import com.rennotec.hardsport.utils.AppArgs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HardSdk connects to a band played by Robolectric's Bluetooth shadows (see src/test's Band),
 * which sends a day of steps, sleep and heart rate, then an exercise with its detail and
 * temperatures; this prints what the callback got and what was stored. Then it has the band
 * receive the language pictures of the phone's language.
 * Run: mvn -q test -Dtest=BandExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BandExample {

    @Test
    public void dailySync() throws Exception {
        Band band = new Band("R5_V1.0.3", "HW1.2");
        // Registered before the first packet, so the totals reply that opens the sync already
        // reaches it.
        DataProcessing.getInstance().setStepListener((step, km, calories) ->
                System.out.println("today: " + step + " steps, " + km + " km, " + calories + " kcal"));
        // Drops the century and the dashes, turning yyyy-MM-dd into the six-digit yyMMdd that
        // opens each step and sleep record below.
        String today = TimeUtil.getCurrentDate().substring(2).replace("-", "");
        // The same six digits for the day before, for the part of the night that began before
        // midnight.
        String yesterday = TimeUtil.getDateBefore(TimeUtil.getCurrentDate(), 1).substring(2).replace("-", "");
        // Today's totals: 8000 steps, 320 kcal, then 5600 m in 50 minutes of exercise.
        band.send(band.command, reply("07", "0000000001001F40000000" + "04E200"),
                reply("07", "0100000001" + "0015E0" + "0032"));
        // 100 steps in 09:00-09:15, 200 in 09:15-09:30 and 150 in 10:00-10:15.
        band.send(band.command, reply("43", "F003"), reply("43", today + "2424000000" + "6400"),
                reply("43", today + "2525000000" + "C800"), reply("43", today + "2828000000" + "9600"),
                reply("43", "FF00"));
        // Asleep at 23:00 yesterday, light sleep from 23:15, deep from 01:00, light from 05:00,
        // awake at 06:00.
        band.send(band.command, reply("44", "F002"), reply("44", yesterday + "5C5C00010F10"),
                reply("44", yesterday + "5D5D00006940"));
        // Sleep comes as one batch per day: yesterday's records up to midnight above, and today's
        // from midnight to waking here.
        band.send(band.command, reply("44", "F003"), reply("44", today + "04040000F010"),
                reply("44", today + "141400003C40"), reply("44", today + "181800021E90"));
        // Heart rate 72, 75 and 70, five minutes apart, from three hours ago. The device's function
        // table has blood pressure and oxygen estimated with each heart rate.
        AppArgs.getInstance(band.app).setRealDeviceType("R5MAX");
        // Written under the device type set just above, and before the heart-rate packet, so that
        // packet's processing finds the blood pressure and oxygen flags.
        band.writeDeviceFile("language/R5MAX/function.json",
                "{\"function\":{\"bloodPressure\":true,\"bloodOxygen\":true}}");
        // Whole minutes in seconds, three hours back, then shifted to the band's local clock. For
        // example, 125,000 ms / 60000 = 2, and 2 * 60 = 120 s before the shift.
        long start = System.currentTimeMillis() / 60000 * 60 - 3 * 3600 + TimeUtil.getZoneOffset();
        // The record is 01, then the start as 4 bytes low first, then one byte per rate: 48, 4B
        // and 46 are 72, 75 and 70.
        band.send(band.command, reply("15", "0002"),
                reply("15", "01" + DigitalTrans.reverseBytes(DigitalTrans.longToHex(start)) + "484B46"));

        // The heart-rate tables come last, since blood pressure and oxygen are filled from the
        // same packet.
        print(band, "StepInfos", "SleepModel", "HeartRateModel", "BloodPressure", "BloodOxygen");
    }

    @Test
    public void exerciseAndTemperatures() {
        Band band = new Band("R5_V1.0.3", "HW1.2");
        AppArgs appArgs = AppArgs.getInstance(band.app);
        // One hour back in whole-minute seconds; unlike the heart-rate start, no zone offset is
        // added here.
        long start = System.currentTimeMillis() / 60000 * 60 - 3600;
        // The sync driver's exercise step: a 10-minute run (type 7) of 1.2 km, 80 kcal, 150 steps a minute.
        appArgs.setSyncState(4);
        // Each field is a 06xx tag followed by its value: 600 s is the 10 minutes and 1200 m is
        // the 1.2 km.
        band.send(band.file, dfu("42", "01" + "2C07" + "0601" + le(start) + "0602" + le(600) + "0603" + le(1200)
                + "0604" + le(80000) + "0607" + le(128) + "060D" + le(150) + "0613" + le(0)));
        // Its detail: a sample every 5 s of heart rate, seconds from the start, longitude, latitude.
        MySharedPf.getInstance(band.app).setExerciseId(le(start));
        // Sent only after the exercise id is saved, so the detail that follows has an exercise to
        // belong to.
        band.send(band.file, dfu("44", "00" + "0100" + "05" + "0111" + "0222" + "0426" + "0427"));
        // Each sample appends its fields to this prefix, in the order named above.
        StringBuilder samples = new StringBuilder("0100");
        for (int i = 0; i < 3; i++) {
            // Heart rate 120+i as one byte, then seconds i*5 as 2 bytes low first, then the float
            // bits of longitude and latitude. For i = 2 the first fields are 7A and 0A00, and the
            // latitude moves 0.0001 per sample.
            samples.append(String.format("%02X", 120 + i)).append(DigitalTrans.reverseBytes(String.format("%04X", i * 5)))
                    .append(le(Float.floatToIntBits(121.47f))).append(le(Float.floatToIntBits(31.23f + i * 0.0001f)));
        }
        // All three samples go in one packet.
        band.send(band.file, dfu("45", samples.toString()));
        // The temperature step: wrist 33.5 and body 36.5 degrees.
        appArgs.setSyncState(16);
        // The start time, then the float bits of 33.5, sent while state 16 is set.
        band.send(band.file, dfu("51", le(start) + le(Float.floatToIntBits(33.5f))));
        // Same layout as the wrist packet, under its own code.
        band.send(band.file, dfu("53", le(start) + le(Float.floatToIntBits(36.5f))));
        // SqlHelper names the temperature tables; the exercise tables are named literally.
        print(band, "ExerciseData", "ExerciseDetailData", SqlHelper.WRIST_TEMP, SqlHelper.BODY_TEMP);
    }

    @Test
    public void languagePictureTransfer() throws Exception {
        Band band = new Band("R5_V1.0.3", "HW1.2");
        AppArgs appArgs = AppArgs.getInstance(band.app);
        // Chooses language/R5MAX as the folder the function table and pictures are read from.
        appArgs.setRealDeviceType("R5MAX");
        // What the app would have downloaded for this device: its function table and pictures.
        band.writeDeviceFile("language/R5MAX/function.json",
                "{\"function\":{\"changeLanguage\":true,\"language\":{\"en\":\"1\"}}}");
        // Picture content is plain text, so it can be shown as text once the band has it.
        band.writeDeviceFile("language/R5MAX/en/menu.bin", "Menu picture");
        band.writeDeviceFile("language/R5MAX/en/steps.bin", "Steps picture");
        // The sync driver's file step; the band has no UI files to ask for.
        appArgs.setSyncState(7);
        // A raw packet on the file characteristic; with state 7 set, it starts the file step.
        band.send(band.file, "BC300100BF4000");
        // Each entry is a file name and its content as hex; hexToString with step 2 turns it back
        // into the text written above.
        for (Map.Entry<String, String> file : band.receive("00").entrySet()) {
            System.out.println("band received " + file.getKey() + ": " + DigitalTrans.hexToString(file.getValue(), 2));
        }
        // Shows the language command the band got and every callback code reported during the
        // test.
        System.out.println("language command: " + band.commands + ", callback codes: " + band.codes());
    }

    /**
     * Prints the callback codes once, then every row of each table in turn.
     */
    private static void print(Band band, String... tables) {
        System.out.println("callback codes: " + band.codes());
        for (String table : tables) {
            // Table names are pasted into the SQL, so callers pass only fixed names.
            // try-with-resources closes each cursor even when reading fails.
            try (Cursor cursor = SqlHelper.getInstance().getReadableDatabase().rawQuery("SELECT * FROM " + table, null)) {
                System.out.println(table + ":");
                while (cursor.moveToNext()) {
                    // dumpCurrentRowToString spreads a row over several lines; collapsing the
                    // whitespace prints it on one.
                    System.out.println("  " + DatabaseUtils.dumpCurrentRowToString(cursor).replaceAll("\\s+", " "));
                }
            }
        }
    }
}
