/*
 * Holds a width and height that Gson maps from JSON keys of the same names; a missing key leaves
 * that value at zero.
 */
package app.hud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Size {
    @Expose
    @SerializedName("width")
    private int width;
    @Expose
    @SerializedName("height")
    private int height;

    public Size() {

    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}
