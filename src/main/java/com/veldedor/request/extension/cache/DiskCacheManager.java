/*
 * Serializes one value per key into a file named by the key under getCacheDir, and reads it back
 * with an unchecked cast. Both directions swallow errors, so callers see null or a log line
 * instead of an exception.
 */
package com.veldedor.request.extension.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable values in files under the app's cache dir, one file a key, so that they
 * last across restarts.
 */
public class DiskCacheManager<T> {

    private final File mCacheDir;

    public DiskCacheManager(Context context) {
        mCacheDir = context.getCacheDir();
    }

    /**
     * Returns null when nothing readable is stored under key.
     */
    @SuppressWarnings("unchecked")
    public T getDataFromDiskCache(String key) {
        File file = new File(mCacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A stored object of another type does not fail here, only where the caller uses it as
            // T.
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public void putDataToDiskCache(String key, T data) {
        // Opening the stream empties any earlier file first, so a write that fails after that
        // leaves nothing readable, and the next read gives null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mCacheDir, key)))) {
            out.writeObject(data);
        } catch (IOException e) {
            Log.w("DiskCacheManager", "could not store " + key, e);
        }
    }
}
