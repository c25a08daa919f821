/*
 * Supplies a two-page pager. Page 0 is a new SalesListFragment titled purchase_all, and page 1 is
 * a new CustomerSalesListFragment titled purchase_customers. As a FragmentStatePagerAdapter, it
 * calls getItem for a fresh fragment whenever the pager needs a page whose fragment was not kept.
 * getCount fixes the page count at 2.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.Fragments.CustomerSalesListFragment;
import com.velrelin.carlobusiness.views.Fragments.SalesListFragment;

public class PurchasePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to resolve the page title strings.
     */
    private Context context;

    public PurchasePagerAdapter(FragmentManager fm, Context context) {
        // Behavior 1: only the current fragment is resumed
        super(fm, 1);
        this.context = context;
    }

    /**
     * Positions other than 0 and 1 get an empty title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.purchase_all);
            case 1:
                return context.getString(R.string.purchase_customers);
            default:
                return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each call returns a new fragment instance, and the pager keeps page state separately.
        switch (position) {
            case 0:
                return new SalesListFragment();
            case 1:
                return new CustomerSalesListFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
