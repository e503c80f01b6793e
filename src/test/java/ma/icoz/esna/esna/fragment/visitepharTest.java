/*
 * Walks through the pharmacy's visit report across its three panels: first answers, objection rows
 * and competition rows. Before each test, preparer starts a visit at the pharmacy from the route
 * sheet and taps Visite. The helpers ligne, objection and concurrence fill one row through spinner
 * positions and text fields, and montres gives the dialog count used as the baseline for
 * Appli.titres. The tests check the encoded fields of the stored Visite, the dialogs raised by
 * missing answers, the fall-back when the client has no nearby clients, and the refusal of
 * incomplete rows.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Visite;

/** Job 11: the pharmacy's visit report, after the visit was started from the route sheet. */
@RunWith(RobolectricTestRunner.class)
public class visitepharTest extends Appli {

    Accueil a;

    @Before
    public void preparer() {
        a = Appli.visiter(Appli.feuilleDeRoute(), "Pharmacie Atlas");
        Appli.cliquer(a, "Visite");
    }

    /** Fills a row: gamme, PLV and place positions, then the quantity field. */
    void ligne(int[] spinners, int[] positions, int champ, String quantite) {
        // Spinner ids and positions are paired by index, so positions must be at least as long as
        // spinners.
        for (int i = 0; i < spinners.length; i++) ((Spinner) a.findViewById(spinners[i])).setSelection(positions[i]);
        ((EditText) a.findViewById(champ)).setText(quantite);
    }

    void objection(int gamme, int plv, int place, String stock) {
        // Fills an objection row with the gamme, PLV and place positions and the stock quantity.
        ligne(new int[]{R.id.produitobjection, R.id.plv, R.id.emplacement}, new int[]{gamme, plv, place}, R.id.stock, stock);
    }

    /**
     * Fills a competition row. The offer and aggressiveness are chosen by tapping their visible
     * labels, not by position.
     */
    void concurrence(int gamme, String nom, int plv, int place, String stock, String offre, String agressivite) {
        ligne(new int[]{R.id.produitconcurance, R.id.plvconcurance, R.id.emplacementconcurance},
                new int[]{gamme, plv, place}, R.id.stockconcurance, stock);
        ((EditText) a.findViewById(R.id.concurance)).setText(nom);
        Appli.cliquer(a, offre);
        Appli.cliquer(a, agressivite);
    }

