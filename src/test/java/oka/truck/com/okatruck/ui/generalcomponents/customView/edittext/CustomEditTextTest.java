/*
 * Builds each sign-in and sign-up field on inflated layouts and checks which texts it accepts.
 * check sets each text, expects checkInputText to return the given result, and expects the error
 * label to be invisible on acceptance and visible on refusal. The verify field is tied to the
 * new-password editor and compared against its text.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.signInUp.SignInUpActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the sign-in and sign-up fields: what each accepts, what it refuses, and the error
 * label it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEditTextTest {

    /**
     * The quoted text goes in each assertion message, so a failure names the input that broke.
     */
    private static void check(CustomEditText field, boolean accepted, String... texts) {
        for (String text : texts) {
            field.getEditor().setText(text);
            assertEquals("\"" + text + "\"", accepted, field.checkInputText());
            assertEquals("\"" + text + "\"", accepted ? View.INVISIBLE : View.VISIBLE, field.getError().getVisibility());
        }
    }

    @Test
    public void fieldsAcceptAndRefuse() {
        // SignInUpActivity only hosts the inflation; the fields are built on the detached layouts.
        Activity activity = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
        View sign = activity.getLayoutInflater().inflate(R.layout.fragment_sign, null);
        View signIn = activity.getLayoutInflater().inflate(R.layout.fragment_sign_in, null);
        View form = activity.getLayoutInflater().inflate(R.layout.activity_create_profile, null);

        CustomEditTextPhone phone = new CustomEditTextPhone(sign, R.id.phone, R.id.error_phone, R.id.line_phone, activity);
        // Refused: empty, ten digits, a 02 prefix, or any dot, letter or inner space. Accepted:
        // eleven digits starting 01, with surrounding spaces ignored.
        check(phone, false, "", "0112345678", "02123456789", "0112345678.", "0112345678a", "011 2345678");
        check(phone, true, "01123456789", " 01123456789 ");

        CustomEditTextEmail email = new CustomEditTextEmail(form, R.id.email, R.id.error_email, R.id.line_email, activity);
        // Refused: a missing or one-letter top-level domain, spaces, brackets or parentheses.
        // Accepted: dots, plus, underscore, hyphen, mixed case, a four-letter domain and a
        // hyphenated subdomain.
        check(email, false, "", "sara@mail", "sara@mail.c", "sa ra@mail.com", "sa(ra)@mail.com", "sara@mail.c[m");
        check(email, true, "sara.ahmed+1@mail.com", "Sara_A-9@Mail.org", "sara@mail.info", "sara@eg.mail-2.com");

        String title = activity.getString(R.string.enter_company_name);
        // The title passed in becomes the error label, as asserted below.
        CustomEditTextName name = new CustomEditTextName(form, R.id.comp_name, R.id.error_comp_name, R.id.line_comp_name, title, activity);
        check(name, false, "1234 #", "   ");
        assertEquals(title, name.getError().getText().toString());
        // Arabic letters and a letter-and-digit mix pass; only digits and symbols, or blanks
        // alone, fail.
        check(name, true, "شركة النيل", "Nile 1");

        CustomEditTextFullName fullName = new CustomEditTextFullName(form, R.id.fullname, R.id.error_fullname, R.id.line_fullname, activity);
        // Too short, digits only, or a short name padded with spaces all fail; "Ab Cdefg" passes.
        check(fullName, false, "Ab Cd", "12345678", "  Sara    ");
        check(fullName, true, "Ab Cdefg");

        CustomEditTextPassword password = new CustomEditTextPassword(form, R.id.password, R.id.error_password, R.id.line_password,
                R.id.eya_pass, EditTextPasswordType.NEW, activity);
        // A new password needs eight characters; padding seven with spaces does not make it long
        // enough.
        check(password, false, "", "1234567", "  1234567  ");
        check(password, true, "12345678");

        CustomEditTextPassword login = new CustomEditTextPassword(signIn, R.id.password, R.id.error_password, R.id.line_password,
                R.id.eya_pass, EditTextPasswordType.LOGIN, activity);
        // At login any non-blank text passes, even one character; blanks alone fail.
        check(login, false, "", "   ");
        check(login, true, "1");

        CustomEditTextVerifyPassword verify = new CustomEditTextVerifyPassword(form, R.id.verify_password, R.id.verify_error_password,
                R.id.verify_line_password, R.id.verify_eya_pass, EditTextPasswordType.VERIFY, password.getEditor(), activity);
        verify.getEditor().setText("1234567");
        // Seven characters against an eight-character password fail with the not-matching label.
        assertFalse(verify.checkInputTextPasswordVerify(password.getText()));
        assertEquals(activity.getString(R.string.not_matching), verify.getError().getText().toString());
        // A trailing space is ignored in the comparison, so "12345678 " matches.
        verify.getEditor().setText("12345678 ");
        assertTrue(verify.checkInputTextPasswordVerify(password.getText()));
        assertEquals(View.INVISIBLE, verify.getError().getVisibility());
    }
}
