/*
 * Holds one visit as string fields plus a nullable Long id, filled by Model's visit methods and
 * read back by its convertVisite. A null id marks a visit not yet in the database, which
 * saveFirstVisite inserts; once an id is set, saveFirstVisite, saveVisite and saveVisitepharmacie
 * update that row instead. The four- and five-argument constructors carry the fields
 * saveFirstVisite writes, and the two longer ones carry the fields saveVisite and
 * saveVisitepharmacie write.
 */
package ma.icoz.esna.esna.data;

public class Visite {

    /**
     * Boxed so it can be null before the row exists; saveFirstVisite inserts when it is null and
     * updates that row otherwise.
     */
    Long id;
    String client_id;
    String user_id;
    String date;
    /**
     * Null until the report is filled; Model treats a visit with a null commentaire as unreported
     * and leaves it out of getAllVisites and getVisite.
     */
    String commentaire;
    String objection;
    String veille;

    /**
     * Coordinates are kept as strings and stored as text; nothing here parses or range-checks
     * them.
     */
    String longitude;
    String latitude;
    /**
     * Written only by saveVisite, while prescripteurs and concurrence_p are written only by
     * saveVisitepharmacie; convertVisite reads all three.
     */
    String echantillons;
    String partenaires;
    String produits;
    String produitsNP;
    String type_visite;
    String prescripteurs;
    String concurrence_p;

    /**
     * Used in Model's log lines; unset fields print as null, and every field but id is wrapped in
     * quotes.
     */
    @Override
    public String toString() {
        return "Visite{" +
                "id=" + id +
                ", client_id='" + client_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", date='" + date + '\'' +
                ", commentaire='" + commentaire + '\'' +
                ", objection='" + objection + '\'' +
                ", veille='" + veille + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", echantillons='" + echantillons + '\'' +
                ", partenaires='" + partenaires + '\'' +
                ", produits='" + produits + '\'' +
                ", produitsNP='" + produitsNP + '\'' +
                ", type_visite='" + type_visite + '\'' +
                ", prescripteurs='" + prescripteurs + '\'' +
                ", concurrence_p='" + concurrence_p + '\'' +
                '}';
    }


    public String getPrescripteurs() {
        return prescripteurs;
    }

    public void setPrescripteurs(String prescripteurs) {
        this.prescripteurs = prescripteurs;
    }

    public String getConcurrence_p() {
        return concurrence_p;
    }

    public void setConcurrence_p(String concurrence_p) {
        this.concurrence_p = concurrence_p;
    }

    public String getPartenaires() {
        return partenaires;
    }

    public void setPartenaires(String partenaires) {
        this.partenaires = partenaires;
    }

    public String getProduits() {
        return produits;
    }

    public void setProduits(String produits) {
        this.produits = produits;
    }

    public String getProduitsNP() {
        return produitsNP;
    }

    public void setProduitsNP(String produitsNP) {
        this.produitsNP = produitsNP;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public String getObjection() {
        return objection;
    }

    public void setObjection(String objection) {
        this.objection = objection;
    }

    public String getVeille() {
        return veille;
    }

    public void setVeille(String veille) {
        this.veille = veille;
    }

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

    public String getEchantillons() {
        return echantillons;
    }

    public void setEchantillons(String echantillons) {
        this.echantillons = echantillons;
    }

    public String getType_visite() {
        return type_visite;
    }

    public void setType_visite(String type_visite) {
        this.type_visite = type_visite;
    }

    /**
     * Empty bean for convertVisite to fill through setters.
     */
    public Visite() {

    }

    /**
     * Leaves id null, so saveFirstVisite inserts a new row. user_id isn't a parameter, so it is
     * stored as NULL unless setUser_id is called first.
     */
    public Visite(String client_id, String date, String longitude, String latitude) {
        this.client_id = client_id;
        this.date = date;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * With an id set, saveFirstVisite overwrites that row's client, user, position and date
     * instead of inserting.
     */
    public Visite(Long id, String client_id, String date, String longitude, String latitude) {
        this.id = id;
        this.client_id = client_id;
        this.date = date;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Carries, besides id, exactly the nine fields saveVisite writes.
     */
    public Visite(Long id, String user_id, String commentaire,String objection, String veille,String echantillons
            ,String partenaires,String produits
            ,String produitsNP,String type_visite) {
        this.id = id;
        this.user_id = user_id;
        this.commentaire = commentaire;
        this.objection = objection;
        this.veille = veille;
        this.echantillons = echantillons;
        this.partenaires = partenaires;
        this.produits = produits;
        this.produitsNP = produitsNP;
        this.type_visite = type_visite;
    }

    /**
     * Carries the fields saveVisitepharmacie writes, in its own order: objection comes after
     * type_visite here, not after commentaire as in the constructor above, so arguments must be
     * passed in this order.
     */
    public Visite(Long id, String user_id, String commentaire, String veille, String partenaires,String produits,
                  String produitsNP, String type_visite, String objection , String prescripteurs , String concurrence_p) {
        this.id = id;
        this.user_id = user_id;
        this.commentaire = commentaire;
        this.objection = objection;
        this.veille = veille;
        this.partenaires = partenaires;
        this.produits = produits;
        this.produitsNP = produitsNP;
        this.type_visite = type_visite;
        this.prescripteurs = prescripteurs;
        this.concurrence_p = concurrence_p;
    }
}
