package oka.truck.com.okatruck.ui.home.book.carslist.cartype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.Car;
import oka.truck.com.okatruck.ui.home.book.carslist.subcar.SubCarAdapter;
import oka.truck.com.okatruck.ui.home.book.carslist.subcar.SubCarViewHolder;

/**
 * Lists car types, each with its own nested list of sub cars.
 */
public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeViewHolder> {
    private List<Car> cars;
    /**
     * This list is static, so it spans every CarTypeAdapter instance. It keeps the SubCarAdapter
     * each row holder was last bound with, which lets anSelect reach them all.
     */
    private static List<SubCarAdapter> subCarAdapters = new ArrayList<>();
    private Context context;
    private boolean chType ;

    public CarTypeAdapter(List<Car> cars, Context context,boolean chType) {
        this.cars = cars;
        this.context = context;
        this.chType = chType ;
    }
    
    @Override
    public CarTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_type_item, parent, false);
        Calligrapher calligrapher = new Calligrapher(context);
        // The font is applied once per created row view, not on each bind.
        calligrapher.setFont(v, "Tajawal-Medium.ttf");
        return new CarTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CarTypeViewHolder holder, int position) {
        Car car=cars.get(position);
        holder.title.setText(car.getTitle());
        // A new SubCarAdapter is built on every bind, including rebinds of the same position. It
        // takes the place of the one the holder had.
        SubCarAdapter subCarAdapter = new SubCarAdapter(car.getSubCars(),context,car.getTitle(),chType);
        subCarAdapters.remove(holder.list_type.getAdapter());
        subCarAdapters.add(subCarAdapter);
        holder.list_type.setAdapter(subCarAdapter);
    }

    @Override
    public int getItemCount() {
        return cars != null ? cars.size() : 0;
    }

    /**
     * Deselects every sub car holder in every recorded adapter except myHolder. This keeps a
     * single selection across all car types.
     */
    public static void anSelect(SubCarViewHolder myHolder) {
        for (SubCarAdapter adapter :subCarAdapters){
            for (SubCarViewHolder holder :adapter.getHolders()){
                if (myHolder != holder){
                    holder.anSelect();
                }
            }
        }
    }
}
