/*
 * Shows a paged list of notifications, with an extra trailing entry used as a loading footer.
 * showLoadingFooter appends a blank SearchFilter and sets a flag. While the flag is set,
 * getItemViewType reports 0 for the last position, and onCreateViewHolder builds a spinner row for
 * it instead of a notification row. hideLoadingFooter clears the flag and removes whatever entry
 * is last, so it must run before the next page is added. An action button tap passes the
 * notification at the holder's current position to the listener.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import app.cashback.model.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnNotificationActionListener listener;
    private final List<SearchFilter> notifications;
    /**
     * True while the last entry of notifications is the placeholder added by showLoadingFooter.
     */
    private boolean hasLoadingFooter = false;

    public NotificationListAdapter() {
        notifications = new ArrayList<>();
    }

    /**
     * Appends after the current last entry, which is still the placeholder if the footer has not
     * been hidden.
     */
    public void addNotifications(ArrayList<SearchFilter> list) {
        notifications.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Example: with 10 notifications, the placeholder goes to index 10 and only that index is
     * announced as inserted.
     */
    public void showLoadingFooter() {
        hasLoadingFooter = true;
        notifications.add(new SearchFilter());
        notifyItemInserted(notifications.size() - 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearNotifications() {
        notifications.clear();
        notifyDataSetChanged();
    }

    public boolean isLoadingFooterShown() {
        return hasLoadingFooter;
    }

    public void hideLoadingFooter() {
        hasLoadingFooter = false;

        // The size check keeps an empty list untouched; the flag is cleared either way.
        if (notifications.size() > 0) {
            int position = notifications.size() - 1;
            notifications.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnNotificationActionListener(OnNotificationActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 1 is a notification row; any other type, which getItemViewType only gives as 0,
        // becomes the progress footer.
        if (viewType == 1) {
            holder = new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
        } else {
            holder = new NotificationProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_progress_small, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Footer rows need nothing per item, so only type 1 is bound.
        if (getItemViewType(position) == 1) {
            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            Context context = viewHolder.itemView.getContext();

            SearchFilter notification = notifications.get(position);
            viewHolder.titleText.setText(notification.getKeyword());
            // The title row is hidden when the keyword is empty, so getKeyword must not return
            // null here.
            viewHolder.titleText.setVisibility(notification.getKeyword().isEmpty() ? View.GONE : View.VISIBLE);

            // The body is parsed as legacy-mode HTML and then passed through the account's
            // formatText before display.
            viewHolder.bodyText.setText(AccountUtils.getInstance(context).formatText(HtmlCompat.fromHtml(notification.getSortOrder(), HtmlCompat.FROM_HTML_MODE_LEGACY)));
            viewHolder.timeText.setText(notification.getPageToken());

            // Links in the body respond to taps only when getPage() is 6; otherwise the movement
            // method is removed so a recycled holder does not keep it.
            if (notification.getPage() == 6) {
                viewHolder.bodyText.setClickable(true);
                viewHolder.bodyText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                viewHolder.bodyText.setClickable(false);
                viewHolder.bodyText.setMovementMethod(null);
            }

            // A non-zero getLimit shows the button, and its text is set on every bind.
            if (notification.getLimit() != 0) {
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setText(context.getString(R.string.action_details));
            } else {
                viewHolder.actionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with 5 entries and the footer shown, position 4 is type 0 and positions 0 to 3
        // are type 1.
        if (position == (notifications.size() - 1) && hasLoadingFooter) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView bodyText;
        Button actionButton;

        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_name);
            bodyText = itemView.findViewById(R.id.textView);
            timeText = itemView.findViewById(R.id.tv_date);
            actionButton = itemView.findViewById(R.id.button_submit);
            // Set once per holder; the notification is looked up when the button is clicked, not
            // captured at bind time.
            actionButton.setOnClickListener(this::onActionClicked);
        }

        private void onActionClicked(View view) {
            // Uses the holder's current adapter position at click time; a holder whose list changed
            // and is not laid out again has none, and the tap is ignored.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onNotificationAction(notifications.get(getAdapterPosition()));
            }
        }
    }

    class NotificationProgressViewHolder extends RecyclerView.ViewHolder {
        public NotificationProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            // The spinner is made visible once, at creation, since footer rows are never bound.
            itemView.findViewById(R.id.proccess_indicator).setVisibility(View.VISIBLE);
        }
    }

    public interface OnNotificationActionListener {
        void onNotificationAction(SearchFilter notification);
    }
}
