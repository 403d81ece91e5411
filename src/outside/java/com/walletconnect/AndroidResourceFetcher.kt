/*
 * Turns android.resource URIs into image results: the Factory accepts only URIs with that scheme,
 * and fetch reads the package and resource id from the URI, picks that package's Resources, and
 * branches on the MIME type of the resource's file. An XML resource comes back as a drawable,
 * rasterized when it is a vector. Any other resource is returned as a buffered byte stream tagged
 * with its package, id and density.
 */
package com.walletconnect

import android.content.ContentResolver
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap

/**
 * A [ImageRequestSource] that loads `android.resource` [Uri]s.
 */
class AndroidResourceFetcher(
    private val uri: Uri,
    private val options: Options
) : ImageRequestSource {

    override suspend fun fetch(): AbstractBase {
        val pathSegments = uri.pathSegments
        val packageName = uri.authority?.takeIf(String::isNotBlank) ?: throwInvalidUriException(uri)
        val resId = pathSegments.firstOrNull()?.toIntOrNull() ?: throwInvalidUriException(uri)

        val context = options.context
        // Another app's resources come from PackageManager, which throws if that package isn't
        // installed.
        val resources = if (packageName == context.packageName) {
            context.resources
        } else {
            context.packageManager.getResourcesForApplication(packageName)
        }

        val typedValue = TypedValue()
        resources.getValue(resId, typedValue, true)
        // With resolveRefs true the value holds the file path, and only the part from the last
        // slash on is kept, so res/drawable/icon.png becomes /icon.png for the MIME lookup.
        val path = typedValue.string.subSequence(typedValue.string.lastIndexOf('/'), typedValue.string.length)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromUrl(path.toString())
        return if (mimeType == "text/xml") {
            // Vector drawables are rasterized to a bitmap; other drawables are returned as they are.
            var drawable = if (packageName == context.packageName) {
                context.getDrawableCompat(resId)
            } else {
                context.getDrawableFromXml(resources, resId)
            }
            val isVectorDrawable = drawable.isVectorDrawable
            if (isVectorDrawable) {
                // Vectors are drawn into a bitmap at the requested width, height and config, which
                // is why isSampled is true only for them.
                val size = DrawableUtils.convertToBitmap(drawable, options.width, options.height, options.config, options.allowHardware)
                drawable = BitmapDrawable(context.resources, size)
            }
            DrawableResult(
                drawable = drawable,
                isSampled = isVectorDrawable,
                dataSource = DataSource.DISK
            )
        } else {
            val rawValue = TypedValue()
            // The TypedValue filled by openRawResource supplies the density that is stored with
            // the package and id.
            val source = resources.openRawResource(resId, rawValue).source().buffer()
            val snapshot = createImageSource(
                source,
                context,
                ThemeResourceInfo(
                    packageName = packageName,
                    resId = resId,
                    density = rawValue.density
                )
            )
            SourceBody(
                source = snapshot,
                mimeType = mimeType,
                dataSource = DataSource.DISK
            )
        }
    }

    fun throwInvalidUriException(data: Uri): Nothing {
        throw IllegalStateException("Invalid android.resource URI: $data")
    }

    class Factory : ImageRequestSource.Factory<Uri> {
        private fun Uri.isAndroidResourceUri() = scheme == ContentResolver.SCHEME_ANDROID_RESOURCE

        override fun create(data: Uri, options: Options, imageLoader: ScopeHolder): ImageRequestSource? {
            // Returning null leaves URIs with any other scheme to other factories.
            if (!data.isAndroidResourceUri()) return null
            return AndroidResourceFetcher(data, options)
        }
    }

    companion object
}
