package com.milerel.kclientlibv50;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expands a form's SQL templates: VAR(n) stands for the action's variable n and PVAR(n) for the
 * project's variable n (both from 1). A string variable becomes a quoted SQL literal, a number
 * stays as written; the rest of the template is given SQL and stays as it is.
 */
public class QueryBuilder
{
    /**
     * \b keeps names like "MYVAR(1)" or "XPVAR(1)" from matching. Group 1 is VAR or PVAR, group 2
     * the 1-based number.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\b(P?VAR)\\((\\d+)\\)");

    public QueryBuilder(CForm form)
    {
    }

    /**
     * The template with its variable references replaced by their values. Table and column
     * names are written in the template the way the connection (quoted, schemaPrefix) wants them.
     */
    public String expandTemplate(String template, String[] fields, boolean quoted, boolean display, String schemaPrefix, TempVars vars)
    {
        Matcher reference = REFERENCE.matcher(template);
        StringBuffer sql = new StringBuffer();

        while (reference.find())
        {
            // VAR(1) reads slot 0; VAR(0) gives -1 and falls to the quoted empty string.
            int index = CUtil.StringToInt(reference.group(2)) - 1;
            boolean project = reference.group(1).equals("PVAR");
            String[] values = project ? vars.variaveisProject : vars.m_variaveis;
            boolean[] strings = project ? vars.variaveisStringProject : vars.m_variaveisString;
            String value = "";
            boolean isString = true;

            // A missing, out-of-range or null value becomes '' in the SQL.
            if ((values != null) && (index >= 0) && (index < values.length) && (values[index] != null))
            {
                value = values[index];
                // Without a type array every value counts as a string.
                isString = (strings == null) || strings[index];
            }

            // Only a number is written as it is, so a value never changes the statement's text
            if (isString || !value.matches("-?\\d+(\\.\\d+)?"))
            {
                value = "'" + value.replace("'", "''") + "'";
            }

            // quoteReplacement keeps $ and \ in a value from being read as group references.
            reference.appendReplacement(sql, Matcher.quoteReplacement(value));
        }

        reference.appendTail(sql);
        return sql.toString();
    }

    /**
     * A filter or sort expression expanded for a statement under construction (sql, when given,
     * holds it and is left as it is on SQLite).
     */
    public String buildSql(String template, TempVars vars, int screen, int level, SqlHolder sql, boolean quoted, boolean noLock,
            String schemaPrefix, String[] fields, int fieldCount, String[] params, int paramCount)
    {
        // The same expansion as expandTemplate, with display false.
        return expandTemplate(template, fields, quoted, false, schemaPrefix, vars);
    }
}
