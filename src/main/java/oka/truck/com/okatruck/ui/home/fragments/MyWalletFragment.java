/*
 * Shows the user's credit and lets them apply a promo code to it. The credit is fetched once when
 * the view is built. A code that succeeds clears the field and fetches the credit again into the
 * same text view, while an error or a failure only brings the button back.
 */
package oka.truck.com.okatruck.ui.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;

public class MyWalletFragment extends Fragment {

    Button aplay_code;
    EditText code;
    ProgressBar progress_code;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);

        // A local variable, captured by the callbacks below, so both the first fetch and the
        // refresh after a code write into it.
        TextView txt_credit = view.findViewById(R.id.txt_credit);

        WebServices.getCredit(getContext(), new WebServices.OnGetCredit() {
            @Override
            public void onSuccess(String credit) {
                txt_credit.setText(credit);
            }

            @Override
            public void onFail() {

            }
        });

        aplay_code = view.findViewById(R.id.aplay_code);
        code = view.findViewById(R.id.code);
        progress_code = view.findViewById(R.id.progress_code);


        aplay_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String scode = code.getText().toString();
                // An empty field sends nothing.
                if(scode.isEmpty()) return;

                // The button is swapped for a spinner while the request runs, so the same code is
                // not sent twice. Each of the three callbacks swaps them back.
                progress_code.setVisibility(View.VISIBLE);
                aplay_code.setVisibility(View.GONE);

                WebServices.applyPromo(scode, getContext(), new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String e) {
                        progress_code.setVisibility(View.GONE);
                        aplay_code.setVisibility(View.VISIBLE);
                        Toast.makeText(v.getContext(),R.string.be_expired, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(String s) {
                        code.setText("");
                        Toast.makeText(v.getContext(),R.string.done, Toast.LENGTH_SHORT).show();

                        progress_code.setVisibility(View.GONE);
                        aplay_code.setVisibility(View.VISIBLE);

                        // Fetched again so the shown credit includes the code just applied.
                        WebServices.getCredit(v.getContext(), new WebServices.OnGetCredit() {
                            @Override
                            public void onSuccess(String credit) {
                                txt_credit.setText(credit);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        // A failure brings the button back with no message, and the code stays in
                        // the field.
                        progress_code.setVisibility(View.GONE);
                        aplay_code.setVisibility(View.VISIBLE);
                    }
                });

            }
        });


        return view;
    }

}
