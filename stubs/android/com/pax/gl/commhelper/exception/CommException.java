// Stand-in for PAX GLComm (not served by any registry reached here): a failed connect, send or
// receive.
package com.pax.gl.commhelper.exception;

public class CommException extends Exception {

	public CommException(String message) {
		super(message);
	}
}
