package com.pribevel.wechatrestore.core.data;

/**
 * Hides personal text (account names, nicknames, message text) from users without viewing rights.
 * With the bypass on (a VIP), every text is returned unchanged.
 */
public class Masker {

    private static final String STAR = "*";

    protected volatile boolean bypass;

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    /**
     * Keeps the first and the last character and stars the rest, e.g. "wxid_abc" gives
     * "w******c". Texts of one or two characters, empty texts and null stay as they are.
     */
    public String mask(String s) {
        if (bypass || s == null) {
            return s;
        }
        return maskMiddle(s);
    }

    /**
     * Stars every other character, keeping the first, e.g. "hello" gives "h*l*o".
     * Null stays null.
     */
    public String maskSparse(String s) {
        if (bypass || s == null) {
            return s;
        }
        return maskEveryOther(s);
    }

    // Works on code points, so an emoji counts as one character and is never cut in half.
    static String maskMiddle(String s) {
        int count = s.codePointCount(0, s.length());
        if (count <= 2) {
            return s;
        }
        int firstEnd = s.offsetByCodePoints(0, 1);
        int lastStart = s.offsetByCodePoints(0, count - 1);
        StringBuilder sb = new StringBuilder(s.length());
        sb.append(s, 0, firstEnd);
        for (int i = 1; i < count - 1; i++) {
            sb.append(STAR);
        }
        sb.append(s, lastStart, s.length());
        return sb.toString();
    }

    static String maskEveryOther(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int index = 0;
        for (int offset = 0; offset < s.length(); index++) {
            int cp = s.codePointAt(offset);
            if (index % 2 == 0) {
                sb.appendCodePoint(cp);
            } else {
                sb.append(STAR);
            }
            offset += Character.charCount(cp);
        }
        return sb.toString();
    }
}
