// Stand-in for the SortableTableView of the de.codecrafters.tableview library, which no registry
// here serves: written from the app's calls only. A header row, one row per data item built from
// the adapter's cells, sorting on a header tap and row click listeners.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

/**
 * Rebuilds the whole table each time an adapter is set, the column count changes or a sort runs:
 * render clears the header and rows, adds one header cell per column that sorts on a tap, and adds
 * one row per data item that passes its index and item to every click listener. Unlike the
 * library, which shows rows in a recycling ListView, this stub builds every row view at once
 * inside a ScrollView.
 */
public class SortableTableView<T> extends LinearLayout {

    private final LinearLayout header;
    private final LinearLayout rows;
    private final Map<Integer, Comparator<T>> comparators = new HashMap<>();
    private final List<TableDataClickListener<T>> listeners = new ArrayList<>();
    private SimpleTableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private int columnCount;
    private int sortedColumn = -1;

    public SortableTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setColumnComparator(int column, Comparator<T> comparator) {
        comparators.put(column, comparator);
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        render();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        render();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        render();
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        listeners.add(listener);
    }

    /** Sorts the rows by the column's comparator; a second tap on the same column reverses them. */
    void sort(int column) {
        Comparator<T> comparator = comparators.get(column);
        if (comparator == null || dataAdapter == null) return;
        T[] data = dataAdapter.getData();
        if (sortedColumn == column) {
            Arrays.sort(data, comparator.reversed());
            sortedColumn = -1;
        } else {
            Arrays.sort(data, comparator);
            sortedColumn = column;
        }
        render();
    }

    private void render() {
        header.removeAllViews();
        rows.removeAllViews();
        for (int column = 0; headerAdapter != null && column < columnCount; column++) {
            final int sortColumn = column;
            View cell = headerAdapter.getHeaderView(column, header);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sort(sortColumn);
                }
            });
            header.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (int row = 0; dataAdapter != null && row < dataAdapter.getData().length; row++) {
            final int rowIndex = row;
            LinearLayout line = new LinearLayout(getContext());
            for (int column = 0; column < columnCount; column++) {
                View cell = dataAdapter.getCellView(row, column, line);
                if (cell == null) continue;
                cell.setPadding(8, 8, 8, 8);
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TableDataClickListener<T> listener : listeners) {
                        listener.onDataClicked(rowIndex, dataAdapter.getRowData(rowIndex));
                    }
                }
            });
            rows.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
