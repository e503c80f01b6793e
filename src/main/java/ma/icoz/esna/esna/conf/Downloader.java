package ma.icoz.esna.esna.conf;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a file from the server. It blocks, so callers run it off the main thread.
 */
public class Downloader {

    /**
     * Writes what a GET of url answers into file, or deletes file when the download fails.
     */
    public static void DownloadFile(String url, File file) {
        try {
            InputStream in = new URL(url).openStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            out.close();
            in.close();
        } catch (IOException e) {
            Log.e("Downloader", url + " : " + e);
            // No file is left behind, so a later synchronisation tries again.
            file.delete();
        }
    }
}
