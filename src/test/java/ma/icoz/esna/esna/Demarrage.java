/*
 * Starts LoginActivity on a fixed 360x640 dp xhdpi screen with native graphics, so that drawing
 * yields real pixels. It prints every shown text, or its hint in brackets, in view-tree order,
 * then draws the whole window into a PNG. The method is a JUnit @Test so that the runner can start
 * it, but it asserts nothing.
 */
package ma.icoz.esna.esna;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, prints the texts on its first screen and saves a picture
 * of it as target/demarrage.png. Not a test: run it with
 * mvn test -Dtest=Demarrage -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View ecran = activity.getWindow().getDecorView();
        afficher(ecran);
        // Uses the decor view's size after setup has laid it out. At xhdpi, one dp is two pixels.
        Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
        ecran.draw(new Canvas(image));
        // The path is relative to the working directory. If target/ does not exist, the stream
        // cannot be opened and the run fails.
        try (FileOutputStream out = new FileOutputStream("target/demarrage.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Ecran enregistré : target/demarrage.png");
    }

    private static void afficher(View vue) {
        // A view with empty text and no hint prints nothing. The recursion below still walks into
        // hidden groups, but their children are not shown either.
        if (vue.isShown() && vue instanceof TextView) {
            TextView texte = (TextView) vue;
            if (texte.getText().length() > 0) System.out.println(texte.getText());
            else if (texte.getHint() != null) System.out.println("[" + texte.getHint() + "]");
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) afficher(((ViewGroup) vue).getChildAt(i));
        }
    }
}
