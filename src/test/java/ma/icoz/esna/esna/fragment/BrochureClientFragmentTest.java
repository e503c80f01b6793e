/*
 * Robolectric tests of the brochures shown during a visit, reached through Appli.visiter, then
 * "Visite" and "Brochure". The list shows each brochure with its gamme label and leaves one
 * brochure out. "Voir" or a tap on the name swaps the list for the page viewer. "Suivant" and
 * "Précédent" wrap around the three pages. "Annuler" stores one Temps row for client 101 and
 * brochure 1, then brings the list back.
 */
package ma.icoz.esna.esna.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.Appli;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.data.Temps;

/** Job 10: brochures shown during a doctor's visit. */
@RunWith(RobolectricTestRunner.class)
public class BrochureClientFragmentTest extends Appli {

    /** The name of the page file the image view shows. */
    static String page(Accueil a) {
        // Identifies the page by the file path that Robolectric recorded when the bitmap was
        // decoded. This works only while the view holds a BitmapDrawable decoded from a file.
        BitmapDrawable image = (BitmapDrawable) ((ImageView) a.findViewById(R.id.pdfview)).getDrawable();
        return new File(shadowOf(image.getBitmap()).getCreatedFromPath()).getName();
    }

    @Test
    public void lesPagesDefilentEtLeTempsDeLectureEstEnregistre() {
        Accueil a = Appli.visiter(Appli.feuilleDeRoute(), "Dr Youssef El Amrani");
        Appli.cliquer(a, "Visite");
        Appli.cliquer(a, "Brochure");
        View ecran = a.getWindow().getDecorView();
        assertNotNull(Appli.vue(Appli.ligne(a, "Cardiomax en pratique"), "Cardio"));
        assertNotNull(Appli.vue(Appli.ligne(a, "Dermacrème fiche"), "Dermato"));
        // Looks at the whole screen, so this brochure appears nowhere in the visit's list.
        assertNull(Appli.vue(ecran, "Pédisirop fiche"));

        Appli.vue(Appli.ligne(a, "Cardiomax en pratique"), "Voir").performClick();
        // The list is hidden while a page is shown.
        assertFalse(a.findViewById(R.id.tableView).isShown());
        assertEquals("brochure1_p1.png", page(a));
        Appli.cliquer(a, "Suivant");
        assertEquals("brochure1_p2.png", page(a));
        Appli.cliquer(a, "Suivant");
        Appli.cliquer(a, "Suivant");
        // After the third page, "Suivant" wraps back to page 1.
        assertEquals("brochure1_p1.png", page(a));
        Appli.cliquer(a, "Précédent");
        // "Précédent" from page 1 wraps to page 3.
        assertEquals("brochure1_p3.png", page(a));

        Appli.cliquer(a, "Annuler");
        List<Temps> temps = Appli.base(a).getAllTemps();
        assertEquals(1, temps.size());
        assertEquals("101", temps.get(0).getClient_id());
        assertEquals("1", temps.get(0).getBrochure_id());
        // The dates are compared as strings, which orders them correctly only because both share
        // one fixed-width format. The check says the start is not after the end.
        assertTrue(temps.get(0).getDate_debut().compareTo(temps.get(0).getDate_fin()) <= 0);
        assertTrue(a.findViewById(R.id.tableView).isShown());
        assertFalse(a.findViewById(R.id.pdfview).isShown());

        Appli.cliquer(a, "Retour");
        assertTrue(Appli.ecran(a) instanceof VisiteFragment);
    }

    @Test
    public void laBrochureOuverteParSonNomDefileEtEstEnregistree() {
        Accueil a = Appli.visiter(Appli.feuilleDeRoute(), "Dr Youssef El Amrani");
        Appli.cliquer(a, "Visite");
        Appli.cliquer(a, "Brochure");
        // Tapping the brochure's name opens it just as "Voir" does.
        Appli.cliquer(a, "Cardiomax en pratique");
        Appli.cliquer(a, "Suivant");
        assertEquals("brochure1_p2.png", page(a));
        Appli.cliquer(a, "Annuler");
        assertEquals("1", Appli.base(a).getAllTemps().get(0).getBrochure_id());
    }
}
