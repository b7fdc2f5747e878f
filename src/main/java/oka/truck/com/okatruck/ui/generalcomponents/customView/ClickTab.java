/*
 * Callback run each time a tab opens, including on construction.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

public interface ClickTab {
    public void onClickTab();
}
