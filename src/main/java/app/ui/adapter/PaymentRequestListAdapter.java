/*
 * Shows payment requests, each with a name, a creation date, an amount plus currency, a round
 * avatar and a coloured status. While another page is fetched, a loading footer sits at the end.
 * The footer is a blank PaymentRequest appended by showLoadingFooter. While hasLoadingFooter is
 * set, getItemViewType gives the last position type 3, which onCreateViewHolder turns into a
 * spinner row; every other position is type 2. hideLoadingFooter clears the flag and removes the
 * last entry, so it has to run before addRequests appends the next page.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.masters.CarloApplication;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import app.cashback.model.PaymentRequest;

import java.util.ArrayList;

public class PaymentRequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; while the footer is shown, its last entry is the blank placeholder.
     */
    private final ArrayList<PaymentRequest> requests;
    /**
     * Tells getItemViewType whether the last entry is the placeholder.
     */
    private boolean hasLoadingFooter = false;

    public PaymentRequestListAdapter() {
        requests = new ArrayList<>();
    }

    /**
     * Appends after the current last entry, and then refreshes every row.
     */
    public void addRequests(ArrayList<PaymentRequest> list) {
        requests.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Example: with 10 requests, the placeholder lands at index 10, which becomes type 3.
     */
    public void showLoadingFooter() {
        hasLoadingFooter = true;
        requests.add(new PaymentRequest());
        notifyItemInserted(requests.size() - 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearRequests() {
        requests.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the last entry whatever it is; the size check keeps an empty list untouched.
     */
    public void hideLoadingFooter() {
        hasLoadingFooter = false;

        if (requests.size() > 0) {
            int position = requests.size() - 1;
            requests.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Type 3 footer rows need no per-item data and are skipped.
        if (getItemViewType(position) == 2) {
            Context context = holder.itemView.getContext();
            PaymentRequest request = requests.get(position);
            PaymentRequestViewHolder viewHolder = (PaymentRequestViewHolder) holder;

            viewHolder.nameText.setText(request.getUserName());
            viewHolder.dateText.setText(request.getCreatedAt());
            // The context is expected to be a BaseActivity
            BaseActivity activity = (BaseActivity) context;
            // The currency from AccountUtils is appended straight after the formatted amount, with
            // no space added here.
            viewHolder.amountText.setText(BaseActivity.formatAmount(request.getAmount()).concat(AccountUtils.getInstance(context).getCurrency()));

            // The avatar builder is sized from the image view's layout params, so the initials
            // drawable is built at the view's declared size.
            TextDrawable.IConfigBuilder builder = CarloApplication.getAppComponent().getAvatarBuilder();
            builder.width(viewHolder.avatarImage.getLayoutParams().width);
            builder.height(viewHolder.avatarImage.getLayoutParams().height);

            // Initials and colour both come from the user name, so one name always maps to the
            // same palette colour.
            TextDrawable drawable = builder.endConfig().buildRound(
                    AccountUtils.getInitials(request.getUserName()),
                    ColorGenerator.MATERIAL.getColor(request.getUserName())
            );

            try {
                // Calls setIndicatorsEnabled(true) on the shared Picasso instance on every bind, not just for this
                // request.
                Picasso.get().setIndicatorsEnabled(true);
                RequestCreator picassoBuilder = Picasso.get().load(request.getProfilePictureUrl());
                picassoBuilder.placeholder(drawable);
                picassoBuilder.error(drawable);
                picassoBuilder.into(viewHolder.avatarImage);
            } catch (Exception | OutOfMemoryError ignore) {
                // Fall back to the generated drawable
                viewHolder.avatarImage.setImageDrawable(drawable);
            }

            // The statuses are checked in the order approved, declined, pending, expired, and the
            // first one that is true sets the text and colour.
            if (request.isApproved()) {
                viewHolder.statusText.setText(context.getString(R.string.status_accepted));
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.green));
            } else if (request.isDeclined()) {
                viewHolder.statusText.setText(context.getString(R.string.status_declined));
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.orange));
            } else if (request.isPending()) {
                viewHolder.statusText.setText(context.getString(R.string.status_pending));
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.orange_light));
            } else if (request.isExpired()) {
                viewHolder.statusText.setText(context.getString(R.string.status_expired));
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.gray_border));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 6 entries and the footer shown, position 5 is type 3 and positions 0 to 4
        // are type 2.
        if (position == (requests.size() - 1) && hasLoadingFooter) {
            return 3;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 3) {
            holder = new PaymentProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_progress_small, parent, false));
        } else {
            holder = new PaymentRequestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_request, parent, false));
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    /**
     * Static because it only caches views and needs no adapter state.
     */
    static class PaymentRequestViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView nameText;
        TextView amountText;
        TextView statusText;
        ImageView avatarImage;

        private PaymentRequestViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            amountText = itemView.findViewById(R.id.tv_amount);
            statusText = itemView.findViewById(R.id.tv_status);
            avatarImage = itemView.findViewById(R.id.imageView);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * The spinner is made visible once, at creation, since footer rows are not bound.
     */
    static class PaymentProgressViewHolder extends RecyclerView.ViewHolder {
        public PaymentProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.proccess_indicator).setVisibility(View.VISIBLE);
        }
    }
}
