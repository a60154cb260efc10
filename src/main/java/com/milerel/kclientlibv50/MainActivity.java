package com.milerel.kclientlibv50;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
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
    DensoScannerController scanner = new DensoScannerController();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        status = findViewById(R.id.status);
        formView = findViewById(R.id.form_view);

        CDadosCarregados.activity = this;
        CDadosCarregados.appContext = getApplicationContext();
        CDadosCarregados.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        CDadosCarregados.database = openProject();
        currentForm = CDadosCarregados.currentForm = new CForm(this, "MAIN", "");
        currentForm.screenWidth = getResources().getDisplayMetrics().widthPixels;
        currentForm.screenHeight = getResources().getDisplayMetrics().heightPixels;
        attachActions();
        scanner.initialize(getApplicationContext());
    }

    @Override
    protected void onDestroy()
    {
        scanner.release();
        super.onDestroy();
    }

    /**
     * Opens project.db, creating its tables from the project script when it is new.
     */
    SQLiteDatabase openProject()
    {
        SQLiteDatabase db = openOrCreateDatabase("project.db", MODE_PRIVATE, null);
        InputStream in = getResources().openRawResource(R.raw.project);
        Scanner script = new Scanner(in, "UTF-8").useDelimiter(";\\s*(\\n|$)");

        while (script.hasNext())
        {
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
    }
}
