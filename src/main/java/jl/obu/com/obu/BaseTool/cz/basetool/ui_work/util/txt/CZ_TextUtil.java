/*
 * Two string checks: null or empty, and whether any ASCII lowercase a-z occurs; hasLowerLitter
 * stops at the first hit and needs a non-null string.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt;

/**
 * 文本判断
 */
public class CZ_TextUtil {

    public static boolean is_null_or_empty(String txt) {
        return txt == null || txt.length() == 0;
    }

    /**
     * 是否含有小写字母 a-z
     */
    public static boolean hasLowerLitter(String txt) {
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            if (c >= 'a' && c <= 'z') {
                return true;
            }
        }
        return false;
    }
}
