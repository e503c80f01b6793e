/*
 * Keeps six SQLite tables (action, clientsproposes, temps, visites, commandes and comanders) and
 * moves data between them and the matching beans. Each insert copies a bean's getters into
 * ContentValues, leaving the local id to AUTOINCREMENT. Each list query walks a cursor and turns
 * every row back into a bean through a private converter. The helper opens the database on first
 * use, running onCreate if the file is new; a higher version number drops and recreates every
 * table. A visit is written in two steps: saveFirstVisite stores client, position and date, then
 * saveVisite or saveVisitepharmacie fills the report columns by id. Visits whose commentaire is
 * still NULL count as unreported and are skipped by getAllVisites, getVisite and deleteAllVisites.
 */
package ma.icoz.esna.esna.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Model extends SQLiteOpenHelper {

    /**
     * Log tag shared by the creation, upgrade and row-loading messages below.
     */
    String tag = "model";

    /**
     * name is the database file and version the schema number; when version is higher than the one
     * stored in the file, the helper calls onUpgrade on first open.
     */
    public Model(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Runs once, when the helper opens a database file that doesn't exist yet. Every column except
     * the autoincrement ids is TEXT or VARCHAR, so numbers, dates and coordinates from the beans
     * are all stored as text; SQLite doesn't enforce the VARCHAR lengths.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(tag,"Creation");

        // The table is named action, like the bean class action that saveAction and convert map to
        // it.
        db.execSQL("CREATE TABLE action (	id	 INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "  gamme_id TEXT,user_id TEXT,client_id TEXT,titre TEXT,description TEXT,date_debut TEXT,date_fin TEXT" +
                ");");

        // client_id is separate from the local autoincrement id, and getClient looks rows up by
        // it; no unique constraint stops two rows sharing one client_id.
        db.execSQL("CREATE TABLE clientsproposes ( id INTEGER PRIMARY KEY AUTOINCREMENT, client_id TEXT , user_id TEXT,"
                +"type_id TEXT , secteur_id TEXT , category_id TEXT , category1_id TEXT ,"
                +" nom VARCHAR(255) , prenom VARCHAR(255) , dirigent VARCHAR(255) ,"
                +" titre VARCHAR(250) , activite VARCHAR(255) , exercice VARCHAR(255) ,"
                +" potentialite VARCHAR(255) , potentialitev2 VARCHAR(255) , produit VARCHAR(255) ,"
                +" mail VARCHAR(255) , tel VARCHAR(20) , fixe VARCHAR(20) , fax VARCHAR(20) ,"
                +" adress TEXT, longitude TEXT,latitude TEXT ); ");



        db.execSQL("CREATE TABLE temps ( id INTEGER PRIMARY KEY AUTOINCREMENT, client_id TEXT, brochure_id TEXT , date_debut TEXT, date_fin TEXT );");

        // commentaire stays NULL until a report is saved, and the visit queries below rely on that
        // to tell an opened visit from a reported one.
        db.execSQL("CREATE TABLE visites ( id INTEGER PRIMARY KEY AUTOINCREMENT, client_id TEXT, user_id TEXT, commentaire TEXT, objection TEXT, veille TEXT, longitude TEXT, latitude TEXT, date TEXT," +
                "type_visite TEXT, echantillons TEXT , partenaires TEXT, produits TEXT, produitsNP TEXT, concurrence_p TEXT, prescripteurs TEXT)");

        db.execSQL("CREATE TABLE commandes ( id INTEGER PRIMARY KEY AUTOINCREMENT, client_id TEXT,paiement TEXT, surplace TEXT, created TEXT, nom TEXT, tel TEXT);");

        // One row per order line; commande_id holds, as text, the id of the commandes row it
        // belongs to.
        db.execSQL("CREATE TABLE comanders ( id INTEGER PRIMARY KEY AUTOINCREMENT,commande_id TEXT , produit_id TEXT , prix TEXT , quantite TEXT , remise TEXT , min TEXT , created TEXT );");

        Log.i(tag,"Fin Creation");
    }

    /**
     * Drops all six tables and recreates them, so every stored row is lost on any version change,
     * whatever oldVersion and newVersion are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(tag,"Upgrade");
        db.execSQL("DROP TABLE IF EXISTS action");
        db.execSQL("DROP TABLE IF EXISTS clientsproposes");
        db.execSQL("DROP TABLE IF EXISTS temps");
        db.execSQL("DROP TABLE IF EXISTS visites");
        db.execSQL("DROP TABLE IF EXISTS commandes");
        db.execSQL("DROP TABLE IF EXISTS comanders");
        // Reuses onCreate so the new schema is defined in one place only.
        onCreate(db);
        Log.i(tag,"Fin Upgrade");


    }
    /**
     * Reads every table name from sqlite_master, so the list also holds tables SQLite makes
     * itself, such as sqlite_sequence, which AUTOINCREMENT creates.
     */
    public List<String> allTableNames(){
        List<String > tableNames = new ArrayList<>();
        Cursor c = this.getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table'", null);
        if(c.moveToFirst()){
            do{
                tableNames.add(c.getString(c.getColumnIndex("name")));
            }while (c.moveToNext());
        }
        c.close();
        return tableNames;
    }


    /**
     * Inserts a new row; id is left out, so any id set on r is ignored and SQLite assigns the next
     * value. A null getter stores NULL. The new row id isn't passed back.
     */
    public void saveAction(action r){

        ContentValues cv = new ContentValues();
        cv.put("gamme_id", r.getGamme_id());
        cv.put("user_id", r.getUser_id());
        cv.put("client_id", r.getClient_id());
        cv.put("titre", r.getTitre());
        cv.put("description", r.getDescription());
        cv.put("date_debut", r.getDate_debut());
        cv.put("date_fin", r.getDate_fin());
        // The helper keeps the opened database, so after the first call this returns the same
        // instance; none of these methods close it.
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("action", null, cv);
    }



    /**
     * Empties the table but keeps it; AUTOINCREMENT counters in sqlite_sequence aren't reset, so
     * later ids keep counting up from the highest ever used.
     */
    public void deleteAllAction(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("action", null, null);
    }
    /**
     * Reads the row at the cursor's current position by column name, so it works with select *
     * whatever the column order; the caller must have moved the cursor onto a row.
     */
    private action convert(Cursor c){
        action r = new action();
        r.setId(c.getLong(c.getColumnIndex("id")));
        r.setGamme_id(c.getString(c.getColumnIndex("gamme_id")));
        r.setUser_id(c.getString(c.getColumnIndex("user_id")));
        r.setClient_id(c.getString(c.getColumnIndex("client_id")));
        r.setTitre(c.getString(c.getColumnIndex("titre")));
        r.setDescription(c.getString(c.getColumnIndex("description")));
        r.setDate_debut(c.getString(c.getColumnIndex("date_debut")));
        r.setDate_fin(c.getString(c.getColumnIndex("date_fin")));

        return r;
    }
    /**
     * moveToFirst returns false on an empty table, which gives an empty list rather than null;
     * each row is logged before it is added.
     */
    public List<action> getAllAction(){
        List<action> actions = new ArrayList<>();
        String requete = "select * from action";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, null);
        if (c.moveToFirst()){
            do {
                action r = convert(c);
                Log.i(tag,"Personne recuperee de la BD "+r.toString());
                actions.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return actions;
    }




    /**
     * Same pattern as saveAction, writing all 22 columns besides id. Saving the same client twice
     * stores two rows, so getClient can be used to check first.
     */
    public void saveClient(Client r){

        ContentValues cv = new ContentValues();
        cv.put("client_id", r.getClient_id());
        cv.put("user_id", r.getUser_id());
        cv.put("nom", r.getNom());
        cv.put("prenom", r.getPrenom());
        cv.put("dirigent", r.getDirigent());
        cv.put("type_id", r.getType_id());
        cv.put("category_id", r.getCategory_id());
        cv.put("category1_id", r.getCategory1_id());
        cv.put("potentialite", r.getPotentialite());
        cv.put("potentialitev2", r.getPotentialitev2());
        cv.put("activite", r.getActivite());
        cv.put("exercice", r.getExercice());
        cv.put("mail", r.getMail());
        cv.put("tel", r.getTel());
        cv.put("fax", r.getFax());
        cv.put("fixe", r.getFixe());
        cv.put("titre", r.getTitre());
        cv.put("adress", r.getAdress());
        cv.put("secteur_id", r.getSecteur_id());
        cv.put("longitude", r.getLongitude());
        cv.put("latitude", r.getLatitude());
        cv.put("produit", r.getProduit());
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("clientsproposes", null, cv);
    }



    /**
     * Removes every proposed client row; the table itself stays.
     */
    public void deleteAllClients(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("clientsproposes", null, null);
    }

    private Client convertClient(Cursor c){
        Client r = new Client();
        r.setId(c.getLong(c.getColumnIndex("id")));
        r.setClient_id(c.getString(c.getColumnIndex("client_id")));
        r.setPrenom(c.getString(c.getColumnIndex("prenom")));
        r.setNom(c.getString(c.getColumnIndex("nom")));
        r.setTitre(c.getString(c.getColumnIndex("titre")));
        r.setUser_id(c.getString(c.getColumnIndex("user_id")));
        r.setDirigent(c.getString(c.getColumnIndex("dirigent")));
        r.setType_id(c.getString(c.getColumnIndex("type_id")));
        r.setCategory_id(c.getString(c.getColumnIndex("category_id")));
        r.setCategory1_id(c.getString(c.getColumnIndex("category1_id")));
        r.setPotentialite(c.getString(c.getColumnIndex("potentialite")));
        r.setPotentialitev2(c.getString(c.getColumnIndex("potentialitev2")));
        r.setActivite(c.getString(c.getColumnIndex("activite")));
        r.setExercice(c.getString(c.getColumnIndex("exercice")));
        r.setMail(c.getString(c.getColumnIndex("mail")));
        r.setTel(c.getString(c.getColumnIndex("tel")));
        r.setFax(c.getString(c.getColumnIndex("fax")));
        r.setFixe(c.getString(c.getColumnIndex("fixe")));
        r.setAdress(c.getString(c.getColumnIndex("adress")));
        r.setSecteur_id(c.getString(c.getColumnIndex("secteur_id")));
        r.setLongitude(c.getString(c.getColumnIndex("longitude")));
        r.setLatitude(c.getString(c.getColumnIndex("latitude")));
        r.setProduit(c.getString(c.getColumnIndex("produit")));
        return r;
    }
    /**
     * Returns every proposed client in the cursor's order, or an empty list when the table is
     * empty.
     */
    public List<Client> getAllClients(){
        List<Client> clients = new ArrayList<>();
        String requete = "select * from clientsproposes";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, null);
        if (c.moveToFirst()){
            do {
                Client r = convertClient(c);
                Log.i(tag,"Personne recuperee de la BD "+r.toString());
                clients.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return clients;
    }

    /**
     * Only reports whether at least one clientsproposes row has this client_id; no column is read.
     * The cursor is closed on both branches before returning.
     */
    public boolean getClient(String id){
        boolean fetched = false;
        String requete = "select * from clientsproposes where client_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, new String[]{String.valueOf(id)});
        if (c.moveToFirst()){
            fetched = true;
            c.close();
            return fetched;
        }else{
            c.close();
            return fetched;
        }

    }

    /**
     * The two dates are stored exactly as the bean's strings, with no parsing or check that
     * date_fin follows date_debut.
     */
    public void saveTemps(Temps r){

        ContentValues cv = new ContentValues();
        cv.put("client_id", r.getClient_id());
        cv.put("brochure_id", r.getBrochure_id());
        cv.put("date_debut", r.getDate_debut());
        cv.put("date_fin", r.getDate_fin());
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("temps", null, cv);
    }

    public void deleteAllTemps(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("temps", null, null);
    }
    /**
     * Reads the current cursor row into a Temps; the caller positions the cursor.
     */
    private Temps convertTemps(Cursor c){
        Temps r = new Temps();
        r.setId(c.getLong(c.getColumnIndex("id")));
        r.setClient_id(c.getString(c.getColumnIndex("client_id")));
        r.setBrochure_id(c.getString(c.getColumnIndex("brochure_id")));
        r.setDate_debut(c.getString(c.getColumnIndex("date_debut")));
        r.setDate_fin(c.getString(c.getColumnIndex("date_fin")));

        return r;
    }
    public List<Temps> getAllTemps(){
        List<Temps> temps = new ArrayList<>();
        String requete = "select * from temps";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, null);
        if (c.moveToFirst()){
            do {
                Temps r = convertTemps(c);
                Log.i(tag,"Personne recuperee de la BD "+r.toString());
                temps.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return temps;
    }

    /**
     * First step of a visit: writes client, user, position and date. A null id means the visit
     * isn't stored yet, so a new row is inserted with every report column NULL. Otherwise only
     * these five columns of the row with that id are overwritten, leaving any report intact. The
     * new id isn't returned; getVisiteid can read it back by client_id.
     */
    public void saveFirstVisite(Visite r){
        Log.i("koko njj "   ,r.toString());
        ContentValues cv = new ContentValues();
        cv.put("client_id", r.getClient_id());
        cv.put("user_id", r.getUser_id());
        cv.put("latitude", r.getLatitude());
        cv.put("longitude", r.getLongitude());
        cv.put("date", r.getDate());
        Long id = r.getId();

        SQLiteDatabase db = this.getWritableDatabase();
        if (id==null) {
            db.insert("visites", null, cv);
        }else{


            // Matches by primary key; if no row has this id the update changes nothing, and
            // nothing is inserted instead.
            db.update("visites", cv, "id = ?", new String[]{String.valueOf(id)});
        }

    }
    /**
     * Second step: fills the report columns of an existing row by id and never inserts; client_id,
     * date and position stay as they were. Once commentaire is non-null the row appears in
     * getAllVisites and getVisite. A null id becomes the string "null" through String.valueOf,
     * which matches no integer id, so nothing changes.
     */
    public void saveVisite(Visite r){

        ContentValues cv = new ContentValues();
        Long id = r.getId();
        cv.put("user_id", r.getUser_id());
        cv.put("commentaire", r.getCommentaire());
        cv.put("objection", r.getObjection());
        cv.put("veille", r.getVeille());
        cv.put("echantillons", r.getEchantillons());
        cv.put("partenaires", r.getPartenaires());
        cv.put("produits", r.getProduits());
        cv.put("produitsNP", r.getProduitsNP());
        cv.put("type_visite", r.getType_visite());

        SQLiteDatabase db = this.getWritableDatabase();

        db.update("visites", cv, "id = ?", new String[]{String.valueOf(id)});



    }

    /**
     * Like saveVisite, but writes prescripteurs and concurrence_p instead of echantillons, which
     * keeps whatever value it had.
     */
    public void saveVisitepharmacie(Visite r){

        ContentValues cv = new ContentValues();
        Long id = r.getId();
        cv.put("user_id", r.getUser_id());
        cv.put("commentaire", r.getCommentaire());
        cv.put("objection", r.getObjection());
        cv.put("veille", r.getVeille());
        cv.put("partenaires", r.getPartenaires());
        cv.put("produits", r.getProduits());
        cv.put("produitsNP", r.getProduitsNP());
        cv.put("type_visite", r.getType_visite());
        cv.put("prescripteurs", r.getPrescripteurs());
        cv.put("concurrence_p", r.getConcurrence_p());

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("visites", cv, "id = ?", new String[]{String.valueOf(id)});



    }

    /**
     * Deletes only reported visits (commentaire not null), so rows opened by saveFirstVisite
     * without a report remain. getAllVisites then uses the same filter and finds no rows; its list
     * is discarded.
     */
    public void deleteAllVisites(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("visites", "commentaire is not null", null);
        getAllVisites();
    }
    /**
     * Reads every visit column, including those written only by saveVisite or only by
     * saveVisitepharmacie; a column that was never written comes back null.
     */
    private Visite convertVisite(Cursor c){
        Visite r = new Visite();
        r.setId(c.getLong(c.getColumnIndex("id")));
        r.setClient_id(c.getString(c.getColumnIndex("client_id")));
        r.setEchantillons(c.getString(c.getColumnIndex("echantillons")));
        r.setDate(c.getString(c.getColumnIndex("date")));
        r.setLongitude(c.getString(c.getColumnIndex("longitude")));
        r.setLatitude(c.getString(c.getColumnIndex("latitude")));
        r.setVeille(c.getString(c.getColumnIndex("veille")));
        r.setObjection(c.getString(c.getColumnIndex("objection")));
        r.setCommentaire(c.getString(c.getColumnIndex("commentaire")));
        r.setUser_id(c.getString(c.getColumnIndex("user_id")));
        r.setPartenaires(c.getString(c.getColumnIndex("partenaires")));
        r.setProduits(c.getString(c.getColumnIndex("produits")));
        r.setProduitsNP(c.getString(c.getColumnIndex("produitsNP")));
        r.setType_visite(c.getString(c.getColumnIndex("type_visite")));
        r.setPrescripteurs(c.getString(c.getColumnIndex("prescripteurs")));
        r.setConcurrence_p(c.getString(c.getColumnIndex("concurrence_p")));

        return r;
    }
    /**
     * Returns only reported visits, those whose commentaire has been set.
     */
    public List<Visite> getAllVisites(){
        List<Visite> visites = new ArrayList<>();
        String requete = "select * from visites where commentaire is not null";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, null);
        if (c.moveToFirst()){
            do {
                Visite r = convertVisite(c);
                Log.i(tag,"Personne recuperee de la BD "+r.toString());
                visites.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return visites;
    }

    /**
     * Walks every visit row, reported or not, and only logs each one; nothing is returned.
     */
    public void getAllKolchiVisites() {

        String requete = "select * from visites ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, null);
        if (c.moveToFirst()) {
            do {
                Visite r = convertVisite(c);
                Log.i(tag, "Personne recuperee de la BD " + r.toString());


            } while (c.moveToNext());
        }
        c.close();

    }

    /**
     * True when this client has at least one reported visit.
     */
    public boolean getVisite(String id){
        boolean fetched = false;
        String requete = "select * from visites where commentaire is not null and client_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, new String[]{String.valueOf(id)});
        if (c.moveToFirst()){
            fetched = true;
            c.close();
            return fetched;
        }else{
            c.close();
            return fetched;
        }

    }

    /**
     * Unlike getVisite, this counts any visit row for the client, including one that
     * saveFirstVisite opened but no report filled.
     */
    public boolean getVisiteToShowRapport(String id){
        boolean fetched = false;
        String requete = "select * from visites where client_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, new String[]{String.valueOf(id)});
        if (c.moveToFirst()){
            fetched = true;
            c.close();
            return fetched;
        }else{
            c.close();
            return fetched;
        }

    }

    /**
     * Returns the id of the first visit row the cursor yields for this client, or 0 when there is
     * none; AUTOINCREMENT ids start at 1, so 0 never names a real row. try-with-resources closes
     * the cursor on either return.
     */
    public Long getVisiteid(String id){
        Long fetched = 0L;
        String requete = "select * from visites where client_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        try (Cursor c = db.rawQuery(requete, new String[]{String.valueOf(id)})) {
            if (c.moveToFirst()){
                return c.getLong(c.getColumnIndex("id"));
            }else {
                return fetched;

            }
        }
    }

    /**
     * Inserts an order header and returns the new row id, or -1 if the insert fails; order lines
     * in comanders refer to that id through commande_id.
     */
    public long saveCommande(Commande r){
        ContentValues cv = new ContentValues();
        cv.put("client_id", r.getClient_id());
        cv.put("paiement", r.getPaiement());
        cv.put("surplace", r.getSurplace());
        cv.put("created", r.getCreated());
        cv.put("nom", r.getNom());
        cv.put("tel", r.getTel());
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("commandes", null, cv);
    }
    /**
     * Clears order headers only; their lines in comanders stay until deleteAllComanders or
     * deleteComander.
     */
    public void deleteAllCommande(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("commandes", null, null);
    }
    /**
     * Removes the row with this id from table, one of those made in onCreate.
     */
    public void deleteId(String table, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(table, "id=?", new String[]{String.valueOf(id)});
    }
    /**
     * Deletes one order header by primary key, like deleteId on commandes; its lines in comanders
     * are not touched.
     */
    public void deleteCommande(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("commandes", "id=?", new String[]{String.valueOf(id)});
    }
    private Commande convertCommande(Cursor c){
        Commande r = new Commande();
        r.setId(c.getLong(c.getColumnIndex("id")));
        r.setClient_id(c.getString(c.getColumnIndex("client_id")));
        r.setNom(c.getString(c.getColumnIndex("nom")));
        r.setPaiement(c.getString(c.getColumnIndex("paiement")));
        r.setSurplace(c.getString(c.getColumnIndex("surplace")));
        r.setCreated(c.getString(c.getColumnIndex("created")));
        r.setTel(c.getString(c.getColumnIndex("tel")));
        return r;
    }
    public List<Commande> getAllCommande(){
        List<Commande> commandes = new ArrayList<>();
        String requete = "select * from commandes";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, null);
        if (c.moveToFirst()){
            do {
                Commande r = convertCommande(c);
                Log.i(tag,"Personne recuperee de la BD "+r.toString());
                commandes.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return commandes;
    }

    /**
     * Starts from an empty Commande, so an unknown id gives a bean with null fields rather than
     * null. id is the primary key, so at most one row matches and the loop runs at most once.
     */
    public Commande getCommande(String id){
        Commande r = new Commande();
        String requete = "select * from commandes where id=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, new String[]{String.valueOf(id)});
        if (c.moveToFirst()){
            do {
                 r = convertCommande(c);
            } while (c.moveToNext());
        }
        c.close();
        return r;
    }

    /**
     * Inserts one order line and returns its row id, or -1 on failure; prix, quantite, remise and
     * min are stored as text, with no arithmetic done here.
     */
    public long saveComander(Comander r){
        ContentValues cv = new ContentValues();
        cv.put("commande_id", r.getCommande_id());
        cv.put("produit_id", r.getProduit_id());
        cv.put("prix", r.getPrix());
        cv.put("created", r.getCreated());
        cv.put("quantite", r.getQuantite());
        cv.put("remise", r.getRemise());
        cv.put("min", r.getMin());
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("comanders", null, cv);
    }

    public void deleteAllComanders(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("comanders", null, null);
    }

    /**
     * Deletes by commande_id, not by the line's own id, so every line of that order is removed;
     * deleteId removes a single line.
     */
    public void deleteComander(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("comanders", "commande_id=?", new String[]{String.valueOf(id)});
    }

    private Comander convertComander(Cursor c){
        Comander r = new Comander();
        r.setId(c.getLong(c.getColumnIndex("id")));
        r.setCommande_id(c.getString(c.getColumnIndex("commande_id")));
        r.setProduit_id(c.getString(c.getColumnIndex("produit_id")));
        r.setPrix(c.getString(c.getColumnIndex("prix")));
        r.setQuantite(c.getString(c.getColumnIndex("quantite")));
        r.setCreated(c.getString(c.getColumnIndex("created")));
        r.setRemise(c.getString(c.getColumnIndex("remise")));
        r.setMin(c.getString(c.getColumnIndex("min")));
        return r;
    }

    /**
     * Returns the lines of one order, matched on commande_id as text; an order without lines gives
     * an empty list.
     */
    public List<Comander> getAllComanders(String cm){
        List<Comander> comanders = new ArrayList<>();
        String requete = "select * from comanders where commande_id=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(requete, new String[]{String.valueOf(cm)});
        if (c.moveToFirst()){
            do {
                Comander r = convertComander(c);
                Log.i(tag,"Personne recuperee de la BD "+r.toString());
                comanders.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return comanders;
    }
}
