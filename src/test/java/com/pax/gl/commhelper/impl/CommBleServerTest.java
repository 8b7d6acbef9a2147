package com.pax.gl.commhelper.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.IServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class CommBleServerTest {

	private static final UUID DEVICE_INFO = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
	private static final UUID SERIAL = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
	private static final UUID RX = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
	private static final UUID NOTIFY = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");

	private final List<String> events = new ArrayList<>();
	private final Map<String, IComm> peers = new HashMap<>();
	private final IServer.IBleServerListener listener = new IServer.IBleServerListener() {
		public void onStarted() { events.add("started"); }
		public void onPeerConnected(IComm peer, BluetoothGattServer gattServer, BluetoothDevice device) {
			peers.put(device.getAddress(), peer);
			events.add("connected " + device.getAddress());
		}
		public void onPeerDisconnected(IComm peer, BluetoothGattServer gattServer, BluetoothDevice device) {
			events.add("disconnected " + device.getAddress()
					+ (peer == peers.get(device.getAddress()) ? " same IComm" : ""));
		}
		public void onShuttingDown() { events.add("shutting down"); }
		public void onStopped() { events.add("stopped"); }
		public void onError(IServer.EServerError error) { events.add("error " + error); }
	};

	/** The events delivered on the main thread since the last call. */
	private List<String> events() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> delivered = new ArrayList<>(events);
		events.clear();
		return delivered;
	}

	/** Runs start() on a worker thread; whatever it throws fails the test. */
	private static void startOffMain(CommBleServer server) throws Exception {
		FutureTask<Void> task = new FutureTask<>(server::start, null);
		new Thread(task).start();
		task.get();
	}

	/** The stack hands out no GATT server. */
	@Implements(BluetoothManager.class)
	public static class NoGattServerManager extends ShadowBluetoothManager {
		@Implementation
		protected BluetoothGattServer openGattServer(Context context,
				BluetoothGattServerCallback callback, int transport) {
			return null;
		}
	}

	/** The stack refuses the advertisement at once. */
	@Implements(BluetoothLeAdvertiser.class)
	public static class RefusingAdvertiser extends ShadowBluetoothLeAdvertiser {
		@Implementation
		protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data,
				AdvertiseCallback callback) {
			callback.onStartFailure(AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE);
		}
	}

	@Before
	public void freshInstance() {
		ReflectionHelpers.setStaticField(CommBleServer.class, "instance", null);
	}

	private CommBleServer bleReadyServer() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(true);
		return CommBleServer.getInstance(app, 0, listener);
	}

	private static BluetoothDevice bondedPeer(BluetoothAdapter adapter, String address) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		return device;
	}

	@Test
	public void servesPeersUpToTheLimitThenStops() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
		CommBleServer server = CommBleServer.getInstance(app, 2, listener);

		server.start();
		assertEquals(Arrays.asList("error ERR_START"), events());
		startOffMain(server);
		assertEquals(Arrays.asList("started"), events());
		assertNotNull(shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData());
		BluetoothGattServer gatt = ReflectionHelpers.getField(server, "gattServer");
		ShadowBluetoothGattServer shadowGatt = shadowOf(gatt);
		// The stack registers the server and reports the device-info service added; the serial
		// service follows it.
		ReflectionHelpers.setField(gatt, "mServerIf", 1);
		shadowGatt.getGattServerCallback().onServiceAdded(BluetoothGatt.GATT_SUCCESS,
				gatt.getService(DEVICE_INFO));
		BluetoothGattService serial = gatt.getService(SERIAL);
		assertNotNull(serial);

		BluetoothDevice a = bondedPeer(adapter, "00:11:22:33:44:01");
		BluetoothDevice c = bondedPeer(adapter, "00:11:22:33:44:03");
		shadowGatt.notifyConnection(a);
		shadowGatt.notifyConnection(bondedPeer(adapter, "00:11:22:33:44:02"));
		shadowGatt.notifyConnection(c);
		assertEquals(Arrays.asList("connected 00:11:22:33:44:01", "connected 00:11:22:33:44:02",
				"error ERROR_MAX_CONNECTION"), events());
		assertTrue(shadowGatt.isConnectionCancelled(c));

		IComm peer = peers.get(a.getAddress());
		shadowGatt.notifyOnCharacteristicWriteRequest(a, 1, serial.getCharacteristic(RX), false, true,
				0, "hello".getBytes());
		peer.setRecvTimeout(100);
		assertArrayEquals("hello".getBytes(), peer.recv(5));
		assertEquals(0, peer.recv(1).length);
		peer.send("ok".getBytes());
		assertArrayEquals("ok".getBytes(), serial.getCharacteristic(NOTIFY).getValue());

		startOffMain(server);
		assertEquals(Arrays.asList("error ERR_START"), events());

		shadowGatt.notifyDisconnection(a);
		assertEquals(Arrays.asList("disconnected 00:11:22:33:44:01 same IComm"), events());
		assertEquals(IComm.EConnectStatus.DISCONNECTED, peer.getConnectStatus());

		server.stop();
		assertEquals(Arrays.asList("shutting down", "stopped"), events());
		assertTrue(shadowGatt.isClosed());
	}

	@Test
	@Config(shadows = RefusingAdvertiser.class)
	public void aFailedStartReportsOnlyTheError() throws Exception {
		CommBleServer server = bleReadyServer();
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		startOffMain(server);
		assertEquals(Arrays.asList("error ERR_START"), events());

		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		startOffMain(bleReadyServer());
		assertEquals(Arrays.asList("error ERR_START"), events());
	}

	@Test
	@Config(shadows = NoGattServerManager.class)
	public void noGattServerReportsTheError() throws Exception {
		startOffMain(bleReadyServer());
		assertEquals(Arrays.asList("error ERR_START"), events());
	}

	@Test
	public void addsEveryPeerThatBondsWhileAnotherIsBonding() throws Exception {
		CommBleServer server = bleReadyServer();
		startOffMain(server);
		assertEquals(Arrays.asList("started"), events());
		BluetoothGattServer gatt = ReflectionHelpers.getField(server, "gattServer");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice a = adapter.getRemoteDevice("00:11:22:33:44:01");
		BluetoothDevice b = adapter.getRemoteDevice("00:11:22:33:44:02");
		shadowOf(gatt).notifyConnection(a);
		shadowOf(gatt).notifyConnection(b);
		for (BluetoothDevice device : Arrays.asList(a, b)) {
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
							.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
							.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
		}
		assertEquals(Arrays.asList("connected 00:11:22:33:44:01", "connected 00:11:22:33:44:02"),
				events());
	}
}
