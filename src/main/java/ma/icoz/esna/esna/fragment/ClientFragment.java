/*
 * Shows one client's record from the shared route-sheet JSON, found by the id passed through
 * newInstance and read back in onCreate. onCreateView finds that client, opens FeuilleFragment if
 * no entry matches, then fills fixed text fields and renders at most three of the latest visits
 * into three fixed slot groups. Chips for samples, product ranges and objections are built by
 * looking up ids in the shared catalogues held by Variable_general. A dialog repeats the comment
 * of the last shown visit written by the signed-in user, and the buttons replace this fragment in
 * content_accueil with another screen. The visit button's state comes from two queries on the
 * local Model database, and type "2" clients also get an order button that opens a browser URL
 * signed by getMD5EncryptedString.
 */
package ma.icoz.esna.esna.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is filled during onCreateView. The click listeners built there read client, mParam1
 * and category_id later, so these fields must stay set after the view is built.
 */
public class ClientFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the client id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Route-sheet entry whose "id" equals mParam1, or null when the scan finds none. The order and
     * visit buttons read it again when clicked.
     */
    JSONObject client = null;
    /**
     * The client's "Visite" array, in the order the route sheet holds it; null when the entry has
     * no such key.
     */
    JSONArray visites = null;
    View view;
    /**
     * Taken from the client's "category1_id" and passed on to VisiteFragment by the visit button.
     */
    String category_id;

    /**
     * Contents of the popup, overwritten for each shown visit whose "responsable" equals the
     * signed-in user's name. A non-empty popcom is what makes the dialog appear.
     */
    String popcom = "", popobj = "", popvei = "", popdate = "";
    /**
     * Client id as a string. It is matched against each route-sheet "id", passed to the next
     * fragments and used as the key for the Model queries, so onCreateView depends on the fragment
     * being built through newInstance.
     */
    private String mParam1;


    /**
     * Stores the id in the arguments bundle instead of a constructor, so Android hands the same id
     * back when it recreates the fragment.
     */
    public static ClientFragment newInstance(String param1) {
        ClientFragment fragment = new ClientFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the id out of the arguments before onCreateView needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    /**
     * Builds the whole screen in one pass. It looks up the client, fills static fields, renders
     * visits, shows the popup and then wires the buttons, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_client, container, false);

        // Linear scan of the route sheet. The first entry whose id matches wins, so later
        // duplicates are never shown.
        for (int l = 0; l < Variable_general.json_feuille_route.length(); l++) {
            try {
                // client is set to every entry in turn and only kept if the break below runs.
                client = Variable_general.json_feuille_route.getJSONObject(l);
                // Plain string comparison: an id of "07" does not match "7". An entry with no "id"
                // throws, is logged, and the scan goes on.
                if (mParam1.equals(client.getString("id"))) {
                    ((Accueil) getActivity())
                            .setActionBarTitle(client.getString("name"));
                    // "Visite" is optional. Without it visites is reset to null, so the visit
                    // section and the popup are skipped.
                    if (Variable_general.json_feuille_route.getJSONObject(l)
                            .has("Visite"))
                        visites = Variable_general.json_feuille_route
                                .getJSONObject(l).getJSONArray("Visite");
                    else
                        visites = null;

                    // Leaving here skips the reset below, which is what keeps client set to the
                    // match.
                    break;
                }
            } catch (JSONException e) {
                // A malformed entry is only logged. Control then falls through to the reset and
                // the next entry.
                e.printStackTrace();
            }
            // No entry with this id: the route sheet opens instead.
            client = null;
        }

        // No entry matched, so the route-sheet screen replaces this one through the same slide
        // animations the buttons use.
        if (client == null) {
            Fragment newFragment = new FeuilleFragment();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                    .replace(R.id.content_accueil, newFragment, newFragment.getTag())
                    .commit();
            // Returns the inflated but unfilled layout, which the pending transaction removes.
            return view;
        }

        // One try block covers all the filling. A missing key or bad date stops everything after
        // it, including the button wiring, and the partly filled view is still returned.
        try {
            category_id = client.getString("category1_id");
            ((TextView) view.findViewById(R.id.nb_viste)).setText(client.getString("visite"));

            // The delay counter is coloured by sign: 0 or 3 turn it green and -2 turns it red.
            // getInt also accepts a numeric string such as "5".
            TextView nb_retard = ((TextView) view.findViewById(R.id.nb_visite_retard));
            if(client.getInt("retard")>=0){
                nb_retard.setBackgroundColor(Color.GREEN);
            }else {
                nb_retard.setBackgroundColor(Color.RED);
            }
            nb_retard.setText(client.getString("retard"));

            ((TextView) view.findViewById(R.id.last_visite)).setText("--");
            // Each pass overwrites the label, so the date of the last array element remains. An
            // empty array leaves "--".
            if (visites != null) {
                for (int v = 0; v < visites.length(); v++) {
                    ((TextView) view.findViewById(R.id.last_visite)).setText(visites.getJSONObject(v).getString("date"));
                }
            } else {
                ((TextView) view.findViewById(R.id.last_visite)).setText("--");
            }

            // Type "2" clients get a reduced layout. Three info rows, two lines and the first
            // potential are hidden, three rows are stacked vertically, and the order button
            // appears.
            if (client.getString("type_id").equals("2")) {
                view.findViewById(R.id.info3).setVisibility(View.GONE);
                view.findViewById(R.id.info4).setVisibility(View.GONE);
                view.findViewById(R.id.info6).setVisibility(View.GONE);

                ((LinearLayout) view.findViewById(R.id.info1)).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) view.findViewById(R.id.info5)).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) view.findViewById(R.id.info2)).setOrientation(LinearLayout.VERTICAL);

                view.findViewById(R.id.line3).setVisibility(View.GONE);
                view.findViewById(R.id.line4).setVisibility(View.GONE);
                view.findViewById(R.id.pot1).setVisibility(View.GONE);

                // The order button is shown and wired only for this type. For other types it keeps
                // whatever visibility the layout gives it.
                Button comm = ((Button) view.findViewById(R.id.commande));
                comm.setVisibility(View.VISIBLE);
                comm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every URL segment defaults to "0", so a failed or empty read never
                        // leaves an empty path segment. idUser stays "0" and only serves as the
                        // username fallback.
                        String idUser = "0", client_id = "0", phone = "0", keymd5 = "0";
                        String nom = "0", username = "0", secteurID = "0";
                        try {
                            client_id = client.getString("id");
                            // An empty id becomes "0", which keeps the parseInt below numeric. For
                            // id "15", for example, the hashed text is "180".
                            client_id = client_id.equals("") ? "0" : client_id;

                            // The "ville" field fills the sector slot of the URL, not the
                            // "secteur" field shown on screen.
                            secteurID = client.getString("ville");
                            secteurID = secteurID.equals("") ? "0" : secteurID;

                            phone = client.getString("tel");
                            phone = phone.equals("") ? "0" : phone;

                            // Request key: MD5 of the client id multiplied by 12
                            keymd5 = getMD5EncryptedString("" + Integer.parseInt(client_id)*12);

                            nom = client.getString("nom");
                            nom = nom.equals("") ? "0" : nom;

                            username = client.getString("username");
                            // An empty username falls back to idUser, which is "0".
                            username = username.equals("") ? idUser : username;


                        } catch (JSONException e) {
                            // Values read before a failing key are kept and the rest keep their
                            // "0" defaults. The URL is still opened.
                            e.printStackTrace();
                        }


                        // Path order is id, name, sector, phone, username, key. Uri.encode escapes
                        // spaces and slashes so each value stays one segment. client_id is
                        // inserted unencoded and is either "0" or the route-sheet id.
                        String url = "http://203.0.113.10/esnacommande/commandes/addd/libre/" + client_id + "/" + Uri.encode(nom) + "/" + Uri.encode(secteurID) + "/" + Uri.encode(phone) + "/" + Uri.encode(username) + "/" + keymd5;
                        // Writes the full request URL, key included, to the error log.
                        Log.e("koko", url);
                        // ACTION_VIEW lets the system pick an app for the http URL, normally a
                        // browser. The form is not shown inside this app.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                });
            }

            ((TextView) view.findViewById(R.id.name))
                    .setText(client.getString("name"));

            ((TextView) view.findViewById(R.id.pot1)).setText(client.getString("potentialite"));
            // pot2 shows "CA : <activite> DH" unless activite is the text "null", which is what
            // org.json's getString returns for a JSON null.
            final TextView potcabenit = (TextView) view.findViewById(R.id.pot2);
            if (!client.getString("activite").equals("null"))
                potcabenit.setText("CA : " + client.getString("activite") + " DH");

            // For type "1" clients, potentialitev2 replaces the CA text whenever the key exists.
            if (client.getString("type_id").equals("1")) {
                if (client.has("potentialitev2"))
                    potcabenit.setText(client.getString("potentialitev2"));
            }

            ((TextView) view.findViewById(R.id.type)).setText(Variable_general.json_types.getJSONObject(0).getString(client.getString("type_id")));
            ((TextView) view.findViewById(R.id.mail)).setText(client
                    .getString("mail"));
            ((TextView) view.findViewById(R.id.secteur)).setText(client.getString("secteur"));

            ((TextView) view.findViewById(R.id.fix)).setText(client
                    .getString("fixe"));
            ((TextView) view.findViewById(R.id.categorie)).setText(client
                    .getString("category"));
            ((TextView) view.findViewById(R.id.tandance)).setText(client
                    .getString("tandance"));
            ((TextView) view.findViewById(R.id.titre)).setText(client
                    .getString("titre"));
            ((TextView) view.findViewById(R.id.activite)).setText(client
                    .getString("activite"));
            ((TextView) view.findViewById(R.id.exercice)).setText(client
                    .getString("exercice"));
            ((TextView) view.findViewById(R.id.addresse)).setText(client
                    .getString("adress"));


            // Shows "produit" only when present; otherwise the layout's own text stays.
            final TextView clientdesactiver = (TextView) view
                    .findViewById(R.id.prduits);

            if (client.has("produit"))
                clientdesactiver.setText(client.getString("produit"));


            if (visites != null) {
                // The three slots show the three latest visits, the last one in the third.
                int premiere = Math.max(0, visites.length() - 3);
                for (int v = premiere; v < visites.length(); v++) {
                    // Exactly one of the three branches below assigns these, because v - premiere
                    // is always 0, 1 or 2.
                    TextView dateview = null;

                    TextView timeview = null;
                    TextView nomview = null;
                    TextView typeview = null;
                    TextView comentview = null;
                    TextView veilview = null;
                    TextView partview = null;
                    LinearLayout chantiview = null;
                    LinearLayout objectview = null;
                    LinearLayout produitview = null;
                    LinearLayout produitviewnp = null;


                    if (v - premiere == 0) {
                        dateview = (TextView) view.findViewById(R.id.date1);

                        timeview = (TextView) view.findViewById(R.id.time1);
                        nomview = (TextView) view.findViewById(R.id.name1);
                        typeview = (TextView) view.findViewById(R.id.visite_type1);
                        comentview = (TextView) view.findViewById(R.id.commentaire1);
                        veilview = (TextView) view.findViewById(R.id.veille1);
                        partview = (TextView) view.findViewById(R.id.partenaire1);
                        chantiview = (LinearLayout) view.findViewById(R.id.echantillons1);
                        produitview = (LinearLayout) view.findViewById(R.id.produit1);
                        produitviewnp = (LinearLayout) view.findViewById(R.id.produitnp1);
                        objectview = (LinearLayout) view.findViewById(R.id.objection1);

                    }
                    if (v - premiere == 1) {
                        dateview = (TextView) view.findViewById(R.id.date2);

                        timeview = (TextView) view.findViewById(R.id.time2);
                        nomview = (TextView) view.findViewById(R.id.name2);
                        typeview = (TextView) view.findViewById(R.id.visite_type2);
                        comentview = (TextView) view.findViewById(R.id.commentaire2);
                        veilview = (TextView) view.findViewById(R.id.veille2);
                        partview = (TextView) view.findViewById(R.id.partenaire2);
                        chantiview = (LinearLayout) view.findViewById(R.id.echantillons2);
                        produitview = (LinearLayout) view.findViewById(R.id.produit2);
                        produitviewnp = (LinearLayout) view.findViewById(R.id.produitnp2);
                        objectview = (LinearLayout) view.findViewById(R.id.objection2);

                    }
                    if (v - premiere == 2) {
                        dateview = (TextView) view.findViewById(R.id.date3);
                        timeview = (TextView) view.findViewById(R.id.time3);
                        nomview = (TextView) view.findViewById(R.id.name3);
                        typeview = (TextView) view.findViewById(R.id.visite_type3);
                        comentview = (TextView) view.findViewById(R.id.commentaire3);
                        veilview = (TextView) view.findViewById(R.id.veille3);
                        partview = (TextView) view.findViewById(R.id.partenaire3);
                        chantiview = (LinearLayout) view.findViewById(R.id.echantillons3);
                        produitview = (LinearLayout) view.findViewById(R.id.produit3);
                        produitviewnp = (LinearLayout) view.findViewById(R.id.produitnp3);
                        objectview = (LinearLayout) view.findViewById(R.id.objection3);

                    }


                    // The visit date must be "<date> <time>" separated by one space. datestr[1] is
                    // read below, so a date with no time part fails there.
                    JSONObject datej = visites.getJSONObject(v);
                    String[] datestr = datej.getString("date").split(" ");

                    // Input is parsed with a French locale. Output uses the device's default
                    // locale, so day and month names follow the phone's language.
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-M-d", Locale.FRENCH);
                    DateFormat outputFormat = new SimpleDateFormat("EEE dd-MMMM-yyyy");
                    // A date that does not match the yyyy-M-d pattern throws ParseException, which
                    // is caught at the end and stops the rest of the screen.
                    Date date = inputFormat.parse(datestr[0]);
                    dateview.setText(outputFormat.format(date));

                    timeview.setText(datestr[1]);
                    nomview.setText(datej.getString("responsable"));
                    typeview.setText(datej.getString("type_visite"));
                    comentview.setText("Commentaire             : " + datej.getString("commentaire"));

                    // For type "2" the competitor line is hidden, but its text is still set, so
                    // the two lines below run for every type.
                    if (client.getString("type_id").equals("2")) {
                        veilview.setVisibility(View.GONE);
                    }
                    veilview.setText("Concurrents             : " + datej.getString("veille"));
                    partview.setText("Potentialité cabinet    : " + datej.getString("partenaires"));


                    // Matches by display name, not id. Visits run oldest to newest, so the last
                    // shown visit by the current user supplies the popup.
                    if (Variable_general.json_user.getJSONObject(0).getString("name").equals(datej.getString("responsable"))) {
                        popcom = datej.getString("commentaire");
                        popobj = datej.getString("partenaires");
                        popvei = datej.getString("veille");

                        popdate = outputFormat.format(date);

                    }

                    // Strings of two characters or fewer count as no samples and the block is
                    // hidden.
                    if (datej.getString("echantillons").length() > 2) {
                        // Header row added once above the sample chips.
                        final TextView titrechantil = new TextView(getContext());
                        final LinearLayout ll2 = new LinearLayout(getContext());
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ll2.setLayoutParams(lp2);
                        ll2.setOrientation(LinearLayout.HORIZONTAL);
                        titrechantil.setText("Echantillons :");
                        titrechantil.setTextSize(18);
                        titrechantil.setTextColor(Color.BLACK);
                        ll2.addView(titrechantil);
                        chantiview.addView(ll2);

                        // Entries are separated by "||". For "12-3||15-1", entry "12-3" gives
                        // sample 12 with chip text "3".
                        String[] data = datej.getString("echantillons").split("\\|\\|");
                        for (String dataex : data) {
                            // The part before the first dash is the catalogue id. A matching entry
                            // needs a second part, because data2[1] is read for its chip.
                            String[] data2 = dataex.split("-");
                            // Unknown ids produce no row. The break below stops at the first
                            // "Echantillon" whose id matches.
                            for (int l = 0; l < Variable_general.json_echantillons.length(); l++) {
                                JSONObject produits = Variable_general.json_echantillons.getJSONObject(l).getJSONObject("Echantillon");
                                if (produits.getString("id").equals(data2[0])) {

                                    TextView Stock = new TextView(getContext());
                                    Stock.setText(data2[1]);
                                    Stock.setBackgroundColor(Color.parseColor("#F9A825"));
                                    Stock.setTextSize(20);
                                    Stock.setPadding(20, 3, 20, 3);
                                    Stock.setTextColor(Color.WHITE);

                                    TextView Stock2 = new TextView(getContext());
                                    Stock2.setText(produits.getString("name"));
                                    Stock2.setBackgroundColor(Color.parseColor("#303F9F"));
                                    Stock2.setTextSize(20);
                                    Stock2.setPadding(20, 3, 20, 5);
                                    Stock2.setTextColor(Color.WHITE);

                                    LinearLayout ll = new LinearLayout(getContext());
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    ll.setLayoutParams(lp);
                                    ll.setOrientation(LinearLayout.HORIZONTAL);
                                    ll.addView(Stock);
                                    ll.addView(Stock2);
                                    chantiview.addView(ll);
                                    break;
                                }

                            }

                        }

                    } else {
                        // No samples, so the slot's sample container is removed from the layout.
                        chantiview.setVisibility(View.GONE);
                    }


                    // Type "2" hides the objection container. The objection code below still adds
                    // views to it, but they stay hidden.
                    if (client.getString("type_id").equals("2")) {
                        objectview.setVisibility(View.GONE);
                    }


                    // As with samples, two characters or fewer count as no products and the
                    // container is hidden.
                    if (datej.getString("produits").length() > 2) {
                        final TextView Stock8 = new TextView(getContext());
                        if (!client.getString("type_id").equals("2")) {

                            // '*<gamme ids>|<boxes>', as VisiteFragment writes it.
                            String[] produitit = datej.getString("produits").replace("*", "").split("\\|");
                            // The header is added before the chips so it appears first in the row.
                            Stock8.setText("N° BTS préscri/J :       ");
                            Stock8.setTextSize(18);
                            Stock8.setTextColor(Color.BLACK);
                            produitview.addView(Stock8);

                            // For "*4,7|2" the split gives ["4,7", "2"]. This adds a green chip
                            // "2", then a red chip each for gammes 4 and 7. Without a "|" only the
                            // name chips appear.
                            if (produitit.length == 2) {
                                final TextView Stock = new TextView(getContext());
                                Stock.setText(produitit[1]);
                                Stock.setBackgroundColor(Color.GREEN);
                                Stock.setTextSize(20);
                                Stock.setPadding(20, 3, 20, 3);
                                Stock.setTextColor(Color.WHITE);
                                produitview.addView(Stock);
                            }
                            // Each comma-separated id is looked up in json_gammes. Ids with no
                            // matching "Game" add nothing.
                            for (String pid : produitit[0].split(","))
                            for (int l = 0; l < Variable_general.json_gammes.length(); l++) {
                                JSONObject produits = Variable_general.json_gammes.getJSONObject(l).getJSONObject("Game");
                                if (produits.getString("id").equals(pid)) {

                                    final TextView Stock2 = new TextView(getContext());
                                    Stock2.setText(produits.getString("name"));
                                    Stock2.setBackgroundColor(Color.RED);
                                    Stock2.setTextSize(20);
                                    Stock2.setPadding(20, 3, 20, 3);
                                    Stock2.setTextColor(Color.WHITE);
                                    produitview.addView(Stock2);
                                    break;
                                }

                            }
                        } else {
                            // Type "2" format is a comma list in which any entry may carry
                            // "|extra". For "*3|A,5" the chips are the names of gammes 3 and 5,
                            // then one black chip "A".
                            Stock8.setText("Liste des produits partenaire de PRESCRIPTION :");
                            String[] produitit = datej.getString("produits").split(",");
                            Stock8.setTextSize(18);
                            Stock8.setTextColor(Color.BLACK);
                            produitview.addView(Stock8);

                            String gammeTmp = "";
                            for (String pid : produitit) {
                                // The "*" marker is stripped from each entry before the id is
                                // compared.
                                pid = pid.replace("*", "");
                                String[] pids = pid.split("\\|");
                                if (pids.length == 2) {
                                    // gammeTmp holds only the extra value from the last entry that
                                    // has one. It is shown once after all the name chips.
                                    gammeTmp = pids[1];
                                    pid = pids[0];
                                }
                                for (int l = 0; l < Variable_general.json_gammes.length(); l++) {
                                    JSONObject produits = Variable_general.json_gammes.getJSONObject(l).getJSONObject("Game");
                                    if (produits.getString("id").equals(pid)) {

                                        final TextView StockGamme = new TextView(getContext());
                                        StockGamme.setText(produits.getString("name"));
                                        StockGamme.setBackgroundColor(Color.BLUE);
                                        StockGamme.setTextSize(15);
                                        StockGamme.setPadding(20, 3, 20, 3);
                                        StockGamme.setTextColor(Color.WHITE);
                                        // Wrap-content chips with a 10 px left margin so
                                        // neighbours in the same row do not touch.
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.setMargins(10, 0, 0, 0);

                                        StockGamme.setLayoutParams(params);

                                        produitview.addView(StockGamme);
                                        break;
                                    }

                                }

                            }

                            if (!gammeTmp.equals("")) {
                                final TextView StockGamme = new TextView(getContext());
                                StockGamme.setText(gammeTmp);
                                StockGamme.setBackgroundColor(Color.BLACK);
                                StockGamme.setTextSize(15);
                                StockGamme.setPadding(20, 3, 20, 3);
                                StockGamme.setTextColor(Color.WHITE);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(10, 0, 0, 0);

                                StockGamme.setLayoutParams(params);

                                produitview.addView(StockGamme);
                            }
                        }

                    } else {
                        produitview.setVisibility(View.GONE);
                    }


                    // Empty or the text "null" hides the non-prescription products container.
                    if (datej.getString("produitsNP").length() < 1 || datej.getString("produitsNP").equals("null")) {
                        produitviewnp.setVisibility(View.GONE);
                    } else {
                        final TextView Stock8 = new TextView(getContext());
                        // Type "2" uses the same comma format and single black extra chip as the
                        // type "2" product list above.
                        if (client.getString("type_id").equals("2")) {
                            Stock8.setText("liste des produits partenaire de CONSEIL :");
                            String[] produitit = datej.getString("produitsNP").split(",");
                            Stock8.setTextSize(18);
                            Stock8.setTextColor(Color.BLACK);
                            produitviewnp.addView(Stock8);

                            String gammeTmp = "";

                            for (String pid : produitit) {
                                pid = pid.replace("*", "");
                                String[] pids = pid.split("\\|");
                                if (pids.length == 2) {
                                    gammeTmp = pids[1];
                                    pid = pids[0];
                                }

                                for (int l = 0; l < Variable_general.json_gammes.length(); l++) {
                                    JSONObject produits = Variable_general.json_gammes.getJSONObject(l).getJSONObject("Game");
                                    if (produits.getString("id").equals(pid)) {

                                        final TextView StockGamme = new TextView(getContext());
                                        StockGamme.setText(produits.getString("name"));
                                        StockGamme.setBackgroundColor(Color.BLUE);
                                        StockGamme.setTextSize(15);
                                        StockGamme.setPadding(20, 3, 20, 3);
                                        StockGamme.setTextColor(Color.WHITE);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.setMargins(10, 0, 0, 0);

                                        StockGamme.setLayoutParams(params);

                                        produitviewnp.addView(StockGamme);
                                        break;
                                    }

                                }

                            }

                            if (!gammeTmp.equals("")) {
                                final TextView StockGamme = new TextView(getContext());
                                StockGamme.setText(gammeTmp);
                                StockGamme.setBackgroundColor(Color.BLACK);
                                StockGamme.setTextSize(15);
                                StockGamme.setPadding(20, 3, 20, 3);
                                StockGamme.setTextColor(Color.WHITE);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(10, 0, 0, 0);

                                StockGamme.setLayoutParams(params);

                                produitviewnp.addView(StockGamme);
                            }


                        } else {
                            // Other types split on "|". For "*4|9" the pieces "*4" and "9" are
                            // looked up, after stripping "*", as gamme ids 4 and 9.
                            String[] produitit = datej.getString("produitsNP").split("\\|");
                            Stock8.setText("Produits demandés NP :");
                            Stock8.setTextSize(18);
                            Stock8.setTextColor(Color.BLACK);
                            produitviewnp.addView(Stock8);

                            for (String pid : produitit) {
                                pid = pid.replace("*", "");
                                // gammeTmp is reset for every piece, so each piece can add at most
                                // one extra chip right after its name.
                                String gammeTmp = "";

                                String[] pids = pid.split("\\|");
                                if (pids.length == 2) {
                                    gammeTmp = pids[1];
                                    pid = pids[0];
                                }

                                for (int l = 0; l < Variable_general.json_gammes.length(); l++) {
                                    JSONObject produits = Variable_general.json_gammes.getJSONObject(l).getJSONObject("Game");
                                    if (produits.getString("id").equals(pid)) {

                                        final TextView StockGamme = new TextView(getContext());
                                        StockGamme.setText(produits.getString("name"));
                                        StockGamme.setBackgroundColor(Color.BLUE);
                                        StockGamme.setTextSize(15);
                                        StockGamme.setPadding(20, 3, 20, 3);
                                        StockGamme.setTextColor(Color.WHITE);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.setMargins(10, 0, 0, 0);

                                        StockGamme.setLayoutParams(params);

                                        produitviewnp.addView(StockGamme);
                                        break;
                                    }

                                }


                                if (!gammeTmp.equals("")) {
                                    final TextView StockGamme = new TextView(getContext());
                                    StockGamme.setText(gammeTmp);
                                    StockGamme.setBackgroundColor(Color.BLACK);
                                    StockGamme.setTextSize(15);
                                    StockGamme.setPadding(20, 3, 20, 3);
                                    StockGamme.setTextColor(Color.WHITE);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(10, 0, 0, 0);

                                    StockGamme.setLayoutParams(params);

                                    produitviewnp.addView(StockGamme);
                                }


                            }
                        }

                    }

                    // Logs the raw objection text of every shown visit at debug level.
                    Log.d("koko", datej.getString("objection"));

                    // Four formats are told apart in this order: empty hides the block; text
                    // containing "#" is grouped by product; text containing "*" is a flat list;
                    // anything else is shown as plain text. Text holding both markers takes the
                    // "#" branch.
                    if (datej.getString("objection").length() == 0) {
                        objectview.setVisibility(View.GONE);
                    } else if (datej.getString("objection").indexOf("#") != -1) {

                        // The first character is dropped, then groups are split on "||". For
                        // "#8;a|x,b|y" this shows product 8's name chip followed by chips "a" and
                        // "b".
                        String[] obj = datej.getString("objection").substring(1).split("\\|\\|");

                        TextView Stock9 = new TextView(getContext());
                        Stock9.setText("Objections :           ");
                        Stock9.setTextSize(18);
                        Stock9.setTextColor(Color.BLACK);
                        objectview.addView(Stock9);

                        for (String objt : obj) {

                            LinearLayout ll = new LinearLayout(getContext());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            ll.setLayoutParams(lp);
                            ll.setOrientation(LinearLayout.HORIZONTAL);
                            // Each group must contain ";" because data2[1] is read below. The part
                            // before it is looked up in json_produits.
                            String[] data2 = objt.split(";");
                            for (int s = 0; s < Variable_general.json_produits.length(); s++) {
                                JSONObject produits = Variable_general.json_produits.getJSONObject(s).getJSONObject("Produit");
                                if (produits.getString("id").equals(data2[0])) {


                                    TextView Stock2 = new TextView(getContext());
                                    Stock2.setText(produits.getString("name"));
                                    Stock2.setBackgroundColor(Color.parseColor("#F9A825"));
                                    Stock2.setTextSize(20);
                                    Stock2.setPadding(20, 3, 20, 5);
                                    Stock2.setTextColor(Color.WHITE);

                                    ll.addView(Stock2);
                                    // Only the first product with a matching id adds a name chip.
                                    // An unknown id leaves the row with objection chips only.
                                    break;

                                }
                            }

                            // Objections are comma-separated. Only the text before the first "|"
                            // of each one is shown.
                            String[] objexx = data2[1].split(",");
                            for (String str : objexx) {
                                String[] obex = str.split("\\|");
                                TextView Stock2 = new TextView(getContext());
                                Stock2.setText(obex[0]);
                                Stock2.setBackgroundColor(Color.BLUE);
                                Stock2.setTextSize(18);
                                Stock2.setPadding(20, 3, 20, 3);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(10, 0, 0, 0);

                                Stock2.setLayoutParams(params);

                                Stock2.setTextColor(Color.WHITE);
                                ll.addView(Stock2);

                            }
                            // One horizontal row per product group, added under the header.
                            objectview.addView(ll);
                        }

                    } else if (datej.getString("objection").indexOf("*") != -1) {

                        // The first character is dropped and the rest split on commas. "*a|1,b|2"
                        // shows chips "a" and "b" directly in the container.
                        String[] obj = datej.getString("objection").substring(1).split(",");
                        TextView Stock9 = new TextView(getContext());
                        Stock9.setText("Objections :           ");
                        Stock9.setTextSize(18);
                        Stock9.setTextColor(Color.BLACK);
                        objectview.addView(Stock9);

                        for (String objt : obj) {
                            String[] obex = objt.split("\\|");
                            TextView Stock2 = new TextView(getContext());
                            Stock2.setText(obex[0]);
                            Stock2.setBackgroundColor(Color.BLUE);
                            Stock2.setTextSize(18);
                            Stock2.setPadding(20, 3, 20, 3);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(10, 0, 0, 0);

                            Stock2.setLayoutParams(params);

                            Stock2.setTextColor(Color.WHITE);
                            objectview.addView(Stock2);

                        }

                    } else {
                        // Any other non-empty text is shown whole after the label.
                        TextView Stock9 = new TextView(getContext());
                        Stock9.setText("Objections :        " + datej.getString("objection"));
                        Stock9.setTextSize(20);
                        objectview.addView(Stock9);

                    }
                }
            }

            // The dialog is built and shown during view creation, so it appears each time this
            // view is created and a visit by the user was found.
            if (!popcom.equals("")) {
                View v = View.inflate(getActivity(), R.layout.last_commentaire, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

                ((TextView) v.findViewById(R.id.com)).setText(popcom);
                ((TextView) v.findViewById(R.id.obj)).setText(popobj);
                ((TextView) v.findViewById(R.id.vei)).setText(popvei);
                ((TextView) v.findViewById(R.id.date)).setText("Le : " + popdate);

                dialog.setView(v);
                dialog.show();
            }
            // Opens the actions screen for the same client id.
            final Button listiview = (Button) view.findViewById(R.id.action);
            listiview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment newFragment = ActionFragment.newInstance(mParam1);
                    FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                    transaction2.setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara).replace(R.id.content_accueil, newFragment, newFragment.getTag()).commit();

                }
            });
            // Opens the potential screen for the same client id.
            Button listiview2 = (Button) view.findViewById(R.id.proposeclient);
            listiview2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment newFragment = PotFragment.newInstance(mParam1);
                    FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                    transaction2.setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara).replace(R.id.content_accueil, newFragment, newFragment.getTag()).commit();

                }
            });
            final Button visitfragmentv = (Button) view.findViewById(R.id.visite);

            // Opens the local database with the app-wide name and version before the two checks on
            // this client.
            Model modelsqlite = new Model(this.getContext(), Variable_general.name_base, null, Variable_general.version_base);
            // False hides the visit button but keeps its space. True with getVisite true shows a
            // disabled yellow "synchronisation" button. Otherwise a click opens a visit form.
            if (modelsqlite.getVisiteToShowRapport(mParam1)) {
                if (!modelsqlite.getVisite(mParam1)) {
                    visitfragmentv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            try {
                                // Chooses the form by the text field "type", not type_id:
                                // "Pharmacie" opens visitephar, and every other value opens
                                // VisiteFragment with category_id.
                                if (client.getString("type").equals("Pharmacie")) {

                                    Fragment newFragment = visitephar.newInstance(mParam1);
                                    FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                                    transaction2.setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara).replace(R.id.content_accueil, newFragment, newFragment.getTag()).commit();


                                } else {

                                    Fragment newFragment = VisiteFragment.newInstance(mParam1, category_id);
                                    FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                                    transaction2.setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara).replace(R.id.content_accueil, newFragment, newFragment.getTag()).commit();

                                }
                            } catch (JSONException e) {
                                // A client without "type" only logs the error, and the click does
                                // nothing.
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    visitfragmentv.setText("synchronisation");
                    visitfragmentv.setBackgroundColor(Color.YELLOW);

                    visitfragmentv.setEnabled(false);
                }
            } else {
                visitfragmentv.setVisibility(View.INVISIBLE);
            }


        } catch (JSONException e) {
            // A JSON or date failure stops filling at that point; the view built so far is still
            // returned.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Returns the MD5 of the text as 32 lowercase hex characters. Callers here pass only digits,
     * so the char count used below equals the byte count.
     */
    public static String getMD5EncryptedString(String encTarget) {
        MessageDigest mdEnc = null;
        try {
            // MD5 is an algorithm every Java platform must provide, so this lookup is expected to
            // succeed.
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        // The length passed is the char count. It matches the byte array only while every
        // character encodes to one byte.
        mdEnc.update(encTarget.getBytes(), 0, encTarget.length());
        // Signum 1 reads the digest as a non-negative number. Its hex form drops leading zeros, so
        // a digest starting with byte 0x0a prints as 31 characters.
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        // Left-pads with zeros back to 32, so the key always has the full fixed width.
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }
}
