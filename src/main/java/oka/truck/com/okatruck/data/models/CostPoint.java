package oka.truck.com.okatruck.data.models;

import java.io.Serializable;

/**
 * A quote as the server sends it: cost and costPerHelper are numbers in text, distance is in km and
 * time in minutes.
 */
public class CostPoint implements Serializable {

    private String cost;
    private String distance;
    private String time;
    private String costPerHelper;

    public CostPoint(String cost, String distance, String time, String costPerHelper) {
        this.cost = cost;
        this.distance = distance;
        this.time = time;
        this.costPerHelper = costPerHelper;
    }

    public String getCost() {
        return cost;
    }

    public String getDistance() {
        return distance;
    }

    public String getTime() {
        return time;
    }

    public String getCostPerHelper() {
        return costPerHelper;
    }
}
