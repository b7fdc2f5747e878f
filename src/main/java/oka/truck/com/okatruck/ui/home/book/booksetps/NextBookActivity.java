/*
 * Collects the people and trip time for a truck booking, then copies them into the static
 * BookingData fields and starts DoneBookActivity. onCreate builds one Person row per party and
 * shows the rows through PersonsAdapter: a sender and a receiver when BookingData.type is
 * "single", otherwise one row per entry of BookingData.titles. Contact picking is routed through
 * the adapter. A granted permission result calls the adapter again, and a successful picker result
 * reaches getContactData, which fills the Person whose index equals the request code. doneBook
 * checks the date, the time and every person before writing anything to BookingData.
 */
package oka.truck.com.okatruck.ui.home.book.booksetps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.Person;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomDateTimePicker;
import oka.truck.com.okatruck.ui.generalcomponents.customView.PickerType;
import oka.truck.com.okatruck.ui.home.book.BookingData;
import oka.truck.com.okatruck.ui.home.book.persons.PersonsAdapter;

public class NextBookActivity extends AppCompatActivity {

    RecyclerView recyclerViewPersons;
    PersonsAdapter personsAdapter;
    /**
     * doneBook treats index 0 as the sender and every later index as a receiver, and
     * getContactData indexes this list with the activity request code.
     */
    private List<Person> persons = new ArrayList<>();
    Button hide_date,hide_time;
    CheckBox ch_now;
    CustomDateTimePicker datePicker,timePicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_book);
        new CustomAppBar(this,R.string.book_your_truck);

        recyclerViewPersons = findViewById(R.id.recyclerview);
        recyclerViewPersons.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerViewPersons.setLayoutManager(gridLayoutManager);

        // BookingData.type must be non-null here. Any value other than "single" reads
        // BookingData.titles, so those titles have to be set before this screen opens.
        if (BookingData.type.equals("single")) {
            persons.add(new Person(getResources().getString(R.string.sender)));
            persons.add(new Person(getResources().getString(R.string.receiver)));
        } else
            for (String title : BookingData.titles)
                persons.add(new Person(title));
        personsAdapter = new PersonsAdapter(this, persons);
        recyclerViewPersons.setAdapter(personsAdapter);

        hide_date = findViewById(R.id.hide_date);
        hide_time = findViewById(R.id.hide_time);
        ch_now = findViewById(R.id.ch_now);

        // Checking the box shows the hide_date and hide_time buttons, and unchecking removes them
        // from the layout. doneBook reads the same box to decide whether to skip date validation.
        ch_now.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    hide_date.setVisibility(View.VISIBLE);
                    hide_time.setVisibility(View.VISIBLE);
                }else {
                    hide_date.setVisibility(View.GONE);
                    hide_time.setVisibility(View.GONE);
                }
            }
        });

        datePicker = new CustomDateTimePicker(this, R.id.pick_date, R.id.date, PickerType.DATE);
        timePicker = new CustomDateTimePicker(this, R.id.pick_time, R.id.time, PickerType.TIME);

        // Keeps the soft keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * The date is the literal "now" when the box is checked. Otherwise the date must be picked
     * first and then the time. An empty result from checkCorrectDate stops the booking without
     * showing a toast here.
     */
    public void doneBook(View view) {
        String date;
        if (ch_now.isChecked()) {
            date = "now";
        } else {
            if (datePicker.isEmpty(this, R.string.pick_date)) {
                Toast.makeText(this, getResources().getString(R.string.choose_trip_date), Toast.LENGTH_SHORT).show();
                return;
            } else if (timePicker.isEmpty(this, R.string.pick_time)) {
                Toast.makeText(this, getResources().getString(R.string.choose_trip_time), Toast.LENGTH_SHORT).show();
                return;
            } else {
                date = CustomDateTimePicker.checkCorrectDate(datePicker, timePicker, this);
                if (date.isEmpty()) return;
            }
        }
        // Any empty name or phone stops the booking. The catch shows the same message when reading
        // a person throws, for example when getPhone or getName returns null and isEmpty is called
        // on it.
        try {
            for (Person person : persons) {
                if (person.getPhone().isEmpty() || person.getName().isEmpty()) {
                    Toast.makeText(NextBookActivity.this, R.string.please_enter_all_data, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } catch (Exception e) {
            Toast.makeText(NextBookActivity.this, R.string.please_enter_all_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // BookingData is written only after every check has passed, so a rejected attempt leaves
        // the earlier values untouched.
        BookingData.date = date;
        BookingData.nameSander = persons.get(0).getName();
        BookingData.phoneSender = persons.get(0).getPhone();
        if (BookingData.type.equals("single")) {
            BookingData.nameReceiver = persons.get(1).getName();
            BookingData.phoneReceiver = persons.get(1).getPhone();
        } else {
            // With four persons, both arrays get length 3, and persons 1..3 land at indices 0..2.
            BookingData.r_phones = new String[persons.size() - 1];
            BookingData.r_names = new String[persons.size() - 1];
            for (int i = 1; i < persons.size(); i++) {
                Person person = persons.get(i);
                BookingData.r_names[i - 1] = person.getName();
                BookingData.r_phones[i - 1] = person.getPhone();
            }
        }
        startActivity(new Intent(this, DoneBookActivity.class));
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is examined. On a grant, the adapter is asked again to open
        // contacts, using the same request code.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            personsAdapter.openContact(requestCode, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK result is treated as a picked contact, whatever its request code, and
        // that code later serves as a person index.
        if ((resultCode == RESULT_OK)) {
            getContactData(data.getData(), requestCode);
        }
    }


    /**
     * Reads only the first row of the returned contact URI and takes the phone (DATA1) and
     * display-name columns from it. When the cursor is empty, nothing changes.
     */
    void getContactData(Uri contentUri, int requestCode) {
        Cursor c = getContentResolver().query(contentUri, null, null, null, null);
        if (c.moveToFirst()) {
            int phoneColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
            int nameColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String phoneNumber = c.getString(phoneColumn);
            String name = c.getString(nameColumn);
            // When the number contains "+2", its first two characters are dropped; "+20100"
            // becomes "0100".
            if (phoneNumber.contains("+2"))
                phoneNumber = phoneNumber.substring(2);
            // requestCode must be a valid index into persons, or get throws.
            persons.get(requestCode).setName(name);
            persons.get(requestCode).setPhone(phoneNumber);
            personsAdapter.notifyDataSetChanged();
        }
        c.close();
    }
}
