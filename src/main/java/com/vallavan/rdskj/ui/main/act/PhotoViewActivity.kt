/*
 * Loads the image at the "url" extra with Glide into a full-screen view and closes on a tap.
 */
package com.vallavan.rdskj.ui.main.act

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity

/** A picture full size; a tap closes it. */
class PhotoViewActivity : NewBaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_photo_view

    override fun initView(savedInstanceState: Bundle?) {
        val photo = findViewById<ImageView>(R.id.iv_photo)
        // Glide ties this load to the activity's lifecycle, so the load stops when the activity
        // finishes.
        Glide.with(this).load(intent.getStringExtra("url")).into(photo)
        photo.setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
