/*
 * An out parameter for one int: FallbackScanner writes counts and type codes here.
 */
package com.milerel.kclientlibv50;

public class CountHolder
{
    public int value;
}
