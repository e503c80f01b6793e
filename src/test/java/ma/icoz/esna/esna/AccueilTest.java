/*
 * Robolectric tests of navigation in Accueil. The first test signs in and synchronises through
 * Appli, then taps options-menu items and buttons on the home screen by their visible text. After
 * each step it checks which fragment fills the content area and what the action bar title reads.
 * The second test starts Accueil directly with intent extras. Because the class extends Appli, the
 * server runs around the class and the loaded lists are reset before each test.
 */
package ma.icoz.esna.esna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ma.icoz.esna.esna.fragment.BrochureFragment;
import ma.icoz.esna.esna.fragment.ClientFragment;
import ma.icoz.esna.esna.fragment.ComFragment;
import ma.icoz.esna.esna.fragment.FeuilleFragment;
import ma.icoz.esna.esna.fragment.FirstFragment;
import ma.icoz.esna.esna.fragment.FormationFragment;
import ma.icoz.esna.esna.fragment.MesCommandesFragment;
import ma.icoz.esna.esna.fragment.PotFragment;

/** Job 2: home and navigation. */
@RunWith(RobolectricTestRunner.class)
public class AccueilTest extends Appli {

    private static void voir(Accueil accueil, Class<?> ecran, String titre) {
        // If the assertion fails, its message is the simple class name of the fragment actually
        // shown.
        assertTrue(Appli.ecran(accueil).getClass().getSimpleName(), ecran.isInstance(Appli.ecran(accueil)));
        assertEquals(titre, accueil.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void lesBoutonsEtLeMenuOuvrentLesEcrans() {
        Accueil accueil = Appli.synchronise();
        // Each button tap is preceded by a return to the home screen, because the screen opened by
        // the previous tap replaced the buttons and cliquer only finds shown views.
        Appli.menu(accueil, R.id.menu_accueil);
        voir(accueil, FirstFragment.class, "Accueil");
        Appli.cliquer(accueil, "Brochures");
        voir(accueil, BrochureFragment.class, "Brochures");
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Formations");
        voir(accueil, FormationFragment.class, "Formations");
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Feuille de route");
        voir(accueil, FeuilleFragment.class, "Feuille de route");
        Appli.menu(accueil, R.id.menu_commande);
        voir(accueil, ComFragment.class, "Commande anonyme");
        Appli.menu(accueil, R.id.menu_mes_commandes);
        voir(accueil, MesCommandesFragment.class, "Mes commandes");
    }

    @Test
    public void lesExtrasOuvrentLeClientOuSaPotentialite() {
        // Synchronises first so that client 102 is known when Accueil opens on it. The returned
        // activity is not used.
        Appli.synchronise();
        Intent intent = new Intent().putExtra("to", "client").putExtra("client_id", "102");
        // With "to" set to "client", the client fragment opens, and its title is that client's
        // name.
        voir(Robolectric.buildActivity(Accueil.class, intent).setup().get(), ClientFragment.class, "Pharmacie Atlas");
        // The same intent is reused, so client_id stays 102 and only the destination changes. The
        // title then carries the "Potentialité du" prefix.
        intent.putExtra("to", "pot");
        voir(Robolectric.buildActivity(Accueil.class, intent).setup().get(), PotFragment.class, "Potentialité du Pharmacie Atlas");
    }
}
