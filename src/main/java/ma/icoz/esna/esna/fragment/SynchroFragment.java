/*
 * Synchronises the device with the server through a chain of AsyncTasks, each started from the
 * previous one's onPostExecute, so the order is fixed: sendData uploads the locally stored
 * records, userexiste checks the user, feuillederoute and the reference-list steps download data
 * into private files, formations and brochures also queue file downloads to external storage, and
 * stock shows the end message. The steps share the fragment's progress counter, progress bar,
 * inflated view and application context, and read and write global state in Variable_general. With
 * no connected network nothing starts, and a dialog leads back to FeuilleFragment.
 */
package ma.icoz.esna.esna.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ma.icoz.esna.esna.Accueil;
import ma.icoz.esna.esna.LoginActivity;
import ma.icoz.esna.esna.R;
import ma.icoz.esna.esna.conf.Connexion;
import ma.icoz.esna.esna.conf.Downloader;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Client;
import ma.icoz.esna.esna.data.Comander;
import ma.icoz.esna.esna.data.Commande;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Temps;
import ma.icoz.esna.esna.data.Visite;
import ma.icoz.esna.esna.data.action;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every step class is a non-static inner class, so each one reaches the fields below and can start
 * the next step. The chain only starts from onCreateView, and only when a network is connected.
 */
public class SynchroFragment extends Fragment {
    View view;
    private ProgressBar progressBar;
    /**
     * Running progress value. Nine steps add progress to it: userexiste, feuillederoute, then
     * types through echantillons. Formations, brochures and stock do not, so the bar shows at most
     * 9 before stock hides it. The bar's maximum comes from the layout.
     */
    private int progressStatus = 0;
    /**
     * Step size added to progressStatus after each counted step.
     */
    int progress = 1;
    /**
     * The application's context, which the chain's steps use: it stays valid when the user leaves
     * this screen while a step runs.
     */
    Context contexte;

