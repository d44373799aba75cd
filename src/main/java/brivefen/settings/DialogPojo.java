/*
 * Holds a title and a description, both set only in the constructor; LockTypeAdapter reads them to
 * fill one dialog row.
 */
package brivefen.settings;

public class DialogPojo {

    private String description;
    private String title;

    public DialogPojo(String title, String description) {
        this.title = title;
        this.description = description;

    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }


}
