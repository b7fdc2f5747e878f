/*
 * Tab whose open state is shown by swapping its icon and label color. Each tab is given a shared
 * list of its sibling tabs, so opening one closes the open sibling. Opening runs the ClickTab
 * callback, even during construction when checkOpen is true.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import oka.truck.com.okatruck.R;

public class CustomTabIcon extends CustomTab {
    private ImageView image;
    /**
     * rsco is the drawable shown when open, rscc when closed.
     */
    int rscc, rsco;
    List<CustomTabIcon> tabs;

    public CustomTabIcon(View parent, int image, int text, int clicker, List<CustomTabIcon> tabs, boolean checkOpen, Context context, ClickTab clickTab, int rsco, int rscc) {
        super(parent, text, clicker, checkOpen, context, clickTab);
        this.image = parent.findViewById(image);
        this.context = context;
        this.rscc = rscc;
        this.rsco = rsco;
        this.clickTab = clickTab;
        this.tabs = tabs;
        if(this.checkOpen)
            open();
        else
            close();
        // Clicking an already open tab opens it again, so the callback fires once more.
        this.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    public void open() {
        // Stops at the first other open tab, so it keeps at most one open only if no more than one
        // was open before. The tab skips itself whether or not it is already in the list.
        for (CustomTabIcon tab : tabs)
            if (tab.checkOpen && tab != this) {
                tab.close();
                break;
            }
        image.setImageResource(rsco);
        text.setTextColor(context.getResources().getColor(R.color.colorAccent));
        clickTab.onClickTab();
        checkOpen = true;
    }

    public void close() {
        image.setImageResource(rscc);
        text.setTextColor(context.getResources().getColor(R.color.coloroff));
        checkOpen = false;
    }

}
