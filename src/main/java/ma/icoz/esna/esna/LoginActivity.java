/*
 * Signing in ends with the server's answer, a non-empty JSON array, being stored as the private
 * user file and kept in Variable_general.json_user. Later launches test whether that file exists.
 * The form's button checks both fields, then runs login, which posts them off the main thread and
 * handles the answer back on it. Every successful path calls ouvrirAccueil, which also closes this
 * activity.
 */
package ma.icoz.esna.esna;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ma.icoz.esna.esna.conf.Connexion;
import ma.icoz.esna.esna.conf.Variable_general;

/**
 * Launcher. With a stored user, it reads back the user and every list the synchronisation
 * stored, then opens Accueil. Otherwise it signs the user in against the server.
 */
public class LoginActivity extends AppCompatActivity {

    EditText username, password;
    TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user file alone marks a signed-in device; any list file may be missing, and then
        // lire keeps that array as it was.
        if (getFileStreamPath(Variable_general.name_file_user).exists()) {
            Variable_general.json_user = lire(Variable_general.name_file_user, Variable_general.json_user);
            Variable_general.json_feuille_route = lire(Variable_general.name_file_feuille, Variable_general.json_feuille_route);
            Variable_general.json_types = lire(Variable_general.name_file_types, Variable_general.json_types);
            Variable_general.json_secteurs = lire(Variable_general.name_file_secteurs, Variable_general.json_secteurs);
            Variable_general.json_categories = lire(Variable_general.name_file_categories, Variable_general.json_categories);
            Variable_general.json_gammes = lire(Variable_general.name_file_gammes, Variable_general.json_gammes);
            Variable_general.json_offres = lire(Variable_general.name_file_offres, Variable_general.json_offres);
            Variable_general.json_produits = lire(Variable_general.name_file_produits, Variable_general.json_produits);
            Variable_general.json_echantillons = lire(Variable_general.name_file_echantillons, Variable_general.json_echantillons);
            Variable_general.json_formation = lire(Variable_general.name_file_formations, Variable_general.json_formation);
            Variable_general.json_brochure = lire(Variable_general.name_file_brochures, Variable_general.json_brochure);
            Variable_general.json_stock = lire(Variable_general.name_file_stock, Variable_general.json_stock);
            ouvrirAccueil();
            // Returning here skips setContentView, so the view fields below stay null on this
            // path.
            return;
        }
        setContentView(R.layout.activity_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        message = (TextView) findViewById(R.id.message);
        Button connexion = (Button) findViewById(R.id.connexion);
        connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean vide = false;
                if (username.getText().toString().equals("")) {
                    username.setError("Merci de renseigner tous les champs");
                    username.requestFocus();
                    vide = true;
                }
                if (password.getText().toString().equals("")) {
                    password.setError("Merci de renseigner tous les champs");
                    password.requestFocus();
                    vide = true;
                }
                // Both fields are checked before deciding, so each empty one shows its error; when
                // both are empty, password asks for focus last and keeps it.
                if (!vide) {
                    message.setText("");
                    new login().execute(username.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    private class login extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            ArrayList<BasicNameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("username", args[0]));
            data.add(new BasicNameValuePair("password", args[1]));
            // bdConnexionn answers "" when the call fails.
            return Connexion.bdConnexionn(Variable_general.lien_login, data);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty answer is not valid JSON, so a failed call throws here and shows the
                // connection message, not the wrong-credentials one.
                JSONArray user = new JSONArray(result);
                // An empty array such as "[]" means the server matched no user.
                if (user.length() > 0) {
                    Variable_general.json_user = user;
                    // json_user is already set before this write; if opening or writing the file
                    // throws, the connection message shows and Accueil is not opened.
                    FileOutputStream fos = openFileOutput(Variable_general.name_file_user, MODE_PRIVATE);
                    fos.write(user.toString().getBytes());
                    fos.close();
                    ouvrirAccueil();
                    return;
                }
                message.setText("Nom d'utilisateur ou mot de passe incorrect");
            } catch (JSONException | IOException e) {
                message.setText("Connection au serveur est impossible. Veuillez vérifier votre connexion internet et réessayer.");
            }
        }
    }

    private void ouvrirAccueil() {
        startActivity(new Intent(this, Accueil.class));
        // finish removes the login screen from the task, so Back from Accueil does not return to
        // it.
        finish();
    }

    /**
     * The JSON array stored in a private file, or defaut when the file is missing or unreadable.
     */
    private JSONArray lire(String name, JSONArray defaut) {
        try {
            // Connexion.lire reads the file to its end and closes it; a missing file throws
            // FileNotFoundException, an IOException, so that case also yields defaut.
            return new JSONArray(Connexion.lire(openFileInput(name)));
        } catch (IOException | JSONException e) {
            return defaut;
        }
    }
}
