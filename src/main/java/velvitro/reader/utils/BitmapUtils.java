/*
 * Renders drawable resources into new bitmaps at their intrinsic size and writes bitmaps to disk
 * as JPEG files. The static converter and the instance writer share no state and can be used
 * separately.
 */
package velvitro.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable;

        // Before Lollipop, vector resources are inflated with VectorDrawableCompat, since the
        // platform cannot inflate them there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = VectorDrawableCompat.create(context.getResources(), drawableId,
                    context.getTheme());
        } else {
            drawable = ContextCompat.getDrawable(context, drawableId);
        }

        if (drawable != null) {
            // A drawable without an intrinsic size, such as a color that reports -1, makes
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        return null;
    }

    /**
     * Writes name plus .jpg into folderPath, creating the folder and overwriting an existing file,
     * so avatar becomes avatar.jpg. A null bitmap writes nothing, and write errors are swallowed.
     */
    public void saveBitmap(String folderPath, String name, Bitmap userImage) {
        if (userImage == null)
            return;

        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File imageFile = new File(folder, name + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // The data is JPEG-encoded at the highest quality, as the file name says.
            userImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (Exception e) {
        } finally {
            // The stream is closed whenever it was opened, even after a failed compress.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }


}
