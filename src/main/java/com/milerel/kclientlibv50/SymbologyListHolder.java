/*
 * Holds one int array in a public field, null until set.
 */
package com.milerel.kclientlibv50;

public class SymbologyListHolder
{
    public int[] value;
}
