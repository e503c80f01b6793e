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

import java.io.File;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.LoginActivity;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Comander;
import ma.icoz.esna.esna.data.Commande;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Visite;
import ma.icoz.esna.esna.data.action;

/** Job 3: synchronisation. */
@RunWith(RobolectricTestRunner.class)
public class SynchroFragmentTest extends Appli {

    @Test
    public void envoieLesSaisiesEtTelechargeLesListesEtLesFichiers() throws Exception {
        Accueil accueil = Appli.suivante(Appli.seConnecter("karim", "karim123"), Accueil.class);
        Model m = base(accueil);
        m.saveFirstVisite(new Visite("103", "2026-12-17 10:00:00", "-7.6", "33.5"));
        m.saveVisite(new Visite(m.getVisiteid("103"), "1", "Bon accueil", "#", "50", "1-2", "A", "*1|1-5", "", "Seul"));
        m.saveAction(new action("Staff", "Réunion", "1", "2026-12-20", "2026-12-21", "1", "101"));
        long commande = m.saveCommande(new Commande("102", "Espèces", "", "2026-12-17 10:00:00"));
        m.saveComander(new Comander(commande + "", "1", "91.0", "2", "0", "2026-12-17 10:00:00", "0"));

        Appli.cliquer(accueil, "Synchronisation");

        TextView fin = accueil.findViewById(R.id.fin);
        assertEquals("Synchronisation terminée", fin.getText().toString());
        assertEquals(9, ((ProgressBar) accueil.findViewById(R.id.progressBar)).getProgress());
        assertEquals(3, Variable_general.json_feuille_route.length());
        assertEquals(3, Variable_general.json_brochure.length());
        assertTrue(accueil.getFileStreamPath(Variable_general.name_file_produits).exists());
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
        JSONArray lignes = Appli.serveur("commandes").getJSONObject(0).getJSONArray("Comander");
        assertEquals("91.0", lignes.getJSONObject(0).getString("prix"));
        JSONArray visites103 = Variable_general.json_feuille_route.getJSONObject(2).getJSONArray("Visite");
        assertEquals("Karim Alaoui", visites103.getJSONObject(0).getString("responsable"));
        assertTrue(m.getAllVisites().isEmpty());
        assertTrue(m.getAllAction().isEmpty());
        assertTrue(m.getAllCommande().isEmpty());
        assertTrue(m.getAllComanders(commande + "").isEmpty());
    }

    @Test
    public void unUtilisateurSupprimeEstDeconnecte() throws Exception {
        Accueil accueil = Appli.suivante(Appli.seConnecter("karim", "karim123"), Accueil.class);
        Variable_general.json_user = new JSONArray("[{\"id\":\"99\",\"name\":\"Parti\"}]");
        Appli.cliquer(accueil, "Synchronisation");
        assertFalse(accueil.getFileStreamPath(Variable_general.name_file_user).exists());
        Appli.suivante(accueil, LoginActivity.class);
    }

    @Test
    public void sansReseauLeDialogueMeneALaFeuilleDeRoute() {
        Accueil accueil = Appli.suivante(Appli.seConnecter("karim", "karim123"), Accueil.class);
        shadowOf((ConnectivityManager) accueil.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Appli.cliquer(accueil, "Synchronisation");
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erreur de connexion ", shadowOf(dialogue).getTitle().toString());
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Appli.attendre();
        assertTrue(Appli.ecran(accueil) instanceof FeuilleFragment);
    }
}
