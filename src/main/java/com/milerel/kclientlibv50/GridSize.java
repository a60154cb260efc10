package com.milerel.kclientlibv50;

/**
 * A grid's cell size on one screen, in design units.
 */
public class GridSize
{
    /**
     * Used until set: 40 high, 200 wide.
     */
    public int rowHeight = 40;
    public int columnWidth = 200;
}
