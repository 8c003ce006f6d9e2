/*
 * Holds one field's wire key, hex-string value and attribute flag, which subclasses read when
 * serializing. The key is built by the two-argument constructor or by setParam; after the
 * no-argument constructor it stays null until setParam runs.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;

public class BaseField {

    public static final int FUN_DECODE = 1;//attribute取值：optional，值为空时不写入

    public byte writeType;// key格式的一部分：数据类型

    public byte tag;//key格式的一部分：字段标签

    public String key;//key字段

    public int attribute = 0;//类型：require或者optional

    public String value = "";//用于数据填充

    public BaseField(byte writeType,byte tag){
        initVarintsKey(writeType,tag);
    }

    public BaseField(){

    }

    private void initVarintsKey(byte writeType,byte tag){
        this.writeType = writeType;
        this.tag = tag;
        // The tag is shifted left three bits, OR'd with the write type and passed as hex to the
        // varint encoder: tag 1 with write type 2 gives 1<<3|2 = 10, so "a" is encoded.
        key = ProtoBuffer.encodeVarint(Integer.toHexString(tag << 3 | writeType));
    }

    public void setParam(int attribute,byte writeType,byte tag){
        this.attribute = attribute;
        initVarintsKey(writeType,tag);
    }
}
