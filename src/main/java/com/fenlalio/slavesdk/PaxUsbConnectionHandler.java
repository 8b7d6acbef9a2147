/*
 * Keeps one USB link to a PAX peer device through the PAX GL comm helper and turns its byte stream
 * into parsed responses handed to an IPPSlaveCommunication. connect() looks for the device on a
 * background thread, connects, notifies the ConnectionListener and starts a single listener
 * thread. That thread's constructor sends a status command, then its loop reads length-prefixed
 * packets and passes each to processData. A send failure or a receive exception calls reset(),
 * which drops the link, the listener and the protocol object and creates a fresh USB host, so the
 * next connect starts over.
 */
package com.fenlalio.slavesdk;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;
import com.pax.gl.commhelper.impl.PaxGLComm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class PaxUsbConnectionHandler implements UsbConnectionHandler {

	/**
	 * Receive timeout passed to setRecvTimeout before the read loop begins.
	 */
	private static final int TRAN_TIMEOUT = 120000;

	private static PaxUsbConnectionHandler instance;

	private IComm mCommunication;
	private ICommUsbHost.IUsbDeviceInfo mPaxDevice;
	private ListenMPOSData mListenThread = null;
	IPPSlaveCommunication mIPPSlaveCommunication = null;
	boolean mHasPrinter = true;
	private ConnectionListener mConnectionListener;
	private ICommUsbHost mManager;

	private PaxUsbConnectionHandler() {
		mManager = PaxGLComm.getInstance(POSHandler.getContext()).createUsbHost();
		GLCommDebug.setDebugLevel(GLCommDebug.EDebugLevel.DEBUG_LEVEL_NONE);

	}

	@Override
	public void setConnectionListener(ConnectionListener listener) {
		this.mConnectionListener = listener;
	}

	/**
	 * Synchronized so that concurrent first calls create only one handler. The constructor needs
	 * POSHandler.getContext() to be available.
	 */
	public static synchronized PaxUsbConnectionHandler getInstance() {
		if (instance == null) {
			instance = new PaxUsbConnectionHandler();
		}
		return instance;
	}

	/**
	 * Leaves mPaxDevice null when no peer is listed or none reports itself as a PAX device;
	 * otherwise takes the first PAX device in list order.
	 */
	private void getPeerDevice() {
		mPaxDevice = null;

		ArrayList<ICommUsbHost.IUsbDeviceInfo> usbDevList = mManager.getPeerDevice();
		if (usbDevList.size() == 0) {
			return;
		}
		for (int i = 0; i < usbDevList.size(); i++) {
			if (usbDevList.get(i).isPaxDevice()) {
				mPaxDevice = usbDevList.get(i);
				break;
			}
		}
	}

	@Override
	public void connect() {
		// Each call works on a new thread, so connect() returns at once. A missing device returns
		// silently, and a CommException is only printed, so failure shows only as a missing
		// onConnected callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A link left disconnected from an earlier session is discarded along with its
				// listener and protocol object, so that listenDataThread() will start a new
				// listener.
				if (mCommunication != null) {
					if (mCommunication.getConnectStatus() == IComm.EConnectStatus.DISCONNECTED) {
						mListenThread = null;
						mIPPSlaveCommunication = null;
						mManager = PaxGLComm.getInstance(POSHandler.getContext()).createUsbHost();
					}
				}

				getPeerDevice();

				if (mPaxDevice == null) {
					return;
				}

				mManager.setPaxSpecialDevice(true);
				mManager.setUsbDevice(mPaxDevice.getDevice(), null, 0);
				mCommunication = mManager;

				try {
					mCommunication.connect();
					if (mConnectionListener != null) {
						mConnectionListener.onConnected(null);
					}
					listenDataThread();
				} catch (CommException e) {
					e.printStackTrace();
				}


			}
		}).start();

	}

	@Override
	public void send(byte[] data) {
		try {
			mCommunication.send(data);
		} catch (Exception e) {
			e.printStackTrace();
			reset();
			connect();
		}
	}

	private void disconnect() {
		try {
			mCommunication.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void reset() {
		try {
			mCommunication.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCommunication = null;
		mListenThread = null;
		mIPPSlaveCommunication = null;
		mManager = PaxGLComm.getInstance(POSHandler.getContext()).createUsbHost();
	}

	private void cancelReceive() {
		mCommunication.cancelRecv();
	}

	@Override
	public boolean isConnected() {
		if (mCommunication == null) {
			return false;
		}
		return mCommunication.getConnectStatus() == IComm.EConnectStatus.CONNECTED ? true : false;
	}

	@Override
	public IPPSlaveCommunication getIPPSlaveCommunication() {
		return mIPPSlaveCommunication;
	}

	@Override
	public boolean getHasPrinter() {
		return mHasPrinter;
	}

	@Override
	public void setHasPrinter(boolean hasPrinter) {
		mHasPrinter = hasPrinter;
	}

	private void printResponse(byte[] response, int bytesCount) {
		byte[] meaningBytes = new byte[bytesCount];
		System.arraycopy(response, 0, meaningBytes, 0, bytesCount);
		String mposResponse = "";

		try {
			mposResponse = new String(meaningBytes, "UTF-8");
			// Any character outside the listed set, including newlines and control bytes, is
			// replaced by '*' before logging.
			mposResponse = mposResponse.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.log("MPOS RESPONSE", mposResponse);
	}

	/**
	 * Synchronized and guarded by mListenThread, so repeated connects do not start a second reader
	 * on the same link. reset() clears the field to allow a new one.
	 */
	private synchronized void listenDataThread() {
		if (mListenThread == null) {
			mListenThread = new ListenMPOSData();
			mListenThread.start();
		}
	}

	private class ListenMPOSData extends Thread {
		/**
		 * Runs on the connecting thread before the read loop starts. It waits 350 ms, clears
		 * Utils.mTerminalReady and sends a status command, so the reply is read by this thread's
		 * loop once it starts.
		 */
		public ListenMPOSData() {
			try {
				if (mIPPSlaveCommunication == null) {
					mIPPSlaveCommunication = new IPPSlaveCommunication();
				}
				Thread.sleep(350);
				Utils.mTerminalReady = false;
				CommandGetStatus commandGetStatus = new CommandGetStatus();
				commandGetStatus.sendCommand();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			byte[] tmp;        //received chunk: first the 2-byte length header, then the packet data
			byte[] buffer = new byte[4096];
			int nWaitingBytes = 0;
			int totalByteReceived = 0;
			int receiveBytes = 0;
			MPOSResponse mPOSResponse;

			mCommunication.setRecvTimeout(TRAN_TIMEOUT);
			try {
				while (true) {
					// Asks only for the header bytes still missing, so a header split across two
					// reads is completed by the next read.
					tmp = mCommunication.recv(2 - totalByteReceived);


					if (tmp.length > 0) {

						System.arraycopy(tmp, 0, buffer, totalByteReceived, tmp.length);
						receiveBytes = tmp.length;
						totalByteReceived += receiveBytes;

						if (totalByteReceived == 2) {

							// packet size is encoded in the first two bytes
							nWaitingBytes = Integer.parseInt(ByteArray.bytesToHex(buffer).substring(0, 4), 16);

							// The length counts the two header bytes as well, because reading
							// stops when the total including the header reaches it. A length above
							// 4096, for example 5000, grows the buffer to 5000 bytes and keeps the
							// header bytes already read.
							if (nWaitingBytes > buffer.length) {
								buffer = Arrays.copyOf(buffer, nWaitingBytes);
							}

							// Reads until the packet is complete or a read returns no bytes. In
							// either case the bytes gathered so far are parsed.
							do {
								tmp = mCommunication.recv(nWaitingBytes - totalByteReceived);
								System.arraycopy(tmp, 0, buffer, totalByteReceived, tmp.length);
								receiveBytes = tmp.length;
								totalByteReceived += receiveBytes;

							} while (receiveBytes > 0 && totalByteReceived < nWaitingBytes);

							printResponse(buffer, totalByteReceived);

							// Parsing starts at offset 2 to skip the header. The fresh 4096-byte
							// buffer afterwards keeps an enlarged buffer from carrying over to the
							// next packet.
							mPOSResponse = MPOSResponse.Parse(buffer, 2, totalByteReceived);

							if (mIPPSlaveCommunication == null) {
								mIPPSlaveCommunication = new IPPSlaveCommunication();
							}
							mIPPSlaveCommunication.processData(mPOSResponse);
							totalByteReceived = 0;
							buffer = new byte[4096];
						}

					} else {
						// An empty header read is retried after 200 ms instead of ending the loop.
						Thread.sleep(200);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The link is dropped so that the next connect starts a new listener, unless a
				// reset has already replaced this one.
				synchronized (PaxUsbConnectionHandler.this) {
					if (mListenThread == this) {
						reset();
					}
				}
			}
		}
	}

}
