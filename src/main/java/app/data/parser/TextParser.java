/*
 * Returns the response text unchanged, except that null or empty input yields an empty string.
 */
package app.data.parser;

import android.text.TextUtils;

import com.caltavan.network.ResponseParser;

public class TextParser implements ResponseParser<String> {

    @Override
    public String parse(String result) {
        return TextUtils.isEmpty(result) ? "" : result;
    }
}
