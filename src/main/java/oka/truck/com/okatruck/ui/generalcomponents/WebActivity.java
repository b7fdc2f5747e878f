package oka.truck.com.okatruck.ui.generalcomponents;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;

/**
 * Shows the page in the "url" extra, titled by the string resource id in the int extra "title".
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        new CustomAppBar(this, getIntent().getIntExtra("title", 0));
        WebView webView = findViewById(R.id.web_view);
        // Links open inside this screen instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
