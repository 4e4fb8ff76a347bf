/*
 * Wraps one private SharedPreferences file: each value written through it is stored as a Base64
 * string of a random 12-byte IV followed by AES-GCM output, and each key is replaced by a prefixed
 * Base64 SHA-256 of the password and the key. Typed getters all go through read, which hashes the
 * key, decrypts, checks the leading type letter and strips it; typed putters all go through put,
 * which prepends that letter and encrypts. Changes from an Editor reach the file only when apply
 * is called.
 */
package data.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose entries are encrypted with AES-GCM under a key derived from the
 * password. Keys are stored hashed; each value keeps its type, and reading it as another type
 * throws ClassCastException.
 */
public class EncryptedPreferences {
    /**
     * Marks entries written by this class; getAll skips any key without it, such as plain entries
     * in the same file.
     */
    private static final String KEY_PREFIX = "enc_";
    /**
     * Both encrypt and decrypt split the stored bytes at this offset, IV first.
     */
    private static final int IV_LENGTH = 12;

    private final SharedPreferences preferences;
    private final SecretKeySpec secretKey;
    private final String password;

    public EncryptedPreferences(Context context, String password, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.password = password;
        // The 32-byte SHA-256 digest of the password serves directly as an AES-256 key, so the
        // same password always gives the same key.
        this.secretKey = new SecretKeySpec(sha256(password), "AES");
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hashKey(String key) {
        // The password is mixed into the hash, so one key name maps to a different stored key
        // under another password; e.g. key "k" with password "p" is stored under enc_ plus the
        // 44-character Base64 of SHA-256("p:k").
        return KEY_PREFIX + Base64.encodeToString(sha256(password + ":" + key), Base64.NO_WRAP);
    }

    private String encrypt(char type, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV for each write, so writing the same value twice stores different
            // text; GCM must not reuse an IV under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            // The type letter is sealed with the value, e.g. putInt("n", 5) encrypts "i5", so read
            // can check the type after decrypting.
            byte[] sealed = cipher.doFinal((type + value).getBytes(StandardCharsets.UTF_8));
            // Stored bytes are the IV, then the ciphertext with its 16-byte tag: copyOf allocates
            // the full length with the IV in front and arraycopy fills the rest, e.g. "i5" gives
            // 12 + 2 + 16 = 30 bytes.
            byte[] stored = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, stored, IV_LENGTH, sealed.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Unlike decrypt, encryption errors surface as unchecked exceptions rather than a null
            // result.
            throw new IllegalStateException(e);
        }
    }

    /** The stored type letter followed by the value, or null when it can't be decrypted. */
    private String decrypt(String stored) {
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 stored bytes are taken back as the IV; doFinal then decrypts the rest
            // and checks the tag, failing on a wrong key or any altered byte.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The stored value as text, or null when none is stored; another type throws. */
    private String read(String key, char type) {
        String stored = preferences.getString(hashKey(key), null);
        // A missing entry and an undecryptable one both end as null here, so getters return their
        // default either way.
        String plain = stored == null ? null : decrypt(stored);
        if (plain == null) {
            return null;
        }
        // encrypt always prepends a type letter, so charAt(0) exists for anything this class
        // wrote.
        if (plain.charAt(0) != type) {
            throw new ClassCastException("The value of " + key + " is not of type " + type);
        }
        // Drops the type letter: stored "i5" comes back as "5", and an empty string put with
        // putString comes back empty, not null.
        return plain.substring(1);
    }

    public String getString(String key, String defValue) {
        String value = read(key, 's');
        return value == null ? defValue : value;
    }

    public int getInt(String key, int defValue) {
        String value = read(key, 'i');
        return value == null ? defValue : Integer.parseInt(value);
    }

    public long getLong(String key, long defValue) {
        String value = read(key, 'l');
        return value == null ? defValue : Long.parseLong(value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = read(key, 'b');
        // parseBoolean gives true only for "true" in any case; putBoolean writes exactly "true" or
        // "false".
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        String value = read(key, 'S');
        // The set was stored as Gson JSON by putStringSet and is parsed into a new HashSet on each
        // call, so changing it doesn't touch storage.
        return value == null ? defValues : new Gson().<HashSet<String>>fromJson(value, new TypeToken<HashSet<String>>() {}.getType());
    }

    /** Every stored value as text, by hashed key. */
    public Map<String, String> getAll() {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Only prefixed entries with a String value are decrypted; all others in the file are
            // skipped.
            if (entry.getKey().startsWith(KEY_PREFIX) && entry.getValue() instanceof String) {
                String plain = decrypt((String) entry.getValue());
                if (plain != null) {
                    // Keys stay hashed, since a hash can't be turned back into the name, and the
                    // type letter is dropped, so int 5 and string "5" both show as "5"; entries
                    // that fail to decrypt are left out.
                    values.put(entry.getKey(), plain.substring(1));
                }
            }
        }
        return values;
    }

    public Editor edit() {
        return new Editor(preferences.edit());
    }

    /**
     * Inner class, so put reaches the outer hashKey and encrypt and uses this instance's password
     * and key.
     */
    public class Editor {
        private final SharedPreferences.Editor editor;

        private Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        private Editor put(String key, char type, String value) {
            // A null value removes the entry, so a later get returns the default; only putString
            // and putStringSet can pass null.
            if (value == null) {
                editor.remove(hashKey(key));
            } else {
                editor.putString(hashKey(key), encrypt(type, value));
            }
            return this;
        }

        public Editor putString(String key, String value) {
            return put(key, 's', value);
        }

        public Editor putInt(String key, int value) {
            return put(key, 'i', String.valueOf(value));
        }

        public Editor putLong(String key, long value) {
            return put(key, 'l', String.valueOf(value));
        }

        public Editor putBoolean(String key, boolean value) {
            return put(key, 'b', String.valueOf(value));
        }

        public Editor putStringSet(String key, Set<String> values) {
            // A null set removes the entry; an empty set is stored as "[]" and reads back as an
            // empty set, not the default.
            return put(key, 'S', values == null ? null : new Gson().toJson(values));
        }

        public Editor clear() {
            // Empties the whole file on apply, unprefixed entries too; SharedPreferences runs
            // clear before the puts of the same edit whatever their call order.
            editor.clear();
            return this;
        }

        public void apply() {
            // Updates the in-memory values at once and writes to disk in the background, so a
            // write failure isn't reported here.
            editor.apply();
        }
    }
}
