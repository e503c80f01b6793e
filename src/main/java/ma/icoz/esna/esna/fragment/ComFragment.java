/*
 * Builds the screen that creates or edits an order. Product rows parsed from the shared product
 * JSON appear in a list, and their quantity fields keep a running discounted total. An offers
 * dialog can swap offer products into that list, and the send button writes the order and its
 * lines through Model. The first argument "0" means an anonymous order with name and phone fields,
 * and a second argument other than "0" names a stored order whose header and lines are loaded
 * first. The list, the dialog and the send button share the same row objects through commandes and
 * totalttc, so the quantity typed in a row is the one saved.
 */
package ma.icoz.esna.esna.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Comander;
import ma.icoz.esna.esna.data.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state that its adapter, the offers dialog and the send button share. onCreate must run
 * before onCreateView, because onCreateView reads the two argument strings that onCreate sets.
 */
public class ComFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * First argument. "0" selects the anonymous order with name and phone entry; any other value
     * goes in as the first field of the saved header.
     */
    private String mParam1;
    /**
     * Id of the stored order being edited, or "0" for a new one. When it is set, sending deletes
     * that order and its lines before saving the order again.
     */
    private String commande_id;
    /**
     * One product row. Every numeric field is decimal text parsed with Float.parseFloat wherever a
     * total is needed: quantite × prix × (100 − remise) / 100. min is the lowest quantity the
     * row's watcher lets stand.
     */
    public class Commande {
        public String id;
        public String name;
        public String prix;
        public String total;
        public String quantite;
        public String min;
        public String remise;

        /**
         * Used for offer products. total is not set here and keeps its null default.
         */
        public Commande(String id, String name, String prix, String quantite, String min, String remise) {
            this.id = id;
            this.name = name;
            this.prix = prix;
            this.quantite = quantite;
            this.min = min;
            this.remise = remise;
        }

        @Override
        public String toString() {
            return "Commande{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", prix='" + prix + '\'' +
                    ", total='" + total + '\'' +
                    ", quantite='" + quantite + '\'' +
                    ", min='" + min + '\'' +
                    ", remise='" + remise + '\'' +
                    '}';
        }

        /**
         * Gives an empty instance whose only use here is calling fromJson on it.
         */
        public Commande() {
        }

        /**
         * Takes name and price from the catalogue object. If the outer comanders list holds a
         * stored line with the same product id, quantity, discount and minimum come from that
         * line; otherwise all three become "0". Because comanders is read at construction time,
         * stored lines must be loaded before parsing, as onCreateView does.
         */
        public Commande(JSONObject produitJson) {
            boolean existe = false;
            try {
                for (Comander comander : comanders) {
                    // Compares by product id string; the break below makes the first matching
                    // stored line win.
                    if (comander.getProduit_id().equals(produitJson.getString("id"))) {
                        this.id = comander.getProduit_id();
                        this.name = produitJson.getString("name");
                        this.prix = produitJson.getString("prix");
                        this.quantite = comander.getQuantite();
                        this.remise= comander.getRemise();
                        this.min=comander.getMin();
                        existe = true; // Mettre à jour le drapeau à true si le produit existe
                        break; // Sortir de la boucle si le produit est trouvé
                    }
                }

                if (!existe) {
                    // Le produit n'a pas été trouvé dans la liste de commandes
                    this.id = produitJson.getString("id");
                    this.name =  produitJson.getString("name");
                    this.prix =  produitJson.getString("prix");
                    this.quantite= "0";
                    this.remise= "0";
                    this.min="0";
                }
            } catch (JSONException e) {
                // A missing key stops the filling at that point, so the fields after it keep their
                // null default.
                e.printStackTrace();
            }
        }

        /**
         * Reads the Produit object of each array element into a row. An element without one is
         * logged and skipped, so the result can be shorter than the array.
         */
        public ArrayList<Commande> fromJson(JSONArray jsonObjects) {
            ArrayList<Commande> commandes = new ArrayList<Commande>();
            for (int i = 0; i < jsonObjects.length(); i++) {
                try {
                    JSONObject c = jsonObjects.getJSONObject(i).getJSONObject("Produit");
                    commandes.add(new Commande(c));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return commandes;
        }
    }
    /**
     * Rows counted in the grand total. A row is added when the screen opens on a stored order that
     * holds it, when it is bound with a non-zero quantity or when it is edited. It is replaced in
     * place when found by identity, so those paths keep one entry per row object.
     */
    ArrayList<Commande> totalttc = new ArrayList<Commande>();
    ArrayList<Comander> comanders = new ArrayList<Comander>();
    TextView totalfin;
    ma.icoz.esna.esna.data.Commande commandeee;
    View view;
    /**
     * An offer from the offers JSON: its id, its title as name, and the rows it sets with their
     * offered quantities and discounts.
     */
    public class Offre{
        public String id;
        public String name;
        ArrayList<Commande> produits;

        @Override
        public String toString() {
            return "Offre{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", produits=" + produits.get(0).toString() +
                    ", produits1=" + produits.get(1).toString() +
                    '}';
        }

        public Offre() {
        }
        public Offre(JSONObject produitJson) {
            // Created before the try, so even a failed parse leaves an empty list rather than
            // null.
            this.produits = new ArrayList<>();
            try {
                this.id = produitJson.getJSONObject("Offre").getString("id");
                this.name =  produitJson.getJSONObject("Offre").getString("titre");

                // Each Offrespicial entry becomes a row whose quantity and minimum both take the
                // entry's quantite, and whose discount takes reduction. Example: quantite 6 and
                // reduction 15 at price 10 give a row that cannot go below 6 and is worth 6 × 10 ×
                // 0.85 = 51.
                for(int i = 0;i<produitJson.getJSONArray("Offrespicial").length();i++)
                {
                    JSONObject produit = produitJson.getJSONArray("Offrespicial").getJSONObject(i).getJSONObject("Produit");
                Commande produittt=new Commande(
                        produit.getString("id"),
                        produit.getString("name"),
                        produit.getString("prix"),
                        produitJson.getJSONArray("Offrespicial").getJSONObject(i).getString("quantite"),
                        produitJson.getJSONArray("Offrespicial").getJSONObject(i).getString("quantite"),
                        produitJson.getJSONArray("Offrespicial").getJSONObject(i).getString("reduction")
                );

                produits.add(produittt);


                    }
            } catch (JSONException e) {
                // The products parsed before the failure stay in the list.
                e.printStackTrace();
            }
        }

        /**
         * Parses every array element as an offer. An element that is not a JSON object is logged
         * and skipped.
         */
        public ArrayList<Offre> fromJson(JSONArray jsonObjects) {
            ArrayList<Offre> commandes = new ArrayList<>();
            for (int i = 0; i < jsonObjects.length(); i++) {
                try {
                    commandes.add(new Offre(jsonObjects.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return commandes;
        }
    }
    /**
     * Binds Commande rows to item views. Each bind and each edit also writes into the outer
     * totalttc list and totalfin label, so showing or editing a row with a quantity refreshes the
     * grand total.
     */
    public class CommandesAdapter
            extends RecyclerView.Adapter<CommandesAdapter.ViewHolder> {
        // Store a member variable for the rows
        private List<Commande> mCommandes;
        // Store the context for easy access
        private Context mContext;

        // Pass in the row list into the constructor
        public CommandesAdapter(Context context, List<Commande> commandes) {
            mCommandes = commandes;
            mContext = context;
        }

        // Easy access to the context object in the recyclerview
        private Context getContext() {
            return mContext;
        }

        // Provide a direct reference to each of the views within a data item
        // Used to cache the views within the item layout for fast access
        public class ViewHolder extends RecyclerView.ViewHolder {
            // Your holder should contain a member variable
            // for any view that will be set as you render a row
            public TextView name;
            public TextView prix;
            public EditText quantite;
            public TextView total;
            public TextView remise;
            /** The quantity watcher of the last bind, replaced on the next one. */
            public TextWatcher watcher;

            // We also create a constructor that accepts the entire item row
            // and does the view lookups to find each subview
            public ViewHolder(View itemView) {
                // Stores the itemView in a public final member variable that can be used
                // to access the context from any ViewHolder instance.
                super(itemView);

                name = (TextView) itemView.findViewById(R.id.name);
                prix = (TextView) itemView.findViewById(R.id.prix);
                quantite = (EditText) itemView.findViewById(R.id.quantite);
                total = (TextView) itemView.findViewById(R.id.total);
                remise = (TextView) itemView.findViewById(R.id.remise);

            }
        }

        // Usually involves inflating a layout from XML and returning the holder
        @Override
        public CommandesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the custom layout
            View commandeView = inflater.inflate(R.layout.commande_item, parent, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(commandeView);
            return viewHolder;
        }
        /**
         * Gives every position its own view type, so a recycled holder is only rebound at the
         * position it was made for. This keeps each quantity field and its watcher tied to one
         * row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        // Involves populating data into the item through holder
        @Override
        public void onBindViewHolder(final CommandesAdapter.ViewHolder holder, int position) {
            // Get the data model based on position
            final Commande com = mCommandes.get(position);
            // Detaches the watcher from the previous bind before any setText below, so filling the
            // field does not run it. The new watcher is attached only at the end of this method.
            holder.quantite.removeTextChangedListener(holder.watcher);
            // Set item views based on your views and data model
            holder.name.setText(com.name);
            // Shows the price with two decimals in the default locale's format; for example "12.5"
            // is shown as 12.50.
            String formattedValue = String.format("%.2f", Float.parseFloat(com.prix));
            holder.prix.setText(formattedValue+" DH");
            holder.remise.setText(com.remise);
            TextView remise=holder.remise;
            EditText editText=holder.quantite;
            // Only rows with a stored or entered quantity fill the field and enter the total. Rows
            // at "0" keep an empty field and show the bare discount set above.
            if(!com.quantite.equals("0"))
            {
                // Drops a trailing ".0" so that, for example, a stored "3.0" shows as 3.
                holder.quantite.setText(com.quantite.replace(".0",""));
                // Row total; for example, remise 10, quantite 3 and prix 20 give 0.9 × 3 × 20 =
                // 54.0.
                Float ttcact =  ((100-Float.parseFloat(com.remise))/100)*Float.parseFloat(com.quantite)*Float.parseFloat(com.prix);
                holder.total.setText(Float.toString(ttcact));
                // Both branches end with com in totalttc exactly once; when the list is empty this
                // is a plain add.
                if(totalttc.size()==0)
                {

                    totalttc.add(com);
                }
                else
                {
                    int index = totalttc.indexOf(com);
                    if(index!=-1)
                    {totalttc.set(index,com );}
                    else
                    {totalttc.add(com );}
                }
                // Recomputes the grand total over every counted row, including rows that are
                // scrolled out or not bound yet.
                Float ttccumule=0f;
                for(Commande lign: totalttc)
                {Float red =  (100-Float.parseFloat(lign.remise))/100;
                    ttccumule+=Float.parseFloat(lign.quantite)*Float.parseFloat(lign.prix)*red;}
                totalfin.setText(ttccumule+ " Dhs");
                // Counted rows show the discount with a percent sign.
                remise.setText(com.remise+" %");
            }


            // Runs on each edit of the quantity field. It clamps the value to the row's minimum,
            // stores it in com, and recomputes both the row total and the grand total.
            holder.watcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Appelé pendant la modification du texte
                    int qte;
                    // With an empty field, the quantity falls back to min. When min is not "0",
                    // the field is refilled with min, which runs this watcher once more, now with
                    // a valid value.
                    if((!holder.quantite.getText().toString().equals("")))
                    {
                        // A value below min is raised to it. Example: with min 5, typing 3 writes
                        // "5" back, and the second pass accepts 5. The accepted text is then
                        // parsed as a whole number.
                        if((Float.parseFloat(holder.quantite.getText().toString()))>=(Float.parseFloat(com.min)))
                        {
                            qte=Integer.parseInt(holder.quantite.getText().toString());
                        }
                        else
                        {
                            qte=Integer.parseInt(com.min);
                            if(!com.min.equals("0"))
                            {holder.quantite.setText(com.min);}
                        }

                    }
                    else
                    {qte=Integer.parseInt(com.min);
                        if(!com.min.equals("0"))
                        {holder.quantite.setText(com.min);}
                    }
                    // Discount factor. For example, remise 20 gives 0.8, so qte 4 at prix 10
                    // totals 32.0.
                    Float red=(100-Float.parseFloat(com.remise))/100;
                    Float ttcact =  (qte*red)*Float.parseFloat(com.prix);
                    holder.total.setText(Float.toString(ttcact));

                    // The percent label is only rewritten when a discount applies, that is, when
                    // remise is not 0.
                    if(red!=1f){holder.remise.setText(com.remise+" %");}
                    // Writes back into the shared row object, which is also the entry held in
                    // commandes and totalttc. This is how the send button sees the typed quantity.
                    com.quantite=qte+"";
                    // Puts the edited row into the total once. A row cleared to quantity 0 stays
                    // listed and adds 0.
                    if(totalttc.size()==0)
                    {

                        totalttc.add(com);
                    }
                    else
                    {
                        int index = totalttc.indexOf(com);
                        if(index!=-1)
                        {totalttc.set(index,com );}
                        else
                        {totalttc.add(com );}
                    }
                    // Same grand-total sum as in the bind above, so editing one row refreshes the
                    // label for all rows.
                    Float ttccumule=0f;
                    for(Commande lign: totalttc)
                    {Float red1 =  (100-Float.parseFloat(lign.remise))/100;

                        ttccumule+=Float.parseFloat(lign.quantite)*Float.parseFloat(lign.prix)*red1;}
                    totalfin.setText(ttccumule+ " Dhs");

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Appelé avant que le texte ne change

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Appelé après la modification du texte

                }

            };
            // Attached only after every setText in this bind, so binding itself does not fire it.
            editText.addTextChangedListener(holder.watcher);
        }

        // Returns the total count of items in the list
        @Override
        public int getItemCount() {
            return mCommandes.size();
        }
    }

    public ComFragment() {
        // Required empty public constructor
    }
    /**
     * Packs the two argument strings into the bundle that onCreate reads.
     */
    public static ComFragment newInstance(String param1, String param2) {
        ComFragment fragment = new ComFragment();
        Bundle args= new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both values default to "0", which means an anonymous, new order.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            commande_id = getArguments().getString(ARG_PARAM2);
        }
        else
        {
            mParam1="0";
            commande_id="0";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_com, container, false);
        // Edit mode: loads the stored lines and header, and fills name, phone and payment before
        // the rows are built.
        if(! commande_id.equals("0"))
        {
            Model basee = new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);
            EditText nom=(EditText) view.findViewById(R.id.nom);
            EditText tel=(EditText) view.findViewById(R.id.tel);
            // Replaces comanders before the product rows are parsed below, so each row can pick up
            // its stored quantity, discount and minimum.
            comanders= (ArrayList<Comander>) basee.getAllComanders(commande_id);

            commandeee=basee.getCommande(commande_id);
            nom.setText(commandeee.getNom());
            tel.setText(commandeee.getTel());
            // The stored payment is checked again.
            RadioGroup paiement = (RadioGroup) view.findViewById(R.id.radioSex);
            // Matches by the button's visible text, which is the same text the send button stores
            // as the payment.
            for (int b = 0; b < paiement.getChildCount(); b++)
                if (((RadioButton) paiement.getChildAt(b)).getText().toString().equals(commandeee.getPaiement()))
                    paiement.check(paiement.getChildAt(b).getId());
        }
        // The offers view is inflated once and reused each time the dialog is shown; its checkbox
        // state persists between showings.
        final View view1 = View.inflate(getActivity(), R.layout.offres, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        // Looked up before the adapter is attached, because binding a row with a quantity writes
        // to this label.
        totalfin= (TextView) view.findViewById(R.id.tcc);

        final RecyclerView rvCommandes = (RecyclerView) view.findViewById(R.id.commaness);
        // Initialize the product rows
        final ArrayList<Commande> commandes =  new Commande().fromJson(Variable_general.json_produits);
        // Every line of an edited order counts, also one whose row is never shown.
        Float ttcstocke=0f;
        // Seeds the total from stored quantities. Example: a stored line of 2 at prix 15 with
        // remise 0 adds 30.0.
        for(Commande lign: commandes)
            if(!lign.quantite.equals("0"))
            {Float red =  (100-Float.parseFloat(lign.remise))/100;
                ttcstocke+=Float.parseFloat(lign.quantite)*Float.parseFloat(lign.prix)*red;
                totalttc.add(lign);}
        // The label is only set when at least one line has a quantity.
        if(totalttc.size()>0)
            totalfin.setText(ttcstocke+ " Dhs");

        // Create adapter passing in the product list
        final CommandesAdapter[] adapter = {new CommandesAdapter(getContext(), commandes)};
        // Attach the adapter to the recyclerview to populate items
        rvCommandes.setAdapter(adapter[0]);
        // Set layout manager to position the items
        rvCommandes.setLayoutManager(new LinearLayoutManager(getContext()));
        // Empty instance used only to call fromJson, here and in the checkbox listeners.
        Offre offre=new Offre();
        final ArrayList<Offre> offresSelected= new ArrayList<Offre>();
        // These offer objects are the ones added to offresSelected and changed by the checkboxes.
        final ArrayList<Offre> offres =  offre.fromJson(Variable_general.json_offres);
        // A second, separate parse, used only to label the checkboxes.
        ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
        // Anonymous mode shows the name and phone fields and hides the textttc view. The send
        // button uses the same test to pick the header constructor.
        if(mParam1.equals("0")){

            ((Accueil)getActivity()).setActionBarTitle("Commande anonyme");
            TextView text= (TextView) view.findViewById(R.id.textttc);
            text.setVisibility(View.GONE);
            LinearLayout nom_tel= (LinearLayout) view.findViewById(R.id.nomtel);
            nom_tel.setVisibility(View.VISIBLE);
        }
        else
        {
        ((Accueil)getActivity()).setActionBarTitle("Ajouter une commande");
        }
        Button envoyer= (Button) view.findViewById(R.id.envoyer);
        // Saves the order and its lines, then offers a dialog leading to the orders list.
        envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved while no row has entered the total.
                if(totalttc.size()>0)
                {
                    RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioSex);
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // The label of the checked payment button is stored as the payment.
                    RadioButton radioButton = (RadioButton) view.findViewById(selectedId);
                    Model base = new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);
                    Date date = new Date();
                    // An edited order is removed with its lines, then written again under the id
                    // returned by saveCommande below.
                    if(! commande_id.equals("0"))
                    {
                        base.deleteCommande(commande_id);
                        base.deleteComander(commande_id);
                    }
                    // Timestamp in year-month-day, 24-hour hours:minutes:seconds form, shared by
                    // the header and every line.
                    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                    long id ;
                    // An anonymous header carries the payment, an empty field, the date, and the
                    // typed name and phone.
                    if(mParam1.equals("0"))
                    {
                        EditText nom=(EditText) view.findViewById(R.id.nom);
                        EditText tel=(EditText) view.findViewById(R.id.tel);
                        id = base.saveCommande(new ma.icoz.esna.esna.data.Commande(
                                radioButton.getText().toString(),
                                "",
                                dateString,
                                nom.getText().toString(),
                                tel.getText().toString()
                        ));
                    }
                    else
                    {

                        // Otherwise the header carries the first argument, the payment, an empty
                        // field and the date.
                        id = base.saveCommande(new ma.icoz.esna.esna.data.Commande(
                                mParam1,
                                radioButton.getText().toString(),
                                "",
                                dateString
                        ));
                    }


                    Comander comandee ;
                    // Saves one line per counted row, skipping rows whose quantity is "0", such as
                    // zeroed offer products.
                    for (Commande lignee: totalttc)
                    {   if(!lignee.quantite.equals("0"))
                    {
                        // Line total uses the same formula as the screen; for example, quantite 2,
                        // prix 15 and remise 10 give 27.0.
                        Float red =  (100-Float.parseFloat(lignee.remise))/100;
                        Float total =  (Float.parseFloat(lignee.quantite)*Float.parseFloat(lignee.prix))*red;
                        // Fields in order: header id as text, product id, line total, quantity,
                        // discount, date and minimum.
                        comandee= new Comander(
                                id+"",
                                lignee.id,
                                total+"",
                                lignee.quantite,
                                lignee.remise ,
                                dateString,
                                lignee.min
                        );
                        base.saveComander(comandee);
                    }
                    }

                    base.getAllComanders(id+"");
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
                    // Confirmation dialog; its OK button opens the orders list.
                    final AlertDialog alertDialog = alertdialog.create();
alertDialog.setTitle("Commande enregistré");

                    // Setting OK Button
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        // Replaces the content_accueil container with the orders list, using the
                        // slide animations.
                        public void onClick(DialogInterface dialog, int which) {
                            // Open the orders list
                            Fragment prec_frag = new MesCommandesFragment();
                            FragmentTransaction transactioni =   getFragmentManager().beginTransaction()
                                    .setCustomAnimations(  R.anim.slide_to_dakhel, R.anim.slide_bara);
                            transactioni.replace(R.id.content_accueil, prec_frag,prec_frag.getTag()).commit();

                        }
                    });

                    // Showing Alert Message
                    alertDialog.show();
                }}
        });
        // Reveals one line and checkbox per offer, up to nine, in the order of the offers JSON;
        // offers after the ninth get no checkbox.
        for(int i =0;i<offres.size();i++)
        {

            if(i==0)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line1);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id1);
                checkBox.setText(offres1.get(i).name);
            }
            if(i==1)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line2);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id2);
                checkBox.setText(offres1.get(i).name);}
            if(i==2)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line3);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id3);
                checkBox.setText(offres1.get(i).name);}
            if(i==3)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line4);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id4);
                checkBox.setText(offres1.get(i).name);}
            if(i==4)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line5);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id5);
                checkBox.setText(offres1.get(i).name);}
            if(i==5)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line6);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id6);
                checkBox.setText(offres1.get(i).name);}
            if(i==6)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line7);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id7);
                checkBox.setText(offres1.get(i).name);}
            if(i==7)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line8);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id8);
                checkBox.setText(offres1.get(i).name);}
            if(i==8)
            {LinearLayout linearLayout =  (LinearLayout) view1.findViewById(R.id.line9);
                linearLayout.setVisibility(View.VISIBLE);
                CheckBox checkBox= (CheckBox) view1.findViewById(R.id.id9);
                checkBox.setText(offres1.get(i).name);}

        }
        // First offer checkbox. It finds its offer by the checkbox label, so the first offer with
        // that name is used. Unchecking zeroes the selected copy's products; checking either adds
        // the offer or restores its zeroed values.
        final CheckBox finalEch = (CheckBox) view1.findViewById(R.id.id1);
        finalEch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking leaves the offer in offresSelected but sets its products' quantity,
                // discount and minimum to "0". Those products then add nothing to the total and
                // are not saved.
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch.getText().toString()))
                        {

                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {
                                for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    // The selected copy is found by offer id, and the inner break
                                    // stops after the first match.
                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            offresSelected.get(i3).produits.get(i4).quantite="0";
                                            offresSelected.get(i3).produits.get(i4).remise="0";
                                            offresSelected.get(i3).produits.get(i4).min="0";
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    // A fresh parse is needed because unchecking overwrote the offer objects. The
                    // original quantities now exist only in the JSON.
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch.getText().toString()))
                        {
                            // contains compares by identity. It finds the offer here because
                            // offresSelected only ever receives objects taken from offres.
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            // Restores values from the fresh parse at the same
                                            // indexes. Both parses read the same JSON in the same
                                            // order, so offer i and product i4 line up.
                                            offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                            offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                            offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                        }
                                        break;
                                    }

                                }

                                }
                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }

            }
        });
        // Same handling as the first checkbox, for the second box and the offer named on it.
        final CheckBox finalEch1 = (CheckBox) view1.findViewById(R.id.id2);
        finalEch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch1.getText().toString()))
                        {
                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {for(int i3 = 0;i3 <offresSelected.size();i3++)
                            {

                                if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                {

                                    for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                    {
                                        offresSelected.get(i3).produits.get(i4).quantite="0";
                                        offresSelected.get(i3).produits.get(i4).remise="0";
                                        offresSelected.get(i3).produits.get(i4).min="0";
                                    }
                                    break;
                                }
                            }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch1.getText().toString()))
                        {
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {
                                    for(int i3 = 0;i3 <offresSelected.size();i3++)
                                    {

                                        if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                        {

                                            for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                            {
                                                offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                                offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                                offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                            }
                                            break;
                                        }

                                    }

                                }

                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }
            }
        });
        // Same handling as the first checkbox, for the third box.
        final CheckBox finalEch2 = (CheckBox) view1.findViewById(R.id.id3);
        finalEch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch2.getText().toString()))
                        {
                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {for(int i3 = 0;i3 <offresSelected.size();i3++)
                            {

                                if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                {

                                    for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                    {
                                        offresSelected.get(i3).produits.get(i4).quantite="0";
                                        offresSelected.get(i3).produits.get(i4).remise="0";
                                        offresSelected.get(i3).produits.get(i4).min="0";
                                    }
                                    break;
                                }
                            }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch2.getText().toString()))
                        {
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {
                                    for(int i3 = 0;i3 <offresSelected.size();i3++)
                                    {

                                        if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                        {

                                            for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                            {
                                                offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                                offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                                offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }
            }
        });
        // Same handling as the first checkbox, for the fourth box.
        final CheckBox finalEch3 = (CheckBox) view1.findViewById(R.id.id4);
        finalEch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch3.getText().toString()))
                        {

                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {
                                for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            offresSelected.get(i3).produits.get(i4).quantite="0";
                                            offresSelected.get(i3).produits.get(i4).remise="0";
                                            offresSelected.get(i3).produits.get(i4).min="0";
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch3.getText().toString()))
                        {
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {
                                    for(int i3 = 0;i3 <offresSelected.size();i3++)
                                    {

                                        if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                        {

                                            for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                            {
                                                offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                                offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                                offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                            }
                                            break;
                                        }

                                    }
                                }
                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }
            }
        });
        // Same handling as the first checkbox, for the fifth box.
        final CheckBox finalEch4 = (CheckBox) view1.findViewById(R.id.id5);
        finalEch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch4.getText().toString()))
                        {

                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {
                                for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            offresSelected.get(i3).produits.get(i4).quantite="0";
                                            offresSelected.get(i3).produits.get(i4).remise="0";
                                            offresSelected.get(i3).produits.get(i4).min="0";
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch4.getText().toString()))
                        {
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {
                                    for(int i3 = 0;i3 <offresSelected.size();i3++)
                                    {

                                        if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                        {

                                            for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                            {
                                                offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                                offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                                offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                            }
                                            break;
                                        }

                                    }
                                }
                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }
            }
        });
        // Same handling as the first checkbox, for the sixth box.
        final CheckBox finalEch5 = (CheckBox) view1.findViewById(R.id.id6);
        finalEch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch5.getText().toString()))
                        {

                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {
                                for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            offresSelected.get(i3).produits.get(i4).quantite="0";
                                            offresSelected.get(i3).produits.get(i4).remise="0";
                                            offresSelected.get(i3).produits.get(i4).min="0";
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch5.getText().toString()))
                        {
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {
                                    for(int i3 = 0;i3 <offresSelected.size();i3++)
                                    {

                                        if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                        {

                                            for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                            {
                                                offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                                offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                                offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                            }
                                            break;
                                        }

                                    }

                                }
                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }
            }
        });
        // Same handling as the first checkbox, for the seventh box.
        final CheckBox finalEch6 = (CheckBox) view1.findViewById(R.id.id7);
        finalEch6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch6.getText().toString()))
                        {

                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {
                                for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            offresSelected.get(i3).produits.get(i4).quantite="0";
                                            offresSelected.get(i3).produits.get(i4).remise="0";
                                            offresSelected.get(i3).produits.get(i4).min="0";
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch6.getText().toString()))
                        {
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                            offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                            offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                        }
                                        break;
                                    }

                                }
                                }
                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }
            }
        });
        // Same handling as the first checkbox, for the eighth box.
        final CheckBox finalEch7 = (CheckBox) view1.findViewById(R.id.id8);
        finalEch7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch7.getText().toString()))
                        {

                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {
                                for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            offresSelected.get(i3).produits.get(i4).quantite="0";
                                            offresSelected.get(i3).produits.get(i4).remise="0";
                                            offresSelected.get(i3).produits.get(i4).min="0";
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch7.getText().toString()))
                        {
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {
                                    for(int i3 = 0;i3 <offresSelected.size();i3++)
                                    {

                                        if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                        {

                                            for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                            {
                                                offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                                offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                                offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                            }
                                            break;
                                        }

                                    }
                                }
                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }
            }
        });
        // Same handling as the first checkbox, for the ninth box.
        final CheckBox finalEch8= (CheckBox) view1.findViewById(R.id.id9);
        finalEch8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch8.getText().toString()))
                        {

                            for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                            {
                                for(int i3 = 0;i3 <offresSelected.size();i3++)
                                {

                                    if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                    {

                                        for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                        {
                                            offresSelected.get(i3).produits.get(i4).quantite="0";
                                            offresSelected.get(i3).produits.get(i4).remise="0";
                                            offresSelected.get(i3).produits.get(i4).min="0";
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    ArrayList<Offre> offres1 =  offre.fromJson(Variable_general.json_offres);
                    for(int i=0;i<offres.size();i++)
                    {
                        if(offres.get(i).name.equals(finalEch8.getText().toString()))
                        {
                            if(offresSelected.contains(offres.get(i)))
                            {
                                for(int i2 = 0;i2 < offres.get(i).produits.size();i2++)
                                {
                                    for(int i3 = 0;i3 <offresSelected.size();i3++)
                                    {

                                        if(offresSelected.get(i3).id.equals(offres.get(i).id))
                                        {

                                            for(int i4 = 0;i4 < offresSelected.get(i3).produits.size(); i4++)
                                            {
                                                offresSelected.get(i3).produits.get(i4).quantite=offres1.get(i).produits.get(i4).quantite;
                                                offresSelected.get(i3).produits.get(i4).remise=offres1.get(i).produits.get(i4).remise;
                                                offresSelected.get(i3).produits.get(i4).min=offres1.get(i).produits.get(i4).min;
                                            }
                                            break;
                                        }

                                    }
                                }
                                break;
                            }
                            else
                            {offresSelected.add(offres.get(i));}
                        }
                    }
                }
            }
        });
        alert.setView(view1);
        // Applies the selected offers. Every catalogue row whose product id matches an offer
        // product is replaced by that product, moved to the top of the list and counted in the
        // total; then the list is rebound.
        alert.setPositiveButton("Envoyer",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Runs over every offer ever checked, including unchecked ones whose products were
                // zeroed. Those products replace their rows with a quantity of 0.
                for(int i=0;i<offresSelected.size();i++)
                {

                    for(int e=0;e<commandes.size();e++)
                    {

                        for(int i2 = 0;i2 < offresSelected.get(i).produits.size(); i2++)
                        {
                            // Rows are matched on product id, and the break below stops after one
                            // offer product per row.
                            if(offresSelected.get(i).produits.get(i2).id.equals(commandes.get(e).id))
                            {

                                // commandes.remove(e) returns the removed row, and totalttc.remove
                                // drops that same object, so the replaced row's amount leaves the
                                // total. Inserting at index 0 leaves the rows after e at their
                                // indexes, so the scan continues with the next original row.
                                totalttc.remove(commandes.remove(e));
                                commandes.add(0,offresSelected.get(i).produits.get(i2));
                                //------------------------------------------------------------------------------------AJOUTE LE PRODUIT DANS LE TOTAL
                                if(totalttc.size()==0)
                                {
                                    // The catalogue row it replaced left the total above; the
                                    // offer product gets its own entry.
                                    totalttc.add(offresSelected.get(i).produits.get(i2) );
                                }
                                else
                                {
                                    // Replaces the product if it is already counted, which happens
                                    // when the dialog is sent a second time; otherwise adds it.
                                    int index = totalttc.indexOf(offresSelected.get(i).produits.get(i2));
                                    if(index==-1)
                                    {totalttc.add(offresSelected.get(i).produits.get(i2) );}else
                                    {totalttc.set(index,offresSelected.get(i).produits.get(i2) );}
                                }
// verification si il ya pas deux produit similaire dans le total
                                ArrayList<Commande> indexRemainingToDel = new ArrayList();
                                // For each pair of entries with the same product id, marks the one
                                // with the smaller quantity. Example: entries of 2 and 5 for one
                                // product leave only the 5. Equal quantities are both kept.
                                // Entries are collected first and removed afterwards, because
                                // removing inside a for-each over totalttc would throw
                                // ConcurrentModificationException.
                                for (Commande commandeComp : totalttc) {
                                    for (Commande commande : totalttc) {
                                        if (commande.id.equals(commandeComp.id) && Float.parseFloat(commande.quantite) > Float.parseFloat(commandeComp.quantite))
                                        {
                                            indexRemainingToDel.add(commandeComp);
                                        }
                                    }
                                }
                                for(Commande commandeDel: indexRemainingToDel)
                                {
                                    totalttc.remove(commandeDel);
                                }

                                //------------------------------------------------------------------------------------------------
                                //-------------------------------------------------------------------------- CALCULE LE TTCFINAL
                                Float ttccumule=0f;
                                // Same grand-total sum as in the adapter, taken after the
                                // replacements and removals.
                                for(Commande lign: totalttc)
                                {
                                    Float red =  (100-Float.parseFloat(lign.remise))/100;
                                    ttccumule+=(Float.parseFloat(lign.quantite)*Float.parseFloat(lign.prix))*red;}
                                //---------------------------------------------------------------------
                                totalfin.setText(ttccumule+ " Dhs");
                                break;}
                        }

                    }

                }
                // A new adapter over the same commandes list replaces the old one, and the list
                // gets a new layout manager. Every row, including the offer products now at the
                // top, is bound again and its quantity counted.
                adapter[0].notifyDataSetChanged();
                adapter[0] = new CommandesAdapter(getContext(), commandes);
                adapter[0].notifyDataSetChanged();
                rvCommandes.setAdapter(adapter[0]);
                rvCommandes.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });
//DIALOG OFFRE ENND HEREE
        Button offress= (Button) view.findViewById(R.id.offres);
        // Opens the offers dialog.
        offress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reused offers view still sits in the previous dialog after the first
                // showing. Its old parent is emptied first, because a view cannot be added to a
                // second parent.
                ViewGroup parent = (ViewGroup)view1.getParent();
                if (parent != null)
                {
                    parent.removeAllViews();
                }
                // show() builds a new dialog from the builder each time, holding the same offers
                // view and listeners.
                alert.show();
            }});
        return view;}

}
