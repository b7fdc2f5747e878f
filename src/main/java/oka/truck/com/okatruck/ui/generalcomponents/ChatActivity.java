/*
 * Displays the chat screen by inflating the activity_chat layout; the activity keeps no state and
 * reads no Intent extras.
 */
package oka.truck.com.okatruck.ui.generalcomponents;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import oka.truck.com.okatruck.R;

public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
    }
}
