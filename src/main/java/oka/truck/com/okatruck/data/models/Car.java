/*
 * Plain data holder for a vehicle category with an id, a title, an icon string and its list of
 * SubCar variants.
 */
package oka.truck.com.okatruck.data.models;

import java.util.List;

public class Car {

    private String id;
    private String title;
    /**
     * The constructor does not set this field, so it stays 0 until setImagersc is called.
     */
    private int imagersc;
    private List<SubCar> subCars;
    private String icon;

    public Car(String id, String title, List<SubCar>subCars, String icon) {
        this.id = id;
        this.title = title;
        // The list reference is stored as passed, so later changes made to it by the caller show
        // through getSubCars.
        this.subCars = subCars;
        this.icon=icon;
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

    public int getImagersc() {
        return imagersc;
    }

    public void setImagersc(int imagersc) {
        this.imagersc = imagersc;
    }

    public List<SubCar> getSubCars() {
        return subCars;
    }

    public void setSubCars(List<SubCar> subCars) {
        this.subCars = subCars;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
