/*
 * Binds a list of Person entries to rows of name and phone fields and keeps each Person updated as
 * its row's text changes. Binding detaches the row's old watchers, loads this person's text, wires
 * the contact and "me" controls, then attaches new watchers that write back into the person. The
 * contact controls open the phone's contact picker from the hosting activity, and ask for the
 * contacts permission when it is missing.
 */
package oka.truck.com.okatruck.ui.home.book.persons;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Person;
import oka.truck.com.okatruck.data.models.User;

public class PersonsAdapter extends RecyclerView.Adapter<PersonsViewHolder> {
    private List<Person> persons;
    /**
     * An Activity rather than a plain Context, because starting the picker for a result and
     * requesting permissions are Activity methods.
     */
    private Activity context;

    public PersonsAdapter(Activity context, List<Person> persons) {
        this.context = context;
        this.persons = persons;
    }

    @NonNull
    @Override
    public PersonsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_input_item, parent, false);
        // The holder gets the activity so it can read strings for its custom fields.
        return new PersonsViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonsViewHolder personsViewHolder, @SuppressLint("RecyclerView") final int position) {

        final Person person = persons.get(position);

        // The box starts unchecked on every bind, so a recycled row does not carry over the
        // previous person's check.
        personsViewHolder.me.setChecked(false);

        personsViewHolder.title.setText(person.getTitle());

        // A recycled holder still has the watchers of the person it showed before. They go first,
        // so this person's text below is not written into that person.
        personsViewHolder.textName.getEditor().removeTextChangedListener(personsViewHolder.nameWatcher);
        personsViewHolder.textPhone.getEditor().removeTextChangedListener(personsViewHolder.phoneWatcher);

        // A recycled holder also still shows that person's text, so a field this person has no
        // text for is emptied.
        try {
            if (!TextUtils.isEmpty(person.getName())) {
                personsViewHolder.textName.getEditor().setText(person.getName());
            } else if (personsViewHolder.textName.getEditor().length() > 0) {
                personsViewHolder.textName.getEditor().setText("");
            }

            if (!TextUtils.isEmpty(person.getPhone())) {
                personsViewHolder.textPhone.getEditor().setText(person.getPhone());
            } else if (personsViewHolder.textPhone.getEditor().length() > 0) {
                personsViewHolder.textPhone.getEditor().setText("");
            }

        } catch (Exception e) {
        }

        // Both the contact icon and its text open the picker. The row position is passed as the
        // request code and also as the permission request code.
        personsViewHolder.contacti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContact(position, position);
            }
        });

        personsViewHolder.contactt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContact(position, position);
            }
        });

        personsViewHolder.me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box fills both fields and the person with the name and phone that
                // UserData.getUser returns. Unchecking empties both fields and both values. If the
                // fetch fails, nothing changes and the box stays checked.
                if (personsViewHolder.me.isChecked()) {
                    UserData.getUser(context, new WebServices.OnGetUserData() {
                        @Override
                        public void onSuccess(User user) {
                            // The watchers are attached by the time of a click, so these setText
                            // calls also run afterTextChanged, which stores the same values; the
                            // setters below repeat them.
                            personsViewHolder.textPhone.getEditor().setText(user.getPhone());
                            personsViewHolder.textName.getEditor().setText(user.getName());
                            person.setPhone(user.getPhone());
                            person.setName(user.getName());
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } else {
                    personsViewHolder.textPhone.getEditor().setText("");
                    personsViewHolder.textName.getEditor().setText("");
                    person.setPhone("");
                    person.setName("");
                }
            }
        });


        // The watcher is kept in the holder so the next bind can remove it. Each edit copies the
        // field's text into this person and runs the field's input check.
        personsViewHolder.textName.getEditor().addTextChangedListener(personsViewHolder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                person.setName(personsViewHolder.textName.getText());
                personsViewHolder.textName.checkInputText();
            }
        });

        // Same as the name watcher, for the phone field.
        personsViewHolder.textPhone.getEditor().addTextChangedListener(personsViewHolder.phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                person.setPhone(personsViewHolder.textPhone.getText());
                personsViewHolder.textPhone.checkInputText();
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return persons != null ? persons.size() : 0;
    }

    /**
     * With the contacts permission held, this opens the picker over phone numbers, and the
     * activity gets the chosen entry under requestCode. Without it, the method only asks for the
     * permission under permissionRequestCode; the picker is not opened in this call.
     */
    public void openContact(int requestCode, int permissionRequestCode) {
        if (checkPermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            context.startActivityForResult(intent, requestCode);
        } else {
            // Activity.requestPermissions exists only from API 23. Below that, permissions are
            // granted at install, so this branch does nothing there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, permissionRequestCode);
            }
        }
    }

    /**
     * True only when READ_CONTACTS is currently granted.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }


}
