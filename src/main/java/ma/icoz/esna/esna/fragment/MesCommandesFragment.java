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

public class MesCommandesFragment extends Fragment {
    View view;
    Model m;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Accueil accueil = (Accueil)getActivity();
        accueil.setActionBarTitle("Mes commandes");
        view=inflater.inflate(R.layout.fragment_mes_commandes, container, false);

        m = new Model(getContext(),
                Variable_general.name_base, null, Variable_general.version_base);

        RecyclerView rvCommandes = (RecyclerView) view.findViewById(R.id.commaness);
        List<Commande>commandes=m.getAllCommande();
        // Create adapter passing in the stored orders
        CommandesAdapter adapter = new CommandesAdapter(this.getContext(), commandes);
        // Attach the adapter to the recyclerview to populate items
        rvCommandes.setAdapter(adapter);
        // Set layout manager to position the items
        rvCommandes.setLayoutManager(new LinearLayoutManager(this.getContext()));
        return view;
    }

    public class CommandesAdapter
            extends RecyclerView.Adapter<CommandesAdapter.ViewHolder> {

        // Provide a direct reference to each of the views within a data item
        // Used to cache the views within the item layout for fast access
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView nom,paiement,date,quantite,total;
            public Button voir;

            // Looks up each subview of the item row
            public ViewHolder(View itemView) {
                super(itemView);
                nom = (TextView) itemView.findViewById(R.id.nom);
                paiement=(TextView) itemView.findViewById(R.id.paiement);
                quantite=(TextView) itemView.findViewById(R.id.quantite);
                total=(TextView) itemView.findViewById(R.id.total);
                date=(TextView) itemView.findViewById(R.id.date);
                voir = (Button) itemView.findViewById(R.id.voir);

            }
        }

        // Store a member variable for the orders
        private List<Commande> mCommandes;
        private Context mContext;

        // Pass in the order list into the constructor
        public CommandesAdapter(Context context, List<Commande> commandes) {
            mCommandes = commandes;
            mContext = context;
        }

        // Easy access to the context object in the recyclerview
        private Context getContext() {
            return mContext;
        }

        @Override
        public CommandesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the custom layout
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View commandeView = inflater.inflate(R.layout.item_mescommandes, parent, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(commandeView);
            return viewHolder;
        }

        // Involves populating data into the item through holder
        @Override
        public void onBindViewHolder(CommandesAdapter.ViewHolder holder, final int position) {
            // Get the data model based on position
            final Commande commande= mCommandes.get(position);

            // Set item views based on your views and data model
            TextView nom = holder.nom;
            TextView quantite=holder.quantite;
            TextView total=holder.total;
            float prix_total=0;
            int nombre_produit=0;
            if (commande.getClient_id() !=null){
                for (int i = 0; i< Variable_general.json_feuille_route.length(); i++){
                    try {
                        JSONObject client= Variable_general.json_feuille_route.getJSONObject(i);
                        if (commande.getClient_id().equals(client.getString("id"))){
                            nom.setText(client.getString("name"));
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }else{
                nom.setText(commande.getNom());
            }

            holder.paiement.setText(commande.getPaiement());
            holder.date.setText(commande.getCreated());
            List<Comander>comanders=m.getAllComanders(""+commande.getId());
          for (Comander c:comanders){
                 nombre_produit++;
                 prix_total+= Float.parseFloat(c.getPrix());
             }
            quantite.setText(""+nombre_produit);
            total.setText(""+prix_total);
            holder.voir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment = DetailCommandeFragment.newInstance(""+commande.getId());
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                            .replace(R.id.content_accueil, fragment, fragment.getTag()).commit();


                }
            });
        }

        // Returns the total count of items in the list
        @Override
        public int getItemCount() {
            return mCommandes.size();
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }

    }

}
