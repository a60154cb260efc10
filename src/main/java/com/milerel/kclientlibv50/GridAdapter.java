package com.milerel.kclientlibv50;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid's rows as the items of its RecyclerView: as many as the grid has reported (adapterCount),
 * each sized by its own width (rowWidths) and height (rowHeights) or, at -1, the grid's. A tap on an
 * item selects its row.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.RowHolder>
{
    /**
     * Holds nothing beyond the item view; the row's own view is put into the item at bind time.
     */
    static class RowHolder extends RecyclerView.ViewHolder
    {
        RowHolder(View item)
        {
            super(item);
        }
    }

    private final GridControl grid;

    public GridAdapter(GridControl grid)
    {
        this.grid = grid;
    }

    @Override
    public int getItemCount()
    {
        return grid.adapterCount.get();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final RowHolder holder = new RowHolder(new FrameLayout(parent.getContext()));
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View item)
            {
                // Gives NO_POSITION while the item is being removed or the data has changed but
                // not yet been laid out, so such a tap is dropped.
                int index = holder.getBindingAdapterPosition();

                if (index != RecyclerView.NO_POSITION)
                {
                    // The row is selected before the click callback runs.
                    grid.selectRow(index, false);

                    if (grid.clickCallback != null)
                    {
                        grid.clickCallback.onClick(grid, index);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * The item takes the row's view; a leanback grid needs the item's layout params to be plain
     * ones (or the RecyclerView's own), never made here as RecyclerView.LayoutParams.
     */
    @Override
    public void onBindViewHolder(RowHolder holder, int position)
    {
        GridSize size = grid.gridSizes[grid.form.screenIndex];
        // -1 in rowWidths or rowHeights means the screen's cell size; for example, rowWidths[3] =
        // -1 with columnWidth 480 gives 480 before scaling.
        int width = ((grid.rowWidths != null) && (grid.rowWidths[position] != -1)) ? grid.rowWidths[position] : size.columnWidth;
        int height = ((grid.rowHeights != null) && (grid.rowHeights[position] != -1)) ? grid.rowHeights[position] : size.rowHeight;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        // A new item has no params yet and gets plain ones; a recycled item's are changed in
        // place.
        if (params == null)
        {
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(grid.form.scale(width, 1), grid.form.scale(height, 2)));
        }
        else
        {
            params.width = grid.form.scale(width, 1);
            params.height = grid.form.scale(height, 2);
        }

        FrameLayout item = (FrameLayout) holder.itemView;
        // A recycled item may still hold another row's view, so it is emptied. A row's view may
        // still sit in another item, so it is detached first, because addView throws when a view
        // already has a parent.
        View row = grid.rows[position].getView(item.getContext());
        item.removeAllViews();

        if (row.getParent() != null)
        {
            ((ViewGroup) row.getParent()).removeView(row);
        }

        // The row's view fills the item.
        item.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
