/*
 * Drives the band's sync decoding end to end under Robolectric. Each test feeds hand-built frames
 * through band.send, then checks four things: the result codes band.codes() records, the values
 * kept for them, the rows SqlHelper stored, and the ExerciseData events caught by onExercise. The
 * helpers build every frame from plain numbers, so each expected value can be traced back to an
 * argument. Each test sets AppArgs' sync state first. A fresh Band is built before every test with
 * its results cleared, so no code from a previous run reaches the assertions.
 */
package com.rennotec.hardsport.ProductList.odm;

import static com.rennotec.hardsport.ProductList.odm.Band.dfu;
import static com.rennotec.hardsport.ProductList.odm.Band.le;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ProductList.utils.DigitalTrans;
import com.rennotec.hardsport.ProductList.utils.MySharedPf;
import com.rennotec.hardsport.ProductList.utils.TimeUtil;
import com.rennotec.hardsport.ProductNeed.entity.ExerciseDetailData;
import com.rennotec.hardsport.ProductNeed.entity.OdmIndexInfo;
import com.rennotec.hardsport.db.SqlHelper;
import com.rennotec.hardsport.entity.ExerciseData;
import com.rennotec.hardsport.entity.GPSData;
import com.rennotec.hardsport.entity.OneMinitueData;
import com.rennotec.hardsport.entity.SyncExerciseDetail;
import com.rennotec.hardsport.utils.AppArgs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExerciseSyncTest {
    /**
     * Two hours before the run, in seconds. The latest exercise starts at START + 6000 and lasts
     * 60 s, ending 1140 s before now, so every record lies in the past.
     */
    private static final long START = System.currentTimeMillis() / 1000 - 7200;
    private Band band;
    /**
     * Filled by onExercise. It only sees events posted between setUp's register and tearDown's
     * unregister, and the detail test clears it so that only events from the detail frames count.
     */
    private final List<ExerciseData> posted = new ArrayList<>();

    @Subscribe
    public void onExercise(ExerciseData exerciseData) {
        posted.add(exerciseData);
    }

    @Before
    public void setUp() {
        band = new Band("R5_V1.0.3", "HW1.2");
        // Cleared so that band.codes() lists only the codes produced by the frames each test
        // sends.
        band.results.clear();
        // EventBus.getDefault() is process-wide, so tearDown must unregister; otherwise a later
        // test's events would reach this stale instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the float's raw IEEE 754 bit pattern to le, so floats travel in the frames the same
     * way as integers.
     */
    private static String leFloat(float value) {
        return le(Float.floatToIntBits(value));
    }

    /**
     * One field of an exercise record: the fixed byte 06, the field type as two hex digits, then
     * le of the value. For example, item(2, 600) starts with 0602.
     */
    private static String item(int type, long value) {
        return String.format("06%02X", type) + le(value);
    }

    /**
     * Builds one exercise record of seven fields, with heart fixed at 130. The header's first byte
     * counts the item bytes plus the two header bytes themselves (hex length / 2 + 2), and its
     * second byte is the band's exercise type.
     */
    private static String exercise(int type, long start, int seconds, int meters, int calories, int stepRate, int pause) {
        String items = item(1, start) + item(2, seconds) + item(3, meters) + item(4, calories) + item(7, 130)
                + item(0xd, stepRate) + item(0x13, pause);
        return String.format("%02X%02X", items.length() / 2 + 2, type) + items;
    }

    /**
     * Formats seconds as the date-time string that SqlHelper looks exercises up by. It multiplies
     * by 1000 because TimeUtil.formatDateTime takes milliseconds.
     */
    private static String time(long seconds) {
        return TimeUtil.formatDateTime(seconds * 1000);
    }

    @Test
    public void exerciseListStoresEachWithItsTypeAndMergesThePhonesTrack() throws Exception {
        AppArgs.getInstance(band.app).setSyncState(4);
        AppArgs.getInstance(band.app).setRealDeviceType("R5MAX");
        band.writeDeviceFile("language/R5MAX/function.json", "{\"function\":{\"gpsTrack\":true}}");
        // Three running points 10 s apart, all inside the first exercise's 600 s span. Each is
        // 0.001° of latitude north of the last, roughly 111 m.
        for (int i = 0; i < 3; i++) {
            ContentValues point = new ContentValues();
            point.put("time", time(START + 60 + i * 10));
            point.put("latitude", 31.23 + i * 0.001);
            point.put("longitude", 121.47);
            point.put("isRunning", 1);
            SqlHelper.getInstance().getWritableDatabase().insert("GPSData", null, point);
        }
        // The leading byte 04 matches the four records that follow. Band types 9, 4, 0x0f and 0x20
        // are checked below to be stored as types 3, 6, 7 and 0.
        band.send(band.file, dfu("42", "04" + exercise(9, START, 600, 5000, 350000, 150, 30)
                + exercise(4, START + 3600, 1200, 0, 100000, 0, 0)
                + exercise(0x0f, START + 5000, 60, 0, 0, 0, 0) + exercise(0x20, START + 6000, 60, 0, 0, 0, 0)));

        // The whole list yields a single 502. Its value holds one OdmIndexInfo per exercise, whose
        // odmId is le of the exercise's start time.
        assertEquals(Arrays.asList(502), band.codes());
        @SuppressWarnings("unchecked")
        List<OdmIndexInfo> ids = (List<OdmIndexInfo>) band.value(502);
        assertEquals(le(START), ids.get(0).odmId);
        assertEquals(9, ids.get(0).type);
        String account = HardSdk.getInstance().getAccount();
        ExerciseData riding = SqlHelper.getInstance().getExerciseData(account, time(START));
        assertEquals(3, riding.type);
        assertEquals(600, riding.duration);
        assertEquals(30, riding.pauseTime);
        // Calories are sent as 350000 and stored as 350, a division by 1000.
        assertEquals(350, riding.calories);
        // Steps are the step rate times the minutes: 150 × 600 s / 60 = 1500.
        assertEquals(1500, riding.step);
        assertEquals(130, riding.avgHeart);
        assertEquals(1, riding.haveGpsMap);
        // The band reported 5000 m, but the stored distance follows the phone track: two gaps of
        // about 111 m give 222, within 3 m.
        assertEquals(222, riding.distance, 3);
        // latLngs holds a list of segments; the three phone points form just one.
        assertEquals(1, new Gson().fromJson(riding.latLngs, List.class).size());
        assertEquals(Arrays.asList(riding.date), Arrays.asList(posted.get(0).date));
        // Type 4 is stored as 6, and with no phone points inside its span this exercise gets no
        // map.
        assertEquals(6, SqlHelper.getInstance().getExerciseData(account, time(START + 3600)).type);
        assertEquals(0, SqlHelper.getInstance().getExerciseData(account, time(START + 3600)).haveGpsMap);
        assertEquals(7, SqlHelper.getInstance().getExerciseData(account, time(START + 5000)).type);
        assertEquals(0, SqlHelper.getInstance().getExerciseData(account, time(START + 6000)).type);
        assertEquals(1200, SqlHelper.getInstance().getExerciseDetail(account, time(START + 3600)).duration);

        // A list frame whose count byte is 00 adds 199 after the earlier 502.
        band.send(band.file, dfu("42", "00"));
        assertEquals(Arrays.asList(502, 199), band.codes());
    }

    /** A sample: heart, a skipped byte, seconds from the start, steps, longitude, latitude, altitude. */
    private static String sample(int heart, int offset, int steps, float lat, float altitude) {
        // Only the latitude varies between samples; the longitude stays at 121.47, so every
        // distance depends on latitude alone.
        return String.format("%02X00", heart) + DigitalTrans.reverseBytes(String.format("%04X", offset)) + le(steps)
                + leFloat(121.47f) + leFloat(lat) + leFloat(altitude);
    }

    @Test
    public void exerciseDetailDecodesSamplesIntoTrackSegmentsAndMinuteRecords() {
        AppArgs.getInstance(band.app).setSyncState(4);
        // A one-minute exercise of band type 7 gives the detail frames a row at START to attach
        // to. The exercise id is then set to le(START), the same value the list frame's index
        // carries.
        band.send(band.file, dfu("42", "01" + exercise(7, START, 60, 0, 0, 0, 0)));
        MySharedPf.getInstance(band.app).setExerciseId(le(START));
        // Drops what the setup frame produced, so the codes and events below come only from the
        // detail frames.
        band.results.clear();
        posted.clear();
        // The 44 frame goes first, then the 45 frame with the samples. Together they yield 332
        // with progress 100, then 503.
        band.send(band.file, dfu("44", "00" + "0100" + "05" + "0111" + "0121" + "0222" + "0425" + "0426" + "0427" + "042A"));
        // Samples at 0, 5, 10 and 25 s, with cumulative steps 0, 10, 20 and 40, and latitudes
        // 0.0001° (about 11.1 m) apart. The third sample has heart 30 and altitude 500.
        band.send(band.file, dfu("45", "0100" + sample(100, 0, 0, 31.23f, 50) + sample(110, 5, 10, 31.2301f, 52)
                + sample(30, 10, 20, 31.2302f, 500) + sample(120, 25, 40, 31.2303f, 51)));

        assertEquals(Arrays.asList(332, 503), band.codes());
        assertEquals(100, ((SyncExerciseDetail) band.value(332)).progress);
        ExerciseData running = SqlHelper.getInstance().getExerciseData(HardSdk.getInstance().getAccount(), time(START));
        List<List<GPSData>> segments = new Gson().fromJson(running.latLngs,
                new TypeToken<List<List<GPSData>>>() { }.getType());
        // The samples split into a segment of three and a segment of one, with the break falling
        // between offsets 10 and 25.
        assertEquals(Arrays.asList(3, 1), Arrays.asList(segments.get(0).size(), segments.get(1).size()));
        // The altitude 500 reading stays in the track but is stored as 0.
        assertEquals(0f, segments.get(0).get(2).altitude, 0);
        assertEquals(51f, segments.get(1).get(0).altitude, 0);
        // Distance is summed only within segments: the two 11.1 m steps in the first segment give
        // 22.2, and the jump to the lone point in the second is not counted.
        assertEquals(22.2, running.distance, 0.5);
        assertEquals(1, posted.size());
        ExerciseDetailData detail = SqlHelper.getInstance().getExerciseDetail(HardSdk.getInstance().getAccount(), time(START));
        List<OneMinitueData> minutes = new Gson().fromJson(detail.oneMinDetailDataList,
                new TypeToken<List<OneMinitueData>>() { }.getType());
        // The heart 30 sample yields no minute record, which leaves three.
        assertEquals(3, minutes.size());
        assertEquals(Arrays.asList(0, 5, 25), Arrays.asList(minutes.get(0).moment, minutes.get(1).moment, minutes.get(2).moment));
        assertEquals(Arrays.asList(100, 110, 120), Arrays.asList(minutes.get(0).heart, minutes.get(1).heart, minutes.get(2).heart));
        // Each record's step is the rise since the previous kept sample: 10 − 0 = 10, then 40 − 10
        // = 30. The dropped sample's steps therefore fold into the next record.
        assertEquals(Arrays.asList(0, 10, 30), Arrays.asList(minutes.get(0).step, minutes.get(1).step, minutes.get(2).step));

        // With 0000 in place of 0100, the 44 frame yields only another 503 and no progress.
        band.send(band.file, dfu("44", "00" + "0000" + "05" + "0111"));
        assertEquals(Arrays.asList(332, 503, 503), band.codes());
    }

    /**
     * Records are le(START + i × 60) followed by leFloat of the reading, so a two-value list has
     * times START and START + 60.
     */
    private static String temps(float... values) {
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            records.append(le(START + i * 60L)).append(leFloat(values[i]));
        }
        return records.toString();
    }

    /**
     * Collects the first column of every row as text. Try-with-resources closes the cursor even if
     * the query or the loop throws.
     */
    private static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = SqlHelper.getInstance().getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    @Test
    public void temperaturesKeepBodyReadingsInRangeAndReturnTheResumeTime() {
        AppArgs.getInstance(band.app).setSyncState(16);
        band.send(band.file, dfu("51", temps(28.5f, 36.25f)));
        band.send(band.file, dfu("53", temps(28.5f, 36.5f, 43.5f)));
        // Empty frames of each kind yield 202 and 204, after the 203 and 201 of the data frames.
        band.send(band.file, dfu("51", ""));
        band.send(band.file, dfu("53", ""));

        assertEquals(Arrays.asList(203, 201, 202, 204), band.codes());
        // The returned value is one second past the newest record. The wrist list ends at START +
        // 60, giving START + 61; the body list ends at START + 120, giving START + 121.
        assertEquals(le(START + 61), band.value(203));
        assertEquals(le(START + 121), band.value(201));
        // All wrist readings are stored, 28.5 included.
        assertEquals(Arrays.asList("28.5", "36.25"), column("SELECT temps FROM WristTemp ORDER BY testMomentTime"));
        // Of 28.5, 36.5 and 43.5, BodyTemp keeps only 36.5; the other two fall outside the range
        // it keeps.
        assertEquals(Arrays.asList("36.5"), column("SELECT temps FROM BodyTemp"));
        // The body row's moment is the record time minus TimeUtil.getZoneOffset() plus 8 × 3600 s,
        // formatted from milliseconds.
        long local = (START + 60 - TimeUtil.getZoneOffset() + 8 * 3600) * 1000;
        assertEquals(Arrays.asList(TimeUtil.formatDateTime(local)), column("SELECT testMomentTime FROM BodyTemp"));
        assertTrue(column("SELECT account FROM BodyTemp").contains(HardSdk.getInstance().getAccount()));
    }
}
