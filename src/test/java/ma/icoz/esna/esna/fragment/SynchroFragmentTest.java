/*
 * Runs the synchronisation screen end to end under Robolectric, going through Appli helpers for
 * logging in, tapping and reading the server side. Each test seeds the local database through a
 * Model taken from the Accueil screen, taps Synchronisation, and then checks four things: the
 * screen, the static JSON lists in Variable_general, files in app storage and on external storage,
 * and what reached the server. Variable_general is static state shared across tests, so a test
 * that redirects its links restores them in finally before it asserts anything. One test swaps the
 * AsyncTask executor for a list so it can run the queued tasks by hand and save a record between
 * them. The last test covers the branch with no network, through the alert dialog it shows.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.LoginActivity;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Connexion;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Comander;
import ma.icoz.esna.esna.data.Commande;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Temps;
import ma.icoz.esna.esna.data.Visite;
import ma.icoz.esna.esna.data.action;

/** Job 3: synchronisation. */
@RunWith(RobolectricTestRunner.class)
public class SynchroFragmentTest extends Appli {

    @Test
    public void envoieLesSaisiesEtTelechargeLesListesEtLesFichiers() throws Exception {
        Accueil accueil = Appli.suivante(Appli.seConnecter("karim", "karim123"), Accueil.class);
        // The Model comes from the Accueil instance, so the records below go into the same
        // database that the synchronisation reads and then empties.
        Model m = base(accueil);
        m.saveFirstVisite(new Visite("103", "2026-12-17 10:00:00", "-7.6", "33.5"));
        // The detailed visit is keyed by getVisiteid("103"), the id of the first-visit row saved
        // just above, so saveFirstVisite must run before it.
        m.saveVisite(new Visite(m.getVisiteid("103"), "1", "Bon accueil", "#", "50", "1-2", "A", "*1|1-5", "", "Seul"));
        m.saveAction(staff());
        // saveCommande returns the new row id as a long. The order line is linked to it as text
        // through commande + "", and the same key is used at the end to check that its lines were
        // deleted.
        long commande = m.saveCommande(new Commande("102", "Espèces", "", "2026-12-17 10:00:00"));
        m.saveComander(new Comander(commande + "", "1", "91.0", "2", "0", "2026-12-17 10:00:00", "0"));

        Appli.cliquer(accueil, "Synchronisation");

        TextView fin = accueil.findViewById(R.id.fin);
        assertEquals("Synchronisation terminée", fin.getText().toString());
        // Progress 9 is also what the refused-run test expects, so a refused step still moves the
        // bar to the same end value.
        assertEquals(9, ((ProgressBar) accueil.findViewById(R.id.progressBar)).getProgress());
        // The route sheet is read again below at index 2 for client 103's visit history.
        assertEquals(3, Variable_general.json_feuille_route.length());
        assertEquals(3, Variable_general.json_brochure.length());
        assertTrue(accueil.getFileStreamPath(Variable_general.name_file_produits).exists());
        // Training PDFs and brochure page images go under the external storage root, while the
        // product list is an app-private file. Checking length > 0 proves content was written, not
        // just that an empty file was created.
        File stockage = Environment.getExternalStorageDirectory();
        assertTrue(new File(stockage, "formation/formation2.pdf").length() > 0);
        assertTrue(new File(stockage, "brochures/brochure1_p3.png").length() > 0);
        // A page the server does not hold leaves no file, so the next synchronisation asks again.
        assertFalse(new File(stockage, "brochures/brochure3_p2.png").exists());

        // What was recorded reached the server, and the tables were emptied.
        JSONObject visite = Appli.serveur("visites").getJSONObject(0);
        assertEquals("Bon accueil", visite.getString("commentaire"));
        assertEquals("1", visite.getString("user_id"));
        assertEquals("Staff", Appli.serveur("actions").getJSONObject(0).getString("name"));
        // Order lines travel nested under their order in a Comander array, and the price keeps its
        // text form "91.0".
        JSONArray lignes = Appli.serveur("commandes").getJSONObject(0).getJSONArray("Comander");
        assertEquals("91.0", lignes.getJSONObject(0).getString("prix"));
        // The route sheet downloaded after the upload already lists a visit with a responsable for
        // client 103.
        JSONArray visites103 = Variable_general.json_feuille_route.getJSONObject(2).getJSONArray("Visite");
        assertEquals("Karim Alaoui", visites103.getJSONObject(0).getString("responsable"));
        // Every table that was seeded is checked as empty, and the order lines are looked up by
        // the id kept from saveCommande.
        assertTrue(m.getAllVisites().isEmpty());
        assertTrue(m.getAllAction().isEmpty());
        assertTrue(m.getAllCommande().isEmpty());
        assertTrue(m.getAllComanders(commande + "").isEmpty());
    }

