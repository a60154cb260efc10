package com.milerel.kclientlibv50;

/**
 * Whether each project variable holds a string (quoted when expanded into SQL).
 */
public class StringVariableList
{
    public boolean[] items;

    /**
     * Keeps the given array, so later writes to it show here.
     */
    public StringVariableList(boolean[] items)
    {
        this.items = items;
    }
}
