package velvitro.reader.picture.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import es.velvitro.sancayetano.R
import velvitro.reader.utils.AppStorageUtils

/** The user's picture cut to a circle, or a placeholder while there is none. */
class CircleUserLogo @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var shownModified = -1L

    init {
        reload()
    }

    /** Reloads only when the picture file changed since it was last shown. */
    fun refresh() {
        // A missing file reads as 0, so deleting the picture also reloads, to the placeholder.
        if (AppStorageUtils.getSelfPictureFile().lastModified() != shownModified) reload()
    }

    fun reload() {
        val file = AppStorageUtils.getSelfPictureFile()
        // Recorded before decoding, so an undecodable file is not retried until it changes.
        shownModified = file.lastModified()
        // An empty or missing file is not decoded; a file that fails to decode also gives null.
        val bitmap = if (file.length() > 0) BitmapFactory.decodeFile(file.path) else null
        if (bitmap == null) {
            setImageResource(R.drawable.ic_user_placeholder)
        } else {
            setImageDrawable(RoundedBitmapDrawableFactory.create(resources, bitmap).apply { isCircular = true })
        }
    }
}
