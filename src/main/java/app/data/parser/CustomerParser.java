/*
 * Maps the whole JSON text onto a Customer with a default Gson instance, which matches fields by
 * its reflection rules.
 */
package app.data.parser;

import app.cashback.model.Customer;

import com.caltavan.network.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CustomerParser implements ResponseParser<Customer> {

    @Override
    public Customer parse(String result) {
        Gson gson = new GsonBuilder().create();

        return gson.fromJson(result, Customer.class);
    }
}
