/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package oka.truck.com.okatruck;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "oka.truck.com.okatruck.permission.C2D_MESSAGE";
    }
}
