/*
 * Lists ShopLink entries as rows with the URL as the name, a referred_on line filled from getType,
 * and a round avatar. The avatar is an initials drawable keyed on the URL. It serves as Picasso's
 * placeholder and error image while the image named by getLabel loads. addInvitations appends
 * entries and clearInvitations removes them, and each is followed by a full refresh.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.CarloApplication;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import app.cashback.model.ShopLink;

import java.util.ArrayList;
import java.util.List;

public class InvitationListAdapter extends RecyclerView.Adapter<InvitationListAdapter.InvitationViewHolder> {
    /**
     * Owned by the adapter and read by position in onBindViewHolder.
     */
    private final List<ShopLink> invitations;

    public InvitationListAdapter() {
        invitations = new ArrayList<>();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addInvitations(List<ShopLink> list) {
        // Appends after the current entries and keeps duplicates.
        invitations.addAll(list);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearInvitations() {
        invitations.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull InvitationListAdapter.InvitationViewHolder holder, int position) {
        ShopLink shopLink = invitations.get(position);

        holder.nameText.setText(shopLink.getUrl());
        // getType is the argument of the referred_on format string.
        holder.dateText.setText(holder.itemView.getContext().getString(R.string.referred_on, shopLink.getType()));

        // No width or height is set on the builder here before endConfig. Initials and colour both
        // come from the URL, so the same URL always gets the same colour.
        TextDrawable drawable = CarloApplication.getAppComponent().getAvatarBuilder().endConfig().buildRound(AccountUtils.getInitials(shopLink.getUrl()),
                ColorGenerator.MATERIAL.getColor(shopLink.getUrl())
        );

        try {
            // Loads from getLabel. The catch handles exceptions or memory errors thrown while
            // building the request by setting the initials drawable directly.
            RequestCreator picassoBuilder = Picasso.get().load(shopLink.getLabel());
            picassoBuilder.placeholder(drawable);
            picassoBuilder.error(drawable);
            picassoBuilder.into(holder.avatarImage);
        } catch (Exception | OutOfMemoryError ignore) {
            // Fall back to the generated drawable
            holder.avatarImage.setImageDrawable(drawable);
        }
    }

    /**
     * Each position reports its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public InvitationListAdapter.InvitationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvitationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invitation, parent, false));
    }

    @Override
    public int getItemCount() {
        return invitations.size();
    }

    /**
     * Caches the row's two text views and its avatar view, found once at creation.
     */
    class InvitationViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView nameText;
        ShapeableImageView avatarImage;

        InvitationViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            dateText = itemView.findViewById(R.id.tv_date);
            avatarImage = itemView.findViewById(R.id.imageView);
        }
    }
}
