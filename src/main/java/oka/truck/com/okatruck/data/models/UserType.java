/*
 * Two string constants naming the individual and company registration kinds.
 */
package oka.truck.com.okatruck.data.models;

public final class UserType {
   public final static String INDV="registerIndividual";
   public final static String COMP="registerCompany";
}
