/*
 * Wraps the Android Bluetooth adapter for a host app: it checks and normalises MAC addresses,
 * bonds and unbonds devices, starts and stops discovery, and routes call audio over a Bluetooth
 * SCO link. connectHeadset records a target in connectingDevice, removes the bonds of other bonded
 * devices that list any of the four UUIDs, starts bonding if needed, and registers a receiver that
 * starts SCO on a connection event and stops it on a disconnection event. disconnectHeadset undoes
 * that sequence. Public methods return 0 on success and a negative code on failure, with the text
 * left in errorMessage. bondDevice blocks until other code sets bondResult to a non-zero value.
 */
package com.milerel.kclientlibv50;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.ParcelUuid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class BluetoothHelper
	{
	/**
	 * Target of connectHeadset. Null means there is no target, and then the receiver reacts to
	 * events from every device. It is cleared when bonding fails to start and by
	 * disconnectHeadset.
	 */
	BluetoothDevice connectingDevice = null;
	/**
	 * Titles set by startDiscovery and paired by showDeviceInfo with the address, name and bonded
	 * flag.
	 */
	String labelAddress = "";
	String labelName = "";
	String labelBonded = "";
	/**
	 * Non-null means the receiver is registered. connectHeadset registers it only when this is
	 * null, and disconnectHeadset unregisters it and sets it back to null.
	 */
	BroadcastReceiver connectionReceiver = null;

	/**
	 * Handshake for bondDevice: 0 while bonding is pending, -1 for failure, and any other non-zero
	 * value ends the wait as success.
	 */
	AtomicInteger bondResult = null;

	/**
	 * Holds the reason after any negative return and is not cleared on success.
	 */
	public String errorMessage = "";

	/**
	 * Service UUIDs used to spot other bonded devices; a single match is enough for that device to
	 * be unbonded.
	 */
	static final ParcelUuid headsetUuid = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");
	public static final ParcelUuid headsetAgUuid = ParcelUuid.fromString("00001112-0000-1000-8000-00805F9B34FB");
	public static final ParcelUuid handsfreeUuid = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
	public static final ParcelUuid handsfreeAgUuid = ParcelUuid.fromString("0000111F-0000-1000-8000-00805F9B34FB");

	public BluetoothHelper()
		{
		}

	/**
	 * Enables SCO routing and communication mode. Any exception is swallowed, so callers never
	 * fail here.
	 */
	private void startScoAudio()
		{
		try
			{
			AudioManager audioManager = (AudioManager)CDadosCarregados.activity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setBluetoothScoOn(true);
			audioManager.startBluetoothSco();
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		catch(Exception err)
			{
			}
		}

	/**
	 * Reverse of startScoAudio: it turns SCO off and restores MODE_NORMAL, ignoring errors.
	 */
	private void stopScoAudio()
		{
		try
			{
			AudioManager audioManager = (AudioManager)CDadosCarregados.activity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		catch(Exception err)
			{
			}	
		}

	/**
	 * Returns -702 without an adapter and -703 for a malformed address. It returns -1 when the
	 * device can't be resolved, when bonding can't start or when anything throws. An empty address
	 * skips validation and bonding and leaves connectingDevice null.
	 */
	public int connectHeadset(String deviceAddress)
		{
			
		try
			{
			BluetoothAdapter btAdapter = CDadosCarregados.bluetoothAdapter;
			if (btAdapter == null)
				{
				errorMessage = "Error retrieving Bluetooth Adapter instance!";
				return -702;
				}

			connectingDevice = null;
			// empty address = skip bonding code
			if (!deviceAddress.equals(""))
				{
				// Dashes become colons and letters are upper-cased, which is the form
				// checkBluetoothAddress accepts. Trimming then strips surrounding spaces.
				deviceAddress = deviceAddress.replace('-', ':').toUpperCase();
				deviceAddress = deviceAddress.trim();
				if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress))
					{
					errorMessage = "Invalid Bluetooth MAC address!";
					return -703;
					}
	
				connectingDevice = btAdapter.getRemoteDevice(deviceAddress);
				if (connectingDevice == null)
					{
					errorMessage = "Unable to retrieve bluetooth device for specified address!";
					return -1;
					}

	            // unbond other headset devices first
	            for (BluetoothDevice bondedDevice: btAdapter.getBondedDevices())
	                {
	                // The target itself and devices whose UUID list is null keep their bonds.
	                if (!bondedDevice.getAddress().equals(connectingDevice.getAddress()) && (bondedDevice.getUuids() != null))
	                    {
	                    boolean isHeadset = false;
	
	                    for (ParcelUuid uuid: bondedDevice.getUuids())
	                        {
	                        if (uuid.equals(headsetUuid) || uuid.equals(headsetAgUuid) || uuid.equals(handsfreeUuid) || uuid.equals(handsfreeAgUuid))
	                            {
	                            isHeadset = true;
	                            break;
	                            }
	                        }
	
	                    if (isHeadset)
	                        removeBond(bondedDevice);
	                    }
	                }	
				
				// createBond only starts the process, so the method returns without waiting for
				// the bond to complete, unlike bondDevice.
				if (connectingDevice.getBondState() != BluetoothDevice.BOND_BONDED)
					{
					if (!connectingDevice.createBond())
						{
						connectingDevice = null;
						errorMessage = "Unable to start bluetooth bonding process!";
						return -1;
						}
					}
				}
			
			// If a headset profile is already connected, no connection event will come for it, so
			// SCO starts at once.
			if (btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED)
				startScoAudio();
			
			if (connectionReceiver == null)
				{
				connectionReceiver = new BroadcastReceiver()
					{
					@Override
					public void onReceive(Context context, Intent intent)
                    {
                      String action = intent.getAction();
					  BluetoothDevice eventDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					  // without a target device every event applies
        				boolean deviceMatchesTarget = true;				
					  // Events are matched to the target by comparing address strings.
					  if (connectingDevice != null)
						  deviceMatchesTarget = eventDevice.getAddress().equals(connectingDevice.getAddress());
					  
					  if (deviceMatchesTarget && BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action))
						  {
						  if (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_CONNECTED)
							  {
							  // Waits 250 ms after the connected event before opening SCO. The
							  // receiver runs on the main thread, so that thread is held for this
							  // time.
							  CUtil.sleep(250);
							  startScoAudio();
							  }
						  else
						  if (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_DISCONNECTED)
							  {
							  stopScoAudio();
							  }
						  }
					  }
					};
				
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
				// Registered on the application context, and disconnectHeadset unregisters it
				// through the same context.
				CDadosCarregados.appContext.registerReceiver(connectionReceiver, filter);
				}
			return 0;
			}
		catch(Exception err)
			{
			errorMessage = CUtil.getExceptionMessage(err);
			return -1;
			}
		}

	/**
	 * Does nothing unless device events are enabled on the activity. Otherwise it runs a
	 * non-blocking action with three title/value pairs, with the bonded state sent as "1" or "0".
	 */
	public void showDeviceInfo(BluetoothDevice deviceObj)
		{
		if (CDadosCarregados.activity.deviceEventEnabled)
			{
        	String[] titles = new String[]{labelAddress,labelName,labelBonded};
        	String[] values = new String[]{deviceObj.getAddress(), deviceObj.getName(), deviceObj.getBondState() == BluetoothDevice.BOND_BONDED ? "1" : "0"};
        	boolean[] horizontal = new boolean[]{true,true,false};

        	ActionRunner ra = new ActionRunner(CDadosCarregados.activity.formView, CDadosCarregados.activity);
        	ra.blocking = false;
        	ra.runActionWithParams(CDadosCarregados.activity.currentForm, -2, "S_(15)", titles, values, horizontal, null);
        	}
		}

	/**
	 * SCO stops first, then the target's bond is removed, then the receiver is dropped. If
	 * removeBond throws, connectingDevice and the receiver are left as they were and -1 is
	 * returned.
	 */
	public int disconnectHeadset()
		{
		try
			{
			stopScoAudio();

			if (connectingDevice != null)
				{
				if (connectingDevice.getBondState() == BluetoothDevice.BOND_BONDED)
					removeBond(connectingDevice);
				connectingDevice = null;
				}
			if (connectionReceiver != null)
				{
				CDadosCarregados.appContext.unregisterReceiver(connectionReceiver);
				connectionReceiver = null;
				}
			
			return 0;
			}
		catch(Exception err)
			{
			errorMessage = CUtil.getExceptionMessage(err);
			return -1;
			}
		}

	/**
	 * Runs a parameterless non-blocking action, but only when notice events are enabled.
	 */
	public void showNotice()
		{
		if (CDadosCarregados.activity.noticeEventEnabled)
			{
			ActionRunner ra = new ActionRunner(CDadosCarregados.activity.formView, CDadosCarregados.activity);
			ra.blocking = false;
			ra.runAction(CDadosCarregados.activity.currentForm, -2, "S_(16)");
			}
		}


	/**
	 * On 0, result.value holds the bond state. On -702, -703 or -1, result is left untouched.
	 */
	public int isBonded(String deviceAddress, BondStateHolder result)
		{
		try
			{
			BluetoothAdapter btAdapter = CDadosCarregados.bluetoothAdapter;
			if (btAdapter == null)
				{
				errorMessage = "Error retrieving Bluetooth Adapter instance!";
				return -702;
				}

			deviceAddress = deviceAddress.replace('-', ':').toUpperCase();
			deviceAddress = deviceAddress.trim();
			if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress))
				{
				errorMessage = "Invalid Bluetooth MAC address!";
				return -703;
				}

			BluetoothDevice device = btAdapter.getRemoteDevice(deviceAddress);
			if (device == null)
				result.value = false;
			else
				result.value = device.getBondState() == BluetoothDevice.BOND_BONDED;

			return 0;
			}
		catch(Exception err)
			{
			errorMessage = CUtil.getExceptionMessage(err);
			return -1;
			}
		}

	/**
	 * Returns 0 at once if the device is already bonded. Otherwise it starts bonding and blocks
	 * the calling thread, checking every 250 ms, until bondResult leaves 0.
	 */
	public int bondDevice(String deviceAddress)
		{
		try
			{
			BluetoothAdapter btAdapter = CDadosCarregados.bluetoothAdapter;
			if (btAdapter == null)
				{
				errorMessage = "Error retrieving Bluetooth Adapter instance!";
				return -702;
				}

			if (!btAdapter.isEnabled())
				{
				errorMessage = "Bluetooth Adapter is disabled!";
				return -703;
				}

			deviceAddress = deviceAddress.replace('-', ':').toUpperCase();
			deviceAddress = deviceAddress.trim();
			if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress))
				{
				errorMessage = "Invalid Bluetooth MAC address!";
				return -703;
				}

			BluetoothDevice device = btAdapter.getRemoteDevice(deviceAddress);
			if (device == null)
				{
				errorMessage = "Error connecting to Bluetooth device!";
				return -703;
				}

			if (device.getBondState() == BluetoothDevice.BOND_BONDED)
				return 0;

			// Reset before createBond so that a value left over from an earlier bond can't end the
			// wait early.
			bondResult = new AtomicInteger(0);
			if (!device.createBond())
				{
				errorMessage = "Error initializing bond procedure!";
				return -703;
				}
			// bondResult is set from outside once the bond procedure ends
			while (bondResult.get() == 0)
				CUtil.sleep(250);

			// Only -1 counts as failure; any other non-zero value is treated as success.
			if (bondResult.get() == -1)
				{
				errorMessage = "Bond procedure failed!";
				return -1;
				}

			return 0;
			}
		catch(Exception err)
			{
			errorMessage = CUtil.getExceptionMessage(err);
			return -1;
			}
		}

	/**
	 * Uses the system default adapter rather than the shared one. It returns -17 when there is no
	 * adapter and -13 when the adapter is disabled or discovery fails to start. Labels are stored
	 * only after both adapter checks pass.
	 */
	public int startDiscovery(String addressLabel, String nameLabel, String bondedLabel)
		{
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        if (bta == null)
			{
			errorMessage = "No Bluetooth Adapter available!";
			return -17;
			}
		
        if (!bta.isEnabled())
        	{
			errorMessage = "Bluetooth Adapter is disabled!";
			return -13;
        	}

		labelAddress = addressLabel;
		labelName = nameLabel;
		labelBonded = bondedLabel;
		
		try
			{
			// Cancels any discovery already running so a fresh one can start.
			if (bta.isDiscovering())
				bta.cancelDiscovery();
				
			if (!bta.startDiscovery())
				{
				// On Android 10 and later the message adds a hint about location services.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					throw new Exception("Unable to start device discovery!\r\nCheck if location services are enabled.");
				else
					throw new Exception("Unable to start device discovery!");
				}
			return 0;
			}
		catch(Exception err)
			{
			errorMessage = CUtil.getExceptionMessage(err);
			return -13;
			}		
		}

	public int stopDiscovery()
		{
		BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();

		try
			{
			bta.cancelDiscovery();
			return 0;
			}
		catch(Exception err)
			{
			errorMessage = CUtil.getExceptionMessage(err);
			return -13;
			}
		}

	/**
	 * Validation and codes match bondDevice. removeBond is called even when the device isn't
	 * bonded.
	 */
	public int unbondDevice(String deviceAddress)
		{
		try
			{
			BluetoothAdapter btAdapter = CDadosCarregados.bluetoothAdapter;
			if (btAdapter == null)
				{
				errorMessage = "Error retrieving Bluetooth Adapter instance!";
				return -702;
				}

			if (!btAdapter.isEnabled())
				{
				errorMessage = "Bluetooth Adapter is disabled!";
				return -703;
				}
			
			deviceAddress = deviceAddress.replace('-', ':').toUpperCase();
			deviceAddress = deviceAddress.trim();
			if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress))
				{
				errorMessage = "Invalid Bluetooth MAC address!";
				return -703;
				}
			
			BluetoothDevice device = btAdapter.getRemoteDevice(deviceAddress);
			if (device == null)
				{
				errorMessage = "Error connecting to Bluetooth device!";
				return -703;
				}
			
			removeBond(device);
			return 0;
			}
		catch(Exception err)
			{
			errorMessage = CUtil.getExceptionMessage(err);
			return -1;
			}
		}

	// removeBond is hidden from the public API, so it is invoked by reflection
	public void removeBond(BluetoothDevice device) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
		{
		// Looks up a public no-argument method by name on the runtime class. A missing method
		// raises NoSuchMethodException and a failure inside it raises InvocationTargetException,
		// and both reach the caller.
		Method method = device.getClass().getMethod("removeBond", (Class[])null);
		method.invoke(device, (Object[])null);
		}
	}
