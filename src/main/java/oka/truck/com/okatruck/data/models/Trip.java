package oka.truck.com.okatruck.data.models;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import oka.truck.com.okatruck.ui.generalcomponents.MapApi;

/**
 * A booked trip. The first drop point is the pickup and the last one the final drop-off. Values
 * the server has not set yet (a driver before one is assigned, a missing icon) read as "null".
 */
public class Trip implements Serializable {

    private String id;
    private String date;
    private List<DropPoint> dropPoints;
    private String car;
    private String car_icon;
    private String car_id;
    private String num_car;
    private String driver;
    private String driver_pic;
    private String driver_number;
    private String manoy;
    private String good;
    private String distance;
    private String time;
    private int rat;

    public Trip(String id, String date, List<DropPoint> dropPoints, String car, String car_icon, String car_id, String num_car,
                String driver, String driver_pic, String driver_number, String manoy, String good, String distance, String time, int rat) {
        this.id = id;
        this.date = date;
        this.dropPoints = dropPoints;
        this.car = car;
        this.car_icon = car_icon;
        this.car_id = car_id;
        this.num_car = num_car;
        this.driver = driver;
        this.driver_pic = driver_pic;
        this.driver_number = driver_number;
        this.manoy = manoy;
        this.good = good;
        this.distance = distance;
        this.time = time;
        this.rat = rat;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public List<DropPoint> getDropPoints() {
        return dropPoints;
    }

    public String getCar() {
        return car;
    }

    public String getCar_icon() {
        return car_icon;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getNum_car() {
        return num_car;
    }

    public String getDriver() {
        return driver;
    }

    public String getDriver_pic() {
        return driver_pic;
    }

    public String getDriver_number() {
        return driver_number;
    }

    public String getManoy() {
        return manoy;
    }

    public String getGood() {
        return good;
    }

    public String getDistance() {
        return distance;
    }

    public String getTime() {
        return time;
    }

    public int getRat() {
        return rat;
    }

    /**
     * Address of the pickup point. It asks the geocoding service, so it must run off the UI thread.
     */
    public String getUpload(Context context) {
        return MapApi.getCompleteAddressString(getLatUpload(), getLngUpload(), "address", context);
    }

    /**
     * Address of the final drop-off point; off the UI thread, as getUpload.
     */
    public String getDownload(Context context) {
        return MapApi.getCompleteAddressString(getLatDownload(), getLngDownload(), "address", context);
    }

    public double getLatUpload() {
        return dropPoints.get(0).getPoint().getLat();
    }

    public double getLngUpload() {
        return dropPoints.get(0).getPoint().getLng();
    }

    public double getLatDownload() {
        return dropPoints.get(dropPoints.size() - 1).getPoint().getLat();
    }

    public double getLngDownload() {
        return dropPoints.get(dropPoints.size() - 1).getPoint().getLng();
    }
}
