package velvitro.reader.utils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.text.Normalizer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class AppUtils {

    /**
     * True when the object has at least one key and each key is a field of the class, by its
     * serialized name. An array class never matches an object.
     */
    public static boolean isJsonOfType(JSONObject json, Class<?> clazz) {
        // An empty object would pass the key loop for any class, so it is refused first.
        if (clazz.isArray() || json.length() == 0) {
            return false;
        }
        Set<String> names = new HashSet<>();
        // Superclass fields count too; getDeclaredFields also lists static ones.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                // Only value() counts; alternate names do not match.
                names.add(serializedName == null ? field.getName() : serializedName.value());
            }
        }
        // Only key names are checked, not value types; class fields absent from the JSON are
        // allowed.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            if (!names.contains(keys.next())) {
                return false;
            }
        }
        return true;
    }

    /** Lower-case ASCII words joined by "-": "Cien años, de Soledad" gives "cien-anos-de-soledad". */
    public static String slugify(String text) {
        // NFD turns "ñ" into "n" plus a combining mark, which \p{M} strips.
        String ascii = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Runs of other characters become one "-", then end dashes go, so ",," gives "".
        return ascii.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
    }

    /**
     * Children go first because File.delete leaves a non-empty directory in place; listFiles is
     * null for a plain file.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
