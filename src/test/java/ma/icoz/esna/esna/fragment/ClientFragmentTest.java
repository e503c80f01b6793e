/*
 * Drives the client screen of a freshly synchronised home activity through the taps a user makes.
 * Each test opens a client from the route sheet through the home menu, then reads the header
 * fields, the last-visits blocks, the comment popup and the action buttons. The activity is
 * rebuilt before every test, so each test seeds its own stored visits and its own edits to the
 * shared route-sheet JSON. One test instead launches the activity with an intent that names an
 * unknown client, to check where the activity falls back.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Visite;

/** Job 6: the client file. */
@RunWith(RobolectricTestRunner.class)
public class ClientFragmentTest extends Appli {

    /**
     * Activity returned by synchronise, shared by the helpers and the test that is running.
     */
    Accueil accueil;

    @Before
    public void preparer() {
        // Every test starts from newly synchronised data, so visits saved or JSON edited in
        // another test cannot leak in.
        accueil = Appli.synchronise();
    }

    /** Opens the client from the route sheet as a user does. */
    private void ouvrir(String nom) {
        // Going back to the home screen first lets ouvrir be called again after a tap has left the
        // client screen, as the first and third tests do.
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Feuille de route");
        Appli.cliquer(accueil, nom);
    }

    private String texte(int id) {
        // findViewById searches the whole activity, so this reads the client screen only while it
        // is the fragment shown.
        return ((TextView) accueil.findViewById(id)).getText().toString();
    }

    @Test
    public void leMedecinAvecSesTroisDernieresVisites() {
        ouvrir("Dr Youssef El Amrani");
        assertEquals("Médecin", texte(R.id.type));
        assertEquals("PCM", texte(R.id.pot2));
        // This client's late-visit badge shows 2 on green, in contrast to the red badge checked
        // for the pharmacy.
        assertEquals("2", texte(R.id.nb_visite_retard));
        assertEquals(Color.GREEN, ((ColorDrawable) accueil.findViewById(R.id.nb_visite_retard).getBackground()).getColor());
        // The latest visit keeps its stored date string unchanged, and its time appears alone
        // again in the third visit block.
        assertEquals("2026-11-3 09:15:00", texte(R.id.last_visite));
        assertEquals("Nadia Chraibi", texte(R.id.name1));
        assertEquals("09:15:00", texte(R.id.time3));
        // Each numbered view holds one visit, so the samples, products, not-presented products and
        // objections of block 2 are searched inside their own containers, and matches from other
        // blocks do not count.
        View visite2 = accueil.findViewById(R.id.echantillons2);
        assertNotNull(Appli.vue(visite2, "Cardiomax 10 mg échantillon"));
        assertNotNull(Appli.vue(visite2, "2"));
        View produits2 = accueil.findViewById(R.id.produit2);
        assertNotNull(Appli.vue(produits2, "Cardio"));
        assertNotNull(Appli.vue(produits2, "Dermato"));
        assertNotNull(Appli.vue(produits2, "5-10"));
        assertNotNull(Appli.vue(accueil.findViewById(R.id.produitnp2), "Pédiatrie"));
        View objections2 = accueil.findViewById(R.id.objection2);
        assertNotNull(Appli.vue(objections2, "Pédisirop 125 ml"));
        assertNotNull(Appli.vue(objections2, "indication"));
        // The comment popup opens together with the client screen and shows the comment of the
        // latest visit.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Prescrit régulièrement", ((TextView) popup.findViewById(R.id.com)).getText().toString());
        // With no visit started for this client, the Visite button is hidden.
        assertEquals(View.INVISIBLE, accueil.findViewById(R.id.visite).getVisibility());

        popup.dismiss();
        Appli.cliquer(accueil, "Action");
        assertTrue(Appli.ecran(accueil) instanceof ActionFragment);
        // Action and Proposer each replace the client screen, so it is opened again before the
        // second button.
        ouvrir("Dr Youssef El Amrani");
        Appli.cliquer(accueil, "Proposer");
        assertTrue(Appli.ecran(accueil) instanceof PotFragment);
    }

