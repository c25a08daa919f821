/*
 * Holds one page of customers together with the counts the server sends. Only the customer list
 * can be read back here; both counts have setters alone. The list starts empty rather than null,
 * so a page with no customers still gives an empty list.
 */
package app.cashback.model;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * One page of the merchant's customers, with the overall total.
 */
public class CustomerList {

    private BigDecimal totalCount;
    private BigDecimal count;
    private ArrayList<Customer> customers = new ArrayList<>();

    public void setTotalCount(BigDecimal totalCount) {
        this.totalCount = totalCount;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public ArrayList<Customer> getCustomers() {
        return customers;
    }

    public void setCustomers(ArrayList<Customer> customers) {
        this.customers = customers;
    }
}
