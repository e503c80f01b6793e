package ma.icoz.esna.esna.conf;

import android.util.Log;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP calls to the server. They block, so callers run them off the main thread.
 */
public class Connexion {

    /**
     * The JSON array that a GET of url answers, or null when the call or the parsing fails.
     */
    public static JSONArray bdConnexion(String url) {
        try {
            return new JSONArray(bdConnexion(url, ""));
        } catch (JSONException e) {
            Log.e("Connexion", url + " : " + e);
            return null;
        }
    }

    /**
     * The JSON array that a GET of url answers, or defaut when the call or the parsing fails.
     */
    public static JSONArray bdConnexion(String url, JSONArray defaut) {
        JSONArray recu = bdConnexion(url);
        return recu != null ? recu : defaut;
    }

    /**
     * The text that a GET of url answers, or "" when the call fails. The second argument is not
     * used.
     */
    public static String bdConnexion(String url, String texte) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            return lire(connection.getInputStream());
        } catch (IOException e) {
            Log.e("Connexion", url + " : " + e);
            return "";
        }
    }

    /**
     * POSTs the pairs as a form to url and returns the text answered, or "" when the call fails.
     */
    public static String bdConnexionn(String url, List<BasicNameValuePair> data) {
        try {
            StringBuilder form = new StringBuilder();
            for (BasicNameValuePair pair : data) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return lire(connection.getInputStream());
        } catch (IOException e) {
            Log.e("Connexion", url + " : " + e);
            return "";
        }
    }

    /** The UTF-8 text of a stream, read to its end and closed. */
    public static String lire(InputStream in) throws IOException {
        ByteArrayOutputStream texte = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) texte.write(buffer, 0, n);
        in.close();
        return texte.toString("UTF-8");
    }
}
