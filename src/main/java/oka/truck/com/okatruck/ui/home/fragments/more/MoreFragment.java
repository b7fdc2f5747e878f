/*
 * Builds the More tab: each row starts another screen, the language row rewrites the stored
 * language and restarts the home screen, and the profile area is filled once the user data
 * arrives. onCreateView wires the clicks, and onViewCreated asks UserData for the user and puts
 * the matching profile fragment into profile_frame.
 */
package oka.truck.com.okatruck.ui.home.fragments.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.Constants;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.User;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.generalcomponents.Language;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.SupportActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.Activities.ChangePasswordActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.fragments.CompanyFragment;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.fragments.IndividualFragment;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces.MyPlacesActivity;

/**
 * The More tab: the user's profile (company or individual), the screens for saved places,
 * password and support, and the switch between English and Arabic.
 */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.open_my_places).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyPlacesActivity.class));
            }
        });
        view.findViewById(R.id.open_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
            }
        });
        view.findViewById(R.id.open_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SupportActivity.class));
            }
        });
        // Read once when the view is built; the click below uses this captured value, so the label
        // and the switch agree.
        final boolean arabic = SharedPreferencesModel.getLang(getContext()).equals("ar");
        TextView language = view.findViewById(R.id.change_language);
        // The switch is labelled with the language it turns to.
        language.setText(arabic ? R.string.more_language_english : R.string.more_language_arabic);
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a stored "ar" gives arabic true, so "en" is saved; any other stored
                // value saves "ar".
                SharedPreferencesModel.changeLang(arabic ? "en" : "ar", getContext());
                // Applied now, so the new home screen inflates its own views in that language.
                Language.setLanguage(getActivity());
                Intent intent = new Intent(getContext(), HomeActivity.class);
                // The home screen starts again from scratch in the new language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Run here rather than in onCreateView, so profile_frame exists in the view before a
        // fragment is put into it.
        super.onViewCreated(view, savedInstanceState);
        // CompanyFragment reads the user as a Company, so the type picks the profile shown.
        UserData.getUser(getActivity(), new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(User user) {
                // Any type other than Constants.company gets IndividualFragment.
                Fragment profile = user.getType().equals(Constants.company) ? new CompanyFragment() : new IndividualFragment();
                // The child manager ties the profile fragment to this fragment, so it is removed
                // together with it.
                getChildFragmentManager().beginTransaction().replace(R.id.profile_frame, profile).commit();
            }

            // On failure nothing is placed in profile_frame, which stays empty.
            @Override
            public void onFail() {

            }
        });
    }
}
