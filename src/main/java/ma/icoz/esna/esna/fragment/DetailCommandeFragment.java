/*
 * Shows one order loaded from the local Model by the id passed to newInstance: client name and
 * phone, payment, creation date, a summed total, and the list of its lines (Comander). The id
 * travels through the fragment arguments into commande_id in onCreate, and onCreateView reads the
 * Commande and its lines from Model. Client details come from the shared json_feuille_route array
 * when the order has a client id, and from the order itself otherwise. The list adapter resolves
 * each line's product name and unit price from json_produits. The edit button replaces this screen
 * with ComFragment for the same order.
 */
package ma.icoz.esna.esna.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Comander;
import ma.icoz.esna.esna.data.Commande;
import ma.icoz.esna.esna.data.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailCommandeFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Order id read from the arguments in onCreate. onCreateView depends on it, so the fragment
     * must be created through newInstance.
     */
    private String commande_id;

    View view;
    public DetailCommandeFragment() {
        // Required empty public constructor
    }


    Model m;
    Commande com;

    /**
     * Puts the order id into the arguments bundle, which Android restores when it re-creates the
     * fragment, unlike a constructor parameter.
     */
    public static DetailCommandeFragment newInstance(String param1) {
        DetailCommandeFragment fragment = new DetailCommandeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commande_id = getArguments().getString(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_detail_commande, container, false);
        ((Accueil)getActivity()).setActionBarTitle("Détail de commande");
        m = new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);
       com= m.getCommande(commande_id);
        // One-element arrays give the click listener below slots it can assign, because a local
        // captured by an anonymous class must be effectively final.
        final String [] client_idd=new String[1];
            final Fragment[] fragment = new Fragment[1];
        Button edit = (Button) view.findViewById(R.id.editer);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An order with no client id is sent to ComFragment with client id "0"; the order
                // id is passed as a string.
                if(com.getClient_id()==null){
                    client_idd[0] ="0";
                    
                }else {
                    
                    client_idd[0] = com.getClient_id();
                }
                fragment[0] = ComFragment.newInstance(client_idd[0],""+com.getId());


                // Replaces the content_accueil container with the edit screen using the slide
                // animations. The transaction is not added to the back stack.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara).replace(R.id.content_accueil, fragment[0], fragment[0].getTag()).commit();

            }
        });


        TextView nom=(TextView)view.findViewById(R.id.nom);
        TextView tel=(TextView)view.findViewById(R.id.tel);
        TextView paiement=(TextView)view.findViewById(R.id.paiement);
        TextView total=(TextView)view.findViewById(R.id.total);
        TextView date=(TextView)view.findViewById(R.id.date);


// The first feuille_route entry whose "id" equals the order's client id supplies the name and the
// "fixe" phone. If no entry matches, both views keep their layout text.
if(com.getClient_id()!=null) {
    for (int i = 0; i < Variable_general.json_feuille_route.length(); i++) {

        try {
            JSONObject client = Variable_general.json_feuille_route.getJSONObject(i);

            String id = client.getString("id");
            if (com.getClient_id().equals(id)) {
                nom.setText(client.getString("name"));
                tel.setText(client.getString("fixe"));
                break;
            }

        } catch (JSONException e) {
            // An entry missing one of the keys is logged, and the scan continues with the next
            // client.
            e.printStackTrace();
        }


    }
}else
{
    nom.setText(com.getNom());
    tel.setText(com.getTel());

}

paiement.setText(com.getPaiement());
date.setText(com.getCreated());

List<Comander> comanders = m.getAllComanders(""+com.getId());

// The total is the sum of each line's prix parsed as a float. For example, lines "120.5" and
// "79.5" give 200.0, shown as "200.0 DH". A prix that is not a number throws NumberFormatException
// out of onCreateView.
float somme=0;

    for (Comander c : comanders){

        somme+=Float.parseFloat(c.getPrix());
    }

