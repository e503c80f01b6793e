// Stand-in for the SimpleTableHeaderAdapter of the de.codecrafters.tableview library, which no
// registry here serves: written from the app's calls only. One bold text per column title.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleTableHeaderAdapter {

    private final Context context;
    private final String[] headers;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        this.context = context;
        this.headers = headers;
    }

    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(context);
        textView.setText(headers[columnIndex]);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(8, 16, 8, 16);
        return textView;
    }
}
