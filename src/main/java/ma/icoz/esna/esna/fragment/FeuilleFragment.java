/*
 * Shows the route sheet: the clients in the shared json_feuille_route array as a sortable table of
 * name, type, specialty and an action button, with each row keyed by the client's id. Tapping a
 * text cell or a row opens ClientFragment for that client. The action button depends on visit
 * state from Model. It reads "Synchro" when getVisite is true. Otherwise it reads "Rapport", which
 * opens ClientFragment, or "Visiter", which starts the Testgps activity when the GPS provider is
 * on and otherwise asks the user to enable GPS.
 */
package ma.icoz.esna.esna.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.util.Arrays;
import java.util.Comparator;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.Testgps;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FeuilleFragment extends Fragment {


    /**
     * Holds the button from the most recent renderButton call; each action cell overwrites it.
     */
    Button button;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((Accueil) getActivity()).setActionBarTitle("Feuille de route");
        // Model is used in onCreateView only to choose each row's button label.
        final Model m = new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);
        view = inflater.inflate(R.layout.fragment_feuille, container, false);

        SortableTableView sortableTableView = (SortableTableView) view.findViewById(R.id.tableView);
        // Columns 0 to 2 sort by plain String.compareTo, which is case-sensitive. For example,
        // "Zeta" sorts before "alpha" because uppercase letters have lower char codes.
        sortableTableView.setColumnComparator(0, new ClientNameComparateur());
        sortableTableView.setColumnComparator(1, new ClientTypeComparateur());
        sortableTableView.setColumnComparator(2, new ClientSpecialiteComparateur());
        sortableTableView.setHeaderAdapter(new SimpleTableHeaderAdapter(getActivity(), new String[]{"Nom", "Type", "Spécialité", "Action"}));
        sortableTableView.setColumnCount(4);

        if (Variable_general.json_feuille_route != null) {

            // The array is sized for every record. lignes counts the rows actually filled, so
            // Arrays.copyOf below drops the trailing slots left by records that failed to parse.
            String[][] data = new String[Variable_general.json_feuille_route.length()][];
            int lignes = 0;



            // Logs the record count and the whole route sheet JSON at debug level each time the
            // view is created.
            Log.d("koko", Variable_general.json_feuille_route.length() + " " + Variable_general.json_feuille_route.toString());

            for (int i = 0; i < Variable_general.json_feuille_route.length(); i++) {

                try {


                    JSONObject object = Variable_general.json_feuille_route.getJSONObject(i);

                    String cat = object.getString("category");

                    // A category that is JSON null or the text "null" comes back from getString as
                    // "null" and is shown as an empty cell.
                    if(object.getString("category").equals("null"))
                        cat="";

                    String id =object.getString("id");

String bout="Visiter";
// "Rapport" replaces "Visiter" when Model reports a visit ready for a report. renderButton checks
// the same call again when the button is clicked.
if( m.getVisiteToShowRapport(id))
                    bout="Rapport";

                    // Row layout: name, type, category, button label and, at index 4, the client
                    // id that every click handler passes on.
                    String[] strArray = {
                    object.getString("name"),
                    object.getString("type"),
                    cat,
                    bout,
                    object.getString("id")
                };

                    // A record that throws in the try gets no row.
                    data[lignes++] = strArray;


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            //set our adapter with custom context
            ClientTableDataAdapter simpleTableDataAdapter = new ClientTableDataAdapter(getActivity(), Arrays.copyOf(data, lignes));
            sortableTableView.setDataAdapter(simpleTableDataAdapter);
        }



        sortableTableView.addDataClickListener(new ClientClickListener());

        return view;
    }


    /**
     * Opens ClientFragment for the tapped row's client id, taken from index 4, with the same slide
     * animations and no back-stack entry.
     */
    private class ClientClickListener implements TableDataClickListener<String[]> {
        @Override
        public void onDataClicked(int rowIndex, final String[] clickedData) {

            Fragment fragment = ClientFragment.newInstance(clickedData[4]);



            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara).replace(R.id.content_accueil, fragment, fragment.getTag()).commit();

        }
    }
    private class ClientSpecialiteComparateur implements Comparator<String[]> {
        @Override
        public int compare(String[] one, String[] other) {
            return one[2].compareTo(other[2]);
        }
    }
    private class ClientTypeComparateur implements Comparator<String[]> {
        @Override
        public int compare(String[] one, String[] other) {
            return one[1].compareTo(other[1]);
        }
    }

    private class ClientNameComparateur implements Comparator<String[]> {
        @Override
        public int compare(String[] one, String[] other) {
            return one[0].compareTo(other[0]);
        }
    }

    public class ClientTableDataAdapter extends TableDataAdapter<String[]> {


        public ClientTableDataAdapter(Context context, String[][] data) {
            super(context, data);
        }

        // build the view of one table cell
        @Override
        public View getCellView(final int rowIndex, int columnIndex, ViewGroup parentView) {
            final String[] keyPair = getRowData(rowIndex); // get String[] for all cells from given [one row]
            View cellView=null;
            // Columns 0 to 2 are text cells and column 3 is the action button, and all four
            // receive the client id from index 4.
            if (columnIndex == 0)
                cellView =  renderCategorieTextView(keyPair[0], keyPair[4]);
            if (columnIndex == 1) {
                cellView =  renderCategorieTextView(keyPair[1], keyPair[4]);

            }
            if (columnIndex == 2) {

                cellView =  renderCategorieTextView(keyPair[2], keyPair[4]);

            }
            if (columnIndex == 3) {

                cellView = renderButton(keyPair[3], parentView,keyPair[4]);

            }
            return cellView; // return type View
        }

        // action button of a row
        private View renderButton(String btnText, ViewGroup parentView, final String id) {

            // parent custom layout initialize here since we making custom layout only for one column

            final Model m = new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);

            // For a client whose visit Model reports through getVisite, the cell uses the
            // button_syncro layout labelled "Synchro", and no click listener is attached here.
            if(m.getVisite(id)){
                View layoutb = getLayoutInflater().inflate(R.layout.button_syncro, parentView, false);
                button = (Button) layoutb.findViewById(R.id.voir);

                button.setText("Synchro");
                return layoutb;
            }

          View layout = getLayoutInflater().inflate(R.layout.button_voir, parentView, false);
            button = (Button) layout.findViewById(R.id.voir);

            button.setText(btnText);
            button.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View view) {


                     // The check runs again at click time, so the action follows the visit state
                     // at that moment, not the label drawn earlier.
                     if(m.getVisiteToShowRapport(id))
                     {
                         Fragment fragment = ClientFragment.newInstance(id);


                         getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara).replace(R.id.content_accueil, fragment, fragment.getTag()).commit();


                   }else {

                         // Only the GPS provider is checked; a network location provider does not
                         // count.
                         LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                         if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {


                             // Testgps receives the client id under "client_id" and the
                             // destination "client" under "to".
                             Bundle b = new Bundle();
                             b.putString("client_id", id);
                             b.putString("to", "client");
                             Intent intent = new Intent(getActivity(), Testgps.class);
                             intent.putExtras(b);
                             getActivity().startActivity(intent);
                         } else {
                             showGPSDisabledAlertToUser();

                         }
                     }
                 }

             }

              );


            return layout;

        }


        // text view for the other columns
        private View renderCategorieTextView(String value, final String clickedData) {
            // Text cells open ClientFragment for the row's client, just as a row click does.
            TextView textView = new TextView(getContext());
            textView.setText(value);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment = ClientFragment.newInstance(clickedData);

                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara).replace(R.id.content_accueil, fragment, fragment.getTag()).commit();
                }
            });
            return textView;
        }
    }

    /**
     * The dialog is not cancelable, so the back button and taps outside do not close it. Its
     * single button opens the system location settings.
     */
    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("GPS est désactivé sur votre appareil. Merci de l'activer")
                .setCancelable(false)
                .setPositiveButton("Activer GPS",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.create().show();
    }

}
