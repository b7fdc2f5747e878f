/*
 * Holds one saved place as getFavoritePlaces reads it from the server. Every field is set once in
 * the constructor and only read afterwards, through getters. The text fields keep the server's
 * text, which reads "null" when a value is absent, while latitude and longitude hold the parsed
 * lat and lng values. A place whose lat or lng is not numeric never gets built, because the whole
 * list fails.
 */
package oka.truck.com.okatruck.data.models;

/**
 * A saved place. address is the label the server builds for lists; addressd is the free-text
 * address the user typed.
 */
public class MyPlace {

    private String id;
    private String title;
    private String address;
    private String addressd;
    private String gover;
    private String city;
    private String street;
    private double latitude;
    private double longitude;

    public MyPlace(String id, String title, String address, String addressd, String gover, String city, String street, double latitude, double longitude) {
        this.id = id;
        this.title = title;
        this.address = address;
        this.addressd = addressd;
        this.gover = gover;
        this.city = city;
        this.street = street;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressd() {
        return addressd;
    }

    public String getGover() {
        return gover;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
