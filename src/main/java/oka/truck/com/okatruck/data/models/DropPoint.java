package oka.truck.com.okatruck.data.models;

import java.io.Serializable;

/**
 * One stop of a trip; the first stop of a trip is the pickup. The point starts at 0,0, which the
 * multi-drop screens read as "not picked".
 */
public class DropPoint implements Serializable {

    private Point point = new Point();
    private String title;
    private String address;
    private boolean done;
    private CostPoint cost;

    public Point getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public CostPoint getCost() {
        return cost;
    }

    public void setCost(CostPoint cost) {
        this.cost = cost;
    }
}
