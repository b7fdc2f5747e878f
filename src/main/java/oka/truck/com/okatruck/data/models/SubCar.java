/*
 * Plain data holder for one vehicle variant, with its id, title, icon, and width, length and
 * height kept as strings.
 */
package oka.truck.com.okatruck.data.models;

public class SubCar {

    private String id;
    private String title;
    private String width;
    private String length;
    private String height;
    private String icon;

    /**
     * Arguments take title before id, while Car's constructor takes id first.
     */
    public SubCar(String title, String id, String width, String length, String height, String icon) {
        this.title = title;
        this.id = id;
        this.width = width;
        this.length = length;
        this.height = height;
        this.icon = icon;
    }

    public String getWidth() {
        // Removes every occurrence of the text "null", so "null" reads as "" and "2.5null" as
        // "2.5". A null field throws NullPointerException here.
        return width.replaceAll("null","");
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getLength() {
        // Uses the same "null" stripping as getWidth.
        return length.replaceAll("null","");
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getHeight() {
        // Uses the same "null" stripping as getWidth.
        return height.replaceAll("null","");
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
