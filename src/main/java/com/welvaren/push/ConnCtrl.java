/*
 * Keeps one TCP connection to a server and moves length-prefixed packets over it using three
 * threads. A connect thread opens the socket and then starts a send thread, which drains the queue
 * filled by send, and a receive thread, which hands each packet to the receive listener. On the
 * wire each packet is a 4-byte big-endian length followed by that many bytes. open sets both
 * listeners and connects, conn reconnects with the listeners already set, and close tears down the
 * socket and threads while keeping the listeners. Each thread compares itself with the current
 * thread field, so workers left from an earlier connection report nothing.
 */
package com.welvaren.push;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnCtrl {
	
	public interface OnReceiveListener {
		public void onReceive(byte[] data, int offset, int length);
	}
	
	public interface OnStatusChangedListener {
		public void onStatusChanged(int newStatus, String msg);
	}
	
	public static final int STATE_OPEN = 1;
	public static final int STATE_CONNECT_START = 2;
	public static final int STATE_CONNECT_SUCCESS = 3;
	public static final int STATE_CONNECT_FAILED = 4;
	public static final int STATE_CONNECT_BREAK = 5;
	public static final int STATE_CLOSE = 6;
		
	private static ConnCtrl mConnCtrlInstance = null;
	private String mIp = "";
	private int mPort = 80;
	/**
	 * Because the state starts at STATE_CONNECT_START rather than STATE_CLOSE, the first close or
	 * clear does a full teardown instead of returning early.
	 */
	private int mState = STATE_CONNECT_START;
	private Socket mSocket = null;
	private OutputStream mOutputStream = null;
	private InputStream mInputStream = null;
	private Thread mConnThread = null;
	private Thread mSendThread = null;
	private Thread mReceiveThread = null;
	private OnReceiveListener mOnReceiveListener;
	private OnStatusChangedListener mOnStatusChangedListener;
	/**
	 * Unbounded queue shared by send callers and the send thread. close and clear empty it, so
	 * packets queued before a reconnect are dropped.
	 */
	private LinkedBlockingQueue<byte[]> mSendQueen = new LinkedBlockingQueue<byte[]>();
	private final Object mSendLocker = new Object();
		
	/**
	 * 单例
	 */
	public synchronized static ConnCtrl getInstance() {
		if (mConnCtrlInstance == null) {
			mConnCtrlInstance = new ConnCtrl();
		}
		return mConnCtrlInstance;
	}
	
	/**
	 * 打开
	 */
	public void open(String ip, int port, OnStatusChangedListener onStatusChangedListener,
			OnReceiveListener onReceiveListener) {
		// clear runs first, so the old connection's threads and listeners are gone before the new
		// listeners are stored.
		clear();
		mIp = ip;
		mPort = port;
		mOnReceiveListener = onReceiveListener;
		mOnStatusChangedListener = onStatusChangedListener;
		open();
	}
	
	private void open() {
		conn();
	}
	
	/**
	 * 清理
	 */
	public synchronized void clear() {
		// When already closed, only the queue is emptied, and the listeners stay set.
		if (mState == STATE_CLOSE) {
			mSendQueen.clear();
			return;
		}
		try {
			if (mSocket != null) {
				// Closing the socket makes a worker blocked in read or write fail with an
				// exception, which ends that worker.
				mSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSocket = null;
		}
		
		try {
			if (mOutputStream != null) {
				mOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mOutputStream = null;
		}
		
		try {
			if (mInputStream != null) {
				mInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mInputStream = null;
		}
		
		try {
			if (mConnThread != null && mConnThread.isAlive()) {
				mConnThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mConnThread = null;
		}
		
		try {
			if (mSendThread != null && mSendThread.isAlive()) {
				mSendThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSendThread = null;
		}
		
		try {
			if (mReceiveThread != null && mReceiveThread.isAlive()) {
				mReceiveThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mReceiveThread = null;
		}
		
		try {
			if (mOnReceiveListener != null) {
				mOnReceiveListener = null;
			}
			if (mOnStatusChangedListener != null) {
				mOnStatusChangedListener = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unlike close, clear also drops both listeners, so a later conn reports nothing until
		// open sets new ones.
		mState = STATE_CLOSE;
		
		mSendQueen.clear();
	}
	
	/**
	 * 关闭
	 */
	public synchronized void close() {
		if (mState == STATE_CLOSE) {
			mSendQueen.clear();
			return;
		}
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSocket = null;
		}
		
		try {
			if (mOutputStream != null) {
				mOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mOutputStream = null;
		}
		
		try {
			if (mInputStream != null) {
				mInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mInputStream = null;
		}
		
		try {
			if (mConnThread != null && mConnThread.isAlive()) {
				mConnThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mConnThread = null;
		}
		
		try {
			if (mSendThread != null && mSendThread.isAlive()) {
				mSendThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSendThread = null;
		}
		
		try {
			if (mReceiveThread != null && mReceiveThread.isAlive()) {
				mReceiveThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mReceiveThread = null;
		}
		
		mState = STATE_CLOSE;
		mSendQueen.clear();
	}
	
	/**
	 * （异步）连接
	 */
	public synchronized void conn() {
		// close leaves STATE_CLOSE, and setting STATE_OPEN before start lets the new thread pass
		// its own check. Any older connect thread that wakes later fails the this != mConnThread
		// test.
		close();
		try {
			mState = STATE_OPEN;
			mConnThread = new ConnThread();
			mConnThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			mState = STATE_CONNECT_FAILED;
			if (mOnStatusChangedListener != null) {
				mOnStatusChangedListener.onStatusChanged(mState, "conn thread fail: " + e.getMessage());
			}
		}
	}
	
	/**
	 * 发送
	 */
	public int send(byte[] buf) {
		// Always returns 0. The packet waits in the queue until a send thread is running, and it
		// is dropped if close or clear runs first.
		mSendQueen.add(buf);
		// The send thread checks isEmpty under this same lock before it waits, so a packet added
		// just before that wait is not missed.
		synchronized (mSendLocker) {
			mSendLocker.notifyAll();
		}
		return 0;
	}
	
	public boolean isNeedConn() {
		// True unless the state is connected and both workers are alive, for example after the
		// receive thread has ended while the send thread still waits.
		return mState != STATE_CONNECT_SUCCESS || mSendThread == null || !mSendThread.isAlive() || mReceiveThread == null || !mReceiveThread.isAlive();
	}
	
	/**
	 * 
	 * 连接信令服务器线程
	 * 
	 *
	 */
	private class ConnThread extends Thread {
		public void run() {
			// The socket is stored in mSocket under the lock before the blocking connect, so close
			// can close it and abort a connect in progress.
			Socket socket = new Socket();
			synchronized (ConnCtrl.this) {
				if (mState == STATE_CLOSE || this != mConnThread) {
					return;
				}
				mState = STATE_CONNECT_START;
				mSocket = socket;
			}
			try {
				if (mOnStatusChangedListener != null) {
					mOnStatusChangedListener.onStatusChanged(mState, "conn start");
				}
				// Connect timeout of 15000 ms.
				socket.connect(new InetSocketAddress(mIp, mPort), 15000);
				synchronized (ConnCtrl.this) {
					// If close or a new conn ran during the connect, this thread closes its own
					// socket and reports nothing.
					if (mState == STATE_CLOSE || this != mConnThread) {
						socket.close();
						return;
					}
					mState = STATE_CONNECT_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				synchronized (ConnCtrl.this) {
					if (mState == STATE_CLOSE || this != mConnThread) {
						return;
					}
					mState = STATE_CONNECT_FAILED;
				}
				if (mOnStatusChangedListener != null) {
					mOnStatusChangedListener.onStatusChanged(mState, "conn fail: " + e.getMessage());
				}
			}
			// This read happens outside the lock, so the state is checked again inside the
			// synchronized block.
			if (mState == STATE_CONNECT_SUCCESS) {
				synchronized (ConnCtrl.this) {
					if (mState != STATE_CONNECT_SUCCESS || this != mConnThread) {
						return;
					}
					try {
						mOutputStream = mSocket.getOutputStream();
						mInputStream = mSocket.getInputStream();
						mSendThread = new SendThread();
						mSendThread.start();
						// A previous receive thread that is still alive is interrupted and
						// replaced, so only one receiver is current.
						if (mReceiveThread != null && mReceiveThread.isAlive()) {
							mReceiveThread.interrupt();
							mReceiveThread = null;
						}
						mReceiveThread = new ReceiveThread();
						mReceiveThread.start();
					} catch (Exception e) {
						e.printStackTrace();
						mState = STATE_CONNECT_FAILED;
					}
				}
				// Reports STATE_CONNECT_SUCCESS with an empty message, or STATE_CONNECT_FAILED if
				// getting the streams or starting the workers threw.
				if (mOnStatusChangedListener != null) {
					mOnStatusChangedListener.onStatusChanged(mState, "");
				}
			}
		}
	}
	
	/**
	 * 
	 * 发送包线程
	 * 
	 *
	 */
	private class SendThread extends Thread {
		public void run() {
			try {
				// The wait below has no timeout, so a state change is only noticed after a send
				// call or an interrupt wakes the thread.
				while (mState != STATE_CLOSE && mState == STATE_CONNECT_SUCCESS && mOutputStream != null) {
					byte[] send = null;
					while ((send = mSendQueen.poll()) != null) {
						// Example: a 300-byte packet goes out in a single write as {0,0,1,44}
						// followed by the 300 bytes.
						byte[] sendlen = intToByte(send.length);
						byte[] sendBuf = new byte[4 + send.length];
						System.arraycopy(sendlen, 0, sendBuf, 0, 4);
						System.arraycopy(send, 0, sendBuf, 4, send.length);
						mOutputStream.write(sendBuf);
					}
					try {
						synchronized (mSendLocker) {
							if (mSendQueen.isEmpty()) {
								mSendLocker.wait();
							}
						}	
					} catch (Exception e) {
						// an interrupted wait goes back to the state check
						continue;
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both workers reach this point on exit. The state check stops a second report once
			// one of them has set STATE_CONNECT_BREAK; workers of a closed connection do not report.
			if (mOnStatusChangedListener != null && mState != STATE_CONNECT_BREAK && this == mSendThread) {
				mState = STATE_CONNECT_BREAK;
				mOnStatusChangedListener.onStatusChanged(mState, "");
			}
		}
	}
	
	/**
	 * 
	 * 接受包线程
	 * 
	 *
	 */
	private class ReceiveThread extends Thread {
		public void run() {
			// 1 MiB, or 1048576 bytes. A larger announced size ends the loop, and the connection
			// is then reported broken. A size with the top bit set decodes as negative, passes
			// this check, and makes the array allocation throw, which also ends the thread.
			final int maxPacketSize = 1 * 1024 * 1024;
			try {
				if (mState != STATE_CLOSE && mState == STATE_CONNECT_SUCCESS && mInputStream != null) {
					byte[] c = new byte[4];
					// The loop ends once fewer than 4 header bytes arrive, that is, when the
					// stream has ended.
					while (mInputStream != null && readFully(mInputStream, c, 4) == 4) {
						int size = byteToInt(c);
						if (size > maxPacketSize) {
							break;
						}
						byte[] buf = new byte[size];
						// a packet may arrive in several segments
						int count = 0;
						// If the stream ends inside a packet, the listener still gets the bytes
						// read so far, and the next header read then ends the loop.
						while (count < size) {
							int n = mInputStream.read(buf, count, size - count);
							if (n < 0) {
								break;
							}
							count += n;
						}
						if (mOnReceiveListener != null) {
							mOnReceiveListener.onReceive(buf, 0, count);
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mOnStatusChangedListener != null && mState != STATE_CONNECT_BREAK && this == mReceiveThread) {
				mState = STATE_CONNECT_BREAK;
				mOnStatusChangedListener.onStatusChanged(mState, "state to break");
			}
		}
	}
	
	/**
	 * Same big-endian decoding as Common.byteToInt; returns 0 for a null or short array.
	 */
	private static int byteToInt(byte[] buf) {    	
    	if (buf == null || buf.length < 4) {
			return 0;
		}
        return (0xff & buf[3]) + ((0xff & buf[2]) << 8) + ((0xff & buf[1]) << 16) +
    		((0xff & buf[0]) << 24);
    }
    
    /**
     * Returns fewer than len only when the stream ends first; a read that returns 0 just loops
     * again.
     */
    private static int readFully(InputStream in, byte[] buf, int len) throws IOException {
        int count = 0;
        while (count < len) {
            int n = in.read(buf, count, len - count);
            if (n < 0) {
                break;
            }
            count += n;
        }
        return count;
    }
    
    private static byte[] intToByte(int val) {
        byte buf[] = new byte[4];
        buf[3] = (byte)(val & 0xff);
        buf[2] = (byte)((val >> 8) & 0xff);
        buf[1] = (byte)((val >> 16) & 0xff);
        buf[0] = (byte)((val >> 24) & 0xff);
        return buf;
    }
}
