/*
 * Robolectric tests for GridControl, a data grid placed on the form's AbsoluteLayout. It reads its
 * column definitions from MFPTD for a table id, builds a query from filter, sort and PVAR values
 * (or runs a raw template), fills DataRow rows with cells, and shows them in a leanback vertical
 * or horizontal grid view with an overlay per row. Each test starts from a fresh activity with an
 * emptied form and cleared variable maps. grid() wires recorders for the X1, X6, X20 and X29
 * events, logging "code:currentIndex", and the tests cover loading, paging, background fills,
 * selection, touch, editing, sizing, layout and options.
 */
package com.milerel.kclientlibv50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridTest
{
    MainActivity app;
    SQLiteDatabase db;
    /**
     * Synchronized because X29 events are logged from the background fill thread.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void start()
    {
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AbsoluteLayout) app.formView).removeAllViews();
        // The shared database that holds ITEMS, MFPTD and the tables the tests create.
        db = CDadosCarregados.database;
        // Cleared so PVAR values set by one test never feed another test's query.
        CDadosCarregados.variables.clear();
        CDadosCarregados.stringVariables.clear();
    }

    /** A grid on the form for table control id (its events recorded), columns loaded */
    GridControl grid(int id, int gridType, String options)
    {
        GridControl grid = new GridControl();
        grid.form = app.currentForm;
        grid.tableId = id;
        // Mode 2 builds the query from the MFPTD column rows; queryMode3MapsFieldIndexes uses 3
        // with a raw SQL template.
        grid.queryMode = 2;
        // Index 0 of these arrays holds the first screen's settings; g8 fills index 1 for the
        // second screen.
        grid.gridTypes[0] = gridType;
        grid.columnCounts[0] = 1;
        grid.rowSettings[0].setWidth(480);
        grid.rowSettings[0].setHeight(700);

        // null skips setOptions entirely; "" calls it with no events, and g1 shows that both still
        // create a view.
        if (options != null)
        {
            grid.setOptions(options);
        }

        // Every grid gets recorders for all four events, but setOptions decides which of them
        // fire; g9 shows that an empty option string fires none.
        for (String event : new String[] {"X1", "X6", "X20", "X29"})
        {
            app.currentForm.attach(id, event, (form, controlId, code, vars) -> events.add(code + ":" + vars.currentIndex));
        }

        // The view and the columns have to exist before loadData can run.
        assertTrue(grid.createView((AbsoluteLayout) app.formView, 0, app, null));
        assertTrue(grid.loadColumns());
        return grid;
    }

    static String row(GridControl grid, int index)
    {
        List<String> values = new ArrayList<>();

        // Joins cell values with commas, so empty cells show as empty fields, e.g. ",," for a new
        // blank three-column row.
        for (DataRow.Cell cell : grid.getRow(index).cells)
        {
            values.add(cell.value);
        }

        return String.join(",", values);
    }

    static void idle()
    {
        // Drains the main looper so posted adapter updates and layouts finish before the caller
        // checks child views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean touch(View view, float y)
    {
        // A touch at x 10 and the given y; g5 uses 5 for a spot on a row and 300 for empty space
        // below the rows.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0);
        return view.dispatchTouchEvent(down);
    }

    @Test
    public void startShowsTheDemoRowsAndATapSelectsOne()
    {
        // A fresh activity, because the one from start() had its form views removed.
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The demo grid holds four ITEMS rows once the looper has run.
        assertEquals(4, app.grid.getRowCount());
        assertEquals("A001,Bolt M6,120", row(app.grid, 0));
        assertEquals(4, app.grid.recyclerView.getChildCount());
        // Child 0 of a row's overlay is that row's first cell.
        TextView code = (TextView) app.grid.getRow(3).overlay.getChildAt(0);
        assertEquals("C100", code.getText().toString());
        // The overlay sits inside the row view, so the cell's grandparent is the fourth child of
        // the recycler view.
        assertSame(app.grid.recyclerView.getChildAt(3), code.getParent().getParent());

        // Clicking row 1 selects it and fires X6, which the app writes to the status view.
        app.grid.recyclerView.getChildAt(1).performClick();
        assertEquals(1, app.grid.getSelectedIndex());
        assertEquals("X6 (1) row 2", ((TextView) app.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void g1ViewIsVerticalOrHorizontalAtItsPlace()
    {
        // Grid type 0 builds a VerticalGridView; type 2 below builds a HorizontalGridView.
        GridControl grid = grid(1, 0, null);
        assertTrue(grid.recyclerView instanceof VerticalGridView);
        assertSame(grid.container, ((AbsoluteLayout) app.formView).getChildAt(0));

        grid = grid(1, 2, "");
        assertTrue(grid.recyclerView instanceof HorizontalGridView);
        ((AbsoluteLayout) app.formView).removeView(grid.container);
        // Given in design units: createView scales x on axis 1 and y on axis 2 through form.scale.
        grid.rowSettings[0].setX(60);
        grid.rowSettings[0].setY(80);
        grid.gridSizes[0].columnWidth = 100;
        // Called again after the container was removed, so the grid is placed afresh with the new
        // position.
        grid.createView((AbsoluteLayout) app.formView, 0, app, null);
        AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) grid.container.getLayoutParams();
        assertEquals(app.currentForm.scale(60, 1), place.x);
        assertEquals(app.currentForm.scale(80, 2), place.y);
        // loadData returns "" on success and an error message otherwise.
        assertEquals("", grid.loadData(2));
        idle();
        assertEquals(4, grid.recyclerView.getChildCount());
    }

    @Test
    public void g2LoadsByMetadataWithFilterAndOrder()
    {
        // PVAR(n) takes the nth value of the "" entry; the matching flags mark "Nut M6" and
        // "O'Hara" as strings, while 50 goes in as a number.
        CDadosCarregados.variables.put("", new String[] {"50", "Nut M6", "O'Hara"});
        CDadosCarregados.stringVariables.put("", new boolean[] {false, true, true});
        GridControl grid = grid(1, 0, "");
        // With QTY > 50 and Nut M6 excluded, only Bolt M6 (120) and Washer 6 mm (75) remain;
        // O'Hara has to be escaped for the query to run at all.
        grid.filterExpression = "QTY > PVAR(1) And NAME <> PVAR(2) And NAME <> PVAR(3)";
        // Descending by NAME puts Washer before Bolt.
        grid.sortExpression = "NAME Desc";
        assertEquals("", grid.loadData(2));
        assertEquals(2, grid.getRowCount());
        assertEquals("A001,Bolt M6,120", row(grid, 1));
        assertEquals("B010,Washer 6 mm,75", row(grid, 0));

        // The older format takes a filter that starts with ORDER BY as it is
        grid.dbVersion = "2.4";
        // Two spaces between ORDER and BY are still accepted; all four rows return ordered by QTY,
        // so Hinge (12) comes first.
        grid.filterExpression = "ORDER  BY QTY";
        grid.sortExpression = "";
        assertEquals("", grid.loadData(2));
        assertEquals("C100,Hinge,12", row(grid, 0));
        assertEquals(4, grid.getRowCount());

        // An unknown column makes the query fail; loadData returns the error text instead of
        // throwing.
        grid.filterExpression = "NO_SUCH_COLUMN = 1";
        assertTrue(grid.loadData(2).startsWith("Error executing query!"));
    }

    @Test
    public void joinGroupsEquateConsecutiveColumns()
    {
        db.execSQL("Create Table ORD (NO Text, CUSID Integer, SHOPID Integer)");
        db.execSQL("Create Table CUS (ID Integer, NAME Text)");
        db.execSQL("Create Table SHOP (ID Integer, TOWN Text)");
        db.execSQL("Insert Into ORD Values ('O1', 1, 10), ('O2', 2, 10), ('O3', 1, 20)");
        db.execSQL("Insert Into CUS Values (1, 'Ann'), (2, 'Bob')");
        db.execSQL("Insert Into SHOP Values (10, 'Rome'), (20, 'Oslo')");
        // The fourth value groups the rows: group 0 rows are the four shown columns (the last has
        // no table or field and shows empty), and groups 1 and 2 each equate their two consecutive
        // columns.
        db.execSQL("Insert Into MFPTD Values (5, 'ORD', 'NO', 0, 1, 'CTRL(1)', 0, 1), (5, 'CUS', 'NAME', 0, 2, 'CTRL(2)', 0, 2),"
                + " (5, 'SHOP', 'TOWN', 0, 3, 'CTRL(3)', 0, 3), (5, '', '', 0, 4, 'CTRL(4)', 0, 4),"
                + " (5, 'ORD', 'CUSID', 1, 1, '', 0, 0), (5, 'CUS', 'ID', 1, 2, '', 0, 0),"
                + " (5, 'ORD', 'SHOPID', 2, 1, '', 0, 0), (5, 'SHOP', 'ID', 2, 2, '', 0, 0)");
        GridControl grid = grid(5, 0, "");
        grid.sortExpression = "NO";
        assertEquals("", grid.loadData(2));
        // Each group becomes one equality, second column = first, joined with And.
        assertEquals("\"CUS\".\"ID\" = \"ORD\".\"CUSID\" And \"SHOP\".\"ID\" = \"ORD\".\"SHOPID\"", grid.whereClause);
        // Each table appears once in the FROM list, quoted.
        assertEquals("\"CUS\", \"ORD\", \"SHOP\"", grid.fromClause);
        // The empty fourth column leaves a trailing comma.
        assertEquals("O1,Ann,Rome,", row(grid, 0));
        // O3 belongs to customer 1 (Ann) and shop 20 (Oslo).
        assertEquals("O3,Ann,Oslo,", row(grid, 2));

        // The first column's table must exist
        db.execSQL("Insert Into MFPTD Values (6, 'GONE', 'X', 0, 1, 'CTRL(1)', 0, 1)");
        assertEquals("Table GONE was not found!", grid(6, 0, "").loadData(2));

        // A reload that fails leaves an empty grid that still takes rows
        db.execSQL("Drop Table ORD");
        // The reload runs with dataVersion "2"; the global is set back to "1" afterwards because
        // it is static and shared.
        CDadosCarregados.dataVersion = "2";
        assertEquals("Table ORD was not found!", grid.loadData(2));
        CDadosCarregados.dataVersion = "1";
        CountHolder at = new CountHolder();
        // -1 appends; at receives the new row's index, which is 0 in the emptied grid.
        grid.addRow(-1, at);
        assertEquals(0, at.value);
    }

    @Test
    public void queryMode3MapsFieldIndexes()
    {
        // The last value is the 1-based position in the template's select list: 3 maps the first
        // column to field index 2 (CODE), and 1 maps the second to QTY; the 1 before it makes that
        // column an edit.
        db.execSQL("Insert Into MFPTD Values (3, 'ITEMS', '', 0, 1, 'CTRL(31)', 0, 3), (3, 'ITEMS', '', 0, 2, 'CTRL(32)', 1, 1)");
        // PVAR(1) is 100, so only rows with QTY above 100 match: 120 and 300.
        CDadosCarregados.variables.put("", new String[] {"100"});
        GridControl grid = new GridControl();
        grid.form = app.currentForm;
        grid.tableId = 3;
        grid.queryMode = 3;
        grid.columnCounts[0] = 1;
        grid.createView((AbsoluteLayout) app.formView, 0, app, null);
        assertTrue(grid.loadColumns());
        assertEquals(2, grid.fieldIndexes[0]);
        grid.sqlTemplate = "Select QTY, NAME, CODE From ITEMS Where QTY > PVAR(1) Order By QTY";
        assertEquals("", grid.loadData(2));
        assertEquals(2, grid.getRowCount());
        assertEquals("A001,120", row(grid, 0));
        // Row 1 is the QTY 300 row, and its edit holds that QTY.
        assertEquals(1, grid.getRow(1).editCount);
        assertEquals("300", grid.getRow(1).edits[0].value);

        // A PRAGMA is read once, however many records it gives
        StringBuilder wide = new StringBuilder("Create Table WIDE (C0");

        for (int i = 1; i < 210; i++)
        {
            wide.append(", C").append(i);
        }

        db.execSQL(wide + ")");
        grid.sqlTemplate = "PRAGMA table_info(WIDE)";
        assertEquals("", grid.loadData(2));
        // All 210 records load, more than the 200 in one page.
        assertEquals(210, grid.getRowCount());
    }

    @Test
    public void pagingPast200RecordsKeepsRowsAsTheyGrow()
    {
        // One transaction around the 260 inserts.
        db.beginTransaction();

        for (int i = 0; i < 260; i++)
        {
            // The zero-padded codes P000 to P259 make CODE order match insert order.
            db.execSQL("Insert Into ITEMS Values (?, ?, ?)", new Object[] {String.format("P%03d", i), "Part", i});
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        GridControl grid = grid(1, 0, "");
        // Like 'P%' leaves out the four demo rows.
        grid.filterExpression = "CODE Like 'P%'";
        grid.sortExpression = "CODE";
        assertEquals("", grid.loadData(2));
        assertEquals(260, grid.getRowCount());
        assertEquals(550, grid.rowCapacity);

        // Checks every 37th row (0, 37, ... 259), so rows on both sides of the 200-record page
        // boundary are checked.
        for (int i = 0; i < 260; i += 37)
        {
            assertEquals(String.format("P%03d,Part,%d", i, i), row(grid, i));
        }

        assertEquals("P259,Part,259", row(grid, 259));
        idle();
        // The adapter reports all 260 rows once the looper has run.
        assertEquals(260, grid.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void g3BackgroundFillWaitsForRowsAndRunsX20AndX29()
    {
        GridControl grid = grid(1, 0, "X20");
        // Mode 1 with X20 set: the four X20 events arrive in row order before loadData returns,
        // with currentIndex 1 to 4.
        assertEquals("", grid.loadData(1));
        assertEquals("[X20:1, X20:2, X20:3, X20:4]", events.toString());

        // X29 only: the fill runs on its own thread; X29 runs in the background for every row
        grid = grid(1, 0, "X29");
        events.clear();
        assertEquals("", grid.loadData(1));
        // Blocks until row 3 is loaded, so it can be read while the fill may still be running.
        grid.waitForRow(3);
        assertEquals("C100,Hinge,12", row(grid, 3));

        // Polls until the background fill ends before the events are checked.
        while (grid.isLoading())
        {
            SystemClock.sleep(10);
        }

        // Sorted before comparing, so the check does not depend on the order the background events
        // were logged in.
        Collections.sort(events);
        assertEquals("[X29:1, X29:2, X29:3, X29:4]", events.toString());
        idle();
        assertEquals(4, grid.recyclerView.getAdapter().getItemCount());

        // A reload right after a background fill counts only its own rows
        assertEquals("", grid.loadData(1));
        // The adapter counts only this load's four rows, not eight.
        assertEquals("", grid.loadData(2));
        idle();
        assertEquals(4, grid.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void g4SelectRowMarksByLayoutModeAndFiresX6()
    {
        GridControl grid = grid(1, 0, "X6");
        // Layout mode 2 marks the selection by moving the grid's shared overlay into the selected
        // row's overlay.
        grid.layoutMode = 2;
        grid.loadData(2);
        idle();
        grid.selectRow(1, true);
        assertSame(grid.getRow(1).overlay, grid.overlay.getParent());
        grid.selectRow(2, false);
        assertSame(grid.getRow(2).overlay, grid.overlay.getParent());
        // Selecting also moves the view's selected position to row 2.
        assertEquals(2, ((VerticalGridView) grid.recyclerView).getSelectedPosition());
        // Once the shared overlay has moved on, row 1's overlay holds only its three cells.
        assertEquals(3, grid.getRow(1).overlay.getChildCount());
        grid.selectRow(2, false);
        assertEquals("[X6:0, X6:0]", events.toString());

        // Mode 3 marks the selection with the row overlay's background instead: selectionColor
        // while selected, backColor again after another row is chosen.
        grid.layoutMode = 3;
        grid.selectRow(0, false);
        assertEquals(grid.selectionColor, ((ColorDrawable) grid.getRow(0).overlay.getBackground()).getColor());
        grid.selectRow(1, false);
        assertEquals(grid.backColor, ((ColorDrawable) grid.getRow(0).overlay.getBackground()).getColor());

        // An index past the loaded rows clears the selection
        grid.selectRow(9, true);
        assertEquals(-1, grid.getSelectedIndex());
        assertNull(grid.getSelectedRow());
        // The X6 events from every selectRow call in this test.
        assertEquals(5, events.size());
    }

    @Test
    public void g5TouchBelowTheRowsFiresX1()
    {
        GridControl grid = grid(1, 0, "X1");
        grid.loadData(2);
        idle();
        // A touch on a row does not fire X1; the touch at 300, below the rows, does.
        touch(grid.recyclerView, 5);
        assertEquals("[]", events.toString());
        touch(grid.recyclerView, 300);
        assertEquals("[X1:0]", events.toString());

        // While the form is busy, a touch fires no X1.
        app.currentForm.busy = true;
        touch(grid.recyclerView, 300);
        assertEquals(1, events.size());
    }

    @Test
    public void g6AddAndRemoveRowsShiftTheSelectionAndCellsTakeValues()
    {
        GridControl grid = grid(1, 0, "");
        grid.loadData(2);
        grid.selectRow(2, false);
        // The selection follows its row: removing row 0 moves it from 2 to 1, and removing the
        // selected row clears it to -1.
        grid.removeRow(0);
        assertEquals(1, grid.getSelectedIndex());
        assertEquals("A002,Nut M6,300", row(grid, 0));
        grid.removeRow(1);
        assertEquals(-1, grid.getSelectedIndex());
        assertEquals(2, grid.getRowCount());

        grid.selectRow(1, false);
        idle();
        CountHolder at = new CountHolder();
        // Inserting at 0 reports index 0 and pushes the selection from 1 to 2; the new row is
        // blank.
        grid.addRow(0, at);
        assertEquals(0, at.value);
        assertEquals(2, grid.getSelectedIndex());
        assertEquals(",,", row(grid, 0));
        // -1 appends at index 3 and leaves the selection alone.
        grid.addRow(-1, at);
        assertEquals(3, at.value);
        assertEquals(2, grid.getSelectedIndex());
        // both added rows show on screen at their places
        idle();
        assertEquals(4, grid.recyclerView.getChildCount());
        assertSame(grid.recyclerView.getChildAt(0), grid.getRow(0).overlay.getParent());
        assertSame(grid.recyclerView.getChildAt(3), grid.getRow(3).overlay.getParent());

        // Row 3, column 1 is inside the bounds; row 4, column 3 and row -1 are each outside and
        // return false.
        assertTrue(grid.setCellValue(3, 1, "Spring"));
        assertEquals(",Spring,", row(grid, 3));
        assertFalse(grid.setCellValue(4, 0, "x"));
        assertFalse(grid.setCellValue(0, 3, "x"));
        assertFalse(grid.setCellValue(-1, 0, "x"));

        // -1 removes every row, and the view is left without an adapter.
        grid.removeRow(-1);
        assertEquals(0, grid.getRowCount());
        assertNull(grid.recyclerView.getAdapter());
    }

    @Test
    public void g7RowHeightAndColumnWidthPerRowOrForAll()
    {
        GridControl grid = grid(1, 0, "");
        grid.loadData(2);
        idle();
        // With an index only that row changes; the others keep the default 40, both scaled on axis
        // 2.
        grid.setRowHeight2(1, 80);
        // Widths are per row as well: index 2 sets only the third row view's width, scaled on axis
        // 1.
        grid.setColumnWidth2(2, 300);
        idle();
        View second = grid.recyclerView.getChildAt(1);
        assertEquals(app.currentForm.scale(80, 2), second.getHeight());
        assertEquals(app.currentForm.scale(40, 2), grid.recyclerView.getChildAt(0).getHeight());
        assertEquals(app.currentForm.scale(300, 1), grid.recyclerView.getChildAt(2).getWidth());

        // -1 applies to every row: the per-row table is dropped (rowHeights null) and rows and
        // cell overlays all take 60.
        grid.setRowHeight2(-1, 60);
        idle();
        assertNull(grid.rowHeights);
        assertEquals(app.currentForm.scale(60, 2), grid.recyclerView.getChildAt(1).getHeight());
        assertEquals(app.currentForm.scale(60, 2), grid.getRow(1).overlay.cellHeight);
    }

    @Test
    public void g8LayoutAndLookReachTheViews()
    {
        GridControl grid = grid(1, 0, "");
        CForm form = app.currentForm;
        // Design units again: x and width are scaled on axis 1, y and height on axis 2.
        grid.setX(30);
        grid.setY(50);
        grid.setWidth(240);
        grid.setHeight(300);
        AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) grid.container.getLayoutParams();
        assertEquals(form.scale(30, 1) + "," + form.scale(50, 2) + "," + form.scale(240, 1), place.x + "," + place.y + "," + place.width);
        assertEquals(form.scale(300, 2), grid.recyclerView.getLayoutParams().height);

        // Nine-digit colors, three digits per channel, parsed by CUtil.parseColor; "-1" gives a
        // transparent background, 0.
        grid.setBackground("010020030");
        assertEquals(CUtil.parseColor("010020030", ""), ((ColorDrawable) grid.container.getBackground()).getColor());
        grid.setBackground("-1");
        assertEquals(0, ((ColorDrawable) grid.container.getBackground()).getColor());
        // FLAT clears the standard flag and the padding; STANDARD puts back a padding of 2.
        grid.setStyle(ViewStyle.FLAT);
        assertFalse(grid.container.standard);
        assertEquals(0, grid.container.getPaddingLeft());
        grid.setStyle(ViewStyle.STANDARD);
        assertEquals(2, grid.container.getPaddingLeft());
        grid.setVisible(false);
        assertEquals(View.INVISIBLE, grid.container.getVisibility());
        // The text color reaches cells created by a later load, e.g. 255000000 gives opaque red.
        grid.setForeColor("255000000");
        grid.loadData(2);
        idle();
        assertEquals(0xFFFF0000, ((TextView) grid.getRow(0).overlay.getChildAt(0)).getCurrentTextColor());

        grid.setEnabled(false);
        assertFalse(grid.recyclerView.isEnabled());
        // A disabled view still consumes the touch.
        assertTrue(touch(grid.recyclerView, 5));

        // The second screen (same grid type and column count) keeps the view with a fresh adapter
        grid.rowSettings[1].setX(7);
        grid.rowSettings[1].setWidth(800);
        grid.rowSettings[1].setHeight(400);
        grid.gridSizes[1].columnWidth = 400;
        grid.columnCounts[1] = 1;
        // Screen index 1 makes updateLayout read index 1 of each settings array.
        form.screenIndex = 1;
        form.screenWidth = 800;
        form.screenHeight = 480;
        View view = grid.recyclerView;
        grid.updateLayout();
        // Same grid type and column count, so the view is kept.
        assertSame(view, grid.recyclerView);
        // On the 800x480 second screen x stays 7 and cells take the 400 column width.
        assertEquals(7, ((AbsoluteLayout.LayoutParams) grid.container.getLayoutParams()).x);
        assertEquals(400, grid.getRow(0).overlay.cellWidth);
    }

    @Test
    public void g9SetOptionsTurnsEventsOff()
    {
        // Options are split on ";" and matched regardless of case, so "x6" enables X6; X1 is
        // absent, so the touch below fires nothing.
        GridControl grid = grid(1, 0, "x6; X20");
        grid.loadData(2);
        idle();
        touch(grid.recyclerView, 300);
        grid.selectRow(1, false);
        assertEquals("[X20:1, X20:2, X20:3, X20:4, X6:0]", events.toString());
        // X29 is not among the options, so the asynchronous row event stays off.
        assertFalse(grid.asyncRowEventEnabled);

        // An empty option string turns every event off again, for both selection and loading.
        grid.setOptions("");
        events.clear();
        grid.selectRow(2, false);
        grid.loadData(2);
        assertEquals("[]", events.toString());
    }
}
