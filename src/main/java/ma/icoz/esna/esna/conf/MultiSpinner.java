/*
 * Replaces Spinner's single choice with a dialog of check boxes. setItems must run before the
 * first tap: it stores the items, the placeholder text and the listener, and sizes selected to
 * match the items. Ticks in the dialog write straight into selected. Closing the dialog by any
 * route goes through onCancel, which rebuilds the shown text and calls the listener.
 */
package ma.icoz.esna.esna.conf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.json.JSONException;

import java.util.List;

/**
 * A spinner that picks several items. A tap opens a dialog with the items as check boxes; when
 * it closes, the spinner shows the chosen names (or the text given to setItems when none) and
 * hands the choice to the listener.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnCancelListener {

    private List<String> items;
    private boolean[] selected;
    private String texte;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call starts a new all-false selection, so earlier ticks are dropped.
     */
    public void setItems(List<String> items, String texte, MultiSpinnerListener listener) {
        this.items = items;
        this.texte = texte;
        this.listener = listener;
        selected = new boolean[items.size()];
        afficher(texte);
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items.toArray(new CharSequence[0]), selected, this)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK cancels rather than dismisses so that it, too, reaches onCancel.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(this)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StringBuilder choix = new StringBuilder();
        // With items A, B, C and selected true, false, true, the text becomes "A, C"; with nothing
        // ticked, the placeholder returns.
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (choix.length() > 0) choix.append(", ");
                choix.append(items.get(i));
            }
        }
        afficher(choix.length() > 0 ? choix.toString() : texte);
        try {
            // The listener receives the spinner's own array, not a copy.
            listener.onItemsSelected(selected);
        } catch (JSONException e) {
            Log.e("MultiSpinner", e.toString());
        }
    }

    private void afficher(String text) {
        // A one-entry adapter makes the spinner show just this text, whatever was chosen.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected) throws JSONException;
    }
}
