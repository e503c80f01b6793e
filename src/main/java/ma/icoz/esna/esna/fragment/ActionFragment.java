/*
 * Shows a form for recording an action: a spinner of game names read from the shared json_gammes
 * array, a title, a description, and start and end date fields filled through date picker dialogs.
 * The save button checks that every field is filled and turns both dates into year-month-day text.
 * It maps the chosen game name to its id and takes the user id from json_user. It then builds an
 * action with these values and the string given to newInstance, stores it through
 * Model.saveAction, and confirms with a dialog. The dialog's OK button replaces this fragment with
 * ClientFragment for the same string.
 */
package ma.icoz.esna.esna.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionFragment extends Fragment {

    /**
     * Key under which newInstance stores its argument and onCreate reads it back into mParam1.
     */
    private static final String ARG_PARAM1 = "param1";
    View view;
    private String mParam1;
    /**
     * Both date pickers share this one Calendar, so each dialog opens on the last date picked in
     * either field, and each listener overwrites it before formatting.
     */
    Calendar myCalendar = Calendar.getInstance();
    EditText debut,fin;
    public ActionFragment() {
        // Required empty public constructor
    }

    /**
     * The value travels in the arguments Bundle rather than a field, so the framework restores it
     * when it recreates the fragment.
     */
    public static ActionFragment newInstance(String param1) {
        ActionFragment fragment = new ActionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_action, container, false);
        // The array is sized to the whole game list, so an entry whose Game object or name cannot
        // be read stays null in it.
        String[] items=new String[Variable_general.json_gammes.length()];
        for (int i=0;i<Variable_general.json_gammes.length();i++){
            try {
                JSONObject obj=Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game");
                items[i]=obj.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item,items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner = (Spinner)view.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);

        debut=view.findViewById(R.id.debut);
        debut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // The picker opens on myCalendar's current date and reports the choice to date,
                // which writes it into debut.
                new DatePickerDialog(getContext(), date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                }
        });
        fin=view.findViewById(R.id.fin);
        fin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // Same as the start field, but the choice goes to datefin, which writes it into
                // fin.
                new DatePickerDialog(getContext(), datefin, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                 }
        });
        Button btnsave=(Button)view.findViewById(R.id.envoyer);
        btnsave.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The click's own view parameter is the button, so the fields are looked up again
               // from the fragment's root view; these locals hide the debut and fin fields of the
               // class.
               EditText titre = (EditText) ActionFragment.this.view.findViewById(R.id.titre);
               EditText description = (EditText) ActionFragment.this.view.findViewById(R.id.description);
               EditText debut = (EditText) ActionFragment.this.view.findViewById(R.id.debut);
               EditText fin = (EditText) ActionFragment.this.view.findViewById(R.id.fin);
                String titrem = titre.getText().toString();
                String descriptionm = description.getText().toString();
                String debutm = debut.getText().toString();
                String finm = fin.getText().toString();
                // vide turns true as soon as any field is empty, and the save block below runs
                // only while it stays false.
                boolean vide=false;
                // All four checks always run and each empty one calls requestFocus, so focus ends
                // on the last empty field in the order title, description, start, end.
                if (titrem.equals("")) {
                    titre.setError("Merci de renseigner tous les champs");
                    titre.requestFocus();
                    vide=true;
                }

                if (descriptionm.equals("")){
                    description.setError("Merci de renseigner tous les champs");
                    description.requestFocus();
                    vide=true;
                }

                if (debutm.equals("")) {
                    debut.setError("Merci de renseigner tous les champs");
                    debut.requestFocus();
                    vide=true;
                }
                if (finm.equals("")){
                    fin.setError("Merci de renseigner tous les champs");
                    fin.requestFocus();
                    vide=true;
                }
                // gamme starts as the displayed game name, empty when there is none to choose,
                // and becomes the id of the first game with that name. If nothing matches or
                // parsing fails, the name itself is saved. user stays null if json_user cannot be read.
                String gamme=spinner.getSelectedItem()==null ? "" : spinner.getSelectedItem().toString();
                   String user=null;
                   // The name-to-id loop sits after the user read in the same try, so if json_user
                   // cannot be read the loop is skipped and gamme keeps the displayed name.
                   try {
                       user=Variable_general.json_user.getJSONObject(0).getString("id");
                       // replace the selected game name by its id
                       for (int i=0;i<Variable_general.json_gammes.length();i++){
                           JSONObject obj= Variable_general.json_gammes.getJSONObject(i).getJSONObject("Game");
                           if(obj.getString("name").equals(gamme)) {
                               gamme=obj.getString("id");
                               break;
                           }
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               if (!vide){
                   // dd/MM/yyyy -> yyyy-MM-dd
                   String[] sdeb=debutm.split("/");
                   // The split expects the dd/MM/yyyy text written by updateLabel and
                   // updateLabell; the three slash-separated pieces are reordered and joined with
                   // dashes.
                   debutm=sdeb[2]+"-"+sdeb[1]+"-"+sdeb[0];
                   String[] sfin =finm.split("/");
                   finm=sfin[2]+"-"+sfin[1]+"-"+sfin[0];
                   // Arguments in order: title, description, game id or name, start date, end
                   // date, user id, and the string given to newInstance.
                   action a=new action(titrem,descriptionm,gamme,debutm,finm,user,ActionFragment.this.mParam1);
                   Log.d("koko",a.toString());
                   // A new Model is built for each save from the shared database name and version.
                   Model db= new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);
                   db.saveAction(a);
                   AlertDialog alertDialog = new AlertDialog.Builder(
                           ActionFragment.this.getActivity()).create();

                   alertDialog.setTitle("Action enregistré");
                   alertDialog.setMessage("Votre demande sera traitée dans les meilleurs délais ");

                   // OK replaces this fragment inside content_accueil with a ClientFragment built
                   // from the same mParam1, using the slide animations.
                   alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                           ClientFragment fragment = ClientFragment.newInstance(ActionFragment.this.mParam1);
                           getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_to_dakhel,
                                   R.anim.slide_bara).replace(R.id.content_accueil,fragment,fragment.getTag()).commit();
                       }
                   });
                   alertDialog.show();
               }

           }
        });
        Model db= new Model(getContext(), Variable_general.name_base, null, Variable_general.version_base);
        db.getAllAction();
        return view;
    }
    /**
     * Start-date listener: copies the picked year, month and day into the shared calendar, then
     * formats it into debut.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * dd/MM/yyyy is the exact shape the save handler splits on slashes, so the two must change
     * together.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRANCE);

        debut.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * End-date listener: same as date, but the text goes to fin through updateLabell.
     */
    DatePickerDialog.OnDateSetListener datefin = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabell();
        }

    };

    /**
     * Writes the shared calendar to fin in the same dd/MM/yyyy form that the save handler expects.
     */
    private void updateLabell() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRANCE);

        fin.setText(sdf.format(myCalendar.getTime()));
    }
}
