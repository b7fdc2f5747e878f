/*
 * Lets the user build a multi drop trip: a pickup point plus drop points, a car choice, an
 * optional promo code, and then a priced confirmation. The points live in dropPoints and are shown
 * by MultiDropsAdapter. Each picked address comes back through onActivityResult, with the row
 * position as the request code. done asks CostView for the prices and switches the screen into a
 * cost view flagged by chBack, and back leaves that view before it leaves the screen. openIntant
 * copies the points into BookingData statics, which the map and next booking screens read.
 */
package oka.truck.com.okatruck.ui.home.book.multidropbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.home.book.BookingData;
import oka.truck.com.okatruck.ui.home.book.CostView;
import oka.truck.com.okatruck.ui.home.book.booksetps.NextBookActivity;
import oka.truck.com.okatruck.ui.home.book.carslist.CarsList;

public class MultiDropsActivity extends AppCompatActivity {
    /**
     * Index 0 is always the pickup and the rest are drops in order; the promo, map and booking
     * code rely on that order.
     */
    List<DropPoint> dropPoints = new ArrayList<>();
    MultiDropsAdapter adapter;
    RecyclerView recyclerViewPoints;
    CostView costView;
    /**
     * Static so that SubCarViewHolder can report car choices here; each onCreate replaces it with
     * a new CarsList.
     */
    public static CarsList carsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_drops);
        new CustomAppBar(this, R.string.multi_download_points);
        costView = new CostView(this);
        carsList = new CarsList(this, true);
        recyclerViewPoints = findViewById(R.id.recyclerview);
        recyclerViewPoints.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerViewPoints.setLayoutManager(gridLayoutManager);
        // The list starts with three rows, the pickup and two drops, and the adapter never offers
        // to remove these.
        addPoint(getResources().getString(R.string.upload_point));
        addPoint(getResources().getString(R.string.download_point) + " 1");
        addPoint(getResources().getString(R.string.download_point) + " 2");
        adapter = new MultiDropsAdapter(dropPoints, this);
        recyclerViewPoints.setAdapter(adapter);
        findViewById(R.id.resendpin).setVisibility(View.GONE);
    }

    public void addNewPoint(View view) {
        // Points can be added while there are at most five, so the list tops out at six rows.
        if (dropPoints.size() > 5) {
            Toast.makeText(this, R.string.max_points, Toast.LENGTH_SHORT).show();
            return;
        }
        // The number is the count before adding: with three rows the new one is numbered 3, right
        // after drop 2.
        addPoint(getResources().getString(R.string.download_point) + " " + (dropPoints.size()));
        adapter.notifyDataSetChanged();
    }

    void addPoint(String title) {
        DropPoint dropPoint = new DropPoint();
        dropPoint.setTitle(title);
        dropPoint.setAddress(getResources().getString(R.string.selecl_point));
        dropPoints.add(dropPoint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is the row position that the adapter passed to startActivityForResult, so it
        // picks the point to update; a missing extra leaves 0 for that coordinate.
        if (resultCode == RESULT_OK) {
            dropPoints.get(requestCode).getPoint().setLat(data.getDoubleExtra("latitude", 0));
            dropPoints.get(requestCode).getPoint().setLng(data.getDoubleExtra("longitude", 0));
            dropPoints.get(requestCode).setAddress(data.getStringExtra("address"));
            adapter.notifyDataSetChanged();
        }
    }

    public void addPromo(View view) {
        // As for a single trip, the code goes with the trip's two ends: the pickup and the last drop point.
        DropPoint last = dropPoints.get(dropPoints.size() - 1);
        costView.addPromo(dropPoints.get(0).getPoint().getLat() + "", dropPoints.get(0).getPoint().getLng() + "",
                last.getPoint().getLat() + "", last.getPoint().getLng() + "", carsList.getCarId(), this);
    }

    public void done(View view) {
        for (DropPoint point : dropPoints) {
            // A point whose address still equals the placeholder text has not been picked, and the
            // first such point stops the request.
            if (point.getAddress().equals(getResources().getString(R.string.selecl_point))) {
                Toast.makeText(this, R.string.select_all_point, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // When isSelectCar() returns true, the request stops with a prompt to select a car.
        if (carsList.isSelectCar()){
            Toast.makeText(this, R.string.place_select_car, Toast.LENGTH_SHORT).show();
            return;
        }
        // If Progress.show returns false, nothing is sent.
        if (!Progress.show(this)) return;
        costView.getMultiCost(this, dropPoints, carsList.getCarId(), carsList.getCarIcon()
                , carsList.getCarTitle(), new CostView.Action() {
                    @Override
                    public void onAction() {
                        // From here on, back first restores the editing view instead of closing
                        // the screen.
                        chBack = true;
                        findViewById(R.id.show_on_map).setVisibility(View.GONE);
                        findViewById(R.id.card_chose_car).setVisibility(View.GONE);
                        findViewById(R.id.addbtn).setVisibility(View.GONE);
                        findViewById(R.id.show_on_map).setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public void openCars(View view) {
        carsList.openCars();
    }

    /**
     * Set while the costs are shown, for this screen only.
     */
    boolean chBack;

    @Override
    public void onBackPressed() {
        if (chBack) {
            chBack = false;
            findViewById(R.id.card_chose_car).setVisibility(View.VISIBLE);
            findViewById(R.id.addbtn).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_done2).setVisibility(View.GONE);
            findViewById(R.id.show_on_map).setVisibility(View.GONE);
            // Clearing the done flags gives the rows back their edit, favourite and remove
            // controls and hides their costs.
            for (int i = 0; i < dropPoints.size(); i++) {
                dropPoints.get(i).setDone(false);
            }
            adapter.notifyDataSetChanged();
        } else super.onBackPressed();
    }

    public void confirm(View view) {
        // BookingData is filled before openIntant, which also writes the point arrays, so the next
        // screen finds all of it set.
        BookingData.type = "multi";
        BookingData.car_id = carsList.getCarId();
        BookingData.promo_code = costView.getPromo_code();
        openIntant(NextBookActivity.class);
    }

    public void showOnMap(View view) {
        for (DropPoint point : dropPoints) {
            if (point.getAddress().equals(getResources().getString(R.string.selecl_point))) {
                Toast.makeText(this, R.string.select_all_point, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        openIntant(MapMultiDropActivity.class);
    }

    public void openIntant(Class<?> tClass) {
        // Fresh arrays are sized to the list and filled in list order, so index 0 is the pickup in
        // all three.
        BookingData.titles = new String[dropPoints.size()];
        BookingData.lats = new double[dropPoints.size()];
        BookingData.lngs = new double[dropPoints.size()];
        int i = 0;
        for (DropPoint point : dropPoints) {
            BookingData.lats[i] = point.getPoint().getLat();
            BookingData.lngs[i] = point.getPoint().getLng();
            BookingData.titles[i] = point.getTitle();
            i++;
        }
        Intent intent = new Intent(this, tClass);
        startActivity(intent);
    }
}
