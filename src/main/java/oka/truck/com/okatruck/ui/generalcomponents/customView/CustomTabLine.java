/*
 * Tab whose open state is shown by an underline view and the label color. It shares a sibling list
 * so that opening one closes the previously open tab, and each open runs the ClickTab callback.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.content.Context;
import android.view.View;

import java.util.List;

import oka.truck.com.okatruck.R;

public class CustomTabLine extends CustomTab {


    private View line;
    List<CustomTabLine> tabs;

    public CustomTabLine(View parent, int line, int text, int clicker, boolean checkOpen, Context context, ClickTab clickTab, List<CustomTabLine> tabs) {
        super(parent, text, clicker, checkOpen, context, clickTab);
        this.line = parent.findViewById(line);
        this.tabs = tabs;
        // Runs after line is set, since open and close use it; an initially open tab fires the
        // callback here.
        if(checkOpen)
            open();
        else
            close();
        this.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    public void open() {
        // Only the first other open tab is closed; this assumes at most one tab was open.
        for (CustomTabLine tab : tabs)
            if (tab.checkOpen && tab != this) {
                tab.close();
                break;
            }
        this.line.setVisibility(View.VISIBLE);
        text.setTextColor(context.getResources().getColor(R.color.colorAccent));
        clickTab.onClickTab();
        checkOpen = true;
    }

    public void close() {
        // INVISIBLE keeps the underline's space so the labels do not move when switching.
        this.line.setVisibility(View.INVISIBLE);
        text.setTextColor(context.getResources().getColor(R.color.colordarkops));
        checkOpen = false;
    }

}
