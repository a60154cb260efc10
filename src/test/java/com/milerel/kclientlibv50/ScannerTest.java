/*
 * Drives DensoScannerController against ReaderManager under Robolectric. Installing the service
 * package lets initialize succeed, and a form action on SCAN_EVENT records what each scan
 * delivers. ReaderManager's static label fields plus PressTrigger act as a label in front of the
 * reader. Triggered scans block, so they run on a worker thread while the test thread idles the
 * main looper and answers any entry dialog. CDadosCarregados.currentForm and the label fields are
 * static, so each test sets them before relying on them.
 */
package com.milerel.kclientlibv50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.densowave.barcode.ReaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest
{
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets a fresh controller that stays unconnected until connect calls
     * initialize.
     */
    final DensoScannerController scanner = new DensoScannerController();
    /** What the form's scan action was given: data and symbology code */
    final List<String> scans = new ArrayList<>();

    /**
     * Registering a package under ReaderManager.SERVICE_PACKAGE lets the controller find the
     * scanner service; tests that skip this step exercise the dialog fallback.
     */
    static void installService()
    {
        PackageInfo service = new PackageInfo();
        service.packageName = ReaderManager.SERVICE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
    }

    /** The device's scanner service installed, the reader made, a form with a scan action in place */
    void connect()
    {
        installService();
        CDadosCarregados.currentForm = new CForm(app, "F", "");
        CDadosCarregados.currentForm.attach(-2, CForm.SCAN_EVENT, new CForm.Action()
        {
            @Override
            public void run(CForm form, int controlId, String event, TempVars vars)
            {
                // Index 1 holds the data and index 3 the symbology code, stored as "data|code".
                scans.add(vars.paramValues[1] + "|" + vars.paramValues[3]);
            }
        });
        // Only the return of initialize is checked here; serviceConnected is asserted elsewhere,
        // after the main looper has been idled.
        assertEquals(0, scanner.initialize(app));
    }

    /** A label in front of the reader and the device's scan key pressed */
    static void press(String type, String data)
    {
        ReaderManager.labelType = type;
        ReaderManager.labelData = data.getBytes(StandardCharsets.ISO_8859_1);
        ReaderManager.PressTrigger();
        // Idling runs whatever the trigger posted to the main thread, so the form action has run
        // by the time press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A triggered scan on a worker thread, as the app runs it; entry (when not null) is typed into a dialog that shows */
    static int scan(final DensoScannerController scanner, final int timeoutMs, String entry, final SqlHolder value,
            final CountHolder code) throws Exception
    {
        // A one-element array carries the result out of the anonymous Runnable, which can only
        // capture final locals.
        final int[] ret = new int[1];
        Thread worker = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The main-looper Handler gives the controller the UI thread to post to, which the
                // test thread keeps pumping.
                ret[0] = scanner.scan(timeoutMs, true, value, code, new Handler(Looper.getMainLooper()));
            }
        });
        worker.start();

        // The worker blocks inside scan, so the test thread keeps idling the main looper and looks
        // for a dialog every 10 ms until the worker ends.
        while (worker.isAlive())
        {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

            if ((entry != null) && (dialog != null) && dialog.isShowing())
            {
                ((EditText) shadowOf(dialog).getView()).setText(entry);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // The entry is cleared after one use so the same dialog is not answered twice.
                entry = null;
            }

            Thread.sleep(10);
        }

        // A last idle runs anything the worker posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
        return ret[0];
    }

    @Test
    public void initializeConnectsAndReleaseDisconnects()
    {
        connect();
        shadowOf(Looper.getMainLooper()).idle();
        // serviceConnected is static and reads 1 only after the main looper has run.
        assertEquals(1, DensoScannerController.serviceConnected);
        assertEquals(0, scanner.setScannerActive(true));

        assertEquals(0, scanner.release());
        // After release, a decoder broadcast no longer reaches the form action.
        app.sendBroadcast(new Intent("com.densowave.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", "EAN13:1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scans.isEmpty());
        // Both calls after release return -912, and errorMessage holds the not-connected text.
        assertEquals(-912, scanner.setScannerActive(true));
        assertEquals(-912, scanner.getParameter(ScannerParams.PARAM_DATA_MODE, new SqlHolder(""), ""));
        assertEquals("Not connected to scanner!", scanner.errorMessage);
    }

    @Test
    public void triggeredScanReturnsTheDataOrTimesOut() throws Exception
    {
        connect();
        SqlHolder value = new SqlHolder("");
        CountHolder code = new CountHolder();
        ReaderManager.labelType = "QR Code";
        ReaderManager.labelData = "http://x:1".getBytes(StandardCharsets.ISO_8859_1);
        // The triggered result goes into value and code, not into the form action; "QR Code" gives
        // code 41.
        assertEquals(0, scan(scanner, 2000, null, value, code));
        assertEquals("http://x:1", value.value);
        assertEquals(41, code.value);

        // nothing in front of the reader; an active reader stays active and the device's key still reads
        assertEquals(0, scanner.setScannerActive(true));
        // With nothing to read, a 300 ms scan returns -903 and sets the timeout message.
        assertEquals(-903, scan(scanner, 300, null, value, code));
        assertEquals("Timeout waiting for scan!", scanner.errorMessage);
        press("EAN13", "2");
        // Only the key press reaches the action, so the earlier triggered scan added nothing, and
        // EAN13 reports code 1.
        assertEquals("[2|1]", scans.toString());
    }

    @Test
    public void unsolicitedScansShowInTheAppWithTheirSymbologyCode()
    {
        installService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.status);
        // Each case holds the broadcast's Decoder_Data, the data expected after the colon, and the
        // expected code. An unrecognised type gives 0, Italian Pharmacode gives -1, and a string
        // with no colon is taken whole as data with code 0.
        String[][] cases = {{"Code 128:ABC", "ABC", "23"}, {"EAN13 with Addon 5:9781234567897", "9781234567897", "9"},
                {"UPC A with Addon 2:1", "1", "7"}, {"UPC E1 with Addon 2:1", "1", "109"}, {"Composite CC B:1", "1", "51"},
                {"Italian Pharmacode:1", "1", "-1"}, {"Unknown:1", "1", "0"}, {"no type", "no type", "0"}};

        for (String[] c : cases)
        {
            app.sendBroadcast(new Intent("com.densowave.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", c[0]));
            shadowOf(Looper.getMainLooper()).idle();
            // Unsolicited scans reach the status line with an empty target and caption.
            assertEquals("SCAN (-2) target= data=" + c[1] + " caption= symbology=" + c[2], status.getText().toString());
        }
    }

    @Test
    public void enabledSymbologiesWithAddonsAndComposites()
    {
        connect();
        SymbologyListHolder sym = new SymbologyListHolder();
        CountHolder count = new CountHolder();

        // The count 6 limits the array to its first six codes, so the trailing 0 is not applied.
        assertEquals(0, scanner.setEnabledSymbologies(new int[] {23, 43, 9, 7, 110, 13, 0}, 6));
        assertEquals(0, scanner.readEnabledSymbologies(sym, count));
        // The read-back holds ten codes: the six enabled plus 1, 3, 108 and 51, in the
        // controller's own order rather than the order given.
        assertEquals("[13, 23, 1, 9, 3, 7, 108, 110, 43, 51]", Arrays.toString(Arrays.copyOf(sym.value, count.value)));

        // what is not in the list is switched off; CC B alone reads as CC A/B
        assertEquals(0, scanner.setEnabledSymbologies(new int[] {51}, 1));
        assertEquals(0, scanner.readEnabledSymbologies(sym, count));
        // Enabling only 51 also reports 43, and every code from the first list is now off.
        assertEquals("[43, 51]", Arrays.toString(Arrays.copyOf(sym.value, count.value)));
    }

    @Test
    public void parametersDataModesAndPicklist()
    {
        connect();
        SqlHolder value = new SqlHolder("");
        // Before any setParameter, the data mode reads as DATA_MODE_STRING.
        assertEquals(0, scanner.getParameter(ScannerParams.PARAM_DATA_MODE, value, ""));
        assertEquals(ScannerParams.DATA_MODE_STRING, value.value);
        assertEquals(0, scanner.setScannerActive(true));
        // Each pair is a data mode and what the action receives for the bytes 0x41 0xFF. String
        // and bytes modes give the ISO-8859-1 text, hex gives "41FF" and Base64 gives "Qf8=".
        String[][] modes = {{ScannerParams.DATA_MODE_STRING, "A\u00ff"}, {ScannerParams.DATA_MODE_BYTES, "A\u00ff"},
                {ScannerParams.DATA_MODE_HEX, "41FF"}, {ScannerParams.DATA_MODE_BASE64, "Qf8="}};

        for (String[] mode : modes)
        {
            assertEquals(0, scanner.setParameter(ScannerParams.PARAM_DATA_MODE, mode[0], ""));
            press("EAN13", "A\u00ff");
            String last = scans.get(scans.size() - 1);
            // Only the part before '|' is the data; the symbology code after it is not checked
            // here.
            assertEquals(mode[1], last.substring(0, last.indexOf('|')));
        }

        // Each pair is the value set and the value read back; both secondary and tertiary read
        // back as PICKLIST_ON.
        String[][] picklist = {{ScannerParams.PICKLIST_ON_SECONDARY, ScannerParams.PICKLIST_ON},
                {ScannerParams.PICKLIST_OFF, ScannerParams.PICKLIST_OFF}, {ScannerParams.PICKLIST_ON_TERTIARY, ScannerParams.PICKLIST_ON}};

        for (String[] p : picklist)
        {
            assertEquals(0, scanner.setParameter(ScannerParams.PARAM_PICKLIST_MODE, p[0], ""));
            assertEquals(0, scanner.getParameter(ScannerParams.PARAM_PICKLIST_MODE, value, ""));
            assertEquals(p[1], value.value);
        }

        // A parameter name the controller does not handle returns -6 for both set and get.
        assertEquals(-6, scanner.setParameter("Beep", "1", ""));
        assertEquals(-6, scanner.getParameter("Beep", value, ""));
        assertEquals("Invalid or unsupported parameter!", scanner.errorMessage);
    }

    @Test
    public void onlyAnActiveScannerReads()
    {
        connect();
        // A press before setScannerActive(true) is not delivered, nor is one after
        // setScannerActive(false), so only "2" is recorded.
        press("EAN13", "1");
        assertEquals(0, scanner.setScannerActive(true));
        press("EAN13", "2");
        assertEquals(0, scanner.setScannerActive(false));
        press("EAN13", "3");
        assertEquals("[2|1]", scans.toString());
    }

    @Test
    public void withoutTheServiceTheFallbackAsksForTheCode() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No service package was installed, so the activity's controller recorded the creation
        // error.
        assertEquals("Error creating ReaderManager object!", activity.scanner.errorMessage);
        SqlHolder value = new SqlHolder("");
        CountHolder code = new CountHolder();

        // The fallback shows a dialog, and the typed code comes back as the data with symbology
        // code 0.
        assertEquals(0, scan(activity.scanner, 2000, "4006381333931", value, code));
        assertEquals("4006381333931", value.value);
        assertEquals(0, code.value);

        assertEquals(-903, scan(activity.scanner, 200, null, value, code));
        // With no entry, the scan times out after 200 ms with -903 and the dialog is no longer
        // showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
