/*
 * Lists brochures from the shared Variable_general.json_brochure array in a sortable table. When a
 * row's text or "Voir" button is tapped, it shows that brochure's pages as bitmaps read from the
 * brochures folder of external storage. Each table row carries the brochure's "file" value; a row
 * click stores it in brochure_id and passes it to showPdf. The next and previous buttons then
 * search json_brochure for the record whose "file" equals brochure_id and move the position field
 * through its file, file2, file3 and file4 entries, wrapping at either end. Cancel hides the image
 * viewer and returns to the table.
 */
package ma.icoz.esna.esna.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.io.File;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;

import org.json.JSONException;
import org.json.JSONObject;

public class BrochureFragment extends Fragment {

    View view;
    ImageView pdfview ;
    Button suivant;
    Button precedent;
    Button annuler;
    /**
     * Index of the page being shown among file, file2, file3 and file4, so 0 to 3. The next,
     * previous and cancel handlers all read and write it.
     */
    int position=0;
    String nombreImages;
    /**
     * The "file" value of the brochure last opened from the table. The paging handlers use it to
     * find the same record again in json_brochure.
     */
    String brochure_id="";
    SortableTableView sortableTableView;
    public BrochureFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((Accueil)getActivity()).setActionBarTitle("Brochures");

// Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_brochure, container, false);
        pdfview = (ImageView) view.findViewById(R.id.pdfview);
 annuler=(Button) view.findViewById(R.id.annuler);


// Cancel goes back to the table by hiding the image and the three paging buttons; the next
// brochure opened starts on its first page.
annuler.setOnClickListener(new View.OnClickListener() {
    // This handler reads sortableTableView, suivant and precedent, which are only assigned further
    // down in onCreateView. That works because it runs on a click, after onCreateView has
    // returned.
    @Override
    public void onClick(View view) {
sortableTableView.setVisibility(View.VISIBLE);
        position=0;
        pdfview.setVisibility(View.INVISIBLE);
        annuler.setVisibility(View.INVISIBLE);
        suivant.setVisibility(View.INVISIBLE);
        precedent.setVisibility(View.INVISIBLE);
    }
});












