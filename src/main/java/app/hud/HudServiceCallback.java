/*
 * Defines the event interface a service uses to call back into a client, with both Binder halves.
 * An implementation extends Stub and supplies the ten event methods; Stub registers itself under
 * DESCRIPTOR and decodes each incoming transaction into one of those calls. On the sending side,
 * Proxy packs each event, either a command byte plus a string or a nullable parcelable, and
 * delivers it with a blocking transact. The write order in Proxy and the read order in onTransact
 * must stay identical.
 */
package app.hud;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface HudServiceCallback extends android.os.IInterface {

    /**
     * None of these methods declares RemoteException, so Proxy has to handle failed calls itself
     * rather than pass them to the caller.
     */
    void onAudio(byte code, String data);

    void onCamera(byte code, String data);

    void onData(byte code, String data);

    void onDisplay(byte code, String data);

    /**
     * Receives null when the sender passed null, so implementations must handle it; the same holds
     * for onJpeg.
     */
    void onImage(FrameImage image);

    void onImuData(byte code, String data);

    void onInfo(byte code, String data);

    void onJpeg(BytePayload payload);

    void onPing(byte code, String data);

    void onSettings(byte code, String data);

    abstract class Stub extends android.os.Binder implements app.hud.HudServiceCallback {
        private static final String DESCRIPTOR = "com.six15.hudservice.IHudServiceCallback";

        /**
         * attachInterface makes queryLocalInterface return this object, so asInterface in the same
         * process skips Proxy and calls the methods directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null. A binder from this process that was attached under DESCRIPTOR
         * comes back as the object itself, and any other binder gets a Proxy that sends events
         * across.
         */
        public static app.hud.HudServiceCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface ii = obj.queryLocalInterface(DESCRIPTOR);
            if (ii != null && (ii instanceof app.hud.HudServiceCallback)) {
                return (app.hud.HudServiceCallback) ii;
            } else {
                return new app.hud.HudServiceCallback.Stub.Proxy(obj);
            }
        }

        /**
         * Numbers 1 to 10 must match between Proxy's transact calls and the switch in onTransact.
         */
        static final int TRANSACTION_onCamera = 1;
        static final int TRANSACTION_onAudio = 2;
        static final int TRANSACTION_onPing = 3;
        static final int TRANSACTION_onInfo = 4;
        static final int TRANSACTION_onDisplay = 5;
        static final int TRANSACTION_onSettings = 6;
        static final int TRANSACTION_onImuData = 7;
        static final int TRANSACTION_onData = 8;
        static final int TRANSACTION_onImage = 9;
        static final int TRANSACTION_onJpeg = 10;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by every string-event case, since each one reads the same byte-then-string
            // layout.
            byte eventCode;
            String eventData;
            switch (code) {
                // Answers the platform's descriptor query without checking an interface token;
                // this is how a remote caller learns which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCamera: {
                    // enforceInterface consumes the token Proxy writes first and throws if it is
                    // not DESCRIPTOR, so the reads below start at the event byte.
                    data.enforceInterface(DESCRIPTOR);
                    // The byte is read before the string, the order in which sendEvent writes
                    // them; swapping the two would misread every event.
                    eventCode = data.readByte();
                    eventData = data.readString();
                    this.onCamera(eventCode, eventData);
                    // Written after the handler returns, so the sender's readException finds no
                    // error and the blocking transact completes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudio: {
                    data.enforceInterface(DESCRIPTOR);
                    eventCode = data.readByte();
                    eventData = data.readString();
                    this.onAudio(eventCode, eventData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPing: {
                    data.enforceInterface(DESCRIPTOR);
                    eventCode = data.readByte();
                    eventData = data.readString();
                    this.onPing(eventCode, eventData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    eventCode = data.readByte();
                    eventData = data.readString();
                    this.onInfo(eventCode, eventData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisplay: {
                    data.enforceInterface(DESCRIPTOR);
                    eventCode = data.readByte();
                    eventData = data.readString();
                    this.onDisplay(eventCode, eventData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    eventCode = data.readByte();
                    eventData = data.readString();
                    this.onSettings(eventCode, eventData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onImuData: {
                    data.enforceInterface(DESCRIPTOR);
                    eventCode = data.readByte();
                    eventData = data.readString();
                    this.onImuData(eventCode, eventData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onData: {
                    data.enforceInterface(DESCRIPTOR);
                    eventCode = data.readByte();
                    eventData = data.readString();
                    this.onData(eventCode, eventData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onImage: {
                    data.enforceInterface(DESCRIPTOR);
                    FrameImage image;
                    // The int marker from sendParcelable decides between reading a FrameImage
                    // through Bitmap's parcel format and passing null.
                    if (data.readInt() != 0) {
                        image = FrameImage.CREATOR.createFromParcel(data);
                    } else {
                        image = null;
                    }
                    this.onImage(image);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onJpeg: {
                    data.enforceInterface(DESCRIPTOR);
                    BytePayload payload;
                    // The same marker rule applies; BytePayload.CREATOR then reads the length int
                    // and the byte array.
                    if (data.readInt() != 0) {
                        payload = BytePayload.CREATOR.createFromParcel(data);
                    } else {
                        payload = null;
                    }
                    this.onJpeg(payload);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's own handler, which also serves system codes such as
            // dump requests.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The stub is itself the binder, and this binder is what HudService's registerCallback
         * sends to the service.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Sending side of the callback, used where only a binder to a remote implementation is
         * held. Each method maps to one transaction number and to one of two helpers.
         */
        private static class Proxy implements app.hud.HudServiceCallback {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * Each string event only picks its transaction number. sendEvent does the packing, so
             * all eight string events share one wire layout.
             */
            @Override
            public void onAudio(byte code, String data) {
                sendEvent(TRANSACTION_onAudio, code, data);
            }

            @Override
            public void onCamera(byte code, String data) {
                sendEvent(TRANSACTION_onCamera, code, data);
            }

            @Override
            public void onData(byte code, String data) {
                sendEvent(TRANSACTION_onData, code, data);
            }

            @Override
            public void onDisplay(byte code, String data) {
                sendEvent(TRANSACTION_onDisplay, code, data);
            }

            /**
             * Frame images go through sendParcelable with a presence marker, as does onJpeg.
             */
            @Override
            public void onImage(FrameImage image) {
                sendParcelable(TRANSACTION_onImage, image);
            }

            @Override
            public void onImuData(byte code, String data) {
                sendEvent(TRANSACTION_onImuData, code, data);
            }

            @Override
            public void onInfo(byte code, String data) {
                sendEvent(TRANSACTION_onInfo, code, data);
            }

            @Override
            public void onJpeg(BytePayload payload) {
                sendParcelable(TRANSACTION_onJpeg, payload);
            }

            @Override
            public void onPing(byte code, String data) {
                sendEvent(TRANSACTION_onPing, code, data);
            }

            @Override
            public void onSettings(byte code, String data) {
                sendEvent(TRANSACTION_onSettings, code, data);
            }

            /**
             * Flags are 0, so this blocks until the receiving onTransact has run the handler and
             * written its reply. readException then rethrows any reported failure, but the catch
             * below absorbs it only when it is a RemoteException; runtime exceptions such as
             * SecurityException still reach the caller.
             */
            private void sendEvent(int transaction, byte code, String data) {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeByte(code);
                    // data may be null; writeString records the null and readString on the other
                    // side returns null.
                    in.writeString(data);
                    remote.transact(transaction, in, out, 0);
                    out.readException();
                } catch (RemoteException e) {
                    // the receiving process is gone, so there is nobody left to notify
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            /**
             * Writes 1 and then the value's own fields, or 0 alone for null, matching the marker
             * check in onTransact. The value must be a FrameImage or a BytePayload to match the
             * CREATOR that the receiver uses for that transaction.
             */
            private void sendParcelable(int transaction, Parcelable value) {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    if (value != null) {
                        in.writeInt(1);
                        // For a FrameImage this writes the Bitmap; for a BytePayload it writes the
                        // length and then the bytes.
                        value.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    remote.transact(transaction, in, out, 0);
                    out.readException();
                } catch (RemoteException e) {
                    // the receiving process is gone, so there is nobody left to notify
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
