/*
 * Carries one proposed client as plain fields, with a getter and a setter for each. It has two
 * constructors: an empty one and one that takes every field but id. Nothing here validates, trims
 * or converts a value.
 */
package ma.icoz.esna.esna.data;

/**
 * A proposed client: one row of the clientsproposes table, copied from the route sheet
 * with the potential chosen in PotFragment.
 */
public class Client {

    /**
     * id is the only field the full constructor leaves unset, so it stays null until setId is
     * called.
     */
    Long id;
    /**
     * Every field but id is a String, numeric ids and coordinates included, so any parsing is left
     * to whoever reads them.
     */
    String client_id;
    String user_id;
    String nom;
    String prenom;
    String dirigent;
    String type_id;
    String category_id;
    String category1_id;
    String potentialite;
    String potentialitev2;
    String titre;
    String activite;
    String exercice;
    String mail;
    String tel;
    String fixe;
    String fax;
    String adress;
    String secteur_id;
    /**
     * The order is longitude then latitude, both here and among the constructor's arguments.
     */
    String longitude;
    String latitude;
    String produit;

    /**
     * Leaves every field null, for code that fills the object through its setters.
     */
    public Client() {
    }

    /**
     * All 22 arguments are Strings, so the compiler cannot catch two passed in the wrong order;
     * they must follow the field order, from client_id first to produit last.
     */
    public Client(String client_id, String user_id, String nom, String prenom, String dirigent, String type_id, String category_id, String category1_id, String potentialite, String potentialitev2, String titre, String activite, String exercice, String mail, String tel, String fixe, String fax, String adress, String secteur_id, String longitude, String latitude, String produit) {
        this.client_id = client_id;
        this.user_id = user_id;
        this.nom = nom;
        this.prenom = prenom;
        this.dirigent = dirigent;
        this.type_id = type_id;
        this.category_id = category_id;
        this.category1_id = category1_id;
        this.potentialite = potentialite;
        this.potentialitev2 = potentialitev2;
        this.titre = titre;
        this.activite = activite;
        this.exercice = exercice;
        this.mail = mail;
        this.tel = tel;
        this.fixe = fixe;
        this.fax = fax;
        this.adress = adress;
        this.secteur_id = secteur_id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.produit = produit;
    }

    /**
     * Lists every field, id first; an unset String field appears as 'null' inside its quotes, and
     * an unset id as a bare null.
     */
    @Override
    public String toString() {
        return "Client{" +
                "id=" + id +
                ", client_id='" + client_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", nom='" + nom + '\'' +
                ", prenom='" + prenom + '\'' +
                ", dirigent='" + dirigent + '\'' +
                ", type_id='" + type_id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", category1_id='" + category1_id + '\'' +
                ", potentialite='" + potentialite + '\'' +
                ", potentialitev2='" + potentialitev2 + '\'' +
                ", titre='" + titre + '\'' +
                ", activite='" + activite + '\'' +
                ", exercice='" + exercice + '\'' +
                ", mail='" + mail + '\'' +
                ", tel='" + tel + '\'' +
                ", fixe='" + fixe + '\'' +
                ", fax='" + fax + '\'' +
                ", adress='" + adress + '\'' +
                ", secteur_id='" + secteur_id + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", produit='" + produit + '\'' +
                '}';
    }

    /**
     * Returns the boxed Long as stored, so it is null for a client not yet given an id, and
     * unboxing it then would throw a NullPointerException.
     */
    public Long getId() {
        return id;
    }

    /**
     * Accepts null too, which puts the object back in the unset state that getId reports as null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * client_id is a String kept apart from the Long id, so the two can differ and either can be
     * null.
     */
    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getDirigent() {
        return dirigent;
    }

    public void setDirigent(String dirigent) {
        this.dirigent = dirigent;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory1_id() {
        return category1_id;
    }

    public void setCategory1_id(String category1_id) {
        this.category1_id = category1_id;
    }

    /**
     * potentialite and potentialitev2 are separate fields with separate accessors; setting one
     * leaves the other unchanged.
     */
    public String getPotentialite() {
        return potentialite;
    }

    public void setPotentialite(String potentialite) {
        this.potentialite = potentialite;
    }

    public String getPotentialitev2() {
        return potentialitev2;
    }

    public void setPotentialitev2(String potentialitev2) {
        this.potentialitev2 = potentialitev2;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getActivite() {
        return activite;
    }

    public void setActivite(String activite) {
        this.activite = activite;
    }

    public String getExercice() {
        return exercice;
    }

    public void setExercice(String exercice) {
        this.exercice = exercice;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFixe() {
        return fixe;
    }

    public void setFixe(String fixe) {
        this.fixe = fixe;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getSecteur_id() {
        return secteur_id;
    }

    public void setSecteur_id(String secteur_id) {
        this.secteur_id = secteur_id;
    }

    /**
     * The coordinate accessors return the text as stored; a caller that needs numbers parses it,
     * and Double.parseDouble on a null value throws.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getProduit() {
        return produit;
    }

    /**
     * produit is the last field and the last constructor argument; like the rest, it is stored
     * without checks.
     */
    public void setProduit(String produit) {
        this.produit = produit;
    }
}
