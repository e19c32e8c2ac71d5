/*
 * Plays one video from the "video_path" extra in a JzvdStd player, with a back button in the title
 * bar.
 */
package com.vallavan.rdskj.ui.new_shop_task.act

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.vallavan.rdskj.R

/** Plays the video of extra "video_path". */
class PlayVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_video)
        findViewById<JzvdStd>(R.id.jz_video).setUp(intent.getStringExtra("video_path"), "")
        findViewById<android.view.View>(R.id.headBackLL).setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        // A true return means the player used the press itself, so the activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops and frees playback whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }
}
