/*
 * Checks each edit-text validator against sample inputs. validate returns a Pair: first is whether
 * the text passes, and second is the tip shown when it fails. Each case goes through assertResult,
 * and passing cases leave the tip unchecked. The last line checks a business-hours pattern with
 * RegularUtil directly.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularConstants;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    /**
     * A null tip means "any tip". The input text is the assertion message, so a failure names the
     * case that broke.
     */
    private static void assertResult(BaseEditTextValidator validator, String txt, boolean ok, String tip) {
        // The Pair is raw, so first and second are Objects; assertEquals compares the boxed ok
        // flag with the Boolean that validate returns.
        Pair result = validator.validate(txt);
        assertEquals(txt, ok, result.first);
        if (tip != null) {
            assertEquals(tip, result.second);
        }
    }

    @Test
    public void phoneValidatorsReadTheirTipsFromResources() {
        MobilePhoneValidator mobile = new MobilePhoneValidator();
        assertResult(mobile, "13812345678", true, null);
        // The mobile validator also accepts an area-code landline form.
        assertResult(mobile, "0571-8765432", true, null);
        assertResult(mobile, "12345", false, "手机号码格式不正确");
        // Empty text fails for mobile numbers but passes for landlines, so a landline is optional.
        assertResult(mobile, "", false, null);

        TelePhoneValidator tele = new TelePhoneValidator(null);
        assertResult(tele, "010-12345678", true, null);
        assertResult(tele, "abc", false, "电话号码格式不正确");
        assertResult(tele, "", true, null);
    }

    @Test
    public void formatValidators() {
        // BridgeValidator passes even a null text.
        assertResult(new BridgeValidator(), null, true, null);
        assertResult(new EmptyValidator(), "a", true, null);
        assertResult(new EmptyValidator(), "", false, "不能为空");
        assertResult(new PortValidator(), "8080", true, null);
        assertResult(new PortValidator(), "80a", false, "端口不为空必须是数字");
        assertResult(new CarEngineValidator(), "ABC-123", true, null);
        assertResult(new CarEngineValidator(), "", false, "不能为空");
        assertResult(new CarNoValidator(), "京A12345", true, null);
        assertResult(new CarNoValidator(), "京A1", false, "不合法");
        assertResult(new CarVinValidator(), "LSVAU2180N2183294", true, null);
        assertResult(new CarVinValidator(), "车辆", false, "车辆识别号必须是17位数");
        assertResult(new CarVinValidator(), "LSVAU2180", false, "车辆识别号必须是17位数");
        assertResult(new CarVinValidator(), "LSVAU2180N218329车", false, "车辆识别号必须是17位数");
        // This validator accepts a street address and rejects an email-shaped string.
        assertResult(new EmailAddressValidator(), "北京市朝阳区1号", true, null);
        assertResult(new EmailAddressValidator(), "a@b.com", false, "邮寄地址格式不正确");
        CertificateNumberValidator certificate = new CertificateNumberValidator();
        // Both the 18-character form ending in uppercase X and the 15-digit form pass. A lowercase
        // x gets its own tip.
        assertResult(certificate, "11010119900307123X", true, null);
        assertResult(certificate, "110101900307123", true, null);
        assertResult(certificate, "11010119900307123x", false, "证件号码不可包含小写字母");
        assertResult(certificate, "123", false, "证件号码不合法");
        // BUSINESSHOURS is an instance field, so a RegularConstants object is built to read it.
        assertTrue(RegularUtil.check("周一至周五9:00", new RegularConstants().BUSINESSHOURS));
    }
}
