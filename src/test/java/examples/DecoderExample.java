/*
 * Calls the decoder utilities under Robolectric and prints their results, in an order where later
 * steps read what earlier ones stored. Symbologies are first configured from masks, then the
 * licence text is written to external storage, checked, renamed, read, reduced to its payload and
 * applied. The first mask is then configured again to show what the applied config changed. The
 * stored preferences, the DecoderConfig statics and a few status texts are printed. names turns
 * symbology sets into sorted name sets so every printout has a stable order.
 */
package examples;

import android.content.Context;
import android.os.Environment;

import com.quasavex.decoder.DecoderConfig;
import com.quasavex.symbology.SymbologyType;
import com.quasavex.util.ConfigStore;
import com.quasavex.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Configures symbologies from a mask, applies the config lines of a licence-format file and prints
 * what the decoder utilities stored. Run:
 * mvn -q test -Dtest=DecoderExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DecoderExample {
    // Header, '#'-separated config lines "id value enable" (a quoted value may hold spaces and
    // '#'), and a trailer. The marker part holds no key: it only shows what extraction strips.
    private static final String LICENSE_TEXT = "HDR:#CDSDKLICno-key-hereCDSDKLIC"
            + "#111 0 1#113 1 1#204 7 1#360 1 1#804 \"%1 %2#\" 1#806 \"(01)\" 0#bad line#.";

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // << binds tighter than |, so this is bits 2, 7, 10, 11 and 20:
        // 0x4|0x80|0x400|0x800|0x100000 = 0x100c84.
        int mask = 1 << 2 | 1 << 7 | 1 << 10 | 1 << 11 | 1 << 20;
        System.out.println("mask 0x" + Integer.toHexString(mask) + ", defaults: "
                + names(Utilities.configureBarcodeSymbologies(context, mask, true)));
        // 0x200005 sets bits 0, 2 and 21.
        System.out.println("linear mask 0x200005, defaults: "
                + names(Utilities.configureLinearSymbologies(context, 0x200005, true)));

        File dir = Environment.getExternalStorageDirectory();
        // try-with-resources closes the stream before the utilities look for the file, so the
        // whole text is written by then.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "site.v2c"))) {
            out.write(LICENSE_TEXT.getBytes(StandardCharsets.UTF_8));
        }
        // Concatenation runs left to right, so the calls happen in order: exists, rename, exists.
        System.out.println("licence file present: " + Utilities.licenseFileExists()
                + ", renamed: " + Utilities.renameLicenseFile() + ", present: " + Utilities.licenseFileExists());
        String text = Utilities.readLicenseFile();
        System.out.println("payload: " + Utilities.extractLicenseString(context, text));
        Utilities.applyLicenseConfig(context, text);

        // The same mask as the first line, with false in place of true, so the two printouts can
        // be compared.
        System.out.println("mask 0x" + Integer.toHexString(mask) + ", stored config: "
                + names(Utilities.configureBarcodeSymbologies(context, mask, false)));
        System.out.println("stored settings:");
        // SharedPreferences.getAll gives no fixed order; copying into a TreeMap sorts the keys.
        for (Map.Entry<String, ?> e : new TreeMap<>(ConfigStore.preferences(context).getAll()).entrySet()) {
            System.out.println("  " + e.getKey() + " = " + e.getValue());
        }
        System.out.println("decoder settings: " + DecoderConfig.performance);
        // duplicate() shares the bytes but has its own position, so decoding leaves the stored
        // buffer's position unchanged. ISO-8859-1 maps every byte to one char, so any bytes
        // decode.
        DecoderConfig.buffers.forEach((id, buffer) ->
                System.out.println("decoder string " + id + ": " + StandardCharsets.ISO_8859_1.decode(buffer.duplicate())));
        for (int code : new int[] {0, 2, 65, 7}) {
            System.out.println("licence status " + code + ": " + Utilities.getLicenseStatus(code));
        }
    }

    /**
     * The TreeSet sorts the names and keeps a name shared by two types only once.
     */
    private static Set<String> names(Set<SymbologyType> types) {
        Set<String> names = new TreeSet<>();
        for (SymbologyType type : types) {
            names.add(Utilities.getSymbologyName(type));
        }
        return names;
    }
}
