package com.quasavex.camera;

public class CameraSettings {
    private final int orientation;

    /** orientation: the camera's rotation in degrees (0, 90, 180 or 270). */
    public CameraSettings(int orientation) {
        // Fixed once built; no check limits it to the four values.
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
