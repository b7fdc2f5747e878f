/*
 * A kind of goods as getGoods reads it: the server's id and its display title, both kept as text.
 */
package oka.truck.com.okatruck.data.models;

public class Good {

    private String id;
    private String title;

    public Good(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
