/*
 * Robolectric tests of the brochure library, opened from the home screen outside any visit.
 * bibliotheque signs in, synchronises and opens the list. voir taps a row's "Voir" button. page
 * finds out which image is shown by comparing the shown bitmap's pixels with each file in the
 * brochures folder of external storage. The tests check that the list shows the gamme labels, that
 * "Annuler" returns to the list, that the pages wrap and that a reopened brochure starts again at
 * page 1.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;

/** Job 12: the brochure library. */
@RunWith(RobolectricTestRunner.class)
public class BrochureFragmentTest extends Appli {

    /** Synchronised, then home -> Brochures. */
    private static Accueil bibliotheque() {
        Accueil accueil = Appli.synchronise();
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Brochures");
        return accueil;
    }

    private static void voir(Accueil accueil, String brochure) {
        Appli.vue(Appli.ligne(accueil, brochure), "Voir").performClick();
        Appli.attendre();
    }

    /** The file of brochures/ whose image is on screen, or null. */
    private static String page(Accueil accueil) {
        ImageView image = accueil.findViewById(R.id.pdfview);
        // A hidden viewer gives null, which the tests use to check that "Annuler" closed it.
        if (!image.isShown()) return null;
        Bitmap montree = ((BitmapDrawable) image.getDrawable()).getBitmap();
        File dossier = new File(Environment.getExternalStorageDirectory(), "brochures");
        for (String nom : dossier.list()) {
            // Compares pixels with sameAs, so the first file in list order whose image matches is
            // the one named.
            if (montree.sameAs(BitmapFactory.decodeFile(new File(dossier, nom).getPath()))) return nom;
        }
        return null;
    }

    @Test
    public void chaqueBrochureAvecSaGammeSeVoitEtAnnulerRevientALaListe() {
        Accueil accueil = bibliotheque();
        assertEquals("Brochures", accueil.getSupportActionBar().getTitle());
        assertNotNull(Appli.vue(Appli.ligne(accueil, "Cardiomax en pratique"), "Cardio"));
        assertNotNull(Appli.vue(Appli.ligne(accueil, "Dermacrème fiche"), "Dermato"));

        voir(accueil, "Dermacrème fiche");
        assertEquals("brochure2_p1.png", page(accueil));
        assertFalse(accueil.findViewById(R.id.tableView).isShown());

        Appli.cliquer(accueil, "Annuler");
        assertTrue(accueil.findViewById(R.id.tableView).isShown());
        assertEquals(null, page(accueil));
        // A tap on the name opens the brochure at its first page, as "Voir" does.
        Appli.cliquer(accueil, "Cardiomax en pratique");
        assertEquals("brochure1_p1.png", page(accueil));
    }

    @Test
    public void lesPagesBouclentEtUneBrochureRouvertePartDeLaPremiere() {
        Accueil accueil = bibliotheque();
        voir(accueil, "Cardiomax en pratique");
        // Three pages: the third "Suivant" wraps to page 1.
        String[] attendues = {"brochure1_p2.png", "brochure1_p3.png", "brochure1_p1.png"};
        for (String attendue : attendues) {
            Appli.cliquer(accueil, "Suivant");
            assertEquals(attendue, page(accueil));
        }
        Appli.cliquer(accueil, "Précédent");
        assertEquals("brochure1_p3.png", page(accueil));

        Appli.cliquer(accueil, "Annuler");
        // The brochure is reopened after "Annuler", so "Suivant" shows page 2 and does not
        // continue from page 3.
        voir(accueil, "Cardiomax en pratique");
        Appli.cliquer(accueil, "Suivant");
        assertEquals("brochure1_p2.png", page(accueil));
    }
}
