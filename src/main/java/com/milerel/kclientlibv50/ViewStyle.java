package com.milerel.kclientlibv50;

/**
 * How a control is drawn: STANDARD with a border and padding, FLAT without.
 */
public enum ViewStyle
{
    /**
     * FLAT is first, so its ordinal is 0 and STANDARD's is 1.
     */
    FLAT, STANDARD
}
