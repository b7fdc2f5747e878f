/*
 * Drives the car-choice part of a booking screen. The constructor binds views from the given
 * activity, so the activity's layout must already be set, and it loads car types from the server
 * into a CarTypeAdapter. Server entries are grouped by title: consecutive entries with the same
 * title merge their sub cars into the first entry. setSelect records the chosen sub car and swaps
 * the selected and not-selected panels. isSelectCar and openCars show or toggle the collapsible
 * list in base_layout and flip the arrow icon.
 */
package oka.truck.com.okatruck.ui.home.book.carslist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Car;
import oka.truck.com.okatruck.data.models.SubCar;
import oka.truck.com.okatruck.ui.home.book.carslist.cartype.CarTypeAdapter;

public class CarsList {

    private TextView lenght,width,height;
    private LinearLayout layout_not_select,layout_select ;
    private List<Car> cars = new ArrayList<>() ;
    private CarTypeAdapter carAdapter;
    private ImageView image_car,imageView;
    private ScrollView base_layout ;
    /**
     * carId stays empty until setSelect is called with true, and isSelectCar depends on it being
     * non-empty.
     */
    private String carTitle = "",carId = "" ;
    /**
     * checkOpenCars tracks whether base_layout is currently shown. checkSelectCar holds the last
     * flag passed to setSelect.
     */
    private boolean checkOpenCars = false,checkSelectCar = false;
    private String carIcon;

    public CarsList(Activity activity, boolean chType) {
        carAdapter = new CarTypeAdapter(cars,activity,chType) ;

        image_car = activity.findViewById(R.id.image_car);
        lenght = activity.findViewById(R.id.lenght);
        width = activity.findViewById(R.id.width);
        height = activity.findViewById(R.id.height);

        layout_not_select = activity.findViewById(R.id.layout_not_select);
        layout_select = activity.findViewById(R.id.layout_select);
        base_layout = activity.findViewById(R.id.base_layout) ;

        // The car list and the selected-car panel start hidden, and layout_not_select keeps its
        // layout visibility.
        base_layout.setVisibility(View.GONE);
        layout_select.setVisibility(View.GONE);

        imageView = activity.findViewById(R.id.imagecars) ;
        RecyclerView list_of_cars = activity.findViewById(R.id.list_of_cars);
        list_of_cars.setHasFixedSize(true);
        list_of_cars.setAdapter(carAdapter);
        // لجلب انواع السيارات من السيرفر

        WebServices.getCars(activity, new WebServices.OnGetCars() {
            @Override
            public void onSuccess(List<Car> response) {
                // The list is cleared first so that a repeated response replaces the old entries
                // instead of appending to them.
                cars.clear();
                String oldType = "";
                Car oldCar = null;
                for (Car car : response) {
                    // Only adjacent entries merge. Titles A, A, B, A give three rows: A (with both
                    // A entries' sub cars), B, A. The merge adds to the first car's own sub-car
                    // list.
                    if (!oldType.equals(car.getTitle())) {
                        cars.add(car);
                        oldCar = car;
                    } else oldCar.getSubCars().addAll(car.getSubCars());
                    oldType = car.getTitle();
                }
                carAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Returns false only when a car id is set and the last setSelect flag was true. Otherwise it
     * opens the list, points the arrow down and returns true, so true means no car is chosen yet.
     */
    public boolean isSelectCar() {
        if (!carId.isEmpty() && checkSelectCar) {
            return false;
        } else {
            base_layout.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            checkOpenCars = true;

            return true;
        }
    }

    /**
     * Toggles the list: hidden with the arrow up, or shown with the arrow down, keeping
     * checkOpenCars in step.
     */
    public void openCars() {
        if (checkOpenCars) {
            base_layout.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            checkOpenCars = false;
        } else {
            base_layout.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            checkOpenCars = true;
        }
    }

    /**
     * Deselecting clears only checkSelectCar and swaps the panels back. carId, carTitle and
     * carIcon keep their old values, but isSelectCar still reports no selection.
     */
    public void setSelect(boolean b,String s,SubCar car,Context context) {
        checkSelectCar = b;
        if (b) {
            // اذا اختار كار فعلى
            carTitle = s;

            carId = car.getId();
            carIcon = car.getIcon();

            layout_not_select.setVisibility(View.GONE);
            layout_select.setVisibility(View.VISIBLE);
            lenght.setText(car.getLength());
            width.setText(car.getWidth());
            height.setText(car.getHeight());

            // An icon equal to the string "null" falls back to the bundled pic_car image; any
            // other value is loaded with Glide.
            if(!car.getIcon().equals("null"))
            {
                Glide.with(context).load(car.getIcon()).into(image_car);
            }else image_car.setImageResource(R.drawable.pic_car);

        } else {
            // اذا رجع مرة اخرى وقرر الغاء الاختيار
            layout_select.setVisibility(View.GONE);
            layout_not_select.setVisibility(View.VISIBLE);
        }

    }

    public String getCarId() {
        return carId;
    }
    public String getCarTitle() {
        return carTitle;
    }
    public void setCarTitle(String carTitle) {
        this.carTitle = carTitle;
    }
    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarIcon() {
        return carIcon;
    }
    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

}
