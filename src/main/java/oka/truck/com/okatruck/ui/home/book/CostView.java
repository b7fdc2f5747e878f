/*
 * Fills the trip-summary views of an activity with cost, distance and time fetched through
 * WebServices, for a single trip or a multi-point trip, and lets the user apply a promo code to
 * the shown price. The constructor binds the views, so it must run after the activity has set a
 * layout with these ids. Each successful cost request stores cost, distance and time in fields
 * read through the getters, clears any applied promo and shows the promo card again. A successful
 * promo application hides that card and records the code.
 */
package oka.truck.com.okatruck.ui.home.book;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.CostPoint;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.EditDialog;

public class CostView {
    private TextView trip_money, applied, trip_distance, trip_time, car_trip;
    private CardView card_promo;
    /**
     * dis, time and cost stay null until a cost request succeeds; promo_code and costHelper start
     * empty, and promo_code is reset to empty on every new cost.
     */
    private String dis, time, cost, promo_code = "", costHelper = "";
    //done
    private CardView layout_done;
    private ImageView car_image;

    public CostView(Activity activity) {

        //Cost
        trip_money = activity.findViewById(R.id.trip_money);
        applied = activity.findViewById(R.id.applied);
        card_promo = activity.findViewById(R.id.card_promo);

        //Distance
        trip_distance = activity.findViewById(R.id.trip_distance);
        trip_time = activity.findViewById(R.id.trip_time);
        car_trip = activity.findViewById(R.id.car_trip);
        car_image = activity.findViewById(R.id.car_image);

        //done
        layout_done = activity.findViewById(R.id.layout_done2);
        // The summary card stays hidden until one of the cost requests succeeds.
        layout_done.setVisibility(View.GONE);
    }

    /**
     * Requests costs for every leg of a route whose first drop point is the start. Cost point i-1
     * belongs to drop point i, so with three drop points costPoints[0] goes to point 1 and
     * costPoints[1] to point 2, and the list must hold at least size-1 entries.
     */
    public void getMultiCost(final Context context, final List<DropPoint> dropPoints, String carId, final String carIcon, final String carTitle, final Action action) {
        WebServices.getTripCostMultiPoint(dropPoints, carId, context, new WebServices.ListCosts() {
            @Override
            public void onError(String msg) {
                Progress.hide();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<CostPoint> costPoints) {
                Progress.hide();
                dropPoints.get(0).setDone(true);
                for (int i = 1; i < dropPoints.size(); i++) {
                    dropPoints.get(i).setDone(true);
                    dropPoints.get(i).setCost(costPoints.get(i - 1));
                }
                // action runs after all drop points are marked done and costed, and before the
                // summary views change.
                action.onAction();
                // The last cost point is taken as the whole trip's totals; it is shown as
                // returned, without the two-decimal formatting of getDCost, and costHelper keeps
                // its previous value.
                CostPoint costPoint = costPoints.get(costPoints.size() - 1);
                cost = costPoint.getCost();
                dis = costPoint.getDistance();
                time = costPoint.getTime();
                layout_done.setVisibility(View.VISIBLE);
                car_trip.setText(carTitle);
                Glide.with(context).load(carIcon).into(car_image);
                trip_distance.setText(dis);
                trip_time.setText(time);
                promo_code = "";
                applied.setText("");
                applied.setVisibility(View.GONE);
                card_promo.setVisibility(View.VISIBLE);
                trip_money.setText(context.getResources().getString(R.string.cost) + " " + cost);

            }

            @Override
            public void onFail() {
                Progress.hide();
                Toast.makeText(context, R.string.invalid, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests cost, distance, time and per-helper cost between one start and one end coordinate
     * pair, then shows them and reveals the points layout in place of progressBar2.
     */
    public void getDCost(String sx, String sy, String ex, String ey, String car_id, final String carIcon, final String carTitle, final Activity context) {
        WebServices.getDistance(context, sx, sy, ex, ey, car_id, new WebServices.OnGetDistance() {
            @Override
            public void onSuccess(CostPoint costPoint) {
                context.findViewById(R.id.progressBar2).setVisibility(View.GONE);
                context.findViewById(R.id.layout_points2).setVisibility(View.VISIBLE);
                car_trip.setText(carTitle);
                Glide.with(context).load(carIcon).into(car_image);
                layout_done.setVisibility(View.VISIBLE);
                cost = costPoint.getCost();
                dis = costPoint.getDistance();
                time = costPoint.getTime();
                costHelper = costPoint.getCostPerHelper();
                trip_distance.setText(dis);
                trip_time.setText(time);
                promo_code = "";
                applied.setText("");
                applied.setVisibility(View.GONE);
                card_promo.setVisibility(View.VISIBLE);
                // cost must be numeric text: it is parsed and shown with two decimals, so "125.5"
                // appears as 125.50 followed by the currency string.
                trip_money.setText(context.getResources().getString(R.string.cost) + " " + String.format("%.2f", Double.parseDouble(cost)) + context.getResources().getString(R.string.egp));
            }

            @Override
            public void onFail() {
                // On failure only the progress bar is hidden; the points layout and summary card
                // keep their previous state.
                context.findViewById(R.id.progressBar2).setVisibility(View.GONE);
                Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    public String getCostHelper() {
        return costHelper;
    }

    public void setCostHelper(String costHelper) {
        this.costHelper = costHelper;
    }

    /**
     * Opens a text dialog for a code and sends it with the given start and end coordinates and car
     * id.
     */
    public void addPromo(final String start_point_x, final String start_point_y, final String end_point_x, final String end_point_y, final String carId, final Activity context) {
        EditDialog.showDialog(context, context.getResources().getString(R.string.add_promo),
                context.getResources().getString(R.string.promo_code),
                context.getResources().getString(R.string.enter_code), "", new EditDialog.DialogListeners() {
                    @Override
                    public void onDone(final String promoCode) {
                        // If Progress.show returns false the request is not sent and nothing
                        // changes.
                        if (!Progress.show(context)) return;
                        WebServices.applyPromoCode(context, promoCode, start_point_x, start_point_y, end_point_x, end_point_y, carId, new WebServices.OnUpdateUserInfo() {
                            @Override
                            public void onError(String msg) {
                                Progress.hide();
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String data) {
                                Progress.hide();
                                Toast.makeText(context, R.string.promo_applyed, Toast.LENGTH_LONG).show();
                                promo_code = promoCode;
                                applied.setText(promoCode);
                                applied.setVisibility(View.VISIBLE);
                                card_promo.setVisibility(View.GONE);
                                // The discounted price returned by the server is only displayed;
                                // the cost field is not changed, so getCost still returns the
                                // price before the promo.
                                trip_money.setText(context.getResources().getString(R.string.cost) + " " + data);
                            }

                            @Override
                            public void onFail() {
                                Progress.hide();
                                Toast.makeText(context, R.string.invalid, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }

    /**
     * Callback for getMultiCost, run once the drop points carry their costs.
     */
    public interface Action {
        void onAction();
    }
}
