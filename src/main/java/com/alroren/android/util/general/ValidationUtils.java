package com.alroren.android.util.general;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {

    /**
     * This validation is not wonderful at testing the existence of an address.
     * for example, it will not check for repeated special symbols
     * or makes sure the ending (.com, .net, etc.) exists.
     */
    public static boolean isEmailAddress(String e) {
        Log.v("Checking email address: " + e);

        boolean isValid = false;
        if (e == null)
            return isValid;
        Pattern p;
        Matcher m;

        // check that it does not start with a dot or the at symbol.
        p = Pattern.compile("^\\.|^\\@");
        m = p.matcher(e);
        if (m.find()) {
            Log.v("Email addresses don't start with dots or @ signs.");
            return isValid;
        }

        // check that it does not start with "www."
        p = Pattern.compile("^www\\.");
        m = p.matcher(e);
        if (m.find()) {
            Log.v("Email addresses don't start with \"www.\", only web pages do.");
            return isValid;
        }

        // check that there are no invalid characters
        p = Pattern.compile("[^A-Za-z0-9\\.\\@_\\-~#]+");
        m = p.matcher(e);
        if (m.find()) {
            Log.v("It contained incorrect characters , such as spaces or commas.");

            return isValid;
        }

        // find() rather than matches(): a valid-looking substring is enough, and the last part
        // must contain letters.
        p = Pattern.compile("[A-Za-z0-9\\.\\-\\_]+@[A-Za-z0-9\\.\\-\\_]+\\.[A-Za-z]+");
        m = p.matcher(e);
        isValid = m.find();

        return isValid;
    }

}
