package oka.truck.com.okatruck.data.models;

/**
 * The signed-in account. type is "individual" or "company"; a company account is a Company.
 */
public class User {

    private String name;
    private String email;
    private String phone;
    private String type;

    public User(String name, String email, String phone, String type) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }
}
