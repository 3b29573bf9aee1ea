/*
 * Carries a registration step's submission to SubmitButtonClickListener: the step number plus
 * key-value and list-valued form data.
 */
package registration;

import java.util.HashMap;
import java.util.List;

public class ParsedResponse {
    public int step;
    public HashMap<String, String> values;
    public HashMap<String, List<String>> listValues;

    /**
     * The constructor never sets listValues, so it stays null until a caller assigns it.
     */
    public ParsedResponse(int step, String errorText, HashMap<String, String> values) {
        this.step = step;
        this.values = values;
    }
}
