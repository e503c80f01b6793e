package ma.icoz.esna.esna;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;

/**
 * Test helper and base of the tests that need the server: runs the stand-in server of stubs/
 * around each test class, and drives the app from its start as a user would.
 */
public class Appli {

    static Process serveur;

    /** Starts a fresh stand-in server on the port of Variable_general.serveur. */
    @BeforeClass
    public static void demarrerServeur() throws Exception {
        int port = URI.create(Variable_general.serveur).getPort();
        serveur = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int essai = 0; ; essai++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                if (essai > 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void arreterServeur() throws Exception {
        serveur.destroy();
        serveur.waitFor();
    }

    @Before
    public void oublier() {
        avant();
    }

    /** Forgets what an earlier test loaded and runs the app's background tasks inline. */
    public static void avant() {
        Variable_general.json_user = new JSONArray();
        Variable_general.json_feuille_route = new JSONArray();
        Variable_general.json_types = new JSONArray();
        Variable_general.json_gammes = new JSONArray();
        Variable_general.json_offres = new JSONArray();
        Variable_general.json_produits = new JSONArray();
        Variable_general.json_echantillons = new JSONArray();
        Variable_general.json_formation = new JSONArray();
        Variable_general.json_brochure = new JSONArray();
        Variable_general.json_stock = new JSONArray();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void attendre() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the launcher's form and returns the activity it leaves for. */
    public static LoginActivity seConnecter(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.connexion).performClick();
        attendre();
        return login;
    }

    /** Starts the activity that a has asked for. */
    public static <T extends Activity> T suivante(Activity a, Class<T> classe) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(classe.getName())) {
            throw new AssertionError("no " + classe.getSimpleName() + " started: " + intent);
        }
        T activite = Robolectric.buildActivity(classe, intent).setup().get();
        attendre();
        return activite;
    }

    /** Signs in as karim and synchronises from the home screen. */
    public static Accueil synchronise() {
        Accueil accueil = suivante(seConnecter("karim", "karim123"), Accueil.class);
        cliquer(accueil, "Synchronisation");
        return accueil;
    }

    public static Fragment ecran(Accueil accueil) {
        return accueil.getSupportFragmentManager().findFragmentById(R.id.content_accueil);
    }

    /** The shown view whose text is texte, under racine. */
    public static TextView vue(View racine, String texte) {
        if (racine.isShown() && racine instanceof TextView && ((TextView) racine).getText().toString().equals(texte)) {
            return (TextView) racine;
        }
        if (racine instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) racine).getChildCount(); i++) {
                TextView v = vue(((ViewGroup) racine).getChildAt(i), texte);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the shown view whose text is texte on the activity's screen. */
    public static void cliquer(Activity a, String texte) {
        TextView v = vue(a.getWindow().getDecorView(), texte);
        if (v == null) throw new AssertionError("nothing shows " + texte);
        v.performClick();
        attendre();
    }

    /** Signs in, synchronises and opens the route sheet from the home screen. */
    public static Accueil feuilleDeRoute() {
        Accueil accueil = synchronise();
        menu(accueil, R.id.menu_accueil);
        cliquer(accueil, "Feuille de route");
        return accueil;
    }

    /** The line (table row) holding the shown view whose text is texte. */
    public static ViewGroup ligne(Activity a, String texte) {
        return (ViewGroup) vue(a.getWindow().getDecorView(), texte).getParent();
    }

    /**
     * Taps "Visiter" on the client's row of the route sheet with a location permission and a GPS
     * fix, and returns the Accueil that Testgps opens on that client.
     */
    public static Accueil visiter(Accueil feuille, String nom) {
        shadowOf(feuille.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(feuille);
        vue(ligne(feuille, nom), "Visiter").performClick();
        attendre();
        return suivante(suivante(feuille, Testgps.class), Accueil.class);
    }

    /** Turns the GPS on with a fix at 33.589, -7.632. */
    public static void gps(Activity a) {
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.589);
        fix.setLongitude(-7.632);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens a MultiSpinner, ticks the items and closes its dialog with OK. */
    public static void cocher(Activity a, int spinner, int... items) {
        a.findViewById(spinner).performClick();
        AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
        for (int i : items) shadowOf(choix).clickOnItem(i);
        choix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        attendre();
    }

    /** Taps the positive button of the latest alert dialog. */
    public static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        attendre();
    }

    /** The titles of the alert dialogs shown after the first n dialogs. */
    public static List<String> titres(int n) {
        List<String> titres = new ArrayList<>();
        List<Dialog> montres = ShadowDialog.getShownDialogs();
        for (Dialog d : montres.subList(n, montres.size())) {
            if (d instanceof AlertDialog) titres.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        }
        return titres;
    }

    public static Model base(Context c) {
        return new Model(c, Variable_general.name_base, null, Variable_general.version_base);
    }

    /** What a GET of the stand-in server answers. */
    public static JSONArray serveur(String chemin) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Variable_general.serveur + chemin).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONArray(s.next());
        }
    }

    /** Taps an item of the activity's options menu. */
    public static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        attendre();
    }

    /** Whether v is wide enough to show its whole text on one line. */
    public static boolean entier(TextView v) {
        return v.getWidth() >= v.getTotalPaddingLeft() + v.getTotalPaddingRight() + v.getPaint().measureText(v.getText().toString());
    }

    /** The text of the view id under racine. */
    public static String texte(View racine, int id) {
        return ((TextView) racine.findViewById(id)).getText().toString();
    }
}
