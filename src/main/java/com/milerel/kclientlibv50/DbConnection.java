package com.milerel.kclientlibv50;

/**
 * A grid's connection to its data: the project database (SQLite), read a page at a time with
 * LIMIT/OFFSET. SQLite takes "double-quoted" names, has no table hints and names a table without
 * a schema.
 */
public class DbConnection
{
    public boolean quoted = true;
    public boolean noLock = false;
    public String schemaPrefix = "";
    public boolean paged = true;
    public String errorMessage = "";
    private RecordSet result = null;

    /**
     * Opens the connection on the project database. fromTable and table, when given, must be
     * tables (or views) there. The project's table prefix and the exclusive flag change nothing on
     * SQLite, where every project shares one database.
     */
    public boolean open(String tablePrefix, String fromTable, String table, boolean exclusive)
    {
        if (!ReConnect())
        {
            return false;
        }

        RecordSet tables = new RecordSet(CDadosCarregados.database);

        for (String name : new String[] {fromTable, table})
        {
            // A "" name skips the check; null throws. A failed query and an empty answer both
            // count as not found.
            if (!name.equals("") && (!tables.query("Select 1 From sqlite_master Where type In ('table', 'view') And name = ?", name)
                    || (tables.getCount() == 0)))
            {
                errorMessage = "Table " + name + " was not found!";
                // Closed before returning, so no cursor stays open.
                tables.close();
                return false;
            }
        }

        tables.close();
        return true;
    }

    /**
     * Frees the last result and checks that the project database is open.
     */
    public boolean ReConnect()
    {
        // The previous result is always closed first.
        FreeConnection();

        if ((CDadosCarregados.database == null) || !CDadosCarregados.database.isOpen())
        {
            errorMessage = "The project database is not open!";
            return false;
        }

        return true;
    }

    public void FreeConnection()
    {
        if (result != null)
        {
            result.close();
            result = null;
        }
    }

    public boolean Execute(String sql)
    {
        FreeConnection();
        result = new RecordSet(CDadosCarregados.database);

        if (!result.query(sql))
        {
            errorMessage = result.errorText;
            // After a failure result is null, so call the Get and Move methods only after Execute
            // has returned true.
            result = null;
            return false;
        }

        return true;
    }

    public int GetRecordCount()
    {
        return result.getCount();
    }

    public void MoveFirst()
    {
        result.moveFirst();
    }

    public boolean IsEOF()
    {
        return result.isEof();
    }

    public void MoveNext()
    {
        result.moveNext();
    }

    public String GetFieldValueString(int index)
    {
        return result.getString(index);
    }
}
