/*
 * Runs a Bluetooth LE GATT peripheral that advertises itself and exposes a device-information
 * service and a serial service. It turns each bonded central into a BleConnection. start() opens
 * the GATT server, adds the information service and waits for advertising to report;
 * onServiceAdded then adds the serial service once the first service is in place. Connections are
 * admitted only when bonded, either at once or through bondReceiver after createBond, and
 * addConnection caps them at maxConnections. Bytes written to the RX characteristic are appended
 * to the matching BleConnection, and every lifecycle change reaches the listener as an event
 * posted to the main-thread Handler.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.IServer;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.ServerEvent.Type;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One process-wide instance comes from getInstance. The connections map, keyed by remote device,
 * is shared by the GATT callbacks, the bond receiver, stop() and addConnection.
 */
public class CommBleServer implements IServer {

	private static final String TAG = "CommBleServer";
	private volatile static CommBleServer instance;
	private final Context appContext;
	private final IBleServerListener listener;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothLeAdvertiser advertiser;
	private BluetoothGattServer gattServer;
	private BluetoothGattCharacteristic notifyCharacteristic;
	/**
	 * Recreated by each start(); the advertise callback counts it down once, on success or
	 * failure, so start() can stop waiting.
	 */
	private CountDownLatch advertiseLatch;

	/**
	 * Concurrent for single lookups, but compound steps such as remove-then-disconnect or
	 * disconnect-all-then-clear also lock on the map itself.
	 */
	private final Map<BluetoothDevice, BleConnection> connections = new ConcurrentHashMap<>();
	private final int defaultMaxConnections = 6;
	/**
	 * Replaced by the constructor's maxTaskNum only when that value is positive.
	 */
	private int maxConnections = defaultMaxConnections;
	private static final UUID DEVICE_INFO_SERVICE_UUID = UUID
			.fromString("0000180A-0000-1000-8000-00805F9B34FB");
	private static final UUID MANUFACTURER_NAME_UUID = UUID
			.fromString("00002A29-0000-1000-8000-00805F9B34FB");
	private static final UUID HARDWARE_REVISION_UUID = UUID
			.fromString("00002A27-0000-1000-8000-00805F9B34FB");
	private static final UUID FIRMWARE_REVISION_UUID = UUID
			.fromString("00002A26-0000-1000-8000-00805F9B34FB");
	private static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final UUID SERIAL_SERVICE_UUID = UUID
			.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
	private static final UUID RX_CHARACTERISTIC_UUID = UUID
			.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
	private static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID
			.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
	/**
	 * Holds 0 when advertising started and -1 when it failed; start() reads it after the latch is
	 * released or times out.
	 */
	private AtomicInteger advertiseResult = new AtomicInteger(0);
	/**
	 * Callbacks from the GATT server; they read and change connections and use gattServer, which
	 * start() and stop() also set.
	 */
	private final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {

		@Override
		public void onConnectionStateChange(final BluetoothDevice device,
				final int status, final int newState) {
			GLCommDebug.b(TAG, "onConnectionStateChange state: old:" + status
					+ " new :" + newState);
			if (device == null) {
				GLCommDebug.b(TAG, "onConnectionStateChange device == null");
				return;
			}
			// A newly connected device goes into connections here only if it is already bonded. An
			// unbonded one is bonded first and added later by bondReceiver when it reaches
			// BOND_BONDED.
			if (newState == BluetoothGattServer.STATE_CONNECTED) {
				GLCommDebug.b(TAG, " connected to GATT server");
				int bondState = device.getBondState();
				if (bondState == BluetoothDevice.BOND_NONE) {
					GLCommDebug.b(TAG, "device:" + device.getName() +
							" do not bond to server,attempt bond");
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
					intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
					intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
					// bondReceiver is registered for the first pending bond and unregisters itself once
					// every bond requested here has left BONDING.
					synchronized (bondingDevices) {
						if (bondingDevices.isEmpty()) {
							appContext.registerReceiver(bondReceiver, intentFilter);
						}
						bondingDevices.add(device);
					}
					boolean bondResult = device.createBond();
					GLCommDebug.b(TAG, "device.createBond:" + bondResult);
				} else if (bondState == BluetoothDevice.BOND_BONDED) {
					GLCommDebug.b(TAG, device + " bonded to server");
					addConnection(device);
				}
			} else if (newState == BluetoothGattServer.STATE_DISCONNECTED) {
				GLCommDebug.b(TAG, device + " disconnected from GATT server.");
				if (bluetoothManager != null) {
					int state = bluetoothManager.getConnectionState(device,
							BluetoothProfile.GATT_SERVER);
					GLCommDebug
							.b(TAG,
									Thread.currentThread()
											+ " state from bluetoothManager Disconnected from GATT server.["
											+ (state == BluetoothGattServer.STATE_DISCONNECTED)
											+ "]");
				}
				// Returning here when the device was never added, for example if it disconnected
				// before bonding finished, means no DISCONNECTED event is posted for it.
				final BleConnection client = connections.get(device);
				if (client == null) {
					return;
				}
				// remove() under the map lock hands the connection to only one caller, so it is
				// disconnected once even if stop() runs at the same time.
				synchronized (connections) {
					final BleConnection conn = connections.remove(device);
					if (conn != null) {
						try {
							conn.disconnect();
						} catch (CommException e) {
							e.printStackTrace();
						}
					}
				}
				// Posts the connection fetched before removal, so the listener still receives the
				// peer object.
				postEvent(Type.DISCONNECTED, client, device, null);
			} else if (newState == BluetoothGattServer.STATE_CONNECTING) {
				GLCommDebug.b(TAG, device + " connecting to GATT server.");
			} else if (newState == BluetoothGattServer.STATE_DISCONNECTING) {
				GLCommDebug.b(TAG, device + " disconnecting from GATT server.");
			}
		}

		@Override
		public void onServiceAdded(int status, BluetoothGattService service) {
			GLCommDebug.b(TAG, "onServiceAdded: | " + status + " | "
					+ service.getUuid());
			// The Android GATT server takes one pending addService at a time, so the serial
			// service is added only after the information service has been confirmed.
			if (DEVICE_INFO_SERVICE_UUID.equals(service.getUuid())) {
				gattServer.addService(createSerialService());
			}
		}

		@Override
		public void onCharacteristicReadRequest(BluetoothDevice device,
				int requestId, int offset,
				BluetoothGattCharacteristic characteristic) {
			GLCommDebug.b(TAG, "onCharacteristicReadRequest: | "
					+ device.toString() + " | " + requestId + " | " + offset
					+ " | " + characteristic.getUuid() + " | "
					+ Arrays.toString(characteristic.getValue()));
			// Answers with the characteristic's whole stored value and GATT_SUCCESS, echoing the
			// requested offset.
			gattServer
					.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
							characteristic.getValue());
		}

