/*
 * Builds and drives a visit-report form for one client, whose client and category ids come from
 * the fragment arguments. The products, gammes, stock and samples it shows are read from static
 * JSON arrays on Variable_general. onCreateView wires every control: a samples dialog writes
 * echantillons, two MultiSpinners write produits and produitsNP, and the objection panel appends
 * per-product entries to a one-element array that the terminer and ajouterobjection buttons both
 * extend and redraw. The envoyer button checks the radio groups and the comment, and only when
 * nothing is missing does it save a Visite through Model and move to FeuilleFragment. Listeners
 * share state only through fields and captured finals, so each save uses whatever the last
 * listener call left there.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.MultiSpinner;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Visite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself a MultiSpinnerListener, so its onItemsSelected below serves the
 * produitnonpresenter spinner, while produitpartenaire gets an anonymous listener inside
 * onCreateView.
 */
public class VisiteFragment extends Fragment implements MultiSpinner.MultiSpinnerListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate: the first carries the value
     * stored in client_id, the second the one stored in category_id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * produitsNP and produits are written by the two MultiSpinner listeners and read by envoyer
     * when the Visite is built. produits starts at '*', so the boxes radio group is required until
     * the partner spinner reports a selection with nothing checked. val is scratch text reused
     * while reading each quantity field.
     */
    String produitsNP = "", produits = "*", val;
    /**
     * client_id and category_id stay null when the fragment has no arguments. echantillons stays
     * '' until Envoyer is pressed in the samples dialog, and each such press replaces it.
     */
    String client_id, category_id, echantillons = "";
    /**
     * Reused for each of the ten quantity fields in turn while the samples dialog is confirmed.
     */
    EditText val1;
    /**
     * Root of the inflated form. Click listeners reach it through VisiteFragment.this.view,
     * because their own parameter, also named view, is the clicked widget and shadows this field.
     */
    View view;

    /**
     * Stores both strings as arguments rather than fields, so they are still available in onCreate
     * when the system recreates the fragment.
     */
    public static VisiteFragment newInstance(String param1, String param2) {
        VisiteFragment fragment = new VisiteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the two argument strings into fields before onCreateView runs. If no arguments were
     * set, both ids stay null and later reach BrochureClientFragment and getVisiteid as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            client_id = getArguments().getString(ARG_PARAM1);
            category_id = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the form, creates every listener, and returns the root. The state the listeners
     * share lives in the fields above or in final locals captured here (view1, alert,
     * pathologies), so these locals last as long as the listeners do.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_visite, container, false);
        // The samples dialog body is inflated once with no parent and reused every time the dialog
        // is shown, so the quantities typed earlier stay in its fields between openings.
        final View view1 = View.inflate(getActivity(),R.layout.echentients, null);

        // A single builder serves every opening of the samples dialog; each show() creates a new
        // dialog around the same view1.
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        // The samples layout has ten fixed rows. Stock entry i fills row i+1 when its
        // echantillon_id matches some sample's id. Stock entries from index 10 on match no branch
        // and are never shown. A row whose entry finds no matching sample is not made visible here
        // and keeps the visibility its layout gives it.
        for (int i=0; i<Variable_general.json_stock.length(); i++){
            // A JSONException on one stock entry is printed, and the outer loop carries on with
            // the next index, so one malformed entry leaves only its own row untouched.
            try {
                // Example: if stock entry 0 has echantillon_id '12' and quantite '40', and the
                // sample with id '12' is named 'Alpha', line1 becomes visible and ech1 reads '40 -
                // Alpha'.
                if (i == 0) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        // Ids are compared as strings, and only the first matching sample is used;
                        // the break ends the inner scan.
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech1)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                // Index 1 fills line2 and ech2. The same pattern repeats for each index up to 9,
                // each writing to its own pair of line and ech views.
                if (i == 1) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech2)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                if (i == 2) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line3).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech3)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                if (i == 3) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line4).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech4)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                if (i == 4) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line5).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech5)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                if (i == 5) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line6).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech6)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                if (i == 6) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line7).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech7)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                if (i == 7) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line8).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech8)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                if (i == 8) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line9).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech9)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
                // Index 9 is the last handled branch and fills line10 and ech10, the bottom row of
                // the dialog.
                if (i == 9) {
                    JSONObject stock = Variable_general.json_stock.getJSONObject(i).getJSONObject("Stockgadjet");
                    for (int j = 0; j < Variable_general.json_echantillons.length(); j++) {
                        JSONObject ech = Variable_general.json_echantillons.getJSONObject(j).getJSONObject("Echantillon");
                        if (stock.getString("echantillon_id").equals(ech.getString("id"))){
                            view1.findViewById(R.id.line10).setVisibility(View.VISIBLE);
                            ((TextView) view1.findViewById(R.id.ech10)).setText(stock.getString("quantite")+" - "+ech.getString("name"));
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // The stack trace is only printed; the dialog still opens with whatever rows were
                // filled before the failure.
                e.printStackTrace();
            }

        }

        // The dialog has no title or negative button; its only action is Envoyer below.
        alert.setView(view1);
        // Envoyer rebuilds echantillons from the ten quantity fields. Field valN is paired with
        // stock entry N-1, the same index that filled row N, so each quantity goes with the sample
        // id shown on its row. Entries are written as 'id-quantity' and joined with '||'.
        alert.setPositiveButton("Envoyer", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A JSONException, for instance from reading a stock index the array does not have
                // after a quantity was typed in that row, jumps to the catch. echantillons then
                // keeps the entries gathered up to that field, still with its leading '||',
                // because the trim below is never reached.
                try {
                    // Reset first, so confirming the dialog twice gives the second set of
                    // quantities only, not both.
                    echantillons = "";
                    val1 = (EditText) view1.findViewById(R.id.val1);
                    val = val1.getText().toString();
                    // Both '0' and an empty field mean none of that sample; any other text is
                    // appended exactly as typed, with no numeric check.
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(0).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    val1 = (EditText) view1.findViewById(R.id.val2);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(1).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    val1 = (EditText) view1.findViewById(R.id.val3);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(2).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    val1 = (EditText) view1.findViewById(R.id.val4);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(3).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    val1 = (EditText) view1.findViewById(R.id.val5);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(4).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    val1 = (EditText) view1.findViewById(R.id.val6);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(5).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    val1 = (EditText) view1.findViewById(R.id.val7);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(6).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    val1 = (EditText) view1.findViewById(R.id.val8);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(7).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    val1 = (EditText) view1.findViewById(R.id.val9);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(8).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    // val10 pairs with stock entry 9, matching the tenth row filled in the loop
                    // above.
                    val1 = (EditText) view1.findViewById(R.id.val10);
                    val = val1.getText().toString();
                    if (!val.equals("0") && !val.equals(""))
                        echantillons = echantillons+"||"+Variable_general.json_stock.getJSONObject(9).getJSONObject("Stockgadjet").getString("echantillon_id")+"-"+val;
                    // Removes the leading '||' written before the first entry. Example: from ''
                    // with 3 in val1 (id 12) and 1 in val3 (id 15), '||12-3||15-1' becomes
                    // '12-3||15-1'. echantillons is rebuilt on every confirmation.
                    if (echantillons.length()>2) {
                        echantillons = echantillons.substring(2);
                    }
                    // Logs the finished samples string under the tag koko.
                    Log.d("koko",echantillons);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the samples dialog. After a first opening, view1 is still a child of the earlier
        // dialog's content. Removing all of that parent's children detaches it, since Android
        // refuses to add a view that already has a parent and show() would fail on the second
        // opening.
        view.findViewById(R.id.echant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup parent = (ViewGroup) view1.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                alert.show();
            }
        });

        // Replaces the content_accueil container with BrochureClientFragment for the same client
        // and category, using slide animations. No back-stack entry is added in this transaction.
        view.findViewById(R.id.brochure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fr = BrochureClientFragment.newInstance(client_id, category_id);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara);
                fragmentTransaction.replace(R.id.content_accueil, fr, fr.getTag()).commit();
            }
        });

        // Names for the objection spinner, with the placeholder at index 0, so spinner position
        // i+1 shows json_produits entry i. An entry that fails to parse leaves its slot null in
        // the array.
        String pr[] = new String[Variable_general.json_produits.length()+1];
        pr[0] = "Sélectionnez";
        for (int i=0; i<Variable_general.json_produits.length(); i++){
            try {
                pr[i+1] = Variable_general.json_produits.getJSONObject(i).getJSONObject("Produit").getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Plain single-line items for the closed spinner and the standard dropdown rows for the
        // open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, pr);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) view.findViewById(R.id.produitobjection)).setAdapter(adapter);

        // Partner spinner: each change of selection rewrites produits through the anonymous
        // listener below.
        MultiSpinner multiSpinner = (MultiSpinner) view.findViewById(R.id.produitpartenaire);

        // Gamme names in json_gammes order. Both MultiSpinners get this same list, and both
        // listeners treat selected[i] as json_gammes entry i. An entry that fails to parse is
        // skipped, so names after it shift one place against json_gammes.
        List<String> pr1 = new ArrayList<>();
        for (int i=0; i<Variable_general.json_gammes.length(); i++){
            try {
                pr1.add(Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game").getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener rebuilds produits from scratch on every report: '*' followed by each
        // selected gamme id with a ',' after it, so earlier selections never accumulate.
        multiSpinner.setItems(pr1,"Sélectionnez", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                produits = "*";
                // selected has one flag per item passed to setItems, in the same order as pr1.
                for (int i=0; i<selected.length; i++){
                    if (selected[i]){
                        try {
                            produits += Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game").getString("id")+",";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Drops the last character, which is the trailing ','. produits is rebuilt from
                // '*' on each report. Example: with gammes 3 and 7 selected, '*3,7,' becomes
                // '*3,7'. With none selected, '*' becomes '' and the boxes check in Envoyer is
                // skipped.
                if (produits != null && produits.length() > 0)
                    produits = produits.substring(0, produits.length()-1);
            }
        });

        // Non-presented spinner: its selection goes to this fragment's onItemsSelected, which
        // writes produitsNP.
        MultiSpinner multiSpinner1 = (MultiSpinner) view.findViewById(R.id.produitnonpresenter);
        multiSpinner1.setItems(pr1,"Sélectionnez", this);

        // Each of the five objection check boxes toggles its three text fields. Checking enables
        // them; unchecking clears and disables them, so an unchecked group never carries stale
        // text into an entry. The same logic is repeated for indication, pathologie, posologie and
        // presentation below.
        final CheckBox prixx = (CheckBox) view.findViewById(R.id.prix);
        prixx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prixx.isChecked()){
                    // The fields are looked up on the fragment root because the click parameter
                    // named view is the check box itself.
                    VisiteFragment.this.view.findViewById(R.id.prix1).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.prix2).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.prix3).setEnabled(true);
                }
                else {
                    Log.i("koko","im hana mchit");
                    EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix1);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix2);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix3);
                    etv.setText("");
                    etv.setEnabled(false);
                }
            }
        });

        // Same toggle as prix, for the three indication fields.
        final CheckBox indication = (CheckBox) view.findViewById(R.id.indication);
        indication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (indication.isChecked()){
                    VisiteFragment.this.view.findViewById(R.id.indication1).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.indication2).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.indication3).setEnabled(true);
                }
                else {
                    EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication1);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication2);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication3);
                    etv.setText("");
                    etv.setEnabled(false);
                }
            }
        });

        // Same toggle as prix, for the three pathologie fields.
        final CheckBox pathologie = (CheckBox) view.findViewById(R.id.pathologie);
        pathologie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pathologie.isChecked()){
                    VisiteFragment.this.view.findViewById(R.id.pathologie1).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.pathologie2).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.pathologie3).setEnabled(true);
                }
                else {
                    EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie1);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie2);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie3);
                    etv.setText("");
                    etv.setEnabled(false);
                }
            }
        });

        // Same toggle as prix, for the three posologie fields.
        final CheckBox posologie = (CheckBox) view.findViewById(R.id.posologie);
        posologie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posologie.isChecked()){
                    VisiteFragment.this.view.findViewById(R.id.posologie1).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.posologie2).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.posologie3).setEnabled(true);
                }
                else {
                    EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie1);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie2);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie3);
                    etv.setText("");
                    etv.setEnabled(false);
                }
            }
        });

        // Same toggle as prix, for the three presentation fields.
        final CheckBox presentation = (CheckBox) view.findViewById(R.id.presentation);
        presentation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presentation.isChecked()){
                    VisiteFragment.this.view.findViewById(R.id.presentation1).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.presentation2).setEnabled(true);
                    VisiteFragment.this.view.findViewById(R.id.presentation3).setEnabled(true);
                }
                else {
                    EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation1);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation2);
                    etv.setText("");
                    etv.setEnabled(false);
                    etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation3);
                    etv.setText("");
                    etv.setEnabled(false);
                }
            }
        });

        // Moves from the first panel to the objections panel. terminer switches back and then
        // hides this button.
        view.findViewById(R.id.suivant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VisiteFragment.this.view.findViewById(R.id.premier).setVisibility(View.GONE);
                VisiteFragment.this.view.findViewById(R.id.objections).setVisibility(View.VISIBLE);
            }
        });

        // One-element array, so the anonymous listeners can append to it. It starts as '#', and
        // terminer and ajouterobjection add entries after that marker in the form
        // 'id;group,group,' joined with '||'. Each group is a label followed by its '|'-separated
        // texts. envoyer saves the whole string as it stands. Example: '#7;prix|5,||9;posologie,'.
        final String pathologies[] = {"#"};
        // Records an objection entry when a product is chosen, then always returns to the first
        // panel and shows envoyer in place of suivant. It does this even when no product was
        // picked, in which case nothing is recorded and no warning is shown.
        view.findViewById(R.id.terminer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Spinner sp = (Spinner) VisiteFragment.this.view.findViewById(R.id.produitobjection);
                // The selected label is read as text. The placeholder means no product was chosen,
                // and the whole recording step is skipped.
                String pr = sp.getSelectedItem().toString();
                String prr = "";
                if (!pr.equals("Sélectionnez")) {
                    // For each checked group, the label and every non-empty field are joined with
                    // '|'. The fields are then cleared and disabled and the box unchecked, so the
                    // next entry starts blank. Example: pathologie checked with fields 'A', '' and
                    // 'B' gives 'pathologie|A|B'. An unchecked group stays ''.
                    final CheckBox pathologie = (CheckBox) VisiteFragment.this.view.findViewById(R.id.pathologie);
                    String pathologie_str = "";
                    if (pathologie.isChecked()) {
                        pathologie_str += "pathologie";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie1);
                        if (!etv.getText().toString().equals(""))
                            pathologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie2);
                        if (!etv.getText().toString().equals(""))
                            pathologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie3);
                        if (!etv.getText().toString().equals(""))
                            pathologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        pathologie.setChecked(false);
                    }
                    final CheckBox prix = (CheckBox) VisiteFragment.this.view.findViewById(R.id.prix);
                    String prix_str = "";
                    if (prix.isChecked()) {
                        prix_str += "prix";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix1);
                        if (!etv.getText().toString().equals(""))
                            prix_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix2);
                        if (!etv.getText().toString().equals(""))
                            prix_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix3);
                        if (!etv.getText().toString().equals(""))
                            prix_str += "|" + etv.getText().toString();

                        etv.setText("");
                        etv.setEnabled(false);
                        prix.setChecked(false);
                    }
                    final CheckBox indication = (CheckBox) VisiteFragment.this.view.findViewById(R.id.indication);
                    String indication_str = "";
                    if (indication.isChecked()) {
                        indication_str += "indication";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication1);
                        if (!etv.getText().toString().equals(""))
                            indication_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication2);
                        if (!etv.getText().toString().equals(""))
                            indication_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication3);
                        if (!etv.getText().toString().equals(""))
                            indication_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        indication.setChecked(false);
                    }
                    final CheckBox posologie = (CheckBox) VisiteFragment.this.view.findViewById(R.id.posologie);
                    String posologie_str = "";
                    if (posologie.isChecked()) {
                        posologie_str += "posologie";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie1);
                        if (!etv.getText().toString().equals(""))
                            posologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie2);
                        if (!etv.getText().toString().equals(""))
                            posologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie3);
                        if (!etv.getText().toString().equals(""))
                            posologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        posologie.setChecked(false);
                    }
                    final CheckBox presentation = (CheckBox) VisiteFragment.this.view.findViewById(R.id.presentation);
                    String presentation_str = "";
                    if (presentation.isChecked()) {
                        presentation_str += "presentation";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation1);
                        if (!etv.getText().toString().equals(""))
                            presentation_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation2);
                        if (!etv.getText().toString().equals(""))
                            presentation_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation3);
                        if (!etv.getText().toString().equals(""))
                            presentation_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        presentation.setChecked(false);
                    }
                    // Groups are joined with ',' in a fixed order (presentation, prix, posologie,
                    // indication, pathologie), whatever order they were read in. size only records
                    // whether anything has been written yet, so no leading ',' appears. Example:
                    // only prix and pathologie checked give 'prix|...,pathologie|...'.
                    int size = 0;
                    if (!presentation_str.equals("")) {
                        prr += presentation_str;
                        size++;
                    }
                    if (!prix_str.equals("")) {
                        if (size == 0) {
                            prr += prix_str;
                            size++;
                        } else {
                            prr += "," + prix_str;
                        }
                    }
                    if (!posologie_str.equals("")) {
                        if (size == 0) {
                            prr += posologie_str;
                            size++;
                        } else {
                            prr += "," + posologie_str;
                        }
                    }
                    if (!indication_str.equals("")) {
                        if (size == 0) {
                            prr += indication_str;
                            size++;
                        } else {
                            prr += "," + indication_str;
                        }
                    }
                    if (!pathologie_str.equals("")) {
                        if (size == 0) {
                            prr += pathologie_str;
                            size++;
                        } else {
                            prr += "," + pathologie_str;
                        }
                    }
                    // A trailing ',' always closes the groups. An entry with no checked group is
                    // therefore just ',', which splits into no groups when it is displayed.
                    prr += ",";
                    // Maps the chosen name back to an id using the first product with that exact
                    // name. If none matches, prodId stays '' and the entry is stored with an empty
                    // id.
                    String prodId = "";
                    for (int i = 0; i < Variable_general.json_produits.length(); i++) {
                        try {
                            JSONObject prod_json = Variable_general.json_produits.getJSONObject(i).getJSONObject("Produit");
                            if (pr.equals(prod_json.getString("name"))) {
                                prodId = prod_json.getString("id");
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A length of 1 means only the '#' marker is present, so the first entry gets
                    // no '||' in front. Example: '#' becomes '#7;prix|5,', then a second entry
                    // makes it '#7;prix|5,||9;posologie,'.
                    if (pathologies[0].length() == 1) {
                        pathologies[0] += prodId + ";" + prr;
                    } else {
                        pathologies[0] += "||" + prodId + ";" + prr;
                    }
                    // The whole accumulated string is split again, so the display lists every
                    // entry recorded so far, not just the new one. Index 1 after splitting on '#'
                    // is everything after the marker.
                    String[] pathols = pathologies[0].split("#")[1].split("\\|\\|");
                    String pathos = "";
                    for (int j = 0; j < pathols.length; j++) {
                        // prod[0] is the stored id and prod[1] its groups. The id is mapped back
                        // to a name for display. When no product has that id, prodId keeps
                        // whatever value it held before, from the lookup above or the previous
                        // entry.
                        String[] prod = pathols[j].split(";");
                        for (int k = 0; k < Variable_general.json_produits.length(); k++) {
                            try {
                                JSONObject prod_json = Variable_general.json_produits.getJSONObject(k).getJSONObject("Produit");
                                if (prod[0].equals(prod_json.getString("id"))) {
                                    prodId = prod_json.getString("name");
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Each entry becomes one line: '<br>name : ' followed by every label and
                        // text, each with ', ' after it. Example: '7;prix|5,' with product 7 named
                        // 'Alpha' shows 'Alpha : prix, 5, '.
                        pathos += "<br>" + prodId + " : ";
                        String prr1[] = prod[1].split(",");
                        for (int i = 0; i < prr1.length; i++) {
                            String pathols1[] = prr1[i].split("\\|");
                            for (int l = 0; l < pathols1.length; l++)
                                pathos += pathols1[l] + ", ";
                        }
                    }
                    TextView textView = (TextView) VisiteFragment.this.view.findViewById(R.id.afficheobjection);
                    // Html.fromHtml turns the <br> tags into line breaks. Product names and typed
                    // texts are inserted into this markup unchanged.
                    textView.setText(Html.fromHtml(pathos));
                    // Puts the spinner back on the placeholder, so the next entry has to pick a
                    // product again.
                    sp.setSelection(0);
                    Log.d("koko", pathologies[0]);
                }
                // These panel changes run whether or not an entry was recorded. After them suivant
                // stays hidden and envoyer is available.
                VisiteFragment.this.view.findViewById(R.id.premier).setVisibility(View.VISIBLE);
                VisiteFragment.this.view.findViewById(R.id.objections).setVisibility(View.GONE);
                VisiteFragment.this.view.findViewById(R.id.suivant).setVisibility(View.GONE);
                VisiteFragment.this.view.findViewById(R.id.envoyer).setVisibility(View.VISIBLE);
            }
        });

        // Records and redraws an entry exactly as terminer does, but stays on the objections panel
        // so more entries can be added. If no product is chosen, it shows a warning and records
        // nothing.
        view.findViewById(R.id.ajouterobjection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Spinner sp = (Spinner) VisiteFragment.this.view.findViewById(R.id.produitobjection);
                String pr = sp.getSelectedItem().toString();
                String prr = "";
                if (!pr.equals("Sélectionnez")) {
                    final CheckBox pathologie = (CheckBox) VisiteFragment.this.view.findViewById(R.id.pathologie);
                    String pathologie_str = "";
                    if (pathologie.isChecked()) {
                        pathologie_str += "pathologie";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie1);
                        if (!etv.getText().toString().equals(""))
                            pathologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie2);
                        if (!etv.getText().toString().equals(""))
                            pathologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.pathologie3);
                        if (!etv.getText().toString().equals(""))
                            pathologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        pathologie.setChecked(false);
                    }
                    final CheckBox prix = (CheckBox) VisiteFragment.this.view.findViewById(R.id.prix);
                    String prix_str = "";
                    if (prix.isChecked()) {
                        prix_str += "prix";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix1);
                        if (!etv.getText().toString().equals(""))
                            prix_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix2);
                        if (!etv.getText().toString().equals(""))
                            prix_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.prix3);
                        if (!etv.getText().toString().equals(""))
                            prix_str += "|" + etv.getText().toString();

                        etv.setText("");
                        etv.setEnabled(false);
                        prix.setChecked(false);
                    }
                    final CheckBox indication = (CheckBox) VisiteFragment.this.view.findViewById(R.id.indication);
                    String indication_str = "";
                    if (indication.isChecked()) {
                        indication_str += "indication";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication1);
                        if (!etv.getText().toString().equals(""))
                            indication_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication2);
                        if (!etv.getText().toString().equals(""))
                            indication_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.indication3);
                        if (!etv.getText().toString().equals(""))
                            indication_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        indication.setChecked(false);
                    }
                    final CheckBox posologie = (CheckBox) VisiteFragment.this.view.findViewById(R.id.posologie);
                    String posologie_str = "";
                    if (posologie.isChecked()) {
                        posologie_str += "posologie";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie1);
                        if (!etv.getText().toString().equals(""))
                            posologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie2);
                        if (!etv.getText().toString().equals(""))
                            posologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.posologie3);
                        if (!etv.getText().toString().equals(""))
                            posologie_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        posologie.setChecked(false);
                    }
                    final CheckBox presentation = (CheckBox) VisiteFragment.this.view.findViewById(R.id.presentation);
                    String presentation_str = "";
                    if (presentation.isChecked()) {
                        presentation_str += "presentation";
                        EditText etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation1);
                        if (!etv.getText().toString().equals(""))
                            presentation_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation2);
                        if (!etv.getText().toString().equals(""))
                            presentation_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        etv = (EditText) VisiteFragment.this.view.findViewById(R.id.presentation3);
                        if (!etv.getText().toString().equals(""))
                            presentation_str += "|" + etv.getText().toString();
                        etv.setText("");
                        etv.setEnabled(false);
                        presentation.setChecked(false);
                    }
                    int size = 0;
                    if (!presentation_str.equals("")) {
                        prr += presentation_str;
                        size++;
                    }
                    if (!prix_str.equals("")) {
                        if (size == 0) {
                            prr += prix_str;
                            size++;
                        } else {
                            prr += "," + prix_str;
                        }
                    }
                    if (!posologie_str.equals("")) {
                        if (size == 0) {
                            prr += posologie_str;
                            size++;
                        } else {
                            prr += "," + posologie_str;
                        }
                    }
                    if (!indication_str.equals("")) {
                        if (size == 0) {
                            prr += indication_str;
                            size++;
                        } else {
                            prr += "," + indication_str;
                        }
                    }
                    if (!pathologie_str.equals("")) {
                        if (size == 0) {
                            prr += pathologie_str;
                            size++;
                        } else {
                            prr += "," + pathologie_str;
                        }
                    }
                    prr += ",";
                    String prodId = "";
                    for (int i = 0; i < Variable_general.json_produits.length(); i++) {
                        try {
                            JSONObject prod_json = Variable_general.json_produits.getJSONObject(i).getJSONObject("Produit");
                            if (pr.equals(prod_json.getString("name"))) {
                                prodId = prod_json.getString("id");
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (pathologies[0].length() == 1) {
                        pathologies[0] += prodId + ";" + prr;
                    } else {
                        pathologies[0] += "||" + prodId + ";" + prr;
                    }
                    String[] pathols = pathologies[0].split("#")[1].split("\\|\\|");
                    String pathos = "";
                    for (int j = 0; j < pathols.length; j++) {
                        String[] prod = pathols[j].split(";");
                        for (int k = 0; k < Variable_general.json_produits.length(); k++) {
                            try {
                                JSONObject prod_json = Variable_general.json_produits.getJSONObject(k).getJSONObject("Produit");
                                if (prod[0].equals(prod_json.getString("id"))) {
                                    prodId = prod_json.getString("name");
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        pathos += "<br>" + prodId + " : ";
                        String prr1[] = prod[1].split(",");
                        for (int i = 0; i < prr1.length; i++) {
                            String pathols1[] = prr1[i].split("\\|");
                            for (int l = 0; l < pathols1.length; l++)
                                pathos += pathols1[l] + ", ";
                        }
                    }
                    TextView textView = (TextView) VisiteFragment.this.view.findViewById(R.id.afficheobjection);
                    textView.setText(Html.fromHtml(pathos));
                    sp.setSelection(0);
                    Log.d("koko", pathologies[0]);
                } else {
                    // Warning dialog whose single OK button only dismisses it; the typed objection
                    // fields are left untouched.
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Merci de renseigner le produit");
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                }
            }
        });
        // Validates the report and, if everything is present, saves it. Each missing radio choice
        // shows its own dialog and sets erreur, so one press can stack several dialogs. All checks
        // run before the save decision, so every missing field is reported at once.
        view.findViewById(R.id.envoyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels of the checked buttons in the type_visite, partenaire, concurrents and
                // boites groups, in that order; each stays '' when its group is unchecked.
                String prr1="",prr2="",prr5="",prr6="";
                boolean erreur = false;
                RadioGroup rg = (RadioGroup) VisiteFragment.this.view.findViewById(R.id.type_visite);
                // -1 means no button in the group is checked.
                int radioButtonID = rg.getCheckedRadioButtonId();
                if (radioButtonID == -1){
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Merci de renseigner le type du visite");
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                    erreur = true;
                }
                else {
                    // The visible label text of the checked button is stored, not its view id.
                    RadioButton rb = (RadioButton) VisiteFragment.this.view.findViewById(radioButtonID);
                    prr1 = rb.getText().toString();
                }
                rg = (RadioGroup) VisiteFragment.this.view.findViewById(R.id.partenaire);
                radioButtonID = rg.getCheckedRadioButtonId();
                if (radioButtonID == -1){
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Merci de renseigner la POT CAB");
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                    erreur = true;
                }
                else {
                    RadioButton rb = (RadioButton) VisiteFragment.this.view.findViewById(radioButtonID);
                    prr2 = rb.getText().toString();
                }
                rg = (RadioGroup) VisiteFragment.this.view.findViewById(R.id.concurrents);
                radioButtonID = rg.getCheckedRadioButtonId();
                if (radioButtonID == -1){
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Merci de renseigner la concurrence");
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                    erreur = true;
                }
                else {
                    RadioButton rb = (RadioButton) VisiteFragment.this.view.findViewById(radioButtonID);
                    // The three known competition labels are replaced by fixed codes. Any other
                    // label is stored exactly as shown.
                    prr5 = rb.getText().toString();
                    if (prr5.equals("Exclusif"))
                        prr5 = "100";
                    if (prr5.equals("Fidèle"))
                        prr5 = "50";
                    if (prr5.equals("Rare"))
                        prr5 = "-+";
                }
                // The boxes group is required only while produits is non-empty, which holds until
                // the partner spinner reports a selection with nothing checked.
                if (!VisiteFragment.this.produits.equals("")) {
                    rg = (RadioGroup) VisiteFragment.this.view.findViewById(R.id.boites);
                    radioButtonID = rg.getCheckedRadioButtonId();
                    if (radioButtonID == -1) {
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Merci de renseigner le N° BTS préscrites/semaine");
                        alert.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alert.show();
                        erreur = true;
                    } else {
                        RadioButton rb = (RadioButton) VisiteFragment.this.view.findViewById(radioButtonID);
                        prr6 = rb.getText().toString();
                        // The boxes choice is appended as '|' plus its label, in place of the one
                        // an earlier press appended.
                        VisiteFragment.this.produits = VisiteFragment.this.produits.split("\\|")[0] + "|"+prr6;
                    }
                }
                // A blank comment is flagged on the field itself and focused, instead of opening a
                // dialog.
                EditText commentaire = (EditText) VisiteFragment.this.view.findViewById(R.id.commentaire);
                String comanta = commentaire.getText().toString();
                if (comanta.equals("")){
                    commentaire.setError("Merci de renseigner tous les champs");
                    commentaire.requestFocus();
                    erreur = true;
                }

                // If the user JSON cannot be read, user_id stays null. This does not set erreur,
                // so the report is still saved with a null user.
                String user_id = null;
                try {
                    user_id = Variable_general.json_user.getJSONObject(0).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only with every check passed. The visit id is looked up from client_id
                // and the Visite is built from the local labels, the comment, the shared objection
                // string, and the echantillons, produits and produitsNP fields.
                if (!erreur){
                    Model db = new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);
                    Long idd = db.getVisiteid(client_id);
                    db.saveVisite(new Visite(idd, user_id, comanta, pathologies[0], prr5, echantillons, prr2, VisiteFragment.this.produits, VisiteFragment.this.produitsNP, prr1));
                    // The report is saved before this dialog opens. Its OK button replaces the
                    // content_accueil container with FeuilleFragment, again without a back-stack
                    // entry.
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Rapport enregistré");
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Fragment fr = new FeuilleFragment();
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara);
                            fragmentTransaction.replace(R.id.content_accueil, fr, fr.getTag()).commit();
                        }
                    });
                    alert.show();
                }
            }
        });

        // The returned root is the same view the listeners read through VisiteFragment.this.view.
        return view;
    }

    /**
     * Listener for the 'produitnonpresenter' spinner; a JSONException goes back to the caller.
     * Each selected gamme id is put in front of the string, so ids end up in reverse order.
     * Example: from '' with ids 2 and 5 selected, '2|' then '5|2|', trimmed to '5|2'. produitsNP
     * is rebuilt from '' on each report.
     */
    @Override
    public void onItemsSelected(boolean[] selected) throws JSONException {
        produitsNP = "";
        for (int i=0; i<selected.length; i++){
            if (selected[i]){
                // If getJSONObject throws partway through, the exception leaves the method before
                // the trim below. produitsNP then keeps the ids prepended so far, with its
                // trailing '|' still in place.
                produitsNP = Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game").getString("id")+"|"+produitsNP;
            }
        }
        if (produitsNP != null && produitsNP.length() > 0)
            produitsNP = produitsNP.substring(0, produitsNP.length()-1);
    }
}
