/*
 * Every public loader goes through request(), which returns null when there is no context or the
 * Activity is finishing or destroyed, so the call then does nothing. Most overloads only forward,
 * either to the five-argument load, which reuses the placeholder as the error image, or to the
 * five-argument loadRoundImage, which adds rounding through rounded(). The eight-argument load
 * also drives a second "loading" view: it is shown before the request starts and hidden by the
 * listener whether the load succeeds or fails. loadNftImage either sets fixed video images at once
 * or hands off to that eight-argument load.
 */
package com.walletconnect

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Loads remote logos and pictures into views with Glide (placeholder, error image, rounded corners). */
object ImageLoader {

    /**
     * Only a null context or an Activity stops the request; an application context or any other
     * context always gets a builder. Glide refuses loads for a destroyed Activity, so this check
     * returns null before Glide.with is reached.
     */
    private fun request(context: Context?, url: String?): RequestBuilder<Drawable>? {
        if (context == null) return null
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return null
        return Glide.with(context).load(url)
    }

    /**
     * A radius of zero or less returns the builder unchanged, so no centre crop is applied either.
     * With a positive radius, say 8, the image is centre-cropped to the view first and the 8 px
     * corners are then cut on that cropped result.
     */
    private fun RequestBuilder<Drawable>.rounded(radiusPx: Int): RequestBuilder<Drawable> =
        if (radiusPx > 0) transform(CenterCrop(), RoundedCorners(radiusPx)) else this

    @JvmStatic
    fun display(context: Context?, url: String?, imageView: ImageView) {
        // Plain load with no placeholder, error image or rounding.
        request(context, url)?.into(imageView)
    }

    @JvmStatic
    fun display(context: Context?, url: String?, imageView: ImageView, radiusPx: Int, placeholder: Drawable?) =
        loadRoundImage(context, url, imageView, radiusPx, placeholder)

