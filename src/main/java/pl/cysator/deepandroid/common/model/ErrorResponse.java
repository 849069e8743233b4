/*
 * Wraps a server error list and returns only its first entry, or null when the list is missing or
 * empty.
 */
package pl.cysator.deepandroid.common.model;

import java.util.List;

public class ErrorResponse {

    private List<Error> errors;

    public Error getError() {
        return errors != null && !errors.isEmpty() ? errors.get(0) : null;
    }
}
