package com.quasavex.decoder;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * The settings handed to the decoder engine, kept by their numeric id. The image-decoding engine
 * that reads them is not part of this library.
 */
public class DecoderConfig {
    public enum PerformanceType {
        CD_PerformanceType_LOW_CONTRAST,
        CD_PerformanceType_MULTICODE,
        CD_PerformanceType_DPM,
        CD_PerformanceType_PARSE_DL,
        CD_PerformanceType_PARSE_GS1,
        CD_PerformanceType_PARSE_UDI,
        CD_PerformanceType_VERIFIER
    }

    public enum DpmMode {
        CD_DPM_Disabled,
        CD_DPM_DarkOnLight,
        CD_DPM_LightOnDark,
        CD_DPM_LaserChemEtch
    }

    /** Numeric settings by id, as last applied. */
    public static final Map<Integer, Integer> performance = new TreeMap<>();
    /** String settings by id, as last given. */
    public static final Map<Integer, ByteBuffer> buffers = new TreeMap<>();

    public static void applyPerformance(int id, int value) {
        performance.put(id, value);
    }

    /**
     * The buffer itself is stored, so later changes to it show in the map.
     */
    public static void setSymbologyBuffer(int id, ByteBuffer buffer) {
        buffers.put(id, buffer);
    }
}
