/*
 * Records a potential rating for one client, whose id arrives as the fragment argument, and saves
 * it to the local database. onCreateView finds that client in the shared route-sheet JSON and
 * fills three single-choice spinners plus a multi-select spinner of product ranges from
 * json_gammes. The MultiSpinner reports changes to onItemsSelected, which keeps produitss as a
 * comma-separated list of range ids. The envoyer handler encodes the choices and refuses to save
 * while any of the four is unset. Otherwise it builds a Client from the stored JSON plus the new
 * values, persists it through Model, and returns to ClientFragment.
 */
package ma.icoz.esna.esna.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.MultiSpinner;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Client;
import ma.icoz.esna.esna.data.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MultiSpinnerListener so that the multi-select spinner can push each new selection
 * into produitss before envoyer reads it.
 */
public class PotFragment extends Fragment implements MultiSpinner.MultiSpinnerListener{
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    ArrayAdapter  <String> adapterr;
    /**
     * Starts empty, so envoyer blocks saving until at least one range has been selected.
     */
    String produitss="";
    View view;
/**
 * Holds the route-sheet entry found in onCreateView. envoyer later reads every client field from
 * it.
 */
JSONObject client;
    /**
     * The id travels in the arguments Bundle, which Android restores when it recreates the
     * fragment, and onCreate reads it back from there.
     */
    public static PotFragment newInstance(String param1) {
        PotFragment fragment = new PotFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);

