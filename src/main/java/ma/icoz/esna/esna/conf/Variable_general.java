/*
 * Holds static, process-wide values that screens read and replace directly: database settings, the
 * downloaded lists, their file names and the server links. Every link is built once from serveur
 * when the class loads.
 */
package ma.icoz.esna.esna.conf;

import org.json.JSONArray;

/**
 * Settings and state shared by every screen: the local database, the lists downloaded by the
 * synchronisation (each also kept in the private file named beside it), and the server's links.
 */
public class Variable_general {

    /**
     * Like every field here these are not final, so any code can reassign them.
     */
    public static String name_base = "esna.db";
    public static int version_base = 1;

    /**
     * The server's address, a setting: the system property esna.serveur, else the stand-in of
     * stubs/ on this machine.
     */
    public static String serveur = System.getProperty("esna.serveur", "http://127.0.0.1:8080/");

    /**
     * Each list starts empty, so a screen that reads one before sign-in, or before its stored file
     * is loaded, sees no entries rather than null; LoginActivity replaces each one whose file
     * parses.
     */
    public static JSONArray json_user = new JSONArray();
    public static JSONArray json_feuille_route = new JSONArray();
    public static JSONArray json_types = new JSONArray();
    public static JSONArray json_secteurs = new JSONArray();
    public static JSONArray json_categories = new JSONArray();
    public static JSONArray json_gammes = new JSONArray();
    public static JSONArray json_offres = new JSONArray();
    public static JSONArray json_produits = new JSONArray();
    public static JSONArray json_echantillons = new JSONArray();
    public static JSONArray json_formation = new JSONArray();
    public static JSONArray json_brochure = new JSONArray();
    public static JSONArray json_stock = new JSONArray();

    /**
     * Names of private app files; LoginActivity reads each into the matching json_ array, and
     * whether the user file exists decides if sign-in is skipped.
     */
    public static String name_file_user = "user";
    public static String name_file_feuille = "feuille";
    public static String name_file_types = "types";
    public static String name_file_secteurs = "secteurs";
    public static String name_file_categories = "categories";
    public static String name_file_gammes = "gammes";
    public static String name_file_offres = "offres";
    public static String name_file_produits = "produits";
    public static String name_file_echantillons = "echantillons";
    public static String name_file_formations = "formations";
    public static String name_file_brochures = "brochures";
    public static String name_file_stock = "stock";

    /**
     * These concatenations run once at class initialisation, so assigning serveur afterwards
     * leaves every link pointing at the old address.
     */
    public static String lien_login = serveur + "users/login";
    /** The links that end in "/" take the user's id. */
    public static String lien_get_user = serveur + "users/existe/";
    public static String lien_feuille_de_route = serveur + "clients/feuille/";
    public static String lien_stock = serveur + "stockgadjets/user/";
    public static String lien_types = serveur + "types";
    public static String lien_secteurs = serveur + "secteurs";
    public static String lien_categories = serveur + "categories";
    public static String lien_gammes = serveur + "games";
    public static String lien_offres = serveur + "offres";
    public static String lien_produits = serveur + "produits";
    public static String lien_echantillons = serveur + "echantillons";
    public static String lien_formations = serveur + "formations";
    public static String lien_brochures = serveur + "brochures";

    /** Followed by a file's name. */
    public static String link_formations = serveur + "files/formation/";
    public static String link_brochures = serveur + "files/brochures/";

    /**
     * Full paths with nothing appended, unlike the links that end in "/".
     */
    public static String envoi_lien_visites = serveur + "visites/add";
    public static String envoi_lien_actions = serveur + "actions/add";
    public static String envoi_lien_brochures = serveur + "temps/add";
    public static String envoi_lien_clients = serveur + "clientsproposes/add";
    public static String envoi_lien_commandes = serveur + "commandes/add";
}
