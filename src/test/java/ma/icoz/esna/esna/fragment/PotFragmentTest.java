/*
 * Tests the potential form reached from a client through Proposer: Envoyer refuses to store
 * anything until a gamme is chosen, and Plus tard returns to the client. preparer opens the first
 * client's form from the route sheet, so each test starts on an empty form with an empty clients
 * table.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.data.Client;

/** Job 8: propose a client's potential. */
@RunWith(RobolectricTestRunner.class)
public class PotFragmentTest extends Appli {

    Accueil a;

    @Before
    public void preparer() {
        // feuilleDeRoute gives an activity already showing the route sheet, so the client can be
        // tapped by name.
        a = Appli.feuilleDeRoute();
        Appli.cliquer(a, "Dr Youssef El Amrani");
        Appli.cliquer(a, "Proposer");
    }

    @Test
    public void unChoixManquantEstSignalePuisLePotentielEstEnregistre() {
        ((Spinner) a.findViewById(R.id.pation)).setSelection(1);
        ((Spinner) a.findViewById(R.id.adoption)).setSelection(1);
        ((Spinner) a.findViewById(R.id.pot2)).setSelection(2);

        // No gamme chosen yet: the error text shows and shakes, nothing is stored.
        View erreur = a.findViewById(R.id.error);
        Appli.vue(a.getWindow().getDecorView(), "Envoyer").performClick();
        // The error view was found before the click; after it, the view is visible and has an
        // animation running.
        assertTrue(erreur.isShown());
        assertNotNull(erreur.getAnimation());
        assertTrue(Appli.base(a).getAllClients().isEmpty());

        // Items 0 and 2 of the gamme multi-select are ticked; the spinner shows their names joined
        // by a comma, while the stored produit field is "3,1", as asserted below.
        Appli.cocher(a, R.id.multi_spinner, 0, 2);
        assertEquals("Cardio, Dermato", ((Spinner) a.findViewById(R.id.multi_spinner)).getSelectedItem());
        Appli.cliquer(a, "Envoyer");
        List<Client> clients = Appli.base(a).getAllClients();
        // Exactly one client record is stored, for client 101 and user 1, with the two potential
        // codes chosen above and the name as stored.
        assertEquals(1, clients.size());
        assertEquals("101", clients.get(0).getClient_id());
        assertEquals("1", clients.get(0).getUser_id());
        assertEquals("A1", clients.get(0).getPotentialite());
        assertEquals("QAM", clients.get(0).getPotentialitev2());
        assertEquals("3,1", clients.get(0).getProduit());
        assertEquals("El Amrani", clients.get(0).getNom());
        // After saving, the client screen is shown again.
        assertTrue(Appli.ecran(a) instanceof ClientFragment);
    }

    @Test
    public void plusTardRevientAuClientSansRienEnregistrer() {
        Appli.cliquer(a, "Plus tard");
        assertTrue(Appli.ecran(a) instanceof ClientFragment);
        assertTrue(Appli.base(a).getAllClients().isEmpty());
    }
}
