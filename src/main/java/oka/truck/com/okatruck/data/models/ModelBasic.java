package oka.truck.com.okatruck.data.models;

/**
 * A named item of a server list, such as a governorate or a company category.
 */
public class ModelBasic {

    private String name;

    public ModelBasic(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
