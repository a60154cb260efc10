/*
 * Drives HudService through the proxy that Stub.asInterface returns for a local HudServiceStandIn
 * binder, so each call and callback goes through marshalling rather than a direct method call. The
 * tests cover getters and setters, the order in which a thrown exception and a result are read,
 * all ten callback events, and the JSON those events carry as read by Gson. Recorder logs each
 * callback as "name code data", and payload builds the command-byte-then-text payloads the service
 * consumes.
 */
package app.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HudServiceTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh host and no capture
     * flags or counters carry over.
     */
    private final HudServiceStandIn host = new HudServiceStandIn("HUD-1", "SN0042", 107);
    /**
     * The proxy, not the host: the first test asserts that they differ and that asBinder leads
     * back to the host.
     */
    private final HudService hud = HudService.Stub.asInterface(host);

    /** Records every event as "name code data". */
    static class Recorder extends HudServiceCallback.Stub {
        /**
         * Filled on whatever thread delivers the callbacks; the tests read it only after the calls
         * that trigger them have returned.
         */
        final List<String> events = new ArrayList<>();

        public void onAudio(byte code, String data) { events.add("onAudio " + code + " " + data); }
        public void onCamera(byte code, String data) { events.add("onCamera " + code + " " + data); }
        public void onData(byte code, String data) { events.add("onData " + code + " " + data); }
        public void onDisplay(byte code, String data) { events.add("onDisplay " + code + " " + data); }
        public void onImuData(byte code, String data) { events.add("onImuData " + code + " " + data); }
        public void onInfo(byte code, String data) { events.add("onInfo " + code + " " + data); }
        public void onPing(byte code, String data) { events.add("onPing " + code + " " + data); }
        public void onSettings(byte code, String data) { events.add("onSettings " + code + " " + data); }
        /**
         * A null image is logged as "onImage null"; otherwise as its size, e.g. "onImage 160x120".
         */
        public void onImage(FrameImage image) {
            events.add("onImage " + (image == null ? null : image.bitmap.getWidth() + "x" + image.bitmap.getHeight()));
        }
        /**
         * Logs only whether the JPEG bytes are non-empty, or null when no payload came.
         */
        public void onJpeg(BytePayload payload) {
            events.add("onJpeg " + (payload == null ? null : payload.data.length > 0));
        }

        /**
         * A limit of 3 splits on the first two spaces only, so JSON data containing spaces stays
         * whole; empty data gives "" rather than an index error.
         */
        String data(int i) {
            return events.get(i).split(" ", 3)[2];
        }
    }

    /**
     * Byte 0 is the command code and the rest is the UTF-8 text; for example HC_DISP_BRT with "\1"
     * gives two bytes, the code then 1, and empty text gives the code byte alone.
     */
    static BytePayload payload(HudCommand cmd, String text) {
        byte[] rest = text.getBytes(StandardCharsets.UTF_8);
        BytePayload p = new BytePayload();
        p.setData(new byte[rest.length + 1]);
        p.data[0] = cmd.getCode();
        System.arraycopy(rest, 0, p.data, 1, rest.length);
        return p;
    }

    @Test
    public void everyCallGoesThroughTheProxy() throws Exception {
        assertNotSame(host, hud);
        assertSame(host, hud.asBinder());
        assertTrue(hud.isConnected());
        assertEquals(1, hud.getLinkState());
        assertEquals(107, hud.getVersionCode());
        assertEquals(31, hud.getTemperature());
        assertFalse(hud.isAudioActive());
        // Readiness follows display power: isReady is false while the display is off and true
        // again once it is back on.
        hud.setDisplayOn(false);
        assertFalse(hud.isDisplayPowered());
        assertFalse(hud.isReady());
        hud.setDisplayOn(true);
        assertTrue(hud.isReady());
        hud.setRecording(true);
        // After recording is switched on, the query returns 1 for true and 0 for false.
        assertEquals(1, hud.queryCameraStatus(true));
        assertEquals(0, hud.queryCameraStatus(false));
        // mode before flag: an unknown mode is refused whatever the flag
        assertFalse(hud.setCaptureEnabled(7, true));
        // A known mode with the flag on is accepted and reported back as capture state 1.
        assertTrue(hud.setCaptureEnabled(HudServiceStandIn.CAPTURE_IMAGE, true));
        assertEquals(1, hud.getCaptureState());
        // With image capture on, a snap payload raises the frame count to 1.
        assertTrue(hud.sendPayload(payload(HudCommand.HC_CAM_SNAP, "")));
        assertEquals(1, hud.getFrameCount());
        assertTrue(hud.sendPayload(payload(HudCommand.HC_IMU_START, "")));
        assertTrue(hud.isImuRunning());
        assertTrue(hud.sendPayload(payload(HudCommand.HC_CFG_SETTINGS, "{\"units\":\"metric\"}")));
        assertEquals(1, hud.getSettingsCount());
        // "\1" is a Java octal escape for byte 1, which becomes the display brightness.
        assertTrue(hud.sendPayload(payload(HudCommand.HC_DISP_BRT, "\1")));
        assertEquals(1, hud.getDisplayBrightness());
        // Gives 1 for a command this test sent and 0 for the heartbeat it never sent; no call so
        // far counted as an error.
        assertEquals(1, hud.getCommandStatus(HudCommand.HC_CAM_SNAP.getCode()));
        assertEquals(0, hud.getCommandStatus(HudCommand.HC_HEART_BEAT.getCode()));
        assertEquals(0, hud.getErrorCount());
    }

    @Test
    public void exceptionStatusIsReadBeforeTheResult() throws Exception {
        // a null payload travels as the 0 flag; the service's exception comes back, not a result
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> hud.sendPayload(null));
        assertEquals("no payload", e.getMessage());
        // The single byte 4 maps to no command, so the service answers false and counts an error
        // instead of throwing.
        BytePayload unknown = new BytePayload();
        unknown.setData(new byte[] {4});
        assertFalse(hud.sendPayload(unknown));
        assertEquals(1, hud.getErrorCount());
    }

    @Test
    public void callbackReceivesAllTenEvents() throws Exception {
        Recorder rec = new Recorder();
        Recorder preview = new Recorder();
        hud.registerCallback(rec);
        hud.registerPreviewCallback(preview);
        // Seven commands, each answered by its own callback; the expected list records each one's
        // signed byte code.
        for (HudCommand c : new HudCommand[] {HudCommand.HC_STATUS, HudCommand.HC_DEV_INFO, HudCommand.HC_DEV_SETTINGS,
                HudCommand.HC_DISP_INFO, HudCommand.HC_CAM_INFO, HudCommand.HC_IMU_STATUS, HudCommand.HC_AUD_INFO}) {
            assertTrue(hud.sendPayload(payload(c, "")));
        }
        // The heartbeat arrives as onPing with code -1, which is 0xFF as a byte, and echoes the
        // text "hi".
        hud.sendPayload(payload(HudCommand.HC_HEART_BEAT, "hi"));
        // Four snaps under changing capture settings: none enabled gives a null JPEG, JPEG enabled
        // a non-empty one, image disabled a null image, and image enabled a 160x120 image.
        hud.sendPayload(payload(HudCommand.HC_CAM_SNAP, ""));
        hud.setCaptureEnabled(HudServiceStandIn.CAPTURE_JPEG, true);
        hud.sendPayload(payload(HudCommand.HC_CAM_SNAP, ""));
        hud.setCaptureEnabled(HudServiceStandIn.CAPTURE_IMAGE, false);
        hud.sendPayload(payload(HudCommand.HC_CAM_SNAP, ""));
        hud.setCaptureEnabled(HudServiceStandIn.CAPTURE_IMAGE, true);
        hud.sendPayload(payload(HudCommand.HC_CAM_SNAP, ""));
        List<String> names = new ArrayList<>();
        for (String e : rec.events) {
            names.add(e.split(" ", 3)[0] + " " + e.split(" ", 3)[1]);
        }
        // Twelve events in send order: the seven info replies, the ping and the four snap results.
        assertEquals(List.of("onData 0", "onInfo 2", "onSettings 3", "onDisplay 47", "onCamera 63", "onImuData 81",
                "onAudio 111", "onPing -1", "onJpeg null", "onJpeg true", "onImage null", "onImage 160x120"), names);
        assertEquals("hi", rec.data(7));
        // Over the same four snaps the preview callback receives only two events, both 160x120
        // images.
        assertEquals(List.of("onImage 160x120", "onImage 160x120"), preview.events);

        // Unregistering returns true only while the callback is registered; afterwards the
        // heartbeat no longer reaches rec, so its count stays at 12.
        assertTrue(hud.unregisterCallback(rec));
        assertFalse(hud.unregisterCallback(rec));
        hud.sendPayload(payload(HudCommand.HC_HEART_BEAT, ""));
        assertEquals(12, rec.events.size());
    }

    @Test
    public void modelsReadTheEventsJson() throws Exception {
        Gson gson = new Gson();
        Recorder rec = new Recorder();
        hud.registerCallback(rec);
        // Display switched off first, so the display info read below must report display_on as
        // false.
        hud.setDisplayOn(false);
        hud.sendPayload(payload(HudCommand.HC_DEV_INFO, ""));
        hud.sendPayload(payload(HudCommand.HC_DISP_BRT, "\11")); // brightness 9
        hud.sendPayload(payload(HudCommand.HC_CAM_INFO, ""));
        DeviceInfo device = gson.fromJson(rec.data(0), DeviceInfo.class);
        assertEquals("HUD-1", device.getProdName());
        assertEquals("SN0042", device.getSerialNum());
        // The firmware version is the host's version code 107, carried as a string.
        assertEquals("107", device.getFwVer());
        DisplayInfo display = gson.fromJson(rec.data(1), DisplayInfo.class);
        // Sent 9 but read as 3: together with the cases below (-2 gives 0, the default 4 gives 3),
        // brightness is held within 0 to 3.
        assertEquals(3, display.getBrightLevel());
        assertFalse(display.isDisplayOn());
        assertEquals(640, display.getWidth());
        // The camera info JSON carries the 160x120 frame size.
        Size camera = gson.fromJson(rec.data(2), Size.class);
        assertEquals(160, camera.getWidth());
        assertEquals(120, camera.getHeight());

        // absent keys keep the defaults (brightness 4 clamped to 3) or stay null / 0
        DisplayInfo defaults = gson.fromJson("{}", DisplayInfo.class);
        assertArrayEquals(new int[] {640, 400, 3}, new int[] {defaults.getWidth(), defaults.getHeight(), defaults.getBrightLevel()});
        assertTrue(defaults.isDisplayOn());
        assertEquals("DisplayInfo: width=640 height=400 on=true bright=3", defaults.toString());
        assertNull(gson.fromJson("{}", DeviceInfo.class).getManId());
        assertEquals(0, gson.fromJson("{}", Size.class).getWidth());
        // "TRUE" parses as true regardless of case, while "yes" and null both give false.
        DisplayInfo low = gson.fromJson("{\"bright_lvl\":-2,\"display_on\":\"TRUE\"}", DisplayInfo.class);
        assertEquals(0, low.getBrightLevel());
        assertTrue(low.isDisplayOn());
        assertFalse(gson.fromJson("{\"display_on\":\"yes\"}", DisplayInfo.class).isDisplayOn());
        assertFalse(gson.fromJson("{\"display_on\":null}", DisplayInfo.class).isDisplayOn());
    }
}
