/*
 * Robolectric tests of signing in against the test server. A correct sign-in fills json_user,
 * writes the user file and leads to Accueil. After a synchronisation, a restarted LoginActivity
 * skips the form and reloads every list from what was stored. A wrong password leaves a message
 * and starts nothing. An empty field gets an error on that field alone.
 */
package ma.icoz.esna.esna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.fragment.FirstFragment;

/** Job 1: sign in, and stay signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends Appli {

    @Test
    public void leBonCompteOuvreLAccueilEtResteConnecte() throws Exception {
        // The network task runs inline, because avant overrides the executor, so json_user is
        // already filled when this returns.
        LoginActivity login = Appli.seConnecter("karim", "karim123");
        assertEquals("Karim Alaoui", Variable_general.json_user.getJSONObject(0).getString("name"));
        // The file in the app's private files directory is what lets a later start skip the form.
        assertTrue(login.getFileStreamPath(Variable_general.name_file_user).exists());
        Accueil accueil = Appli.suivante(login, Accueil.class);
        assertTrue(Appli.ecran(accueil) instanceof FirstFragment);

        // Synchronised, then started again: the form is skipped and every list is read back.
        Appli.cliquer(accueil, "Synchronisation");
        // Empties every in-memory list, so the counts below can only come from what the restarted
        // activity reads back.
        Appli.avant();
        LoginActivity relance = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Appli.suivante(relance, Accueil.class);
        // The login activity finishes itself once it has started Accueil.
        assertTrue(relance.isFinishing());
        assertEquals("1", Variable_general.json_user.getJSONObject(0).getString("id"));
        assertEquals(3, Variable_general.json_feuille_route.length());
        assertEquals(3, Variable_general.json_gammes.length());
        assertEquals(3, Variable_general.json_produits.length());
        assertEquals(2, Variable_general.json_offres.length());
        assertEquals(2, Variable_general.json_stock.length());
        assertEquals(2, Variable_general.json_formation.length());
        assertEquals("Pharmacie", Variable_general.json_types.getJSONObject(0).getString("2"));
    }

    @Test
    public void unMauvaisMotDePasseEstRefuse() {
        LoginActivity login = Appli.seConnecter("karim", "faux");
        assertEquals("Nom d'utilisateur ou mot de passe incorrect",
                ((TextView) login.findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Still empty, as avant left it, so a refused sign-in stores no user.
        assertEquals(0, Variable_general.json_user.length());
    }

    @Test
    public void unChampVideEstRefuseSurLeChamp() {
        // Only the password is empty, so only the password field gets the error.
        LoginActivity login = Appli.seConnecter("karim", "");
        assertEquals("Merci de renseigner tous les champs",
                ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNull(((EditText) login.findViewById(R.id.username)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
