/*
 * Defines a remote interface to a HUD service, together with its Binder client side. Callers get
 * an instance through Stub.asInterface, which hands back the local object when the service lives
 * in the same process and a Proxy otherwise. Each Proxy method packs the interface token and its
 * arguments into a Parcel and makes a blocking transact with a fixed transaction number. It then
 * rethrows any exception the service reported and reads the reply. HudServiceCallback objects are
 * passed as binders so the service can call back into this process.
 */
package app.hud;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HudService extends android.os.IInterface {

    /**
     * Holds the descriptor and transaction numbers that Proxy sends, and chooses between a local
     * object and a Proxy in asInterface.
     */
    abstract class Stub extends android.os.Binder implements app.hud.HudService {
        /**
         * Written first in every request and used as the key for queryLocalInterface. It must
         * equal the descriptor the service registers.
         */
        private static final String DESCRIPTOR = "com.six15.hudservice.IHudService";
        /**
         * Transaction numbers are not contiguous. Each must equal the number the service side
         * dispatches on, or the call reaches a different method or none.
         */
        static final int TRANSACTION_isConnected = 1;
        static final int TRANSACTION_registerPreviewCallback = 2;
        static final int TRANSACTION_registerCallback = 3;
        static final int TRANSACTION_unregisterCallback = 4;
        static final int TRANSACTION_isAudioActive = 7;
        static final int TRANSACTION_getVersionCode = 13;
        static final int TRANSACTION_getSettingsCount = 18;
        static final int TRANSACTION_getTemperature = 19;
        static final int TRANSACTION_getFrameCount = 20;
        static final int TRANSACTION_queryCameraStatus = 22;
        static final int TRANSACTION_getCommandStatus = 24;
        static final int TRANSACTION_getErrorCount = 25;
        static final int TRANSACTION_getDisplayBrightness = 27;
        static final int TRANSACTION_getLinkState = 28;
        static final int TRANSACTION_isReady = 29;
        static final int TRANSACTION_sendPayload = 32;
        static final int TRANSACTION_setRecording = 41;
        static final int TRANSACTION_isImuRunning = 42;
        static final int TRANSACTION_isDisplayPowered = 46;
        static final int TRANSACTION_setDisplayOn = 47;
        static final int TRANSACTION_getCaptureState = 52;
        static final int TRANSACTION_setCaptureEnabled = 53;

        /**
         * Returns null for a null binder. queryLocalInterface finds an object only if one was
         * attached in this process under DESCRIPTOR, and calls then go straight to it with no
         * parceling. Any other binder, including a remote one, is wrapped in a new Proxy.
         */
        public static app.hud.HudService asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface ii = binder.queryLocalInterface(DESCRIPTOR);
            if (ii != null && (ii instanceof app.hud.HudService)) {
                return (app.hud.HudService) ii;
            } else {
                return new app.hud.HudService.Stub.Proxy(binder);
            }
        }

        /**
         * Keeps only the remote binder. Every method obtains its own request and reply parcels and
         * returns them to the pool in finally, even when transact or readException throws.
         */
        private static class Proxy implements app.hud.HudService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Sends one BytePayload and returns the service's int reply as a boolean, with any
             * nonzero value meaning true.
             */
            @Override
            public boolean sendPayload(BytePayload data) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                boolean result = false;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    // A leading int marks presence: 1 is followed by the payload's own
                    // length-and-bytes layout, and 0 stands alone for null, so the reader knows
                    // whether to build a BytePayload.
                    if (data != null) {
                        in.writeInt(1);
                        data.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    remote.transact(TRANSACTION_sendPayload, in, out, 0);
                    // readException must come before the result is read. It throws the exception
                    // the service wrote, if any, and otherwise consumes the no-exception marker so
                    // that readInt sees the return value.
                    out.readException();
                    result = (0 != out.readInt());
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Returns the service's int unchanged; the meaning of each link state value is decided
             * on the service side.
             */
            @Override
            public int getLinkState() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getLinkState, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * The boolean travels as an int, 1 for true and 0 for false. The reply carries no
             * value, but readException still runs so that a service-side failure reaches the
             * caller.
             */
            @Override
            public void setRecording(boolean rec) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeInt((rec) ? 1 : 0);
                    remote.transact(TRANSACTION_setRecording, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            /**
             * Sends the recording flag as 1 or 0 ahead of the call and returns the int status the
             * service writes back.
             */
            @Override
            public int queryCameraStatus(boolean recording) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeInt((recording) ? 1 : 0);
                    remote.transact(TRANSACTION_queryCameraStatus, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Takes no arguments beyond the token; a reply of 0 gives false and anything else
             * gives true.
             */
            @Override
            public boolean isImuRunning() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();

                boolean result = false;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isImuRunning, in, out, 0);
                    out.readException();
                    result = (0 != out.readInt());
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Uses the same one-flag request layout as setRecording under a different transaction
             * number, and nothing is returned.
             */
            @Override
            public void setDisplayOn(boolean on) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeInt((on) ? 1 : 0);
                    remote.transact(TRANSACTION_setDisplayOn, in, out, 0);

                    out.readException();

                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            /**
             * Reads the display power flag back through its own transaction, decoding nonzero as
             * true.
             */
            @Override
            public boolean isDisplayPowered() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();

                boolean result = false;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isDisplayPowered, in, out, 0);
                    out.readException();
                    result = (0 != out.readInt());
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Returns the raw int from the service; unlike DisplayInfo.getBrightLevel, no clamping
             * to 0..3 happens here.
             */
            @Override
            public int getDisplayBrightness() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDisplayBrightness, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Writes a single command byte, the same type that HudCommand.getCode returns, and
             * returns the service's int status for it. HC_DISP_INFO's 47, for example, goes out
             * unchanged as one byte.
             */
            @Override
            public int getCommandStatus(byte cmd) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeByte(cmd);
                    this.remote.transact(TRANSACTION_getCommandStatus, in, out, 0);

                    out.readException();

                    result = out.readInt();

                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Returns the wrapped remote binder, so passing this Proxy's binder back into
             * Stub.asInterface yields another Proxy around the same binder.
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Returns the service's count as read, a signed 32-bit int.
             */
            @Override
            public int getFrameCount() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getFrameCount, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Passes the callback as its binder so the service can call back into this process
             * through HudServiceCallback.Stub. A null callback is sent as a null binder rather
             * than failing here.
             */
            @Override
            public void registerCallback(HudServiceCallback callback) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            /**
             * Returns the service's readiness flag; 0 means not ready.
             */
            @Override
            public boolean isReady() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();

                boolean result = false;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isReady, in, out, 0);
                    out.readException();
                    result = (0 != out.readInt());
                } finally {
                    out.recycle();
                    in.recycle();
                }
                return result;
            }

            /**
             * Writes the mode int and then the enabled flag, and the reader must follow that
             * order. Returns true when the service replies nonzero.
             */
            @Override
            public boolean setCaptureEnabled(int captureMode, boolean enabled) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();

                boolean result = false;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeInt(captureMode);
                    in.writeInt((enabled) ? 1 : 0);
                    remote.transact(TRANSACTION_setCaptureEnabled, in, out, 0);
                    out.readException();
                    result = (0 != out.readInt());
                } finally {
                    out.recycle();
                    in.recycle();
                }
                return result;
            }

            /**
             * Uses the same layout as registerCallback under transaction 2 instead of 3, so the
             * service can tell the two registrations apart.
             */
            @Override
            public void registerPreviewCallback(HudServiceCallback callback) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerPreviewCallback, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            /**
             * Sends no arguments and returns the capture state int exactly as the service wrote
             * it.
             */
            @Override
            public int getCaptureState() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCaptureState, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Returns the service's connection flag. This is separate from whether the service can
             * be reached at all: if the service process is dead, transact throws a RemoteException
             * instead of returning.
             */
            @Override
            public boolean isConnected() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();

                boolean result = false;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnected, in, out, 0);
                    out.readException();
                    result = (0 != out.readInt());
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Returns the raw int; no unit or scaling is applied on this side.
             */
            @Override
            public int getTemperature() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTemperature, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Returns the service's version int as read, with no arguments sent.
             */
            @Override
            public int getVersionCode() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVersionCode, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Returns the service's error count as read.
             */
            @Override
            public int getErrorCount() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getErrorCount, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Must be given the same callback object used at registration, since the service only
             * sees its binder. Returns the service's reply, with nonzero meaning true.
             */
            @Override
            public boolean unregisterCallback(HudServiceCallback callback) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                boolean result = false;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterCallback, in, out, 0);
                    out.readException();
                    result = 0 != out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }
                return result;
            }

            /**
             * Returns the settings count int; no arguments are sent.
             */
            @Override
            public int getSettingsCount() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                int result = 0;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSettingsCount, in, out, 0);
                    out.readException();
                    result = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }

            /**
             * Returns the audio activity flag, with nonzero meaning true.
             */
            @Override
            public boolean isAudioActive() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();

                boolean result = false;
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isAudioActive, in, out, 0);
                    out.readException();
                    result = (0 != out.readInt());
                } finally {
                    out.recycle();
                    in.recycle();
                }

                return result;
            }
        }
    }

    /**
     * Every method here can throw RemoteException, which a Proxy raises when the call fails or
     * when the service reports an exception.
     */
    int getLinkState() throws android.os.RemoteException;

    void setRecording(boolean recording) throws android.os.RemoteException;

    int queryCameraStatus(boolean recording) throws android.os.RemoteException;

    boolean isImuRunning() throws android.os.RemoteException;

    void setDisplayOn(boolean on) throws android.os.RemoteException;

    boolean isDisplayPowered() throws android.os.RemoteException;

    int getDisplayBrightness() throws android.os.RemoteException;

    /**
     * cmd is sent as one byte, so any command code must fit in a signed byte.
     */
    int getCommandStatus(byte cmd) throws android.os.RemoteException;

    int getFrameCount() throws android.os.RemoteException;

    void registerCallback(HudServiceCallback callback) throws android.os.RemoteException;

    boolean isReady() throws android.os.RemoteException;

    /**
     * mode is passed through unchanged, and its values are not checked on this side.
     */
    boolean setCaptureEnabled(int mode, boolean enabled) throws android.os.RemoteException;

    void registerPreviewCallback(HudServiceCallback callback) throws android.os.RemoteException;

    int getCaptureState() throws android.os.RemoteException;

    boolean isConnected() throws android.os.RemoteException;

    int getTemperature() throws android.os.RemoteException;

    int getVersionCode() throws android.os.RemoteException;

    int getErrorCount() throws android.os.RemoteException;

    boolean unregisterCallback(HudServiceCallback callback) throws android.os.RemoteException;

    int getSettingsCount() throws android.os.RemoteException;

    boolean isAudioActive() throws android.os.RemoteException;

    /**
     * A null payload is allowed and is sent as a 0 marker.
     */
    boolean sendPayload(BytePayload data) throws android.os.RemoteException;
}
