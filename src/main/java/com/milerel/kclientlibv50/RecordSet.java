package com.milerel.kclientlibv50;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A query's result on the project database, read row by row. The rows are fetched when the query
 * runs and its cursor is closed at once, so a result kept for a grid's life holds no cursor.
 */
public class RecordSet
{
    public String errorText = "";
    private final SQLiteDatabase database;
    private final List<String[]> rows = new ArrayList<>();
    private int position = 0;

    public RecordSet(SQLiteDatabase database)
    {
        this.database = database;
    }

    /**
     * Runs sql with its ? values in place of any previous result. Returns false with errorText set
     * when it fails.
     */
    public boolean query(String sql, String... args)
    {
        // Clears the previous result first, so a failed query leaves no rows from before.
        close();

        // try-with-resources closes the cursor on both success and failure.
        try (Cursor cursor = database.rawQuery(sql, args))
        {
            while (cursor.moveToNext())
            {
                String[] row = new String[cursor.getColumnCount()];

                for (int i = 0; i < row.length; i++)
                {
                    // NULL and the empty string both read as "" from here on.
                    row[i] = (cursor.getString(i) == null) ? "" : cursor.getString(i);
                }

                rows.add(row);
            }

            // Cleared on success, so errorText only describes the latest query.
            errorText = "";
            return true;
        } catch (SQLException err)
        {
            errorText = CUtil.getExceptionMessage(err);
            return false;
        }
    }

    public int getCount()
    {
        return rows.size();
    }

    public void moveFirst()
    {
        position = 0;
    }

    public void moveNext()
    {
        // Not bounded; after the last row isEof is true.
        position++;
    }

    public boolean isEof()
    {
        return position >= rows.size();
    }

    /**
     * The field of the current row as text; "" for NULL.
     */
    public String getString(int index)
    {
        // Only valid while isEof is false and index is below the column count; otherwise it throws
        // IndexOutOfBoundsException.
        return rows.get(position)[index];
    }

    public void close()
    {
        // Only rows are dropped; no cursor is held between queries.
        rows.clear();
        position = 0;
    }
}
