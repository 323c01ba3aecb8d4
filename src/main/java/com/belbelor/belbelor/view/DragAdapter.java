package com.belbelor.belbelor.view;

import android.widget.BaseAdapter;

/**
 * The adapter of a DragSortGridView: a tile dragged from one position to another is moved in the
 * adapter's data by onDataModelMove; the grid then redraws.
 */
public abstract class DragAdapter extends BaseAdapter {

    public abstract void onDataModelMove(int from, int to);
}