    @Test
    public void unUtilisateurSupprimeEstDeconnecte() throws Exception {
        Accueil accueil = Appli.suivante(Appli.seConnecter("karim", "karim123"), Accueil.class);
        // The user list is replaced, before the tap, with one holding only id 99, so the logged-in
        // user no longer appears in it.
        Variable_general.json_user = new JSONArray("[{\"id\":\"99\",\"name\":\"Parti\"}]");
        Appli.cliquer(accueil, "Synchronisation");
        // The stored user file is deleted and the next screen is LoginActivity.
        assertFalse(accueil.getFileStreamPath(Variable_general.name_file_user).exists());
        Appli.suivante(accueil, LoginActivity.class);
        // The synchronisation stops there: no list is downloaded.
        assertEquals(0, Variable_general.json_gammes.length());
    }

    /**
     * One shared action row, used by three tests so that the action upload has something to send.
     */
    static action staff() {
        return new action("Staff", "Réunion", "1", "2026-12-20", "2026-12-21", "1", "101");
    }

    @Test
    public void unEnvoiOuUneListeRefusesGardentCeQueLAppliDetient() throws Exception {
        // The test starts from a screen already synchronised once, so the later check that
        // json_gammes still has three entries shows the earlier list was kept, not freshly
        // fetched.
        Accueil accueil = Appli.synchronise();
        Model m = base(accueil);
        m.saveAction(staff());
        m.saveTemps(new Temps("101", "1", "2026-12-17 10:00:00", "2026-12-17 10:01:00"));
        // The Variable_general links are static and outlive this test. The originals are saved
        // here and restored in finally, even if a step throws, so later tests don't hit the
        // refusing route.
        String actions = Variable_general.envoi_lien_actions, gammes = Variable_general.lien_gammes;
        // Only the action upload and the gamme list are redirected; the Temps upload and every
        // other list keep their usual links.
        Variable_general.envoi_lien_actions = Variable_general.serveur + "refuse";
        Variable_general.lien_gammes = Variable_general.serveur + "refuse";
        try {
            // menu_accueil is selected first so that Synchronisation is tapped again from the home
            // screen.
            Appli.menu(accueil, R.id.menu_accueil);
            Appli.cliquer(accueil, "Synchronisation");
        } finally {
            Variable_general.envoi_lien_actions = actions;
            Variable_general.lien_gammes = gammes;
        }
        // The refused upload leaves its action in place, while the Temps upload that was accepted
        // empties its table, so one refusal does not stop the other steps.
        assertEquals(1, m.getAllAction().size());
        assertTrue(m.getAllTemps().isEmpty());
        assertEquals(3, Variable_general.json_gammes.length());
        // Both the list in memory and the gammes file still hold three entries, so the refused
        // download replaced neither of them.
        String fichier = Connexion.lire(new FileInputStream(accueil.getFileStreamPath(Variable_general.name_file_gammes)));
        assertEquals(3, new JSONArray(fichier).length());
        assertEquals(9, ((ProgressBar) accueil.findViewById(R.id.progressBar)).getProgress());
    }

    /** The user leaves the screen before the upload runs, and records an action while it runs. */
    @Test
    public void quitterLEcranPendantLaSynchronisationNeLInterromptPas() {
        Accueil accueil = Appli.suivante(Appli.seConnecter("karim", "karim123"), Accueil.class);
        Model m = base(accueil);
        m.saveAction(staff());
        List<Runnable> taches = new ArrayList<>();
        // AsyncTask runnables are added to taches instead of running, which lets the test choose
        // when each one runs.
        ShadowPausedAsyncTask.overrideExecutor(taches::add);
        Appli.cliquer(accueil, "Synchronisation");
        // The screen is left before any queued task has run.
        Appli.menu(accueil, R.id.menu_accueil);
        // Only the first queued task runs here, and a second action is saved before the remaining
        // tasks run.
        taches.remove(0).run();
        m.saveAction(new action("Labo", "Visite du labo", "2", "2026-12-22", "2026-12-22", "1", "102"));
        // Appli.attendre calls alternate with running queued tasks until none remain, since
        // running one task can queue more.
        for (Appli.attendre(); !taches.isEmpty(); Appli.attendre()) taches.remove(0).run();

        List<action> restantes = m.getAllAction();
        // Only the action that existed when the upload ran is deleted. The "Labo" action saved
        // during the run survives, so the clean-up is not a wipe of the whole table.
        assertEquals(1, restantes.size());
        assertEquals("Labo", restantes.get(0).getTitre());
        // The download steps still finished, and the stock file was written, after the screen had
        // been left.
        assertEquals(3, Variable_general.json_gammes.length());
        assertTrue(accueil.getFileStreamPath(Variable_general.name_file_stock).exists());
    }

    @Test
    public void sansReseauLeDialogueMeneALaFeuilleDeRoute() {
        Accueil accueil = Appli.suivante(Appli.seConnecter("karim", "karim123"), Accueil.class);
        // A null active network info makes the ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) accueil.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Appli.cliquer(accueil, "Synchronisation");
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        // The expected title keeps its trailing space, so the comparison must keep it as well.
        assertEquals("Erreur de connexion ", shadowOf(dialogue).getTitle().toString());
        // The positive button leads to FeuilleFragment. Appli.attendre runs before the check so
        // the screen change has taken place.
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Appli.attendre();
        assertTrue(Appli.ecran(accueil) instanceof FeuilleFragment);
    }
}
