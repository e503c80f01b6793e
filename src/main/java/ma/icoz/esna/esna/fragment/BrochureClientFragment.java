/*
 * Lists the brochures from the shared json_brochure array whose category_id equals the category
 * passed to newInstance, with each game id swapped for its name from json_gammes. Tapping any cell
 * of a row calls showPdf, which hides the table and shows an image file from the brochures folder
 * on external storage. Next and previous cycle through the brochure's file to file4 pages, tracked
 * by position. Cancel saves a Temps record for the client and brochure, running from the last page
 * shown until now, and shows the table again. Back opens VisiteFragment for the same client and
 * category. brochure_id, position and date_debut are shared by the cell clicks, the paging buttons
 * and cancel.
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
import java.text.SimpleDateFormat;
import java.util.Date;

import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Temps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BrochureClientFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BrochureClientFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Second argument: the category string compared with each brochure's category_id when building
     * the table.
     */
    private static final String ARG_PARAM2 = "param2";

    private String client_id;
    private String category_id;
    SortableTableView sortableTableView;
    View view;
    Button suivant,precedent,retour,annuler;
    ImageView pdfview;
    /**
     * brochure_id and nombreImages are set by every cell that opens a brochure. date_debut is
     * reset by every showPdf call. position is the index of the page shown, 0 to 3, matching
     * file, file2, file3 and file4.
     */
    String nombreImages,date_debut="",brochure_id="";
    int position=0;

    public BrochureClientFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param_client_id client id.
     * @param param_category category gamme.
     * @return A new instance of fragment BrochureClientFragment.
     */
    public static BrochureClientFragment newInstance(String param_client_id, String param_category) {
        BrochureClientFragment fragment = new BrochureClientFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param_client_id);
        args.putString(ARG_PARAM2, param_category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            client_id = getArguments().getString(ARG_PARAM1);
            category_id = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Each row is a String array of brochure name, game name, the text Voir, first page file,
     * brochure id, and the value of position when the table was built.
     */
    public class BrochureTableDataAdapter extends TableDataAdapter<String[]> {
        public BrochureTableDataAdapter(final Context context, final String[][] data) {
            super(context, data);
        }
        @Override
        public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
            // Indices 3, 4 and 5 of the row go to every renderer, so any cell of a row opens the
            // same brochure.
            final String[] brochure = getRowData(rowIndex);
            View renderedView = null;
            // Column indexes other than 0 to 2 return null; the table is set to three columns,
            // matching these cases.
            switch (columnIndex) {
                case 0:
                    renderedView = renderTextView(brochure[0],brochure[3],brochure[4],brochure[5]);
                    break;
                case 1:
                    renderedView = renderTextView(brochure[1],brochure[3],brochure[4],brochure[5]);
                    break;
                case 2:
                    renderedView = renderButton(brochure[2],parentView,brochure[3],brochure[4],brochure[5]);
                    break;
            }
            return renderedView;
        }
        /**
         * Inflates the button_voir layout and labels its button with the row's third value.
         */
        private View renderButton(String text,ViewGroup parent,final String file,final String brochureid,final String nombre) {
            final View view = getLayoutInflater().inflate(R.layout.button_voir, parent, false);
            Button voir = (Button) view.findViewById(R.id.voir);
            voir.setText(text);
            voir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which brochure is open, for next, previous and the time record.
                    brochure_id=brochureid;
                    nombreImages=nombre;
                    showPdf(file);
                }
            });
            return view;
        }

        /**
         * Builds a plain TextView in code for the name and game columns, with the same click
         * behaviour as the button.
         */
        private View renderTextView(final String text, final String file,final String brochureid,final String nombre) {
            final TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brochure_id=brochureid;
                    nombreImages=nombre;
                    showPdf(file);
                }
            });
            return textView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_brochure_client, container, false);
        pdfview=(ImageView)view.findViewById(R.id.pdfview);
        suivant=(Button)view.findViewById(R.id.suivant);
        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press searches json_brochure for the open brochure by id and counts its
                // pages again; nothing is cached between presses.
                for (int i=0;i<Variable_general.json_brochure.length();i++){
                    try {
                        JSONObject obj = Variable_general.json_brochure.getJSONObject(i).getJSONObject("Brochure");
                        if (obj.getString("id").equals(brochure_id)) {
                            // count the non-empty pages of the brochure
                            int nombre=0;
                            if(!obj.getString("file").equals("")){
                                nombre++;
                            }
                            if(!obj.getString("file2").equals("")){
                                nombre++;
                            }
                            if(!obj.getString("file3").equals("")){
                                nombre++;
                            }
                            if(!obj.getString("file4").equals("")){
                                nombre++;
                            }
                            // With three non-empty pages, position 2 becomes 3 and then 3 % 3 = 0,
                            // so the view wraps back to file.
                            position++;
                            position=position%nombre;
                            if (position==0){
                                showPdf(obj.getString("file"));

                            }
                            if (position==1){
                                showPdf(obj.getString("file2"));

                            }
                            if (position==2){

                                showPdf(obj.getString("file3"));
                            }
                            if (position==3){
                                showPdf(obj.getString("file4"));

                            }

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        precedent=(Button)view.findViewById(R.id.precedent);
        precedent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0;i<Variable_general.json_brochure.length();i++){
                    try {
                        JSONObject obj = Variable_general.json_brochure.getJSONObject(i).getJSONObject("Brochure");
                        if (obj.getString("id").equals(brochure_id)) {
                            int nombre=0;
                            if(!obj.getString("file").equals("")){
                                nombre++;
                            }
                            if(!obj.getString("file2").equals("")){
                                nombre++;
                            }
                            if(!obj.getString("file3").equals("")){
                                nombre++;
                            }
                            if(!obj.getString("file4").equals("")){
                                nombre++;
                            }
                            // At page 0, position is first raised to the page count so the
                            // decrement lands on the last page: with three pages, 3 becomes 2 and
                            // file3 is shown.
                            if(position==0){
                                position=nombre;
                            }
                            position--;
                            position=position%nombre;
                            if (position==0){
                                showPdf(obj.getString("file"));
                            }
                            if (position==1){
                                showPdf(obj.getString("file2"));

                            }
                            if (position==2){

                                showPdf(obj.getString("file3"));
                            }
                            if (position==3){
                                showPdf(obj.getString("file4"));

                            }

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        retour=(Button)view.findViewById(R.id.retourr);
        retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to VisiteFragment with the same client and category, so that screen is
                // rebuilt for the same selection.
                VisiteFragment fragment = VisiteFragment.newInstance(client_id, category_id);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_to_dakhel,
                        R.anim.slide_bara).replace(R.id.content_accueil, fragment, fragment.getTag()).commit();
            }
        });
        annuler=(Button)view.findViewById(R.id.annuler);
        annuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // date_debut was reset by the last showPdf call, so the saved record spans from
                // the last page shown, not from when the brochure was opened, up to now, in the
                // same yyyy-MM-dd HH:mm:ss form.
                Model db= new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);
                Date date1 =new Date();
                String date_fin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date1);
                Temps temps=new Temps(client_id,brochure_id,date_debut,date_fin);
                db.saveTemps(temps);
                sortableTableView.setVisibility(View.VISIBLE);
                pdfview.setVisibility(View.INVISIBLE);
                annuler.setVisibility(View.INVISIBLE);
                suivant.setVisibility(View.INVISIBLE);
                precedent.setVisibility(View.INVISIBLE);
                retour.setVisibility(View.VISIBLE);
                // Resetting position keeps page tracking in step with the next cell click, which
                // always shows the first file.
                position=0;
            }
        });
        sortableTableView = (SortableTableView)view.findViewById(R.id.tableView);
        sortableTableView.setHeaderAdapter(new SimpleTableHeaderAdapter(getActivity(), new String[] {"Brochure","Gamme","Voir","file"}));
        // Only three columns are rendered, matching the three cases handled in getCellView.
        sortableTableView.setColumnCount(3);
        // Two passes over json_brochure: the first counts matching brochures to size the array,
        // the second fills it.
        int nombre=0;
        String brochures[][];
        // When json_brochure is null no data adapter is set, and the table stays empty.
        if (Variable_general.json_brochure!=null){

            for (int i = 0; i < Variable_general.json_brochure.length(); i++) {
                try {
                    JSONObject obj = Variable_general.json_brochure.getJSONObject(i).getJSONObject("Brochure");
                    // Reading game_id here, as the fill pass does first, leaves an entry without
                    // game_id out of both the count and the fill alike.
                    obj.getString("game_id");
                    if (obj.getString("category_id").equals(category_id)) {
                        nombre++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            brochures=new String[nombre][];
            int j=0;
        for (int i=0;i<Variable_general.json_brochure.length();i++){
            try {
                JSONObject obj = Variable_general.json_brochure.getJSONObject(i).getJSONObject("Brochure");
                String jeux_id = obj.getString("game_id");
                if (obj.getString("category_id").equals(category_id)) {
                    // replace the game id by its name
                    for (int k = 0; k < Variable_general.json_gammes.length(); k++) {
                        JSONObject obj1 = Variable_general.json_gammes.getJSONObject(k).getJSONObject("Game");
                        if (obj1.getString("id").equals(jeux_id)) {
                            jeux_id = obj1.getString("name");
                            break;
                        }
                    }
                    // The last element is the current value of position in text form, which the
                    // cells later pass on as nombre.
                    String[] v = {obj.getString("name"), jeux_id, "Voir",obj.getString("file"),obj.getString("id"),position+""};
                    brochures[j]=v;
                    j++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final BrochureTableDataAdapter simpleTableDataAdapter = new BrochureTableDataAdapter(getActivity(),brochures);
        sortableTableView.setDataAdapter(simpleTableDataAdapter);
        }
        return view;
    }
    /**
     * Resets date_debut to now, builds the path from the external storage root, the brochures
     * folder and the file name, and decodes that file into the ImageView. decodeFile returns null
     * when the file cannot be decoded, which leaves the view blank. It then hides the table and
     * back button and shows the image and paging buttons.
     */
    public void showPdf(String namefile){
        Date date1 =new Date();
        date_debut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date1);
        File file = new File(Environment.getExternalStorageDirectory()+"/brochures/"+namefile);

        sortableTableView.setVisibility(View.INVISIBLE);
        retour.setVisibility(View.INVISIBLE);

        pdfview.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));

        pdfview.setVisibility(View.VISIBLE);
        suivant.setVisibility(View.VISIBLE);
        precedent.setVisibility(View.VISIBLE);
        // Looks the cancel button up again from the root view; it is the same button held in
        // annuler.
        Button ppp=(Button)view.findViewById(R.id.annuler);
        ppp.setVisibility(View.VISIBLE);
    }


}
