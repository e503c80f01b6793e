/*
 * Home screen: it sets the action bar title through the hosting Accueil activity, inflates the
 * home layout and wires four buttons. Each button builds a fresh BrochureFragment,
 * FormationFragment, FeuilleFragment or SynchroFragment and swaps it into the content_accueil
 * container with the same slide-in and slide-out animations.
 */
package ma.icoz.esna.esna.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.R;

public class FirstFragment extends Fragment {
 View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be an Accueil; under any other host it throws
        // ClassCastException before the layout is inflated.
        Accueil accueil = (Accueil)getActivity();
        accueil.setActionBarTitle("Accueil");
        view = inflater.inflate(R.layout.fragment_first, container, false);
Button btn_brochure=(Button)view.findViewById(R.id.brochure);
btn_brochure.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        BrochureFragment fragment = new BrochureFragment();
        // replace removes the home fragment from content_accueil instead of stacking on top of it,
        // and the transaction is not added to the back stack.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                .replace(R.id.content_accueil, fragment, fragment.getTag()).commit();
    }
});
        // The three handlers below repeat the brochure pattern and differ only in the fragment
        // class they create.
        Button btn_formation=(Button)view.findViewById(R.id.formation);
        btn_formation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormationFragment fragment = new FormationFragment();
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                        .replace(R.id.content_accueil, fragment, fragment.getTag()).commit();
            }
        });
        Button btn_feullie=(Button)view.findViewById(R.id.fuille);
        btn_feullie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeuilleFragment fragment = new FeuilleFragment();
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                        .replace(R.id.content_accueil, fragment, fragment.getTag()).commit();
            }
        });
        Button btn_sync=(Button)view.findViewById(R.id.syncro);
        btn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SynchroFragment fragment = new SynchroFragment();
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_to_dakhel, R.anim.slide_bara)
                        .replace(R.id.content_accueil, fragment, fragment.getTag()).commit();
            }
        });

        // The listeners are attached before the view is returned, so every button works as soon as
        // the layout is shown.
        return view;
    }
}
