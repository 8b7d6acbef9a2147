// Stand-in for PAX GLComm (not served by any registry reached here): one peer of CommBleServer as
// an IComm. The bytes the peer writes are read by recv; send notifies the peer.
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Context;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.exception.CommException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

class BleConnection implements IComm {

	private final BluetoothGattServer gattServer;
	private final BluetoothDevice device;
	private final BluetoothGattCharacteristic notifyCharacteristic;
	/** Written by the peer and not yet read; guarded by this. */
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private volatile boolean connected = true;
	private boolean recvCancelled;
	private volatile int recvTimeout = 20000;
	/** A notification carries at most mtu - 3 bytes; 23 until the peer negotiates more. */
	private volatile int mtu = 23;

	BleConnection(Context context, BluetoothGattServer gattServer, BluetoothDevice device,
			BluetoothGattCharacteristic notifyCharacteristic) {
		this.gattServer = gattServer;
		this.device = device;
		this.notifyCharacteristic = notifyCharacteristic;
	}

	synchronized void append(byte[] data) throws IOException {
		if (!connected) {
			throw new IOException("peer disconnected");
		}
		received.write(data);
		notifyAll();
	}

	void onUpdateMTU(int mtu) {
		this.mtu = mtu;
	}

	@Override
	public void connect() throws CommException {
		// The peer opens the link; a closed one can only be opened again by the peer.
		if (!connected) {
			throw new CommException("peer disconnected");
		}
	}

	@Override
	public void disconnect() throws CommException {
		synchronized (this) {
			connected = false;
			notifyAll();
		}
		gattServer.cancelConnection(device);
	}

	@Override
	public void send(byte[] data) throws CommException {
		int chunk = mtu - 3;
		for (int from = 0; from < data.length; from += chunk) {
			if (!connected) {
				throw new CommException("peer disconnected");
			}
			notifyCharacteristic.setValue(Arrays.copyOfRange(data, from, Math.min(data.length, from + chunk)));
			if (!gattServer.notifyCharacteristicChanged(device, notifyCharacteristic, false)) {
				throw new CommException("notification failed");
			}
		}
	}

	@Override
	public synchronized byte[] recv(int len) throws CommException {
		long end = System.currentTimeMillis() + recvTimeout;
		recvCancelled = false;
		long left;
		while (received.size() < len && connected && !recvCancelled
				&& (left = end - System.currentTimeMillis()) > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw new CommException("recv interrupted");
			}
		}
		byte[] all = received.toByteArray();
		if (all.length == 0 && !connected) {
			throw new CommException("peer disconnected");
		}
		int n = Math.min(len, all.length);
		received.reset();
		received.write(all, n, all.length - n);
		return Arrays.copyOf(all, n);
	}

	@Override
	public void setRecvTimeout(int timeoutMs) {
		recvTimeout = timeoutMs;
	}

	@Override
	public synchronized void cancelRecv() {
		recvCancelled = true;
		notifyAll();
	}

	@Override
	public synchronized void reset() {
		received.reset();
	}

	@Override
	public EConnectStatus getConnectStatus() {
		return connected ? EConnectStatus.CONNECTED : EConnectStatus.DISCONNECTED;
	}
}
