/*
 * Holds the booking details as static fields shared across the booking screens, so every class
 * reads and writes one copy that lasts until overwritten. DoneBookActivity fills the goods,
 * payment, insurance and helper fields before sending the booking request.
 */
package oka.truck.com.okatruck.ui.home.book;

public class BookingData {

    public static double[] lats;
    public static double[] lngs;
    public static String car_id,
            start_point_x,
            start_point_y,
            promo_code,
            costHelper,
            cost,
            addressU,
            cityU,
            goverU,
            streetU,
            addressD,
            cityD,
            goverD,
            streetD;
    public static String
            end_point_x, end_point_y,
     time, date, paymentMethod,
            type, good_Id, nameSander,
            phoneSender, nameReceiver,
            phoneReceiver, goods_value,
            weight, details_goods, goods_insurance,
            estimated_distance, estimated_time, countHelpers;
    public static String[] titles, r_names, r_phones;

}