    /**
     * Forwards to the four-argument loadRoundImage, which passes a null placeholder.
     */
    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView, radiusPx: Int) =
        loadRoundImage(context, url, imageView, radiusPx)

    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView, placeholder: Drawable?) =
        load(context, url, imageView, placeholder, null)

    @JvmStatic
    fun load(
        context: Context?, url: String?, imageView: ImageView, placeholder: Drawable?,
        listener: RequestListener<Drawable>?
    ) {
        // The same drawable serves as both placeholder and error image, so a failed load keeps
        // showing it.
        request(context, url)?.placeholder(placeholder)?.error(placeholder)?.listener(listener)?.into(imageView)
    }

    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView, radiusPx: Int, placeholder: Drawable?) =
        loadRoundImage(context, url, imageView, radiusPx, placeholder)

    /**
     * Shows [loadingRes] (animated with [animRes]) in [loadingView] while the picture loads into
     * [imageView]; on failure the view keeps [errorRes].
     */
    @JvmStatic
    fun load(
        context: Context?, url: String?, imageView: ImageView, loadingView: ImageView, radiusPx: Int,
        errorRes: Int, loadingRes: Int, animRes: Int
    ) {
        // Returning here leaves loadingView untouched when request() gave no builder.
        val builder = request(context, url) ?: return
        loadingView.visibility = View.VISIBLE
        loadingView.setImageResource(loadingRes)
        (loadingView.drawable as? AnimationDrawable)?.start()
        // An animRes of 0 means no view animation, and runCatching keeps a resource that cannot be
        // loaded from breaking the image load.
        if (animRes != 0) runCatching { loadingView.startAnimation(AnimationUtils.loadAnimation(context, animRes)) }
        builder.rounded(radiusPx).error(errorRes).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                loadingView.clearAnimation()
                loadingView.visibility = View.GONE
                // Returning false lets Glide still put errorRes into imageView; returning true
                // would leave the target unchanged.
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                loadingView.clearAnimation()
                loadingView.visibility = View.GONE
                // Returning false lets Glide set the loaded drawable into imageView as usual.
                return false
            }
        }).into(imageView)
    }

    @JvmStatic
    fun load(fragment: Fragment, url: String?, target: Target<Drawable>) {
        // A fragment that is not attached has no context, so the call returns silently; the
        // finishing and destroyed checks of request() do not apply on this path.
        val context = fragment.context ?: return
        Glide.with(context).load(url).into(target)
    }

    @JvmStatic
    fun loadTarget(context: Context?, url: String?, target: Target<Drawable>) {
        request(context, url)?.into(target)
    }

    @JvmStatic
    fun loadImage(context: Context?, url: String?, imageView: ImageView, placeholder: Drawable?) =
        load(context, url, imageView, placeholder, null)

    @JvmStatic
    fun loadImage(
        context: Context?, url: String?, imageView: ImageView, placeholder: Drawable?,
        listener: RequestListener<Drawable>?
    ) = load(context, url, imageView, placeholder, listener)

    @JvmStatic
    fun loadImage(context: Context?, url: String?, imageView: ImageView, radiusPx: Int, placeholder: Drawable?) =
        loadRoundImage(context, url, imageView, radiusPx, placeholder)

    @JvmStatic
    fun loadImage(
        context: Context?, url: String?, imageView: ImageView, radiusPx: Int, placeholder: Drawable?, error: Drawable?
    ) {
        // Unlike loadRoundImage, the placeholder and the error image can differ here.
        request(context, url)?.rounded(radiusPx)?.placeholder(placeholder)?.error(error)?.into(imageView)
    }

    @JvmStatic
    fun loadImageFromURL(
        context: Context?, url: String?, imageView: ImageView, placeholder: Drawable?,
        listener: RequestListener<Drawable>?
    ) = load(context, url, imageView, placeholder, listener)

    @JvmStatic
    fun loadRoundImage(context: Context?, url: String?, imageView: ImageView, radiusPx: Int) =
        loadRoundImage(context, url, imageView, radiusPx, null)

    @JvmStatic
    fun loadRoundImage(context: Context?, url: String?, imageView: ImageView, radiusPx: Int, placeholder: Drawable?) {
        // The safe calls matter only for the null from request(); the chained builder methods
        // themselves return a builder.
        request(context, url)?.rounded(radiusPx)?.placeholder(placeholder)?.error(placeholder)?.into(imageView)
    }

    @JvmStatic
    fun loadRoundedImage(context: Context?, url: String?, imageView: ImageView, radiusPx: Int, placeholder: Drawable?) =
        loadRoundImage(context, url, imageView, radiusPx, placeholder)

    /**
     * An NFT picture: a video (by its file ending) shows [videoIconRes] in [videoView] and
     * [videoRes] as its picture; otherwise the picture loads as in the 8-argument [load].
     */
    @JvmStatic
    fun loadNftImage(
        context: Context?, url: String?, imageView: ImageView, videoView: ImageView, radiusPx: Int,
        videoRes: Int, videoIconRes: Int, animRes: Int
    ) {
        // The query is dropped and the text lowercased before the ending is checked, so
        // "clip.MP4?v=2" becomes "clip.mp4" and counts as a video. A null url counts as a picture.
        val isVideo = url?.substringBefore('?')?.lowercase()?.let { u ->
            listOf(".mp4", ".mov", ".webm", ".m4v").any { u.endsWith(it) }
        } ?: false
        if (isVideo) {
            // Clearing any pending request for imageView keeps a late Glide result from replacing
            // videoRes.
            Glide.with(imageView.context.applicationContext).clear(imageView)
            // Stops a loading animation that an earlier non-video load may have left on the same
            // view.
            videoView.clearAnimation()
            videoView.visibility = View.VISIBLE
            videoView.setImageResource(videoIconRes)
            imageView.setImageResource(videoRes)
        } else {
            // videoView serves as the loading view, and videoRes is both the error image and the
            // loading image.
            load(context, url, imageView, videoView, radiusPx, videoRes, videoRes, animRes)
        }
    }
}
