/*
 * Checks the text of CustomEditText fields and marks each field through setError or setSuccess.
 * The meaning of the result differs by method: validateName and validatePass return true on error,
 * while validateBothPass returns true when the input is valid. isValidEmail and isValidPhoneNumber
 * return false in every case, so their outcome shows only on the field.
 */
package lorvimex.playmatka_game.utils;

import android.text.TextUtils;
import android.util.Patterns;

import lorvimex.playmatka_game.views.CustomEditText;

public class Validator {

    /**
     * The limits 4 and 30 are inclusive and count characters: "Bob" (3) is marked with an error
     * and returns true, while "Bobby" passes.
     */
    public static boolean validateName(CustomEditText editText) {
        boolean hasError = false;
        int length = editText.getText().toString().length();

        if (length >= 4 && length <= 30) {
            editText.setSuccess();
        } else {
            editText.setError("Name should be 4 to 30 characters long.");
            hasError = true;
        }

        return hasError;
    }

    /**
     * Only a minimum applies; an empty password is 0 characters long and gets the error.
     */
    public static boolean validatePass(CustomEditText editText) {
        boolean hasError = false;

        int passLength = editText.getText().toString().length();
        if (passLength < 4) {
            editText.setError("Password should not be less than 4 characters long.");
            hasError = true;
        } else {
            editText.setSuccess();
        }

        return hasError;
    }

    // Returns true when both passwords are valid and equal.
    public static boolean validateBothPass(CustomEditText editTextOne, CustomEditText editTextTwo) {
        boolean valid;

        int passOneLength = editTextOne.getText().toString().length();
        int passTwoLength = editTextTwo.getText().toString().length();

        // valid starts from field one's length check; the later checks can only turn it false.
        if (passOneLength < 4) {
            editTextOne.setError("Password should not be less than 4 characters long.");
            valid = false;
        } else {
            editTextOne.setSuccess();
            valid = true;
        }

        if (passTwoLength < 4) {
            editTextTwo.setError("Password should not be less than 4 characters long.");
            valid = false;
        } else {
            editTextTwo.setSuccess();
        }


        // Runs after the length checks, so field two's final marking comes from this comparison.
        if (!editTextOne.getText().toString().equals(editTextTwo.getText().toString())) {
            editTextTwo.setError("Password should be same.");
            valid = false;

        } else {
            editTextTwo.setSuccess();
        }

        return valid;
    }

    public static boolean isValidEmail(CustomEditText editText) {
        boolean hasError = false;
        String email = editText.getText().toString();
        // Empty text gets its own message; anything else is matched against the platform's email
        // pattern.
        if (!TextUtils.isEmpty(email)) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                editText.setSuccess();
            } else {
                editText.setError("Invalid email address.");
            }

        } else {
            editText.setError("Empty email.");
        }
        return hasError;
    }

    public static boolean isValidPhoneNumber(CustomEditText editText) {
        boolean hasError = false;
        String phoneNumber = editText.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // The platform's phone pattern accepts digits together with common separators such as
            // spaces, dashes and parentheses.
            if (Patterns.PHONE.matcher(phoneNumber).matches()) {
                editText.setSuccess();
            } else {
                editText.setError("Invalid phone no.");
            }

        } else {
            editText.setError("Empty phone no.");
        }
        return hasError;
    }
}
