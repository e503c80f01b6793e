/*
 * Tests the my-orders list, an order's detail, and Editer, which reopens the order in the order
 * form and saves it as a new order. preparer stores two orders directly through Model and then
 * opens the list: one for client 101 with two lines, and one anonymous with one line. After
 * Editer, the form is driven with ComFragmentTest's helpers. Rows are read by position from the
 * RecyclerView, which holds the orders in the list and the product lines after Voir.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.data.Comander;
import ma.icoz.esna.esna.data.Commande;
import ma.icoz.esna.esna.data.Model;

/** Job 15: my orders, their detail, and editing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MesCommandesFragmentTest extends Appli {

    /**
     * Order dates, which the list and the detail show unchanged.
     */
    static final String LE_17 = "2026-12-17 10:00:00", LE_18 = "2026-12-18 09:30:00";
    Accueil accueil;
    Model m;
    /**
     * Id of the client order, used to check that after Editer this order has no lines and the new
     * order has a different id.
     */
    long duClient;

    /** Synchronised, two stored orders (Dr El Amrani's, an anonymous one), then Mes commandes. */
    @Before
    public void preparer() {
        accueil = Appli.synchronise();
        m = base(accueil);
        // The client order has product 1 at 91.0 with quantity 2, and product 3 at 108.375 with
        // quantity 10 and discount 15.
        duClient = m.saveCommande(new Commande("101", "Chèque", "", LE_17));
        m.saveComander(new Comander(duClient + "", "1", "91.0", "2", "0", LE_17, "0"));
        m.saveComander(new Comander(duClient + "", "3", "108.375", "10", "15", LE_17, "10"));
        // The anonymous order keeps its name and phone on the order, and its single line totals
        // 255.0.
        long anonyme = m.saveCommande(new Commande("Espèces", "", LE_18, "Mme Berrada", "0661000000"));
        m.saveComander(new Comander(anonyme + "", "2", "255.0", "10", "15", LE_18, "10"));
        Appli.menu(accueil, R.id.menu_mes_commandes);
    }

    /** The texts of the row's views ids, space-separated. */
    private static String textes(View ligne, int... ids) {
        StringBuilder s = new StringBuilder();
        // A space is added only between texts, so the result has no leading space.
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(Appli.texte(ligne, id));
        return s.toString();
    }

    private View ligne(int position) {
        // getChildAt counts only rows that are laid out, so a position past them gives null; the
        // tall screen keeps all rows laid out.
        return ((RecyclerView) accueil.findViewById(R.id.commaness)).getChildAt(position);
    }

    @Test
    public void laListeDesCommandesEtLeDetailDUneCommande() {
        assertEquals("Mes commandes", accueil.getSupportActionBar().getTitle());
        int[] colonnes = {R.id.nom, R.id.paiement, R.id.date, R.id.quantite, R.id.total};
        // The quantity column counts lines, not units: the client order has 2 lines, and its total
        // is 91.0 + 108.375 = 199.375.
        assertEquals("Dr Youssef El Amrani Chèque " + LE_17 + " 2 199.375", textes(ligne(0), colonnes));
        assertEquals("Mme Berrada Espèces " + LE_18 + " 1 255.0", textes(ligne(1), colonnes));

        ligne(0).findViewById(R.id.voir).performClick();
        Appli.attendre();
        assertTrue(Appli.ecran(accueil) instanceof DetailCommandeFragment);
        // The phone is not stored on this order, so it comes from client 101's synchronised data.
        assertEquals("Dr Youssef El Amrani 0522123456 Chèque " + LE_17 + " 199.375 DH",
                textes(accueil.getWindow().getDecorView(), R.id.nom, R.id.tel, R.id.paiement, R.id.date, R.id.total));
        int[] detail = {R.id.name, R.id.prix, R.id.remise, R.id.quantite, R.id.total};
        // Detail rows show the unit price, the discount, the quantity and the stored line total.
        assertEquals("Cardiomax 10 mg 45.50 DH 0 2 91.0 DH", textes(ligne(0), detail));
        assertTrue(ligne(0).findViewById(R.id.name).getPaddingRight() > 0);
        assertEquals("Dermacrème 50 g 12.75 DH 15 10 108.375 DH", textes(ligne(1), detail));
    }

    @Test
    public void editerRemplaceLaCommandeEtSesLignes() {
        ligne(0).findViewById(R.id.voir).performClick();
        Appli.attendre();
        Appli.cliquer(accueil, "Editer");
        assertEquals("Ajouter une commande", accueil.getSupportActionBar().getTitle());
        // Editer fills each row with its stored quantity, and the grand total matches the stored
        // 199.375.
        assertEquals("2", Appli.texte(Appli.ligne(accueil, "Cardiomax 10 mg"), R.id.quantite));
        assertEquals("10", Appli.texte(Appli.ligne(accueil, "Dermacrème 50 g"), R.id.quantite));
        assertEquals("199.375 Dhs", ComFragmentTest.total(accueil));
        ComFragmentTest.quantite(accueil, "Pédisirop 125 ml", "1");
        // One unit of product 2 at 30.00 raises the total to 229.375.
        assertEquals("229.375 Dhs", ComFragmentTest.total(accueil));

        ComFragmentTest.enregistrer(accueil);

        List<Commande> commandes = m.getAllCommande();
        assertEquals(2, commandes.size());
        // The anonymous order has a null client id, so the other order is the edited one.
        Commande nouvelle = commandes.get(0).getClient_id() == null ? commandes.get(1) : commandes.get(0);
        assertEquals("101", nouvelle.getClient_id());
        assertNotEquals(duClient, (long) nouvelle.getId());
        // The old order's lines are deleted, and the new order holds all three lines in the
        // asserted order.
        assertTrue(m.getAllComanders(duClient + "").isEmpty());
        List<Comander> lignes = m.getAllComanders(nouvelle.getId() + "");
        assertEquals(3, lignes.size());
        StringBuilder produits = new StringBuilder();
        for (Comander l : lignes) produits.append(l.getProduit_id()).append('x').append(l.getQuantite()).append(' ');
        assertEquals("1x2 3x10 2x1 ", produits.toString());
    }

    /** On a short screen the last product's row is never shown. */
    @Test
    @Config(qualifiers = "h300dp")
    public void editerGardeLesLignesCacheesEtLePaiement() {
        ligne(0).findViewById(R.id.voir).performClick();
        Appli.attendre();
        Appli.cliquer(accueil, "Editer");
        // At 300dp the third product's row is not laid out, yet its stored quantity still counts
        // in the total and is saved with the stored payment.
        assertNull(Appli.vue(accueil.getWindow().getDecorView(), "Dermacrème 50 g"));
        assertEquals("199.375 Dhs", ComFragmentTest.total(accueil));

        ComFragmentTest.enregistrer(accueil);

        // The new order is read at index 1 of getAllCommande.
        Commande nouvelle = m.getAllCommande().get(1);
        assertEquals("Chèque", nouvelle.getPaiement());
        assertEquals(2, m.getAllComanders(nouvelle.getId() + "").size());
    }
}
