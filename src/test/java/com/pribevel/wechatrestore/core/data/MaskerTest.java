/*
 * Checks that Masker and CachedMasker mask names alike, counting by code points, and that a bypass
 * switched on at runtime returns the plain text even for strings already cached.
 */
package com.pribevel.wechatrestore.core.data;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MaskerTest {

    @Test
    public void maskKeepsFirstAndLastCharacterAndMaskSparseStarsEveryOther() {
        for (Masker masker : new Masker[]{new Masker(), new CachedMasker()}) {
            // Eight characters become the first, six stars, then the last.
            assertEquals("w******c", masker.mask("wxid_abc"));
            assertEquals("张*丰", masker.mask("张三丰"));
            assertEquals("ab", masker.mask("ab"));
            assertEquals("", masker.mask(""));
            assertNull(masker.mask(null));
            // Code points: an emoji is one character, never cut in half.
            assertEquals("\uD83D\uDE00**\uD83D\uDE00", masker.mask("\uD83D\uDE00ab\uD83D\uDE00"));
            // maskSparse stars every second character from index 1: h,e,l,l,o becomes h,*,l,*,o.
            assertEquals("h*l*o", masker.maskSparse("hello"));
            assertEquals("\uD83D\uDE00*c", masker.maskSparse("\uD83D\uDE00bc"));
            assertNull(masker.maskSparse(null));
        }
    }

    @Test
    public void bypassShowsPlainTextAtOnceAlsoForCachedResults() {
        for (Masker masker : new Masker[]{new Masker(), new CachedMasker()}) {
            assertEquals("h*l*o", masker.maskSparse("hello"));
            // The same input was just masked, so the cache must not return the masked string once
            // bypass is on.
            masker.setBypass(true);
            assertEquals("hello", masker.maskSparse("hello"));
            assertEquals("wxid_abc", masker.mask("wxid_abc"));
            masker.setBypass(false);
            assertEquals("h*l*o", masker.maskSparse("hello"));
            assertEquals("w******c", masker.mask("wxid_abc"));
        }
    }
}
