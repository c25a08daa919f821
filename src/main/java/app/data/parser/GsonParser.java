/*
 * Gson-backed parser for any type; the Class given to the constructor tells Gson which type to
 * build from each response.
 */
package app.data.parser;

import com.caltavan.network.ResponseParser;
import com.google.gson.Gson;

public class GsonParser<T> implements ResponseParser<T> {
    private final Class<T> type;

    public GsonParser(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parse(String result) {
        Gson gson = new Gson();

        return gson.fromJson(result, type);
    }
}
