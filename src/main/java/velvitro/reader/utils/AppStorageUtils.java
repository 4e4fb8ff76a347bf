/*
 * Lays out the app's folder tree under the internal files directory and hands out File objects and
 * shareable URIs for it. A static initializer calls initStorage when the class loads. initStorage
 * creates the folders, resets the external pictures folder and moves files from the legacy
 * external app folder into internal storage. The getters only build paths and create nothing, so
 * callers depend on initStorage having run since the last clearCache.
 */
package velvitro.reader.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import es.velvitro.sancayetano.R;

import java.io.File;
import java.io.IOException;

import velvitro.reader.base.view.App;

import org.apache.commons.io.FileUtils;

public class AppStorageUtils {
    /**
     * Captured at class load, so App must have its context set before this class is first used.
     */
    private static final Context appContext = App.getAppContext();
    private static final String RESPONSE_DIR_NAME = ".response";
    /**
     * The leading separator still yields a child folder named audio, since File(parent, child)
     * joins the two.
     */
    private static final String CACHED_AUDIO = File.separator + "audio";
    /**
     * Names starting with a dot are hidden from ordinary directory listings.
     */
    private static final String CACHED_FULL_BOOK = ".full_book";

    private static final String CACHED_VIDEO = File.separator + "video";

    private static final String SELF_PHOTO_FILENAME = "my_self.jpeg";

    static {
        initStorage();
    }

    public static void initStorage() {
        // All steps share one try, so an IOException stops the rest; the self picture file is
        // created empty only if it does not exist.
        try {
            appContext.getFilesDir().mkdirs();
            AppStorageUtils.getResponseDir().mkdirs();
            AppStorageUtils.getFullBookDir().mkdirs();
            AppStorageUtils.getAudioDir().mkdirs();
            AppStorageUtils.getVideoDir().mkdirs();

            new File(appContext.getFilesDir(), Environment.DIRECTORY_PICTURES).mkdirs();
            AppStorageUtils.getSelfPictureFile().createNewFile();

            // The external pictures folder is wiped on every initialisation, so nothing stored
            // there outlives a restart. The internal one it falls back to is kept.
            if (AppStorageUtils.getExternalPicturesDir().exists() && !AppStorageUtils.getExternalPicturesDir().equals(AppStorageUtils.getPicturesDir())) {
                AppUtils.deleteRecursive(AppStorageUtils.getExternalPicturesDir());
            }

            // Recreated right after the wipe; without external storage this is the internal
            // pictures folder, which was kept.
            AppStorageUtils.getExternalPicturesDir().mkdirs();

            File oldMainDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + appContext.getPackageName());
            if (oldMainDir.exists()) {
                // FileUtils.copyDirectory merges the legacy tree into internal storage and
                // overwrites files with the same names. If it throws, the delete below is skipped
                // and the copy is tried again on a later start.
                FileUtils.copyDirectory(oldMainDir, appContext.getFilesDir());
            }

            // The legacy folder is removed with its contents, so a later start copies nothing stale.
            AppUtils.deleteRecursive(oldMainDir);

        } catch (IOException e) {
        }
    }

    public static void clearCache() {
        // The last delete removes the whole files folder, so video, pictures and the self picture
        // go too, and no folder exists again until initStorage runs.
        AppUtils.deleteRecursive(AppStorageUtils.getAudioDir());
        AppUtils.deleteRecursive(AppStorageUtils.getResponseDir());
        AppUtils.deleteRecursive(AppStorageUtils.getFullBookDir());
        AppUtils.deleteRecursive(appContext.getFilesDir());
    }

    public static File getAudioDir() {
        return new File(appContext.getFilesDir(), CACHED_AUDIO);
    }

    public static File getResponseDir() {
        return new File(appContext.getFilesDir(), RESPONSE_DIR_NAME);
    }

    public static File getFullBookDir() {
        return new File(appContext.getFilesDir(), CACHED_FULL_BOOK);
    }

    public static File getPicturesDir() {
        return new File(appContext.getFilesDir(), Environment.DIRECTORY_PICTURES);
    }

    public static File getExternalPicturesDir() {
        // Returns the internal pictures folder when external storage is unavailable, which is how
        // initStorage tells the two apart before wiping.
        File externalDir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return externalDir == null ? getPicturesDir() : externalDir;
    }

    public static File getThumbnailDir() {
        return new File(appContext.getFilesDir(), ".thumbnail");
    }

    public static File getSelfPictureFile() {
        return new File(getPicturesDir(), SELF_PHOTO_FILENAME);
    }

    public static File getVideoDir() {
        return new File(appContext.getFilesDir(), CACHED_VIDEO);
    }

    public static Uri getFileUri(File file) {
        // The authority comes from the app_file_provider resource; FileProvider throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(appContext, appContext.getString(R.string.app_file_provider), file);
    }

}
