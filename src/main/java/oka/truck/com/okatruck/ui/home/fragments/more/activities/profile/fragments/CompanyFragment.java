/*
 * Shows a company's profile read-only and links to its editor. onCreateView binds the TextViews
 * and makes the edit view open EditCompanyDataActivity. onResume loads the user through
 * UserData.getUser and fills every field. Email and phone are set directly. Each of the other five
 * values goes through setTextData: its own text in black at size 14, or the "required" string in
 * the error color at size 12 when empty.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Company;
import oka.truck.com.okatruck.data.models.User;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.Activities.EditCompanyDataActivity;

public class CompanyFragment extends Fragment {

    TextView user_city, user_address, email, phone,
            company_name_text, category_text,
            count_trip_text, edit;
    /**
     * Set again on every successful load in onResume.
     */
    Company company;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_company, container, false);

        user_city = view.findViewById(R.id.user_city);
        user_address = view.findViewById(R.id.user_address);
        email = view.findViewById(R.id.profile_email);
        phone = view.findViewById(R.id.profile_phone);
        company_name_text = view.findViewById(R.id.company_name_text);
        category_text = view.findViewById(R.id.category_text);
        count_trip_text = view.findViewById(R.id.count_trip_text);

        edit = view.findViewById(R.id.edit);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are filled again on each resume, so they show the edit on return.
                startActivity(new Intent(getContext(), EditCompanyDataActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Runs on every resume, including the first display after onCreateView, so the views
            // exist by the time the callback fills them.
            UserData.getUser(getActivity(), new WebServices.OnGetUserData() {
                @Override
                public void onSuccess(User user) {
                    company = (Company) user;


                    // Email and phone are shown as-is, with no empty check.
                    email.setText(company.getEmail());
                    phone.setText(company.getPhone());

                    // For example, an empty city shows "required" in the error color at size 12,
                    // while "Giza" shows in black at size 14.
                    if (company.getCity().isEmpty()){
                        setTextData(user_city,
                                getResources().getString(R.string.required),
                                R.color.colorError,
                                12);
                    } else {
                        user_city.setText(company.getCity());
                        setTextData(user_city,
                                company.getCity(),
                                R.color.colorblack,
                                14);
                    }

                    if (company.getCompany_name().isEmpty()){
                        setTextData(company_name_text,
                                getResources().getString(R.string.required),
                                R.color.colorError,
                                12);
                    } else {
                        setTextData(company_name_text,
                                company.getCompany_name(),
                                R.color.colorblack,
                                14);
                    }

                    if (company.getCategory_name().isEmpty()){
                        setTextData(category_text,
                                getResources().getString(R.string.required),
                                R.color.colorError,
                                12);
                    } else {
                        setTextData(category_text,
                                company.getCategory_name(),
                                R.color.colorblack,
                                14);
                    }

                    if (company.getAddress().isEmpty()){
                        setTextData(user_address,
                                getResources().getString(R.string.required),
                                R.color.colorError,
                                12);
                    }else {
                        setTextData(user_address,
                                company.getAddress(),
                                R.color.colorblack,
                                14);
                    }


                    if (company.getCount_trips().isEmpty()){
                        setTextData(count_trip_text,
                                getResources().getString(R.string.required),
                                R.color.colorError, 12);
                    } else {
                        setTextData(count_trip_text,
                                company.getCount_trips(),
                                R.color.colorblack, 14);
                    }
                }

                @Override
                public void onFail() {

                }
            });
    }

    /**
     * color is a resource id resolved through getResources, and size goes to setTextSize(float),
     * which reads it in sp.
     */
    void setTextData(TextView textView, String value, int color, int size) {
        textView.setText(value);
        textView.setTextColor(getResources().getColor(color));
        textView.setTextSize(size);
    }

}
