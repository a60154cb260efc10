/*
 * Checks Utilities against Robolectric's storage, preferences, camera and display. Symbology and
 * performance-type sets are built from bit masks, and values are written through ConfigStore and
 * the static DecoderConfig performance and buffers maps. A license file is found, renamed, read
 * and applied, with its '#'-separated entries of id, value and flag. setUp points external storage
 * at one fixed folder and clears both DecoderConfig maps, since they outlive a single test. Other
 * tests cover byte and charset helpers, direct buffers, size and rectangle rotation, preview size
 * choice and PNG export with its media-scanner broadcast.
 */
package com.quasavex.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.Surface;

import com.quasavex.camera.CameraSettings;
import com.quasavex.camera.Resolution;
import com.quasavex.decoder.DecoderConfig;
import com.quasavex.decoder.DecoderConfig.PerformanceType;
import com.quasavex.license.LicenseStatus;
import com.quasavex.symbology.SymbologyType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    // Utilities reads the storage folder once, when it loads; Robolectric gives each test a new
    // one, so every test here uses the same folder.
    private static final File STORAGE = new File("target/external-storage").getAbsoluteFile();
    private Context context;

    @Before
    public void setUp() {
        // The folder is created before ShadowEnvironment is pointed at it, so file writes under it
        // succeed.
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        context = RuntimeEnvironment.getApplication();
        // Both maps are static, so clearing them keeps one test's decoder values out of the next
        // test's asserts.
        DecoderConfig.performance.clear();
        DecoderConfig.buffers.clear();
    }

    private int stored(String key) {
        // -1 marks a key that was never stored.
        return ConfigStore.getNumericConfig(context, key, -1);
    }

    private static final String CODE39 = "CDSDK_SYM_Code39_Enable";
    private static final String STACKED = "CDSDK_SYM_GS1DataBar14_StackedDecoding";

    @Test
    public void configureBarcodeSymbologiesLoadsDefaultsOrAppliesStored() {
        // Bits 2, 10 and 20 give 4 + 1024 + 1048576 = 1049604, and the three set bits yield three
        // symbologies.
        int mask = 1 << 2 | 1 << 10 | 1 << 20;
        assertEquals(EnumSet.of(SymbologyType.SymbologyType_QR, SymbologyType.SymbologyType_Code39,
                SymbologyType.SymbologyType_DataBarStacked), Utilities.configureBarcodeSymbologies(context, mask, true));
        // With the flag true, defaults are loaded and stored, so the Code 39 key now holds 1 and
        // decoder id 111 is set to 1.
        assertEquals(1, stored(CODE39));
        assertEquals(Integer.valueOf(1), DecoderConfig.performance.get(111));

        ConfigStore.setNumericConfig(context, CODE39, 0);
        ConfigStore.setNumericConfig(context, STACKED, 0);
        // With the flag false, stored values apply, so the Code 39 key's 0 reaches id 111.
        Utilities.configureBarcodeSymbologies(context, mask, false);
        assertEquals(Integer.valueOf(0), DecoderConfig.performance.get(111));
        // a set DataBar bit stays on when flag is false
        assertEquals(Integer.valueOf(1), DecoderConfig.performance.get(120));
        // The DataBar key's stored 0 is overwritten with 1.
        assertEquals(1, stored(STACKED));
    }

    @Test
    public void configureLinearSymbologiesLoadsDefaultsOrAppliesStored() {
        String[] keys = {"CDSDK_SYM_HongKong2Of5_Enable", "CDSDK_SYM_NEC2Of5_Enable", "CDSDK_SYM_Iata2Of5_Enable",
                "CDSDK_SYM_BC412_Enable", "CDSDK_SYM_Code11_Enable"};
        int[] ids = {152, 162, 163, 165, 140};
        // Bits 0, 10, 21, 22, 23, 25 and 26 are set, and these seven bits give seven symbologies.
        int mask = 1 | 1 << 10 | 1 << 21 | 1 << 22 | 1 << 23 | 1 << 25 | 1 << 26;
        for (String key : keys) {
            ConfigStore.setNumericConfig(context, key, 0);
        }
        // Flag false applies the five stored zeros to their decoder ids.
        assertEquals(7, Utilities.configureLinearSymbologies(context, mask, false).size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(keys[i], Integer.valueOf(0), DecoderConfig.performance.get(ids[i]));
        }
        // Flag true loads defaults, turning all five on and storing 1 for each.
        assertTrue(Utilities.configureLinearSymbologies(context, mask, true).contains(SymbologyType.SymbologyType_TLC39));
        for (int i = 0; i < ids.length; i++) {
            assertEquals(keys[i], Integer.valueOf(1), DecoderConfig.performance.get(ids[i]));
            assertEquals(keys[i], 1, stored(keys[i]));
        }
    }

    @Test
    public void bitWalkBounds() {
        // a negative mask checks all 32 bits; bits past the last case add nothing
        assertEquals(29, Utilities.configureBarcodeSymbologies(context, -1, true).size());
        assertEquals(27, Utilities.configureLinearSymbologies(context, -1, true).size());
        assertEquals(7, Utilities.getPerformanceTypes(-1).size());
        assertTrue(Utilities.configureBarcodeSymbologies(context, 0, true).isEmpty());
    }

    @Test
    public void compositeBitsUseStoredValueOrForceOn() {
        ConfigStore.setNumericConfig(context, "CDSDK_SYM_CompositeCode_ComponentAEnable", 0);
        // Even with the flag true, the stored 0 reaches id 107, while 102 is set to 1.
        Utilities.configureBarcodeSymbologies(context, 1 << 7 | 1 << 26, true);
        assertEquals(Integer.valueOf(0), DecoderConfig.performance.get(107));
        assertEquals(Integer.valueOf(1), DecoderConfig.performance.get(102));
        // With the flag false, composite ids 107, 108 and 129 are all forced to 1 despite the
        // stored 0.
        Utilities.configureBarcodeSymbologies(context, 1 << 7 | 1 << 8 | 1 << 26, false);
        assertEquals(Integer.valueOf(1), DecoderConfig.performance.get(107));
        assertEquals(Integer.valueOf(1), DecoderConfig.performance.get(108));
        assertEquals(Integer.valueOf(1), DecoderConfig.performance.get(129));
    }

    @Test
    public void performanceTypes() {
        // 0b1000101 sets bits 0, 2 and 6, giving three performance types.
        assertEquals(EnumSet.of(PerformanceType.CD_PerformanceType_LOW_CONTRAST, PerformanceType.CD_PerformanceType_DPM,
                PerformanceType.CD_PerformanceType_VERIFIER), Utilities.getPerformanceTypes(0b1000101));
        // Bit 7 is past the mapped bits and adds nothing.
        assertTrue(Utilities.getPerformanceTypes(1 << 7).isEmpty());
    }

    @Test
    public void symbologyNamesFromFlags() {
        // 0x2080 (bits 7 and 13) resolves to "Code 128 CCA", while 0x3 matches no symbology.
        assertEquals("Code 128 CCA", Utilities.getSymbologyName(Utilities.symbologyFromFlag(0x2080)));
        assertEquals(SymbologyType.SymbologyType_Undefined, Utilities.symbologyFromFlag(0x3));
        assertEquals("Extended", Utilities.getSymbologyName(Utilities.symbologyFromExtendedFlag(0)));
        assertEquals("Pro1", Utilities.getSymbologyName(Utilities.symbologyFromExtendedFlag(0x80000000)));
        // TLC39 has no display name and prints "ERROR".
        assertEquals("ERROR", Utilities.getSymbologyName(SymbologyType.SymbologyType_TLC39));
    }

    @Test
    public void licenseFileIsFoundRenamedReadAndApplied() throws Exception {
        // Any license file left by an earlier test is removed first, since the storage folder is
        // shared.
        new File(STORAGE, "LicenseFile.v2c").delete();
        assertFalse(Utilities.licenseFileExists());
        // With no .v2c file present, there is nothing to rename.
        assertFalse(Utilities.renameLicenseFile());
        try (FileOutputStream out = new FileOutputStream(new File(STORAGE, "site.v2c"))) {
            out.write("HDR:#CDSDKLICplaceholderCDSDKLIC#111 0 1#804 \"x y#z\" 1#.".getBytes(StandardCharsets.UTF_8));
        }
        // A file under another .v2c name is renamed to the fixed license name, after which it is
        // found.
        assertTrue(Utilities.renameLicenseFile());
        assertTrue(Utilities.licenseFileExists());

        String text = Utilities.readLicenseFile();
        // readLicenseFile ends its text with a newline after the final "#.".
        assertTrue(text.endsWith("#.\n"));
        // The "HDR:" prefix, the CDSDKLIC markers, the quotes and the closing ".\n" are dropped,
        // while the '#' inside the quoted string stays. Input not in this form gives
        // "InvalidString".
        assertEquals("#placeholder#111 0 1#804 x y#z 1#", Utilities.extractLicenseString(context, text));
        assertEquals("InvalidString", Utilities.extractLicenseString(context, "short"));
        // "111 0 1" stores 0 for Code 39 and sends 0 to id 111, and 804 stores its quoted string,
        // '#' included, under the data-formatting key.
        Utilities.applyLicenseConfig(context, text);
        assertEquals(0, stored(CODE39));
        assertEquals(Integer.valueOf(0), DecoderConfig.performance.get(111));
        assertEquals("x y#z", ConfigStore.preferences(context).getString("CDSDK_PERF_DataFormatting_String", null));

        assertEquals(LicenseStatus.LicenseStatus_LicenseValid, Utilities.getLicenseStatus(65));
        assertEquals(LicenseStatus.LicenseStatus_LicenseExpired, Utilities.getLicenseStatus(2));
        assertEquals(LicenseStatus.LicenseStatus_LicenseInvalid, Utilities.getLicenseStatus(1));
    }

    private void apply(String... lines) {
        // Wraps the lines as license text: "HDR:#" first, '#' between lines and "#.\n" at the end.
        Utilities.applyLicenseConfig(context, "HDR:#" + String.join("#", lines) + "#.\n");
    }

    @Test
    public void configLinesSplitOnlyOutsideQuotesAndSkipMalformed() {
        // Of the six lines, only the two quoted strings are taken. "113 1" has too few fields,
        // "114 1 1 1" too many, "115 1 01" is rejected, and 803 never closes its quote.
        apply("805 \"a b\" 0", "806 \"p q\" 1", "113 1", "114 1 1 1", "115 1 01", "803 \"a b c 1");
        // the string reaches the decoder whatever the flag; only a set flag stores it
        assertEquals("a b", StandardCharsets.ISO_8859_1.decode(DecoderConfig.buffers.get(805)).toString());
        assertNull(ConfigStore.preferences(context).getString("CDSDK_PERF_StrMatchReplace_String", null));
        assertEquals("p q", ConfigStore.preferences(context).getString("CDSDK_PERF_GS1Parsing_String", null));
        // Only 805 and 806 reached the buffers map, and no numeric line reached performance.
        assertEquals(Arrays.asList(805, 806), List.copyOf(DecoderConfig.buffers.keySet()));
        assertTrue(DecoderConfig.performance.isEmpty());
        // The one stored preference is 806's string.
        assertEquals(1, ConfigStore.preferences(context).getAll().size());
    }

    @Test
    public void oddInterleavedLengthStoredAsEightAndDpmKeyShared() {
        String key = "CDSDK_SYM_Interleaved2Of5_LengthPlusQuietZone";
        // An odd length 7 is stored and sent to the decoder as 8, and id 210 stores 2 under the QR
        // polarity key.
        apply("204 7 1", "210 2 1");
        assertEquals(8, stored(key));
        assertEquals(2, stored("CDSDK_SYM_QR_Polarity"));
        assertEquals(Integer.valueOf(8), DecoderConfig.performance.get(204));
        // The even length 10 is kept as given.
        apply("204 10 1", "359 1 1");
        assertEquals(10, stored(key));
        // Ids 359, 360 and 361 share the DPM key; the last line applied, 360 with value 0, leaves
        // it at CD_DPM_Disabled.
        assertEquals("CD_DPM_DarkOnLight", ConfigStore.preferences(context).getString("CDSDK_PERF_DPM", null));
        apply("361 1 1", "360 0 1");
        assertEquals("CD_DPM_Disabled", ConfigStore.preferences(context).getString("CDSDK_PERF_DPM", null));
    }

    @Test
    public void bytesAndBuffers() {
        assertEquals("AB", Utilities.asciiBytesToString(new byte[] {65, 66}));
        // Two UTF-8 bytes decode to é, and an unknown charset name still yields "AB" for ASCII
        // bytes instead of throwing.
        assertEquals("\u00e9", Utilities.bytesToStringWithCharset(new byte[] {(byte) 0xC3, (byte) 0xA9}, "UTF-8"));
        assertEquals("AB", Utilities.bytesToStringWithCharset(new byte[] {65, 66}, "no-such-charset"));
        assertEquals(0x010203FF, Utilities.packBytesToInt((byte) 1, (byte) 2, (byte) 3, (byte) 0xFF));
        // Bytes pack most significant first, and 0x80 fills only the top byte, with no sign
        // extension into the others.
        assertEquals(0x80FF0001, Utilities.packBytesToInt((byte) 0x80, (byte) 0xFF, (byte) 0, (byte) 1));

        // Each char keeps only its low byte: é gives 0xE9 and U+0141 gives 0x41, so there is one
        // byte per char.
        ByteBuffer chars = Utilities.charsToDirectBuffer("\u00e9\u0141".toCharArray());
        assertTrue(chars.isDirect());
        assertEquals(0, chars.position());
        assertEquals(2, chars.capacity());
        assertEquals((byte) 0xE9, chars.get(0));
        assertEquals((byte) 0x41, chars.get(1));
        // The buffer is one byte longer than the text and ends with a 0.
        ByteBuffer string = Utilities.stringToDirectBuffer("ab");
        assertTrue(string.isDirect());
        assertEquals(3, string.capacity());
        assertEquals('b', string.get(1));
        assertEquals(0, string.get(2));
    }

    @Test
    public void cameraSizesAndRotation() {
        Size size = Utilities.getResolutionSize(Resolution.Resolution_1280x720);
        assertEquals(1280, size.width);
        assertEquals(720, size.height);
        // A 270-degree turn swaps width and height, while 180 degrees keeps them.
        Size turned = Utilities.rotateSize(size, new CameraSettings(270));
        assertEquals(720, turned.width);
        assertEquals(1280, Utilities.rotateSize(size, new CameraSettings(180)).width);
        // A 90-degree turn swaps x with y at both corners, so (10,20,30,40) becomes (20,10,40,30).
        // Zero degrees leaves the rectangle as is, and null gives null.
        assertEquals(new Rect(20, 10, 40, 30), Utilities.rotateRect(new Rect(10, 20, 30, 40), new CameraSettings(90)));
        assertEquals(new Rect(10, 20, 30, 40), Utilities.rotateRect(new Rect(10, 20, 30, 40), new CameraSettings(0)));
        assertNull(Utilities.rotateRect(null, new CameraSettings(90)));

        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The list is reset so only the two sizes added next are offered.
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
        shadowOf(parameters).addSupportedPreviewSize(1280, 960);
        camera.setParameters(parameters);
        // For a 1280x720 request, 1280x960 is expected rather than 1920x1080; a null camera gives
        // null.
        Size closest = Utilities.getClosestPreviewSize2(camera, 1280, 720);
        assertEquals(1280, closest.width);
        assertEquals(960, closest.height);
        assertNull(Utilities.getClosestPreviewSize2(null, 1, 1));

        // getDisplayRotation reports the default display's rotation.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(Surface.ROTATION_90, Utilities.getDisplayRotation(context));
    }

    @Test
    public void saveBitmapAsPngWritesUnderPicturesAndAnnounces() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The image lands in a single folder under Pictures.
        Utilities.saveBitmapAsPng(context, "shot", bitmap);
        File[] folders = new File(STORAGE, Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, folders.length);
        File png = new File(folders[0], "shot.png");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes are the start of the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        // The last broadcast asks the media scanner to scan the new file's URI.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(Uri.fromFile(png), sent.get(sent.size() - 1).getData());
    }
}
