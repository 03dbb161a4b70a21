/*
 * Parses JSON config responses, builds and unpacks binary request and response frames, handles
 * time strings, and schedules a repeating alarm. buildRequestBytes frames a UTF-8 string as a
 * 16-byte header of four little-endian ints, then a 4-byte little-endian length, then the body.
 * extractPayload drops those 16 header bytes, which leaves the length-prefixed layout that
 * parseResponse reads. The JSON parsers catch every failure, log it through FileLogger and fall
 * back to 0 or "". readFile, extractPayload and parseResponse instead rethrow any failure
 * unchecked through sneakyThrow.
 */
package com.nq.configsdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Handler;
import android.os.WorkSource;
import android.text.format.DateFormat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class ConfigUtils {
    /**
     * Header values written by buildRequestBytes; the public constructor leaves them at 0, and
     * only the private constructor sets them.
     */
    private int packetType = 0;
    private int reserved = 0;
    private int flag = 0;
    private int packetVersion = 0;

    public ConfigUtils() {
    }

    /**
     * The byte parameter only tells this constructor apart from the public one; it fills in the
     * header constants that buildRequestBytes writes.
     */
    private ConfigUtils(byte preset) {
        this.packetVersion = 2001;
        this.flag = 0;
        this.reserved = 0;
        this.packetType = 21;
    }

    /**
     * The cast needs "result" to be held as an Integer, so a string value, a missing key or
     * malformed JSON all reach the catch and give 0; a real result of 0 looks the same.
     */
    public static int parseResult(String json) {
        int i;
        try {
            i = (Integer) new JSONObject(json).get("result");
        } catch (Exception ex) {
            FileLogger.error("ConfigParser", "==parseResponseResult exception==" + ex);
            i = 0;
        }
        return i;
    }

    /**
     * Returns data.server.<tkey> re-serialised as JSON text, so tkey "a" on
     * {"data":{"server":{"a":{"x":1}}}} gives {"x":1}; a missing level at any depth, or malformed
     * input, is logged and gives "".
     */
    public static String parseAppConfig(String tkey, String json) {
        String str = "";

        try {
            JSONObject root = new JSONObject(json);
            JSONObject node = root.getJSONObject("data");
            JSONObject server = node.getJSONObject("server");
            node = server.getJSONObject(tkey);
            str = node.toString();
        } catch (Exception ex) {
            FileLogger.error("ConfigParser", "==parserAppConfig exception==" + ex);
        }
        return str;
    }

    /**
     * Same lookup as parseAppConfig but fixed at data.sandbox.
     */
    public static String parseSandboxConfig(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject node = root.getJSONObject("data");
            node = node.getJSONObject("sandbox");
            return node.toString();
        } catch (Exception ex) {
            FileLogger.error("ConfigParser", "==parserSandboxConfig exception==" + ex);
            return "";
        }
    }

    /**
     * updateConfigCycle must be a JSON string; a numeric value fails the cast and returns "", the
     * same as a missing key.
     */
    public static String parsePullConfigInterval(String json) {
        String str = "";
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.getJSONObject("data");
            str = (String) data.get("updateConfigCycle");
            return str;
        } catch (Exception ex) {
            FileLogger.error("ConfigParser", "==parserPullConfigInterval exception==" + ex);
            return str;
        }
    }

    /**
     * Returns epoch milliseconds in the default time zone, or -1 when the text does not match the
     * yyyy-MM-dd kk:mm:ss pattern.
     */
    private static long parseDate(String time) {
        long oldTime = -1;
        try {
            oldTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(time).getTime();
        } catch (ParseException parseException) {
            ThrowableExtension.printStackTrace(parseException);
        }
        return oldTime;
    }

    /**
     * Returns the next instant after now that lies a whole number of periods after startTime.
     * Example: start 10:00, period 3600000 ms, now 11:20; elapsed is 80 min, 80 mod 60 = 20, and
     * 60 - 20 = 40 min is added, giving 12:00. When now falls exactly on a boundary, the result is
     * a full period later. A period of 0 throws ArithmeticException.
     */
    public static long nextAlignedTime(String startTime, long period) {
        long oldTime;
        long nowTime;
        long elapsed;

        oldTime = parseDate(startTime);
        nowTime = new Date().getTime();
        elapsed = nowTime - oldTime;
        return period - elapsed % period + nowTime;
    }

    /**
     * Uses the same pattern text as parseDate, for the current time.
     */
    public static String formatNow() {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date().getTime()).toString();
    }

    /**
     * Any exception, such as a missing file, is rethrown unchecked through sneakyThrow, so callers
     * have no throws clause and must catch it themselves, as DeviceUtil does.
     */
    public static String readFile(String path) {
        try {
            FileReader fileReader = new FileReader(path);
            String content = readAll(fileReader);
            fileReader.close();
            return content;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Appends chunks of up to 4096 chars until read returns -1; an empty file yields "".
     */
    private static String readAll(Reader reader)
            throws IOException {
        StringBuilder builder = new StringBuilder();
        int i;
        char[] buffer = new char[4096];
        for (i = reader.read(buffer); i >= 0; i = reader.read(buffer)) {
            builder.append(buffer, 0, i);
        }
        return builder.toString();
    }

    /**
     * Little-endian: byte i fills bits 8*i to 8*i+7, and the 0xFF mask stops a negative byte from
     * sign-extending over the higher bits. {0x10, 0x01, 0, 0} gives 0x0110 = 272. Only the first
     * four bytes are read.
     */
    private static int bytesToInt(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result |= (0xFF & bytes[i]) << (i << 3);
        }
        return result;
    }

    /**
     * Output is 16 header bytes (version, flag, reserved, type), then the body length, then the
     * UTF-8 body. "ab" gives 16 + 4 + 2 = 22 bytes, with bytes 16 to 19 equal to 2, 0, 0, 0. Any
     * failure, including a null argument, is logged and returns null.
     */
    public static byte[] buildRequestBytes(String requestContent) {
        byte[] requestBytes = null;
        try {
            // The length prefix counts UTF-8 bytes, not chars, so multi-byte characters are sized
            // correctly.
            byte[] result = requestContent.getBytes("UTF-8");
            byte[] head = intToBytes(result.length);
            result = concatBytes(head, result);
            ConfigUtils packet = new ConfigUtils((byte) 0);
            ByteArrayOutputStream headStream = new ByteArrayOutputStream();
            headStream.write(intToBytes(packet.packetVersion));
            headStream.write(intToBytes(packet.flag));
            headStream.write(intToBytes(packet.reserved));
            headStream.write(intToBytes(packet.packetType));
            head = headStream.toByteArray();
            requestBytes = concatBytes(head, result);
        } catch (Exception ex) {
            FileLogger.error("PacketUtil", "===getRequestBytes exception===" + ex);
        }
        return requestBytes;

    }

    /**
     * Copies everything after the first 16 bytes in 512-byte chunks. ByteArrayInputStream clamps
     * its count to the array end, so passing packet.length as the count is harmless; a packet
     * shorter than 16 bytes yields an empty array.
     */
    public static byte[] extractPayload(byte[] packet) {
        try {
            int i;
            byte[] payload = null;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(packet, 16, packet.length);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            while (true) {
                i = inputStream.read(buffer, 0, 512);
                if (i == -1) {
                    break;
                }
                outputStream.write(buffer, 0, i);
            }
            payload = outputStream.toByteArray();
            outputStream.close();
            inputStream.close();
            return payload;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // At call sites T is inferred as RuntimeException, so the unchecked cast passes and the
        // original checked exception propagates unchanged; callers write "throw sneakyThrow(...)"
        // only so the compiler sees the branch end.
        throw (T) throwable;
    }

    /**
     * Reads a 4-byte little-endian length, then that many UTF-8 bytes after it. Null input or
     * input shorter than four bytes gives "".
     */
    public static String parseResponse(byte[] data) {
        try {
            String result = "";
            if (data == null || data.length < 4) {
                return result;
            }
            int responseLen;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The first four bytes are copied out so that bytesToInt sees exactly the length
            // field.
            for (int j = 0; j < 4; j++) {
                outputStream.write(data[j]);
            }
            for (int j = 0; j < 4; j++) {
                FileLogger.info("PacketUtil", "" + (int) outputStream.toByteArray()[j]);
                FileLogger.info("PacketUtil", Byte.toString(outputStream.toByteArray()[j]));
            }
            responseLen = bytesToInt(outputStream.toByteArray());
            FileLogger.info("PacketUtil", "response_Len#".concat(String.valueOf(responseLen)));
            outputStream.close();
            int i = 0;
            // Reads at most responseLen bytes after the prefix; if fewer remain, the stream stops
            // at the array end, so the string comes out shorter instead of raising an error.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data, 4, responseLen);
            outputStream = new ByteArrayOutputStream();
            // Reuses the parameter variable as the copy buffer; the stream still holds the
            // original array.
            data = new byte[512];
            while (true) {
                i = inputStream.read(data, 0, 512);
                if (i == -1) {
                    break;
                }
                outputStream.write(data, 0, i);
            }
            data = outputStream.toByteArray();
            outputStream.close();
            inputStream.close();
            result = new String(data, "UTF-8");
            return result;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Inverse of bytesToInt: byte i takes bits 8*i to 8*i+7, and the cast keeps the low 8 bits, so
     * 272 becomes {0x10, 0x01, 0, 0}.
     */
    private static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = ((byte) (value >> (i << 3)));
        }
        return bytes;
    }


    /**
     * 合并两个byte数组
     */
    private static byte[] concatBytes(byte[] mb1, byte[] mb2) {
        // Returns mb1 followed by mb2; a null side counts as empty, so two nulls give an empty
        // array, not null.
        ByteArrayOutputStream mergeByteArrayOutputStream = new ByteArrayOutputStream();
        try {
            if (mb1 != null) {
                ByteArrayInputStream mb1ByteArrayInputStream = new ByteArrayInputStream(mb1);
                byte[] cache = new byte[1024];
                int count = 0;
                while ((count = mb1ByteArrayInputStream.read(cache)) != -1) {
                    mergeByteArrayOutputStream.write(cache, 0, count);
                    mergeByteArrayOutputStream.flush();
                }
            }
            if (mb2 != null) {
                ByteArrayInputStream mb2ByteArrayInputStream = new ByteArrayInputStream(mb2);
                byte[] cache = new byte[1024];
                int count = 0;
                while ((count = mb2ByteArrayInputStream.read(cache)) != -1) {
                    mergeByteArrayOutputStream.write(cache, 0, count);
                    mergeByteArrayOutputStream.flush();
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return mergeByteArrayOutputStream.toByteArray();
    }


    /**
     * On API 23 and up, calls AlarmManager's non-public setImpl by reflection with RTC_WAKEUP, a
     * window of 0, the given interval and flag value 4. The 24+ signature also takes a listener,
     * tag and handler, which are passed as null. If the lookup or the call fails, the catch falls
     * back to the public setRepeating, so an alarm is still set. Below 23, setRepeating is used
     * directly.
     */
    public static void setAlarmRepeating(AlarmManager alarmManager, long firstTime, long every, PendingIntent pendingIntent) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                Method setImpl = alarmManager.getClass().getDeclaredMethod("setImpl", int.class, long.class, long.class, long.class,
                        int.class, PendingIntent.class, AlarmManager.OnAlarmListener.class, String.class, Handler.class,
                        WorkSource.class, AlarmManager.AlarmClockInfo.class);
                setImpl.setAccessible(true);
                setImpl.invoke(alarmManager, AlarmManager.RTC_WAKEUP, firstTime, 0, every,
                        4, pendingIntent, null, null, null, null, null);
            } else if (Build.VERSION.SDK_INT >= 23) {
                Method setImpl = alarmManager.getClass().getDeclaredMethod("setImpl", int.class, long.class, long.class, long.class,
                        int.class, PendingIntent.class, WorkSource.class, AlarmManager.AlarmClockInfo.class);
                setImpl.setAccessible(true);
                setImpl.invoke(alarmManager, AlarmManager.RTC_WAKEUP, firstTime, 0, every,
                        4, pendingIntent, null, null);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, every, pendingIntent);
            }
        } catch (Exception e) {
            FileLogger.debug("AlarmUtil", "[setAlarmRepeatingSupportDoze] exception:" + e);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, every, pendingIntent);
        }
    }
}
