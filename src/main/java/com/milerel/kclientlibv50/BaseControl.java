package com.milerel.kclientlibv50;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * A control of a form: its settings per screen, its look and the calls the form makes on it.
 * Positions and sizes are in design units; the form scales them to pixels.
 */
public abstract class BaseControl
{
    public CForm form;
    /** The control's id in the project; its events and MFPTD rows (PTDIDC) are keyed by it */
    public int tableId;
    public int controlType;
    public int alignment;
    public int viewId;
    public GridRowSettings[] rowSettings;
    public String groupName = "";
    /** Background and text colours as "RRRGGGBBB" codes; "" keeps the default */
    public String colorText = "";
    public String foreColor = "";
    /** Font family name; "" keeps the default */
    public String font = "";
    public ViewStyle style = ViewStyle.STANDARD;
    public String tag = "";
    public String hint = "";
    public String caption = "";
    public boolean enabled = true;
    /** Each loaded item is reported (selected while its events run) */
    public boolean autoSelect = false;
    public boolean detailedEvents = false;
    /**
     * Set through setCallback; it is called after the tapped item is selected.
     */
    public ClickCallback clickCallback;

    /**
     * Keeps the text colour; the control's items take it when they are shown.
     */
    public void setForeColor(String foreColor)
    {
        this.foreColor = foreColor;
    }

    /**
     * Keeps the font; the control's items take it when they are shown.
     */
    public void setFont(String font)
    {
        this.font = font;
    }

    /**
     * Positions and sizes here are design units; CForm.scale maps them to pixels with axis 1 for x
     * and width, and axis 2 for y and height.
     */
    public abstract void setX(int left);

    public abstract void setY(int top);

    public abstract void setWidth(int width);

    public abstract void setHeight(int height);

    public abstract int getX();

    public abstract int getY();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setVisible(boolean visible);

    public abstract View getView();

    /**
     * Makes the control's view in parent at index, or adopts view when given.
     */
    public abstract boolean createView(AbsoluteLayout parent, int index, Context context, View view);

    public abstract boolean destroyView();

    /** Lays the control out again for the form's current screen */
    public abstract void updateLayout();

    public abstract void onPrepare();

    public abstract void onHide();

    public abstract void setCallback(ClickCallback callback);

    public abstract void setCaption(String value);

    public abstract void setHint(String value);

    public abstract void setTag(String tag);

    public abstract int getCount();

    public abstract String getText();

    public abstract String getTitle();

    /** Turns on the listed event codes, all others off */
    public abstract void setOptions(String options);

    /**
     * Takes a "RRRGGGBBB" code, like the colorText field; "" keeps the default.
     */
    public abstract void setBackground(String colorText);

    public abstract void setStyle(ViewStyle style);

    public abstract void setEnabled(boolean enabled);
}
