package com.pribevel.wechatrestore.core.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A Masker that keeps each masked result for its input, so rebinding list rows does not mask the
 * same text again. The bypass is checked before the cache, so turning it on shows plain text at
 * once.
 */
public class CachedMasker extends Masker {

    private final Map<String, String> maskCache = new HashMap<>();
    private final Map<String, String> sparseCache = new HashMap<>();

    @Override
    public String mask(String s) {
        if (bypass || s == null) {
            return s;
        }
        synchronized (maskCache) {
            String result = maskCache.get(s);
            if (result == null) {
                result = maskMiddle(s);
                maskCache.put(s, result);
            }
            return result;
        }
    }

    @Override
    public String maskSparse(String s) {
        if (bypass || s == null) {
            return s;
        }
        synchronized (sparseCache) {
            String result = sparseCache.get(s);
            if (result == null) {
                result = maskEveryOther(s);
                sparseCache.put(s, result);
            }
            return result;
        }
    }
}
