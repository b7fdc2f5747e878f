/*
 * Integer flags 1 and 0, used for the stored login and first-start states.
 */
package oka.truck.com.okatruck.data.sharedpreferences;

public final class LoginState {

    public final static int IN=1;
    public final static int OUT=0;
}