    /**
     * The number of dialogs shown so far, used as the baseline for Appli.titres.
     */
    int montres() {
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void leRapportEstEnregistreEtLaFeuilleMontreSynchro() {
        // Each choice list opened twice: the second closing reports the whole choice again.
        Appli.cocher(a, R.id.produitpartenaire, 0);
        // Positions 0 and 1 are stored as "*1,2", and the "5-10" tap that follows adds "|5-10".
        Appli.cocher(a, R.id.produitpartenaire, 1);
        Appli.cliquer(a, "5-10");
        Appli.cocher(a, R.id.produitnonpresenter, 2);
        Appli.cocher(a, R.id.produitnonpresenter);
        // This single tap supplies the "|1-5" stored after "*3" in getProduitsNP.
        a.findViewById(R.id.vboites1).performClick();
        // Prescriber positions 0 and 1 are stored as client ids, "101|103".
        Appli.cocher(a, R.id.clientprescrie, 0, 1);
        Appli.cocher(a, R.id.clientprescrie);
        ((EditText) a.findViewById(R.id.commentaire)).setText("Vitrine soignée");

        // The first panel's answers missing: one dialog each, the panel stays.
        int n = montres();
        // Each missing answer raises its own dialog, and the objections panel stays hidden.
        Appli.cliquer(a, "Suivant");
        assertEquals(Arrays.asList("Merci de renseigner le type du pharmacie",
                "Merci de renseigner l'activité de la pharmacie",
                "Merci de renseigner l'dption produits Esnapharm"), Appli.titres(n));
        assertFalse(a.findViewById(R.id.objections).isShown());
        Appli.cliquer(a, "Grande");
        Appli.cliquer(a, "Forte");
        Appli.cliquer(a, "Fidèle");
        Appli.cliquer(a, "Suivant");

        // Two objection rows: one added, the other pending when Suivant is pressed.
        objection(1, 1, 1, "5");
        Appli.cliquer(a, "Ajouter");
        // This row is never added with Ajouter, yet it is stored second, so Suivant keeps a row
        // that is filled in but still pending.
        objection(2, 2, 3, "2");
        Appli.cliquer(a, "Suivant");

        // Two competition rows: one added, the other pending when Fin is pressed.
        concurrence(1, "Generix", 1, 2, "10", "Remise", "Fort");
        Appli.cliquer(a, "Ajouter");
        // The display starts each row with a newline and ",", and the stock comes last.
        assertEquals("\n,1 : Generix : Presentoirs : Panneau : Remise : Fort : 10",
                ((TextView) a.findViewById(R.id.afficheconcurance)).getText().toString());
        // This row is left pending and is kept on Fin, as the second stored competition entry
        // shows.
        concurrence(3, "Dermax", 2, 1, "4", "Aucune", "Faible");
        Appli.cliquer(a, "Fin");

        List<Visite> visites = Appli.base(a).getAllVisites();
        assertEquals(1, visites.size());
        Visite v = visites.get(0);
        assertEquals("102", v.getClient_id());
        assertEquals("1", v.getUser_id());
        assertEquals("Vitrine soignée", v.getCommentaire());
        assertEquals("Grande", v.getType_visite());
        assertEquals("Forte", v.getPartenaires());
        assertEquals("50", v.getVeille());
        assertEquals("*1,2|5-10", v.getProduits());
        assertEquals("*3|1-5", v.getProduitsNP());
        assertEquals("101|103", v.getPrescripteurs());
        // Objection rows are joined by commas, each as gamme|PLV|place|stock. For example,
        // objection(1, 1, 1, "5") gives "1|Panneau|Etageres|5".
        assertEquals("1|Panneau|Etageres|5,2|Affiche|Absent|2", v.getObjection());
        // Competition rows are gamme|name|PLV|place|offer|aggressiveness|stock. Position 1 of the
        // PLV gives "Presentoirs" here but "Panneau" in an objection row, so the two panels use
        // different label lists.
        assertEquals("1|Generix|Presentoirs|Panneau|Remise|Fort|10,3|Dermax|Etageres|Affiche|Aucune|Faible|4",
                v.getConcurrence_p());
        Appli.ok();
        assertTrue(Appli.ecran(a) instanceof FeuilleFragment);
        assertNotNull(Appli.vue(Appli.ligne(a, "Pharmacie Atlas"), "Synchro"));
    }

    @Test
    public void sansClientsProchesPersonneSeCoche() {
        // Removes the "Proche" list from the pharmacy's route-sheet entry at index 1.
        Variable_general.json_feuille_route.optJSONObject(1).remove("Proche");
        // The form is opened again from the home screen so that it is rebuilt from the changed
        // route sheet.
        Appli.menu(a, R.id.menu_accueil);
        Appli.cliquer(a, "Feuille de route");
        Appli.cliquer(a, "Pharmacie Atlas");
        Appli.cliquer(a, "Visite");
        Appli.cocher(a, R.id.clientprescrie, 0);
        assertEquals("Personne", ((Spinner) a.findViewById(R.id.clientprescrie)).getSelectedItem());
    }

    @Test
    public void lesLignesIncompletesSontRefusees() {
        Appli.cliquer(a, "Grande");
        Appli.cliquer(a, "Forte");
        Appli.cliquer(a, "Fidèle");
        Appli.cocher(a, R.id.produitnonpresenter, 0);
        int n = montres();
        Appli.cliquer(a, "Suivant");
        // Only the box-count answer is missing, so only one dialog is raised.
        assertEquals(Collections.singletonList("Merci de renseigner le N° BTS préscrites/semaine"), Appli.titres(n));
        a.findViewById(R.id.vboites1).performClick();
        Appli.cliquer(a, "Suivant");

        // Place position 0 counts as empty, so this row is refused.
        objection(1, 1, 0, "5");
        n = montres();
        Appli.cliquer(a, "Ajouter");
        assertEquals(Collections.singletonList("Merci de renseigner les champs vides"), Appli.titres(n));
        // The refused row is not shown.
        assertEquals("", ((TextView) a.findViewById(R.id.afficheobjection)).getText().toString());
        Appli.cliquer(a, "Suivant");

        // Only the gamme and the stock are set, leaving the PLV and place spinners at position 0
        // and the name empty.
        ligne(new int[]{R.id.produitconcurance}, new int[]{1}, R.id.stockconcurance, "10");
        n = montres();
        Appli.cliquer(a, "Ajouter");
        // The empty fields give one general dialog, followed by one dialog each for the offer type
        // and the aggressiveness.
        assertEquals(Arrays.asList("Merci de renseigner les champs vides", "Merci de renseigner le Type de l’offre",
                "Merci de renseigner le Degrés d’agressivité"), Appli.titres(n));
        assertEquals("", ((TextView) a.findViewById(R.id.afficheconcurance)).getText().toString());
    }
}
