/*
 * Final booking step: collects goods type, insurance and goods value, weight, details, payment
 * method and helper count, writes them into the shared BookingData fields and sends the booking.
 * It relies on earlier steps having set BookingData.type, date, cost and costHelper. The type
 * decides whether the helpers section shows and whether bookTrip or multiBookTrip is called. For a
 * single trip with helpers, a dialog first shows the recomputed price and the request waits for
 * confirmation. On success the task is cleared and HomeActivity starts fresh.
 */
package oka.truck.com.okatruck.ui.home.book.booksetps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.Constants;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Good;
import oka.truck.com.okatruck.data.models.User;
import oka.truck.com.okatruck.ui.generalcomponents.CustomDialog;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextName;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.home.book.BookingData;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.SupportActivity;

public class DoneBookActivity extends AppCompatActivity {

    CheckBox checkBox_insur;
    TextView helper_info;
    CustomEditTextName textGoodsValue;
    EditText good_weight, textnumber, goods_deteils;
    RadioButton ton, radio_cash, radio_later;
    /**
     * chech_insur is the insurance flag sent as "0" or "1". paymentMethod starts as cash, which is
     * what non-company users send since they never see the payment choice. goodId stays empty
     * until a goods type is picked and blocks booking until then.
     */
    String chech_insur = "0", goodsValue = "0", paymentMethod = "cash", goodId = "", good_title = "";
    /**
     * Goods list from the last getGoods call, kept in the same order as the titles in the picker
     * dialog.
     */
    List<Good> gs = new ArrayList<>();
    TextView good_text;
    LinearLayout good_layout;
    /**
     * Helper count, kept between 0 and 10 by myins and plass.
     */
    int countHelpers = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_book);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        new CustomAppBar(this, R.string.book_your_truck);

        textnumber = findViewById(R.id.textnumber);
        good_layout = findViewById(R.id.good_layout);
        // The counter field starts at 0 to match countHelpers.
        textnumber.setText("" + countHelpers);
        checkBox_insur = findViewById(R.id.checkBox_insur);
        helper_info = findViewById(R.id.helper_info);
        // Shows the per-helper price that an earlier step stored in BookingData.costHelper.
        helper_info.setText("+" + BookingData.costHelper + " " + getResources().getString(R.string.for_one));
        checkBox_insur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking hides the goods value field and sets the flag back to "0", so
                // doneBook then sends a goods value of 0.
                if (isChecked) {
                    good_layout.setVisibility(View.VISIBLE);
                    chech_insur = "1";
                } else {
                    good_layout.setVisibility(View.GONE);
                    chech_insur = "0";
                }
            }
        });

        radio_cash = findViewById(R.id.tn);
        radio_cash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    paymentMethod = "cash";
            }
        });

        radio_later = findViewById(R.id.radio_later);
        radio_later.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    paymentMethod = "later";
            }
        });

        good_text = findViewById(R.id.good_text);
        View v = getWindow().getDecorView().findViewById(android.R.id.content);
        textGoodsValue = new CustomEditTextName(v, R.id.goods_value, R.id.error_goods_value,
                R.id.line_goods_value, getResources().getString(R.string.enter_goods_value), this);
        // The payment section is hidden by default and shown only when the loaded user's type
        // equals Constants.company; if loading the user fails it stays hidden and the cash default
        // applies.
        findViewById(R.id.layout_pay).setVisibility(View.GONE);
        UserData.getUser(this, new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(User user) {
                if (user.getType().equals(Constants.company))
                    findViewById(R.id.layout_pay).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail() {
            }
        });

        goods_deteils = findViewById(R.id.goods_deteils);
        good_weight = findViewById(R.id.good_weight);
        ton = findViewById(R.id.ton);

        // BookingData.type must be set before this screen starts; only "single" trips offer
        // helpers.
        if (BookingData.type.equals("single"))
            findViewById(R.id.layout_helpers).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.layout_helpers).setVisibility(View.GONE);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Checks in order that a goods type is picked, that a goods value is valid when insurance is
     * checked, and that a payment method is set; the first failing check shows a toast and stops.
     */
    public void doneBook(final View view) {
        if (goodId.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.place_select_good), Toast.LENGTH_SHORT).show();
            return;
        }
        if (chech_insur.equals("1")) {
            if (!textGoodsValue.checkInputText()) {
                Toast.makeText(this, getResources().getString(R.string.place_enter_goods_value), Toast.LENGTH_SHORT).show();
                return;
            }
            // goodsValue is read only after checkInputText accepts the field.
            goodsValue = textGoodsValue.getText();
        } else
            goodsValue = "0";

        if (paymentMethod.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.place_select_payment_method), Toast.LENGTH_SHORT).show();
            return;
        }

        // "now" is replaced by the current time plus 30 minutes in US-locale digits, so a tap at
        // 14:10 sends that day's date with 14:40:00. The shared value is overwritten, so a retry
        // after a failure keeps that time.
        if (BookingData.date.equals("now")) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 30);
            Date d = calendar.getTime();
            BookingData.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
        }
        String weightUnit = "Kilogram";
        if (ton.isChecked()) weightUnit = "Ton";

        // Weight is the typed text plus the unit, e.g. "5 Ton" when the ton option is checked,
        // otherwise "5 Kilogram".
        String weight = good_weight.getText() + " " + weightUnit;
        String details = "" + goods_deteils.getText();

        BookingData.good_Id = goodId;
        BookingData.goods_value = goodsValue;
        BookingData.paymentMethod = paymentMethod;
        BookingData.goods_insurance = chech_insur;
        BookingData.weight = weight;
        BookingData.details_goods = details;
        // The helper count is sent as text, e.g. 3 becomes "3".
        BookingData.countHelpers = countHelpers + "";

        // Shared by both booking paths. Every outcome hides the progress; onFail and onLoginEnded
        // re-enable the button, onLoginEnded also offers the support screen, and success leaves
        // this screen.
        WebServices.OnBookTrip onBookTrip = new WebServices.OnBookTrip() {
            @Override
            public void onSuccess() {
                Toast.makeText(DoneBookActivity.this, getResources().getString(R.string.trip_booked), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(DoneBookActivity.this, HomeActivity.class);
                // Clearing the task removes the booking screens from the back stack, so pressing
                // back from home cannot return to this finished form.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Progress.hide();
            }

            @Override
            public void onFail() {
                Toast.makeText(DoneBookActivity.this, getResources().getString(R.string.invalid), Toast.LENGTH_SHORT).show();
                Progress.hide();
                view.setEnabled(true);
            }

            @Override
            public void onLoginEnded() {
                Progress.hide();
                view.setEnabled(true);
                CustomDialog.showDialog(DoneBookActivity.this, getResources().getString(R.string.activate_account),
                        getResources().getString(R.string.account_notactivated),
                        getResources().getString(R.string.contact_support),
                        getResources().getString(R.string.cancel),
                        new CustomDialog.DialogListeners() {
                            @Override
                            public void onYes() {
                                startActivity(new Intent(DoneBookActivity.this, SupportActivity.class));
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        };

        // Example: 2 helpers at costHelper "50" and cost "300" give a helper charge of 100 and a
        // new total of 400, shown as 300.00, 100.00 and 400.00. Both values must be numeric text.
        // The total is only displayed; the request carries the helper count through BookingData.
        if (BookingData.type.equals("single")) {
            if (countHelpers != 0) {
                double costHel = countHelpers * Double.parseDouble(BookingData.costHelper);
                double newCost = costHel + Double.parseDouble(BookingData.cost);
                CustomDialog.showDialog(DoneBookActivity.this, getResources().getString(R.string.new_cost_trip),
                        getResources().getString(R.string.cost) + " " + String.format("%.2f", Double.parseDouble(BookingData.cost)) + getResources().getString(R.string.egp)
                                + "\n" + getResources().getString(R.string.cost_carias) + " " + String.format("%.2f", costHel) + getResources().getString(R.string.egp)
                                + "\n" + getResources().getString(R.string.new_cost) + " " + String.format("%.2f", newCost) + getResources().getString(R.string.egp),
                        getResources().getString(R.string.done),
                        getResources().getString(R.string.cancel),
                        new CustomDialog.DialogListeners() {
                            @Override
                            public void onYes() {
                                // The button is disabled only once a progress dialog is actually
                                // shown, to block repeat taps while the request runs; cancelling
                                // the dialog sends nothing and leaves the button enabled.
                                if (!Progress.show(DoneBookActivity.this)) return;
                                view.setEnabled(false);
                                WebServices.bookTrip(DoneBookActivity.this, onBookTrip);

                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                if (!Progress.show(DoneBookActivity.this)) return;
                view.setEnabled(false);
                WebServices.bookTrip(DoneBookActivity.this, onBookTrip);
            }
        } else {
            if (!Progress.show(DoneBookActivity.this)) return;
            view.setEnabled(false);
            // Any type other than "single" is booked as a multi-point trip, without the helper
            // price dialog.
            WebServices.multiBookTrip(DoneBookActivity.this, onBookTrip);
        }
    }

    /**
     * Fetches the goods types, replaces the cached list and opens the picker; on failure only the
     * progress is hidden.
     */
    public void openGoods(View view) {
        if (!Progress.show(this)) return;
        WebServices.getGoods(this, new WebServices.OnGetGoods() {
            @Override
            public void onSuccess(List<Good> goods) {
                gs.clear();
                gs.addAll(goods);
                showGoods();
                Progress.hide();
            }

            @Override
            public void onFail() {
                Progress.hide();
            }
        });
    }

    private void showGoods() {
        // The dialog cannot be dismissed by back or an outside touch; picking an item or the
        // cancel button closes it.
        View view = getLayoutInflater().inflate(R.layout.layout_list_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setView(view);
        ListView listView = view.findViewById(R.id.list_of);
        // Titles are added in the order of gs, so a list position also indexes the matching Good
        // when an item is picked.
        final List<String> strings = new ArrayList<>();
        for (Good g : gs)
            strings.add(g.getTitle());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strings));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                good_title = strings.get(position);
                good_text.setText(good_title);
                goodId = gs.get(position).getId();
                dialog.dismiss();
            }
        });

        TextView textView = view.findViewById(R.id.title);
        textView.setText(R.string.choose_goods_type);

        Button button_cancel = view.findViewById(R.id.cancel_dialog);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Decrements the helper count, stopping at 0.
     */
    public void myins(View view) {
        if (countHelpers == 0)
            return;
        countHelpers -= 1;
        textnumber.setText(countHelpers + "");
    }

    /**
     * Increments the helper count up to 10; a tap at 10 only shows the limit message.
     */
    public void plass(View view) {
        if (countHelpers >= 10) {
            Toast.makeText(this, R.string.max_helpers, Toast.LENGTH_SHORT).show();
            return;
        }
        countHelpers += 1;
        textnumber.setText(countHelpers + "");
    }

    /**
     * Shows the helpers explanation with an empty second button label and no actions.
     */
    public void info(View view) {
        CustomDialog.showDialog(DoneBookActivity.this, getResources().getString(R.string.helpers),
                getResources().getString(R.string.info_helpers),
                getResources().getString(R.string.done),
                "",
                new CustomDialog.DialogListeners() {
                    @Override
                    public void onYes() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

}
