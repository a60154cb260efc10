package examples;

import app.hud.BytePayload;
import app.hud.DeviceInfo;
import app.hud.DisplayInfo;
import app.hud.FrameImage;
import app.hud.HudCommand;
import app.hud.HudService;
import app.hud.HudServiceCallback;
import app.hud.HudServiceStandIn;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: gets the service's binder (the stand-in), calls it through HudService's Proxy,
 * registers a callback and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class HudExample {
    private final Gson gson = new Gson();

    @Test
    public void run() throws Exception {
        HudService hud = HudService.Stub.asInterface(new HudServiceStandIn("HUD-1", "SN0042", 107));
        HudServiceCallback.Stub callback = new HudServiceCallback.Stub() {
            public void onInfo(byte code, String data) {
                // The device info arrives as JSON text, and Gson fills a DeviceInfo from it.
                DeviceInfo d = gson.fromJson(data, DeviceInfo.class);
                System.out.println("onInfo " + HudCommand.fromCode(code) + ": " + d.getProdName() + " serial="
                        + d.getSerialNum() + " fw=" + d.getFwVer() + " hw=" + d.getHwVer() + " man=" + d.getManId());
            }
            public void onDisplay(byte code, String data) {
                // Prints the raw JSON next to the DisplayInfo Gson builds from it, so the two can
                // be compared.
                System.out.println("onDisplay " + HudCommand.fromCode(code) + ": " + data + " -> "
                        + gson.fromJson(data, DisplayInfo.class));
            }
            public void onAudio(byte code, String data) { }
            public void onCamera(byte code, String data) { }
            public void onData(byte code, String data) { }
            public void onImage(FrameImage image) { }
            public void onImuData(byte code, String data) { }
            public void onJpeg(BytePayload payload) { }
            public void onPing(byte code, String data) { }
            public void onSettings(byte code, String data) { }
        };
        System.out.println("through " + hud.getClass().getName() + ", connected=" + hud.isConnected()
                + " ready=" + hud.isReady() + " version=" + hud.getVersionCode() + " temperature=" + hud.getTemperature());
        hud.registerCallback(callback);
        System.out.println("device info sent: " + hud.sendPayload(payload(HudCommand.HC_DEV_INFO.getCode())));
        System.out.println("display info sent: " + hud.sendPayload(payload(HudCommand.HC_DISP_INFO.getCode())));
        hud.setDisplayOn(false);
        System.out.println("brightness 5 sent: " + hud.sendPayload(payload(HudCommand.HC_DISP_BRT.getCode(), (byte) 5)));
        System.out.println("display powered=" + hud.isDisplayPowered() + " ready=" + hud.isReady()
                + " brightness=" + hud.getDisplayBrightness());
        // Left-to-right evaluation sends first, so the error count already includes a rejected
        // send. The display-info count is 1, since the brightness command is counted under its own
        // code.
        System.out.println("unknown code 4 sent: " + hud.sendPayload(payload((byte) 4)) + ", errors=" + hud.getErrorCount()
                + ", display info answered " + hud.getCommandStatus(HudCommand.HC_DISP_INFO.getCode()) + "x");
        // Unregistering gives true only when the binder was still registered, so the second call
        // gives false.
        System.out.println("unregistered: " + hud.unregisterCallback(callback) + ", again: " + hud.unregisterCallback(callback));
    }

    private static BytePayload payload(byte... bytes) {
        BytePayload p = new BytePayload();
        p.setData(bytes);
        return p;
    }
}
