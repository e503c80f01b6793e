/*
 * Robolectric tests of the action form, reached from the route sheet by tapping a client, then
 * "Action". The first test leaves the description and the end date empty and checks that both get
 * the field error, the title does not, and nothing is stored. It then fills them in, checks every
 * stored field and confirms the dialog that leads back to the client screen. The second test
 * empties the gamme list before opening the form and checks that the action is stored with an
 * empty gamme id.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.action;

/** Job 7: record an action for a client. */
@RunWith(RobolectricTestRunner.class)
public class ActionFragmentTest extends Appli {

    /**
     * Tapping the field opens a DatePickerDialog, whose month is zero-based. For example, 2027, 0,
     * 5 shows as 05/01/2027 and is stored as 2027-01-05.
     */
    static void dater(Accueil a, int champ, int annee, int mois, int jour) {
        a.findViewById(champ).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(annee, mois, jour);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Appli.attendre();
    }

    static String texte(Accueil a, int champ) {
        return ((EditText) a.findViewById(champ)).getText().toString();
    }

    @Test
    public void lesChampsVidesSontRefusesPuisLActionEstEnregistree() {
        Accueil a = Appli.feuilleDeRoute();
        Appli.cliquer(a, "Dr Youssef El Amrani");
        Appli.cliquer(a, "Action");
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) a.findViewById(R.id.titre)).setText("Staff");
        dater(a, R.id.debut, 2027, 0, 5);
        assertEquals("05/01/2027", texte(a, R.id.debut));

        // Description and end date left empty: both get the error, nothing is stored.
        Appli.cliquer(a, "Envoyer");
        EditText description = a.findViewById(R.id.description);
        assertEquals("Merci de renseigner tous les champs", description.getError().toString());
        assertEquals("Merci de renseigner tous les champs", ((EditText) a.findViewById(R.id.fin)).getError().toString());
        assertNull(((EditText) a.findViewById(R.id.titre)).getError());
        // The newest alert is still the date picker, so a refused submit opens no dialog of its
        // own.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog);
        // A new Model over the same database sees no action, so validation stopped before any
        // insert.
        assertTrue(Appli.base(a).getAllAction().isEmpty());

        description.setText("Réunion de service");
        dater(a, R.id.fin, 2027, 1, 14);
        Appli.cliquer(a, "Envoyer");
        action stockee = Appli.base(a).getAllAction().get(0);
        assertEquals("2", stockee.getGamme_id());
        // User id "1" is the signed-in user's id, and client "101" is the client tapped on the
        // route sheet.
        assertEquals("1", stockee.getUser_id());
        assertEquals("101", stockee.getClient_id());
        assertEquals("Staff", stockee.getTitre());
        assertEquals("Réunion de service", stockee.getDescription());
        assertEquals("2027-01-05", stockee.getDate_debut());
        // The second month, index 1, is stored as -02-, in the yyyy-MM-dd form shown on screen as
        // 14/02/2027.
        assertEquals("2027-02-14", stockee.getDate_fin());
        // Confirms the dialog shown after saving, which returns to the same client's screen.
        Appli.ok();
        assertTrue(Appli.ecran(a) instanceof ClientFragment);
        assertEquals("Dr Youssef El Amrani", a.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void sansGammeAChoisirLActionEstEnregistreeSansElle() {
        Accueil a = Appli.feuilleDeRoute();
        // Cleared after synchronisation but before the form opens, so the spinner has no gamme to
        // choose and none is selected.
        Variable_general.json_gammes = new JSONArray();
        Appli.cliquer(a, "Dr Youssef El Amrani");
        Appli.cliquer(a, "Action");
        ((EditText) a.findViewById(R.id.titre)).setText("Staff");
        ((EditText) a.findViewById(R.id.description)).setText("Réunion de service");
        dater(a, R.id.debut, 2027, 0, 5);
        dater(a, R.id.fin, 2027, 1, 14);
        Appli.cliquer(a, "Envoyer");
        assertEquals("", Appli.base(a).getAllAction().get(0).getGamme_id());
    }
}
