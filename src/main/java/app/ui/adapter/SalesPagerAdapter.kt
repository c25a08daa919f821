package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velrelin.carlobusiness.views.Fragments.PaymentRequestsFragment
import com.velrelin.carlobusiness.views.Fragments.ReferralInfoFragment
import com.velrelin.carlobusiness.views.Fragments.ShopInfoFragment

/**
 * The profile's pages, in the order of its tabs: my information, referral history, payment requests.
 */
class SalesPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Must match the number of tabs and the cases in createFragment.
     */
    override fun getItemCount() = 3

    /**
     * Positions follow the tab order. Any position above 1 gives PaymentRequestsFragment.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ShopInfoFragment()
        1 -> ReferralInfoFragment()
        else -> PaymentRequestsFragment()
    }
}
