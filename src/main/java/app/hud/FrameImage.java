/*
 * Carries one Bitmap through a Parcel in Bitmap's own parcel format, so the receiver rebuilds it
 * with Bitmap.CREATOR in the order it was written.
 */
package app.hud;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class FrameImage implements Parcelable {
    public Bitmap bitmap;

    public FrameImage(Parcel parcel) {
        bitmap = Bitmap.CREATOR.createFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // bitmap must be set before this is called.
        bitmap.writeToParcel(parcel, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FrameImage> CREATOR = new Creator<FrameImage>() {
        @Override
        public FrameImage createFromParcel(Parcel parcel) {
            return new FrameImage(parcel);
        }

        @Override
        public FrameImage[] newArray(int size) {
            return new FrameImage[size];
        }
    };
}
