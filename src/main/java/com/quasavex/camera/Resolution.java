/*
 * Four capture sizes, each constant named by width and height.
 */
package com.quasavex.camera;

public enum Resolution {
    Resolution_3840x2160,
    Resolution_1920x1080,
    Resolution_1280x720,
    Resolution_640x480
}
