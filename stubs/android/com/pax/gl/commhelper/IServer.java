// Stand-in for PAX GLComm (not served by any registry reached here): the server interface with its
// listener and errors, as CommBleServer calls them.
package com.pax.gl.commhelper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;

public interface IServer {

	enum EServerError {
		ERR_START, ERROR_MAX_CONNECTION, ERROR_IS_SHUTTING_DOWN
	}

	interface IBleServerListener {
		void onStarted();

		void onPeerConnected(IComm peer, BluetoothGattServer gattServer, BluetoothDevice device);

		void onPeerDisconnected(IComm peer, BluetoothGattServer gattServer, BluetoothDevice device);

		void onShuttingDown();

		void onStopped();

		void onError(EServerError error);
	}

	void start();

	void stop();
}