    /**
     * Accepts file only when its canonical path lies strictly below base. Canonical paths resolve
     * "..", so for base /sdcard/formation the name "../x" gives /sdcard/x, which is refused.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            // The trailing separator stops a sibling with a longer name from passing.
            // "../formation2/a" gives /sdcard/formation2/a, which starts with "/sdcard/formation"
            // but not with "/sdcard/formation/". It also refuses base itself, for example a name
            // of ".".
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // When a path can't be resolved the answer is false, so DownloadFile skips that file.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Request code passed with the runtime permission request below. Both storage permissions are
     * asked for together.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((Accueil) getActivity())
                .setActionBarTitle("Synchronisation");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_synchro, container, false);
        contexte = getActivity().getApplicationContext();

        // Only the write permission is checked, but both are requested. requestPermissions does
        // not wait for the user's answer, so synchronisation goes on whatever the answer turns out
        // to be.
        if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") !=
                PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(getActivity(),
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }



        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the first test
        // below covers.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {



            // progressBar is assigned only in this branch. That holds up because every step that
            // uses it is started, directly or through the chain, from this branch alone.
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressBar.setProgress(progressStatus);

                // The chain starts with the uploads, so local records go to the server before the
                // user check can sign the user out.
                new sendData().execute();

        }
        else
        {
            // Offline path: no task is started, and the OK button replaces this screen with
            // FeuilleFragment.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Erreur de connexion ");
            alertDialog.setMessage("Connection au serveur est impossible. Veuillez vérifier votre connexion internet et réessayer.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // frag has not been added yet, so frag.getTag() is null and the replacement
                    // carries no tag.
                    FragmentManager fragmentManager = getFragmentManager();
                    FeuilleFragment frag = new FeuilleFragment();
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_bara, R.anim.slide_to_dakhel)
                            .replace(R.id.content_accueil, frag, frag.getTag())
                            .commit();
                }
            });
            alertDialog.show();

        }


        return view;
    }


    /**
     * Asks the server about the current user, identified by the id in the first object of
     * Variable_general.json_user. It decides whether the chain goes on or the user is signed out.
     */
    private class userexiste extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String url = null;
            try {
                // If the user JSON lacks an object at index 0 or an "id", the exception is only
                // logged and url stays null when it reaches bdConnexion.
                url = Variable_general.lien_get_user + Variable_general.json_user.getJSONObject(0).getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This call passes a String as its second argument, and the text it returns is tested
            // in onPostExecute only for the substring "true".
            String response = Connexion.bdConnexion(url,"juste string");
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any response without "true" signs the user out. The stored user file is removed and
            // the login screen replaces the task, since CLEAR_TASK only takes effect together with
            // NEW_TASK. The chain stops there.
            if (!result.contains("true")) {
                contexte.deleteFile(Variable_general.name_file_user);

                Intent intent = new Intent(contexte, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                contexte.startActivity(intent);
                return;
            }

            // Progress is counted only after the user has passed the check, so a sign-out leaves
            // the bar as it was.
            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);

            // The "" argument is ignored, since feuillederoute's doInBackground never reads it.
            new feuillederoute().execute("");

        }
    }
    /**
     * Downloads the route sheet for the current user, using the same user id as userexiste, and
     * saves it to name_file_feuille. This is the first download step after the check.
     */
    private class feuillederoute extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... urls) {
            String url = null;

            try {
                // Same lookup as in userexiste: a JSON failure leaves url null and is only logged.
                url = Variable_general.lien_feuille_de_route + Variable_general.json_user.getJSONObject(0).getString("id");
                Log.d("koko",url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is stored in Variable_general as well as returned. A failed download
            // (null) keeps the route sheet held, which is written back to its file.
            Variable_general.json_feuille_route = Connexion.bdConnexion(url, Variable_general.json_feuille_route);
            return Variable_general.json_feuille_route;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            FileOutputStream fos = null;
            try {
                // openFileOutput in MODE_PRIVATE replaces the file as soon as it is opened, which
                // happens before the length check. A short result (5 characters or less, e.g.
                // "[]" at 2) therefore leaves an empty file, not the previous content.
                fos = contexte.openFileOutput(Variable_general.name_file_feuille, Context.MODE_PRIVATE);
                if( result != null && result.toString().length() > 5)
                {


                fos.write(result.toString().getBytes());
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Progress is counted whether or not the file write succeeded.
            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);

            new types().execute();

        }
    }

    /**
     * This step and the reference-list steps after it follow one pattern. Fetch into
     * Variable_general in the background (a failed fetch keeps the list held), overwrite the
     * matching private file with the array's JSON text, count progress, then start the next step.
     */
    private class types extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            // The list held in json_types is the fallback passed to bdConnexion, so the file write
            // below always has an array to write, old or new.
            Variable_general.json_types = Connexion.bdConnexion(Variable_general.lien_types, Variable_general.json_types);

            return Variable_general.json_types;
        }

        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_types, Context.MODE_PRIVATE);
                // Unlike feuillederoute there is no length check here, so an empty array is
                // written as well.
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);

            // Each reference step starts the next one only from onPostExecute, so the fetches run
            // one after another, never in parallel.
            new secteurs().execute();


        }
    }

    /**
     * Sectors step. It keeps the types pattern, with json_secteurs and name_file_secteurs.
     */
    private class secteurs extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            Variable_general.json_secteurs = Connexion.bdConnexion(Variable_general.lien_secteurs, Variable_general.json_secteurs);

            return Variable_general.json_secteurs;
        }

        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_secteurs, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);

            new categories().execute(); // lanseyi lcategories
        }
    }

    /**
     * Categories step, same pattern: fetch into json_categories, write name_file_categories, count
     * progress, start gammes.
     */
    private class categories extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            Variable_general.json_categories = Connexion.bdConnexion(Variable_general.lien_categories, Variable_general.json_categories);

            return Variable_general.json_categories;
        }

        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_categories, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);

            new gammes().execute();
        }
    }
    /**
     * Gammes step, same pattern, with json_gammes and name_file_gammes, followed by offres.
     */
    private class gammes extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            Variable_general.json_gammes = Connexion.bdConnexion(Variable_general.lien_gammes, Variable_general.json_gammes);

            return Variable_general.json_gammes;
        }
        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_gammes, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);

            new offres().execute();
        }
    }
    /**
     * Offres step, same pattern, with json_offres and name_file_offres, followed by produits.
     */
    private class offres extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            Variable_general.json_offres = Connexion.bdConnexion(Variable_general.lien_offres, Variable_general.json_offres);

            return Variable_general.json_offres;
        }
        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_offres, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);

            new produits().execute();
        }
    }
    /**
     * Products step, same pattern, with json_produits and name_file_produits, followed by
     * echantillons.
     */
    private class produits extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            Variable_general.json_produits = Connexion.bdConnexion(Variable_general.lien_produits, Variable_general.json_produits);

            return Variable_general.json_produits;
        }
        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_produits, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);


            new echantillons().execute();
        }
    }
    /**
     * Samples step. It is the last one that counts progress, which brings progressStatus to 9.
     */
    private class echantillons extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            Variable_general.json_echantillons = Connexion.bdConnexion(Variable_general.lien_echantillons, Variable_general.json_echantillons);

            return Variable_general.json_echantillons;
        }
        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_echantillons, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressStatus=progressStatus+progress;
            progressBar.setProgress(progressStatus);

            new formations().execute();
        }
    }
    /**
     * Training step. Besides saving the list, it queues a download for each listed file that is
     * not yet on external storage. It adds nothing to the progress bar.
     */
    private class formations extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            Variable_general.json_formation = Connexion.bdConnexion(Variable_general.lien_formations, Variable_general.json_formation);

            return Variable_general.json_formation;
        }

        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_formations, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The loop reads the global field, which holds the same array doInBackground returned
            // unless another writer replaced it in the meantime.
            for (int i = 0; i < Variable_general.json_formation.length(); i++) {
                JSONObject formation = null;
                try {
                    // Each entry must hold a "Formation" object with a "file" name. A missing key
                    // throws JSONException, which the catch below logs, and the loop moves on to
                    // the next entry.
                    formation = Variable_general.json_formation.getJSONObject(i).getJSONObject("Formation");
                    // Files go under "formation" in the root of external storage, and this
                    // directory must match the one DownloadFile writes to for the existence test
                    // to mean anything.
                    String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
                    File targetDirector = new File(ExternalStorageDirectoryPath, "formation");
                    File file = new File(targetDirector, formation.getString("file"));
                    // Only the name is compared. A file that is present is never downloaded again,
                    // whatever its content or size.
                    if (file.exists()) {

                        Log.d("koko : ", "Ce fichier existe : " + formation.getString("file"));
                    } else {
                        Log.d("koko : ", "Ce fichier makainche : " + formation.getString("file"));
                        String url = Variable_general.link_formations + formation.getString("file");
                        // With AsyncTask's default serial executor, these downloads are queued
                        // ahead of the brochures step, so its fetch runs only after them.
                        new DownloadFile().execute(url, formation.getString("file"));
                    }
                }       catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The chain goes on as soon as the downloads are queued. onPostExecute does not wait
            // for them to finish.
            new brochures().execute();
        }
        /**
         * Downloads one file, given as (url, filename), into the "formation" directory. It writes
         * nothing when the name resolves outside that directory.
         */
        private class DownloadFile extends AsyncTask<String, Void, Void> {
            @Override
            protected Void doInBackground(String... strings) {
                String url = strings[0];
                String filename = strings[1];
                String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
                File targetDirector = new File(ExternalStorageDirectoryPath, "formation");
                // The directory is created on first use. The result is not checked, so a failure
                // only shows up later at createNewFile or during the download.
                targetDirector.mkdirs();
                File file = new File(targetDirector, filename);
                // This guard runs before anything is created, so a server-supplied name such as
                // "../x" cannot create or overwrite a file outside the target directory.
                if (!isInsideDirectory(targetDirector, file)) {
                    Log.d("koko : ", "Nom de fichier invalide : " + filename);
                    return null;
                }
                try {
                    // The file is created empty before the download starts, so from here on the
                    // name passes the exists() test of later synchronisations.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Downloader.DownloadFile(url, file);
                return null;
            }
        }
    }
    /**
     * Brochures step. It saves the list, then for each entry queues downloads for up to four named
     * files into "brochures" on external storage. Like formations, it counts no progress.
     */
    private class brochures extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            Variable_general.json_brochure = Connexion.bdConnexion(Variable_general.lien_brochures, Variable_general.json_brochure);
            return Variable_general.json_brochure;
        }
        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_brochures, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < Variable_general.json_brochure.length(); i++) {
                JSONObject brochure = null;
                try {
                    // Each entry needs a "Brochure" object. A missing object or key throws, and
                    // the rest of that entry is skipped, including its later file names.
                    brochure = Variable_general.json_brochure.getJSONObject(i).getJSONObject("Brochure");
                    String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
                    File targetDirector = new File(ExternalStorageDirectoryPath, "brochures");
                    File file = new File(targetDirector, brochure.getString("file"));
                    // The first file name is always looked up. file2 to file4 are looked up only
                    // when they are not empty.
                    if (file.exists()) {

                        Log.d("koko : ", "Ce fichier existe : " + brochure.getString("file"));
                    } else {
                        Log.d("koko : ", "Ce fichier makainche : " + brochure.getString("file"));
                        String url = Variable_general.link_brochures + brochure.getString("file");
                        new DownloadFile().execute(url, brochure.getString("file"));
                    }
                    // getString throws when "file2" is absent, unlike an empty value, so an absent
                    // key also skips file3 and file4 of the same entry.
                    if(!brochure.getString("file2").equals("")) {
                        File file2 = new File(targetDirector, brochure.getString("file2"));
                        if (file2.exists()) {

                            Log.d("koko : ", "Ce fichier existe : " + brochure.getString("file2"));
                        } else {
                            Log.d("koko : ", "Ce fichier makainche : " + brochure.getString("file2"));
                            String url2 = Variable_general.link_brochures + brochure.getString("file2");
                            new DownloadFile().execute(url2, brochure.getString("file2"));
                        }
                    }
                    if(!brochure.getString("file3").equals("")) {
                        File file3 = new File(targetDirector, brochure.getString("file3"));
                        if (file3.exists()) {

                            Log.d("koko : ", "Ce fichier existe : " + brochure.getString("file3"));
                        } else {
                            Log.d("koko : ", "Ce fichier makainche : " + brochure.getString("file3"));
                            String url3 = Variable_general.link_brochures + brochure.getString("file3");
                            new DownloadFile().execute(url3, brochure.getString("file3"));
                        }
                    }
                    if(!brochure.getString("file4").equals("")) {
                        File file4 = new File(targetDirector, brochure.getString("file4"));
                        if (file4.exists()) {

                            Log.d("koko : ", "Ce fichier existe : " + brochure.getString("file4"));
                        } else {
                            Log.d("koko : ", "Ce fichier makainche : " + brochure.getString("file4"));
                            String url4 = Variable_general.link_brochures + brochure.getString("file4");
                            new DownloadFile().execute(url4, brochure.getString("file4"));
                        }
                    }


                }       catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // As in formations, the brochure downloads are queued ahead of the stock step, which
            // is the last in the chain.
            new stock().execute();
        }
        /**
         * Same download as the formations version, into the "brochures" directory. Each class
         * keeps its own copy because each is nested inside its own step.
         */
        private class DownloadFile extends AsyncTask<String, Void, Void> {
            @Override
            protected Void doInBackground(String... strings) {
                String url = strings[0];
                String filename = strings[1];
                String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
                File targetDirector = new File(ExternalStorageDirectoryPath, "brochures");
                targetDirector.mkdirs();
                File file = new File(targetDirector, filename);
                if (!isInsideDirectory(targetDirector, file)) {
                    Log.d("koko : ", "Nom de fichier invalide : " + filename);
                    return null;
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Downloader.DownloadFile(url, file);
                return null;
            }
        }

    }

    /**
     * Stock step. Its URL is per user, built from the same id as userexiste, and it ends the
     * chain.
     */
    private class stock extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... args) {
            String url = null;
            try {
                url = Variable_general.lien_stock + Variable_general.json_user.getJSONObject(0).getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The held stock list is the fallback, so a failed fetch rewrites the previous stock
            // into the file.
            Variable_general.json_stock = Connexion.bdConnexion(url, Variable_general.json_stock);
            return Variable_general.json_stock;
        }

        @Override
        protected void onPostExecute(JSONArray actUserDay) {
            FileOutputStream fos = null;
            try {
                fos = contexte.openFileOutput(Variable_general.name_file_stock, Context.MODE_PRIVATE);
                fos.write(actUserDay.toString().getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The end message is set on the view inflated in onCreateView. The bar is hidden
            // whatever value it reached, with downloads possibly still queued.
            TextView fin = view.findViewById(R.id.fin);
            fin.setText("Synchronisation terminée");
            fin.setTextColor(Color.parseColor("#00FF00"));
            progressBar.setVisibility(View.GONE);

        }
    }


    /**
     * Upload step. doInBackground posts five record groups, one POST each, in a fixed order:
     * visits, actions, brochure times, proposed clients, orders. onPostExecute deletes the records
     * of each group that got a reply, then starts the user check.
     */
    private class sendData extends AsyncTask<Void, Void, String > {
        /** The records sent; onPostExecute deletes those whose upload was answered. */
        List <Visite> allVisites;
        List <action> allaction;
        List <Temps> allTemps;
        List <Client> allClients;
        List <Commande> allCommande;

        @Override
        protected String doInBackground(Void... args) {


            String user_id_encours = null ;
            try {
                // Visits, actions and orders carry this id as user_id. If it can't be read it
                // stays null and is only logged.
                user_id_encours = Variable_general.json_user.getJSONObject(0).getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A separate Model is opened here on the background thread, and another in
            // onPostExecute, each with the same name and version.
            Model model = new Model(contexte, Variable_general.name_base, null, Variable_general.version_base);

            ArrayList<BasicNameValuePair> data = new ArrayList<>();
            allVisites = model.getAllVisites();
            for(int j=0;j<allVisites.size();j++) {
                // An objection is sent only when it is longer than two characters. A visit without
                // one keeps its index j, so its other keys still group under the same data[j].
                if (allVisites.get(j).getObjection().length() > 2) {
                    data.add(new BasicNameValuePair("data[" + j + "][Visite][objection]",
                            allVisites.get(j).getObjection()));
                }data.add(new BasicNameValuePair("data[" + j+ "][Visite][client_id]",
                        allVisites.get(j).getClient_id()));
                data.add(new BasicNameValuePair("data[" + j + "][Visite][commentaire]",
                        allVisites.get(j).getCommentaire()));
                data.add(new BasicNameValuePair("data[" + j + "][Visite][veille]",
                        allVisites.get(j).getVeille()));
                data.add(new BasicNameValuePair("data[" + j + "][Visite][echantillons]",
                        allVisites.get(j).getEchantillons()));
                data.add(new BasicNameValuePair("data[" + j + "][Visite][longitude]",
                        allVisites.get(j).getLongitude()));
                data.add(new BasicNameValuePair("data[" + j + "][Visite][latitude]",
                        allVisites.get(j).getLatitude()));
                data.add(new BasicNameValuePair("data[" + j + "][Visite][date]",
                        allVisites.get(j).getDate()));
                // user_id is the signed-in user's id, not a value stored with the visit.
                data.add(new BasicNameValuePair("data[" +j +"][Visite][user_id]",
                        user_id_encours));
                data.add(new BasicNameValuePair("data[" +j +"][Visite][partenaires]",
                        allVisites.get(j).getPartenaires()));
                data.add(new BasicNameValuePair("data[" +j +"][Visite][produits]",
                        allVisites.get(j).getProduits()));
                data.add(new BasicNameValuePair("data[" + j + "][Visite][produitsNP]",
                        allVisites.get(j).getProduitsNP()));



                data.add(new BasicNameValuePair("data[" +j +"][Visite][type_visite]",
                        allVisites.get(j).getType_visite()));

                data.add(new BasicNameValuePair("data[" + j + "][Visite][prescripteurs]",
                        allVisites.get(j).getPrescripteurs()));

                data.add(new BasicNameValuePair("data[" + j + "][Visite][concurrence_p]",
                        allVisites.get(j).getConcurrence_p()));

            }
            // Each response is prefixed with "-------". Example: with five responses A to E, the
            // result is "-------A-------B-------C-------D-------E". It is logged, and onPostExecute
            // splits it again to tell which uploads were answered ("" when one failed).
            String result = "-------"+Connexion.bdConnexionn(Variable_general.envoi_lien_visites, data);

            ArrayList<BasicNameValuePair> data3 = new ArrayList<>();
            // Actions are posted only after the visits POST has returned, since each bdConnexionn
            // call runs in sequence on this thread.
            allaction = model.getAllAction();
            for(int i=0;i<allaction.size();i++) {
                data3.add(new BasicNameValuePair("data[" + i + "][Action][client_id]",
                        allaction.get(i).getClient_id()));
                // Server keys don't always follow the getters: name carries getTitre and game_id
                // carries getGamme_id.
                data3.add(new BasicNameValuePair("data[" + i+ "][Action][name]",
                        allaction.get(i).getTitre()));
                data3.add(new BasicNameValuePair("data[" + i+ "][Action][description]",
                        allaction.get(i).getDescription()));
                data3.add(new BasicNameValuePair("data[" + i+ "][Action][game_id]",
                        allaction.get(i).getGamme_id()));
                data3.add(new BasicNameValuePair("data[" + i+ "][Action][date_debut]",
                        allaction.get(i).getDate_debut()));
                data3.add(new BasicNameValuePair("data[" + i+ "][Action][date_fin]",
                        allaction.get(i).getDate_fin()));
                data3.add(new BasicNameValuePair("data[" +i +"][Action][user_id]",
                        user_id_encours));
            }
            String result2= Connexion.bdConnexionn(Variable_general.envoi_lien_actions, data3);
             // The separator added before every response keeps the positions fixed: the actions
             // reply is always the second field after splitting.
             result = result+"-------"+result2;

            ArrayList<BasicNameValuePair> data4 = new ArrayList<>();
            // Brochure time records send no user_id, unlike the other groups.
            allTemps = model.getAllTemps();
            for(int i=0;i<allTemps.size();i++) {
                data4.add(new BasicNameValuePair("data[" + i + "][Temp][client_id]",
                        allTemps.get(i).getClient_id()));
                data4.add(new BasicNameValuePair("data[" + i+ "][Temp][brochure_id]",
                        allTemps.get(i).getBrochure_id()));
                data4.add(new BasicNameValuePair("data[" + i+ "][Temp][date_debut]",
                        allTemps.get(i).getDate_debut()));
                data4.add(new BasicNameValuePair("data[" + i+ "][Temp][date_fin]",
                        allTemps.get(i).getDate_fin()));
            }

            String result3 = Connexion.bdConnexionn(Variable_general.envoi_lien_brochures, data4);
            result = result+"-------"+result3;

            ArrayList<BasicNameValuePair> data5 = new ArrayList<>();
            allClients = model.getAllClients();
            for(int i=0;i<allClients.size();i++) {
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][client_id]",
                        allClients.get(i).getClient_id()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][prenom]",
                        allClients.get(i).getPrenom()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][nom]",
                        allClients.get(i).getNom()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][titre]",
                        allClients.get(i).getTitre()));
                // Proposed clients take user_id from each stored record, not from user_id_encours.
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][user_id]",
                        allClients.get(i).getUser_id()));

                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][dirigent]",
                        allClients.get(i).getDirigent()));

                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][type_id]",
                        allClients.get(i).getType_id()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][category_id]",
                        allClients.get(i).getCategory_id()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][category1_id]",
                        allClients.get(i).getCategory1_id()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][potentialite]",
                        allClients.get(i).getPotentialite()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][potentialitev2]",
                        allClients.get(i).getPotentialitev2()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][activite]",
                        allClients.get(i).getActivite()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][exercice]",
                        allClients.get(i).getExercice()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][mail]",
                        allClients.get(i).getMail()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][tel]",
                        allClients.get(i).getTel()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][fax]",
                        allClients.get(i).getFax()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][fixe]",
                        allClients.get(i).getFixe()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][adress]",
                        allClients.get(i).getAdress()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][secteur_id]",
                        allClients.get(i).getSecteur_id()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][longitude]",
                        allClients.get(i).getLongitude()));
                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][latitude]",
                        allClients.get(i).getLatitude()));

                data5.add(new BasicNameValuePair("data[" + i + "][Clientspropose][produit]",
                        allClients.get(i).getProduit()));



            }
            String result4 = Connexion.bdConnexionn(Variable_general.envoi_lien_clients, data5);
            result = result+"-------"+result4;

            ArrayList<BasicNameValuePair> data6 = new ArrayList<>();
            // Each order is sent with its lines nested below it, read through getAllComanders with
            // the order's id.
            allCommande = model.getAllCommande();
            for(int i=0;i<allCommande.size();i++) {
                data6.add(new BasicNameValuePair("data[" + i + "][Commande][user_id]",
                        user_id_encours));

                data6.add(new BasicNameValuePair("data[" + i + "][Commande][client_id]",
                        allCommande.get(i).getClient_id()));

                data6.add(new BasicNameValuePair("data[" + i + "][Commande][nom]",
                        allCommande.get(i).getNom()));


                data6.add(new BasicNameValuePair("data[" + i + "][Commande][tel]",
                        allCommande.get(i).getTel()));

                data6.add(new BasicNameValuePair("data[" + i + "][Commande][paiement]",
                        allCommande.get(i).getPaiement()));
                data6.add(new BasicNameValuePair("data[" + i + "][Commande][created]",
                        allCommande.get(i).getCreated()));
                data6.add(new BasicNameValuePair("data[" + i + "][Commande][surplace]",
                        allCommande.get(i).getSurplace()));

                // With order 0 holding two lines, the keys are
                // data[0][Commande][Comander][0][prix] and data[0][Commande][Comander][1][prix],
                // and so on for each field.
                List <Comander> allComanders = model.getAllComanders(allCommande.get(i).getId()+"");
                for(int j=0;j<allComanders.size();j++) {

                    data6.add(new BasicNameValuePair("data[" + i + "][Commande][Comander][" + j + "][commande_id]",
                            allComanders.get(j).getCommande_id()));
                    data6.add(new BasicNameValuePair("data[" + i + "][Commande][Comander][" + j + "][produit_id]",
                            allComanders.get(j).getProduit_id()));
                    data6.add(new BasicNameValuePair("data[" + i + "][Commande][Comander][" + j + "][prix]",
                            allComanders.get(j).getPrix()));
                    data6.add(new BasicNameValuePair("data[" + i + "][Commande][Comander][" + j + "][quantite]",
                            allComanders.get(j).getQuantite()));
                    data6.add(new BasicNameValuePair("data[" + i + "][Commande][Comander][" + j + "][created]",
                            allComanders.get(j).getCreated()));
                    data6.add(new BasicNameValuePair("data[" + i + "][Commande][Comander][" + j + "][remise]",
                            allComanders.get(j).getRemise()));

                }
            }
            String result5 = Connexion.bdConnexionn(Variable_general.envoi_lien_commandes, data6);
            result = result +"-------"+result5;
            // The string handed to onPostExecute always holds five separators, one before each
            // reply, whatever the replies contain.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("koko",result.toString());
            // The lists saved by doInBackground are read here. AsyncTask makes the background
            // thread's writes visible on the UI thread before onPostExecute runs.
            Model model = new Model(contexte, Variable_general.name_base, null, Variable_general.version_base);
            // Once the five uploads have returned, each answered one has its records deleted, and
            // only those it sent: a failed upload, or a record saved meanwhile, stays for the next
            // synchronisation.
            String[] recus = result.split("-------", -1);
            // Only records present in the lists built by doInBackground are deleted, by id, so one
            // saved after that read is not touched.
            if (!recus[1].equals("")) for (Visite v : allVisites) model.deleteId("visites", v.getId() + "");
            if (!recus[4].equals("")) for (Client c : allClients) model.deleteId("clientsproposes", c.getId() + "");
            if (!recus[2].equals("")) for (action a : allaction) model.deleteId("action", a.getId() + "");
            if (!recus[3].equals("")) for (Temps t : allTemps) model.deleteId("temps", t.getId() + "");
            if (!recus[5].equals("")) for (Commande c : allCommande) {
                // An order's lines are deleted by the order id before the order itself, so both go
                // together.
                model.deleteComander(c.getId() + "");
                model.deleteCommande(c.getId() + "");
            }

            // The user check runs only after the deletions, even when some uploads got no reply.
            new userexiste().execute("");
        }
    }
}
