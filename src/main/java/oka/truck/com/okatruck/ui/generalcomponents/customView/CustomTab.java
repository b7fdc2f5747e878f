/*
 * Base for a tab made of a label and a button, with an open flag shared through subclasses. Its
 * open and close do nothing here. Subclasses call them at the end of their own constructors, once
 * their extra views exist.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomTab {

    TextView text;
    Button clicker;
    boolean checkOpen;
    Context context;
    ClickTab clickTab;


    public CustomTab(View parent, int text, int clicker, boolean checkOpen, Context context, ClickTab clickTab) {
        this.checkOpen = checkOpen;
        this.context = context;
        this.clickTab = clickTab;
        this.text=parent.findViewById(text);
        this.clicker=parent.findViewById(clicker);
    }
    public void open(){

    }

    public void close(){

    }
}
