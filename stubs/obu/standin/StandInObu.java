/*
 * Stand-in for the ETC on-board unit (OBU), a device that is not rebuilt here. Made from
 * Robolectric's Bluetooth shadows, it plays the remote end the SDK talks to: a named LE device
 * with the fee7 service (or another, see notifyingOn), which gathers the SDK's writes into frames
 * of its protocol family, runs the commands on the ICC and ESAM stand-ins and on its own device
 * state, and answers with notifications of at most 20 bytes from its own thread. As over a link,
 * it confirms each write from that thread a few milliseconds after the write, in the order of the
 * writes, and answers a frame only after confirming its last piece. In the AirSync (WeChat)
 * families it starts the handshake and carries the inner frames in SendDataRequest messages.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.PushRecvData;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.WxProtocolBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;

public class StandInObu {
    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    private static final UUID INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long LINK_INTERVAL_MS = 5;

    /**
     * How a family frames its data: head byte, whether an SN follows, CTL and LEN widths, the most
     * data a frame carries, whether the check byte covers the head, and CRC-8 in place of XOR.
     */
    private static class Framing {
        final String head;
        final boolean sn;
        final int ctlBytes;
        final int lenBytes;
        final int maxData;
        final boolean checkHead;
        final boolean crc8;
        final boolean shortFollowingCtl;

        Framing(String head, boolean sn, int ctlBytes, int lenBytes, int maxData, boolean checkHead, boolean crc8) {
            this(head, sn, ctlBytes, lenBytes, maxData, checkHead, crc8, false);
        }

        Framing(String head, boolean sn, int ctlBytes, int lenBytes, int maxData, boolean checkHead, boolean crc8, boolean shortFollowingCtl) {
            this.head = head;
            this.sn = sn;
            this.ctlBytes = ctlBytes;
            this.lenBytes = lenBytes;
            this.maxData = maxData;
            this.checkHead = checkHead;
            this.crc8 = crc8;
            this.shortFollowingCtl = shortFollowingCtl;
        }

        int ctlAt() {
            return sn ? 4 : 2;
        }

        /**
         * The CTL width of the frame at the start of the text: the phone writes Shanxi50's frames
         * after the first with a one-byte CTL.
         */
        int ctlBytes(CharSequence frame) {
            return shortFollowingCtl && Integer.parseInt(frame.subSequence(ctlAt(), ctlAt() + 2).toString(), 16) < 0x80 ? 1 : ctlBytes;
        }

        int headerChars(CharSequence frame) {
            return ctlAt() + 2 * ctlBytes(frame) + 2 * lenBytes;
        }
    }

    private final ProtocolType family;
    private final Framing framing;
    private final boolean airSync;
    private final String name;
    private final String address;
    private final String sn;
    private final String version;
    private final int battery;
    private final StandInCard icc;
    private final StandInCard esam;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private BluetoothGattCharacteristic indicate;
    private BluetoothGattService service;
    private final ArrayList<BluetoothGattService> others = new ArrayList<>();
    private final StringBuilder inbound = new StringBuilder();
    private final StringBuilder request = new StringBuilder();
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback sdk;
    private int frameSn;
    private int framesExpected;
    private int framesReceived;
    private int wxSeq;
    private volatile boolean advertising;

    public StandInObu(ProtocolType family, String name, String sn, String version, int battery, StandInCard icc, StandInCard esam) {
        this.family = family;
        this.name = name;
        this.address = "C8:FD:19:A1:B2:C3";
        this.sn = sn;
        this.version = version;
        this.battery = battery;
        this.icc = icc;
        this.esam = esam;
        this.airSync = family == ProtocolType.WxPlus33 || family == ProtocolType.WxPlusJiangXi33 || family == ProtocolType.Pro9F;
        this.framing = framing(family);
        serve(SERVICE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    //另一种设备：在给定服务上以通知（notify）发送，另有一个不带固件版本的设备信息服务（180A）
    public StandInObu notifyingOn(UUID serviceUuid) {
        serve(serviceUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        others.add(new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        return this;
    }

    private void serve(UUID serviceUuid, int property) {
        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        indicate = new BluetoothGattCharacteristic(INDICATE, property, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        indicate.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indicate);
    }

    private static Framing framing(ProtocolType family) {
        switch (family) {
            case ProShangHai33:
                return new Framing("33", true, 1, 1, 96, false, true);
            case Pro9F:
                return new Framing("9F", true, 1, 1, 96, false, false);
            case WxPlusJiangXi33:
                return new Framing("33", false, 1, 1, 128, false, false);
            case Plus42:
                return new Framing("42", false, 1, 1, 95, false, false);
            case ProGuangDong50:
                return new Framing("50", false, 2, 1, 96, true, false);
            case ProChongQing50:
                return new Framing("50", false, 2, 2, 96, true, false);
            case Proshanxi50:
                return new Framing("50", false, 2, 1, 15, true, false, true);
            default:
                return new Framing("33", true, 1, 1, 96, false, false);
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Switches the phone's adapter on, puts the device in range and starts advertising.
     */
    public StandInObu install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        advertising = true;
        Thread advertiser = new Thread(() -> {
            while (advertising) {
                try {
                    for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        callback.onLeScan(device, -60, new byte[0]);
                    }
                    Thread.sleep(100);
                } catch (Exception e) {
                    // a scan started or stopped meanwhile: advertise again at the next interval
                }
            }
        }, "obu-advertiser");
        advertiser.setDaemon(true);
        advertiser.start();
        return this;
    }

    //关机：停止广播，不再处理收到的数据
    public void powerOff() {
        advertising = false;
        worker.shutdownNow();
    }

    private void onConnect(BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        others.forEach(shadowGatt::addDiscoverableService);
        shadowGatt.allowCharacteristicNotification(indicate);
        final BluetoothGattCallback phone = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // the device confirms the bytes a link interval later and takes them in then, so
                // it acts on a frame only once the phone has had the confirmation of its last piece
                final String written = StandInCard.hex(shadowGatt.getLatestWrittenBytes());
                worker.execute(() -> {
                    try {
                        Thread.sleep(LINK_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return; // switched off
                    }
                    synchronized (inbound) {
                        inbound.append(written);
                    }
                    phone.onCharacteristicWrite(g, characteristic, status);
                    onWrite();
                });
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
                if (airSync) {
                    // 微信模式的设备在订阅后发起登录：mac地址方式，带上mac地址
                    worker.execute(() -> sendWx("2711", "0A00" + "18848004" + "2001" + "2802" + "3A06" + address.replace(":", "")));
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                phone.onCharacteristicRead(g, characteristic, status);
            }
        });
        synchronized (this) {
            gatt = newGatt;
            sdk = phone;
        }
        synchronized (inbound) {
            inbound.setLength(0);
        }
        // the link comes up a moment after the phone asked for it, as over the air
        worker.execute(() -> {
            request.setLength(0);
            shadowGatt.notifyConnection(address);
        });
    }

    private void onWrite() {
        while (true) {
            String frame;
            boolean echo;
            synchronized (inbound) {
                // FE55AA帧的格式由应用自定，设备原样回送
                echo = inbound.indexOf("FE0155AA") == 0;
                int total = echo ? inbound.length() : airSync ? wxLength() : frameLength();
                if (total < 0 || inbound.length() < total) {
                    return;
                }
                frame = inbound.substring(0, total);
                inbound.delete(0, total);
            }
            if (echo) {
                notifyPhone(frame);
            } else if (airSync) {
                onWxFrame(frame);
            } else {
                onInnerFrame(frame);
            }
        }
    }

    private int wxLength() {
        return inbound.length() < 8 ? -1 : 2 * Integer.parseInt(inbound.substring(4, 8), 16);
    }

    private int frameLength() {
        if (inbound.length() < framing.ctlAt() + 2 || inbound.length() < framing.headerChars(inbound)) {
            return -1;
        }
        int lenAt = framing.headerChars(inbound) - 2 * framing.lenBytes;
        return framing.headerChars(inbound) + 2 * Integer.parseInt(inbound.substring(lenAt, lenAt + 2 * framing.lenBytes), 16) + 2;
    }

    private void onWxFrame(String frame) {
        switch (frame.substring(8, 12)) {
            case "4E21":
                // 登录被接受（BaseResponse的错误码为0）后请求初始化
                if (frame.startsWith("0A020800", 16)) {
                    sendWx("2713", "0A00" + "1A04" + StandInCard.hex(wxSeq + 0x43563432L, 4));
                }
                break;
            case "7531":
                onInnerFrame(((PushRecvData) WxProtocolBuffer.parse(frame).getWxModel().getMessage()).getData().value);
                break;
            default:
                break;
        }
    }

    /**
     * One frame of the family: its DATA joins the request until the last frame, then the request
     * runs and its reply goes back in as many frames as it takes. A 33-style CTL counts the frames
     * still to follow; a 50-style CTL gives the total on the first frame and the position on the
     * others.
     */
    private void onInnerFrame(String frame) {
        frame = frame.toUpperCase(Locale.ROOT);
        String covered = frame.substring(framing.checkHead ? 0 : 2, frame.length() - 2);
        if (!frame.startsWith(framing.head) || !check(covered).equals(frame.substring(frame.length() - 2))) {
            return;
        }
        int ctlBytes = framing.ctlBytes(frame);
        int ctl = Integer.parseInt(frame.substring(framing.ctlAt(), framing.ctlAt() + 2 * ctlBytes), 16);
        int index = ctl & ((1 << (8 * ctlBytes - 1)) - 1);
        if (ctl != index) {
            request.setLength(0);
            framesExpected = index;
            framesReceived = 0;
        }
        request.append(frame, framing.headerChars(frame), frame.length() - 2);
        framesReceived++;
        if (framing.ctlBytes == 1 ? index == 0 : framesReceived >= framesExpected) {
            String data = request.toString();
            request.setLength(0);
            sendFrames(execute(data));
        }
    }

    private String check(String covered) {
        int check = 0;
        for (int i = 0; i < covered.length(); i += 2) {
            check ^= Integer.parseInt(covered.substring(i, i + 2), 16);
            for (int bit = 0; framing.crc8 && bit < 8; bit++) {
                check = ((check & 0x80) != 0 ? (check << 1) ^ 0x07 : check << 1) & 0xFF;
            }
        }
        return StandInCard.hex(check, 1);
    }

    private void sendFrames(String data) {
        int count = Math.max(1, (data.length() / 2 + framing.maxData - 1) / framing.maxData);
        for (int i = 0; i < count; i++) {
            String part = data.substring(Math.min(data.length(), i * 2 * framing.maxData), Math.min(data.length(), (i + 1) * 2 * framing.maxData));
            int index = framing.ctlBytes == 1 ? count - 1 - i : i == 0 ? count : i + 1;
            int ctl = (i == 0 ? 1 << (8 * framing.ctlBytes - 1) : 0) | index;
            String covered = (framing.sn ? StandInCard.hex(frameSn++ % 9, 1) : "") + StandInCard.hex(ctl, framing.ctlBytes)
                    + StandInCard.hex(part.length() / 2, framing.lenBytes) + part;
            String frame = framing.head + covered;
            frame = frame + check(framing.checkHead ? frame : covered);
            if (airSync) {
                sendWx("2712", "0A00" + "12" + varint(frame.length() / 2) + frame);
            } else {
                notifyPhone(frame);
            }
        }
    }

    private static String varint(int value) {
        return value < 0x80 ? StandInCard.hex(value, 1) : StandInCard.hex(0x80 | (value & 0x7F), 1) + StandInCard.hex(value >> 7, 1);
    }

    private void sendWx(String cmd, String body) {
        notifyPhone("FE01" + StandInCard.hex(8 + body.length() / 2, 2) + cmd + StandInCard.hex(wxSeq++, 2) + body);
    }

    //每次通知至多20字节
    private void notifyPhone(String hex) {
        BluetoothGatt target;
        BluetoothGattCallback phone;
        synchronized (this) {
            target = gatt;
            phone = sdk;
        }
        for (int i = 0; i < hex.length(); i += 40) {
            String chunk = hex.substring(i, Math.min(hex.length(), i + 40));
            byte[] value = new byte[chunk.length() / 2];
            for (int j = 0; j < value.length; j++) {
                value[j] = (byte) Integer.parseInt(chunk.substring(2 * j, 2 * j + 2), 16);
            }
            phone.onCharacteristicChanged(target, indicate, value);
        }
    }

    /**
     * Runs one request (command byte + body) and gives the reply's DATA: a status byte, 00 on
     * success, then the result.
     */
    private String execute(String data) {
        String cmd = data.substring(0, 2);
        String body = data.substring(2);
        switch (cmd) {
            case "A2":
                return "00" + icc.reset();
            case "AA":
                return "00" + esam.reset();
            case "A3":
                return channel(icc, body);
            case "AC":
                return channel(esam, body);
            case "C0":
            case "A5":
                return deviceCommand(body);
            default:
                return "01";
        }
    }

    /**
     * An APDU channel command: a header of the family (data type and two-byte length; the master
     * tag 80 in the 50 families, after a channel byte in Shanxi50's; the length alone in
     * JiangXi33's), then one TLV per APDU (tag, one-byte length, APDU); the reply, after its
     * status, lists the responses the same way. ShangHai33 carries a single APDU after its length.
     */
    private String channel(StandInCard card, String body) {
        if (family == ProtocolType.ProShangHai33) {
            String response = card.process(body.substring(2));
            return "00" + StandInCard.hex(response.length() / 2, 1) + response;
        }
        int index = family == ProtocolType.WxPlusJiangXi33 ? 4 : family == ProtocolType.Proshanxi50 ? 8 : 6;
        String type = index == 6 ? body.substring(0, 2) : index == 8 ? "80" : "01";
        StringBuilder tlv = new StringBuilder();
        for (int tag = 1; index + 4 <= body.length(); tag++) {
            int len = Integer.parseInt(body.substring(index + 2, index + 4), 16);
            String response = card.process(body.substring(index + 4, index + 4 + 2 * len));
            tlv.append(StandInCard.hex(tag, 1)).append(StandInCard.hex(response.length() / 2, 1)).append(response);
            index += 4 + 2 * len;
        }
        return "00" + type + StandInCard.hex(tlv.length() / 2, 2) + tlv;
    }

    /**
     * The 50 families' device pass-through wraps the command in the master tag and its length
     * (ahead of it, or empty after it); GuangDong's and ChongQing's replies come wrapped the same
     * way.
     */
    private String deviceCommand(String body) {
        boolean wrapped = body.startsWith("80") && body.length() >= 6 && 2 * Integer.parseInt(body.substring(2, 6), 16) == body.length() - 6;
        if (wrapped) {
            body = body.substring(6);
        } else if (body.endsWith("800000")) {
            wrapped = true;
            body = body.substring(0, body.length() - 6);
        }
        String reply = device(body);
        boolean wrapReply = wrapped && (family == ProtocolType.ProGuangDong50 || family == ProtocolType.ProChongQing50);
        return wrapReply ? "0080" + StandInCard.hex(reply.length() / 2, 2) + reply : reply;
    }

    /**
     * A device command: length, sub-command and its parameters; the reply is the status, the
     * length, the sub-command again and its result.
     */
    private String device(String body) {
        if (body.length() < 4) {
            return "00";
        }
        String sub = body.substring(2, 4);
        String result;
        switch (sub) {
            case "03":
                String mac = address.replace(":", "");
                result = StandInCard.hex(mac.length() / 2, 1) + mac + StandInCard.hex(sn.length(), 1) + ascii(sn);
                break;
            case "09":
                result = "01" + StandInCard.hex(version.length(), 1) + ascii(version) + "02" + StandInCard.hex(version.length(), 1) + ascii(version);
                break;
            case "04":
                int randomLen = Integer.parseInt(body.substring(4, 6), 16);
                String random = body.substring(6, 6 + 2 * randomLen);
                String deviceMac = body.substring(8 + 2 * randomLen);
                result = deviceMac.equalsIgnoreCase(macOf(random)) ? "00" : "01";
                break;
            case "08":
                result = "00";
                break;
            case "C2":
                result = StandInCard.hex(battery, 1);
                break;
            case "C0":
                result = ascii(sn);
                break;
            case "C1":
                result = ascii(version);
                break;
            case "C3":
                worker.execute(() -> shadowOf(gatt).notifyDisconnection(address));
                result = "";
                break;
            default:
                return "01";
        }
        return "00" + StandInCard.hex(1 + result.length() / 2, 1) + sub + result;
    }

    /**
     * The MAC the device expects for its authentication of a random (the stand-in holds no keys:
     * a CRC-32 of the random).
     */
    public static String macOf(String random) {
        return StandInCard.mac(random.toUpperCase(Locale.ROOT));
    }

    private static String ascii(String text) {
        return StandInCard.hex(text.getBytes());
    }
}
