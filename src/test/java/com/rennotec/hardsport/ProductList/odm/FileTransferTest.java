/*
 * Checks the file pushes to the band under Robolectric: UI files the band names, font or picture
 * files for the chosen language, and watch-face pictures. Each test writes files where the sync
 * reads them, then starts a push through band.send or a DataProcessing call. It then calls
 * band.receive with a reply, which returns the delivered files as a map from name to hex in
 * arrival order. The assertions compare contents, order, the language command that band.commands
 * records first, and the sequence of result codes. setUp fixes device type R5MAX and sync state 7
 * for every test.
 */
package com.rennotec.hardsport.ProductList.odm;

import static com.rennotec.hardsport.ProductList.odm.Band.dfu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.rennotec.hardsport.ProductList.utils.DigitalTrans;
import com.rennotec.hardsport.utils.AppArgs;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    /**
     * Sent raw in place of a dfu-built name list. Tests that use it get no UI file, only the
     * language step that follows.
     */
    private static final String EMPTY_UI_LIST = "BC300100BF4000";
    private Band band;

    @Before
    public void setUp() {
        band = new Band("R5_V1.0.3", "HW1.2");
        AppArgs.getInstance(band.app).setRealDeviceType("R5MAX");
        AppArgs.getInstance(band.app).setSyncState(7);
        band.results.clear();
    }

    /**
     * Deterministic bytes (i × 7 + seed) & 0xFF written as hex, so different seeds give different
     * files. For example, content(3, 1) is 01080F.
     */
    private static String content(int size, int seed) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < size; i++) {
            hex.append(String.format("%02X", (i * 7 + seed) & 0xFF));
        }
        return hex.toString();
    }

    /**
     * writeDeviceFile takes text, so the file is first created empty there and its real bytes are
     * then written raw from the hex.
     */
    private File file(String path, String hex) throws Exception {
        File file = band.writeDeviceFile(path, "");
        java.nio.file.Files.write(file.toPath(), DigitalTrans.hexToBytes(hex));
        return file;
    }

    /**
     * A count byte, then for each name its length byte and its characters as hex. For example,
     * nameList("a.bin") is 01, then 05, then the five character bytes. The length counts chars,
     * which equals the byte count only for single-byte names.
     */
    private static String nameList(String... names) {
        StringBuilder payload = new StringBuilder(String.format("%02X", names.length));
        for (String name : names) {
            payload.append(String.format("%02X", name.length())).append(DigitalTrans.stringToHex(name));
        }
        return payload.toString();
    }

    @Test
    @Config(qualifiers = "es")
    public void uiFilesNamedByTheBandArriveWholeAndInOrderThenFontFiles() throws Exception {
        // Different sizes and seeds, so a truncated or swapped file fails the content checks.
        String first = content(300, 1);
        String second = content(20, 2);
        file("ui_main.bin", first);
        file("ui_icon.bin", second);
        // Both es and en are marked 1, so the phone's es locale is used as it is.
        functionTable("\"es\":\"1\",\"en\":\"1\"");
        band.writeDeviceFile("language/R5MAX/font.json", "{\"langlist\":[{\"language\":\"es\",\"file\":"
                + "{\"es1.bin\":\"" + content(90, 3) + "\",\"es2.bin\":\"0A0B\",\"es3.bin\":\"0C\"}}]}");
        band.send(band.file, dfu("30", nameList("ui_main.bin", "ui_icon.bin")));

        Map<String, String> received = band.receive("00");
        // The UI files come first, in the band's order, followed by the font files in the order
        // font.json lists them.
        assertEquals(Arrays.asList("ui_main.bin", "ui_icon.bin", "es1.bin", "es2.bin", "es3.bin"),
                Arrays.asList(received.keySet().toArray()));
        assertEquals(first, received.get("ui_main.bin"));
        assertEquals(second, received.get("ui_icon.bin"));
        assertEquals(content(90, 3), received.get("es1.bin"));
        assertEquals("0C", received.get("es3.bin"));
        // Before any font data, the language command 58 goes out: the two language characters as
        // hex, padded with 24 zeros.
        assertEquals(DigitalTrans.command("58", DigitalTrans.stringToHex("es") + "0".repeat(24)), band.commands.get(0));
        assertEquals(Arrays.asList(113, 113, 114, 113, 111, 111), band.codes());
    }

    @Test
    public void uiFilesRetryJumpAndRefusal() throws Exception {
        file("a.bin", content(10, 1));
        file("b.bin", content(10, 2));
        file("c.bin", content(10, 3));
        band.send(band.file, dfu("30", nameList("a.bin", "b.bin", "c.bin")));
        // A retry of the first file resends its start packet unchanged, so the two recorded
        // packets are equal.
        DataProcessing.getInstance().retryUiFile(0);
        assertEquals(2, band.filePackets.size());
        assertEquals(band.filePackets.get(0), band.filePackets.get(1));
        // After the jump only b.bin's start packet is added, because the refusal below stops any
        // data from following.
        DataProcessing.getInstance().jumpUiFile(0);
        band.read = 2;
        // The band refuses b.bin's start: no data is sent, and the language step follows.
        assertEquals("", band.receive("01").get("b.bin"));
        assertEquals(3, band.filePackets.size());
        assertEquals(111, (int) band.codes().get(band.codes().size() - 1));
    }

    @Test
    public void uiFilesAreSkippedWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) band.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the UI push is skipped entirely: no packet is sent and the only
        // code is 111.
        shadowOf(cm).setActiveNetworkInfo(null);
        band.send(band.file, dfu("30", nameList("ui_main.bin", "ui_icon.bin")));
        assertEquals(0, band.filePackets.size());
        assertEquals(Arrays.asList(111), band.codes());
    }

    /**
     * Writes a function table with changeLanguage on and the given language map. A language marked
     * 0 is replaced by English, as the fallback test shows.
     */
    private void functionTable(String languages) throws Exception {
        band.writeDeviceFile("language/R5MAX/function.json",
                "{\"function\":{\"changeLanguage\":true,\"language\":{" + languages + "}}}");
    }

    @Test
    @Config(qualifiers = "de")
    public void fontFilesOfThePhonesLanguage() throws Exception {
        functionTable("\"de\":\"1\",\"en\":\"1\"");
        // font.json lists en before de, but only the de entry matching the phone's locale is sent.
        band.writeDeviceFile("language/R5MAX/font.json", "{\"langlist\":[{\"language\":\"en\",\"file\":{\"en.bin\":\"00\"}},"
                + "{\"language\":\"de\",\"file\":{\"de1.bin\":\"" + content(200, 1) + "\",\"de2.bin\":\"0A0B\",\"de3.bin\":\"0C\"}}]}");
        band.send(band.file, EMPTY_UI_LIST);

        assertEquals(DigitalTrans.command("58", DigitalTrans.stringToHex("de") + "0".repeat(24)), band.commands.get(0));
        Map<String, String> received = band.receive("00");
        assertEquals(Arrays.asList("de1.bin", "de2.bin", "de3.bin"), Arrays.asList(received.keySet().toArray()));
        assertEquals(content(200, 1), received.get("de1.bin"));
        assertEquals("0A0B", received.get("de2.bin"));
        assertEquals(Arrays.asList(114, 113, 111, 111), band.codes());
    }

    @Test
    @Config(qualifiers = "fr")
    public void fontFilesFallBackToEnglishWhereTheTableSaysSo() throws Exception {
        // fr is marked 0, so English is chosen. It is stored as the sync language and used for
        // both the command and the files.
        functionTable("\"fr\":\"0\",\"en\":\"1\"");
        band.writeDeviceFile("language/R5MAX/font.json", "{\"langlist\":[{\"language\":\"fr\",\"file\":{\"fr.bin\":\"01\"}},"
                + "{\"language\":\"en\",\"file\":{\"en.bin\":\"02\"}}]}");
        band.send(band.file, EMPTY_UI_LIST);

        assertEquals(DigitalTrans.command("58", DigitalTrans.stringToHex("en") + "0".repeat(24)), band.commands.get(0));
        assertEquals("en", AppArgs.getInstance(band.app).getSyncLanguage());
        assertEquals(Arrays.asList("en.bin"), Arrays.asList(band.receive("00").keySet().toArray()));
    }

    @Test
    @Config(qualifiers = "de")
    public void languagePicturesFromTheLanguagesFolder() throws Exception {
        functionTable("\"de\":\"1\",\"en\":\"1\"");
        // Without a font.json, the pictures come from the chosen language's folder and arrive
        // under their bare file names.
        file("language/R5MAX/de/1.bin", content(150, 1));
        file("language/R5MAX/de/2.bin", content(5, 2));
        file("language/R5MAX/en/1.bin", "00");
        band.send(band.file, EMPTY_UI_LIST);

        Map<String, String> received = band.receive("00");
        assertEquals(content(150, 1), received.get("1.bin"));
        assertEquals(content(5, 2), received.get("2.bin"));
        assertEquals(Arrays.asList(114, 111, 111), band.codes());
    }

    @Test
    @Config(qualifiers = "fr")
    public void languagePicturesFallBackToEnglishWithoutAFolder() throws Exception {
        functionTable("\"fr\":\"1\",\"en\":\"1\"");
        // There is no fr folder, so the en folder is used rather than the de folder that does
        // exist.
        file("language/R5MAX/de/1.bin", "01");
        file("language/R5MAX/en/1.bin", "02");
        band.send(band.file, EMPTY_UI_LIST);

        assertEquals("02", band.receive("00").get("1.bin"));
        assertEquals("en", AppArgs.getInstance(band.app).getSyncLanguage());
    }

    @Test
    public void watchFacePicturesAndCancel() throws Exception {
        List<File> pictures = Arrays.asList(file("watch/12/1.bin", "01"), file("watch/12/2.bin", "0202"),
                file("watch/12/3.bin", "030303"));
        // The pictures are sent in list order and each is received whole.
        DataProcessing.getInstance().startTransWatch(pictures);
        Map<String, String> received = band.receive("00");
        assertEquals(Arrays.asList("01", "0202", "030303"), Arrays.asList(received.values().toArray()));
        assertEquals(Arrays.asList(114, 113, 116, 111, 111), band.codes());

        // A second push is cancelled midway; the reply sent after the cancel must add no further
        // packet.
        DataProcessing.getInstance().startTransWatch(pictures);
        int sent = band.filePackets.size();
        DataProcessing.getInstance().cancelTeansWathch();
        band.send(band.file, "BC330100BF4000");
        assertEquals(sent, band.filePackets.size());
    }
}
