/*
 * Shows the support screen and hands each contact choice to another component: the phone dialer or
 * the chat SDK's conversation screen.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.freshchat.consumer.sdk.Freshchat;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;

/**
 * How to reach support: the support phone number, opened in the dialer, and the chat.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Comes after setContentView, since CustomAppBar looks up the app bar views in this
        // layout.
        new CustomAppBar(this, R.string.support_title);
        findViewById(R.id.call_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and leaves the call to the
                // user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.support_phone_number)));
                startActivity(intent);
            }
        });
        findViewById(R.id.chat_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freshchat opens its own conversation list over this activity.
                Freshchat.showConversations(SupportActivity.this);
            }
        });
    }
}
