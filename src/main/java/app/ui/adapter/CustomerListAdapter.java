/*
 * Shows customers as rows with a full name, an optional email, a round initials avatar and an
 * overflow button. The adapter owns its list. addCustomers adds to it and clearCustomers empties
 * it, and neither call notifies the RecyclerView, so the caller must trigger a refresh. Binding
 * first builds the initials drawable, then hands it to Picasso as both placeholder and error image
 * for the profile picture. The overflow button opens a popup whose two entries depend on whether
 * the customer has a referral code or an email. A chosen entry passes the customer and the bound
 * position to one of the two listeners given to the constructor.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.CarloApplication;
import com.velrelin.carlobusiness.views.Other.ItemClickListener;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import app.cashback.model.Customer;

import java.util.ArrayList;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.CustomerViewHolder> {
    /**
     * Owned by the adapter and empty at construction; onBindViewHolder and getItemCount read
     * straight from it.
     */
    private final ArrayList<Customer> customers;
    /**
     * Receives the customer and bound position when the request_payment entry is picked from a
     * row's popup.
     */
    private final ItemClickListener<Customer> onRequestPayment;
    /**
     * Receives the customer and bound position when the send_email entry is picked from a row's
     * popup.
     */
    private final ItemClickListener<Customer> onSendEmail;

    public CustomerListAdapter(ItemClickListener<Customer> onRequestPayment, ItemClickListener<Customer> onSendEmail) {
        this.onRequestPayment = onRequestPayment;
        this.onSendEmail = onSendEmail;
        customers = new ArrayList<>();
    }

    /**
     * Appends after any customers already held, keeping duplicates; a null list throws from
     * ArrayList.addAll.
     */
    public void addCustomers(ArrayList<Customer> customerList) {
        customers.addAll(customerList);
    }

    public void clearCustomers() {
        customers.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerListAdapter.CustomerViewHolder holder, int position) {
        Customer customer = customers.get(position);

        // Joins the names with one space through String.concat, so a null first or last name
        // throws NullPointerException.
        holder.nameText.setText(customer.getFirstName().concat(" ").concat(customer.getLastName()));

        // INVISIBLE keeps the space the email line takes in the layout.
        if (TextUtils.isEmpty(customer.getEmail())) {
            holder.emailText.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set back here because a recycled holder may still be INVISIBLE from an
            // earlier customer.
            holder.emailText.setVisibility(View.VISIBLE);
            holder.emailText.setText(customer.getEmail());
        }

        // The avatar builder from the app component is sized from the image view's layout params,
        // so the initials drawable is built at the view's declared size.
        TextDrawable.IConfigBuilder builder = CarloApplication.getAppComponent().getAvatarBuilder();
        builder.width(holder.profileImage.getLayoutParams().width);
        builder.height(holder.profileImage.getLayoutParams().height);

        // Initials and colour both come from the same "first last" string, so one name always maps
        // to the same colour from the material palette.
        TextDrawable drawable = builder.endConfig().buildRound(
                AccountUtils.getInitials(customer.getFirstName() + " " + customer.getLastName()),
                ColorGenerator.MATERIAL.getColor(customer.getFirstName() + " " + customer.getLastName())
        );

        try {
            // The initials drawable is shown while loading and if the load fails; the catch
            // handles exceptions or memory errors thrown while building the request by setting the
            // drawable directly.
            RequestCreator picassoBuilder = Picasso.get().load(customer.getProfilePictureUrl());
            picassoBuilder.placeholder(drawable);
            picassoBuilder.error(drawable);
            picassoBuilder.into(holder.profileImage);
        } catch (Exception | OutOfMemoryError ignore) {
            // Fall back to the generated drawable
            holder.profileImage.setImageDrawable(drawable);
        }

        // The lambda captures this bind's customer and position, and the popup acts on those
        // values.
        holder.moreButton.setOnClickListener(v -> holder.showCustomerMenu(v, customer, position));

        // With neither a referral code nor an email, both popup entries would be hidden, so the
        // button is removed; the else branch restores it on recycled holders.
        if (TextUtils.isEmpty(customer.getReferralCode()) && TextUtils.isEmpty(customer.getEmail())) {
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public CustomerListAdapter.CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and the RecyclerView attaches
        // the row itself.
        return new CustomerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false));
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    /**
     * Non-static so that menu clicks can reach the adapter's two listeners.
     */
    class CustomerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView profileImage;
        private final TextView nameText;
        private final TextView emailText;
        private final ImageButton moreButton;

        private CustomerViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profile_imageView);
            nameText = itemView.findViewById(R.id.textView_name);
            emailText = itemView.findViewById(R.id.textView_email);
            moreButton = itemView.findViewById(R.id.button_more);
        }

        /**
         * Returns true only for the two handled ids, which tells PopupMenu the click was consumed.
         */
        private boolean onMenuItemClicked(Customer customer, int position, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.request_payment) {
                onRequestPayment.onPositionSelected(customer, position);
                return true;
            } else if (menuItem.getItemId() == R.id.send_email) {
                onSendEmail.onPositionSelected(customer, position);
                return true;
            }
            return false;
        }

        /**
         * Each entry's visibility uses the same emptiness checks that decide the overflow button's
         * visibility in onBindViewHolder.
         */
        private void showCustomerMenu(View view, Customer customer, int position) {
            PopupMenu popupMenu = new PopupMenu(itemView.getContext(), view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_my_customer, popupMenu.getMenu());

            popupMenu.getMenu().findItem(R.id.request_payment).setVisible(!TextUtils.isEmpty(customer.getReferralCode()));
            popupMenu.getMenu().findItem(R.id.send_email).setVisible(!TextUtils.isEmpty(customer.getEmail()));

            popupMenu.setOnMenuItemClickListener(item -> onMenuItemClicked(customer, position, item));
            popupMenu.show();
        }
    }

}
