/*
 * Shows the trainings held in the shared Variable_general.json_formation array in a sortable table
 * and opens a training's PDF when it is tapped. onCreateView builds one String row per entry
 * (name, gamme, the "Voir" label, file name). The inner adapter draws the first three values as
 * cells, and every cell's click passes the row's fourth value to showPdf. showPdf and the annuler
 * button switch between two screen states: table visible, or PDF viewer plus annuler visible.
 */
package ma.icoz.esna.esna.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.io.File;
import java.util.Arrays;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;

import org.json.JSONException;
import org.json.JSONObject;

public class FormationFragment extends Fragment {
    View view;
    SortableTableView sortableTableView;
    PDFView pdfview;
    Button annuler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Accueil accueil = (Accueil)getActivity();
        accueil.setActionBarTitle("Formations");
        view = inflater.inflate(R.layout.fragment_formation, container, false);
        annuler=(Button)view.findViewById(R.id.annuler);
        // Back from the PDF: the table is shown again and the viewer and the button are hidden.
        // The view lookup goes through the outer fragment's view because the click parameter
        // shadows that field.
        annuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfview=(PDFView)FormationFragment.this.view.findViewById(R.id.pdfview);
                sortableTableView.setVisibility(View.VISIBLE);
                pdfview.setVisibility(View.INVISIBLE);
                annuler.setVisibility(View.INVISIBLE);
            }

        });
        sortableTableView=(SortableTableView)view.findViewById(R.id.tableView);

        // Four header names are given, but only three columns are set below. The file name at
        // index 3 is never drawn; it rides along in the row so that clicks can find the PDF.
        final String[] bst = new String[]{"Formation", "Gamme","Voir","file" };
        sortableTableView.setHeaderAdapter(new SimpleTableHeaderAdapter(getActivity(),bst));

        sortableTableView.setColumnCount(3);

        if (Variable_general.json_formation !=null){
            // The array is sized for every entry, and lignes counts only the rows actually filled.
            // If getString throws, the new row is never assigned, so that slot stays null and
            // lignes does not advance.
            String[][] donnees = new String[Variable_general.json_formation.length()][];
            // A training that lacks a field gets no row.
            int lignes = 0;
for(int i = 0; i< Variable_general.json_formation.length(); i++){
    try {
        JSONObject formations=Variable_general.json_formation.getJSONObject(i).getJSONObject("Formation");
        donnees[lignes] = new String[]{formations.getString("name"),
                formations.getString("gamme"),"Voir",
                formations.getString("file")
        };
        lignes++;
    } catch (JSONException e) {
        e.printStackTrace();
    }

}
            // Trimming to lignes drops the unused null slots at the end. For example, 5 entries
            // with one lacking "file" give 4 filled rows and an array of length 4 for the adapter.
            FormationTableDataAdapter adapter = new FormationTableDataAdapter(getActivity(), Arrays.copyOf(donnees, lignes));
            sortableTableView.setDataAdapter(adapter);
        }
        return view;
    }
    /**
     * Renders each row array as cells: columns 0 and 1 as clickable text, and column 2 as an
     * inflated "Voir" button. All three open the PDF named in ligne[3].
     */
    public class FormationTableDataAdapter extends TableDataAdapter<String[]> {
        public FormationTableDataAdapter(final Context context, final String[][] data) {
            super(context, data);
        }

        @Override
        public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
            final String[] ligne = getRowData(rowIndex);
            View renderedView = null;
            // No case exists for index 3, matching the column count of 3. Any other index would
            // return null.
            switch (columnIndex) {
                case 0:

                    renderedView = renderTextView(ligne[0],ligne[3]);
                    break;
                case 1:

                    renderedView = renderTextView(ligne[1],ligne[3]);
                    break;
                case 2:
                    renderedView = renderButton(ligne[2],parentView, ligne[3]);
                    break;
            }

            return renderedView;
        }



        /**
         * The id parameter is the PDF file name rather than a record id; it is captured as final
         * so the click listener can pass it to showPdf.
         */
        private View renderButton(final String value,ViewGroup parentView, final String id) {
            View vue_details = getLayoutInflater().inflate(R.layout.button_voir, parentView, false);
            Button btn_details = (Button) vue_details.findViewById(R.id.voir);
            btn_details.setText(value);
            btn_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    showPdf( id);

                }

            });
            return vue_details;
        }

        /**
         * Plain text cells are made clickable too, so tapping a name or range opens the same PDF
         * as the button.
         */
        private View renderTextView(String value,final String id) {
            TextView textView = new TextView(getContext());
            textView.setText(value);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPdf(id);
                }
            });

            return textView;
        }
    }

    /**
     * Resolves file_name under the "formation" folder of external storage, hides the table, shows
     * the viewer and annuler, then loads the file with swiping enabled.
     */
    public void showPdf(String file_name){
        File file = new File(Environment.getExternalStorageDirectory() + "/formation/" + file_name);
sortableTableView.setVisibility(View.INVISIBLE);
        // The pdfview field is assigned here, and the annuler handler looks it up again before
        // using it.
        pdfview=(PDFView)view.findViewById(R.id.pdfview);
        pdfview.setVisibility(View.VISIBLE);
        Button annuler=(Button)view.findViewById(R.id.annuler);
        annuler.setVisibility(View.VISIBLE);
        pdfview.fromFile(file)
                .defaultPage(1)
                .enableSwipe(true)
                .load();
    }
}
