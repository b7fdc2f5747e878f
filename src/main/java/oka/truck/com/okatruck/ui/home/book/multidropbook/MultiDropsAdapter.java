/*
 * Binds each DropPoint to a row showing its title and address, and lets the user edit the point
 * until its price is known. A row whose point is not done can open SelectAddressActivity for a new
 * address, rename the point and save it as a favourite place; from the fourth row on, it can also
 * be removed. A done row shows time, cost and distance and ignores taps. The adapter shares the
 * activity's list, so removals and renames change the data that the activity later prices and
 * books.
 */
package oka.truck.com.okatruck.ui.home.book.multidropbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.ui.generalcomponents.customView.EditDialog;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces.AddNewPlaceActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces.SelectAddressActivity;

public class MultiDropsAdapter extends RecyclerView.Adapter<MultiDropsViewHolder> {
    private List<DropPoint> dropPoints;
    /**
     * This is an Activity rather than a plain Context because address picking needs
     * startActivityForResult.
     */
    private Activity context;

    MultiDropsAdapter(List<DropPoint> dropPoints, Activity context) {
        this.dropPoints = dropPoints;
        this.context = context;
    }

    @NonNull
    @Override
    public MultiDropsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_point_item, parent, false);
        return new MultiDropsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiDropsViewHolder holder, int position) {
        DropPoint dropPoint = dropPoints.get(position);
        holder.name.setText(dropPoint.getTitle());
        holder.text.setText(dropPoint.getAddress());
        // Row 0, the pickup, gets one tint and every drop row gets another.
        if (position == 0) {
            holder.text.setBackgroundColor(Color.parseColor("#0CFF0000"));
        } else {
            holder.text.setBackgroundColor(Color.parseColor("#0C00FF00"));
        }
        // Rows 0 to 2 can never be removed, and neither can any row once it is priced.
        if (position >= 3 && !dropPoint.isDone()) {
            holder.remove.setVisibility(View.VISIBLE);
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; the full refresh right after
                    // rebinds every row, so the listeners get current positions again.
                    dropPoints.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.remove.setVisibility(View.GONE);
        }
        if (dropPoint.isDone()) {
            // Empty listeners replace the ones set while the row was editable, since a recycled
            // view keeps its old listeners.
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // If the point has no cost or a value fails, the exception is swallowed and
            // layout_cost keeps its earlier visibility.
            try {
                holder.time.setText(dropPoint.getCost().getTime());
                holder.cost.setText(dropPoint.getCost().getCost());
                holder.distance.setText(dropPoint.getCost().getDistance());
                holder.layout_cost.setVisibility(View.VISIBLE);
            }catch (Exception ignored){}
            holder.edit.setVisibility(View.GONE);
            holder.favorite.setVisibility(View.GONE);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            holder.favorite.setVisibility(View.VISIBLE);
            holder.edit.setVisibility(View.VISIBLE);
            holder.layout_cost.setVisibility(View.GONE);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current coordinates are sent along, and the row position is the request
                    // code that MultiDropsActivity uses as the list index.
                    Intent intent = new Intent(context, SelectAddressActivity.class);
                    intent.putExtra("latitude", dropPoint.getPoint().getLat());
                    intent.putExtra("longitude", dropPoint.getPoint().getLng());
                    context.startActivityForResult(intent, position);
                }
            });
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTitle(holder, position);
                }
            });

            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A coordinate of exactly 0 on either axis counts as not yet picked.
                    if (dropPoint.getPoint().getLat() == 0 || dropPoint.getPoint().getLng() == 0) {
                        Toast.makeText(context, R.string.selecl_point, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, AddNewPlaceActivity.class);
                        // Coordinates are sent as doubles, as to SelectAddressActivity. The other
                        // address parts are sent empty.
                        intent.putExtra("latitude", dropPoint.getPoint().getLat());
                        intent.putExtra("longitude", dropPoint.getPoint().getLng());
                        intent.putExtra("addressd", "");
                        intent.putExtra("city", "");
                        intent.putExtra("gover", "");
                        intent.putExtra("street", "");
                        intent.putExtra("address", dropPoint.getAddress());
                        context.startActivity(intent);
                    }
                }
            });
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTitle(holder, position);
                }
            });
        }
    }

    /**
     * The dialog starts with the shown title; on done, both the row's label and the model at that
     * position are updated without a refresh.
     */
    private void editTitle(MultiDropsViewHolder holder, int position) {
        EditDialog.showDialog(context, context.getResources().getString(R.string.edit_point_title),
                context.getResources().getString(R.string.point_title),
                context.getResources().getString(R.string.enter_point_title),
                holder.name.getText().toString(), new EditDialog.DialogListeners() {
                    @Override
                    public void onDone(String titles) {
                        holder.name.setText(titles);
                        dropPoints.get(position).setTitle(titles);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return dropPoints != null ? dropPoints.size() : 0;
    }
}
