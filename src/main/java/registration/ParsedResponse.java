package registration;

import java.util.HashMap;
import java.util.List;

public class ParsedResponse {
    public int statusCode;
    public HashMap<String, String> values;
    public HashMap<String, List<String>> listValues;

    public ParsedResponse(int statusCode, String errorText, HashMap<String, String> values) {
        this.statusCode = statusCode;
        this.values = values;
    }
}
