/*
 * getTitle returns the whole entry, so a search matches against every part of it, the id and count
 * included, and not only the title.
 */
package midevia.com.shipin.bean;

/** One searchable item of a ring or notification list, such as "id#count#Title.mp3". */
public class SearchBean extends BaseSearchBean {
    private String item;

    public SearchBean(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    @Override
    public String getTitle() {
        return item;
    }
}
