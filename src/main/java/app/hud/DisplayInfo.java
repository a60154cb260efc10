/*
 * Holds display state mapped from JSON by Gson, with constructor defaults for missing keys.
 * toString reports values through the getters, so brightness is shown clamped.
 */
package app.hud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Locale;

public class DisplayInfo {
    @Expose
    @SerializedName("bright_lvl")
    private int brightLevel;
    @Expose
    @SerializedName("height")
    private int height;
    @Expose
    @SerializedName("width")
    private int width;
    @Expose
    @SerializedName("display_on")
    private String displayOn;

    public DisplayInfo() {
        // Gson uses this constructor, so these values stay for any key the JSON omits.
        brightLevel = 4;
        height = 400;
        width = 640;
        displayOn = "true";
    }

    public int getBrightLevel() {
        // Clamps to 0..3 and writes the clamped value back; the default of 4 comes back as 3.
        if (brightLevel < 0) {
            brightLevel = 0;
        }
        if (brightLevel > 3) {
            brightLevel = 3;
        }
        return brightLevel;
    }

    public int getHeight() {
        return height;
    }

    public boolean isDisplayOn() {
        // Only the text "true", in any letter case, counts as on; null or any other text gives
        // false.
        return Boolean.parseBoolean(displayOn);
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "DisplayInfo: width=%d height=%d on=%b bright=%d",
                getWidth(), getHeight(), isDisplayOn(), getBrightLevel());
    }
}
