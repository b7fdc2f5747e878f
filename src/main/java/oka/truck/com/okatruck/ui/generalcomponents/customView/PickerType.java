/*
 * Picks whether CustomDateTimePicker's button opens the date or time dialog.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

public enum PickerType{

    DATE,
    TIME

}
