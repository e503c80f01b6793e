/*
 * Exercises the order form reached from the home menu: tests type quantities into product rows,
 * pick a payment or an offer, read the row and grand totals, and save with Envoyer. The static
 * helpers commande, quantite, total and enregistrer are reused by MesCommandesFragmentTest to
 * drive the same form after Editer. Saved orders are read back through Model, one Commande per
 * order and one Comander per product line. The tall h1200dp screen keeps every product row laid
 * out, so rows can be found by product name.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.data.Comander;
import ma.icoz.esna.esna.data.Commande;
import ma.icoz.esna.esna.data.Model;

/** Job 14: take an order (a new anonymous one, from the home screen's menu). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ComFragmentTest extends Appli {

    /**
     * Opens a new synchronised activity straight on the order menu, so no client is attached and
     * the order is anonymous.
     */
    static Accueil commande() {
        Accueil accueil = Appli.synchronise();
        Appli.menu(accueil, R.id.menu_commande);
        return accueil;
    }

    /** Types a quantity on the product's row. */
    static void quantite(Accueil accueil, String produit, String quantite) {
        ((EditText) Appli.ligne(accueil, produit).findViewById(R.id.quantite)).setText(quantite);
    }

    static String total(Accueil accueil) {
        // Finds the grand total by id anywhere in the window.
        return Appli.texte(accueil.getWindow().getDecorView(), R.id.tcc);
    }

    /** Envoyer, then OK on "Commande enregistré". */
    static void enregistrer(Accueil accueil) {
        Appli.cliquer(accueil, "Envoyer");
        // Takes the latest alert dialog, so it must run right after Envoyer; the title confirms
        // the save before OK is pressed.
        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Commande enregistré", shadowOf(ok).getTitle().toString());
        ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting after OK lets the navigation it triggers finish before tests check the screen or
        // the database.
        Appli.attendre();
    }

    @Test
    public void uneCommandeAnonymeEstEnregistreeAvecSesLignes() {
        Accueil accueil = commande();
        assertEquals("Commande anonyme", accueil.getSupportActionBar().getTitle());
        // Unit prices come from the synchronised product list and are shown with two decimals and
        // DH.
        assertEquals("45.50 DH", Appli.texte(Appli.ligne(accueil, "Cardiomax 10 mg"), R.id.prix));
        assertEquals("30.00 DH", Appli.texte(Appli.ligne(accueil, "Pédisirop 125 ml"), R.id.prix));
        assertEquals("12.75 DH", Appli.texte(Appli.ligne(accueil, "Dermacrème 50 g"), R.id.prix));
        ((EditText) accueil.findViewById(R.id.nom)).setText("Mme Berrada");
        ((EditText) accueil.findViewById(R.id.tel)).setText("0661000000");
        Appli.cliquer(accueil, "Chèque");
        quantite(accueil, "Cardiomax 10 mg", "2");
        quantite(accueil, "Dermacrème 50 g", "4");
        // A row total is price times quantity: 45.50 x 2 = 91.0 and 12.75 x 4 = 51.0, giving a
        // grand total of 91.0 + 51.0 = 142.0. The row left without a quantity adds nothing.
        assertEquals("91.0", Appli.texte(Appli.ligne(accueil, "Cardiomax 10 mg"), R.id.total));
        assertEquals("51.0", Appli.texte(Appli.ligne(accueil, "Dermacrème 50 g"), R.id.total));
        assertEquals("142.0 Dhs", total(accueil));

        enregistrer(accueil);

        assertTrue(Appli.ecran(accueil) instanceof MesCommandesFragment);
        List<Commande> commandes = base(accueil).getAllCommande();
        assertEquals(1, commandes.size());
        Commande c = commandes.get(0);
        // The client id is null for an anonymous order; the typed name and phone and the chosen
        // payment are stored on the order itself.
        assertEquals("Chèque Mme Berrada 0661000000 null", c.getPaiement() + " " + c.getNom() + " " + c.getTel() + " " + c.getClient_id());
        List<Comander> lignes = base(accueil).getAllComanders(c.getId() + "");
        assertEquals(2, lignes.size());
        // In list order, each line keeps the product id, the quantity and the row total as its
        // price.
        assertEquals("1 2 91.0", lignes.get(0).getProduit_id() + " " + lignes.get(0).getQuantite() + " " + lignes.get(0).getPrix());
        assertEquals("3 4 51.0", lignes.get(1).getProduit_id() + " " + lignes.get(1).getQuantite() + " " + lignes.get(1).getPrix());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uneOffreRemplaceLesLignesEtGardeSonMinimumEtSaRemise() {
        Accueil accueil = commande();
        // The quantity typed here is overwritten when the offer is applied.
        quantite(accueil, "Cardiomax 10 mg", "2");
        Appli.cliquer(accueil, "Offres");
        AlertDialog offres = ShadowAlertDialog.getLatestAlertDialog();
        // The offers dialog names each offer in its own line, and its third line slot is hidden.
        assertEquals("Offre pédiatrie", Appli.texte(offres.getWindow().getDecorView(), R.id.id2));
        assertEquals(View.GONE, offres.findViewById(R.id.line3).getVisibility());
        // Ticking the first offer and then pressing OK applies it to the form.
        offres.findViewById(R.id.id1).performClick();
        offres.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Appli.attendre();

        RecyclerView liste = accueil.findViewById(R.id.commaness);
        View haut = liste.getChildAt(0), suivante = liste.getChildAt(1);
        // The offer sets each product's quantity and discount: 12.75 x 10 = 127.5 less 15 % gives
        // 108.375, and 45.50 x 5 = 227.5 less 10 % gives 204.75, so the total is 313.125.
        assertEquals("Dermacrème 50 g 10 15 % 108.375", Appli.texte(haut, R.id.name) + " " + Appli.texte(haut, R.id.quantite)
                + " " + Appli.texte(haut, R.id.remise) + " " + Appli.texte(haut, R.id.total));
        assertEquals("Cardiomax 10 mg 5 10 % 204.75", Appli.texte(suivante, R.id.name) + " " + Appli.texte(suivante, R.id.quantite)
                + " " + Appli.texte(suivante, R.id.remise) + " " + Appli.texte(suivante, R.id.total));
        assertEquals("313.125 Dhs", total(accueil));
        assertTrue(Appli.entier(accueil.findViewById(R.id.tcc)));
        // A name on two lines lies wholly inside its row.
        TextView nom = haut.findViewById(R.id.name);
        assertTrue(nom.getLineCount() > 1 && nom.getBottom() <= haut.getHeight());

        // Under the offer's minimum: the minimum comes back.
        quantite(accueil, "Cardiomax 10 mg", "2");
        // Typing 2, which is below the offer's minimum of 5, brings the quantity back to 5.
        assertEquals("5", Appli.texte(Appli.ligne(accueil, "Cardiomax 10 mg"), R.id.quantite));
        quantite(accueil, "Dermacrème 50 g", "12");
        // A quantity above the minimum is kept: 12.75 x 12 = 153, less 15 % gives 130.05, and
        // 130.05 + 204.75 = 334.8.
        assertEquals("334.8 Dhs", total(accueil));

        enregistrer(accueil);
        Commande c = base(accueil).getAllCommande().get(0);
        List<Comander> lignes = base(accueil).getAllComanders(c.getId() + "");
        assertEquals(2, lignes.size());
        // The test does not rely on the order in which lines are read back, so it picks the
        // product-1 line by its id.
        Comander cardiomax = lignes.get(0).getProduit_id().equals("1") ? lignes.get(0) : lignes.get(1);
        // The stored line keeps quantity 5, discount 10, minimum 5 and the discounted total
        // 204.75.
        assertEquals("5 10 5 204.75", cardiomax.getQuantite() + " " + cardiomax.getRemise() + " " + cardiomax.getMin() + " " + cardiomax.getPrix());
    }

    /** Editer on a stored order whose quantity reads "1.0", then an offer. */
    @Test
    public void uneOffreSurUneCommandeStockeeAvecUneQuantiteDecimale() {
        Accueil accueil = Appli.synchronise();
        Model m = base(accueil);
        // Stores an order for client 101 with one line of product 2, whose quantity is the decimal
        // text "1.0".
        long id = m.saveCommande(new Commande("101", "Chèque", "", "2026-12-17 10:00:00"));
        m.saveComander(new Comander(id + "", "2", "30.0", "1.0", "0", "2026-12-17 10:00:00", "0"));
        Appli.menu(accueil, R.id.menu_mes_commandes);
        Appli.cliquer(accueil, "Voir");
        Appli.cliquer(accueil, "Editer");
        // Editing reads the decimal quantity, so the total is 30.0 x 1 = 30.0.
        assertEquals("30.0 Dhs", total(accueil));
        Appli.cliquer(accueil, "Offres");
        AlertDialog offres = ShadowAlertDialog.getLatestAlertDialog();
        offres.findViewById(R.id.id1).performClick();
        offres.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Appli.attendre();
        // The offer adds its two lines and keeps the stored line: 30.0 + 313.125 = 343.125.
        assertEquals("343.125 Dhs", total(accueil));
    }

    @Test
    public void envoyerSansRienCommanderNEnregistreRien() {
        Accueil accueil = commande();
        Appli.cliquer(accueil, "Envoyer");
        // No alert dialog has been opened at any point in this test, so a null here means Envoyer
        // asked for no confirmation.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Appli.ecran(accueil) instanceof ComFragment);
        assertTrue(base(accueil).getAllCommande().isEmpty());
    }
}
