/*
 * Maps each command name to a one-byte wire code and back. The static block fills a lookup map
 * from values() once all constants exist, and fromCode uses that map to turn a received byte into
 * a constant.
 */
package app.hud;

import java.util.HashMap;
import java.util.Map;

public enum HudCommand {

    HC_STATUS((byte) 0),
    HC_VERSIONS((byte) 1),
    HC_DEV_INFO((byte) 2),
    HC_DEV_SETTINGS((byte) 3),
    HC_MODE_UPD((byte) 5),
    HC_MODE_QUERY((byte) 10),
    HC_MODE_SRST((byte) 15),
    HC_DISP_SIZE((byte) 32),
    HC_DISP_BRT((byte) 34),
    HC_DISP_ON((byte) 35),
    HC_DISP_INFO((byte) 47),
    HC_CAM_START((byte) 48),
    HC_CAM_SNAP((byte) 53),
    HC_CAM_STOP((byte) 58),
    HC_CAM_INFO((byte) 63),
    HC_CFG_SPEN((byte) 64),
    HC_CFG_SPDEL((byte) 65),
    HC_CFG_SPIMAGE((byte) 66),
    HC_CFG_AUTRESIZE((byte) 67),
    HC_CFG_BL((byte) 68),
    HC_CFG_APP((byte) 69),
    HC_CFG_OEM((byte) 70),
    HC_CFG_SETTINGS((byte) 71),
    HC_CFG_RESET((byte) 79),
    HC_IMU_DATA((byte) 80),
    HC_IMU_STATUS((byte) 81),
    HC_IMU_START((byte) 82),
    HC_IMU_STOP((byte) 95),
    HC_AUD_INFO((byte) 111),
    HC_DEV_METRICS((byte) -128),
    HC_IMAGE((byte) -48),
    HC_JPEG((byte) -34),
    HC_RAW((byte) -35),
    HC_ERROR((byte) -18),
    HC_HEART_BEAT((byte) -1);


    /**
     * Keys are boxed bytes; all codes differ, so no constant overwrites another.
     */
    private static final Map<Byte, HudCommand> byCode;
    private final byte code;

    static {
        byCode = new HashMap<>();
        for (HudCommand v : values()) {
            byCode.put(v.code, v);
        }
    }

    private HudCommand(byte code) {
        this.code = code;
    }

    /**
     * Returns null for a byte with no constant, such as 4. A byte read as 0xDE is -34 and gives
     * HC_JPEG.
     */
    public static HudCommand fromCode(byte code) {
        return byCode.get(code);
    }

    public byte getCode() {
        return code;
    }
}
