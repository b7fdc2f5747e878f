/*
 * Shows a list of SubCar items as cards in a RecyclerView, each with a title, id and icon, and
 * keeps every holder it creates in a list that others can read. typeTitle and chType are passed
 * unchanged into each SubCarViewHolder, which uses them to report the choice when a card is
 * tapped.
 */
package oka.truck.com.okatruck.ui.home.book.carslist.subcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.SubCar;

public class SubCarAdapter extends RecyclerView.Adapter<SubCarViewHolder> {
    private List<SubCar> cars;
    private Context context;
    private String typeTitle;
    private boolean chType;
    /**
     * This list only grows: onCreateViewHolder appends each new holder and nothing here removes
     * one, so it holds every row view made, not just those on screen.
     */
    private List<SubCarViewHolder> holders = new ArrayList<>();

    public List<SubCarViewHolder> getHolders() {
        return holders;
    }

    public SubCarAdapter(List<SubCar> cars, Context context, String typeTitle, boolean chType) {
        this.cars = cars;
        this.context = context;
        this.typeTitle = typeTitle;
        this.chType = chType;
    }

    @NonNull
    @Override
    public SubCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_item, parent, false);
        // The font is applied to the whole inflated row before the holder looks up its views.
        Calligrapher calligrapher = new Calligrapher(context);
        calligrapher.setFont(view, "Tajawal-Medium.ttf");
        SubCarViewHolder subCarViewHolder = new SubCarViewHolder(view, typeTitle, context,chType);
        holders.add(subCarViewHolder);
        return subCarViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SubCarViewHolder holder, int position) {
        SubCar subCar = cars.get(position);
        // A recycled holder may still show the sub car it had before as selected.
        if (holder.subCar != subCar)
            holder.anSelect();
        holder.subCar = subCar;
        holder.title.setText(subCar.getTitle());
        holder.car_id.setText(subCar.getId());
        // The same icon goes into both pictures, one on the plain card and one on the selected
        // copy, so the image matches whichever card is visible.
        Glide.with(context).load(subCar.getIcon()).into(holder.car_pic);
        Glide.with(context).load(subCar.getIcon()).into(holder.pic_copy);

    }

    @Override
    public int getItemCount() {
        return cars != null ? cars.size() : 0;
    }
}
