/*
 * Reads a paged customer response: total_count comes from the server, and Gson maps each
 * my_customers element to a Customer in array order. Count is set from the number of customers in
 * this response, so it can be smaller than the total count.
 */
package app.data.parser;

import app.cashback.model.Customer;
import app.cashback.model.CustomerList;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CustomerListParser implements ResponseParser<CustomerList> {

    @Override
    public CustomerList parse(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        CustomerList customer = new CustomerList();
        // getInt throws JSONException when total_count is absent or not numeric; the int is
        // wrapped in BigDecimal for the model.
        customer.setTotalCount(new BigDecimal(object.getInt("total_count")));
        ArrayList<Customer> customers = new ArrayList<>();

        JSONArray array = object.getJSONArray("my_customers");
        Gson gson = new GsonBuilder().create();
        for (int i = 0; i < array.length(); i++) {
            customers.add(gson.fromJson(array.getString(i), Customer.class));
        }
        customer.setCustomers(customers);
        customer.setCount(new BigDecimal(customers.size()));

        return customer;
    }
}
