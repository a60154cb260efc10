/*
 * Shows database rows in a scrollable leanback grid and keeps that grid in step with the rows as
 * they load. The grid is a HorizontalGridView or a VerticalGridView inside a ListContainer. Layout
 * values are kept per screen index (0 or 1), and createView and updateLayout read the entry for
 * form.screenIndex. loadData clears the old rows, builds SQL through prepareQuery, createAdapter
 * sizes the rows array, and fillRows fills it either inline or on its own thread. loadedCount
 * counts the rows present, while adapterCount changes only inside posted UI tasks, and
 * loadGeneration lets stale insert notices be dropped. Readers such as getRowCount, getRow and
 * setRowHeight2 block through waitForRow or awaitLoading while a background fill is running, and
 * per-row events run in the foreground or are queued on an executor.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GridControl extends BaseControl
{
    // <editor-fold defaultstate="collapsed" desc=" Variables ">

    int backColor;
    /**
     * Screen index the current views were built for. updateLayout compares it with
     * form.screenIndex to decide whether to retune the grid or rebuild it.
     */
    int lastScreenIndex;
    /**
     * Allocated length of rows, and of rowWidths and rowHeights when they exist. insertRow calls
     * growRows once loadedCount reaches it, and every clear resets it to 0.
     */
    int rowCapacity;

    /**
     * Set from option tokens by setOptions, which first clears all five, so the true defaults only
     * last until options are applied. touchEnabled is read by createView and destroyView,
     * selectionEnabled gates the X6 trigger, and the last two gate the foreground X20 and
     * background X29 row events.
     */
    boolean touchEnabled = true;
    boolean selectionEnabled = true;
    boolean focusEnabled = true;
    boolean rowEventEnabled = true;
    boolean asyncRowEventEnabled = true;

    /**
     * Two-slot arrays indexed by form.screenIndex. A gridTypes value of 2 selects a
     * HorizontalGridView; any other value selects a VerticalGridView.
     */
    int[] gridTypes = new int[2];
    GridSize[] gridSizes = new GridSize[2];
    /**
     * Span count per screen. For a horizontal grid it becomes the number of rows, and createView
     * derives itemCacheSize from it as ten times the count, so 3 columns cache 30 item views.
     */
    int[] columnCounts = new int[2];
    int itemCacheSize = 10;
    /**
     * When this equals "2.4", loadData expands the filter and sort text through expandTemplate
     * instead of buildSql.
     */
    String dbVersion = "";

    /**
     * Query inputs read by loadData and prepareQuery. queryMode 0 or 1 makes loadData return at
     * once, 2 builds the statement from column metadata, and every other mode uses sqlTemplate;
     * mode 3 also makes loadColumns read explicit field indexes.
     */
    String filterExpression = "";
    String sortExpression = "";
    int queryMode = 0;
    String fromTable = "";
    String tableName = "";
    String sqlTemplate = "";

    /**
     * loadedCount is the number of filled entries at the start of rows and is changed by the
     * filling thread and by removeRow. adapterCount is the number of items the adapter has been
     * told about and is changed only inside posted UI tasks.
     */
    AtomicInteger loadedCount = new AtomicInteger(0);
    AtomicInteger adapterCount = new AtomicInteger(0);
    // Advanced each time the rows are cleared, so insert notices posted before that are dropped.
    volatile int loadGeneration = 0;

    /**
     * -1 means no selection. Event code temporarily moves selectedIndex to the row being processed
     * and then restores it.
     */
    int selectedIndex = -1;
    int pendingIndex = -1;
    /**
     * Parallel arrays indexed by row. rowWidths and rowHeights stay null until a per-row size is
     * set, and a -1 entry means the row uses the grid default.
     */
    DataRow[] rows = null;
    int[] rowWidths = null;
    int[] rowHeights = null;

    /**
     * Filled by loadColumns, one entry per column: the control id, its type (a positive type goes
     * through setValue, any other through setText) and the result-set field to read.
     */
    int controlCount = 0;
    int[] controlIds = null;
    int[] controlTypes = null;
    int[] fieldIndexes = null;

    /**
     * refreshing is true while the background fill thread runs, and readers poll it every 100 ms.
     * pendingReaders counts threads waiting inside waitForRow or awaitLoading, and the background
     * fill only throttles itself while that count is zero.
     */
    private volatile boolean refreshing = false;
    volatile AtomicInteger pendingReaders = new AtomicInteger(0);
    /**
     * cancelled stops the fill loop and makes queued X29 tasks return without running. The
     * executor is created by each fillRows call when X29 is on. busy serializes loadData calls.
     */
    private volatile boolean cancelled = false;
    private volatile ExecutorService executor = null;
    private volatile boolean busy = false;

    /**
     * prepareQuery reuses this connection while connected is true and connectedVersion still
     * equals CDadosCarregados.dataVersion; a change of data version forces a reopen.
     */
    DbConnection connection = null;
    boolean connected = false;
    String connectedVersion = "";

    /**
     * On a paged connection, pagedSql is baseSql with LIMIT pageSize and an OFFSET that fillRows
     * advances. The clause fields are built by prepareQuery for queryMode 2.
     */
    int pageOffset = 0;
    String baseSql = "";
    String whereClause = "";
    String fromClause = "";
    String selectClause = "";
    String pagedSql = "";
    String pageSize = CUtil.toText(200);

    /**
     * container holds the grid as its child 0. In layoutMode 2 a shared bordered overlay is placed
     * on the selected row; in layoutMode 3 the selected row's own overlay is filled with
     * selectionColor.
     */
    public ListContainer container = null;
    public RecyclerView recyclerView = null;
    public int selectionColor = CUtil.parseColor("041164204", "");
    public int layoutMode = 1;
    /**
     * Shared selection frame for layout mode 2. It is created once and then moved from row to row
     * by selectRow.
     */
    ListContainer overlay = null;

    /**
     * Opened by loadColumns and passed to every DataRow.load call, so all rows share the same two
     * cursors.
     */
    RecordSet lookupCursor = null;
    RecordSet columnCursor = null;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" constructor ">
    public GridControl()
    {
        controlType = 13;
        alignment = 0;
        // Both screen slots are filled here so that lookups by form.screenIndex never meet a null
        // before any setter runs.
        rowSettings = new GridRowSettings[2];
        rowSettings[0] = new GridRowSettings();
        rowSettings[1] = new GridRowSettings();
        gridSizes[0] = new GridSize();
        gridSizes[1] = new GridSize();
        groupName = "";
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" BaseControl methods ">
    @Override
    public void setX(int left)
    {
        // On screen 1 with appMode 2, the design value is first converted through form.scaleX
        // before it is stored. It is then scaled again with form.scale for the layout params;
        // throughout this control a second argument of 1 is used for horizontal values and 2 for
        // vertical ones.
        if ((form.screenIndex == 1) && (CDadosCarregados.appMode == 2))
        {
            left = form.scaleX(left);
        }

        // Stored per screen so that getX returns the value for the current screen. Before
        // createView has run, or after destroyView, only this stored value changes and the next
        // createView applies it.
        rowSettings[form.screenIndex].setX(left);

        if (container != null)
        {
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
            layoutParams.x = form.scale(left, 1);
            container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setY(int top)
    {
        if ((form.screenIndex == 1) && (CDadosCarregados.appMode == 2))
        {
            top = form.scaleY(top);
        }

        rowSettings[form.screenIndex].setY(top);

        if (container != null)
        {
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
            layoutParams.y = form.scale(top, 2);
            container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (container != null)
        {
            // INVISIBLE rather than GONE keeps the control's space in the absolute layout.
            container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setWidth(int width)
    {
        if ((form.screenIndex == 1) && (CDadosCarregados.appMode == 2))
        {
            width = form.scaleX(width);
        }

        rowSettings[form.screenIndex].setWidth(width);

        if (container != null)
        {
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = form.scale(width, 1);
            container.setLayoutParams(layoutParams);

            // The grid inside the container gets the same width, so it keeps filling the container
            // from its origin at 0,0.
            layoutParams = (AbsoluteLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.width = form.scale(width, 1);
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setHeight(int height)
    {
        if ((form.screenIndex == 1) && (CDadosCarregados.appMode == 2))
        {
            height = form.scaleY(height);
        }

        rowSettings[form.screenIndex].setHeight(height);

        if (container != null)
        {
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
            layoutParams.height = form.scale(height, 2);
            container.setLayoutParams(layoutParams);

            // As with the width, the inner grid is resized to match the container.
            layoutParams = (AbsoluteLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = form.scale(height, 2);
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public View getView()
    {
        return container;
    }

    @Override
    public int getWidth()
    {
        return rowSettings[form.screenIndex].getWidth();
    }

    @Override
    public int getHeight()
    {
        return rowSettings[form.screenIndex].getHeight();
    }

    @Override
    public int getX()
    {
        return rowSettings[form.screenIndex].getX();
    }

    @Override
    public int getY()
    {
        return rowSettings[form.screenIndex].getY();
    }

    @Override
    public boolean createView(AbsoluteLayout parent, int index, Context context, View view)
    {
        // An existing view pair is released before new references are taken; destroyView only
        // drops the listener and the references, it does not detach anything from a parent.
        if (container != null)
        {
            destroyView();
        }

        // Remembers which screen the views are built for, so that updateLayout can detect a screen
        // switch.
        int screen = lastScreenIndex = form.screenIndex;
        itemCacheSize = columnCounts[screen] * 10;

        // A non-null view is an existing container being reused; its child 0 is the grid, and in
        // that case nothing new is added to the parent further down.
        if (view == null)
        {
            container = new ListContainer(form, null, context);
        }
        else
        {
            container = (ListContainer) view;
        }

        // Grid type 2 builds a horizontally scrolling grid, and columnCounts then gives its number
        // of rows.
        if (gridTypes[form.screenIndex] == 2)
        {
            if (view == null)
            {
                HorizontalGridView gridView = new HorizontalGridView(context);
                gridView.setLayoutManager(new GridLayoutManager(context, columnCounts[form.screenIndex], RecyclerView.HORIZONTAL, false)
                {
                    @Override
                    public boolean requestChildRectangleOnScreen(RecyclerView parentView, View child, Rect rect, boolean immediate,
                            boolean focusedChildVisible)
                    {
                        // Keep the grid from scrolling while an edit field inside a row has the focus
                        if (((ViewGroup) child).getFocusedChild() instanceof EditText)
                        {
                            return false;
                        }

                        return super.requestChildRectangleOnScreen(parentView, child, rect, immediate, focusedChildVisible);
                    }
                });
                // Row height comes from the per-screen GridSize, scaled vertically. The settings
                // after it keep the item size fixed, save only on-screen children, disable the
                // grid's own focus search and scroll a page at a time on focus moves.
                gridView.setNumRows(columnCounts[form.screenIndex]);
                gridView.setRowHeight(form.scale(gridSizes[form.screenIndex].rowHeight, 2));
                gridView.setHasFixedSize(true);
                gridView.setSaveChildrenPolicy(BaseGridView.SAVE_ON_SCREEN_CHILD);
                gridView.setItemViewCacheSize(itemCacheSize);
                gridView.setFocusSearchDisabled(true);
                gridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_PAGE);
                gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                recyclerView = gridView;
            }
            else
            {
                recyclerView = (HorizontalGridView) container.getChildAt(0);
            }
        }
        else if (view == null)
        {
            VerticalGridView gridView = new VerticalGridView(context);
            // Any other grid type builds a vertical grid with columnCounts columns of the
            // per-screen column width.
            gridView.setLayoutManager(new GridLayoutManager(context, columnCounts[form.screenIndex]));
            gridView.setNumColumns(columnCounts[form.screenIndex]);
            gridView.setColumnWidth(form.scale(gridSizes[form.screenIndex].columnWidth, 1));
            gridView.setHasFixedSize(true);
            gridView.setSaveChildrenPolicy(BaseGridView.SAVE_ON_SCREEN_CHILD);
            gridView.setItemViewCacheSize(itemCacheSize);
            gridView.setFocusSearchDisabled(true);
            gridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_PAGE);
            gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            recyclerView = gridView;
        }
        else
        {
            recyclerView = (VerticalGridView) container.getChildAt(0);
        }

        // Making the grid focusable in touch mode lets it take focus even when the device is
        // driven by touch.
        recyclerView.setFocusable(true);
        recyclerView.setFocusableInTouchMode(true);
        // The stored appearance is reapplied to the new views. setBackground only paints once
        // recyclerView is set, so this has to come after the grid has been assigned.
        setBackground(colorText);
        setForeColor(foreColor);
        setFont(font);
        setStyle(style);

        // The empty-area touch listener is installed only if X1 was enabled before this call, so
        // setOptions has to run before createView for it to take effect.
        if (touchEnabled)
        {
            recyclerView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View touched, MotionEvent event)
                {
                    // A touch on the empty area below the rows fires the touch event
                    if (!form.busy && (event.getAction() == MotionEvent.ACTION_DOWN)
                            && (recyclerView.findChildViewUnder(event.getX(), event.getY()) == null))
                    {
                        // The trigger uses a new Handler bound to the thread that delivers the
                        // touch.
                        new ActionRunner(new Handler(), form).trigger(form.formKey, tableId, "X1");
                    }

                    // Returning false leaves the touch to the grid, so scrolling and item clicks
                    // still work.
                    return false;
                }
            });
        }

        // Only newly built views are wired up. The grid goes in at child index 0, which is where
        // the reuse path reads it back, and setViewId must run before the container is added to
        // the parent.
        if (view == null)
        {
            container.addView(recyclerView, 0, new AbsoluteLayout.LayoutParams(form.scale(rowSettings[form.screenIndex].getWidth(), 1),
                    form.scale(rowSettings[form.screenIndex].getHeight(), 2), 0, 0));
            setViewId(index);
            parent.addView(getView(), index, new AbsoluteLayout.LayoutParams(form.scale(rowSettings[form.screenIndex].getWidth(), 1),
                    form.scale(rowSettings[form.screenIndex].getHeight(), 2), form.scale(rowSettings[form.screenIndex].getX(), 1),
                    form.scale(rowSettings[form.screenIndex].getY(), 2)));
        }

        return true;
    }

    @Override
    public void updateLayout()
    {
        int screen = form.screenIndex;
        int i = 0;
        boolean recreated;

        if (container != null)
        {
            container.setLayoutParams(new AbsoluteLayout.LayoutParams(form.scale(rowSettings[screen].getWidth(), 1),
                    form.scale(rowSettings[screen].getHeight(), 2), form.scale(rowSettings[screen].getX(), 1),
                    form.scale(rowSettings[screen].getY(), 2)));
        }

        if (recyclerView != null)
        {
            // On a screen change, the same grid type and column count on both screens lets the
            // existing view be kept with only its size changed. Otherwise the views are rebuilt at
            // the same index in the parent.
            if (lastScreenIndex != screen)
            {
                if ((gridTypes[0] == gridTypes[1]) && (columnCounts[0] == columnCounts[1]))
                {
                    if (gridTypes[screen] == 2)
                    {
                        ((HorizontalGridView) recyclerView).setRowHeight(form.scale(gridSizes[screen].rowHeight, 2));
                    }
                    else
                    {
                        ((VerticalGridView) recyclerView).setColumnWidth(form.scale(gridSizes[screen].columnWidth, 1));
                    }

                    // A fresh adapter forces every item to bind again with the new size.
                    GridAdapter adapter = new GridAdapter(this);
                    recyclerView.setAdapter(adapter);
                    recreated = false;
                }
                else
                {
                    // The grid type or column count differs between screens: rebuild the view
                    View view = getView();
                    // The parent and id are captured before destroyView clears the references, so
                    // the new view can be created at the same position with the same id.
                    AbsoluteLayout parent = (AbsoluteLayout) view.getParent();
                    int id = viewId;
                    destroyView();
                    parent.removeView(view);
                    createView(parent, id, form, null);
                    GridAdapter adapter = new GridAdapter(this);
                    recyclerView.setAdapter(adapter);
                    recreated = true;
                }
            }
            else
            {
                recreated = false;
            }

            if (!recreated)
            {
                // onPrepare is empty in this class; on these paths only the grid's layout params
                // are refreshed.
                onPrepare();
                recyclerView.setLayoutParams(new AbsoluteLayout.LayoutParams(form.scale(rowSettings[screen].getWidth(), 1),
                        form.scale(rowSettings[screen].getHeight(), 2), 0, 0));
            }
        }

        lastScreenIndex = form.screenIndex;
        applyPadding();

        // Each loaded row gets relayout, using the loaded count read at every step of the loop.
        for (; i < getLoadedCount(); i++)
        {
            rows[i].relayout();
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" getters and setters ">
    public int getLoadedCount()
    {
        return loadedCount.get();
    }

    @Override
    public void setCallback(ClickCallback callback)
    {
        clickCallback = callback;
    }

    @Override
    public void setCaption(String value)
    {
        caption = value;
    }

    @Override
    public void setHint(String value)
    {
        hint = value;
    }

    @Override
    public int getCount()
    {
        return getRowCount();
    }

    @Override
    public String getText()
    {
        return hint;
    }

    @Override
    public String getTitle()
    {
        return tag;
    }

    int getSelectedIndex()
    {
        return selectedIndex;
    }

    DataRow getRow(int index)
    {
        // Returns null after a clear. Otherwise it waits while a background fill is still short of
        // index, then returns the row only if it now lies below loadedCount.
        if (rows == null)
        {
            return null;
        }

        waitForRow(index);

        if ((index >= 0) && (index < loadedCount.get()))
        {
            return rows[index];
        }

        return null;
    }

    DataRow getSelectedRow()
    {
        int index = getSelectedIndex();

        if (index < 0)
        {
            return null;
        }

        // An index past loadedCount is checked again against getRowCount, which waits for a
        // background fill to end. The method returns null only if the index is past both counts.
        if ((index >= loadedCount.get()) && (index >= getRowCount()))
        {
            return null;
        }

        if (rows == null)
        {
            return null;
        }

        return rows[index];
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" BaseControl overrides ">
    @Override
    public void onPrepare()
    {}

    @Override
    public void onHide()
    {}

    @Override
    public boolean destroyView()
    {
        // The touch listener was only set when touchEnabled, so only then is it removed.
        if ((recyclerView != null) && touchEnabled)
        {
            recyclerView.setOnTouchListener(null);
        }

        recyclerView = null;
        container = null;

        return true;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" misc ">
    void applyPadding()
    {
        if (container != null)
        {
            // STANDARD style gets a 2-pixel inset on every side; any other style gets none.
            if (style == ViewStyle.STANDARD)
            {
                container.setPadding(2, 2, 2, 2);
            }
            else
            {
                container.setPadding(0, 0, 0, 0);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" private parts ">
    void awaitLoading(boolean blocked)
    {
        // Being counted in pendingReaders stops a background fill from throttling itself while
        // this caller waits.
        pendingReaders.incrementAndGet();

        while (refreshing)
        {
            CUtil.sleep(100);
        }

        // With blocked false, the caller only waits for the fill thread, not for queued row
        // events.
        if (!blocked)
        {
            pendingReaders.decrementAndGet();
            return;
        }

        // awaitTermination only returns after shutdown has been requested and every queued task
        // has finished; with Long.MAX_VALUE seconds the wait is effectively unbounded, so
        // shutdownExecutor calls shutdown before coming here.
        if (asyncRowEventEnabled && (executor != null))
        {
            try
            {
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            } catch (Exception err)
            {}
        }

        pendingReaders.decrementAndGet();
    }

    public void waitForRow(int index)
    {
        // Returns at once when the row is already loaded or no background fill is running;
        // otherwise it polls until either becomes true.
        pendingReaders.incrementAndGet();

        if (index >= loadedCount.get())
        {
            while (refreshing && (index >= loadedCount.get()))
            {
                CUtil.sleep(100);
            }
        }

        pendingReaders.decrementAndGet();
    }

    void shutdownExecutor(boolean force)
    {
        // cancelled is set first, so the fill loop stops and queued X29 tasks return as soon as
        // they start.
        cancelled = true;

        if (asyncRowEventEnabled && (executor != null))
        {
            try
            {
                // shutdown refuses new submissions but lets tasks that are running or already
                // queued finish.
                executor.shutdown();
            } catch (Exception err)
            {}
        }

        // When forced, the method waits for the fill thread and the executor to end, then drops
        // the executor so that isLoading and fireRowEvents no longer see it.
        if (force)
        {
            awaitLoading(true);

            if (asyncRowEventEnabled && (executor != null))
            {
                try
                {
                    executor = null;
                } catch (Exception err)
                {}
            }
        }
    }

    void removeRow(int rowIndex)
    {
        int count;
        int i;

        // -1 clears every row, using the same sequence as the clearing step in loadData.
        if (rowIndex == -1)
        {
            shutdownExecutor(true);

            if (form.autoRefresh)
            {
                refreshRows();
            }

            closeRows();
            loadedCount.set(0);
            // Insert notices still queued from the earlier fill now carry an old generation and
            // are skipped.
            loadGeneration++;
            CUtil.postToUi(true, form.uiHandler, new UiTask()
            {
                @Override
                public void run()
                {
                    // adapterCount is reset and the adapter detached on the UI thread, so the grid
                    // shows nothing until a new adapter is set.
                    adapterCount.set(0);
                    recyclerView.setAdapter(null);
                }
            });

            pendingIndex = -1;
            selectedIndex = -1;
            rows = null;
            rowWidths = null;
            rowHeights = null;
            rowCapacity = 0;

            return;
        }

        // Any other negative index is ignored.
        if (rowIndex < 0)
        {
            return;
        }

        // getRowCount waits for a background fill to end, so the bounds check uses the final
        // count.
        count = getRowCount();

        if (rowIndex >= count)
        {
            return;
        }

        // The selection follows the rows that move. For example, with 5 selected, removing row 2
        // selects 4, and removing row 5 clears the selection.
        if (selectedIndex == rowIndex)
        {
            selectedIndex = -1;
        }
        else if (selectedIndex > rowIndex)
        {
            selectedIndex = selectedIndex - 1;
        }

        if (form.autoRefresh)
        {
            rows[rowIndex].refresh();
        }

        rows[rowIndex].close();

        // Later entries shift down one place. For example, with count 5 and row 1 removed, slots 1
        // to 3 take entries 2 to 4; the last slot keeps its old reference but now lies past
        // loadedCount.
        for (i = rowIndex; i < count - 1; i++)
        {
            rows[i] = rows[i + 1];

            if (rowWidths != null)
            {
                rowWidths[i] = rowWidths[i + 1];
            }

            if (rowHeights != null)
            {
                rowHeights[i] = rowHeights[i + 1];
            }
        }

        loadedCount.decrementAndGet();
        // The adapter's count is lowered and the removal reported on the UI thread, in step with
        // the loadedCount decrement above.
        CUtil.postToUi(false, form.uiHandler, new UiTask()
        {
            @Override
            public void run()
            {
                adapterCount.decrementAndGet();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                if (adapter != null)
                {
                    adapter.notifyItemRemoved(rowIndex);
                }
            }
        });
    }

    public void closeRows()
    {
        int count;
        int i;

        if (rows == null)
        {
            return;
        }

        // Only loaded entries are closed; slots past loadedCount are left as they are.
        count = getLoadedCount();

        for (i = 0; i < count; i++)
        {
            if (rows[i] != null)
            {
                rows[i].close();
            }
        }
    }

    String prepareQuery()
    {
        boolean ok;

        // A change of the global data version invalidates the cached connection and the clauses
        // built with it.
        if (connected && !connectedVersion.equals(CDadosCarregados.dataVersion))
        {
            connected = false;
        }

        if (connected)
        {
            return "";
        }

        // queryMode 1 needs no connection, so nothing is opened.
        if (queryMode == 1)
        {
            return "";
        }

        if (connection != null)
        {
            connection.FreeConnection();
        }

        connection = new DbConnection();
        whereClause = "";
        fromClause = "";
        selectClause = "";
        RecordSet cursor = new RecordSet(CDadosCarregados.database);

        // For mode 2, the first metadata row for this tableId with PTDPAR = 0 supplies the PTDIDP
        // value that opens the connection with the form's table prefix. No such row produces an
        // error message instead.
        if (queryMode == 2)
        {
            if (!cursor.query("Select PTDIDP From " + form.tablePrefix + "MFPTD Where PTDIDC = " + CUtil.toText(tableId)
                    + " And PTDPAR=0"))
            {
                String errMsg = "Error reading the columns from the Looper!\r\n" + cursor.errorText;
                cursor.close();
                connection = null;
                return errMsg;
            }

            cursor.moveFirst();

            if (cursor.isEof())
            {
                cursor.close();
                connection = null;
                return "Error reading the columns from the Looper!\r\nNo table to use was found!";
            }

            ok = connection.open(form.tablePrefix, "", cursor.getString(0), false);
        }
        else
        {
            // Every other mode opens with the configured table name and source table.
            ok = connection.open(tableName, fromTable, "", false);
        }

        if (!ok)
        {
            String errMsg = connection.errorMessage;
            cursor.close();
            connection = null;
            return errMsg;
        }

        // The select list has one entry per metadata row, in PTDORD order, written as
        // PTDIDP.PTDSCI with the schema prefix and quotes when connection.quoted. For example,
        // rows (T1, A) and (T2, empty) give "T1.A, ''". The '' placeholder keeps each position
        // aligned with the matching entry that loadColumns reads with the same filter and order.
        if (queryMode == 2)
        {
            if (!cursor.query("Select PTDIDP, PTDSCI From " + form.tablePrefix + "MFPTD Where PTDIDC = " + CUtil.toText(tableId)
                    + " And PTDPAR = 0 Order By PTDORD Asc"))
            {
                String errMsg = "Error reading the columns from the Looper!\r\n" + cursor.errorText;
                cursor.close();
                connection.FreeConnection();
                connection = null;
                return errMsg;
            }

            cursor.moveFirst();
            int column = 0;

            while (!cursor.isEof())
            {
                if (column != 0)
                {
                    selectClause = selectClause + ", ";
                }

                if (cursor.getString(1).equals(""))
                {
                    selectClause = selectClause + "''";
                }
                else if (connection.quoted)
                {
                    selectClause = selectClause + connection.schemaPrefix + "\"" + cursor.getString(0) + "\".\"" + cursor.getString(1)
                            + "\"";
                }
                else
                {
                    selectClause = selectClause + connection.schemaPrefix + cursor.getString(0) + "." + cursor.getString(1);
                }

                column++;
                cursor.moveNext();
            }

            // The from list holds each distinct non-empty PTDIDP, separated by commas; with
            // connection.noLock each table is followed by WITH (nolock).
            if (!cursor.query("Select PTDIDP From " + form.tablePrefix + "MFPTD Where PTDIDC = " + CUtil.toText(tableId)
                    + " And PTDIDP<>'' Group By PTDIDP"))
            {
                String errMsg = "Error reading the columns from the Looper!\r\n" + cursor.errorText;
                cursor.close();
                connection.FreeConnection();
                connection = null;
                return errMsg;
            }

            cursor.moveFirst();
            int table = 0;

            while (!cursor.isEof())
            {
                if (table != 0)
                {
                    fromClause = fromClause + ", ";
                }

                if (connection.quoted)
                {
                    if (connection.noLock)
                    {
                        fromClause = fromClause + connection.schemaPrefix + "\"" + cursor.getString(0) + "\" WITH (nolock)";
                    }
                    else
                    {
                        fromClause = fromClause + connection.schemaPrefix + "\"" + cursor.getString(0) + "\"";
                    }
                }
                else if (connection.noLock)
                {
                    fromClause = fromClause + connection.schemaPrefix + cursor.getString(0) + " WITH (nolock)";
                }
                else
                {
                    fromClause = fromClause + connection.schemaPrefix + cursor.getString(0);
                }

                table++;
                cursor.moveNext();
            }

            // Rows with PTDPAR above zero, sorted by group and then by order, become join
            // conditions.
            if (!cursor.query("Select PTDIDP, PTDSCI, PTDPAR, PTDORD From " + form.tablePrefix + "MFPTD Where PTDIDC = "
                    + CUtil.toText(tableId) + " And PTDPAR > 0 Order By PTDPAR, PTDORD"))
            {
                String errMsg = "Error reading the columns from the Looper!\r\n" + cursor.errorText;
                cursor.close();
                connection.FreeConnection();
                connection = null;
                return errMsg;
            }

            cursor.moveFirst();
            String previous = "";
            int joinGroup = 0;
            int joins = 0;

            // Consecutive columns of the same join group are equated with each other
            while (!cursor.isEof())
            {
                // joinGroup starts at 0 and only groups above zero are read, so the first row
                // never matches. Trace for A.x and B.y in group 1, then C.z and D.w in group 2:
                // row 1 adds nothing, row 2 adds "B.y = A.x", row 3 adds nothing, row 4 adds " And
                // D.w = C.z". Three rows in one group form a chain, with B = A and then C = B.
                if (joinGroup == CUtil.StringToInt(cursor.getString(2)))
                {
                    if (joins != 0)
                    {
                        whereClause = whereClause + " And ";
                    }

                    if (connection.quoted)
                    {
                        whereClause = whereClause + connection.schemaPrefix + "\"" + cursor.getString(0) + "\".\"" + cursor.getString(1)
                                + "\" = " + previous;
                    }
                    else
                    {
                        whereClause = whereClause + connection.schemaPrefix + cursor.getString(0) + "." + cursor.getString(1) + " = "
                                + previous;
                    }

                    joins++;
                }

                joinGroup = CUtil.StringToInt(cursor.getString(2));
                previous = connection.quoted
                        ? connection.schemaPrefix + "\"" + cursor.getString(0) + "\".\"" + cursor.getString(1) + "\""
                        : connection.schemaPrefix + cursor.getString(0) + "." + cursor.getString(1);
                cursor.moveNext();
            }
        }

        // Only a complete build is cached. Each error path above clears connection and returns the
        // message, leaving connected false so the next call starts over.
        connected = true;
        connectedVersion = CDadosCarregados.dataVersion;
        cursor.close();
        return "";
    }

    public boolean loadColumns()
    {
        // The two shared cursors are opened through DataRow.openCursors; on failure both are
        // closed and nulled and the error is shown.
        lookupCursor = new RecordSet(CDadosCarregados.database);
        columnCursor = new RecordSet(CDadosCarregados.database);
        String errMsg = DataRow.openCursors(form, tableId, 0, lookupCursor, columnCursor);

        if (errMsg.length() != 0)
        {
            lookupCursor.close();
            lookupCursor = null;
            columnCursor.close();
            columnCursor = null;
            CUtil.showError("Error", errMsg, form, form.uiHandler);
            return false;
        }

        // The metadata filter and order match prepareQuery's select list, so entry i here
        // describes select column i in mode 2.
        String sql = "Select PTDTCT, PTDTPR, PTDIND From " + form.tablePrefix + "MFPTD Where PTDIDC = " + CUtil.LongToString(tableId)
                + " And PTDPAR = 0 Order By PTDORD Asc";
        RecordSet columns = new RecordSet(CDadosCarregados.database);

        if (!columns.query(sql))
        {
            CUtil.showError("Error", "Error reading the columns from the Looper!", form, form.uiHandler);
            columns.close();
            return false;
        }

        // The arrays are only replaced when the count is above zero. With no rows controlCount is
        // 0, and the fill and cell code then never index them.
        int count = columns.getCount();
        controlCount = count;

        if (count > 0)
        {
            controlIds = new int[count];
            controlTypes = new int[count];
            fieldIndexes = new int[count];
        }

        columns.moveFirst();
        int i = 0;

        while (!columns.isEof())
        {
            // The control id is the number between "CTRL(" and ")" in the first column; for
            // example, "CTRL(12)" gives 12.
            controlIds[i] = CUtil.StringToInt(CUtil.between("CTRL(", columns.getString(0), ")"));
            controlTypes[i] = CUtil.StringToInt(columns.getString(1));

            if (queryMode == 3)
            {
                // Mode 3 reads a one-based field number from the metadata; for example, 3 becomes
                // field 2. Every other mode reads field i for column i.
                fieldIndexes[i] = CUtil.StringToInt(columns.getString(2)) - 1;
            }
            else
            {
                fieldIndexes[i] = i;
            }

            i++;
            columns.moveNext();
        }

        columns.close();
        return true;
    }

    /**
     * Runs the X20 event for one row in the foreground with selectedIndex moved to it. When the X29
     * event is on, it also queues the X29 event on the executor.
     */
    void fireRowEvents(final int rowIndex)
    {
        if (rowEventEnabled)
        {
            // selectedIndex points at the processed row while the actions run, so anything reading
            // the selection sees this row; the previous value is restored afterwards.
            int origIndex = selectedIndex;
            selectedIndex = rowIndex;

            // Each run gets a fresh variable set: a cleared error state, a one-based current index
            // (row 0 gives 1), the project variables for the form's table prefix, and 100 local
            // slots emptied and marked as strings.
            TempVars vars = new TempVars();
            vars.errorState = new ErrorState();
            vars.errorState.errorCode = 0;
            vars.errorState.errorType = 0;
            vars.errorState.errorSource = "";
            vars.errorState.errorText = "";
            vars.currentIndex = rowIndex + 1;
            vars.subProjectPrefix = form.tablePrefix;

            VariableList projectVars = new VariableList(null);
            StringVariableList stringVars = new StringVariableList(null);
            CDadosCarregados.loadVariables(form.tablePrefix, projectVars, stringVars);
            vars.variaveisProject = projectVars.items;
            vars.variaveisStringProject = stringVars.items;

            int i;

            for (i = 0; i < 100; i++)
            {
                vars.m_variaveis[i] = "";
                vars.m_variaveisString[i] = true;
            }

            ActionRunner actions = new ActionRunner(form.uiHandler, form);
            actions.execute(form.formKey, tableId, "X20", false, vars);

            selectedIndex = origIndex;
        }

        // X29 is only queued while an executor exists, which is while fillRows is running or its
        // queued tasks are draining.
        if (asyncRowEventEnabled && (executor != null))
        {
            try
            {
                executor.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Tasks still queued after shutdownExecutor set cancelled return without
                        // doing anything.
                        if (cancelled)
                        {
                            return;
                        }

                        // The task builds its own variables because it runs later on a pool
                        // thread; unlike the foreground event it does not move selectedIndex.
                        TempVars vars = new TempVars();
                        vars.errorState = new ErrorState();
                        vars.errorState.errorCode = 0;
                        vars.errorState.errorType = 0;
                        vars.errorState.errorSource = "";
                        vars.errorState.errorText = "";
                        vars.currentIndex = rowIndex + 1;
                        vars.subProjectPrefix = form.tablePrefix;

                        VariableList projectVars = new VariableList(null);
                        StringVariableList stringVars = new StringVariableList(null);
                        CDadosCarregados.loadVariables(form.tablePrefix, projectVars, stringVars);
                        vars.variaveisProject = projectVars.items;
                        vars.variaveisStringProject = stringVars.items;

                        int i;

                        for (i = 0; i < 100; i++)
                        {
                            vars.m_variaveis[i] = "";
                            vars.m_variaveisString[i] = true;
                        }

                        // form.activeLoads counts background event runs while they execute.
                        form.activeLoads.incrementAndGet();

                        ActionRunner actions = new ActionRunner(form.uiHandler, form);
                        actions.background = true;
                        actions.execute(form.formKey, tableId, "X29", true, vars);
                        form.activeLoads.decrementAndGet();
                    }
                });
            } catch (RejectedExecutionException err)
            {
            }
        }
    }

    public void refreshRows()
    {
        int count;
        int i;

        if (rows == null)
        {
            return;
        }

        // Refreshes the loaded rows only, skipping null slots.
        count = getLoadedCount();

        for (i = 0; i < count; i++)
        {
            if (rows[i] != null)
            {
                rows[i].refresh();
            }
        }
    }

    String growRows(boolean preserve)
    {
        DataRow[] newRows;
        int size;
        int count;
        int i;

        try
        {
            // The capacity doubles plus 100. For example, 0 grows to 100, 100 to 300, and 300 to
            // 700.
            size = (rowCapacity * 2) + 100;
            newRows = new DataRow[size];

            int[] newRowWidths = null;
            int[] newRowHeights = null;

            if (rowWidths != null)
            {
                newRowWidths = new int[size];
            }

            if (rowHeights != null)
            {
                newRowHeights = new int[size];
            }

            // insertRow passes true, so the copy count is loadedCount read without waiting.
            // Calling getRowCount from the fill thread would wait on refreshing, which that same
            // thread keeps set.
            if (preserve)
            {
                count = loadedCount.get();
            }
            else
            {
                count = getRowCount();
            }

            for (i = 0; i < count; i++)
            {
                newRows[i] = rows[i];

                if (rowWidths != null)
                {
                    newRowWidths[i] = rowWidths[i];
                }

                if (rowHeights != null)
                {
                    newRowHeights[i] = rowHeights[i];
                }
            }

            // Slots past the copied rows get empty DataRow objects owned by this control, and
            // their widths and heights are set to -1.
            for (; i < size; i++)
            {
                newRows[i] = new DataRow();
                newRows[i].owner = this;

                if (rowWidths != null)
                {
                    // -1 in rowWidths or rowHeights marks a row with no size of its own.
                    newRowWidths[i] = -1;
                }

                if (rowHeights != null)
                {
                    newRowHeights[i] = -1;
                }
            }

            rows = newRows;

            if (rowWidths != null)
            {
                rowWidths = newRowWidths;
            }

            if (rowHeights != null)
            {
                rowHeights = newRowHeights;
            }

            rowCapacity = size;
        } catch (Exception err)
        {
            return err.toString();
        } catch (Error err)
        {
            return err.toString();
        }

        return "";
    }

    DataRow insertRow(int rowIndex, boolean detailed, boolean fill)
    {
        int i;

        // The arrays grow only when full; a growth failure is shown to the user and the insert
        // returns null.
        if (loadedCount.get() >= rowCapacity)
        {
            String errMsg = growRows(true);

            if (!errMsg.equals(""))
            {
                errMsg = "Error filling a Looper!\r\n" + errMsg;
                CUtil.showError("Error", errMsg, form, form.uiHandler);
                return null;
            }
        }

        // Entries at and after rowIndex shift up one place. For example, with 3 loaded and an
        // insert at 1, slot 3 takes slot 2 and slot 2 takes slot 1. The growth step above makes
        // sure slot loadedCount exists.
        if (rowIndex < loadedCount.get())
        {
            for (i = loadedCount.get(); i > rowIndex; i--)
            {
                rows[i] = rows[i - 1];

                if (rowWidths != null)
                {
                    rowWidths[i] = rowWidths[i - 1];
                }

                if (rowHeights != null)
                {
                    rowHeights[i] = rowHeights[i - 1];
                }
            }
        }

        if (rowWidths != null)
        {
            rowWidths[rowIndex] = -1;
        }

        if (rowHeights != null)
        {
            rowHeights[rowIndex] = -1;
        }

        // The new row is loaded with the shared cursors and counted only after its load has
        // finished.
        rows[rowIndex] = new DataRow();
        rows[rowIndex].owner = this;
        rows[rowIndex].load(form, tableId, 0, false, lookupCursor, columnCursor);
        loadedCount.incrementAndGet();

        if (fill || detailed)
        {
            // If the first row has no labels, edits, checks, spins or images, autoSelect is
            // switched off for the rest of the load.
            if (autoSelect && (rowIndex == 0))
            {
                if ((rows[0].labelCount + rows[0].editCount + rows[0].checkCount + rows[0].spinCount + rows[0].imageCount) == 0)
                {
                    autoSelect = false;
                }
            }

            // When autoSelect is off and detailed is on, the form event fires for the new row with
            // selectedIndex pointing at it, and the old value is then put back.
            if (!autoSelect && detailed)
            {
                int oldIndex = selectedIndex;
                selectedIndex = rowIndex;
                form.fireEvent(null, 0, 0, rows[rowIndex], new HashMap<>());
                selectedIndex = oldIndex;
            }
        }

        return rows[rowIndex];
    }

    public void selectRowOf(DataRow row, boolean centralize)
    {
        int i;

        // Rows are matched by identity among the loaded entries only; if the row is not found,
        // nothing happens.
        for (i = 0; i < loadedCount.get(); i++)
        {
            if (rows[i] == row)
            {
                selectRow(i, centralize);
                return;
            }
        }
    }

    public void selectRow(int rowIndex, boolean centralize)
    {
        ListContainer rowOverlay;
        int oldIndex;
        ListContainer overlay;

        // Layout mode 2 creates the shared frame once, then on later calls detaches it from the
        // row overlay that currently holds it.
        if (layoutMode == 2)
        {
            if (this.overlay == null)
            {
                overlay = new ListContainer(form, null, form);
                this.overlay = overlay;
                overlay.standard = true;
                overlay.setClickable(false);
                overlay.setBackgroundColor(Color.TRANSPARENT);
                overlay.setBorderColor(selectionColor);
            }
            else
            {
                overlay = (ListContainer) this.overlay.getParent();

                if (overlay != null)
                {
                    overlay.removeView(this.overlay);
                }
            }
        }

        oldIndex = selectedIndex;

        if ((selectedIndex >= 0) && (layoutMode == 3))
        {
            if (rows[selectedIndex].overlay != null)
            {
                // In mode 3 the previously selected row gets the back color again before the new
                // one is highlighted.
                rows[selectedIndex].overlay.setBackgroundColor(backColor);
            }
        }

        // An index past the loaded rows clears the selection to -1.
        if (rowIndex >= loadedCount.get())
        {
            selectedIndex = -1;
        }
        else
        {
            selectedIndex = rowIndex;
        }

        if (selectedIndex >= 0)
        {
            try
            {
                // With centralize, the grid first jumps to the position, then the position is
                // selected. Exceptions from the view are ignored, so the selection value stays set
                // even if the grid cannot follow.
                if (gridTypes[form.screenIndex] == 2)
                {
                    BaseGridView gridView = (HorizontalGridView) recyclerView;

                    if (gridView != null)
                    {
                        if (centralize)
                        {
                            gridView.scrollToPosition(selectedIndex);
                        }

                        gridView.setSelectedPosition(selectedIndex);
                    }
                }
                else
                {
                    BaseGridView gridView = (VerticalGridView) recyclerView;

                    if (gridView != null)
                    {
                        if (centralize)
                        {
                            gridView.scrollToPosition(selectedIndex);
                        }

                        gridView.setSelectedPosition(selectedIndex);
                    }
                }
            } catch (Exception err)
            {}

            if ((layoutMode == 2) || (layoutMode == 3))
            {
                if (selectedIndex >= 0)
                {
                    if ((rows != null) && (rowIndex < rows.length))
                    {
                        if (rows[rowIndex].overlay != null)
                        {
                            if (layoutMode == 2)
                            {
                                rowOverlay = rows[rowIndex].overlay;
                                this.overlay.cellWidth = rowOverlay.cellWidth;
                                this.overlay.cellHeight = rowOverlay.cellHeight;
                                // The frame takes the row cell's size and is added as the last
                                // child, so it draws over the row's content.
                                rowOverlay.addView(this.overlay, rowOverlay.getChildCount(),
                                        new AbsoluteLayout.LayoutParams(rowOverlay.cellWidth, rowOverlay.cellHeight, 0, 0));
                            }
                            else if (layoutMode == 3)
                            {
                                rowOverlay = rows[rowIndex].overlay;
                                rowOverlay.setBackgroundColor(selectionColor);
                            }
                        }
                    }
                }
            }
        }

        // X6 fires only when the selected index actually changed and X6 is enabled, through a new
        // Handler on the calling thread.
        if ((selectedIndex != oldIndex) && selectionEnabled)
        {
            new ActionRunner(new Handler(), form).trigger(form.formKey, tableId, "X6");
        }
    }

    public void setRowHeight2(int rowIndex, final int value)
    {
        // A negative index sets the default row height for the current screen on the UI thread,
        // drops all per-row heights, updates a horizontal grid's row height and rebinds every
        // item.
        if (rowIndex < 0)
        {
            CUtil.postToUi(true, form.uiHandler, new UiTask()
            {
                @Override
                public void run()
                {
                    rowHeights = null;
                    gridSizes[form.screenIndex].rowHeight = value;

                    if (gridTypes[form.screenIndex] == 2)
                    {
                        ((HorizontalGridView) recyclerView).setRowHeight(form.scale(gridSizes[form.screenIndex].rowHeight, 2));
                    }

                    RecyclerView.Adapter adapter = recyclerView.getAdapter();

                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            return;
        }

        // The method waits until the row exists. The per-row array is created lazily after any
        // background fill has ended, sized to rows.length and filled with -1, and an index past
        // that length changes nothing.
        waitForRow(rowIndex);

        if (rowHeights == null)
        {
            awaitLoading(false);

            if (rowIndex >= rows.length)
            {
                return;
            }

            rowHeights = new int[rows.length];
            Arrays.fill(rowHeights, -1);
        }

        if (rowIndex < rowHeights.length)
        {
            rowHeights[rowIndex] = value;
        }

        // Only the changed item is rebound.
        CUtil.postToUi(true, form.uiHandler, new UiTask()
        {
            @Override
            public void run()
            {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                if (adapter != null)
                {
                    adapter.notifyItemChanged(rowIndex);
                }
            }
        });
    }

    /**
     * The column counterpart of setRowHeight2. Per-row widths are kept in rowWidths.
     */
    public void setColumnWidth2(int rowIndex, final int value)
    {
        if (rowIndex < 0)
        {
            CUtil.postToUi(true, form.uiHandler, new UiTask()
            {
                @Override
                public void run()
                {
                    rowWidths = null;
                    gridSizes[form.screenIndex].columnWidth = value;

                    // Only a vertical grid takes the new column width directly; a horizontal grid
                    // just rebinds its items.
                    if (gridTypes[form.screenIndex] != 2)
                    {
                        ((VerticalGridView) recyclerView).setColumnWidth(form.scale(gridSizes[form.screenIndex].columnWidth, 1));
                    }

                    RecyclerView.Adapter adapter = recyclerView.getAdapter();

                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            return;
        }

        waitForRow(rowIndex);

        // As for heights, the array is created after the fill has ended and every slot starts at
        // -1.
        if (rowWidths == null)
        {
            awaitLoading(false);

            if (rowIndex >= rows.length)
            {
                return;
            }

            rowWidths = new int[rows.length];
            Arrays.fill(rowWidths, -1);
        }

        if (rowIndex < rowWidths.length)
        {
            rowWidths[rowIndex] = value;
        }

        CUtil.postToUi(true, form.uiHandler, new UiTask()
        {
            @Override
            public void run()
            {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                if (adapter != null)
                {
                    adapter.notifyItemChanged(rowIndex);
                }
            }
        });
    }

    int getRowCount()
    {
        // Waiting for the fill thread first makes the count final rather than a count taken part
        // way through a load.
        awaitLoading(false);
        return loadedCount.get();
    }

    String loadData(int eventType)
    {
        String newSql;
        String result;
        QueryBuilder queryBuilder;
        String orderBy;
        String filter;

        // When the X20 row event is on, event type 1 is handled as type 2, so that fill runs
        // in the foreground rather than on the background thread.
        if (rowEventEnabled && (eventType == 1))
        {
            eventType = 2;
        }

        // Waits for any other loadData to finish; busy is set in the same synchronized block, so two
        // loads never run over the same rows.
        synchronized (this)
        {
            while (busy)
            {
                CUtil.sleep(100);
            }

            busy = true;
        }

        // Modes 0 and 1 have nothing to query, so busy is released and success returned.
        if ((queryMode == 1) || (queryMode == 0))
        {
            busy = false;
            return "";
        }

        // Old rows are cleared: shutdownExecutor(true) waits for a running fill and its events,
        // then the rows are refreshed and closed, and the counts and arrays are reset.
        baseSql = "";
        shutdownExecutor(true);

        if (form.autoRefresh)
        {
            refreshRows();
        }

        closeRows();
        // shutdownExecutor left cancelled set, so it is cleared before the new fill.
        cancelled = false;
        loadedCount.set(0);
        loadGeneration++;
        CUtil.postToUi(true, form.uiHandler, new UiTask()
        {
            @Override
            public void run()
            {
                adapterCount.set(0);
                recyclerView.setAdapter(null);
            }
        });
        pendingIndex = -1;
        selectedIndex = -1;
        rows = null;
        rowWidths = null;
        rowHeights = null;
        rowCapacity = 0;

        // These variables feed the template expansion of the filter, the sort and the SQL
        // template.
        TempVars vars = new TempVars();
        vars.errorState = new ErrorState();
        vars.errorState.errorCode = 0;
        vars.errorState.errorType = 0;
        vars.errorState.errorSource = "";
        vars.errorState.errorText = "";
        vars.subProjectPrefix = form.tablePrefix;

        VariableList projectVars = new VariableList(null);
        StringVariableList stringVars = new StringVariableList(null);
        CDadosCarregados.loadVariables(form.tablePrefix, projectVars, stringVars);
        vars.variaveisProject = projectVars.items;
        vars.variaveisStringProject = stringVars.items;

        // Any connection or metadata error text from prepareQuery is returned to the caller, with
        // busy released.
        result = prepareQuery();

        if (!result.equals(""))
        {
            busy = false;
            return result;
        }

        queryBuilder = new QueryBuilder(form);

        // buildSql receives this holder on the filter paths and may rewrite sql.value, so newSql
        // is read back from it afterwards.
        SqlHolder sql = new SqlHolder("");
        if (queryMode == 2)
        {
            newSql = "Select " + selectClause + " From " + fromClause;

            if (!whereClause.equals(""))
            {
                if (dbVersion.equals("2.4"))
                {
                    newSql = newSql + " Where " + whereClause;
                    orderBy = queryBuilder.expandTemplate(sortExpression, null, connection.quoted, false, connection.schemaPrefix, vars);
                    filter = queryBuilder.expandTemplate(filterExpression, null, connection.quoted, false, connection.schemaPrefix, vars);

                    if (!filter.equals(""))
                    {
                        filter = filter.trim();

                        // A filter starting with ORDER BY or GROUP BY, with one space or two, is
                        // appended as it stands instead of after And. For example, "Order By X"
                        // gives "... Where <joins> Order By X".
                        if (!CUtil.leftOf(filter, 8).equalsIgnoreCase("ORDER BY") && (!CUtil.leftOf(filter, 8).equalsIgnoreCase("GROUP BY"))
                                && (!CUtil.leftOf(filter, 9).equalsIgnoreCase("ORDER  BY"))
                                && (!CUtil.leftOf(filter, 9).equalsIgnoreCase("GROUP  BY")))
                        {
                            newSql = newSql + " And " + filter;
                        }
                        else
                        {
                            newSql = newSql + " " + filter;
                        }
                    }

                    if (!orderBy.equals(""))
                    {
                        newSql = newSql + " Order By " + orderBy.trim();
                    }
                }
                else
                {
                    sql.value = newSql;
                    filter = queryBuilder.buildSql(filterExpression, vars, 1, 1, sql, connection.quoted, connection.noLock,
                            connection.schemaPrefix, null, 0, null, 0);
                    newSql = sql.value;
                    filter = filter.trim();

                    newSql = newSql + " Where " + whereClause;

                    if (!filter.equals(""))
                    {
                        newSql = newSql + " And " + filter;
                    }

                    // The sort is built without the holder, with quoting on, no lock hints and an
                    // empty schema prefix.
                    orderBy = queryBuilder.buildSql(sortExpression, vars, 1, 1, null, true, false, "",
                            null, 0, null, 0);
                    orderBy = orderBy.trim();

                    if (!orderBy.equals(""))
                    {
                        newSql = newSql + " Order By " + orderBy;
                    }
                }
            }
            else
            {
                // With no join conditions, the filter, if any, becomes the Where clause itself.
                if (dbVersion.equals("2.4"))
                {
                    orderBy = queryBuilder.expandTemplate(sortExpression, null, connection.quoted, false, connection.schemaPrefix, vars);
                    filter = queryBuilder.expandTemplate(filterExpression, null, connection.quoted, false, connection.schemaPrefix, vars);

                    if (!filter.equals(""))
                    {
                        filter = filter.trim();

                        if (!CUtil.leftOf(filter, 8).equalsIgnoreCase("ORDER BY") && (!CUtil.leftOf(filter, 8).equalsIgnoreCase("GROUP BY"))
                                && (!CUtil.leftOf(filter, 9).equalsIgnoreCase("ORDER  BY"))
                                && (!CUtil.leftOf(filter, 9).equalsIgnoreCase("GROUP  BY")))
                        {
                            newSql = newSql + " Where " + filter;
                        }
                        else
                        {
                            newSql = newSql + " " + filter;
                        }
                    }

                    if (!orderBy.equals(""))
                    {
                        newSql = newSql + " Order By " + orderBy.trim();
                    }
                }
                else
                {
                    sql.value = newSql;
                    filter = queryBuilder.buildSql(filterExpression, vars, 1, 1, sql, connection.quoted, connection.noLock,
                            connection.schemaPrefix, null, 0, null, 0);
                    newSql = sql.value;
                    filter = filter.trim();

                    if (!filter.equals(""))
                    {
                        newSql = newSql + " Where " + filter;
                    }

                    orderBy = queryBuilder.buildSql(sortExpression, vars, 1, 1, null, true, false, "",
                            null, 0, null, 0);
                    orderBy = orderBy.trim();

                    if (!orderBy.equals(""))
                    {
                        newSql = newSql + " Order By " + orderBy;
                    }
                }
            }
        }
        else
        {
            // Every mode other than 2 takes the whole statement from sqlTemplate.
            newSql = queryBuilder.buildSql(sqlTemplate, vars, 1, 1, null, true, false, "", null, 0, null,
                    0);
        }

        rowCapacity = 0;

        baseSql = newSql;

        if (connection.paged)
        {
            pageOffset = 0;

            if (!CUtil.leftOf(newSql, 6).equalsIgnoreCase("pragma"))
            {
                pagedSql = baseSql + " LIMIT " + pageSize + " OFFSET " + CUtil.toText(pageOffset);
            }
            else
            {
                pagedSql = baseSql;
            }
        }

        if (!connection.ReConnect())
        {
            newSql = "Error connecting to database!\r\n" + connection.errorMessage;

            busy = false;
            return newSql;
        }

        // A failed query frees the connection and returns the database message with busy released.
        if (!connection.Execute(connection.paged ? pagedSql : baseSql))
        {
            newSql = "Error executing query!\r\n" + connection.errorMessage;

            busy = false;
            connection.FreeConnection();
            return newSql;
        }

        // createAdapter sizes rows from the record count and installs a fresh adapter before any
        // row is inserted.
        createAdapter();

        final int fillMode = eventType;

        // Fill mode 1 runs on its own thread with refreshing set before it starts, so waitForRow
        // and awaitLoading block until rows arrive. The short sleep gives that thread time to start.
        if (fillMode == 1)
        {
            refreshing = true;
            cancelled = false;
            // Fill the rows in the background
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    fillRows(fillMode);
                    refreshing = false;
                }
            }).start();
            CUtil.sleep(50);
        }
        else if (!fillRows(fillMode))
        {
            busy = false;
            return "Error adding records to table control!";
        }

        // In mode 1, busy is released as soon as the thread starts. A later loadData then goes
        // through shutdownExecutor(true), which waits for the running fill.
        busy = false;
        return "";
    }

    void createAdapter()
    {
        // The capacity is the current record count plus 25; for example, a 200-record page gives
        // 225 slots. The slots start null, and insertRow fills them or growRows enlarges the
        // array.
        rowCapacity = connection.GetRecordCount() + 25;
        rows = new DataRow[rowCapacity];

        CUtil.postToUi(true, form.uiHandler, new UiTask()
        {
            @Override
            public void run()
            {
                GridAdapter adapter = new GridAdapter(GridControl.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    boolean fillRows(final int fillMode)
    {
        boolean detailed;
        boolean anyDirty;
        int count;
        DataRow row;
        int idx;
        int k;
        int i;
        int unreported = 0;

        // loadCounter goes up once for a background fill and once more when X29 is on; the same
        // decrements happen at the end and on a page error, so the counter balances.
        if (fillMode == 1)
        {
            CDadosCarregados.loadCounter.incrementAndGet();
        }

        if (asyncRowEventEnabled)
        {
            CDadosCarregados.loadCounter.incrementAndGet();
        }

        detailed = CDadosCarregados.traceEnabled;

        if (asyncRowEventEnabled)
        {
            // Half the processors are used for the X29 pool: 8 give 4 threads, and 3 or fewer give
            // a single thread.
            k = Runtime.getRuntime().availableProcessors() / 2;

            if (k <= 1)
            {
                executor = Executors.newSingleThreadExecutor();
            }
            else
            {
                executor = Executors.newFixedThreadPool(k);
            }
        }

        // i holds the size of the current result or page; zero skips the loop entirely.
        i = connection.GetRecordCount();
        count = 0;

        if ((i > 0) && (!cancelled))
        {
            do
            {
                connection.MoveFirst();

                while ((!connection.IsEOF()) && (!cancelled))
                {
                    // Before insertRow grows the arrays, the rows not yet reported are flushed to
                    // the adapter.
                    if (count >= rowCapacity)
                    {
                        notifyInserted(unreported);
                        unreported = 0;
                    }

                    row = insertRow(count, detailed, true);

                    // The first row decides whether detailed work continues: with no labels, edits
                    // or checks, or none marked dirty with value 1, detailed is turned off for
                    // every later row.
                    if ((detailed) && (count == 0))
                    {
                        if ((row.labelCount + row.editCount + row.checkCount) == 0)
                        {
                            detailed = false;
                        }
                        else
                        {
                            anyDirty = false;

                            for (k = 0; k < row.labelCount; k++)
                            {
                                if (row.labels[k].dirty == 1)
                                {
                                    anyDirty = true;
                                }
                            }

                            if (!anyDirty)
                            {
                                for (k = 0; k < row.editCount; k++)
                                {
                                    if (row.edits[k].dirty == 1)
                                    {
                                        anyDirty = true;
                                    }
                                }
                            }

                            if (!anyDirty)
                            {
                                for (k = 0; k < row.checkCount; k++)
                                {
                                    if (row.checks[k].dirty == 1)
                                    {
                                        anyDirty = true;
                                    }
                                }
                            }

                            if (!anyDirty)
                            {
                                detailed = false;
                            }
                        }
                    }

                    // Each column value is copied into its control. In mode 3 the result field
                    // comes from fieldIndexes; in other modes field k feeds column k.
                    for (k = 0; k < controlCount; k++)
                    {
                        if (queryMode == 3)
                        {
                            idx = fieldIndexes[k];
                        }
                        else
                        {
                            idx = k;
                        }

                        if (controlTypes[k] > 0)
                        {
                            row.setValue(controlIds[k], controlTypes[k], connection.GetFieldValueString(idx));
                        }
                        else
                        {
                            row.setText(controlIds[k], connection.GetFieldValueString(idx));
                        }
                    }

                    count++;
                    unreported++;

                    // With autoSelect, each row is announced to the form with selectedIndex
                    // pointing at it, then the selection is restored.
                    if (autoSelect)
                    {
                        idx = selectedIndex;
                        selectedIndex = count - 1;
                        form.onRowLoaded(false, 1, 0, detailedEvents ? 1 : 2, row);
                        form.fireEvent(null, 0, 0, row, new HashMap<>());
                        selectedIndex = idx;
                    }

                    if (rowEventEnabled || asyncRowEventEnabled)
                    {
                        fireRowEvents(count - 1);
                    }

                    if (cancelled)
                    {
                        break;
                    }

                    // Rows 1 to 9 are reported one at a time, row 10 alone, and after that every
                    // 10 rows in one batch; for example, rows 11 to 20 are reported at count 20.
                    // Fill mode 3 defers reports to the capacity flush and the end.
                    if ((count < 10) || ((count % 10) == 0))
                    {
                        if (fillMode != 3)
                        {
                            notifyInserted(unreported);
                            unreported = 0;
                        }
                    }

                    // While loading in the background and nobody waits for rows, give way to other loaders
                    if (((fillMode == 1)) && (pendingReaders.get() == 0))
                    {
                        // The sleep lasts one millisecond per other active load; for example, a
                        // loadCounter of 3 makes each row wait 2 ms.
                        idx = CDadosCarregados.loadCounter.get() - 1;

                        if (idx > 0)
                        {
                            CUtil.sleep(idx);
                        }
                    }

                    connection.MoveNext();
                }

                if (cancelled)
                {
                    break;
                }

                // A page holding fewer than 200 records is the last one, as is a PRAGMA's only
                // result. Otherwise the offset advances by 200, matching the LIMIT of pageSize.
                if (connection.paged)
                {
                    if ((i < 200) || CUtil.leftOf(baseSql, 6).equalsIgnoreCase("pragma"))
                    {
                        break;
                    }

                    pageOffset += 200;

                    if (!CUtil.leftOf(baseSql, 6).equalsIgnoreCase("pragma"))
                    {
                        pagedSql = baseSql + " LIMIT " + pageSize + " OFFSET " + CUtil.LongToString(pageOffset);
                    }
                    else
                    {
                        pagedSql = baseSql;
                    }

                    // If a later page fails, the counters are undone, the error shown, the
                    // connection freed and the executor shut down; rows already filled stay in
                    // place.
                    if (!connection.Execute(pagedSql))
                    {
                        if (fillMode == 1)
                        {
                            CDadosCarregados.loadCounter.decrementAndGet();
                        }

                        if (asyncRowEventEnabled)
                        {
                            CDadosCarregados.loadCounter.decrementAndGet();
                        }

                        CUtil.showError("Error", "Error filling a ListView!", form, form.uiHandler);
                        connection.FreeConnection();

                        if (asyncRowEventEnabled && (executor != null))
                        {
                            try
                            {
                                executor.shutdown();
                            } catch (Exception err)
                            {}
                        }

                        return false;
                    }

                    // The new page's record count drives the loop, and a zero count ends it.
                    i = connection.GetRecordCount();
                }
                else
                {
                    // A connection that is not paged is read in a single pass.
                    break;
                }
            } while ((i > 0) && (!cancelled));
        }

        // The last batch is reported, and shutdown lets queued X29 tasks drain; awaitLoading(true)
        // is what waits for them.
        connection.FreeConnection();
        notifyInserted(unreported);

        if (asyncRowEventEnabled && (executor != null))
        {
            try
            {
                executor.shutdown();
            } catch (Exception err)
            {}
        }

        if (fillMode == 1)
        {
            CDadosCarregados.loadCounter.decrementAndGet();
        }

        if (asyncRowEventEnabled)
        {
            CDadosCarregados.loadCounter.decrementAndGet();
        }

        return true;
    }

    /**
     * Posts an insert notice for the last unreported rows. adapterCount is advanced on the UI thread,
     * so its old value is the first new position. For example, at count 20 with unreported 10, items
     * 20 to 29 are reported.
     */
    void notifyInserted(final int unreported)
    {
        // A zero-length batch posts nothing.
        if (unreported == 0)
        {
            return;
        }

        // The generation is captured now, so a clear that happens before the task runs makes it
        // skip.
        final int generation = loadGeneration;
        CUtil.postToUi(false, form.uiHandler, new UiTask()
        {
            @Override
            public void run()
            {
                int index;

                if (generation != loadGeneration)
                {
                    return;
                }

                index = adapterCount.getAndAdd(unreported);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                if (adapter != null)
                {
                    adapter.notifyItemRangeInserted(index, unreported);
                    // The zero-length call at the position before the batch reports nothing:
                    // RecyclerView ignores an empty range.
                    adapter.notifyItemRangeInserted(index - 1, 0);
                }
            }
        });
    }

    boolean isLoading()
    {
        // Loading counts as active while the fill thread runs, or while the executor has not
        // terminated; isTerminated stays false until shutdown has been called and every task has
        // finished.
        if (refreshing)
        {
            return true;
        }

        return asyncRowEventEnabled && (executor != null) && (!executor.isTerminated());
    }

    @Override
    public void setOptions(String options)
    {
        CMyToken token = null;

        // Every flag is cleared first, so only the tokens listed enable anything and an empty
        // string disables all five. Tokens are matched without regard to case, and unknown tokens
        // are ignored.
        touchEnabled = false;
        selectionEnabled = false;
        focusEnabled = false;
        rowEventEnabled = false;
        asyncRowEventEnabled = false;

        if (options.equals(""))
        {
            return;
        }

        token = new CMyToken(options, CDadosCarregados.tokenSeparators);

        while (token.HasTokens())
        {
            options = token.GetNextToken();

            if (options.equalsIgnoreCase("X1"))
            {
                touchEnabled = true;
            }
            else if (options.equalsIgnoreCase("X6"))
            {
                selectionEnabled = true;
            }
            else if (options.equalsIgnoreCase("X18"))
            {
                focusEnabled = true;
            }
            else if (options.equalsIgnoreCase("X20"))
            {
                rowEventEnabled = true;
            }
            else if (options.equalsIgnoreCase("X29"))
            {
                asyncRowEventEnabled = true;
            }
        }
    }

    String addRow(int index, CountHolder newIndex)
    {
        int count;

        // An index out of range appends the row; for example, with 5 rows, -1 or 9 becomes 5.
        count = getRowCount();

        if ((index < 0) || (index >= count))
        {
            index = count;
        }

        // A selection at or after the insert point moves down one; for example, with 3 selected,
        // inserting at 2 selects 4.
        if (selectedIndex >= index)
        {
            selectedIndex = selectedIndex + 1;
        }

        // With fill false, insertRow fires the form event only when tracing is on and autoSelect
        // is off.
        insertRow(index, CDadosCarregados.traceEnabled, false);
        final int position = index;

        // On the UI thread the adapter count goes up; if no adapter is set, as after a clear, one
        // is installed, otherwise the insertion is reported.
        CUtil.postToUi(true, form.uiHandler, new UiTask()
        {
            @Override
            public void run()
            {
                adapterCount.incrementAndGet();
                GridAdapter adapter = (GridAdapter) recyclerView.getAdapter();

                if (adapter == null)
                {
                    adapter = new GridAdapter(GridControl.this);
                    recyclerView.setAdapter(adapter);
                }
                else
                {
                    adapter.notifyItemInserted(position);
                }
            }
        });

        newIndex.value = index;

        return "";
    }

    boolean setCellValue(int rowIndex, int colIndex, String value)
    {
        if (rowIndex < 0)
        {
            return false;
        }

        // A row past loadedCount is checked again after waiting for the fill, so a row still being
        // loaded can be written once it arrives.
        if (rowIndex >= loadedCount.get())
        {
            if (rowIndex >= getRowCount())
            {
                return false;
            }
        }

        if (colIndex < 0)
        {
            return false;
        }

        if (colIndex >= controlCount)
        {
            return false;
        }

        // Positive control types take typed values through setValue; other types take plain text
        // through setText.
        if (controlTypes[colIndex] > 0)
        {
            rows[rowIndex].setValue(controlIds[colIndex], controlTypes[colIndex], value);
        }
        else
        {
            rows[rowIndex].setText(controlIds[colIndex], value);
        }

        return true;
    }

    @Override
    public void setBackground(String colorText)
    {
        this.colorText = colorText;

        // A negative color code means no background, which is drawn transparent.
        if (CUtil.StringToInt(colorText) < 0)
        {
            backColor = Color.TRANSPARENT;
        }
        else
        {
            backColor = CUtil.resolveColor(colorText, form.tablePrefix);
        }

        // The container is painted only once the grid exists; createView calls this after
        // assigning recyclerView.
        try
        {
            if (recyclerView != null)
            {
                container.setBackgroundColor(backColor);
            }
        } catch (Exception err)
        {}
    }

    public void setViewId(int id)
    {
        viewId = id;
        // The container must already exist, so this only runs after createView has built or
        // adopted it.
        container.setId(id);
    }

    @Override
    public void setStyle(ViewStyle style)
    {
        this.style = style;

        if (container != null)
        {
            // The container's standard flag and the padding both follow the style, and invalidate
            // redraws the container with the new flag.
            container.standard = this.style == ViewStyle.STANDARD;
            container.invalidate();
        }

        applyPadding();
    }

    @Override
    public void setTag(String tag)
    {
        this.tag = tag;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;

        if (recyclerView != null)
        {
            // Disabling installs an intercept listener that returns true, so every touch is
            // consumed before the grid's children see it; enabling removes the listener.
            if (gridTypes[form.screenIndex] == 2)
            {
                recyclerView.setEnabled(enabled);
                ((HorizontalGridView) recyclerView).setOnTouchInterceptListener(enabled ? null : new BaseGridView.OnTouchInterceptListener() {
                    @Override
                    public boolean onInterceptTouchEvent(MotionEvent ev)
                    {
                        return true;
                    }
                });
            }
            else
            {
                recyclerView.setEnabled(enabled);
                ((VerticalGridView) recyclerView).setOnTouchInterceptListener(enabled ? null : new BaseGridView.OnTouchInterceptListener() {
                    @Override
                    public boolean onInterceptTouchEvent(MotionEvent ev)
                    {
                        return true;
                    }
                });
            }
        }
    }
    // </editor-fold>
}
