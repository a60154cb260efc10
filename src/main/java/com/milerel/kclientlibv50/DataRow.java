package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a grid: a cell per column of the grid's MFPTD rows (control type PTDTPR 0 label,
 * 1 edit, 2 check, 3 spin, 4 image, in PTDORD order). The row's widgets are made the first time
 * it is shown, side by side in its overlay, each an equal share of the grid's column width.
 */
public class DataRow
{
    /**
     * A cell: its control, its value and, once the row is shown, its widget.
     */
    public static class Cell
    {
        public int controlId;
        public int controlType;
        public String value = "";
        public View view;
        /** 1 while the widget does not show the value yet */
        public int dirty;
    }

    public GridControl owner;
    /** The row's view: the cells' widgets, and the mark of the selection in layout modes 2 and 3 */
    public ListContainer overlay;
    /**
     * Empty until load, so setValue and refresh touch nothing before then.
     */
    public Cell[] cells = new Cell[0];
    /**
     * Each array is sized by the lookup counts; the matching count field says how many slots are
     * filled.
     */
    public Cell[] labels;
    public Cell[] edits;
    public Cell[] checks;
    public Cell[] spins;
    public Cell[] images;
    public int labelCount;
    public int editCount;
    public int checkCount;
    public int spinCount;
    public int imageCount;

    /**
     * Opens, for the columns of join group part of table control tableId, the count of cells per
     * control type (lookup) and the columns' control and type (columns). Returns "" or an error.
     */
    public static String openCursors(CForm form, int tableId, int part, RecordSet lookup, RecordSet columns)
    {
        // Both cursors share this filter, so the per-type counts match the column rows.
        String where = " From " + form.tablePrefix + "MFPTD Where PTDIDC = ? And PTDPAR = ?";
        String[] args = {CUtil.intToString(tableId), CUtil.intToString(part)};

        // Counts by raw PTDTPR; load folds the unknown types into the labels.
        if (!lookup.query("Select PTDTPR, Count(*)" + where + " Group By PTDTPR", args))
        {
            return "Error reading the columns from the Looper!\r\n" + lookup.errorText;
        }

        if (!columns.query("Select PTDTCT, PTDTPR" + where + " Order By PTDORD Asc", args))
        {
            return "Error reading the columns from the Looper!\r\n" + columns.errorText;
        }

        return "";
    }

    /**
     * Makes the row's cells from the cursors of openCursors (opened for form, tableId and part);
     * dirty is the state they start in.
     */
    public void load(CForm form, int tableId, int part, boolean dirty, RecordSet lookup, RecordSet columns)
    {
        int[] sizes = new int[5];

        for (lookup.moveFirst(); !lookup.isEof(); lookup.moveNext())
        {
            // Each unknown type adds to slot 0. If the counts are fewer than the columns of a
            // kind, filling that array overflows.
            sizes[kind(CUtil.StringToInt(lookup.getString(0)))] += CUtil.StringToInt(lookup.getString(1));
        }

        labels = new Cell[sizes[0]];
        edits = new Cell[sizes[1]];
        checks = new Cell[sizes[2]];
        spins = new Cell[sizes[3]];
        images = new Cell[sizes[4]];
        // The counts are reset so load can run again, replacing the old cells.
        labelCount = editCount = checkCount = spinCount = imageCount = 0;
        cells = new Cell[columns.getCount()];
        int i = 0;

        for (columns.moveFirst(); !columns.isEof(); columns.moveNext())
        {
            Cell cell = cells[i++] = new Cell();
            // A PTDTCT like "CTRL(12)" gives 12. Without the marker, between gives "", which reads
            // 0.
            cell.controlId = CUtil.StringToInt(CUtil.between("CTRL(", columns.getString(0), ")"));
            cell.controlType = CUtil.StringToInt(columns.getString(1));
            cell.dirty = dirty ? 1 : 0;

            switch (kind(cell.controlType))
            {
                case 1:
                    edits[editCount++] = cell;
                    break;
                case 2:
                    checks[checkCount++] = cell;
                    break;
                case 3:
                    spins[spinCount++] = cell;
                    break;
                case 4:
                    images[imageCount++] = cell;
                    break;
                default:
                    labels[labelCount++] = cell;
            }
        }
    }

    /** 0 label, 1 edit, 2 check, 3 spin, 4 image; any other type shows as a label */
    private static int kind(int controlType)
    {
        return ((controlType >= 1) && (controlType <= 4)) ? controlType : 0;
    }

