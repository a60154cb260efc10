/*
 * Wraps a byte array so it can cross a Binder call as a Parcelable. writeToParcel and
 * readFromParcel must stay in step, each handling a length int followed by the array.
 */
package app.hud;

import android.os.Parcel;
import android.os.Parcelable;

public class BytePayload implements Parcelable {
    public byte[] data;

    public void readFromParcel(Parcel source) {
        // The leading int written by writeToParcel sizes the buffer before readByteArray fills it.
        data = new byte[source.readInt()];
        source.readByteArray(data);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // data must be non-null here, since its length is read first.
        parcel.writeInt(data.length);
        parcel.writeByteArray(data);
    }

    public static final Parcelable.Creator<BytePayload> CREATOR = new Creator<BytePayload>() {
        @Override
        public BytePayload createFromParcel(Parcel parcel) {
            return new BytePayload(parcel);
        }

        @Override
        public BytePayload[] newArray(int size) {
            return new BytePayload[size];
        }
    };

    public BytePayload(Parcel parcel) {
        readFromParcel(parcel);
    }

    public BytePayload() {

    }
}
