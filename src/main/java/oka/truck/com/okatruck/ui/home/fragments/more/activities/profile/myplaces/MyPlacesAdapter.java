/*
 * Binds saved places to card views that show each address and title with a delete button. Delete
 * asks for confirmation through CustomDialog, then calls WebServices.removeFavoritePlaces with the
 * place id. On success it drops the item from the list and refreshes every row. The list belongs
 * to the caller, so removals are seen by the owning activity too.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.MyPlace;
import oka.truck.com.okatruck.ui.generalcomponents.CustomDialog;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;

public class MyPlacesAdapter extends RecyclerView.Adapter<MyPlaceViewHolder> {
    /**
     * The caller's own list object, which the adapter both reads and changes.
     */
    private List<MyPlace> myPlaces;
    private Activity context;

    MyPlacesAdapter(List<MyPlace> cards, Activity context) {
        this.myPlaces = cards;
        this.context = context;
    }

    @Override
    public MyPlaceViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_my_place, parent, false);

        return new MyPlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyPlaceViewHolder holder, final int position) {
        final MyPlace myPlace = myPlaces.get(position);
        holder.address.setText(myPlace.getAddress());
        holder.title.setText(myPlace.getTitle());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.showDialog(context, context.getResources().getString(R.string.delete_favorite_place), context.getResources().getString(R.string.are_you_sure_delete_favorite_place), context.getResources().getString(R.string.yes), context.getResources().getString(R.string.cancel), new CustomDialog.DialogListeners() {
                    @Override
                    public void onYes() {

                        // The delete request is sent only when Progress.show returns true.
                        if (!Progress.show(context))
                            return;

                        WebServices.removeFavoritePlaces(myPlace.getId(), context, new WebServices.OnUpdateUserInfo() {
                            @Override
                            public void onError(String message) {
                                // Error and failure only hide the progress; the item stays in the
                                // list.
                                Progress.hide();

                            }

                            @Override
                            public void onSuccess(String message) {
                                Progress.hide();
                                // Removes by the index captured at bind time, then redraws all
                                // rows.
                                myPlaces.remove(position);
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onFail() {
                                Progress.hide();

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });


            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows rather than throwing.
        return myPlaces != null ? myPlaces.size() : 0;
    }


}
