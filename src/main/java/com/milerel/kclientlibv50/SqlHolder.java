/*
 * Holds one SQL string in a public field anyone can reassign.
 */
package com.milerel.kclientlibv50;

public class SqlHolder
{
    public String value;

    public SqlHolder(String value)
    {
        this.value = value;
    }
}