        suivant=(Button) view.findViewById(R.id.suivant);
        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Scans the brochure records on each tap instead of keeping the matched record, so
                // the page list always comes from the current contents of json_brochure.
                for (int i = 0; i < Variable_general.json_brochure.length(); i++) {
                    try {

                        JSONObject brochure = Variable_general.json_brochure.getJSONObject(i).getJSONObject("Brochure");

                            if(brochure.getString("file").equals(brochure_id)) {

                                // Counts the non-empty page entries of the matched brochure; this
                                // count is the modulus used to wrap the position.
                                int nbImages = 0;

                                if (!brochure.getString("file").equals("")) {
                                    nbImages++;
                                }

                                if (!brochure.getString("file2").equals("")) {
                                    nbImages++;
                                }
                                if (!brochure.getString("file3").equals("")) {
                                    nbImages++;
                                }

                                if (!brochure.getString("file4").equals("")) {
                                    nbImages++;
                                }



                                // Advances and wraps: with three pages, position 2 becomes 3, and
                                // 3 % 3 = 0, so the first page ("file") is shown again.
                                position++;
                                position = position % nbImages;


                                // Each position value maps to exactly one page key, in the order
                                // file, file2, file3, file4.
                                if (position == 0)
                                    showPdf(brochure.getString("file"));

                                if (position == 1)
                                    showPdf(brochure.getString("file2"));

                                if (position == 2)
                                    showPdf(brochure.getString("file3"));

                                if (position == 3)
                                    showPdf(brochure.getString("file4"));


                            }


                    } catch (JSONException e) {
                        // A record missing "Brochure" or any of the four file keys is logged and
                        // skipped for this tap, and the scan goes on.
                        e.printStackTrace();
                    }
                }

            }
        });
        precedent=(Button) view.findViewById(R.id.precedent);
        precedent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < Variable_general.json_brochure.length(); i++) {
                    try {

                        JSONObject brochure = Variable_general.json_brochure.getJSONObject(i).getJSONObject("Brochure");

                        if(brochure.getString("file").equals(brochure_id)) {

                            int nbImages = 0;

                            if (!brochure.getString("file").equals("")) {
                                nbImages++;
                            }

                            if (!brochure.getString("file2").equals("")) {
                                nbImages++;
                            }
                            if (!brochure.getString("file3").equals("")) {
                                nbImages++;
                            }

                            if (!brochure.getString("file4").equals("")) {
                                nbImages++;
                            }

                            // Moving back from the first page jumps past the end first: with three
                            // pages, position 0 is set to 3, and the decrement below makes it 2,
                            // which shows "file3".
                            if (position==0)
                            {
                                position=nbImages ;

                            }


                                // With position lifted from 0 above, a decrement from 1 to
                                // nbImages lands in 0 to nbImages - 1, so the modulo leaves it
                                // unchanged.
                                position --;
                                position = position % nbImages;


                            if (position == 0)
                                showPdf(brochure.getString("file"));

                            if (position == 1)
                                showPdf(brochure.getString("file2"));

                            if (position == 2)
                                showPdf(brochure.getString("file3"));

                            if (position == 3)
                                showPdf(brochure.getString("file4"));


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });




        sortableTableView=(SortableTableView) view.findViewById(R.id.tableView);
        // The header names four columns, but setColumnCount(3) renders only the first three. The
        // fourth slot of each row holds the brochure's "file" value, which is used as the click
        // key.
        sortableTableView.setHeaderAdapter(new SimpleTableHeaderAdapter(getActivity(), new String[]{"Brochure", "Gamme", "Voir","file"}));
        sortableTableView.setColumnCount(3);

        // When json_brochure is null, no data adapter is set and the table stays empty.
        if (Variable_general.json_brochure != null) {

           String [][] date =  new String[Variable_general.json_brochure.length()][];


            for (int i=0 ; i<Variable_general.json_brochure.length() ; i++)
           {
               JSONObject brochure = null;
               try {
                   brochure = Variable_general.json_brochure.getJSONObject(i).getJSONObject("Brochure");

                   // Replaces the brochure's game_id with the name of the matching gamme from
                   // json_gammes. If no gamme has that id, the raw id stays in the Gamme column.
                   String game= brochure.getString("game_id");
                   for (int j=0 ; j<Variable_general.json_gammes.length() ; j++)
                   {
                       JSONObject gamme = Variable_general.json_gammes.getJSONObject(j).getJSONObject("Game");
                        if(gamme.getString("id").equals(game))
                        {
                        game=gamme.getString("name");
                        break;
                        }

                   }

                   // Row layout: brochure name, gamme name, button label, and the file value that
                   // both the text cells and the button pass to showPdf.
                   String s[]=new String[]{
                          brochure.getString("name"),
                          game,
                            "Voir",
                            brochure.getString("file")

                   };



                   date[i]=s;

               } catch (JSONException e) {
                   e.printStackTrace();
               }



           }

            BrochureTableDataAdapter simpleTableDataAdapter = new BrochureTableDataAdapter(getActivity(), date);
            sortableTableView.setDataAdapter(simpleTableDataAdapter);
        }


        return view;
    }

    /**
     * Loads namefile from the brochures folder under external storage and swaps the table for the
     * image viewer, making the next, previous and cancel buttons visible. BitmapFactory.decodeFile
     * returns null when the file is missing or cannot be decoded, and the ImageView then shows no
     * image.
     */
    public void showPdf(String namefile)
    {




        File mPath = Environment.getExternalStorageDirectory();
        File file = new File(mPath+"/brochures/"+namefile);

        sortableTableView.setVisibility(View.INVISIBLE);
        pdfview.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        pdfview.setVisibility(View.VISIBLE);
        suivant.setVisibility(View.VISIBLE);
        precedent.setVisibility(View.VISIBLE);
        Button button1=(Button) view.findViewById(R.id.annuler);
        button1.setVisibility(View.VISIBLE);
    }

    public class BrochureTableDataAdapter extends TableDataAdapter<String[]> {


        public BrochureTableDataAdapter(Context context, String[][] data) {
            super(context, data);
        }

        // build the view of one table cell
        @Override
        public View getCellView(final int rowIndex, int columnIndex, ViewGroup parentView) {
            final String[] keyPair = getRowData(rowIndex); // get String[] for all cells from given [one row]
            View cellView=null;
            // Columns 0 and 1 are plain text cells and column 2 is the "Voir" button. All three
            // carry row[3], the brochure file, so a tap anywhere in the row opens the same
            // brochure.
            if (columnIndex == 0)
                cellView =  renderCategorieTextView(keyPair[0], keyPair[3]);
            if (columnIndex == 1) {
                cellView =  renderCategorieTextView(keyPair[1], keyPair[3]);

            }
            if (columnIndex == 2) {

                cellView = renderButton(keyPair[2], parentView,keyPair[3]);

            }
            return cellView; // return type View
        }

        // action button of a row
        private View renderButton(String btnText, ViewGroup parentView, final String clic) {

            // parent custom layout initialize here since we making custom layout only for one column
            View layout = getLayoutInflater().inflate(R.layout.button_voir, parentView, false);
            Button imageView = (Button) layout.findViewById(R.id.voir);

            imageView.setText(btnText);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the file before calling showPdf lets the next and previous buttons
                    // find this brochure's record afterwards.
                    brochure_id=clic;
                    showPdf(clic);
                }
            });


            return layout;

        }


        // text view for the other columns
        private View renderCategorieTextView(String value, final String clic) {
            // A new TextView is built on each getCellView call, each with its own listener that
            // captures the row's file.
            TextView textView = new TextView(getContext());
            textView.setText(value);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    brochure_id=clic;
                    showPdf(clic);
                }
            });
            return textView;
        }
    }
}
