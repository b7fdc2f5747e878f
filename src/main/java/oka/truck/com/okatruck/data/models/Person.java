package oka.truck.com.okatruck.data.models;

/**
 * A sender or receiver row of a booking. Name and phone stay null until they are set.
 */
public class Person {

    private String title;
    private String name;
    private String phone;

    public Person(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
