package oka.truck.com.okatruck.data.models;

/**
 * A company account. city and category_name are the display names picked from the server's lists,
 * and count_trips is the trips-per-month choice as shown in its menu.
 */
public class Company extends User {

    private String city;
    private String company_name;
    private String category_name;
    private String address;
    private String count_trips;

    public Company(String name, String email, String phone, String type, String city, String company_name, String category_name, String address, String count_trips) {
        super(name, email, phone, type);
        this.city = city;
        this.company_name = company_name;
        this.category_name = category_name;
        this.address = address;
        this.count_trips = count_trips;
    }

    public String getCity() {
        return city;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getAddress() {
        return address;
    }

    public String getCount_trips() {
        return count_trips;
    }
}
