package com.milerel.kclientlibv50;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The loaded project's shared state, set by MainActivity at start.
 */
public class CDadosCarregados
{
    public static MainActivity activity;
    public static Context appContext;
    public static BluetoothAdapter bluetoothAdapter;
    public static SQLiteDatabase database;
    /**
     * ActionRunner's view constructor reads this when the runner is made, so it must be set first.
     */
    public static CForm currentForm;

    /** 2 when the project is laid out for two screens (portrait and landscape) */
    public static int appMode = 1;
    /** Changes whenever the project's data is reloaded; cached queries are rebuilt then */
    public static String dataVersion = "1";
    public static boolean traceEnabled = false;
    /** Background loaders running now */
    public static AtomicInteger loadCounter = new AtomicInteger(0);
    /**
     * Each character separates on its own, because CMyToken splits at any of them.
     */
    public static String tokenSeparators = ",; ";

    /** The project variables of each (sub-)project, by table prefix */
    public static final HashMap<String, String[]> variables = new HashMap<>();
    public static final HashMap<String, boolean[]> stringVariables = new HashMap<>();

    /**
     * Hands each list a copy of the variables of the project with that table prefix, so an action
     * works on its own copy.
     */
    public static void loadVariables(String tablePrefix, VariableList values, StringVariableList strings)
    {
        String[] items = variables.get(tablePrefix);
        boolean[] flags = stringVariables.get(tablePrefix);
        // Clones, so an action's changes never reach the shared arrays. An unknown prefix gives
        // empty lists.
        values.items = (items == null) ? new String[0] : items.clone();
        // Without flags every value counts as non-string (false). There is always one flag per
        // value.
        strings.items = (flags == null) ? new boolean[values.items.length] : flags.clone();
    }

    /**
     * A data entry as loaded from the project; ConnectionSettings refers to it.
     */
    public static class LoadedDataEntry
    {
    }
}
