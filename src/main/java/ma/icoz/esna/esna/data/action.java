/*
 * Holds one action row: a Long id and seven String fields for the gamme, user and client ids, the
 * title, the description and the start and end dates. Model and ActionFragment build it, fill it
 * and read it through the getters and setters. The seven-argument constructor sets every field
 * except id, which stays null until setId is called.
 */
package ma.icoz.esna.esna.data;

/**
 * One row of the action table. toString is what ActionFragment and Model write to the log.
 */
public class action {

    /**
     * Null after either constructor, so toString prints "id=null" until setId is called.
     */
    Long id;
    String gamme_id;
    String user_id;
    String client_id;
    String titre;
    String description;
    String date_debut;
    String date_fin;

    /**
     * Leaves every field null so that the setters can fill it one by one.
     */
    public action() {
    }

    /**
     * The parameters come in a different order from the fields: titre and description first,
     * user_id and client_id last. All of them are Strings, so a caller that swaps two of them
     * still compiles and stores the values in the wrong fields.
     */
    public action(String titre, String description, String gamme_id, String date_debut, String date_fin, String user_id, String client_id) {
        this.titre = titre;
        this.description = description;
        this.gamme_id = gamme_id;
        this.date_debut = date_debut;
        this.date_fin = date_fin;
        this.user_id = user_id;
        this.client_id = client_id;
    }

    @Override
    public String toString() {
        // Each String field is printed between single quotes, and id is printed without them. A
        // null field prints as the bare word null, with the quotes around it.
        return "action{" +
                "id=" + id +
                ", gamme_id='" + gamme_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", client_id='" + client_id + '\'' +
                ", titre='" + titre + '\'' +
                ", description='" + description + '\'' +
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

    public String getGamme_id() {
        return gamme_id;
    }

    public void setGamme_id(String gamme_id) {
        this.gamme_id = gamme_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
