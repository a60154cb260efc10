package com.milerel.kclientlibv50;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A form of the project: its screen geometry, its controls' context and the actions attached to
 * its events, by control id and event code.
 */
public class CForm extends ContextWrapper
{
    /** An action of the form, run by ActionRunner with the event's variables and parameters */
    public interface Action
    {
        void run(CForm form, int controlId, String event, TempVars vars);
    }

    public static final String SCAN_EVENT = "SCAN";

    public final String formKey;
    public final String tablePrefix;
    /**
     * Always posts to the main thread, whatever thread made the form.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final HashMap<String, Action> actions = new HashMap<>();
    public final AtomicInteger activeLoads = new AtomicInteger(0);
    /**
     * Index into designWidth and designHeight: 0 is the first screen and 1 the second. Other
     * values throw in scale.
     */
    public int screenIndex = 0;
    public boolean busy = false;
    public boolean autoRefresh = false;

    /** The size the form was designed for on each screen, and the size it is shown at */
    public int[] designWidth = {480, 800};
    public int[] designHeight = {800, 480};
    public int screenWidth = 480;
    public int screenHeight = 800;

    public CForm(Context base, String formKey, String tablePrefix)
    {
        super(base);
        this.formKey = formKey;
        this.tablePrefix = tablePrefix;
    }

    public void attach(int controlId, String event, Action action)
    {
        // This is the key ActionRunner looks up. Attaching the same pair again replaces the
        // action.
        actions.put(controlId + ":" + event, action);
    }

    /**
     * Design units to pixels: axis 1 is horizontal, 2 vertical.
     */
    public int scale(int value, int axis)
    {
        // Integer math that multiplies first, so value times the screen size must fit an int. For
        // example, 240 on a 480-wide design shown 720 wide gives 240 * 720 / 480 = 360.
        return (axis == 1) ? value * screenWidth / designWidth[screenIndex] : value * screenHeight / designHeight[screenIndex];
    }

    /** A horizontal coordinate of the first screen's design in the second screen's */
    public int scaleX(int value)
    {
        // With the default sizes, 240 becomes 240 * 800 / 480 = 400.
        return value * designWidth[1] / designWidth[0];
    }

    public int scaleY(int value)
    {
        return value * designHeight[1] / designHeight[0];
    }

    /**
     * Runs the form's scan action (form level, control id -2) with the scan's target name, data,
     * caption and symbology code as parameters.
     */
    public void raiseScanEvent(String target, String data, String caption, String symbology, boolean wait, String extra1,
            String extra2)
    {
        ActionRunner runner = new ActionRunner(uiHandler, this);
        runner.blocking = wait;
        // Titles and values are paired by position, in this order.
        runner.runActionWithParams(this, -2, SCAN_EVENT, new String[] {"target", "data", "caption", "symbology"},
                new String[] {target, data, caption, symbology}, null, null);
    }

    /**
     * Runs the form's action for (controlId, event) on rowIndex (currentIndex = rowIndex + 1) with
     * the params as parameters; a null event has no action.
     */
    public void fireEvent(String event, int controlId, int rowIndex, DataRow row, HashMap<String, String> params)
    {
        if (event == null)
        {
            return;
        }

        TempVars vars = new TempVars();
        // currentIndex is 1-based: row 0 is reported as 1.
        vars.currentIndex = rowIndex + 1;
        // Keys and values come from the same map, so they stay paired by position. params must not
        // be null.
        new ActionRunner(uiHandler, this).runActionWithParams(this, controlId, event, params.keySet().toArray(new String[0]),
                params.values().toArray(new String[0]), null, vars);
    }

    /**
     * A grid loaded row: runs the grid's row-loaded action (X20) on the grid's selected row, which
     * is the loaded one while it is reported. count, level and mode tell how the row was loaded.
     */
    public void onRowLoaded(boolean wait, int count, int level, int mode, DataRow row)
    {
        TempVars vars = new TempVars();
        // The index comes from the grid's selection, so the row must be selected while it is
        // reported.
        vars.currentIndex = row.owner.getSelectedIndex() + 1;
        new ActionRunner(uiHandler, this).execute(formKey, row.owner.tableId, "X20", wait, vars);
    }
}