    @Test
    public void unClientAbsentOuvreLaFeuilleEtQuatreVisitesMontrentLesTroisDernieres() throws Exception {
        // Client id 999 is not in the synchronised route sheet, so the activity shows the
        // route-sheet list instead of a client.
        Intent absent = new Intent().putExtra("to", "client").putExtra("client_id", "999");
        Accueil autre = Robolectric.buildActivity(Accueil.class, absent).setup().get();
        Appli.attendre();
        assertTrue(Appli.ecran(autre) instanceof FeuilleFragment);

        // The first route-sheet entry holds the doctor's visits; a fourth visit is appended,
        // copied from the third through its JSON text so the third stays unchanged, with a later
        // date and its own comment.
        JSONArray visites = Variable_general.json_feuille_route.getJSONObject(0).getJSONArray("Visite");
        visites.put(new JSONObject(visites.getJSONObject(2).toString())
                .put("date", "2026-12-1 16:00:00").put("commentaire", "Quatrième visite"));
        ouvrir("Dr Youssef El Amrani");
        // With four visits only the three latest are shown: the former second visit moves into
        // block 1, and block 3 and the popup show the appended visit.
        assertEquals("Karim Alaoui", texte(R.id.name1));
        assertEquals("16:00:00", texte(R.id.time3));
        assertEquals("Quatrième visite", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.com)).getText().toString());
    }

    @Test
    public void visiteOuverteEntreLeDebutEtLeRapport() {
        // Two visits are started, one for client 101 (doctor) and one for 102 (pharmacy), with no
        // report on either yet.
        Model m = base(accueil);
        m.saveFirstVisite(new Visite("101", "2026-12-17 10:00:00", "-7.6", "33.5"));
        m.saveFirstVisite(new Visite("102", "2026-12-17 10:00:00", "-7.6", "33.5"));
        ouvrir("Dr Youssef El Amrani");
        // While a visit is open, the Visite button leads to a report form, and each client type
        // gets a different form.
        Appli.cliquer(accueil, "Visite");
        assertTrue(Appli.ecran(accueil) instanceof VisiteFragment);
        ouvrir("Pharmacie Atlas");
        Appli.cliquer(accueil, "Visite");
        assertTrue(Appli.ecran(accueil) instanceof visitephar);

        // Once a report is saved on 101's open visit, the visit waits for synchronisation: the
        // button reads "synchronisation" and is disabled.
        m.saveVisite(new Visite(m.getVisiteid("101"), "1", "Vu", "#", "50", "", "A", "", "", "Seul"));
        ouvrir("Dr Youssef El Amrani");
        Button visite = accueil.findViewById(R.id.visite);
        assertEquals("synchronisation", visite.getText().toString());
        assertFalse(visite.isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void laPharmacieCommandeParLeNavigateur() {
        // Native graphics mode makes the layout measure text, which the whole-text checks below
        // depend on.
        ouvrir("Pharmacie Atlas");
        assertEquals("Pharmacie", texte(R.id.type));
        // For the pharmacy the badge is red, the third info row is hidden and the potential field
        // shows the turnover.
        assertEquals(Color.RED, ((ColorDrawable) accueil.findViewById(R.id.nb_visite_retard).getBackground()).getColor());
        assertEquals(View.GONE, accueil.findViewById(R.id.info3).getVisibility());
        assertEquals("CA : 450000 DH", texte(R.id.pot2));
        assertNotNull(Appli.vue(accueil.findViewById(R.id.produitnp1), "Dermato"));
        // Every value and tag shows whole.
        View produits1 = accueil.findViewById(R.id.produit1);
        for (TextView v : new TextView[]{accueil.findViewById(R.id.type), accueil.findViewById(R.id.secteur),
                accueil.findViewById(R.id.nb_visite_retard), accueil.findViewById(R.id.pot2),
                Appli.vue(produits1, "Cardio"), Appli.vue(produits1, "5-10")}) {
            // The text is passed as the failure message, so a report names the view that is cut
            // off.
            assertTrue(v.getText().toString(), Appli.entier(v));
        }
        // Activities started earlier are cleared, so the next started activity is the one launched
        // by Commande.
        shadowOf(accueil).clearNextStartedActivities();
        Appli.cliquer(accueil, "Commande");
        Intent intent = shadowOf(accueil).getNextStartedActivity();
        // The order opens in the browser through an ACTION_VIEW intent whose URL ends with path
        // segments from the client and user data, followed by the key.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The key is the MD5 of 102 * 12 = 1224.
        assertTrue(intent.getDataString().endsWith("/libre/102/Tazi/Casablanca/0612345678/karim/68d13cf26c4b4f4f932e3eff990093ba"));
    }
}
