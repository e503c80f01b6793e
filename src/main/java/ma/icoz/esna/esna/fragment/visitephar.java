/*
 * Collects a pharmacy visit report for one client across three panels shown in turn: a first
 * panel, an objections panel and a competition panel. Choices from multi-select spinners, radio
 * groups and text fields are folded into string fields of the fragment: product ids, contact ids,
 * objection entries and competition entries. All the click handlers read and write these fields.
 * The client id must arrive through newInstance, because onCreateView uses it to find that
 * client's Proche list in the shared route-sheet JSON. The finish button builds a Visite from
 * these strings and saves it through Model. After the saved dialog is confirmed, the fragment is
 * replaced with FeuilleFragment.
 */
package ma.icoz.esna.esna.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.MultiSpinner;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Visite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment also acts as the listener for the non-presented products spinner, and its own
 * onItemsSelected fills produitsNP.
 */
public class visitephar extends Fragment implements MultiSpinner.MultiSpinnerListener{



    /**
     * Client id read from the arguments in onCreate. It is used to find the route-sheet entry and
     * the visit id.
     */
    String client_id;
    View view;
    /**
     * Proche entries of the current client, or null when its entry has none or no entry matches.
     * Positions in the contacts spinner index into this array.
     */
    JSONArray proches=null;
    /**
     * Comma-joined gamme ids of the chosen partner products. The first Next button adds "|" and
     * the weekly boxes label, and the save adds a "*" prefix.
     */
    String produits ="";
    /**
     * Same format as produits, for the products not presented. It is filled by this fragment's
     * onItemsSelected.
     */
    String produitsNP="";
    /**
     * Proche ids of the chosen contacts, joined by "|".
     */
    String clients ="";
    /**
     * Validation flag shared by the button handlers. A handler resets it to 0, and any missing
     * input sets it to 1.
     */
    int error=0;
    String comm = "";
    /**
     * Label of the checked visit-type radio button, set by the first Next button. It stays null
     * until then.
     */
    String type_client=null;
    String potCab="";
    /**
     * Code for the checked competitors radio button. "Exclusif", "Fidèle" and "Rare" become "100",
     * "50" and "-+", and any other label is kept as it is.
     */
    String vei="";

    private static final String ARG_PARAM1 = "param1";
    /**
     * Objection entries. Each is appended as "<br>," plus product id, display type, location and
     * stock joined by "|". The "<br>" marks are stripped when leaving the objections panel.
     */
    String html="";
    /**
     * Competition entries, built with the same "<br>," scheme from seven "|"-joined fields. The
     * finish button strips the "<br>" marks.
     */
    String concurances ="";
    public visitephar() {
        // Required empty public constructor
    }


    /**
     * Builds the fragment with the client id stored under ARG_PARAM1. This is how client_id gets
     * set before onCreateView reads it.
     */
    public static visitephar newInstance(String id) {

        visitephar fragment = new visitephar();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, client_id stays null. Since onCreateView calls client_id.equals, the
        // fragment has to be built through newInstance.
        if (getArguments() != null) {
            client_id = getArguments().getString(ARG_PARAM1);


        }
    }

