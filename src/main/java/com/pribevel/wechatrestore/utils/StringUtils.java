/*
 * Small string helpers: an MD5 hex digest, hex encoding, prefix stripping, lenient int parsing,
 * joining and repeating.
 */
package com.pribevel.wechatrestore.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    /**
     * 生成32位的大写md5加密字符串
     * <p>用字节表示就是 16 个字节
     * <p>每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
     * <p>这里使用 utf-8 编码取得字节
     *
     * @param str 需要md5加密的数据
     * @return 16 进制表示的md5加密字符串（返回 32位 的大写的加密字符串）
     */
    public static String md5(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        //JDK 自带 MD5 加密
        MessageDigest md = MessageDigest.getInstance("MD5");
        //使用指定的字节更新摘要
        byte[] digestData = md.digest(str.getBytes("utf-8"));
        // An MD5 digest is always 16 bytes, so the hex string is 32 upper-case characters.
        return toHex(digestData);
    }

    /**
     * byte 数组转为 16进制的字符串
     */
    public static String toHex(byte[] data) {
        final String CHAR_LIST = "0123456789ABCDEF";
        char[] buf = CHAR_LIST.toCharArray();
        StringBuilder sb = new StringBuilder(2 * data.length);
        for(int i=0; i < data.length; i++) {
            // Java bytes are signed: 0xA7 is -89, and -89 >> 4 sign-extends to 0xFFFFFFFA; the
            // mask leaves 0xA, which gives 'A', and the low nibble gives '7'.
            sb.append(buf[((data[i] >> 4 ) & 0x0f)]);
            sb.append(buf[data[i] & 0x0f]);
        }
        return sb.toString();
    }

    //去除字符串开始位置的字符
    public static String stripPrefix(String param, String prefix) {
        String result = param;
        // Strips the prefix again and again: ("aaab", "a") gives "b". The isEmpty test stops an
        // endless loop on an empty prefix.
        while (!prefix.isEmpty() && result.startsWith(prefix)) {
            result = result.substring(prefix.length());
        }

        return result;
    }

    //将字符转换为整数，但是防护空指针，非法数值
    public static int parseIntOrDefault(String param, int defaultValue) {
        try {
            // Null, non-numeric text such as "12a", and values beyond int range all return
            // defaultValue.
            return Integer.parseInt(param);
        } catch (Exception e) {
            return defaultValue;
        }
    }


    //链接数组
    public static <T> String join(Iterable<T> data, String sep, Converter<T, String> converter) {
        StringBuffer result = new StringBuffer();
        for (T d : data) {
            String str = converter.convert(d);
            // The separator is added only when something has already been written, so an empty
            // first item drops a separator: items "" and "x" joined with "," give "x", not ",x".
            if (result.length() > 0) {
                result.append(sep);
            }
            result.append(str);
        }

        return result.toString();
    }

    public interface Converter<T, TResult> {
        TResult convert(T data);
    }

    public static String repeat(String str, int times) {
        StringBuffer result = new StringBuffer();
        // Zero or negative times gives the empty string.
        for (int i=0; i<times; i++) {
            result.append(str);
        }
        return result.toString();
    }
}
