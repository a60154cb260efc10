/*
 * Runs the app's main activity under Robolectric, with each optional property preparing its part
 * of the environment before the activity needs it, and prints the content view tree to standard
 * output. The database copy and the scanner-service install happen before buildActivity, so they
 * are in place when setup() creates the activity. After setup, an optional scan is broadcast and
 * the main looper is idled before the tree is printed, so queued work has run. The Bluetooth run
 * and the row tap then read the status TextView after each step, and the activity is torn down
 * last. print walks the tree depth-first, adding two spaces of indent per level.
 */
package examples;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.densowave.barcode.ReaderManager;
import com.milerel.kclientlibv50.MainActivity;
import com.milerel.kclientlibv50.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app under Robolectric and prints its screen as a view tree with texts.
 * -Dapp.db=FILE starts it on that project database; -Dapp.scan=TYPE:DATA installs the device's scanner
 * service and sends a scan after the start; -Dapp.bt=ADDRESS runs a Bluetooth discovery that finds that
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain
{
    @Test
    public void start() throws Exception
    {
        // An empty default stands for an unset property, so an explicitly empty value also skips
        // the copy.
        String db = System.getProperty("app.db", "");

        if (!db.equals(""))
        {
            // The path the app context gives for a database named project.db, inside the app's
            // databases folder.
            File target = org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("project.db");
            // A fresh Robolectric app may have no databases folder yet, and Files.copy throws
            // NoSuchFileException when the target's parent is missing.
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING overwrites a file already at the target; a missing source file
            // throws and fails the run.
            Files.copy(new File(db).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        String scan = System.getProperty("app.scan", "");

        if (!scan.equals(""))
        {
            // A bare PackageInfo with only the package name is enough: the ReaderManager stub only
            // checks that getPackageInfo finds SERVICE_PACKAGE, and gives null from InitInstance
            // otherwise.
            PackageInfo service = new PackageInfo();
            service.packageName = ReaderManager.SERVICE_PACKAGE;
            Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
        }

        // setup() drives create, start, postCreate, resume and visible, so the activity's views
        // exist afterwards.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();

        if (!scan.equals(""))
        {
            // a scan as the device's scanner service broadcasts it
            app.get().sendBroadcast(new Intent(ReaderManager.SERVICE_PACKAGE + ".PASS_DATA_2_APP").putExtra("Decoder_Data", scan));
        }

        // Runs the tasks queued on the main looper so far, such as pending broadcasts, so the
        // printed tree shows their effect.
        ShadowLooper.idleMainLooper();
        // android.R.id.content is the frame holding the activity's own layout, so the window decor
        // is left out of the printout.
        print(app.get().getWindow().getDecorView().findViewById(android.R.id.content), "");

        String address = System.getProperty("app.bt", "");

        if (!address.equals(""))
        {
            // a discovery run: the adapter finds the device, then ends the discovery
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Shadows.shadowOf(adapter).setEnabled(true);
            System.out.println("startDiscovery: " + app.get().bluetooth.startDiscovery("address", "name", "bonded"));
            // getRemoteDevice throws IllegalArgumentException unless the address is a valid form
            // such as 00:11:22:33:AA:BB.
            BluetoothDevice device = adapter.getRemoteDevice(address);
            Shadows.shadowOf(device).setName("Headset");
            app.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            // Each broadcast is followed by an idle so the status text read next reflects it.
            ShadowLooper.idleMainLooper();
            System.out.println("Found: " + ((TextView) app.get().findViewById(R.id.status)).getText());
            app.get().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            ShadowLooper.idleMainLooper();
            System.out.println("Finished: " + ((TextView) app.get().findViewById(R.id.status)).getText());
        }

        // A tap on the grid's last shown row selects it: the status line shows the X6 action's result
        ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) app.get().findViewById(R.id.form_view)).getChildAt(0)).getChildAt(0);

        // An empty grid has no row to tap; getChildAt(-1) would give null.
        if (grid.getChildCount() > 0)
        {
            // performClick runs the row's click listener synchronously, so the status can be read
            // straight after.
            grid.getChildAt(grid.getChildCount() - 1).performClick();
            System.out.println("Tapped a row: " + ((TextView) app.get().findViewById(R.id.status)).getText());
        }

        // Runs the activity's remaining lifecycle callbacks in order.
        app.pause().stop().destroy();
    }

    /**
     * Prints one line per view: class name, resource entry name, quoted text for TextViews and
     * their subclasses, then "(checked)" and "(hidden)" markers, and recurses into children.
     */
    public static void print(View view, String indent)
    {
        String id = "";

        try
        {
            // Ids of 0 or less, such as View.NO_ID, print nothing. A positive id not found in the
            // resources makes getResourceEntryName throw, and the catch prints the bare number
            // instead, for example " #5".
            id = (view.getId() > 0) ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Exception err)
        {
            id = " #" + view.getId();
        }

        String text = (view instanceof TextView) ? " \"" + ((TextView) view).getText() + "\"" : "";
        // "(hidden)" covers both INVISIBLE and GONE.
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + ((view instanceof Checkable) && ((Checkable) view).isChecked() ? " (checked)" : "")
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));

        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
