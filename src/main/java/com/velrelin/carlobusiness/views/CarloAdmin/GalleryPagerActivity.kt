/*
 * Shows a shop's images in a swipeable pager, opening at the position passed in the intent.
 */
package com.velrelin.carlobusiness.views.CarloAdmin

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.cashback.model.Shop
import app.ui.adapter.GalleryAdapter
import com.velrelin.carlobusiness.R

class GalleryPagerActivity : AppCompatActivity() {

    private var shop: Shop? = null
    private var initialPosition = 0

    private fun readIntentArgs() {
        intent?.let { i ->
            shop = i.getSerializableExtra("shop_arg") as? Shop
            // With no position passed, the pager opens on the first page; a missing or non-Shop
            // extra leaves shop null.
            initialPosition = i.getIntExtra("init_pos_arg", 0)
        }
    }

    private fun setupPager() {
        val pagerAdapter = GalleryAdapter(this)
        findViewById<ViewPager2>(R.id.galleryPager).adapter = pagerAdapter
        pagerAdapter.setItems(shop?.images)
        // The page is set after the items are loaded, and false jumps straight to it without a
        // smooth scroll.
        findViewById<ViewPager2>(R.id.galleryPager).setCurrentItem(initialPosition, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_images)
        readIntentArgs()
        setupPager()
    }
}