    /**
     * Sets the value of the control's cell; a shown row shows it on the UI thread.
     */
    public void setValue(int controlId, int controlType, String value)
    {
        for (Cell cell : cells)
        {
            // Every cell with this control id is set, not only the first.
            if (cell.controlId == controlId)
            {
                cell.value = value;
                cell.dirty = 1;
            }
        }

        // A row not shown yet keeps its values dirty until getView fills them.
        if (overlay != null)
        {
            refresh();
        }
    }

    public void setText(int controlId, String value)
    {
        setValue(controlId, 0, value);
    }

    /**
     * The row's view, made with its cells' widgets when the row is first shown, laid out in the
     * grid's current row size; the labels take the grid's text colour and font.
     */
    public ListContainer getView(Context context)
    {
        if (overlay == null)
        {
            // Made only once; later calls reuse the widgets and only lay them out and refresh
            // them.
            overlay = new ListContainer(owner.form, null, context);

            for (Cell cell : cells)
            {
                switch (kind(cell.controlType))
                {
                    case 1:
                        cell.view = new EditText(context);
                        break;
                    case 2:
                        cell.view = new CheckBox(context);
                        break;
                    case 3:
                        // A spin is a number entry that accepts a minus sign.
                        cell.view = new EditText(context);
                        ((EditText) cell.view).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        break;
                    case 4:
                        cell.view = new ImageView(context);
                        break;
                    default:
                        cell.view = new TextView(context);
                }

                // A new widget shows nothing yet, so the refresh below must fill every cell.
                cell.dirty = 1;
                overlay.addView(cell.view);
            }
        }

        // Runs on every call, so a row shown again takes the current screen's size.
        relayout();

        for (int i = 0; i < labelCount; i++)
        {
            // labels holds only kind-0 cells, which are made as TextViews above, so the cast
            // holds.
            TextView label = (TextView) labels[i].view;

            if (!owner.foreColor.equals(""))
            {
                label.setTextColor(CUtil.resolveColor(owner.foreColor, owner.form.tablePrefix));
            }

            if (!owner.font.equals(""))
            {
                label.setTypeface(Typeface.create(owner.font, Typeface.NORMAL));
            }
        }

        refresh();
        return overlay;
    }

    /**
     * Shows the values of the cells marked dirty in their widgets (on the UI thread) and marks them
     * clean. Cells of a row not shown yet stay dirty.
     */
    public void refresh()
    {
        // Does not wait: called off the UI thread, the widgets update later, with the values the
        // cells hold then.
        CUtil.postToUi(false, owner.form.uiHandler, new UiTask()
        {
            @Override
            public void run()
            {
                for (Cell cell : cells)
                {
                    // A cell with no widget is not shown and stays dirty.
                    if ((cell.dirty == 1) && (cell.view != null))
                    {
                        // A nonzero number checks the box; "0", "" and non-numbers uncheck it. An
                        // empty value clears an image. Edits and spins are EditTexts, which are
                        // TextViews.
                        if (cell.view instanceof CheckBox)
                        {
                            ((CheckBox) cell.view).setChecked(CUtil.StringToInt(cell.value) != 0);
                        }
                        else if (cell.view instanceof ImageView)
                        {
                            ((ImageView) cell.view).setImageURI(cell.value.equals("") ? null : Uri.parse(cell.value));
                        }
                        else
                        {
                            ((TextView) cell.view).setText(cell.value);
                        }

                        cell.dirty = 0;
                    }
                }
            }
        });
    }

    /**
     * Places the cells side by side in the grid's row size on the form's current screen.
     */
    public void relayout()
    {
        if (overlay == null)
        {
            return;
        }

        GridSize size = owner.gridSizes[owner.form.screenIndex];
        overlay.cellWidth = owner.form.scale(size.columnWidth, 1);
        overlay.cellHeight = owner.form.scale(size.rowHeight, 2);
        // Equal shares with the remainder dropped: 302 px over 4 cells gives 75 each, leaving 2 px
        // empty. Math.max avoids dividing by zero for a row with no cells.
        int width = overlay.cellWidth / Math.max(1, cells.length);

        for (int i = 0; i < cells.length; i++)
        {
            // Each cell has a view here, because the overlay is only ever made together with all
            // its widgets.
            cells[i].view.setLayoutParams(new AbsoluteLayout.LayoutParams(width, overlay.cellHeight, i * width, 0));
        }
    }

    /**
     * Drops the row's widgets; its values stay.
     */
    public void close()
    {
        // The next getView makes new widgets and marks every cell dirty, so the values show again.
        overlay = null;

        for (Cell cell : cells)
        {
            cell.view = null;
        }
    }
}
