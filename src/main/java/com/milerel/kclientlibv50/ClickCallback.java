package com.milerel.kclientlibv50;

/**
 * Told when the user taps an item of a control, after the control has selected it.
 */
public interface ClickCallback
{
    /**
     * index is the position of the tapped item in the control.
     */
    void onClick(BaseControl control, int index);
}
