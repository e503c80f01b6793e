// Stand-in for the TableDataClickListener of the de.codecrafters.tableview library, which no
// registry here serves: written from the app's calls only.
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {
    void onDataClicked(int rowIndex, T clickedData);
}
