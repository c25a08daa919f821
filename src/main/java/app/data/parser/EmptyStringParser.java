/*
 * Ignores the response body and always returns an empty string.
 */
package app.data.parser;

import com.caltavan.network.ResponseParser;

public class EmptyStringParser implements ResponseParser<String> {

    @Override
    public String parse(String result) {
        return "";
    }
}
