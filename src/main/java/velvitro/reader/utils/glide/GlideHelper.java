package velvitro.reader.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads remote images into views, with a placeholder for a missing URL and on failure. */
public class GlideHelper {
    private static GlideHelper instance;

    public static GlideHelper getInstance() {
        if (instance == null) {
            instance = new GlideHelper();
        }
        return instance;
    }

    public void loadImage(String url, ImageView imageView, int placeholderId) {
        if (url == null || url.isEmpty()) {
            // Clears any pending load, so an earlier request for this view cannot land over the
            // placeholder.
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(placeholderId);
            return;
        }
        Glide.with(imageView).load(url).placeholder(placeholderId).error(placeholderId).into(imageView);
    }
}
