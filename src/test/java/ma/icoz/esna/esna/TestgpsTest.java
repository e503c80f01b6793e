/*
 * Robolectric tests of Testgps, the activity that the route sheet's "Visiter" button starts. The
 * @Before step signs in, synchronises, gives the location service a GPS fix and taps "Visiter" on
 * one client's row. It keeps the resulting intent so that each test can build Testgps from it. The
 * first test grants location permission up front and checks the single visites row, client 103
 * with the fix coordinates, and the Accueil opened on that client. The second test starts without
 * permission and answers each permission request through accorder.
 */
package ma.icoz.esna.esna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.fragment.ClientFragment;

/** Job 5: a visit started with a position. */
@RunWith(RobolectricTestRunner.class)
public class TestgpsTest extends Appli {

    Accueil accueil;
    /**
     * The intent that "Visiter" started, reused to build Testgps.
     */
    Intent visite;

    /** Taps "Visiter" on the third client's row of the route sheet, GPS on. */
    @Before
    public void preparer() {
        accueil = Appli.synchronise();
        Appli.gps(accueil);
        Appli.menu(accueil, R.id.menu_accueil);
        Appli.cliquer(accueil, "Feuille de route");
        // Dropping earlier starts makes the next read below return the intent of the "Visiter" tap
        // and not one from signing in.
        shadowOf(accueil).clearNextStartedActivities();
        Appli.vue(Appli.ligne(accueil, "Dr Salma Idrissi"), "Visiter").performClick();
        visite = shadowOf(accueil).getNextStartedActivity();
    }

    @Test
    public void avecLaPermissionLaPremiereVisiteEstEnregistree() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup runs create, start and resume. With permission already granted, Testgps records
        // the visit and starts Accueil during this call.
        ActivityController<Testgps> controleur = Robolectric.buildActivity(Testgps.class, visite).setup();
        Testgps gps = controleur.get();
        // Accueil, started on top, pauses Testgps: nothing is saved or started again.
        controleur.pause();
        Model m = base(gps);
        Cursor c = m.getReadableDatabase().rawQuery("select * from visites", null);
        // The stored coordinates are the fix that Appli.gps set, read back as text.
        assertTrue(c.moveToFirst());
        assertEquals("103", c.getString(c.getColumnIndex("client_id")));
        assertEquals("33.589", c.getString(c.getColumnIndex("latitude")));
        assertEquals("-7.632", c.getString(c.getColumnIndex("longitude")));
        // The date is stored as yyyy-MM-dd HH:mm:ss, for example 2027-01-05 09:30:00.
        assertTrue(c.getString(c.getColumnIndex("date")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNull(c.getString(c.getColumnIndex("commentaire")));
        // Exactly one row exists, so one visit is stored per tap.
        assertFalse(c.moveToNext());

        Accueil client = Appli.suivante(gps, Accueil.class);
        // Only one Accueil was started, so pausing did not trigger a second save or start.
        assertNull(shadowOf(gps).getNextStartedActivity());
        assertTrue(Appli.ecran(client) instanceof ClientFragment);
        assertEquals("Dr Salma Idrissi", client.getSupportActionBar().getTitle().toString());
        // The client screen now shows the visite view, which appears once a visit is recorded.
        assertTrue(client.findViewById(R.id.visite).isShown());
    }

    /** Answers the activity's latest permission request, granting the first permission asked. */
    private static String[] accorder(ActivityController<Testgps> controleur, int... resultats) {
        // Clears started activities before answering, so that a later suivante sees only what this
        // answer started.
        ShadowActivity.PermissionsRequest demande = shadowOf(controleur.get()).getLastRequestedPermission();
        shadowOf(controleur.get()).clearNextStartedActivities();
        // Grants only the first permission asked in the shadow application, whatever resultats
        // says. The permission state and the callback can therefore differ, as in the
        // grant-then-deny case below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(demande.requestedPermissions[0]);
        // Calls the callback directly with the request's own code and permissions, and the results
        // given.
        controleur.get().onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, resultats);
        Appli.attendre();
        return demande.requestedPermissions;
    }

    @Test
    public void sansPermissionElleEstDemandeePuisLaVisiteEstEnregistree() {
        ActivityController<Testgps> controleur = Robolectric.buildActivity(Testgps.class, visite).setup();
        Model m = base(controleur.get());
        // No visit is recorded while no location permission is held.
        assertFalse(m.getVisiteToShowRapport("103"));

        // Only the approximate location granted: the precise one is asked for next.
        int accorde = PackageManager.PERMISSION_GRANTED, refuse = PackageManager.PERMISSION_DENIED;
        // The first request lists the approximate permission, then the precise one. Granting the
        // first and denying the second still records nothing.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(accorder(controleur, accorde, refuse)));
        assertFalse(m.getVisiteToShowRapport("103"));
        // The follow-up request asks only for the precise permission. Granting it records the
        // visit for client 103.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(accorder(controleur, accorde)));
        assertTrue(m.getVisiteToShowRapport("103"));
        // Fails unless Testgps went on to start Accueil after the last answer.
        Appli.suivante(controleur.get(), Accueil.class);
    }
}
