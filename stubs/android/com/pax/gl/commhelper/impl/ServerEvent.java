// Stand-in for PAX GLComm (not served by any registry reached here): the server events that
// CommBleServer posts to its listener.
package com.pax.gl.commhelper.impl;

public class ServerEvent {

	public enum Type {
		STARTED, CONNECTED, DISCONNECTED, SHUTTINGDOWN, STOPPED, ERROR
	}
}
