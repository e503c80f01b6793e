/*
 * Builds the merde activity and checks that its RecyclerView lays out 30 rows, labelled in order
 * from Person 1 to Person 30, each with a Message button.
 */
package ma.icoz.esna.esna;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the contacts demo screen. */
@RunWith(RobolectricTestRunner.class)
public class merdeTest {

    @Test
    public void trenteContactsChacunAvecSonBoutonMessage() {
        merde ecran = Robolectric.buildActivity(merde.class).setup().get();
        RecyclerView liste = ecran.findViewById(R.id.rvContacts);
        // Tall enough for every row to be laid out.
        liste.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        liste.layout(0, 0, 480, 100000);
        assertEquals(30, liste.getChildCount());
        // Child i holds Person i + 1, so the rows are laid out in list order starting at the
        // first, with none skipped.
        for (int i = 0; i < 30; i++) {
            View ligne = liste.getChildAt(i);
            assertEquals("Person " + (i + 1), Appli.texte(ligne, R.id.contact_name));
            assertEquals("Message", Appli.texte(ligne, R.id.message_button));
        }
    }
}
