/*
 * Carries one order line as plain fields, with a getter and a setter per field and a constructor
 * for every field but id.
 */
package ma.icoz.esna.esna.data;

/**
 * One order line: one row of the comanders table, tied to its order by commande_id.
 * prix holds the line total after the discount.
 */
public class Comander {

    /**
     * Left null by both constructors until setId is called.
     */
    Long id;
    String commande_id;
    String produit_id;
    /**
     * prix, quantite and remise are text, so computing or checking the total is left to the
     * caller.
     */
    String prix;
    String quantite;
    String remise;
    String min;
    String created;

    public Comander() {
    }

    /**
     * The arguments end with created then min, while the fields and toString put min before
     * created; passing them in field order would store each in the other's place.
     */
    public Comander(String commande_id, String produit_id, String prix, String quantite, String remise, String created, String min) {
        this.commande_id = commande_id;
        this.produit_id = produit_id;
        this.prix = prix;
        this.quantite = quantite;
        this.remise = remise;
        this.created = created;
        this.min = min;
    }

    @Override
    public String toString() {
        // An unset String field prints as 'null' and an unset id as null.
        return "Comander{" +
                "id=" + id +
                ", commande_id='" + commande_id + '\'' +
                ", produit_id='" + produit_id + '\'' +
                ", prix='" + prix + '\'' +
                ", quantite='" + quantite + '\'' +
                ", remise='" + remise + '\'' +
                ", min='" + min + '\'' +
                ", created='" + created + '\'' +
                '}';
    }

    /**
     * Returns null for a line not yet given an id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCommande_id() {
        return commande_id;
    }

    public void setCommande_id(String commande_id) {
        this.commande_id = commande_id;
    }

    public String getProduit_id() {
        return produit_id;
    }

    public void setProduit_id(String produit_id) {
        this.produit_id = produit_id;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String getQuantite() {
        return quantite;
    }

    public void setQuantite(String quantite) {
        this.quantite = quantite;
    }

    public String getRemise() {
        return remise;
    }

    public void setRemise(String remise) {
        this.remise = remise;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
