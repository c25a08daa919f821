/*
 * Lists referral earnings. Each row shows an HTML-formatted date line and the earned amount with
 * the currency symbol for the account's country, and an available entry is marked settled with an
 * icon. showLoadingFooter appends a blank Amenity and sets a flag. While the flag is set,
 * getItemViewType reports 0 for the last position, and onCreateViewHolder builds a
 * ProgressViewHolder for it. hideLoadingFooter drops the last entry, so it must run before
 * addReferrals appends the next page.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.RegionConfig;

import app.cashback.model.Amenity;

import java.util.ArrayList;
import java.util.List;

/**
 * Referral earnings with a loading footer kept as a placeholder at the end; the context given here
 * is used for all text.
 */
public class ReferralListAdapter extends RecyclerView.Adapter<ReferralListAdapter.ReferralViewHolder> {
    private final List<Amenity> referrals;
    private boolean hasLoadingFooter = false;
    /**
     * Used for strings and account lookups on every bind, instead of the row's own context.
     */
    private Context context;

    public ReferralListAdapter(Context context) {
        referrals = new ArrayList<>();
        this.context = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addReferrals(ArrayList<Amenity> list) {
        referrals.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Example: with 4 referrals, the placeholder goes to index 4 and that single insertion is
     * announced.
     */
    public void showLoadingFooter() {
        hasLoadingFooter = true;
        referrals.add(new Amenity());
        notifyItemInserted(referrals.size() - 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearReferrals() {
        referrals.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the last entry whatever it is; an empty list is left untouched, and the flag is
     * cleared either way.
     */
    public void hideLoadingFooter() {
        hasLoadingFooter = false;

        if (referrals.size() > 0) {
            int position = referrals.size() - 1;
            referrals.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralViewHolder holder, int position) {

        // Footer rows need no per-item data and are skipped.
        if (getItemViewType(position) == 1) {
            Amenity amenity = referrals.get(position);
            // The currency symbol is looked up on every bind from the account's current country
            // code.
            String symbol = RegionConfig.getCurrencySymbols().get(AccountUtils.getInstance(context).getCountryCode());
            String amount = BaseActivity.formatAmount(amenity.getName());
            // The referral_date string takes getValue as its argument and is then parsed as
            // legacy-mode HTML.
            holder.dateText.setText(HtmlCompat.fromHtml(context.getString(R.string.referral_date, amenity.getValue()), HtmlCompat.FROM_HTML_MODE_LEGACY));
            holder.earnedText.setText(amount + " " + symbol);

            // An available entry gets the settled string and a leading success icon with 6 px of
            // padding. Otherwise the plain cashback string is shown and the icons are cleared,
            // which also removes an icon left on a recycled row.
            if (amenity.isAvailable()) {
                holder.earnedText.setText(context.getString(R.string.referral_cashback_setteled, amount, symbol));
                holder.earnedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_successful, 0, 0, 0);
                holder.earnedText.setCompoundDrawablePadding(6);
            } else {
                holder.earnedText.setText(context.getString(R.string.referral_cashback, amount, symbol));
                holder.earnedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 entries and the footer shown, position 2 is type 0 and positions 0 and 1
        // are type 1.
        if (position == (referrals.size() - 1) && hasLoadingFooter) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public ReferralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ReferralViewHolder holder;

        // Type 1 becomes a referral row; the only other type, 0, becomes the progress footer.
        if (viewType == 1) {
            holder = new ReferralViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_referral, parent, false));
        } else {
            holder = new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_progress_small, parent, false));
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    class ReferralViewHolder extends RecyclerView.ViewHolder {
        TextView earnedText;
        TextView dateText;

        ReferralViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            earnedText = itemView.findViewById(R.id.tv_earned);

            TextView cashbackText = itemView.findViewById(R.id.tv_cashback);
        }
    }

    /**
     * Extends ReferralViewHolder so it fits the adapter's single holder type, and the super
     * constructor still runs the text view lookups.
     */
    class ProgressViewHolder extends ReferralViewHolder {
        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.proccess_indicator).setVisibility(View.VISIBLE);
        }
    }
}
