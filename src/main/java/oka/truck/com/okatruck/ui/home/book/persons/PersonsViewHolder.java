/*
 * Holds the views of one person_input_item row: custom name and phone fields that wrap their
 * input, error and line views, a title, a contact icon and text, and the "me" checkbox.
 * PersonsAdapter reads these package-private fields directly and stores its current watchers here
 * between binds.
 */
package oka.truck.com.okatruck.ui.home.book.persons;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextName;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextPhone;

public class PersonsViewHolder extends RecyclerView.ViewHolder {
    CustomEditTextName textName;
    CustomEditTextPhone textPhone;

    TextView title,contactt;
    ImageView contacti;
    CheckBox me;
    /** The watchers of the person this row was last bound to. */
    TextWatcher nameWatcher, phoneWatcher;

    public PersonsViewHolder(@NonNull View itemView, Context context) {
        super(itemView);

        // Each custom field is built from the row view and three view ids. The name field also
        // takes the enter_full_name string, which is why the constructor needs a Context.
        textName = new CustomEditTextName(itemView, R.id.name, R.id.error_name, R.id.line_name, context.getResources().getString(R.string.enter_full_name), context);
        textPhone = new CustomEditTextPhone(itemView, R.id.phone, R.id.error_phone, R.id.line_phone, context);

        title =  itemView.findViewById(R.id.title);
        contactt =  itemView.findViewById(R.id.contactt);
        contacti =  itemView.findViewById(R.id.contacti);
        me =  itemView.findViewById(R.id.me);

    }
}