		@Override
		public void onCharacteristicWriteRequest(BluetoothDevice device,
				int requestId, BluetoothGattCharacteristic characteristic,
				boolean preparedWrite, boolean responseNeeded, int offset,
				byte[] requestBytes) {
			GLCommDebug.b(TAG, "onCharacteristicWriteRequest:"
					+ device.toString() + " | " + requestId + " | "
					+ characteristic.getUuid() + " | " + preparedWrite + " | "
					+ responseNeeded + " | " + offset + " | "
					+ requestBytes.length);
			// Only writes to the RX characteristic carry data. The bytes go to the BleConnection
			// for that device, and writes from a device without one are dropped.
			if (RX_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
				synchronized (connections) {
					BleConnection client = connections.get(device);
					if (client != null) {
						try {
							client.append(requestBytes);
						} catch (IOException e) {
							e.printStackTrace();
							GLCommDebug.d(TAG,
									"onCharacteristicWriteRequest client append error");
							GLCommDebug.d(TAG, e.getMessage());
						}
					}
				}
			}
			// Every write, to any characteristic, is acknowledged as successful with no payload.
			gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
					null);
		}

		@Override
		public void onDescriptorReadRequest(BluetoothDevice device,
				int requestId, int offset, BluetoothGattDescriptor descriptor) {
			GLCommDebug.b(TAG, "onDescriptorReadRequest: | "
					+ device.toString() + " | " + requestId + " | " + offset
					+ " | " + descriptor.getUuid() + " | "
					+ Arrays.toString(descriptor.getValue()));
			gattServer
					.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
							descriptor.getValue());
		}

		@Override
		public void onDescriptorWriteRequest(BluetoothDevice device,
				int requestId, BluetoothGattDescriptor descriptor,
				boolean preparedWrite, boolean responseNeeded, int offset,
				byte[] value) {
			GLCommDebug.b(TAG, "onDescriptorWriteRequest: | "
					+ device.toString() + " | " + requestId + " | "
					+ descriptor.getUuid() + " | " + preparedWrite + " | "
					+ responseNeeded + " | " + offset + " | "
					+ Arrays.toString(value));
			// The write does not change the descriptor's stored value; the request is only
			// acknowledged.
			gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
					null);
		}

		@Override
		public void onExecuteWrite(BluetoothDevice device, int requestId,
				boolean execute) {
			GLCommDebug.b(TAG, "onExecuteWrite: | " + device.toString()
					+ " | " + requestId + " | " + execute);
		}

		@Override
		public void onNotificationSent(BluetoothDevice device, int status) {
			GLCommDebug.b(TAG, "onNotificationSent: | " + device.toString()
					+ " | " + status);
		}

		@Override
		public void onMtuChanged(BluetoothDevice device, int mtu) {
			GLCommDebug.b(TAG, "onMtuChanged: | " + device.toString() + " | "
					+ mtu);
			// Passes the negotiated MTU to the device's connection, if there is one.
			synchronized (connections) {
				BleConnection client = connections.get(device);
				if (client != null) {
					client.onUpdateMTU(mtu);
				}
			}
		}
	};
	/**
	 * Reports the outcome of startAdvertise back to the thread blocked in start() through
	 * advertiseResult and advertiseLatch.
	 */
	private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
		@Override
		public void onStartSuccess(AdvertiseSettings settingsInEffect) {
			GLCommDebug.b(TAG, "BLE broadcasting:"
					+ settingsInEffect.toString());
			advertiseResult.set(0);
			advertiseLatch.countDown();
		}

		@Override
		public void onStartFailure(int errorCode) {
			GLCommDebug.b(TAG, "BLE broadcast failed:" + errorCode);
			advertiseResult.set(-1);
			advertiseLatch.countDown();
		}
	};

	/**
	 * Bound to the main looper, so every listener callback runs on the main thread, after the
	 * method that posted it.
	 */
	private Handler mHandler;

	/**
	 * Devices whose bond was requested in onConnectionStateChange and has not ended yet; guarded by
	 * itself.
	 */
	private final Set<BluetoothDevice> bondingDevices = new HashSet<>();

	/**
	 * Registered while a bond requested in onConnectionStateChange is pending.
	 */
	private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The device named in the broadcast. The receiver hears bond changes system-wide, so
			// this can be a device not in bondingDevices; then remove() returns false and the
			// receiver stays registered.
			final BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				final int previousBondState = intent.getIntExtra(
						BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
				final int bondState = intent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE, -1);
				GLCommDebug.b(TAG, "ACTION_BOND_STATE_CHANGED from "
						+ previousBondState + " to " + bondState);
				// Unregisters once the last pending bond ends either way (bonded, or back to none),
				// balancing the one registration made for the first of them.
				if (BluetoothDevice.BOND_BONDING != bondState) {
					synchronized (bondingDevices) {
						if (bondingDevices.remove(device) && bondingDevices.isEmpty()) {
							context.unregisterReceiver(this);
						}
					}
				}
				if (BluetoothDevice.BOND_BONDED == bondState) {
					GLCommDebug.b(TAG, "bonded");
					// addConnection runs for whichever device this BOND_BONDED broadcast names.
					addConnection(device);
				} else if (BluetoothDevice.BOND_BONDING == bondState) {
					GLCommDebug.b(TAG, "bonding");
				}
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				GLCommDebug.b(TAG, "ACTION_PAIRING_REQUEST");
			}
		}
	};


	/**
	 * 获取BleServer的实例
	 */
	public synchronized static CommBleServer getInstance(Context context, int maxTaskNum, IServer.IBleServerListener bleServerListener) {
		// The arguments matter only on the first call; later calls return the existing instance
		// and ignore them.
		if (instance == null) {
			instance = new CommBleServer(context, maxTaskNum, bleServerListener);
		}
		return instance;
	}

	private CommBleServer(Context context, int maxTaskNum, IBleServerListener bleServerListener) {
		// Keeps the application context, so the long-lived singleton holds no reference to the
		// caller's context.
		this.appContext = context.getApplicationContext();
		// For example, maxTaskNum 3 allows three connections, while 0 or -1 keeps the default of
		// 6.
		if (maxTaskNum > 0) {
			maxConnections = maxTaskNum;
		}
		mHandler = new Handler(Looper.getMainLooper());
		this.listener = checkNotNull(bleServerListener);
	}

	private static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException(
					"IBleServerListener can not be null");
		}
		return reference;
	}

	@Override
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public synchronized void start() {
		GLCommDebug.b(TAG, ">>>start");
		// start() blocks for up to 1500 ms on advertiseLatch, so it is refused on the main thread
		// with an ERR_START error.
		if (isMainThread()) {
			reportError(EServerError.ERR_START, "can not start in main thread");
			return;
		}
		// advertiser doubles as the started flag: it is set below and cleared by stop().
		if (advertiser != null) {
			reportError(EServerError.ERR_START, "ERR_SERVER_ALREADY_STARTED");
			return;
		}
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			reportError(EServerError.ERR_START, "ERR_NO_MODULE");
			return;
		} else if (!bluetoothAdapter.isEnabled()) {
			if (!bluetoothAdapter.enable()) {
				reportError(EServerError.ERR_START, "ERR_INIT_MODULE");
			}
		}
		if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			reportError(EServerError.ERR_START, "ERR_BLE_UNSUPPORTED");
		}
		bluetoothManager = (BluetoothManager) appContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			reportError(EServerError.ERR_START, "ERR_INIT_MODULE bluetoothManager == null");
			return;
		}
		boolean isSupportAdvertising = bluetoothAdapter.isMultipleAdvertisementSupported();
		GLCommDebug.b(TAG, "isMultipleAdvertisementSupported: " + isSupportAdvertising);
		if (!isSupportAdvertising) {
			reportError(EServerError.ERR_START, "isMultipleAdvertisementSupported false");
		}
		advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
		if (advertiser == null) {
			reportError(EServerError.ERR_START, "ERR_INIT_MODULE advertiser == null");
			return;
		}
		gattServer = bluetoothManager.openGattServer(appContext,
				gattServerCallback);
		if (gattServer == null) {
			reportError(EServerError.ERR_START, "ERR_INIT_MODULE gattServer == null");
			return;
		}
		// Only the information service is added here; onServiceAdded adds the serial service once
		// this one is in place.
		gattServer.addService(createDeviceInfoService());
		// A fresh latch and a reset result for each start, so an earlier run's outcome is not
		// reused.
		advertiseLatch = new CountDownLatch(1);
		advertiseResult.set(0);
		startAdvertise(advertiser);
		try {
			// Waits at most 1500 ms for onStartSuccess or onStartFailure to count the latch down.
			advertiseLatch.await(1500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		final int ret = advertiseResult.get();
		GLCommDebug.b(TAG, "start result:" + ret);
		if (ret != 0) {
			reportError(EServerError.ERR_START, "start advertising error");
			return;
		}

		postEvent(Type.STARTED, null, null, null);
	}

	private void reportError(EServerError errorType, String msg) {
		GLCommDebug.c(TAG, msg);
		postEvent(Type.ERROR, null, null, errorType);
	}

	@Override
	public synchronized void stop() {
		GLCommDebug.b(TAG, ">>>stop");
		// SHUTTINGDOWN is posted before any teardown and STOPPED after it, so the listener sees
		// them in that order.
		postEvent(Type.SHUTTINGDOWN, null, null, null);

		if (advertiser != null) {
			advertiser.stopAdvertising(advertiseCallback);
			// Clearing advertiser lets a later start() pass its already-started check.
			advertiser = null;
		}

		// Disconnects every connection. A failure is reported as ERROR_IS_SHUTTING_DOWN and the
		// loop goes on with the rest, then the map is emptied.
		synchronized (connections) {
			for (Map.Entry<BluetoothDevice, BleConnection> entry : connections
					.entrySet()) {
				BleConnection conn = entry.getValue();
				try {
					conn.disconnect();
				} catch (CommException e) {
					e.printStackTrace();
					postEvent(Type.ERROR, null, null, EServerError.ERROR_IS_SHUTTING_DOWN);
				}
			}
			connections.clear();
		}

		if (gattServer != null) {
			// Removes both services before closing, and nulls the field so later callbacks and
			// addConnection see no server.
			gattServer.clearServices();
			gattServer.close();
			gattServer = null;
		}
		GLCommDebug.b(TAG, "ble server stopped");

		postEvent(Type.STOPPED, null, null, null);
	}

	private void startAdvertise(BluetoothLeAdvertiser advertiser) {
		// Low-latency, high-power, connectable advertising with timeout 0, which means no time
		// limit, so it runs until stop() calls stopAdvertising.
		AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
				.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
				.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
				.setConnectable(true).setTimeout(0).build();
		// The advertisement carries the adapter's device name and transmit power level.
		AdvertiseData advertiseData = new AdvertiseData.Builder()
				.setIncludeDeviceName(true).setIncludeTxPowerLevel(true)
				.build();
		advertiser.startAdvertising(advertiseSettings, advertiseData,
				advertiseCallback);
	}

	private BluetoothGattService createDeviceInfoService() {
		BluetoothGattService service = new BluetoothGattService(
				DEVICE_INFO_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

		// With encrypted read permission, a central can read these values only over an encrypted
		// link.
		BluetoothGattCharacteristic manufacturer_name = new BluetoothGattCharacteristic(
				MANUFACTURER_NAME_UUID, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
		manufacturer_name.setValue("PAX".getBytes());

		BluetoothGattCharacteristic hardware_revision = new BluetoothGattCharacteristic(
				HARDWARE_REVISION_UUID, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
		hardware_revision.setValue("1.0.0".getBytes());

		BluetoothGattCharacteristic firmware_revision = new BluetoothGattCharacteristic(
				FIRMWARE_REVISION_UUID, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
		firmware_revision.setValue("0".getBytes());

		service.addCharacteristic(manufacturer_name);
		service.addCharacteristic(hardware_revision);
		service.addCharacteristic(firmware_revision);
		return service;
	}

	private BluetoothGattService createSerialService() {
		BluetoothGattService service = new BluetoothGattService(
				SERIAL_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// Kept in a field because each BleConnection created in addConnection is given this same
		// characteristic.
		notifyCharacteristic = new BluetoothGattCharacteristic(
				NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED
				| BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);
		// Client-configuration descriptor for the notify characteristic, preset to the
		// notifications-enabled value.
		BluetoothGattDescriptor client_characteristic_configuration = new BluetoothGattDescriptor(
				CLIENT_CONFIG_DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED
				| BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED);
		client_characteristic_configuration
				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		notifyCharacteristic
				.addDescriptor(client_characteristic_configuration);
		service.addCharacteristic(notifyCharacteristic);

		// Accepts writes with and without response; both arrive in onCharacteristicWriteRequest.
		BluetoothGattCharacteristic rxCharacteristic = new BluetoothGattCharacteristic(
				RX_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
				| BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);
		service.addCharacteristic(rxCharacteristic);
		return service;
	}

	private void addConnection(BluetoothDevice device) {
		// With maxConnections 6 and six entries already present, the new device is disconnected
		// and ERROR_MAX_CONNECTION is reported instead of adding it.
		if (connections.size() >= maxConnections) {
			if (gattServer != null) {
				gattServer.cancelConnection(device);
			}
			postEvent(Type.ERROR, null, null, EServerError.ERROR_MAX_CONNECTION);
			return;
		}
		// The connection takes the current gattServer and notifyCharacteristic, so it depends on
		// start() having opened the server and on createSerialService having run.
		BleConnection client = new BleConnection(appContext, gattServer,
				device, notifyCharacteristic);
		connections.put(device, client);
		GLCommDebug.b(TAG, "onConnected deviceName:" + device.getName()
				+ " deviceAddress: " + device.getAddress());
		postEvent(Type.CONNECTED, client, device, null);
	}

	private boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * Maps each event type to one listener method; the peer, device and error arguments are only
	 * used by the types that need them.
	 */
	private void dispatchEvent(Type event, IComm serverPeer, BluetoothDevice bluetoothDevice,
							   EServerError errorType) {
		if (listener == null) {
			return;
		}
		switch (event) {
			case STARTED:
				listener.onStarted();
				break;
			case CONNECTED:
				listener.onPeerConnected(serverPeer, gattServer, bluetoothDevice);
				break;
			case DISCONNECTED:
				listener.onPeerDisconnected(serverPeer, gattServer, bluetoothDevice);
				break;
			case SHUTTINGDOWN:
				listener.onShuttingDown();
				break;
			case STOPPED:
				listener.onStopped();
				break;
			case ERROR:
				listener.onError(errorType);
				break;
			default:
				break;
		}
	}

	/**
	 * Defers dispatch to the main-thread Handler, so callers on binder or worker threads never
	 * call the listener directly, and events arrive in posting order.
	 */
	private void postEvent(final Type event, final IComm serverPeer, final BluetoothDevice bluetoothDevice,
						   final EServerError errorType) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatchEvent(event, serverPeer, bluetoothDevice, errorType);
			}
		});
	}
}
