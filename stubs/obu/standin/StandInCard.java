/*
 * Stand-in for the chips an OBU carries (the ICC user card and the ESAM): a small file system with
 * an electronic purse, answering the ISO 7816 / PBOC commands the SDK sends. Not a real card: it
 * holds no keys, so its MACs and TACs are CRC-32 checksums of the transaction data.
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

public class StandInCard {

    /**
     * An elementary file: binary content or records, read by its short identifier (the low five
     * bits of its file identifier).
     */
    private static class Ef {
        String binary;
        List<String> records;
        boolean needsPin;
    }

    private final String atr;
    private final Map<String, Map<Integer, Ef>> dfs = new HashMap<>();
    private final SecureRandom secureRandom = new SecureRandom();
    private String currentDf = "3F00";
    private String pin = "";
    private boolean pinVerified;
    private int pinTries = 3;
    private long balance;
    private int onlineSerial;
    private int offlineSerial;
    private long pendingAmount = -1;
    private boolean pendingLoad;

    public StandInCard(String atr) {
        this.atr = atr;
        dfs.put("3F00", new HashMap<Integer, Ef>());
    }

    //二进制文件
    public StandInCard binary(String df, String fid, String hex) {
        ef(df, fid).binary = hex.toUpperCase(Locale.ROOT);
        return this;
    }

    //记录文件；needsPin为真时须先校验PIN
    public StandInCard records(String df, String fid, boolean needsPin, String... records) {
        Ef ef = ef(df, fid);
        ef.records = new ArrayList<>();
        for (String record : records) {
            ef.records.add(record.toUpperCase(Locale.ROOT));
        }
        ef.needsPin = needsPin;
        return this;
    }

    //电子钱包：余额（分）与PIN
    public StandInCard purse(long balance, String pin) {
        this.balance = balance;
        this.pin = pin.toUpperCase(Locale.ROOT);
        return this;
    }

    public synchronized long balance() {
        return balance;
    }

    private Ef ef(String df, String fid) {
        Map<Integer, Ef> files = dfs.get(df);
        if (files == null) {
            files = new HashMap<>();
            dfs.put(df, files);
        }
        Ef ef = new Ef();
        files.put(Integer.parseInt(fid, 16) & 0x1F, ef);
        return ef;
    }

    //复位：回到主目录，返回ATR
    public synchronized String reset() {
        currentDf = "3F00";
        pinVerified = false;
        pendingAmount = -1;
        return atr;
    }

    /**
     * Runs one C-APDU and gives its R-APDU (data + status word), both hex.
     */
    public synchronized String process(String apdu) {
        apdu = apdu.toUpperCase(Locale.ROOT);
        if (apdu.length() < 8) {
            return "6700";
        }
        String head = apdu.substring(0, 4);
        int p1 = Integer.parseInt(apdu.substring(4, 6), 16);
        int p2 = Integer.parseInt(apdu.substring(6, 8), 16);
        String body = apdu.substring(8);
        String data = body.length() > 2 ? body.substring(2, 2 + 2 * Integer.parseInt(body.substring(0, 2), 16)) : "";
        int le = body.length() == 2 ? Integer.parseInt(body, 16) : body.length() > 2 + data.length() ? Integer.parseInt(body.substring(2 + data.length()), 16) : 0;
        switch (head) {
            case "00A4":
                return select(data);
            case "00B0":
                return readBinary(p1, p2, le);
            case "00B2":
                return readRecord(p1, p2, le);
            case "00B4":
                return readBinary(0x81, 0, le);
            case "0084":
                return hex(randomBytes(le == 0 ? 8 : le)) + "9000";
            case "0020":
                return verify(data);
            case "805C":
                // Returns the balance for any P1 and P2, whereas a PBOC card uses P2 to choose the
                // electronic deposit or the purse.
                return hex(balance, 4) + "9000";
            case "8050":
                return p1 == 0 ? initLoad(data) : initPurchase(data);
            case "8052":
                return complete(true, data);
            case "8054":
                return complete(false, data);
            default:
                return "6D00";
        }
    }

    private String select(String fid) {
        if (dfs.containsKey(fid)) {
            currentDf = fid;
            return "9000";
        }
        return fid.length() == 4 && dfs.get(currentDf).containsKey(Integer.parseInt(fid, 16) & 0x1F) ? "9000" : "6A82";
    }

    private String readBinary(int p1, int offset, int le) {
        // Only short-file reads (P1 bit 8 set) work here; ISO 7816-4 reads the current EF at
        // offset P1-P2 when that bit is clear, where this stub answers 6A82.
        Ef ef = (p1 & 0x80) != 0 ? dfs.get(currentDf).get(p1 & 0x1F) : null;
        if (ef == null) {
            return "6A82";
        }
        if (ef.binary == null) {
            return "6981";
        }
        int end = le == 0 ? ef.binary.length() : Math.min(ef.binary.length(), 2 * (offset + le));
        return ef.binary.substring(Math.min(2 * offset, end), end) + "9000";
    }

    private String readRecord(int recordNumber, int p2, int le) {
        // P2's low three bits are ignored, so any reference mode reads record P1 of the file with
        // SFI P2>>3; ISO 7816-4 gives those bits other meanings.
        Ef ef = dfs.get(currentDf).get(p2 >> 3);
        if (ef == null) {
            return "6A82";
        }
        if (ef.records == null) {
            return "6981";
        }
        if (ef.needsPin && !pinVerified) {
            return "6982";
        }
        if (recordNumber < 1 || recordNumber > ef.records.size()) {
            return "6A83";
        }
        String record = ef.records.get(recordNumber - 1);
        return (le == 0 ? record : record.substring(0, Math.min(record.length(), 2 * le))) + "9000";
    }

    private String verify(String pinData) {
        if (pinTries == 0) {
            return "6983";
        }
        if (pin.equals(pinData)) {
            pinTries = 3;
            pinVerified = true;
            return "9000";
        }
        pinTries--;
        return "63C" + pinTries;
    }

    // data: key index 1, amount 4, terminal number 6
    private String initLoad(String data) {
        pendingAmount = Long.parseLong(data.substring(2, 10), 16);
        pendingLoad = true;
        String random = hex(randomBytes(4));
        String head = hex(balance, 4) + hex(onlineSerial, 2) + data.substring(0, 2) + "00";
        return head + random + mac(head + random + data) + "9000";
    }

    private String initPurchase(String data) {
        long amount = Long.parseLong(data.substring(2, 10), 16);
        if (amount > balance) {
            return "9401";
        }
        pendingAmount = amount;
        pendingLoad = false;
        return hex(balance, 4) + hex(offlineSerial, 2) + "000000" + data.substring(0, 2) + "00" + hex(randomBytes(4)) + "9000";
    }

    //圈存或消费的写卡：余额与交易序号随之改变
    private String complete(boolean load, String data) {
        // Completes the load or purchase without checking the MAC in the data, whereas a PBOC card
        // verifies it and refuses a wrong one.
        if (pendingAmount < 0 || pendingLoad != load) {
            return "6985";
        }
        if (load) {
            balance += pendingAmount;
            onlineSerial++;
        } else {
            balance -= pendingAmount;
            offlineSerial++;
        }
        String tac = mac(hex(pendingAmount, 4) + data);
        pendingAmount = -1;
        return tac + (load ? "" : mac(tac + data)) + "9000";
    }

    private byte[] randomBytes(int len) {
        byte[] bytes = new byte[len];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    static String mac(String hexData) {
        CRC32 crc32 = new CRC32();
        crc32.update(hexData.getBytes());
        return hex(crc32.getValue(), 4);
    }

    static String hex(long value, int bytes) {
        return String.format(Locale.ROOT, "%0" + (2 * bytes) + "X", value);
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(Locale.ROOT, "%02X", b));
        }
        return builder.toString();
    }
}
