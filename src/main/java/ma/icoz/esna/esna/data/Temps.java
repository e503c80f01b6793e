/*
 * Carries one brochure timing as plain fields, with a getter and a setter per field and a
 * constructor for every field but id.
 */
package ma.icoz.esna.esna.data;

/**
 * Time a brochure was shown to a client: one row of the temps table.
 */
public class Temps {

    /**
     * Left null by both constructors and set only through setId.
     */
    Long id;
    String client_id;
    String brochure_id;
    /**
     * Start and end are stored as text; nothing here checks their format or that the end comes
     * after the start.
     */
    String date_debut;
    String date_fin;

    public Temps() {
    }

    /**
     * The four Strings go in field order: client_id, brochure_id, date_debut, date_fin. Swapping
     * the two dates still compiles.
     */
    public Temps(String client_id, String brochure_id, String date_debut, String date_fin) {
        this.client_id = client_id;
        this.brochure_id = brochure_id;
        this.date_debut = date_debut;
        this.date_fin = date_fin;
    }

    @Override
    public String toString() {
        return "Temps{" +
                "id=" + id +
                ", client_id='" + client_id + '\'' +
                ", brochure_id='" + brochure_id + '\'' +
                ", date_debut='" + date_debut + '\'' +
                ", date_fin='" + date_fin + '\'' +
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

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getBrochure_id() {
        return brochure_id;
    }

    public void setBrochure_id(String brochure_id) {
        this.brochure_id = brochure_id;
    }

    public String getDate_debut() {
        return date_debut;
    }

    public void setDate_debut(String date_debut) {
        this.date_debut = date_debut;
    }

    public String getDate_fin() {
        return date_fin;
    }

    public void setDate_fin(String date_fin) {
        this.date_fin = date_fin;
    }
}
