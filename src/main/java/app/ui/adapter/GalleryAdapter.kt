/*
 * Shows each shop picture as a full-size page and loads it with Picasso from the image host
 * followed by the picture's relative url. setItems replaces the whole list and then redraws every
 * page.
 */
package app.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.cashback.model.ShopImage
import app.config.ApiUrlBuilder
import com.squareup.picasso.Picasso

/**
 * The pages of the shop's gallery, one picture each.
 */
class GalleryAdapter(private val activity: AppCompatActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val images = ArrayList<ShopImage>()

    fun setItems(items: List<ShopImage>?) {
        images.clear()
        // A null list leaves the gallery empty instead of failing.
        if (items != null) images.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The page is built in code with no layout file, and it is wrapped in an anonymous
        // ViewHolder.
        val image = ImageView(activity)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        return object : RecyclerView.ViewHolder(image) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A new ApiUrlBuilder on each bind supplies the host prefix. The picture's url is appended
        // as it is, so it must not repeat the host.
        Picasso.get().load(ApiUrlBuilder(activity).imageUrl + images[position].url).into(holder.itemView as ImageView)
    }

    override fun getItemCount() = images.size
}
