/*
 * Shows the email and phone of an individual user. onCreateView binds both TextViews and requests
 * the user from UserData; the success callback stores it and fills the views, and a failure leaves
 * them as laid out.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.User;

public class IndividualFragment extends Fragment {

    User user;
    TextView email, phone;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_individual, container, false);

        email = view.findViewById(R.id.profile_email);
        phone = view.findViewById(R.id.profile_phone);

        // Loaded only when the view is created, so the values refresh only when the view is
        // rebuilt.
        UserData.getUser(getActivity(), new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(User user) {
                // The parameter shadows the field, so IndividualFragment.this is needed to store
                // it.
                IndividualFragment.this.user = user;
                email.setText(IndividualFragment.this.user.getEmail());
                phone.setText(IndividualFragment.this.user.getPhone());
            }

            @Override
            public void onFail() {

            }
        });

        return view;
    }
}
