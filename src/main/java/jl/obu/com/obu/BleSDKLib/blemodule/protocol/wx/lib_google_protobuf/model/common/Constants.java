/*
 * Collects the numbers used to encode and decode WeChat BLE protobuf messages: the wire type for
 * each field kind, the field tags of each message, and parse outcomes with their Chinese
 * descriptions. Every value is stored as a byte. In protobuf, a field key is (tag << 3) | wire
 * type.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common;

/**
 * 微信蓝牙协议（protobuf）的写入类型、字段标签与解析结果
 */
public class Constants {

    /**
     * protobuf 写入类型（wire type）
     */
    public enum PROTOCOL_WRITE_TYPE {
        /**
         * Varint kinds share wire type 0, so the enum AuthMethod tag 5 gives key (5 << 3) | 0 =
         * 0x28.
         */
        INT32_TYPE(0),
        UINT32_TYPE(0),
        ENUM_TYPE(0),
        /**
         * Length-delimited kinds share wire type 2, so MacAddress tag 7 as bytes gives key (7 <<
         * 3) | 2 = 0x3A.
         */
        BYTES_TYPE(2),
        STRING_TYPE(2),
        EMBEDDED_MESSAGES_TYPE(2);

        private final byte type;

        PROTOCOL_WRITE_TYPE(int type) {
            // The cast is lossless because both values fit in a byte.
            this.type = (byte) type;
        }

        public byte getType() {
            return type;
        }
    }

    /**
     * Each outcome carries the readable text returned by getDes.
     */
    public enum PARSE_RESULT {
        SUCCESS("解析成功"),
        ERROR_LENGTH("长度错误"),
        ERROR_LENGTH_LONG("数据长度超出包头声明的长度"),
        ERROR_HEAD("包头错误"),
        ERROR_NO_CMD("没有该命令"),
        ERROR_PACKAGE_PROTOBUF_LENGTH("protobuf数据长度错误"),
        ERROR_PACKAGE_PROTOBUF_OTHER("protobuf数据解析错误");

        private final String des;

        PARSE_RESULT(String des) {
            this.des = des;
        }

        public String getDes() {
            return des;
        }
    }

    /**
     * Only these auth request fields have tags named here.
     */
    public enum AUTH_REQUEST_TAG {
        BaseRequest_TAG(1),
        ProtoVersion_TAG(3),
        AuthProto_TAG(4),
        AuthMethod_TAG(5),
        MacAddress_TAG(7);

        private final byte tag;

        AUTH_REQUEST_TAG(int tag) {
            this.tag = (byte) tag;
        }

        public byte getTag() {
            return tag;
        }
    }

    public enum AUTH_RESPONSE_TAG {
        BaseResponse_TAG(1),
        AesSessionKey_TAG(2);

        private final byte tag;

        AUTH_RESPONSE_TAG(int tag) {
            this.tag = (byte) tag;
        }

        public byte getTag() {
            return tag;
        }
    }

    /**
     * Field numbers of the init response, written with the wire types defined above.
     */
    public enum INIT_RESPONSE_TAG {
        BaseResponse_TAG(1),
        UserIdHigh_TAG(2),
        UserIdLow_TAG(3),
        ChalleangeAnswer_TAG(4),
        InitScence_TAG(5),
        AutoSyncMaxDurationSecond_TAG(6),
        UserNickName_TAG(11),
        PlatformType_TAG(12),
        Model_TAG(13),
        Os_TAG(14),
        /**
         * Tags up to 15 give a key below 128, which fits in one varint byte. Tags 16 and 17 reach
         * 128 once shifted ((16 << 3) | 2 = 130), so their keys take two varint bytes.
         */
        Time_TAG(15),
        TimeZone_TAG(16),
        TimeString_TAG(17);

        private final byte tag;

        INIT_RESPONSE_TAG(int tag) {
            this.tag = (byte) tag;
        }

        public byte getTag() {
            return tag;
        }
    }

    /**
     * Same tag numbers as SEND_DATA_REQUEST_TAG; only field 1 differs, a push header here and a
     * request header there.
     */
    public enum PUSH_RECV_DATA_TAG {
        BasePush_TAG(1),
        Data_TAG(2),
        Type_TAG(3);

        private final byte tag;

        PUSH_RECV_DATA_TAG(int tag) {
            this.tag = (byte) tag;
        }

        public byte getTag() {
            return tag;
        }
    }

    public enum SEND_DATA_REQUEST_TAG {
        BaseRequest_TAG(1),
        Data_TAG(2),
        Type_TAG(3);

        private final byte tag;

        SEND_DATA_REQUEST_TAG(int tag) {
            this.tag = (byte) tag;
        }

        public byte getTag() {
            return tag;
        }
    }

    public enum SEND_DATA_RESPONSE_TAG {
        /**
         * Only the data field, tag 2, has a tag named in this enum.
         */
        Data_TAG(2);

        private final byte tag;

        SEND_DATA_RESPONSE_TAG(int tag) {
            this.tag = (byte) tag;
        }

        public byte getTag() {
            return tag;
        }
    }

    /**
     * Tags for the switch-view push: the header, the operation, and the view id.
     */
    public enum PUSH_SWITCH_VIEW_TAG {
        BasePush_TAG(1),
        SwitchViewOp_TAG(2),
        ViewId_TAG(3);

        private final byte tag;

        PUSH_SWITCH_VIEW_TAG(int tag) {
            this.tag = (byte) tag;
        }

        public byte getTag() {
            return tag;
        }
    }

    /**
     * Tags for the switch-background push: the header and the operation.
     */
    public enum PUSH_SWITCH_BACKGROUND_TAG {
        BasePush_TAG(1),
        SwitchBackgroundOp_TAG(2);

        private final byte tag;

        PUSH_SWITCH_BACKGROUND_TAG(int tag) {
            this.tag = (byte) tag;
        }

        public byte getTag() {
            return tag;
        }
    }
}
