/*
 * Validators built on check, which returns false for null and otherwise requires the whole string
 * to match the pattern; the phone patterns come from RegularConstants.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt;

import java.util.regex.Pattern;

/**
 * 正则校验，整串匹配
 */
public class RegularUtil {

    private static final RegularConstants CONSTANTS = new RegularConstants();

    public static boolean check(String txt, String regex) {
        return txt != null && Pattern.matches(regex, txt);
    }

    /**
     * 15位或18位居民身份证号码（地址码、出生日期码、顺序码、校验码）
     */
    public static boolean isIdentificationCard(String txt) {
        // Example of the 18-char form: 6 address digits, a year from 18xx to 20xx, month, day, 3
        // sequence digits, then a digit or uppercase X; a lowercase x fails.
        return check(txt, "[1-9]\\d{7}(0\\d|1[0-2])([0-2]\\d|3[01])\\d{3}")
                || check(txt, "[1-9]\\d{5}(18|19|20)\\d{2}(0\\d|1[0-2])([0-2]\\d|3[01])\\d{3}[\\dX]");
    }

    public static boolean isMobilePhoneNumber(String txt) {
        return check(txt, CONSTANTS.PHONENUM);
    }

    public static boolean isNumeric(String txt) {
        return check(txt, "\\d+");
    }

    /**
     * 固定电话（区号-号码[-分机]）或手机号码
     */
    public static boolean isTelePhoneNumber(String txt) {
        return check(txt, CONSTANTS.PHONENUMALL);
    }
}
