/*
 * Holds shared static constants: one string key and three integer codes.
 */
package oka.truck.com.okatruck.data;

public class Constants {

    public static final String company = "company";

    public static final int photoPermission= 100;

    public static final int rCode = 200;

    public static final int REQUEST_IMAGE_CAPTURE =111;


}
