/*
 * Keeps at most 24 bitmaps by string key. LinkedHashMap calls removeEldestEntry after each
 * insertion, and returning true drops the eldest entry. That entry is the least recently accessed
 * one when the map is built with accessOrder true.
 */
package app.galtario;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
    public BitmapLruCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    public boolean containsKey(Object obj) {
        // Each override checks argument types first and answers false, null or the default for a
        // non-String key or non-Bitmap value without touching the map.
        if (!(obj instanceof String)) {
            return false;
        }
        return super.containsKey(obj);
    }

    @Override
    public boolean containsValue(Object obj) {
        if (!(obj instanceof Bitmap)) {
            return false;
        }
        return super.containsValue(obj);
    }

    @Override
    public Bitmap get(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        return super.get(obj);
    }

    @Override
    public Bitmap getOrDefault(Object obj, Bitmap defaultValue) {
        if (!(obj instanceof String)) {
            return defaultValue;
        }
        return super.getOrDefault(obj, defaultValue);
    }

    @Override
    public Bitmap remove(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        return super.remove(obj);
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<String, Bitmap> entry) {
        // E.g. the 25th distinct put makes the size 25, so the eldest entry is removed and the
        // size returns to 24.
        return size() > 24;
    }

    @Override
    public boolean remove(Object obj, Object obj2) {
        if (!(obj instanceof String)) {
            return false;
        }
        if (!(obj2 instanceof Bitmap)) {
            return false;
        }
        return super.remove(obj, obj2);
    }
}
