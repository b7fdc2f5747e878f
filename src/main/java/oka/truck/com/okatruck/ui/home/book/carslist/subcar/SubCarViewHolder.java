/*
 * One tappable car card that flips between a plain card and a selected copy and reports each flip
 * to a shared car list. A tap first hands the holder to CarTypeAdapter.anSelect and then toggles
 * this card. The result goes to MultiDropsActivity.carsList when chType is set, or else to
 * MapActivity.carsList, so the matching screen must have filled that static field before any tap.
 */
package oka.truck.com.okatruck.ui.home.book.carslist.subcar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.SubCar;
import oka.truck.com.okatruck.ui.home.book.booksetps.MapActivity;
import oka.truck.com.okatruck.ui.home.book.carslist.cartype.CarTypeAdapter;
import oka.truck.com.okatruck.ui.home.book.multidropbook.MultiDropsActivity;

public class SubCarViewHolder extends RecyclerView.ViewHolder {
    public CircularImageView car_pic, pic_copy;
    private CardView car_card, card_copy;
    public TextView title;
    public TextView car_id;
    public SubCar subCar;
    /**
     * True while card_copy is shown in place of car_card.
     */
    private boolean checkActive = false;
    public Button clicker;
    private boolean chType;
    public SubCarViewHolder(@NonNull View v, String typeTitle, Context context, boolean chType) {
        super(v);
        car_card = v.findViewById(R.id.car_card);
        card_copy = v.findViewById(R.id.card_copy);
        car_pic = v.findViewById(R.id.car_pic);
        pic_copy = v.findViewById(R.id.pic_copy);
        clicker = v.findViewById(R.id.clicker);
        title = v.findViewById(R.id.car_type);
        car_id = v.findViewById(R.id.car_id);
        clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarTypeAdapter.anSelect(SubCarViewHolder.this);
                changeActive(context,typeTitle);
            }
        });
        this.chType = chType;
    }

    /**
     * Each call inverts the state: a visible car_card means unselected and a visible card_copy
     * means selected. The key sent is typeTitle, a dash and the shown title, so typeTitle "A" with
     * title "B" gives "A-B".
     */
    private void changeActive(Context context, String typeTitle) {
        if (checkActive) {
            car_card.setVisibility(View.VISIBLE);
            card_copy.setVisibility(View.INVISIBLE);
            checkActive = false;
        } else {
            car_card.setVisibility(View.INVISIBLE);
            card_copy.setVisibility(View.VISIBLE);
            checkActive = true;
        }
        if (chType)
            MultiDropsActivity.carsList.setSelect(checkActive, typeTitle + "-" + title.getText().toString(), subCar, context);
        else MapActivity.carsList.setSelect(checkActive, typeTitle + "-" + title.getText().toString(), subCar, context);
    }

    /**
     * Resets only the look, and does nothing if the card is not selected; unlike changeActive it
     * does not tell the car list.
     */
    public void anSelect(){
        if (checkActive) {
            car_card.setVisibility(View.VISIBLE);
            card_copy.setVisibility(View.INVISIBLE);
            checkActive = false;
        }
    }
}
