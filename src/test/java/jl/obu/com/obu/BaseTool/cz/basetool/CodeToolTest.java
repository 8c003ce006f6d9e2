/*
 * Pins CodeTool conversions by example: binary strings for frame control fields, hex and decimal
 * parsing, ASCII to BCD, status-word checks, zero padding, XOR checksums, hex formatting and
 * packet splitting.
 */
package jl.obu.com.obu.BaseTool.cz.basetool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeToolTest {

    @Test
    public void addedConversions() {
        // CTL "8001": flag bit, then the 15-bit packet index, both ways
        assertEquals("1000000000000001", CodeTool.twoByteHexNum2BinaryStr8("8001"));
        assertEquals("000000000000001", CodeTool.num2BinaryStr15(1));
        // The result stays 15 characters: 0xFFFF, with 16 set bits, gives fifteen ones.
        assertEquals("111111111111111", CodeTool.num2BinaryStr15(0xFFFF));
        assertEquals(0x1A, CodeTool.hex2Int("1A"));
        assertEquals("100", CodeTool.hex2Intstr("64"));
        assertEquals("12", CodeTool.ascii2Bcd("3132"));
        assertEquals("1310", CodeTool.bytesToAscii(new byte[]{0x31, 0x33, 0x31, 0x30}));
        assertTrue(CodeTool.is9000("1A2B9000"));
        assertFalse(CodeTool.is9000("1A2B6A82"));
        assertEquals(300L, Long.parseLong(CodeTool.IntToHexString(300), 16));
        assertEquals("0012", CodeTool.AddZeroToFront("12", 4));
        // Padding never cuts, so a value longer than the width comes back unchanged.
        assertEquals("12345", CodeTool.AddZeroToFront("12345", 4));
    }

    @Test
    public void inheritedFrameRules() {
        // yihuo XORs the bytes together: 01 ^ 02 = 03, and A5 ^ A5 = 00.
        assertEquals("03", CodeTool.yihuo("0102"));
        assertEquals("00", CodeTool.yihuo("A5A5"));
        assertEquals("0A", CodeTool.num2HexStr(10));
        assertEquals("012C", CodeTool.num2HexStr(300));
        assertEquals("000A", CodeTool.num2HexStr(10, 2));
        // Splitting 010203 into 2-byte parts leaves a shorter last part, 03.
        assertArrayEquals(new String[]{"0102", "03"}, CodeTool.getSmallBagHexData("010203", 2));
    }
}