        fragment.setArguments(args);
        return fragment;
    }
    public PotFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);


        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_pot, container, false);
        // Linear search of json_feuille_route for the entry whose "id" equals mParam1. On a match,
        // the client name goes into the action bar title and the loop stops. An entry that throws
        // JSONException is logged and skipped.
        for (int i = 0; i< Variable_general.json_feuille_route.length(); i++){
            try {
                client= Variable_general.json_feuille_route.getJSONObject(i);
                if (mParam1.equals(client.getString("id"))){
                    client= Variable_general.json_feuille_route.getJSONObject(i);
                    Accueil accueil = (Accueil)getActivity();
                    accueil.setActionBarTitle("Potentialité du "+client.getString("name"));
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //el potential
        final String [] items1= new String[] {"Sélectinnez" ,"Plus de 20", "Entre 10 et 20", "Moins de 10"};
        ArrayAdapter <String> adapter1 = new ArrayAdapter <String> (
                getContext(), android.R.layout.simple_spinner_item, items1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner pation = (Spinner) view.findViewById(R.id.pation);
        pation.setAdapter(adapter1);
        //position adoption
        final String [] items2= new String[] {"Sélectinnez" ,"Exclusif", "Fidèle", "Rare", "Non"};
        ArrayAdapter <String> adapter2 = new ArrayAdapter <String> (
                getContext(), android.R.layout.simple_spinner_item, items2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner adoption = (Spinner) view.findViewById(R.id.adoption);
        adoption.setAdapter(adapter2);
        //el pmotba
        String [] items3= new String[] {"Sélectinnez" ,"PCM",  "QAM","PM"};
         adapterr = new ArrayAdapter <String> (
                getContext(), android.R.layout.simple_spinner_item, items3);
        adapterr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner pot2 = (Spinner) view.findViewById(R.id.pot2);
        pot2.setAdapter(adapterr);

        // The range names are added in json_gammes order. onItemsSelected relies on that order
        // because it maps selection index i back to json_gammes entry i.
        MultiSpinner multiSpinner= (MultiSpinner)view.findViewById(R.id.multi_spinner);
        List<String> stringList = new ArrayList<>();  // here is list
        for(int i=0;i< Variable_general.json_gammes.length();i++){
            try {
                JSONObject gammes= Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game");
                stringList.add(gammes.getString("name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Passing this registers the fragment as the listener that receives the selected flags.
        multiSpinner.setItems(stringList, "Sélectinnez",this);


        Button plustard=(Button)view.findViewById(R.id.plustard);
        // Leaves without saving anything and goes back to the client's screen with the same id.
        plustard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("koko","jiji");
                Fragment fragment = ClientFragment.newInstance(mParam1);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                        .replace(R.id.content_accueil, fragment, fragment.getTag()).commit();
            }

        });
        Button envoyer=(Button)view.findViewById(R.id.envoyer);
        envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // potentia is the potential code (A, B or C) followed by the adoption code (1 to
                // 4). For example, "Plus de 20" with "Fidèle" gives "A2".
                String potentia="";
                // pas_charger becomes 1 if any of the four choices is missing. Then the
                // placeholder text may sit in potentia, but nothing is saved.
                int pas_charger=0;
         String vm=pation.getSelectedItem().toString();
         if(vm.equals("Plus de 20")){
             vm="A";
         }
                if(vm.equals("Entre 10 et 20")){
                    vm="B";
                }
                if(vm.equals("Moins de 10")){
                    vm="C";
                }
                potentia+=vm;
                    // Unmatched text is left unchanged, so only the placeholder survives to reach
                    // this check.
                    if(vm.equals("Sélectinnez")){
                pas_charger=1;
            }


         String adoptionn=adoption.getSelectedItem().toString();
         if(adoptionn.equals("Exclusif")){
             adoptionn="1";
         }
                if(adoptionn.equals("Fidèle")){
                    adoptionn="2";
                }
                if(adoptionn.equals("Rare")){
                    adoptionn="3";
                }
                if(adoptionn.equals("Non")){
                    adoptionn="4";
                }
                potentia+=adoptionn;
                if(adoptionn.equals("Sélectinnez")){
                    pas_charger=1;
                }
                // The value chosen in this spinner is saved as text ("PCM", "QAM" or "PM"),
                // without encoding.
                if(pot2.getSelectedItem().toString().equals("Sélectinnez")){
                    pas_charger=1;
                }
                if(produitss.length()==0){
                    pas_charger=1;
                }
         // The user id comes from the first entry of json_user. If that lookup throws, user_id
         // stays null and still goes into the Client.
         String user_id = null;
                try {
                    user_id= Variable_general.json_user.getJSONObject(0).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All choices are set. The Client takes every stored field from the route-sheet
                // entry and replaces only the potential code, the pot2 choice and the range list.
                if(pas_charger==0){
                    try {
                        Client c=new Client(client.getString("id"), user_id,
                                client.getString("nom"), client.getString("prenom"),client.getString("dirigent"),client.getString("type_id")
                        ,client.getString("category_id"), client.getString("category1_id"),
                         potentia,
                               pot2.getSelectedItem().toString(),
                                client.getString("titre"),client.getString("activite"),client.getString("exercice"),client.getString("mail")
                                ,client.getString("tel"),client.getString("fixe"),client.getString("fax"),client.getString("adress"),
                                client.getString("secteur_id"),client.getString("longitude"),
                                client.getString("latitude")
                                ,produitss
                                );
                        Model    m = new Model(getContext(),
                                Variable_general.name_base, null, Variable_general.version_base);
                        // Saving is tied to this click, and the Model is opened with the shared
                        // database name and version used elsewhere.
                        m.saveClient(c);
                        // The result of getAllClients is discarded here.
                        m.getAllClients();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Navigation still happens when building the Client throws, because the catch
                    // only logs the error.
                    Fragment fragment = ClientFragment.newInstance(mParam1);
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                            .replace(R.id.content_accueil, fragment, fragment.getTag()).commit();

                }else{
                    // A missing choice shows the error text and replays the bougetextview
                    // animation on it. clearAnimation and reset restart the animation even if it
                    // is already running.
                    final Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.bougetextview);
                    a.reset();
                    TextView tv = (TextView) PotFragment.this.view.findViewById(R.id.error);
                    tv.setVisibility(View.VISIBLE);
                    tv.clearAnimation();
                    tv.startAnimation(a);
                }
            }

        });



        return view;
    }

    @Override
    public void onItemsSelected(boolean[] selected) throws JSONException {
        // Rebuild the list from the current selection
        produitss="";
        for(int i=0; i<selected.length; i++){
            if(selected[i]){
                produitss=Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game").getString("id")+","+produitss;
            }
        }
        // With no selection the string stays empty and is not cut, which keeps the emptiness check
        // in envoyer meaningful.
        if(produitss != null && produitss.length() > 0) {
            produitss = produitss.substring(0, produitss.length() - 1);
             }
    }



}
