package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * A control's container (or a grid row's): children at absolute positions and, when standard, a
 * one-pixel border in the border colour drawn over them. It is made for a form's control, in
 * the given context.
 */
public class ListContainer extends AbsoluteLayout
{
    public boolean standard = false;
    /** The size of one cell (a row) in pixels */
    public int cellWidth;
    public int cellHeight;
    private final Paint border = new Paint();

    public ListContainer(CForm form, AttributeSet attrs, Context context)
    {
        super(context, attrs);
        // Stroke only, so just the outline is drawn; black until setBorderColor.
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.BLACK);
    }

    public void setBorderColor(int color)
    {
        border.setColor(color);
        // Redraws so the new colour shows without waiting for other changes.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children first, so the border lies over them.
        super.dispatchDraw(canvas);

        if (standard)
        {
            // The right and bottom edges are at size - 1: a view 100 pixels wide has its last
            // pixel at x = 99.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, border);
        }
    }
}