total.setText(somme+" DH");

        RecyclerView rvComanders = (RecyclerView) view.findViewById(R.id.commaness);

        List<Comander> commandes= m.getAllComanders(commande_id);

        rvComanders.setAdapter(new ComandersAdapter(getContext(), commandes));
        rvComanders.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }





    /**
     * Binds each Comander line to a row of item_detail_commande and looks up the line's product in
     * json_produits on every bind.
     */
    public class ComandersAdapter extends RecyclerView.Adapter<ComandersAdapter.ViewHolder> {
        private List<Comander> mComanders;
        private Context mContext;

        // Pass in the line list into the constructor
        public ComandersAdapter(Context context, List<Comander> comanders) {
            mComanders = comanders;
            mContext = context;
        }

        // Easy access to the context object in the recyclerview
        private Context getContext() {
            return mContext;
        }

        @Override
        public ComandersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the custom layout
            View comanderView = inflater.inflate(R.layout.item_detail_commande, parent, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(comanderView);
            return viewHolder;
        }

        // Involves populating data into the item through holder
        @Override
        public void onBindViewHolder(ComandersAdapter.ViewHolder viewHolder, final int position) {
            // Get the data model based on position
            Comander comander = mComanders.get(position);

            // Set item views based on your views and data model
            TextView name = viewHolder.name;
            TextView prix = viewHolder.prix;

            // Linear scan by product id; the first match sets the name and unit price and stops
            // the scan. A line whose product is not in json_produits keeps the layout's text in
            // those two views.
            for(int i = 0 ; i<Variable_general.json_produits.length() ; i++)
            {

                try {
                    JSONObject produit =Variable_general.json_produits.getJSONObject(i).getJSONObject("Produit");

                    String id= produit.getString("id");
                    if(id.equals(comander.getProduit_id()))
                    {
                        name.setText(Variable_general.json_produits.getJSONObject(i).getJSONObject("Produit").getString("name"));



                        float prix_unitaire =   Float.parseFloat(Variable_general.json_produits.getJSONObject(i).getJSONObject("Produit").getString("prix"));
                        // %.2f formats with the default locale. For example, prix "12.5" shows as
                        // "12.50 DH", or as "12,50 DH" under a locale that uses a decimal comma.
                        String pr = String.format("%.2f", prix_unitaire);
                        prix.setText(pr+" DH");
                        break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }

            TextView remise = viewHolder.remise;
            remise.setText(comander.getRemise());


            TextView quantite=viewHolder.quantite;
            quantite.setText(comander.getQuantite());
            TextView total=viewHolder.total;
            // The line total shows the stored prix as is, while the price view above shows the
            // catalogue unit price.
            total.setText(comander.getPrix()+" DH");

        }

        @Override
        public int getItemCount() {
            return mComanders.size();
        }
        /**
         * Returning the position makes every row its own view type. RecyclerView then reuses a
         * holder only for the same position, and each new position is inflated by
         * onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        // Provide a direct reference to each of the views within a data item
        // Used to cache the views within the item layout for fast access
        public class ViewHolder extends RecyclerView.ViewHolder {
            // Your holder should contain a member variable
            // for any view that will be set as you render a row
            public TextView name;
            public TextView prix;
            public TextView quantite ;
            public TextView total;
            public TextView remise;


            // We also create a constructor that accepts the entire item row
            // and does the view lookups to find each subview
            public ViewHolder(View itemView) {
                // Stores the itemView in a public final member variable that can be used
                // to access the context from any ViewHolder instance.
                super(itemView);

                // Looks up the five row views once per holder, so onBindViewHolder only sets their
                // text.
                name = (TextView) itemView.findViewById(R.id.name);
                prix = (TextView) itemView.findViewById(R.id.prix);
                quantite = (TextView) itemView.findViewById(R.id.quantite);
                total = (TextView) itemView.findViewById(R.id.total);
                remise =  (TextView) itemView.findViewById(R.id.remise);

            }
        }

    }
}
