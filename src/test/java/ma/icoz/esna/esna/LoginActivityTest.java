package ma.icoz.esna.esna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void leLanceurMontreLeFormulaire() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Connexion", ((Button) login.findViewById(R.id.connexion)).getText().toString());
        assertTrue(login.findViewById(R.id.username).isShown());
    }
}
