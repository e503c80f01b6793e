/*
 * Checks the route-sheet table: one row per client with name, type, specialty and an action
 * button, header taps that sort the columns, and a button label that follows the stored visit
 * state. Each test gets a freshly synchronised activity and reaches the sheet from the home menu
 * through lignes. lignesAffichees reads the rows already on screen after a sort, without
 * navigating. Visits are seeded through Model, and GPS availability through the shadow
 * LocationManager.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.Testgps;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Visite;

/** Job 4: the route sheet. */
@RunWith(RobolectricTestRunner.class)
public class FeuilleFragmentTest extends Appli {

    Accueil accueil;

    @Before
    public void preparer() {
        accueil = Appli.synchronise();
    }

    /**
     * Opens the sheet from the home screen, so it can be called again after a tap has left the
     * sheet.
     */
    private ViewGroup lignes() {
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Feuille de route");
        return lignesAffichees();
    }

    private ViewGroup lignesAffichees() {
        ViewGroup table = accueil.findViewById(R.id.tableView);
        // The rows are read from inside child 1 of the table view, and as the asserted counts
        // show, indexes into the result count clients only.
        return (ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
    }

    /** The texts of a row's four cells (the button's text for the action). */
    private static String ligne(ViewGroup lignes, int i) {
        ViewGroup ligne = (ViewGroup) lignes.getChildAt(i);
        StringBuilder s = new StringBuilder();
        for (int c = 0; c < ligne.getChildCount(); c++) {
            View cell = ligne.getChildAt(c);
            // The action cell is wrapped in a layout, so its first child, the button, supplies the
            // text.
            if (cell instanceof ViewGroup) cell = ((ViewGroup) cell).getChildAt(0);
            // Cells are joined with a bar, so an empty specialty shows as two bars side by side.
            s.append(c > 0 ? "|" : "").append(((TextView) cell).getText());
        }
        return s.toString();
    }

    @Test
    public void uneLigneParClientEtUnTapOuvreLeClient() {
        ViewGroup lignes = lignes();
        // The synchronised sheet has three clients, and the pharmacy has no specialty.
        assertEquals(3, lignes.getChildCount());
        assertEquals("Dr Youssef El Amrani|Médecin|Cardiologie|Visiter", ligne(lignes, 0));
        assertEquals("Pharmacie Atlas|Pharmacie||Visiter", ligne(lignes, 1));
        // Right padding on the first cell keeps the name off the next column.
        assertTrue(((ViewGroup) lignes.getChildAt(0)).getChildAt(0).getPaddingRight() > 0);
        ((ViewGroup) lignes.getChildAt(2)).getChildAt(1).performClick();
        // Tapping a single cell of the third row opens that client, whose name then shows in the
        // action bar; below, a tap on a whole row does the same.
        Appli.attendre();
        assertEquals("Dr Salma Idrissi", accueil.getSupportActionBar().getTitle().toString());
        lignes = lignes();
        lignes.getChildAt(1).performClick();
        Appli.attendre();
        assertTrue(Appli.ecran(accueil) instanceof ClientFragment);
        assertEquals("Pharmacie Atlas", accueil.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void unClientSansTypeNALaPasDeLigne() {
        // Removing type from the second entry of the shared JSON, before the sheet is built, drops
        // that client's row, so the former third row moves to index 1.
        Variable_general.json_feuille_route.optJSONObject(1).remove("type");
        ViewGroup lignes = lignes();
        assertEquals(2, lignes.getChildCount());
        assertTrue(ligne(lignes, 1).startsWith("Dr Salma Idrissi|"));
        // Sorting by name still works with one row fewer.
        Appli.cliquer(accueil, "Nom");
        assertTrue(ligne(lignesAffichees(), 0).startsWith("Dr Salma Idrissi|"));
    }

    @Test
    public void unTapSurLEnteteTrieLaColonne() {
        lignes();
        // Sorting by name puts the third client first. The first Spécialité tap puts the empty
        // specialty first, and a second tap on the same header changes the order. Sorting by type
        // puts the pharmacy last.
        Appli.cliquer(accueil, "Nom");
        assertTrue(ligne(lignesAffichees(), 0).startsWith("Dr Salma Idrissi|"));
        Appli.cliquer(accueil, "Spécialité");
        assertTrue(ligne(lignesAffichees(), 0).startsWith("Pharmacie Atlas|"));
        Appli.cliquer(accueil, "Spécialité");
        assertTrue(ligne(lignesAffichees(), 0).startsWith("Dr Salma Idrissi|"));
        Appli.cliquer(accueil, "Type");
        assertTrue(ligne(lignesAffichees(), 2).startsWith("Pharmacie Atlas|"));
    }

    @Test
    public void leBoutonSuitLEtatDeLaVisite() {
        Model m = base(accueil);
        // Client 101 gets an open visit with no report, client 102 a visit with its report saved,
        // and the third client no visit.
        m.saveFirstVisite(new Visite("101", "2026-12-17 10:00:00", "-7.6", "33.5"));
        m.saveFirstVisite(new Visite("102", "2026-12-17 11:00:00", "-7.6", "33.5"));
        m.saveVisite(new Visite(m.getVisiteid("102"), "1", "Vu", "#", "50", "", "A", "", "", "Seul"));
        ViewGroup lignes = lignes();
        // The buttons read Rapport for an open visit, Synchro for a reported one and Visiter when
        // there is no visit.
        assertTrue(ligne(lignes, 0).endsWith("|Rapport"));
        assertTrue(ligne(lignes, 1).endsWith("|Synchro"));
        assertTrue(ligne(lignes, 2).endsWith("|Visiter"));
        Appli.cliquer(accueil, "Rapport");
        assertEquals("Dr Youssef El Amrani", accueil.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void visiterDemarreLaVisiteAvecLeGpsSinonDemandeDeLActiver() {
        LocationManager lm = (LocationManager) accueil.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off first: Visiter then asks for it to be enabled, and OK opens the
        // location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lignes();
        // Clearing earlier starts makes getNextStartedActivity return the settings screen, and
        // later the Testgps activity.
        shadowOf(accueil).clearNextStartedActivities();
        Appli.cliquer(accueil, "Visiter");
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS est désactivé sur votre appareil. Merci de l'activer", shadowOf(dialogue).getMessage().toString());
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Appli.attendre();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(accueil).getNextStartedActivity().getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on, Visiter starts Testgps with the row's client id and "to" = "client". These
        // are the same extras ClientFragmentTest uses to open a client directly.
        Appli.cliquer(accueil, "Visiter");
        Intent intent = shadowOf(accueil).getNextStartedActivity();
        assertEquals(Testgps.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("client_id"));
        assertEquals("client", intent.getStringExtra("to"));
    }
}
