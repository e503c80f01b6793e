package ma.icoz.esna.esna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.fragment.ClientFragment;

/** Job 5: a visit started with a position. */
@RunWith(RobolectricTestRunner.class)
public class TestgpsTest extends Appli {

    Accueil accueil;
    Intent visite;

    /** Taps "Visiter" on the third client's row of the route sheet, GPS on. */
    @Before
    public void preparer() {
        accueil = Appli.synchronise();
        Appli.gps(accueil);
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Feuille de route");
        shadowOf(accueil).clearNextStartedActivities();
        Appli.vue(Appli.ligne(accueil, "Dr Salma Idrissi"), "Visiter").performClick();
        visite = shadowOf(accueil).getNextStartedActivity();
    }

    @Test
    public void avecLaPermissionLaPremiereVisiteEstEnregistree() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Testgps gps = Robolectric.buildActivity(Testgps.class, visite).setup().get();
        Model m = base(gps);
        Cursor c = m.getReadableDatabase().rawQuery("select * from visites", null);
        assertTrue(c.moveToFirst());
        assertEquals("103", c.getString(c.getColumnIndex("client_id")));
        assertEquals("33.589", c.getString(c.getColumnIndex("latitude")));
        assertEquals("-7.632", c.getString(c.getColumnIndex("longitude")));
        assertTrue(c.getString(c.getColumnIndex("date")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNull(c.getString(c.getColumnIndex("commentaire")));
        assertFalse(c.moveToNext());

        Accueil client = Appli.suivante(gps, Accueil.class);
        assertTrue(Appli.ecran(client) instanceof ClientFragment);
        assertEquals("Dr Salma Idrissi", client.getSupportActionBar().getTitle().toString());
        assertTrue(client.findViewById(R.id.visite).isShown());
    }

    @Test
    public void sansPermissionRienNEstEnregistre() {
        Testgps gps = Robolectric.buildActivity(Testgps.class, visite).setup().get();
        Model m = base(gps);
        assertFalse(m.getVisiteToShowRapport("103"));
        assertNull(shadowOf(gps).getNextStartedActivity());
    }
}
