/*
 * Starts the app: onCreate publishes the activity, its context, the Bluetooth adapter and the
 * project database through CDadosCarregados statics, builds the MAIN form at display size,
 * attaches actions, listens for Bluetooth broadcasts, starts the scanner and builds the grid last.
 * The receiver passes discovery results to the BluetoothHelper and settles its bondResult. Each
 * attached action prints its event, control id, row and parameters on the status line. onDestroy
 * unregisters the receiver and releases the scanner.
 */
package com.milerel.kclientlibv50;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's start: loads the project database, shows its form and runs the form's actions for
 * the events its controls and devices raise.
 */
public class MainActivity extends Activity
{
    public View formView;
    public CForm currentForm;
    public boolean deviceEventEnabled;
    public boolean noticeEventEnabled;
    TextView status;
    public BluetoothHelper bluetooth = new BluetoothHelper();
    DensoScannerController scanner = new DensoScannerController();
    GridControl grid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        status = findViewById(R.id.status);
        formView = findViewById(R.id.form_view);

        // These statics are filled before the CForm is made, and openProject runs here, so the
        // database exists before showGrid loads the grid from it.
        CDadosCarregados.activity = this;
        CDadosCarregados.appContext = getApplicationContext();
        CDadosCarregados.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        CDadosCarregados.database = openProject();
        currentForm = CDadosCarregados.currentForm = new CForm(this, "MAIN", "");
        currentForm.screenWidth = getResources().getDisplayMetrics().widthPixels;
        currentForm.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Runs after currentForm and status are set, since the actions use both; the X6 action
        // also reads grid, which only showGrid assigns.
        attachActions();
        IntentFilter bluetoothEvents = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        bluetoothEvents.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetoothEvents.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, bluetoothEvents);
        scanner.initialize(getApplicationContext());
        showGrid();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(bluetoothReceiver);
        scanner.release();
        super.onDestroy();
    }

    /**
     * Hands the devices a discovery finds and its end to the helper, which runs the form's actions,
     * and ends the helper's bond wait: bonded is success, none is failure.
     */
    final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // ERROR is the default when the intent carries no bond state; it matches neither bond
            // branch, so such a broadcast changes nothing.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                bluetooth.showDeviceInfo(intent.<BluetoothDevice>getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                bluetooth.showNotice();
            }
            else if ((bluetooth.bondResult != null) && (bondState == BluetoothDevice.BOND_BONDED))
            {
                // 1 for bonded and -1 for none; other states, such as bonding, leave bondResult as
                // it is, and while it is null no state is recorded.
                bluetooth.bondResult.set(1);
            }
            else if ((bluetooth.bondResult != null) && (bondState == BluetoothDevice.BOND_NONE))
            {
                bluetooth.bondResult.set(-1);
            }
        }
    };

    /**
     * Opens project.db, creating its tables from the project script when it is new.
     */
    SQLiteDatabase openProject()
    {
        SQLiteDatabase db = openOrCreateDatabase("project.db", MODE_PRIVATE, null);
        InputStream in = getResources().openRawResource(R.raw.project);
        // A statement ends at a semicolon followed only by whitespace up to a newline or the end
        // of input, so a semicolon inside a line, as in a string literal, does not split it.
        Scanner script = new Scanner(in, "UTF-8").useDelimiter(";\\s*(\\n|$)");

        while (script.hasNext())
        {
            // Multiline mode blanks every line that starts with --, and a chunk left empty, such
            // as the tail after the last semicolon, is skipped; a chunk holding a "-- users" line
            // and then "CREATE TABLE u(a)" runs as just the CREATE statement.
            String sql = script.next().replaceAll("(?m)^--.*$", "").trim();

            if (!sql.equals(""))
            {
                db.execSQL(sql);
            }
        }

        return db;
    }

    /**
     * Every event the form's controls and devices raise gets an action that shows on the status
     * line what it carried.
     */
    void attachActions()
    {
        CForm.Action show = new CForm.Action()
        {
            @Override
            public void run(CForm form, int controlId, String event, TempVars vars)
            {
                // Example: X6 from control 1 at row 3, with title qty and value 5, shows "X6 (1)
                // row 3 qty=5"; a row of 0 is left out, and paramValues must be at least as long
                // as paramTitles.
                StringBuilder text = new StringBuilder(event + " (" + controlId + ")");

                if (vars.currentIndex > 0)
                {
                    text.append(" row ").append(vars.currentIndex);
                }

                for (int i = 0; (vars.paramTitles != null) && (i < vars.paramTitles.length); i++)
                {
                    text.append(' ').append(vars.paramTitles[i]).append('=').append(vars.paramValues[i]);
                }

                status.setText(text);
            }
        };

        currentForm.attach(-2, CForm.SCAN_EVENT, show);
        currentForm.attach(-2, "S_(15)", show);
        currentForm.attach(-2, "S_(16)", show);
        // The flags are true only if the actions map holds these exact keys, so they are read
        // after the attach calls above.
        deviceEventEnabled = currentForm.actions.containsKey("-2:S_(15)");
        noticeEventEnabled = currentForm.actions.containsKey("-2:S_(16)");

        // The grid (table control 1): X6 shows the selected row; X29 comes from a background thread
        currentForm.attach(1, "X1", show);
        currentForm.attach(1, "X20", show);
        currentForm.attach(1, "X6", new CForm.Action()
        {
            @Override
            public void run(CForm form, int controlId, String event, TempVars vars)
            {
                // The +1 turns the grid's selection into the 1-based row that TempVars holds; a
                // result of -1 gives 0, which the status text omits.
                vars.currentIndex = grid.getSelectedIndex() + 1;
                show.run(form, controlId, event, vars);
            }
        });
        currentForm.attach(1, "X29", new CForm.Action()
        {
            @Override
            public void run(final CForm form, final int controlId, final String event, final TempVars vars)
            {
                // Posted to the form's UI handler because setText on the status view has to run on
                // the UI thread.
                CUtil.postToUi(false, form.uiHandler, new UiTask()
                {
                    @Override
                    public void run()
                    {
                        show.run(form, controlId, event, vars);
                    }
                });
            }
        });
    }

    /**
     * The form's grid: table control 1 over the form view, its columns and rows read from the
     * project database (MFPTD, query mode 2).
     */
    void showGrid()
    {
        grid = new GridControl();
        grid.form = currentForm;
        grid.tableId = 1;
        grid.queryMode = 2;
        grid.colorText = "255255255";
        // Entries 0 and 1 of columnCounts each get one column; only the first gridSizes and
        // rowSettings entries get sizes, and the gridSizes width is in design units that
        // GridAdapter scales with form.scale.
        grid.columnCounts[0] = grid.columnCounts[1] = 1;
        grid.gridSizes[0].columnWidth = 480;
        grid.rowSettings[0].setWidth(480);
        grid.rowSettings[0].setHeight(700);
        // formView must be an AbsoluteLayout in R.layout.main, or this cast throws
        // ClassCastException.
        grid.createView((AbsoluteLayout) formView, 0, this, null);

        // loadData runs only when loadColumns succeeds; an empty string from it means no error,
        // and any other text goes to CUtil.showError.
        if (grid.loadColumns())
        {
            String error = grid.loadData(2);

            if (!error.equals(""))
            {
                CUtil.showError("Error", error, this, currentForm.uiHandler);
            }
        }
    }
}
