/*
 * Carries one order as plain fields, with a getter and a setter per field. Its two constructors
 * choose the kind of order, and neither sets id.
 */
package ma.icoz.esna.esna.data;

/**
 * One row of the commandes table. A client's order has a client_id; an anonymous one
 * has none and keeps the typed name and phone instead.
 */
public class Commande {

    /**
     * Stays null until setId is called.
     */
    Long id;
    String client_id;
    String paiement;
    String surplace;
    String created;
    String nom;
    String tel;

    public Commande() {
    }

    /**
     * Four Strings with client_id first; nom and tel stay null.
     */
    public Commande(String client_id, String paiement, String surplace, String created) {
        this.client_id = client_id;
        this.paiement = paiement;
        this.surplace = surplace;
        this.created = created;
    }

    /**
     * Five Strings with paiement first; client_id stays null. Only the argument count selects
     * between the two constructors, so the order within each must be kept.
     */
    public Commande(String paiement, String surplace, String created, String nom, String tel) {
        this.paiement = paiement;
        this.surplace = surplace;
        this.created = created;
        this.nom = nom;
        this.tel = tel;
    }

    @Override
    public String toString() {
        // Prints client_id as well as nom and tel, so the side an order does not use shows as
        // 'null'.
        return "Commande{" +
                "id=" + id +
                ", client_id='" + client_id + '\'' +
                ", paiement='" + paiement + '\'' +
                ", surplace='" + surplace + '\'' +
                ", created='" + created + '\'' +
                ", nom='" + nom + '\'' +
                ", tel='" + tel + '\'' +
                '}';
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

    /**
     * Setting client_id on an order built with nom and tel keeps those too; nothing clears the
     * other side.
     */
    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getPaiement() {
        return paiement;
    }

    public void setPaiement(String paiement) {
        this.paiement = paiement;
    }

    public String getSurplace() {
        return surplace;
    }

    public void setSurplace(String surplace) {
        this.surplace = surplace;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
