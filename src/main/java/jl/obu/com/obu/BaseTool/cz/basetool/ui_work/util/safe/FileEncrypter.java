/*
 * XORs every char of the text with one fixed key, so the length is kept and encrypting the result
 * again restores the text.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.safe;

/**
 * 日志文件加密：每个字符与固定密钥异或，密文长度不变，逐行加密后拼接的文件可整体还原
 */
public class FileEncrypter {

    private static final char KEY = 0x5A;

    public static String encrypt(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY);
        }
        return new String(chars);
    }
}
