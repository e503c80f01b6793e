/*
 * Decides which fragment fills the activity's single container and swaps it later. On first
 * creation it reads the launching intent's extras to choose the first screen, and afterwards the
 * options menu swaps in one of three screens. Each swap calls replace without adding to the back
 * stack, so Back leaves the activity instead of stepping through earlier screens.
 */
package ma.icoz.esna.esna;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ma.icoz.esna.esna.fragment.ClientFragment;
import ma.icoz.esna.esna.fragment.ComFragment;
import ma.icoz.esna.esna.fragment.FirstFragment;
import ma.icoz.esna.esna.fragment.MesCommandesFragment;
import ma.icoz.esna.esna.fragment.PotFragment;

/**
 * Home activity: every screen is a fragment replaced into content_accueil. The extras "to"
 * ("client" or "pot") and "client_id", as Testgps sends them, open that client's screen.
 */
public class Accueil extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil);
        // After a recreation, such as a rotation, the fragment manager already restores the shown
        // fragment, so returning here keeps it rather than replacing it with a fresh one.
        if (savedInstanceState != null) return;
        Bundle extras = getIntent().getExtras();
        // An intent without extras falls back to "", which matches neither branch and opens
        // FirstFragment; extras is only used again inside the two branches, where it cannot be
        // null.
        String to = extras == null ? "" : extras.getString("to", "");
        Fragment fragment;
        if (to.equals("client")) {
            fragment = ClientFragment.newInstance(extras.getString("client_id"));
        } else if (to.equals("pot")) {
            fragment = PotFragment.newInstance(extras.getString("client_id"));
        } else {
            fragment = new FirstFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_accueil, fragment).commit();
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accueil, menu);
        return true;
    }

    /**
     * The screens that no fragment opens: home, a new anonymous order and the orders list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        if (item.getItemId() == R.id.menu_accueil) {
            fragment = new FirstFragment();
        } else if (item.getItemId() == R.id.menu_commande) {
            fragment = new ComFragment();
        } else if (item.getItemId() == R.id.menu_mes_commandes) {
            fragment = new MesCommandesFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                .replace(R.id.content_accueil, fragment).commit();
        return true;
    }
}
