/*
 * Wraps one error entry from a server response, and getCode turns its code string into a numeric
 * code taken from a fixed table.
 */
package pl.cysator.deepandroid.common.model;

import java.util.HashMap;
import java.util.Map;

public class Error {

    private String code;

    private String title;

    private String details;

    /**
     * Built again for every instance; keys are server error strings and values are the numeric
     * codes getCode may return.
     */
    private Map<String, Integer> errorsMap = createErrorsMap();

    private static Map<String, Integer> createErrorsMap() {
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("email.taken", 422);
        aMap.put("password.too_short", 703);
        aMap.put("doorkeeper.invalid_grant", 704);
        aMap.put("doorkeeper.email_not_confirmed", 705);
        aMap.put("doorkeeper.invalid_old_password", 706);
        aMap.put("doorkeeper.already_confirmed", 707);
        aMap.put("doorkeeper.unauthorized", 708);
        return aMap;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Accepts a numeric code only if it is one of the table's values: "704" gives 704. Otherwise
     * the string is looked up as a key, so "email.taken" gives 422. Anything else, e.g. "500",
     * gives 700. A null code fails the parse, the exception is caught, and the lookup misses,
     * giving 700.
     */
    public int getCode() {
        try {
            if (errorsMap.containsValue(Integer.parseInt(code))) {
                return Integer.parseInt(code);
            }
        } catch (NumberFormatException ignored) {

        }
        Integer errorValue = errorsMap.get(code);
        return (errorValue != null) ? errorValue : 700;
    }

    public String getMessage() {
        return this.details;
    }
}
