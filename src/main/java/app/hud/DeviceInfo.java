/*
 * Holds device identity and version strings that Gson reads from JSON keys such as man_id,
 * serial_num and fw_ver. Fields are private, with getters and no setters, so values arrive only
 * through reflective deserialization.
 */
package app.hud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @Expose
    @SerializedName("man_id")
    private String manId;
    @Expose
    @SerializedName("prod_id")
    private String prodId;
    @Expose
    @SerializedName("prod_name")
    private String prodName;
    @Expose
    @SerializedName("serial_num")
    private String serialNum;
    @Expose
    @SerializedName("hw_ver")
    private String hwVer;
    @Expose
    @SerializedName("bl_ver")
    private String blVer;
    @Expose
    @SerializedName("fw_ver")
    private String fwVer;

    /**
     * Gson calls this no-argument constructor, so any key missing from the JSON leaves its field
     * null.
     */
    public DeviceInfo() {

    }

    public String getBlVer() {
        return this.blVer;
    }

    public String getFwVer() {
        return this.fwVer;
    }

    public String getHwVer() {
        return this.hwVer;
    }

    public String getManId() {
        return this.manId;
    }

    public String getProdId() {
        return this.prodId;
    }

    public String getProdName() {
        return this.prodName;
    }

    public String getSerialNum() {
        return this.serialNum;
    }

}
