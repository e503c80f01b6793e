/*
 * Walks through the doctor's visit report form. Before each test, preparer starts a visit from the
 * route sheet and taps Visite, keeping the Accueil in field a. The full test fills in samples,
 * choice lists, visit attributes and objections. It sends once without a comment to see the field
 * error and that nothing is saved, then sends again and checks each encoded field of the single
 * stored Visite. The other test presses every step with nothing filled in and reads the dialog
 * titles raised after a counted baseline.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.data.Visite;

/** Job 9: the doctor's visit report, after the visit was started from the route sheet. */
@RunWith(RobolectricTestRunner.class)
public class VisiteFragmentTest extends Appli {

    /**
     * Set again by preparer before every test.
     */
    Accueil a;

    @Before
    public void preparer() {
        a = Appli.visiter(Appli.feuilleDeRoute(), "Dr Youssef El Amrani");
        Appli.cliquer(a, "Visite");
    }

    /**
     * The view is looked up on the dialog, not on the activity, because its fields live in the
     * dialog's own window.
     */
    static String texte(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void leRapportEstEnregistreEtLaFeuilleMontreSynchro() {
        // Samples from the stock, sent twice: the second quantities replace the first.
        Appli.cliquer(a, "Echantillons");
        // Each sample row shows the quantity held in stock before the product name.
        AlertDialog echantillons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("20 - Cardiomax 10 mg échantillon", texte(echantillons, R.id.ech1));
        assertEquals("15 - Pédisirop 60 ml échantillon", texte(echantillons, R.id.ech2));
        ((EditText) echantillons.findViewById(R.id.val1)).setText("2");
        ((EditText) echantillons.findViewById(R.id.val2)).setText("1");
        Appli.ok();
        // The reopened dialog only changes val2. The stored "1-2||2-3" shows that val1 kept 2
        // while val2 went from 1 to 3, with entries joined by ||.
        Appli.cliquer(a, "Echantillons");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.val2)).setText("3");
        Appli.ok();

        // Each choice list opened twice: the second closing reports the whole choice again.
        Appli.cocher(a, R.id.produitpartenaire, 0);
        // Positions 0 and 2 are checked over two openings and shown joined as one item. They are
        // stored as "*1,3" with "|5-10" after them in getProduits.
        Appli.cocher(a, R.id.produitpartenaire, 2);
        // Position 1 here is stored as "2" in getProduitsNP.
        Appli.cocher(a, R.id.produitnonpresenter, 1);
        Appli.cocher(a, R.id.produitnonpresenter);
        assertEquals("Cardio, Dermato", ((Spinner) a.findViewById(R.id.produitpartenaire)).getSelectedItem());
        Appli.cliquer(a, "Seul");
        Appli.cliquer(a, "B");
        Appli.cliquer(a, "Fidèle");
        Appli.cliquer(a, "5-10");

        // Objections for two products.
        Appli.cliquer(a, "Suivant");
        // Objection products are chosen by spinner position: positions 1 and 3 become ids 1 and 3
        // in the stored objection.
        Spinner produit = a.findViewById(R.id.produitobjection);
        produit.setSelection(1);
        Appli.cliquer(a, "Prix");
        ((EditText) a.findViewById(R.id.prix1)).setText("trop cher");
        Appli.cliquer(a, "Ajouter");
        produit.setSelection(3);
        Appli.cliquer(a, "Posologie");
        Appli.cliquer(a, "Terminer");
        // The displayed text lists each product as name : reason, text. The stored form is
        // "#1;prix|trop cher,||3;posologie,", that is, a leading #, then id;reason|text entries
        // joined by ||.
        assertEquals("\nCardiomax 10 mg : prix, trop cher, \nDermacrème 50 g : posologie, ",
                ((TextView) a.findViewById(R.id.afficheobjection)).getText().toString());

        // Sent without a comment: refused on the field, then sent again with it.
        Appli.cliquer(a, "Envoyer");
        // The first Envoyer, with the comment empty, sets an error on the field and writes no
        // visit.
        EditText commentaire = a.findViewById(R.id.commentaire);
        assertNotNull(commentaire.getError());
        assertTrue(Appli.base(a).getAllVisites().isEmpty());
        commentaire.setText("Bon accueil");
        Appli.cliquer(a, "Envoyer");

        List<Visite> visites = Appli.base(a).getAllVisites();
        assertEquals(1, visites.size());
        Visite v = visites.get(0);
        assertEquals("101", v.getClient_id());
        assertEquals("33.589", v.getLatitude());
        assertEquals("1", v.getUser_id());
        assertEquals("Bon accueil", v.getCommentaire());
        assertEquals("1-2||2-3", v.getEchantillons());
        assertEquals("#1;prix|trop cher,||3;posologie,", v.getObjection());
        assertEquals("*1,3|5-10", v.getProduits());
        assertEquals("2", v.getProduitsNP());
        assertEquals("B", v.getPartenaires());
        assertEquals("50", v.getVeille());
        assertEquals("Seul", v.getType_visite());
        // Confirming returns to FeuilleFragment, where the doctor's row now shows Synchro.
        Appli.ok();
        assertTrue(Appli.ecran(a) instanceof FeuilleFragment);
        assertNotNull(Appli.vue(Appli.ligne(a, "Dr Youssef El Amrani"), "Synchro"));
    }

    @Test
    public void lesReponsesManquantesSontSignaleesEtRienNEstEnregistre() {
        Appli.cliquer(a, "Suivant");
        // The dialogs already shown are counted so that titres(n) returns, in order, only those
        // raised by the steps below.
        int n = ShadowDialog.getShownDialogs().size();
        Appli.cliquer(a, "Ajouter");
        Appli.cliquer(a, "Terminer");
        Appli.cliquer(a, "Envoyer");
        assertEquals(Arrays.asList("Merci de renseigner le produit", "Merci de renseigner le type du visite",
                "Merci de renseigner la POT CAB", "Merci de renseigner la concurrence",
                "Merci de renseigner le N° BTS préscrites/semaine"), Appli.titres(n));
        // A missing comment shows no dialog; instead it puts a general error on the comment field.
        assertEquals("Merci de renseigner tous les champs",
                ((EditText) a.findViewById(R.id.commentaire)).getError().toString());
        assertTrue(Appli.base(a).getAllVisites().isEmpty());
    }
}
