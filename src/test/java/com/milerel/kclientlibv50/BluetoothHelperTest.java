/*
 * Robolectric tests for BluetoothHelper, reached through a set-up MainActivity and the shared
 * adapter kept in CDadosCarregados, with shadowed remote devices. Helpers build a device with a
 * name, bond state, bond outcome and one service UUID, deliver broadcasts and then drain the main
 * looper so receivers run, and count the registered connection-state receivers. The tests cover
 * headset connect and disconnect (bonding, unbonding of another bonded device, SCO audio and a
 * single receiver), blocking bondDevice, discovery status text and the negative error codes.
 */
package com.milerel.kclientlibv50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest
{
    /**
     * Upper-case, colon-separated form; tests also pass it with dashes and in lower case.
     */
    static final String HEADSET = "00:11:22:AA:BB:CC";
    MainActivity app;
    BluetoothHelper bt;
    BluetoothAdapter adapter;
    AudioManager audio;

    @Before
    public void start()
    {
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        bt = app.bluetooth;
        // The static the helper uses for its adapter; errorCodes sets it to null to reach the -702
        // results.
        adapter = CDadosCarregados.bluetoothAdapter;
        shadowOf(adapter).setEnabled(true);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    BluetoothDevice device(String address, int bondState, boolean bondWorks, String uuid)
    {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // substring(15) keeps the last two characters of the 17-character address, so HEADSET is
        // named "Dev CC", the name seen in the discovery status.
        shadowOf(device).setName("Dev " + address.substring(15));
        shadowOf(device).setBondState(bondState);
        // Sets whether createBond on this device succeeds; errorCodes passes false to make bonding
        // fail to start.
        shadowOf(device).setCreatedBond(bondWorks);
        // The short id is completed with the Bluetooth base UUID suffix to form a full 128-bit
        // UUID string.
        shadowOf(device).setUuids(new ParcelUuid[] {ParcelUuid.fromString(uuid + "-0000-1000-8000-00805F9B34FB")});
        return device;
    }

    void send(Intent intent)
    {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are handled on the main looper, so it is drained before the caller asserts on
        // their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void sendBondState(BluetoothDevice device, int state)
    {
        send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    int connectionReceivers()
    {
        // Receivers still registered for connection-state changes; connect is expected to add one
        // and disconnect to remove it.
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)).size();
    }

    /** bondDevice on a worker thread while the UI thread delivers the bond state the device reaches */
    int bondWith(BluetoothDevice device, String address, int state) throws Exception
    {
        final int[] result = {0};
        final String target = address;
        // bondDevice blocks until the bond-state broadcast arrives, so it runs on a worker while
        // this thread delivers that broadcast.
        Thread worker = new Thread(() -> result[0] = bt.bondDevice(target));
        // Cleared first so the poll below waits for this call's bondResult, not one left over from
        // an earlier call.
        bt.bondResult = null;
        worker.start();

        // Waits until bondDevice has set bondResult, or has already returned, before the bond
        // state is sent.
        while (bt.bondResult == null && worker.isAlive())
        {
            Thread.sleep(10);
        }

        sendBondState(device, state);
        // Bounded, so a bond that never completes cannot hang the test.
        worker.join(5000);
        return result[0];
    }

    @Test
    public void connectHeadsetBondsItAndDisconnectRemovesTheBond()
    {
        BluetoothDevice headset = device(HEADSET, BluetoothDevice.BOND_NONE, true, "0000111E");
        // a bonded device whose services are not cached yet has no UUIDs
        BluetoothDevice uncached = adapter.getRemoteDevice("00:11:22:AA:BB:03");
        shadowOf(uncached).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(uncached)));
        // A dash-separated, lower-case address still finds HEADSET; the bonded device with no
        // cached UUIDs does not stop the connect.
        assertEquals(0, bt.connectHeadset("00-11-22-aa-bb-cc"));
        assertEquals(BluetoothDevice.BOND_BONDED, headset.getBondState());
        assertEquals(1, connectionReceivers());

        // Disconnect removes the bond it made and unregisters the connection receiver.
        assertEquals(0, bt.disconnectHeadset());
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        assertEquals(0, connectionReceivers());
    }

    @Test
    public void connectUnbondsOtherHeadsetsAndRunsSco()
    {
        BluetoothDevice headset = device(HEADSET, BluetoothDevice.BOND_BONDED, true, "00001108");
        BluetoothDevice other = device("00:11:22:AA:BB:01", BluetoothDevice.BOND_BONDED, true, "00001112");
        BluetoothDevice keyboard = device("00:11:22:AA:BB:02", BluetoothDevice.BOND_BONDED, true, "00001124");
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(headset, other, keyboard)));
        // With the headset profile reported connected, connect turns SCO on and switches to
        // communication mode.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);

        assertEquals(0, bt.connectHeadset(HEADSET));
        // A second connect to the same headset still returns 0 and leaves a single receiver, not
        // two.
        assertEquals(0, bt.connectHeadset(HEADSET));
        assertEquals(BluetoothDevice.BOND_BONDED, headset.getBondState());
        // The device with UUID 00001112 loses its bond, while the one with 00001124 keeps it.
        assertEquals(BluetoothDevice.BOND_NONE, other.getBondState());
        assertEquals(BluetoothDevice.BOND_BONDED, keyboard.getBondState());
        assertTrue(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(1, connectionReceivers());

        // Only the target's connection events switch SCO
        Intent down = new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
        // A disconnect for a device other than the target leaves SCO on.
        send(new Intent(down).putExtra(BluetoothDevice.EXTRA_DEVICE, keyboard));
        assertTrue(audio.isBluetoothScoOn());
        // The target's disconnect turns SCO off and restores normal audio mode.
        send(new Intent(down).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        assertFalse(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        assertEquals(0, bt.disconnectHeadset());
        assertEquals(0, connectionReceivers());
        // A second disconnect, with nothing connected, still returns 0.
        assertEquals(0, bt.disconnectHeadset());
    }

    @Test
    public void bondDeviceWaitsForTheBondAndUnbondRemovesIt() throws Exception
    {
        BluetoothDevice headset = device(HEADSET, BluetoothDevice.BOND_NONE, true, "0000111E");
        BondStateHolder bonded = new BondStateHolder();
        // bondWith delivers BOND_BONDED while bondDevice waits, so it returns 0 for the
        // dash-separated address.
        assertEquals(0, bondWith(headset, "00-11-22-aa-bb-cc", BluetoothDevice.BOND_BONDED));
        assertEquals(0, bt.isBonded(HEADSET, bonded));
        assertTrue(bonded.value);

        // unbondDevice removes the bond, and isBonded then reports false.
        assertEquals(0, bt.unbondDevice(HEADSET));
        assertEquals(0, bt.isBonded(HEADSET, bonded));
        assertFalse(bonded.value);
    }

    @Test
    public void discoveryShowsFoundDevicesAndTheNotice()
    {
        TextView status = app.findViewById(R.id.status);
        // The three strings become the field labels in the status line for each found device.
        assertEquals(0, bt.startDiscovery("addr", "name", "bonded"));
        assertTrue(adapter.isDiscovering());

        BluetoothDevice found = device(HEADSET, BluetoothDevice.BOND_BONDED, true, "0000111E");
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // Labels followed by the device's address, its name and 1 for a bonded device.
        assertEquals("S_(15) (-2) addr=00:11:22:AA:BB:CC name=Dev CC bonded=1", status.getText().toString());
        // When discovery finishes, the status line shows the finish notice with no device fields.
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals("S_(16) (-2)", status.getText().toString());

        assertEquals(0, bt.stopDiscovery());
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void errorCodes() throws Exception
    {
        BondStateHolder bonded = new BondStateHolder();
        // createBond on this device fails, so bonding cannot start.
        device(HEADSET, BluetoothDevice.BOND_NONE, false, "0000111E");
        // -703 for each malformed address: too short, a non-hex G, dot grouping, and empty.
        assertEquals(-703, bt.connectHeadset("00:11:22:AA:BB"));
        assertEquals(-703, bt.isBonded("00:11:22:AA:BB:CG", bonded));
        assertEquals(-703, bt.bondDevice("0011.22AA.BBCC"));
        assertEquals(-703, bt.unbondDevice(""));
        // A well-formed address whose bonding cannot start returns -1 and sets errorMessage.
        assertEquals(-1, bt.connectHeadset(HEADSET));
        assertEquals("Unable to start bluetooth bonding process!", bt.errorMessage);
        assertEquals(-703, bt.bondDevice(HEADSET));

        BluetoothDevice failing = device("00:11:22:AA:BB:01", BluetoothDevice.BOND_NONE, true, "0000111E");
        // BOND_NONE delivered while bondDevice waits counts as a failed bond, so the result is -1
        // with its own message.
        assertEquals(-1, bondWith(failing, "00:11:22:aa:bb:01", BluetoothDevice.BOND_NONE));
        assertEquals("Bond procedure failed!", bt.errorMessage);

        // With the adapter disabled, bond and unbond give -703, and discovery gives -13 with the
        // disabled message.
        shadowOf(adapter).setEnabled(false);
        assertEquals(-703, bt.bondDevice(HEADSET));
        assertEquals(-703, bt.unbondDevice(HEADSET));
        assertEquals(-13, bt.startDiscovery("a", "n", "b"));
        assertEquals("Bluetooth Adapter is disabled!", bt.errorMessage);

        // With no adapter at all, each of these calls returns -702.
        CDadosCarregados.bluetoothAdapter = null;
        assertEquals(-702, bt.connectHeadset(HEADSET));
        assertEquals(-702, bt.isBonded(HEADSET, bonded));
        assertEquals(-702, bt.bondDevice(HEADSET));
        assertEquals(-702, bt.unbondDevice(HEADSET));
    }
}
