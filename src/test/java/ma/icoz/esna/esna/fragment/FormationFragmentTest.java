/*
 * Tests the trainings list and its PDF viewer. Because the native renderer cannot run here,
 * erreurPdf reads the outcome of each open from PDFView's last log entry. One test deletes the
 * first training's file to show that a missing file fails when it is opened. Another removes a
 * training's gamme from the shared JSON to show that the training then has no row.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Variable_general;

/**
 * Job 13: trainings. The PDF renderer is native and cannot run on the JVM, so PDFView logs
 * "load pdf error" once it has the file: a missing file fails on opening it, a present one only
 * in the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class FormationFragmentTest extends Appli {

    /** Why PDFView could not show its latest file. */
    private static Throwable erreurPdf() {
        // Only the latest PDFView entry is read, so each check must follow the open it concerns;
        // an empty log throws an IndexOutOfBoundsException here.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PDFView");
        ShadowLog.LogItem dernier = logs.get(logs.size() - 1);
        assertEquals("load pdf error", dernier.msg);
        return dernier.throwable;
    }

    @Test
    public void uneFormationSOuvreDansLeLecteurEtAnnulerRevientALaListe() {
        Accueil accueil = Appli.synchronise();
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Formations");
        assertEquals("Formations", accueil.getSupportActionBar().getTitle());
        // Each row shows the training's gamme next to its title.
        assertNotNull(Appli.vue(Appli.ligne(accueil, "Pédisirop : posologie"), "Pédiatrie"));
        File formation1 = new File(Environment.getExternalStorageDirectory(), "formation/formation1.pdf");
        // Deleting the file that synchronise left in external storage forces the missing-file
        // path, and the assertion proves the file existed.
        assertTrue(formation1.delete());

        Appli.vue(Appli.ligne(accueil, "Argumentaire Cardiomax"), "Voir").performClick();
        Appli.attendre();
        // While a training is open, the viewer replaces the list.
        assertTrue(accueil.findViewById(R.id.pdfview).isShown());
        assertFalse(accueil.findViewById(R.id.tableView).isShown());
        Throwable erreur = erreurPdf();
        assertTrue(erreur instanceof FileNotFoundException);
        assertTrue(erreur.getMessage().contains(formation1.getPath()));

        // Annuler hides the viewer and shows the list again.
        Appli.cliquer(accueil, "Annuler");
        assertTrue(accueil.findViewById(R.id.tableView).isShown());
        assertFalse(accueil.findViewById(R.id.pdfview).isShown());

        // formation2.pdf is there: it is opened, and only the renderer fails.
        Appli.cliquer(accueil, "Pédisirop : posologie");
        assertTrue(accueil.findViewById(R.id.pdfview).isShown());
        // Here the failure is not an IOException, so the file itself was found.
        assertFalse(erreurPdf() instanceof java.io.IOException);
    }

    @Test
    public void uneFormationSansGammeNALaPasDeLigne() {
        Accueil accueil = Appli.synchronise();
        // The gamme is removed after synchronise fills the JSON and before the list is opened.
        Variable_general.json_formation.optJSONObject(0).optJSONObject("Formation").remove("gamme");
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Formations");
        assertNull(Appli.vue(accueil.getWindow().getDecorView(), "Argumentaire Cardiomax"));
        assertNotNull(Appli.vue(Appli.ligne(accueil, "Pédisirop : posologie"), "Pédiatrie"));
    }
}
