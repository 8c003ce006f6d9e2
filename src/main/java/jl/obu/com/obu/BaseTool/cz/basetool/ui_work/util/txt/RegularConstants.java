package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt;

/**
 * 正则表达式常量（以文本形式保存）
 * 2E80-FE4F 为中日韩文字范围，正则表达式中用作汉字的范围
 */
public class RegularConstants {

    //姓名--中文或英文
    public final String NAME1 = "(^[A-Za-z\\\\s\u00b7\u2022.]+$)|(^[\\u2E80-\\uFE4F\u00b7\u2022.]+$)";  //中文+英文区分角度


    //姓名--中文、字母数字及常用符号
    public final String NAME2 = "^[\\u2E80-\\uFE4F\\\\w()\uff08\uff09.\\\\-\u00b7\u2022\u2014/\\\\&\u300a\u300b]+$"; //中文加英文统一角度

    /**
     * Passes when any of three alternatives matches: the NAME2 pattern, or either NAME1 pattern.
     */
    public final String NAME3 = "(^[\\u2E80-\\uFE4F\\\\w()\uff08\uff09.\\\\-\u00b7\u2022\u2014/\\\\&\u300a\u300b]+$)|(^[A-Za-z\\\\s\u00b7\u2022.]+$)|(^[\\u2E80-\\uFE4F\u00b7\u2022.]+$)";

    //地址
    public final String ADDRESS = "^[\\u2E80-\\uFE4F\\\\w.+()\uff08\uff09\\\\-\\\\\u2014/&:\uff1a#&*\u300a\u300b\u3001\uff0c,.\u3002~\u00b7\u2022\u201c\u201d\\\"\\\"\u3010\u3011\\\\[\\\\]]+$";

    //过滤 中文/数字/英文/ ()（）.+-/
    public final String FILTER = "^[\\u2E80-\\uFE4F()\uff08\uff09\\\\w.+\\\\-\u00b7\u2022\\\\\u2014/]*$";

    //VIN码  0~9    A~Z -/+（英文）
    public final String VIN = "^[\\\\w\\\\-/\\\\+]+$";

    //发动机号码 （a-z , 0~9, "-", "/", "+", "*"）  中文  全角
    public final String ENGINENUM = "^[\\\\w\\\\-/\\\\+\\\\*\\\\s\\u2E80-\\uFE4F\u2014]+$";

    // 证件类型（a-z , A-Z, 0~9, "-", 全角/半角括号, 破折号, 斜杠）
    public final String CERTIFICATE1 = "^[\\\\w()\\\\-\uff08\uff09\u2014/]+$";
    //证件号码（居民身份证）默认的
    public final String CERTIFICATE2 = "^(11|12|13|14|15|21|22|23|31|32|33|34|35|36|37|41|42|43|44|45|46|50|51|52|53|54|61|62|63|64|65)\\\\d{15}(\\\\d{1}|X)$";

    //证件号码 （中文, a-z, A-Z, 0~9, "-", 破折号）
    public final String CERTIFICATE3 = "^[\\u2E80-\\uFE4F\\\\w\\\\-\u2014]+$";

    //姓名 证件类型 过滤 公用
    public final String CERTIFICATE4 = "^[\\u2E80-\\uFE4F()\uff08\uff09\\\\w.+\\\\-\u00b7\u2022\\\\\u2014/]*$";


    /**
     * 车牌号_车牌颜色
     */
    public final String CARNUM = "^([\u4eac\u6d25\u6caa\u6e1d\u5180\u8c6b\u4e91\u8fbd\u9ed1\u6e58\u7696\u9c81\u65b0\u82cf\u6d59\u8d63\u9102\u6842\u7518\u664b\u8499\u9655\u5409\u95fd\u8d35\u7ca4\u9752\u85cf\u5ddd\u5b81\u743c\u4f7f\u9886A-Z0-9]{1}[A-Z0-9]{1}([\u4eac\u6d25\u6caa\u6e1d\u6842\u8499\u5b81\u65b0\u85cf\u5180\u664b\u8fbd\u5409\u9ed1\u82cf\u6d59\u7696\u8d63\u95fd\u9c81\u7ca4\u9102\u6e58\u8c6b\u5ddd\u4e91\u8d35\u9655\u7518\u9752\u743c])?[A-NP-Z0-9]{1}[A-NP-Z0-9]{3}[A-NP-Z0-9\u6302\u5b66\u8b66\u6e2f\u6fb3\u9886\u8bd5\u8d85\u5916]{1}([A-NP-Z0-9\u5916])?_(0|1|2|3|4|5|6|9))|([A-Z0-9]{7}_(0|1|2|3|4|5|6|9))$";

    //手机号码
    public final String PHONENUM = "(^1[3|4|5|6|7|8|9][0-9]{9})|(99999999999)$";

    //固定电话或手机号码
    public final String PHONENUMALL = "^0[1-9][0-9]{1,2}-[1-9][0-9]{5,7}(-[0-9]{1,5})?|1[3|4|5|6|7|8|9][0-9]{9}$";

    /**
     * 营业时间
     */
    public final String BUSINESSHOURS = "^[每月年节假周天第休息一二三四五六日至，.或星期:0-9\\\\-\\\\s,AMamPMpm]*$";
}
