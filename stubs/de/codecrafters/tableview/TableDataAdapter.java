// Stand-in for the TableDataAdapter of the de.codecrafters.tableview library, which no registry
// here serves: written from the app's calls only. Holds the rows and builds each cell's view.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableDataAdapter<T> {

    private final Context context;
    private final T[] data;

    public TableDataAdapter(Context context, T[] data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public T getRowData(int rowIndex) {
        return data[rowIndex];
    }

    T[] getData() {
        return data;
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);
}
