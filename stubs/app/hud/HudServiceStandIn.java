/*
 * Stand-in for the display host's service: the head-up display's service runs on the display's
 * host device, not here. A plain Binder that answers HudService.Stub's descriptor and transaction
 * codes, keeps the state the calls set, and answers sendPayload commands through the registered
 * callbacks, each seen as from another process (through HudServiceCallback's Proxy).
 */
package app.hud;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class HudServiceStandIn extends Binder {
    /** Capture modes of setCaptureEnabled: a camera snap is sent as JPEG bytes or as a bitmap. */
    public static final int CAPTURE_JPEG = 0;
    public static final int CAPTURE_IMAGE = 1;

    private final String descriptor = descriptor();
    private final JsonObject device = new JsonObject();
    private final int versionCode;
    private final int temperature = 31;
    private final int cameraWidth = 160, cameraHeight = 120;
    private final int displayWidth = 640, displayHeight = 400;
    private final boolean connected = true, audioActive = false;
    private final List<IBinder> callbacks = new ArrayList<>(), previews = new ArrayList<>();
    private final Map<Byte, Integer> commandCounts = new HashMap<>();
    private final JsonObject settings = new JsonObject();
    private boolean displayOn = true, recording, imuRunning;
    private int brightness = 2, captureMode = CAPTURE_JPEG, captureState, frames, errors;

    public HudServiceStandIn(String productName, String serialNumber, int versionCode) {
        this.versionCode = versionCode;
        device.addProperty("man_id", "0x0A01");
        device.addProperty("prod_id", "0x0001");
        device.addProperty("prod_name", productName);
        device.addProperty("serial_num", serialNumber);
        device.addProperty("hw_ver", "2");
        device.addProperty("bl_ver", "1.0");
        device.addProperty("fw_ver", String.valueOf(versionCode));
    }

    /** The service's descriptor is the one HudService.Stub writes (private there). */
    private static String descriptor() {
        try {
            Field f = HudService.Stub.class.getDeclaredField("DESCRIPTOR");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        Integer result = null;
        switch (code) {
            case HudService.Stub.TRANSACTION_isConnected: result = bit(connected); break;
            case HudService.Stub.TRANSACTION_registerPreviewCallback: add(previews, data.readStrongBinder()); break;
            case HudService.Stub.TRANSACTION_registerCallback: add(callbacks, data.readStrongBinder()); break;
            case HudService.Stub.TRANSACTION_unregisterCallback: {
                IBinder b = data.readStrongBinder();
                result = bit(callbacks.remove(b) | previews.remove(b));
                break;
            }
            case HudService.Stub.TRANSACTION_isAudioActive: result = bit(audioActive); break;
            case HudService.Stub.TRANSACTION_getVersionCode: result = versionCode; break;
            case HudService.Stub.TRANSACTION_getSettingsCount: result = settings.size(); break;
            case HudService.Stub.TRANSACTION_getTemperature: result = temperature; break;
            case HudService.Stub.TRANSACTION_getFrameCount: result = frames; break;
            case HudService.Stub.TRANSACTION_queryCameraStatus: result = data.readInt() != 0 ? bit(recording) : captureState; break;
            case HudService.Stub.TRANSACTION_getCommandStatus: result = commandCounts.getOrDefault(data.readByte(), 0); break;
            case HudService.Stub.TRANSACTION_getErrorCount: result = errors; break;
            case HudService.Stub.TRANSACTION_getDisplayBrightness: result = brightness; break;
            case HudService.Stub.TRANSACTION_getLinkState: result = bit(connected); break;
            case HudService.Stub.TRANSACTION_isReady: result = bit(connected && displayOn); break;
            case HudService.Stub.TRANSACTION_sendPayload:
                if (data.readInt() == 0) {
                    reply.writeException(new IllegalArgumentException("no payload"));
                    return true;
                }
                result = bit(command(BytePayload.CREATOR.createFromParcel(data).data));
                break;
            case HudService.Stub.TRANSACTION_setRecording: recording = data.readInt() != 0; break;
            case HudService.Stub.TRANSACTION_isImuRunning: result = bit(imuRunning); break;
            case HudService.Stub.TRANSACTION_isDisplayPowered: result = bit(displayOn); break;
            case HudService.Stub.TRANSACTION_setDisplayOn: displayOn = data.readInt() != 0; break;
            case HudService.Stub.TRANSACTION_getCaptureState: result = captureState; break;
            case HudService.Stub.TRANSACTION_setCaptureEnabled: {
                int mode = data.readInt();
                boolean enabled = data.readInt() != 0;
                result = bit(mode == CAPTURE_JPEG || mode == CAPTURE_IMAGE);
                if (result == 1) {
                    captureMode = mode;
                    captureState = bit(enabled);
                }
                break;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        if (result != null) {
            reply.writeInt(result);
        }
        return true;
    }

    /** Answers a request whose first byte is a HudCommand code; false for one it does not know. */
    private boolean command(byte[] p) {
        HudCommand cmd = p.length > 0 ? HudCommand.fromCode(p[0]) : null;
        if (cmd == null) {
            errors++;
            return false;
        }
        byte code = p[0];
        String rest = new String(p, 1, p.length - 1, StandardCharsets.UTF_8);
        JsonObject o = new JsonObject();
        switch (cmd) {
            case HC_STATUS:
                o.addProperty("display_on", String.valueOf(displayOn));
                o.addProperty("recording", recording);
                o.addProperty("capture_mode", captureMode);
                o.addProperty("capture_state", captureState);
                o.addProperty("frames", frames);
                o.addProperty("errors", errors);
                send(callbacks, cb -> cb.onData(code, o.toString()));
                break;
            case HC_DEV_INFO:
                send(callbacks, cb -> cb.onInfo(code, device.toString()));
                break;
            case HC_CFG_SETTINGS:
                JsonParser.parseString(rest).getAsJsonObject().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
            case HC_DEV_SETTINGS:
                send(callbacks, cb -> cb.onSettings(code, settings.toString()));
                break;
            case HC_DISP_BRT:
                brightness = p.length > 1 ? p[1] : brightness;
            case HC_DISP_INFO:
                o.addProperty("bright_lvl", brightness);
                o.addProperty("width", displayWidth);
                o.addProperty("height", displayHeight);
                o.addProperty("display_on", String.valueOf(displayOn));
                send(callbacks, cb -> cb.onDisplay(code, o.toString()));
                break;
            case HC_CAM_INFO:
                o.addProperty("width", cameraWidth);
                o.addProperty("height", cameraHeight);
                send(callbacks, cb -> cb.onCamera(code, o.toString()));
                break;
            case HC_CAM_SNAP:
                snap();
                break;
            case HC_IMU_START:
            case HC_IMU_STOP:
                imuRunning = cmd == HudCommand.HC_IMU_START;
            case HC_IMU_STATUS:
                o.addProperty("running", imuRunning);
                send(callbacks, cb -> cb.onImuData(code, o.toString()));
                break;
            case HC_AUD_INFO:
                o.addProperty("active", audioActive);
                send(callbacks, cb -> cb.onAudio(code, o.toString()));
                break;
            case HC_HEART_BEAT:
                send(callbacks, cb -> cb.onPing(code, rest));
                break;
            default:
                errors++;
                return false;
        }
        commandCounts.merge(code, 1, Integer::sum);
        return true;
    }

    /**
     * Takes a frame while capture is enabled and sends it in the capture mode's form, or null when
     * capture is off; preview callbacks get every frame taken as an image.
     */
    private void snap() {
        FrameImage image = null;
        BytePayload jpeg = null;
        if (captureState == 1) {
            Bitmap frame = Bitmap.createBitmap(cameraWidth, cameraHeight, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF000000 | frames * 0x10101);
            frames++;
            Parcel p = Parcel.obtain();
            frame.writeToParcel(p, 0);
            p.setDataPosition(0);
            image = FrameImage.CREATOR.createFromParcel(p);
            p.recycle();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg = new BytePayload();
            jpeg.setData(out.toByteArray());
            FrameImage preview = image;
            send(previews, cb -> cb.onImage(preview));
        }
        FrameImage snapImage = image;
        BytePayload snapJpeg = jpeg;
        send(callbacks, captureMode == CAPTURE_IMAGE ? cb -> cb.onImage(snapImage) : cb -> cb.onJpeg(snapJpeg));
    }

    private static void add(List<IBinder> list, IBinder b) {
        if (b != null && !list.contains(b)) {
            list.add(b);
        }
    }

    private static int bit(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Calls each callback as the service's process sees it: a binder without a local interface,
     * so the call goes through HudServiceCallback's Proxy and the callback's onTransact.
     */
    private static void send(List<IBinder> to, Consumer<HudServiceCallback> event) {
        for (IBinder target : new ArrayList<>(to)) {
            event.accept(HudServiceCallback.Stub.asInterface(new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    return target.transact(code, data, reply, flags);
                }
            }));
        }
    }
}
