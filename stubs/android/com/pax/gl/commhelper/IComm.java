// Stand-in for PAX GLComm (not served by any registry reached here): the connection interface, with
// the members that CommBleServer and the SDK's PaxUsbConnectionHandler call.
package com.pax.gl.commhelper;

import com.pax.gl.commhelper.exception.CommException;

public interface IComm {

	enum EConnectStatus {
		CONNECTED, DISCONNECTED
	}

	void connect() throws CommException;

	void disconnect() throws CommException;

	void send(byte[] data) throws CommException;

	/**
	 * Waits up to the receive timeout for len bytes; returns those that arrived, none on a timeout.
	 */
	byte[] recv(int len) throws CommException;

	void setRecvTimeout(int timeoutMs);

	/**
	 * Wakes a waiting recv, which returns what has arrived so far.
	 */
	void cancelRecv();

	/**
	 * Drops the bytes received and not yet read.
	 */
	void reset();

	EConnectStatus getConnectStatus();
}
