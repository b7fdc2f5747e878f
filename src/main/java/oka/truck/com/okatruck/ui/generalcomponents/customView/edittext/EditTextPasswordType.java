/*
 * Integer codes for CustomEditTextPassword's type; only LOGIN and NEW choose a check.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

public final class EditTextPasswordType {
    public final static int LOGIN = 1;
    public final static int NEW = 2;
    public final static int VERIFY = 3;
}
