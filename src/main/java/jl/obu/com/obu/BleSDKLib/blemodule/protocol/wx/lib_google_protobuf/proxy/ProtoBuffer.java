/*
 * Converts between numbers and protobuf wire-format pieces, all carried as hex strings. The field
 * classes call encodeVarint to write numbers and lengths. Parsing runs parseVarints, which calls
 * findVarintUnit once per field; that method uses findVarint to cut raw varints and findVarintKey
 * to split the key, and decodeVarint turns raw varint hex back into a number. Every position
 * returned is a count of hex characters, not bytes. The class keeps no static fields, so calls
 * share no state beyond their arguments.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy;

import java.util.ArrayList;
import java.util.List;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.model.ProtocolKey;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.model.ProtocolUnit;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.model.VarintElement;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.HexUtils;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

public class ProtoBuffer {

    /**
     * 将字符串转成varint编码的十六进制字节
     */
    public static synchronized String encodeVarint(String value) {
        // The input is hex, so "96" is 150. Each pass emits the low seven bits and sets 0x80 while
        // more bits remain: 150 gives 0x96, then 0x01, so the result is 9601. The eight-byte
        // buffer holds eight groups, so the value must be below 2^56.
        long realValue = Long.parseLong(value, 16);
        byte ret[] = new byte[8];
        int position = 0;
        do {
            if ((realValue & ~0x7F) == 0) {
                ret[position++] |= (byte) (realValue);
                byte realRet[] = new byte[position];
                System.arraycopy(ret, 0, realRet, 0, position);
                return HexUtils.bytesToHexString(realRet);
            } else {
                ret[position++] |= (byte) ((realValue & 0x7F) | 0x80);
                realValue >>>= 7;
            }
        } while (true);
    }

    /**
     * 解析现有字符串包含的Varint
     */
    public static synchronized List<ProtocolUnit> parseVarints(String hexData) throws Exception {
        List<ProtocolUnit> protocolUnits = null;
        ProtocolUnit curUnit = null;
        String tempHex = hexData;
        int unitCount = 0;
        protocolUnits = new ArrayList<>();
        // Each pass removes one unit from the front of the remaining hex, advancing by that unit's
        // endPos. The whole call returns null if any unit cannot be read, including keys whose
        // wire type is not 0 or 2, or if data still remains after 101 units.
        do {
            unitCount++;
            curUnit = findVarintUnit(tempHex);
            if (curUnit == null) {
                return null;
            }
            protocolUnits.add(curUnit);
            tempHex = tempHex.substring(curUnit.endPos);
            if (StringUtils.isEmpty(tempHex)) {
                return protocolUnits;
            }
        } while (unitCount <= 100);

        return null;
    }

    public static synchronized ProtocolUnit findVarintUnit(String hexData) throws Exception {
        VarintElement varintKey = findVarint(hexData);
        if (varintKey == null) {
            return null;
        }
        ProtocolKey key = findVarintKey(varintKey.varint);
        VarintElement length = null;
        VarintElement value = null;
        int baseIndex = 0;
        int index = 0;
        ProtocolUnit ret = null;
        // A null key, or a key whose valueType is -1, leaves ret null, and parseVarints then gives
        // up on the whole input.
        if (key != null) {
            switch (key.valueType) {
                case 0:
                    ret = new ProtocolUnit();
                    ret.valueType = key.valueType;
                    value = findVarint(hexData.substring(varintKey.endPos));
                    ret.protocolKey = key;
                    ret.protoLen = "";
                    if (value == null) {
                        throw new RuntimeException("parse protocol value is Error!");
                    }
                    // protoVal keeps the raw varint hex rather than its decoded number; endPos
                    // covers the key and value varints together.
                    ret.protoVal = value.varint;
                    ret.endPos = varintKey.endPos + value.endPos;
                    break;
                case 1:
                    ret = new ProtocolUnit();
                    ret.valueType = key.valueType;
                    ret.protocolKey = key;
                    length = findVarint(hexData.substring(varintKey.endPos));
                    if (length == null) {
                        throw new RuntimeException("parse protocol value is Error!");
                    }
                    ret.protoLen = length.varint;
                    baseIndex = varintKey.endPos + length.endPos;
                    // The length varint gives a byte count, which is doubled to get hex
                    // characters. Example: 0A03AABBCC has key 0A (tag 1, wire type 2) and length
                    // 03, so protoVal is AABBCC and endPos is 2 + 2 + 6 = 10. A count longer than
                    // the remaining data makes substring throw StringIndexOutOfBoundsException.
                    index = Integer.parseInt(decodeVarint(ret.protoLen, true), 16) * 2;
                    ret.protoVal = hexData.substring(baseIndex, index + baseIndex);
                    if (StringUtils.isEmpty(ret.protoVal) && index != 0) {
                        throw new RuntimeException("parse protocol value is Error!");
                    }
                    ret.endPos = varintKey.endPos + length.endPos + index;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    public static VarintElement findVarint(String hexData) {
        String[] bytes = HexUtils.StringToStringArray(hexData);
        for (int i = 0; i < bytes.length; i++) {
            // The first byte without the 0x80 continuation bit ends the varint. endPos counts its
            // hex characters, so a two-byte varint ends at 4. If every byte carries the bit, the
            // method returns null.
            if ((Integer.parseInt(bytes[i], 16) & 0x80) == 0) {
                VarintElement ret = new VarintElement();
                ret.endPos = (i + 1) * 2;
                ret.varint = hexData.substring(0, (i + 1) * 2).toUpperCase();
                return ret;
            }
        }
        return null;
    }

    public static ProtocolKey findVarintKey(String varint) {
        try {
            long key = Long.parseLong(decodeVarint(varint, true), 16);
            ProtocolKey protocolKey = new ProtocolKey();
            protocolKey.key = varint;
            // The low three bits of the decoded key are the wire type and the rest is the tag:
            // 0x0A gives wire type 2 and tag 1.
            protocolKey.writeType = (byte) (key & 0x07);
            protocolKey.tag = (byte) (key >> 3);
            // Only wire types 0 (varint) and 2 (length-delimited) map to a valueType that
            // findVarintUnit reads; type 1 and all others get -1.
            switch (protocolKey.writeType) {
                case 0:
                    protocolKey.valueType = 0;
                    break;
                case 1:
                    protocolKey.valueType = -1;
                    break;
                case 2:
                    protocolKey.valueType = 1;
                    break;
                default:
                    protocolKey.valueType = -1;
                    break;
            }
            return protocolKey;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static synchronized String decodeVarint(String value, boolean toBig) {
        String order = value;
        if (toBig) {
            order = HexUtils.littleToBig(value);
        }
        long realValue = Long.parseLong(order, 16);
        long ret = 0;
        int pos = 0;
        // The loop takes the lowest byte of realValue as the first group, adding its low seven
        // bits at shifts 0, 7, 14 and so on. It stops once nothing above bit 6 remains. For 9601
        // ordered as 0196: ret is 0x16, then 0x01 shifted by 7 adds 0x80, giving 150, which is
        // returned as 96.
        do {
            ret |= (realValue & 0x7f) << (pos++ * 7);
            if ((realValue >> 7) == 0) {
                break;
            } else {
                realValue >>= 8;
            }
        } while (true);
        return toHexString(ret);
    }

    private static String toHexString(long ret){
        StringBuilder stringBuilder = new StringBuilder(Long.toHexString(ret));
        // Pads the result to an even length so it is whole bytes: 5 becomes 05, while 150 stays
        // 96.
        if (stringBuilder.toString().length() % 2 == 0) {
            return stringBuilder.toString();
        } else {
            stringBuilder.insert(0,"0");
            return stringBuilder.toString();
        }
    }

}
