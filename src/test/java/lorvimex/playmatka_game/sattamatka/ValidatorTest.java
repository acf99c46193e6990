/*
 * Checks Validator against real CustomEditText fields. validateBothPass returns true when both
 * passwords pass, and then clears both errors. validateName and validatePass return true when the
 * text breaks the rule: names must be 4 to 30 characters and passwords at least 4.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorvimex.playmatka_game.utils.Validator;
import lorvimex.playmatka_game.views.CustomEditText;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    private static CustomEditText field(String text) {
        CustomEditText field = new CustomEditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    @Test
    public void bothPasswordsMustBeLongEnoughAndEqual() {
        CustomEditText one = field("abcd"), two = field("abcd");
        assertTrue(Validator.validateBothPass(one, two));
        assertNull(one.getError());
        assertNull(two.getError());

        // "abcd" and "abce" have the same length but differ, so the check fails.
        assertFalse(Validator.validateBothPass(one, field("abce")));
    }

    @Test
    public void shortFirstPasswordKeepsItsErrorBesideALongSecond() {
        // "abc" is too short and differs from "abcdef". Each field keeps its own message: the
        // length error on the first and the mismatch error on the second.
        CustomEditText one = field("abc"), two = field("abcdef");
        assertFalse(Validator.validateBothPass(one, two));
        assertEquals("Password should not be less than 4 characters long.", one.getError().toString());
        assertEquals("Password should be same.", two.getError().toString());
    }

    @Test
    public void lengthLimits() {
        assertTrue(Validator.validateName(field("abc")));
        assertFalse(Validator.validateName(field("abcd")));
        // Three groups of ten give exactly 30 characters, which is accepted. Adding "d" makes 31,
        // which is rejected.
        assertFalse(Validator.validateName(field("a123456789b123456789c123456789")));
        assertTrue(Validator.validateName(field("a123456789b123456789c123456789d")));
        assertTrue(Validator.validatePass(field("abc")));
        assertFalse(Validator.validatePass(field("abcd")));
    }
}