    /**
     * Inflates the layout and wires every spinner and button. The handlers share the fields above,
     * and the three panels are switched only by changing their visibility.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.visitephar, container, false);


        MultiSpinner multiSpinner = (MultiSpinner) view.findViewById(R.id.produitpartenaire);
        List<String> list = new ArrayList<String>();
        // Spinner positions must line up with json_gammes indices, because the selection listener
        // maps position i back to entry i.
        for (int i =0;i<Variable_general.json_gammes.length();i++){
            try {
                list.add(Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game").getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Partner products spinner. The listener rebuilds produits from the checked positions.
        multiSpinner.setItems(list, "Sélectionnez", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] items) {
                // Rebuilt from scratch on every selection change, which also drops any "|" label
                // added by an earlier Next press.
                produits = "";
                for(int i=0; i<items.length; i++) {
                    if (items[i]) {
                        try {
                            // Ids are appended in list order with a trailing comma. With positions
                            // 0 and 2 checked and ids 3 and 7, this gives "3,7,", and the trim
                            // below makes it "3,7".
                            produits = produits+ Variable_general.json_gammes.getJSONObject(i).
                                    getJSONObject("Game").getString("id")+",";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An empty selection leaves produits as "", which makes the Next button skip the
                // weekly boxes check.
                if (produits != null && produits.length() > 0)
                    produits = produits.substring(0, produits.length() - 1);
            }
        });

        MultiSpinner multiSpinner1 = (MultiSpinner) view.findViewById(R.id.clientprescrie);
        List<String> list1 = new ArrayList<String>();

        // Finds the route-sheet entry whose id equals client_id and stops at the first match. A
        // JSON error on one entry only skips that entry.
        for(int i =0 ;i<Variable_general.json_feuille_route.length();i++){
            try {
                JSONObject json = Variable_general.json_feuille_route.getJSONObject(i);
                if (client_id.equals(json.getString("id")))
                {
                    if(Variable_general.json_feuille_route.getJSONObject(i).has("Proche")){
                        proches=Variable_general.json_feuille_route.getJSONObject(i).getJSONArray("Proche");

                    }else {
                        proches = null;
                    }
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The placeholder "Personne" keeps the contacts spinner from being empty when the client
        // has no Proche.
        if(proches==null){
            list1.add("Personne");
        }else{
            for (int i =0;i<proches.length();i++){

                try {
                    list1.add(proches.getJSONObject(i).getString("name"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // Contacts spinner. Checked positions are mapped back to entries of proches by index.
        multiSpinner1.setItems(list1, "Sélectionnez", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] items) {
                clients = "";
                for(int i=0; i<items.length; i++) {
                    // With no Proche, the one entry "Personne" names nobody.
                    if (items[i] && proches != null) {
                        try {
                            // Checking two contacts with ids 12 and 15 gives "12|15|", which the
                            // trim below turns into "12|15".
                            clients = clients+ proches.getJSONObject(i).
                                    getString("id")+"|";

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (clients != null && clients.length() > 0)
                    clients = clients.substring(0, clients.length() - 1);
            }
        });

        MultiSpinner multiSpinner2 = (MultiSpinner) view.findViewById(R.id.produitnonpresenter);

        // The fragment itself listens here, so onItemsSelected at the end fills produitsNP from
        // the same gamme list.
        multiSpinner2.setItems(list, "Sélectionnez", visitephar.this);


        Button suivant_btn = (Button)view.findViewById(R.id.suivant1);
        suivant_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on each press. Every required radio group left unchecked shows its own
                // dialog and sets the flag, so one press can raise several dialogs.
                error=0;
                // A RadioGroup returns -1 when none of its buttons is checked.
                int selectedId2 = ((RadioGroup)view.findViewById(R.id.type_visite)).getCheckedRadioButtonId();
                if(selectedId2==-1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Merci de renseigner le type du pharmacie");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    alertDialog.show();
                    error=1;

                }
                else
                {
                    RadioButton  radioSexButton = (RadioButton)view.findViewById(selectedId2);
                    type_client = radioSexButton.getText().toString();

                }

                int selectedId3 = ((RadioGroup)view.findViewById(R.id.partenaire)).getCheckedRadioButtonId();
                if(selectedId3==-1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Merci de renseigner l'activité de la pharmacie");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    alertDialog.show();
                    error=1;

                }
                else
                {
                    RadioButton  radioSexButton = (RadioButton)view.findViewById(selectedId3);
                    potCab = radioSexButton.getText().toString();


                }
                int selectedId4 = ((RadioGroup)view.findViewById(R.id.concurrents)).getCheckedRadioButtonId();
                if(selectedId4==-1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Merci de renseigner l'dption produits Esnapharm");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    alertDialog.show();
                    error=1;

                }
                else
                {
                    RadioButton  radioSexButton = (RadioButton)view.findViewById(selectedId4);
                        vei = radioSexButton.getText().toString();
                    if (vei.equals("Exclusif")) vei="100";
                    if (vei.equals("Fidèle")) vei="50";
                    if (vei.equals("Rare")) vei="-+";

                }

                // The weekly boxes group is required only when at least one partner product was
                // chosen. Its label is appended after "|", in place of the one an earlier press
                // appended, for example "3,7" becomes "3,7|<label>".
                if(!produits.equals("")) {
                  int selectedId5 = ((RadioGroup) view.findViewById(R.id.boites)).getCheckedRadioButtonId();
                    if (selectedId5 == -1) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Merci de renseigner le N° BTS préscrites/semaine");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });

                        alertDialog.show();
                        error = 1;

                    } else {
                        RadioButton radioSexButton = (RadioButton) view.findViewById(selectedId5);
                        produits = produits.split("\\|")[0] + "|" + radioSexButton.getText().toString();

                    }
                }

                // The same rule as for partner products applies here, using the vboites group and
                // produitsNP.
                if(!produitsNP.equals("")) {
                    int selectedId5 = ((RadioGroup) view.findViewById(R.id.vboites)).getCheckedRadioButtonId();
                    if (selectedId5 == -1) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Merci de renseigner le N° BTS préscrites/semaine");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });

                        alertDialog.show();
                        error = 1;

                    } else {
                        RadioButton radioSexButton = (RadioButton) view.findViewById(selectedId5);
                        produitsNP = produitsNP.split("\\|")[0] + "|" + radioSexButton.getText().toString();

                    }
                }

                // The comment is optional and is read even when validation fails.
                EditText Commentaire = (EditText) view.findViewById(R.id.commentaire);

                    comm = Commentaire.getText().toString();


                // Only a press with every required group answered hides the first panel and shows
                // the objections panel.
                if(error==0){
                    view.findViewById(R.id.premier).setVisibility(View.GONE);
                    view.findViewById(R.id.objections).setVisibility(View.VISIBLE);

                }


            }
        });

        //////////////spinner objection////////
        String[] produit_o = new String[Variable_general.json_gammes.length()+1];
        // Position 0 holds the "Sélectionnez" placeholder and gamme names start at position 1, so
        // this array is one longer than json_gammes.
        produit_o[0]="Sélectionnez";
        for(int i =0 ; i<Variable_general.json_gammes.length();i++){
            try {
                produit_o[i+1]=Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game").getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The same name array also backs the competition product spinner further down.
        ArrayAdapter<String> adapter =new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,produit_o);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner sItems = (Spinner) view.findViewById(R.id.produitobjection);
        sItems.setAdapter(adapter);

        // Display types and locations are fixed lists with the same placeholder first, so one
        // "Sélectionnez" check covers all three spinners.
        String[] plv = {"Sélectionnez","Panneau","Affiche"};

        adapter =new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,plv);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner splv = (Spinner) view.findViewById(R.id.plv);
        splv.setAdapter(adapter);

        String[] emplacement = {"Sélectionnez","Etageres","Presentoirs","Absent"};

        adapter =new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,emplacement);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner semplacement = (Spinner) view.findViewById(R.id.emplacement);
        semplacement.setAdapter(adapter);

        // Adds one objection entry, but only when product, display type, location and stock are
        // all filled.
        Button ajouter_o =(Button) view.findViewById(R.id.ajouterobjection);
        ajouter_o.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected name is mapped to its gamme id. The placeholder matches no gamme
                // and stays "Sélectionnez", which the check below rejects.
                String produit_object = sItems.getSelectedItem().toString();
                for(int i=0; i<Variable_general.json_gammes.length();i++){
                    try {
                        JSONObject game = Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game");
                        if(game.getString("name").equals(produit_object)){
                            produit_object=game.getString("id");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String plv1 = splv.getSelectedItem().toString();
                String plv2 = semplacement.getSelectedItem().toString();
                String stock = ((EditText)view.findViewById(R.id.stock)).getText().toString();
                if(produit_object.equals("Sélectionnez") || plv1.equals("Sélectionnez") || plv2.equals("Sélectionnez") || stock.equals("") ){
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Merci de renseigner les champs vides");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    alertDialog.show();
                }else{
                    // Product id 3, "Panneau", "Etageres" and stock 10 append
                    // "<br>,3|Panneau|Etageres|10".
                    html=html+"<br>,"+produit_object+"|"+plv1+"|"+plv2+"|"+stock;
                    TextView text = (TextView) view.findViewById(R.id.afficheobjection);
                    // Only the display swaps "|" for " : ", while the stored html keeps "|".
                    text.setText(Html.fromHtml(html.replace("|"," : ")));
                    // Resetting the inputs lets the next entry start from the placeholders.
                    sItems.setSelection(0);
                    splv.setSelection(0);
                    semplacement.setSelection(0);
                    ((EditText)view.findViewById(R.id.stock)).setText("");
                }


            }
        });
        // Leaves the objections panel for the competition panel.
        Button suivant_concurence = (Button)view.findViewById(R.id.suivant2);
        suivant_concurence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A complete entry that was not yet added is appended first. An incomplete one is
                // dropped without any dialog.
                String produit_object = sItems.getSelectedItem().toString();
                for (int i = 0; i < Variable_general.json_gammes.length(); i++) {
                    try {
                        JSONObject game = Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game");
                        if (game.getString("name").equals(produit_object)) {
                            produit_object = game.getString("id");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String plv1 = splv.getSelectedItem().toString();
                String plv2 = semplacement.getSelectedItem().toString();
                String stock = ((EditText) view.findViewById(R.id.stock)).getText().toString();
                if (produit_object.equals("Sélectionnez") || plv1.equals("Sélectionnez") || plv2.equals("Sélectionnez") || stock.equals("")) {

                } else {
                    html = html + "<br>," + produit_object + "|" + plv1 + "|" + plv2 + "|" + stock;
                    TextView text = (TextView) view.findViewById(R.id.afficheobjection);
                    text.setText(Html.fromHtml(html.replace("|", " : ")));
                    sItems.setSelection(0);
                    splv.setSelection(0);
                    semplacement.setSelection(0);
                    ((EditText) view.findViewById(R.id.stock)).setText("");
                }

                view.findViewById(R.id.objections).setVisibility(View.GONE);
                view.findViewById(R.id.concurrence).setVisibility(View.VISIBLE);
                // After this, one entry reads ",3|Panneau|Etageres|10". The leading comma is
                // removed at save.
                html = html.replace("<br>", "");
                Log.e("koko", "objection : " + html);

            }

        });
        /////////////////spinner concurrence////////////////
        ArrayAdapter<String> adapter_c =new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,produit_o);
        adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner sItems_c = (Spinner) view.findViewById(R.id.produitconcurance);
        sItems_c.setAdapter(adapter_c);

        ArrayAdapter<String> adapter_splv =new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,plv);
        adapter_splv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner splv_c = (Spinner) view.findViewById(R.id.plvconcurance);
        splv_c.setAdapter(adapter_splv);

        ArrayAdapter<String> adapter_semplacement =new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,emplacement);
        adapter_semplacement.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner semplacement_c = (Spinner) view.findViewById(R.id.emplacementconcurance);
        semplacement_c.setAdapter(adapter_semplacement);

        // Adds one competition entry. The competitor text field is required as well.
        Button ajouter_c = (Button)view.findViewById(R.id.ajouterconcurance);
        ajouter_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An incomplete line here still goes on to check the offer and aggressiveness
                // groups, so one press can raise up to three dialogs.
                error=0;
                String produit_concurance = sItems_c.getSelectedItem().toString();
                for(int i=0; i<Variable_general.json_gammes.length();i++){
                    try {
                        JSONObject game = Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game");
                        if(game.getString("name").equals(produit_concurance)){
                            produit_concurance=game.getString("id");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String plv_c = splv_c.getSelectedItem().toString();
                String semplacement = semplacement_c.getSelectedItem().toString();
                String size_c = ((EditText)view.findViewById(R.id.stockconcurance)).getText().toString();
                String littwl = ((EditText)view.findViewById(R.id.concurance)).getText().toString();
                if(produit_concurance.equals("Sélectionnez") || plv_c.equals("Sélectionnez") || semplacement.equals("Sélectionnez") || size_c.equals("") || littwl.equals("")
                        ){
                    error=1;
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Merci de renseigner les champs vides");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    alertDialog.show();
                }

                String offre = "";
                int selectedId6 = ((RadioGroup)view.findViewById(R.id.offre)).getCheckedRadioButtonId();
                if(selectedId6==-1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Merci de renseigner le Type de l’offre");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();
                    error=1;

                }
                else
                {
                    RadioButton  radioSexButton = (RadioButton)view.findViewById(selectedId6);
                    offre = radioSexButton.getText().toString();


                }

                String Agressivité="";
                int selectedId7 = ((RadioGroup)view.findViewById(R.id.agressivite)).getCheckedRadioButtonId();
                if(selectedId7==-1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Merci de renseigner le Degrés d’agressivité");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();
                    error=1;

                }
                else
                {
                    RadioButton  radioSexButton = (RadioButton)view.findViewById(selectedId7);
                    Agressivité = radioSexButton.getText().toString();


                }
                if(error==0) {
                    // The field order differs from objections: product id, competitor text,
                    // location, display type, offer, aggressiveness, size.
                    concurances = concurances + "<br>," + produit_concurance + "|" + littwl + "|" + semplacement + "|" + plv_c + "|" + offre + "|" + Agressivité + "|" + size_c;

                    TextView text = (TextView) view.findViewById(R.id.afficheconcurance);
                    text.setText(Html.fromHtml(concurances.replace("|", " : ")));
                    // The offer and aggressiveness groups keep their checks after an add. Only the
                    // finish button clears them.
                    sItems_c.setSelection(0);
                    splv_c.setSelection(0);
                    semplacement_c.setSelection(0);
                    ((EditText) view.findViewById(R.id.stockconcurance)).setText("");
                    ((EditText) view.findViewById(R.id.concurance)).setText("");

                }
            }
        });

        // Finishes the report by appending any complete pending competition entry, normalizing the
        // accumulated strings and saving the visit.
        Button fin_btn = (Button)view.findViewById(R.id.fin);
        fin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the add check without dialogs. Here error only decides whether the
                // pending competition entry is appended, and the save below runs either way.
                error=0;
                String produit_concurance = sItems_c.getSelectedItem().toString();
                for(int i=0; i<Variable_general.json_gammes.length();i++){
                    try {
                        JSONObject game = Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game");
                        if(game.getString("name").equals(produit_concurance)){
                            produit_concurance=game.getString("id");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String plv_c = splv_c.getSelectedItem().toString();
                String semplacement = semplacement_c.getSelectedItem().toString();
                String size_c = ((EditText)view.findViewById(R.id.stockconcurance)).getText().toString();
                String littwl = ((EditText)view.findViewById(R.id.concurance)).getText().toString();
                if(produit_concurance.equals("Sélectionnez") || plv_c.equals("Sélectionnez") || semplacement.equals("Sélectionnez") || size_c.equals("") || littwl.equals("")
                        ){
                    error=1;
                }

                String offre = "";
                RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.offre);
                int selectedId6 = radioGroup.getCheckedRadioButtonId();
                if(selectedId6==-1) {
                    error=1;
                }
                else
                {
                    RadioButton  radioSexButton = (RadioButton)view.findViewById(selectedId6);
                    offre = radioSexButton.getText().toString();
                    // The group is cleared only when it had a check.
                    radioGroup.clearCheck();


                }

                String Agressivité="";
                RadioGroup radioGroup1 = (RadioGroup)view.findViewById(R.id.agressivite);
                int selectedId7 = radioGroup1.getCheckedRadioButtonId();
                if(selectedId7==-1) {
                    error=1;
                }
                else
                {
                    RadioButton  radioSexButton = (RadioButton)view.findViewById(selectedId7);
                    Agressivité = radioSexButton.getText().toString();
                    radioGroup1.clearCheck();


                }
                if(error==0){
                    concurances=concurances + "<br>," + produit_concurance+"|"+littwl+"|"+semplacement+"|"+plv_c+"|"+offre+"|"+Agressivité+"|"+size_c;

                }
                // Strips the "<br>" marks, leaving each entry led by a comma.
                concurances=concurances.replace("<br>","");
                Log.e("koko","concurrence_p : "+concurances);

                // Model is opened with the database name and version from Variable_general.
                // getVisiteid returns the visit id for this client.
                Model db=new Model(getContext(),Variable_general.name_base,null,Variable_general.version_base);
                Long visite_id=db.getVisiteid(client_id);
                String id_user = null;
                try {
                    // The user id comes from the first element of json_user. On a JSONException it
                    // stays null and is passed to the Visite as null.
                    id_user=Variable_general.json_user.getJSONObject(0).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Drops the leading comma left after the "<br>" strip, so ",3|Panneau|Etageres|10"
                // becomes "3|Panneau|Etageres|10". A value of length 1 or less is kept as it is.
                if(html.length()>1) html=html.substring(1);
                if(concurances.length()>1) concurances = concurances.substring(1);
                // Product lists longer than one character get a "*" prefix, so "3,7|2" becomes
                // "*3,7|2". A value such as "3" gets none.
                if(produits.length()>1) produits= "*"+produits;
                if(produitsNP.length()>1) produitsNP= "*"+produitsNP;
                // Arguments are positional: visit id, user id, comment, vei, potCab, products,
                // non-presented products, visit type, objections, contacts, competition.
                Visite visite_p = new Visite(visite_id,id_user,comm,vei,potCab,produits,
                        produitsNP,type_client,html,clients,concurances);
                db.saveVisitepharmacie(visite_p);
                Log.e("koko",visite_p.toString());
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Rapport enregistré");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the dialog's OK replaces this fragment with FeuilleFragment in the
                        // content_accueil container, using slide animations.
                        FeuilleFragment fragmenth=new FeuilleFragment();
                        getFragmentManager().beginTransaction().
                                setCustomAnimations(R.anim.slide_to_dakhel,R.anim.slide_bara).
                                replace(R.id.content_accueil,fragmenth,fragmenth.getTag()).commit();


                    }
                });
                alertDialog.show();

            }
        });




        return  view;
    }

    /**
     * Unlike the other listeners, this one lets JSON errors propagate to the caller instead of
     * printing them.
     */
    @Override
    public void onItemsSelected(boolean[] items) throws JSONException {
        produitsNP = "";
        for(int i=0; i<items.length; i++) {
            if (items[i]) {

                // Each id is prepended, so the string ends up in reverse list order. Ids 3 and
                // then 7 give "7,3,", and the trim below makes it "7,3".
                produitsNP = Variable_general.json_gammes.getJSONObject(i).
                        getJSONObject("Game").getString("id")+","+produitsNP;

            }
        }
        if (produitsNP != null && produitsNP.length() > 0)
            produitsNP = produitsNP.substring(0, produitsNP.length() - 1);
    }
}
