/*
 * A mutable wrapper around one public boolean, false until set.
 */
package com.milerel.kclientlibv50;

public class BondStateHolder
{
    public boolean value;
}
