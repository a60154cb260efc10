/*
 * Robolectric tests for the HUD model types. A BytePayload and a Bitmap are written back to back
 * into one Parcel and read back as a BytePayload and a FrameImage, which shows that FrameImage
 * reads the Bitmap's parcel form. Parceling that FrameImage again is checked to use up exactly its
 * own bytes. A second test checks that HudCommand.fromCode maps every constant's code back to that
 * constant.
 */
package app.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HudModelTest {

    @Test
    public void payloadAndImageTravelThroughAParcel() {
        BytePayload payload = new BytePayload();
        payload.setData(new byte[] {1, -2, 3});
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 2, Color.RED);
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        bitmap.writeToParcel(parcel, 0);
        // Rewind before reading; the two objects share one parcel, so they have to be read in the
        // order they were written.
        parcel.setDataPosition(0);
        BytePayload readPayload = BytePayload.CREATOR.createFromParcel(parcel);
        FrameImage image = FrameImage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(payload.data, readPayload.data);

        parcel = Parcel.obtain();
        image.writeToParcel(parcel, 0);
        // A sentinel int after the image: reading it back as 7 proves createFromParcel consumed
        // exactly what writeToParcel wrote.
        parcel.writeInt(7);
        parcel.setDataPosition(0);
        Bitmap copy = FrameImage.CREATOR.createFromParcel(parcel).bitmap;
        assertEquals(7, parcel.readInt());
        parcel.recycle();
        assertEquals(4, copy.getWidth());
        assertEquals(3, copy.getHeight());
        assertEquals(Color.RED, copy.getPixel(1, 2));
    }

    @Test
    public void fromCodeFindsEveryCommand() {
        for (HudCommand c : HudCommand.values()) {
            assertEquals(c, HudCommand.fromCode(c.getCode()));
        }
        // 0xFF and 0x80 are negative once cast to byte, so these check that signed codes still
        // resolve.
        assertEquals(HudCommand.HC_HEART_BEAT, HudCommand.fromCode((byte) 0xFF));
        assertEquals(HudCommand.HC_DEV_METRICS, HudCommand.fromCode((byte) 0x80));
        // A byte with no matching command gives null rather than an exception.
        assertNull(HudCommand.fromCode((byte) 4));
    }
}
