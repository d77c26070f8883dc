/*
 * Finds devices on the local network by broadcasting a UDP request and parsing the replies. The
 * outer run loop polls until WiFi is on, then starts a BroadcastSendThread for each search window
 * of mSearchTime ms, cancels it when the window ends, and repeats while active. The inner thread
 * sends the request once, then receives replies and scans each one for a header starting with 'S'.
 * It reads a body length from the header, collects the body when the header marks a matching
 * reply, and decodes a MAC address, machine name and model name into a DeviceItemInfo for the
 * listener. When the outer loop stops it clears the listener and then sets the flag that
 * isComplete reports.
 */
package com.brilavik.sii_device_assistant;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.brilavik.java_assistant.ThreadManager;
import com.brilavik.java_assistant.TimeManager;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Date;

/**
* WiFi or LAN detection of IP address required
*/
class WlanDeviceSearch extends ThreadManager
{
	/**
	* Context generation instance
	*/
	private Context mContext = null;
	/**
	* Results from listeners
	*/
	private volatile OnReturnDetectionDeviceListener mListener = null;
	
	/**
	* BroadcastSend instance
	*/
	private BroadcastSendThread mBroadcastSendThread = null;
	
	/**
	* Instance of the TimeManager class
	*/
	private TimeManager mTimeManager = new TimeManager();
	
	/**
	* Search time
	*/
	private int mSearchTime = 10000;
	/**
	* Completion flag
	*/
	private boolean mIsComplete = false;
	/**
	* Lock object
	*/
	private Object mLockObject = new Object();
	
	/**
	* Constructor
	*/
	public WlanDeviceSearch(Context context, OnReturnDetectionDeviceListener listener)
	{
		mListener = listener;
		mContext = context;
	}
	
	/**
	 * Written under mLockObject so that isComplete, called from another thread, sees the value set
	 * at the end of run.
	 */
	private void setIsComplete(boolean isComplete)
	{
		synchronized(mLockObject)
		{
			mIsComplete = isComplete;
		}
	}
	
	public boolean isComplete()
	{
		synchronized(mLockObject)
		{
			return mIsComplete;
		}
	}

	/**
	* Process in a separate thread
	*/
	@Override
	public void run()
	{
		// Each pass is one search window. While WiFi is off, it polls every 50 ms and sends
		// nothing.
		while(isActive())
		{
			//! Is WiFi off?
			WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			if(!wifiManager.isWifiEnabled())
			{
				try
				{
					Thread.sleep(50);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				continue;
			}
			
			// A new sender thread for each window; the previous one was cancelled at the end of
			// the last pass, which closed its socket.
			mBroadcastSendThread = new BroadcastSendThread();
			mBroadcastSendThread.start();
			Date startTime = mTimeManager.getDate();
			while(true)
			{
				// The window ends once mSearchTime ms (10000 by default) have passed since
				// startTime. It is checked every 50 ms and also ends early when isActive turns
				// false.
				if(mTimeManager.acquireDifferenceTime(startTime, mTimeManager.getDate()) >= mSearchTime)
				{
					break;
				}
				try
				{
					Thread.sleep(50);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
					continue;
				}
				if(!isActive())
				{
					break;
				}
			}
			// Closing the socket wakes a receive call that is blocked, and the cancel flag stops
			// the receive loop.
			mBroadcastSendThread.cancel();
		}

		//! Clear the listener and Thread
		mListener = null;
		mBroadcastSendThread = null;
		// Set only after the listener and sender thread have been cleared.
		setIsComplete(true);
	}
	
	public class BroadcastSendThread extends Thread
	{
		//! ブロードキャストアドレス
		private final String BROADCAST_ADDRESS = System.getProperty("wlansearch.address", "255.255.255.255");
		//! Port number for status response packet
		private final int STATUS_PORT_NO = Integer.getInteger("wlansearch.port", 26100);
		
		/**
		 * Volatile because cancel is called from the outer thread while this thread loops on it.
		 */
		private volatile boolean mCancel = false;
		//! Retry count
		private int mRetry = 1;
		/**
		 * Created on first use and closed and nulled by close().
		 */
		DatagramSocket mSocket = null;
		
		@Override
		public void run()
		{
			DatagramPacket sendPacket = null;
			DatagramPacket receivePacket = null;
			try
			{
				byte[] receivePacketBuffer = new byte[256];
				// With mRetry at 1 the request is sent once. The receive loop below ends only on
				// cancel or an exception.
				for(int i=0; i<mRetry; i++)
				{
					if(mCancel)
					{
						break;
					}

					//! Make sure that the packet for sending is created
					if(sendPacket == null)
					{
						//! IPアドレス取得要求パケットの作成
						TcpRequestPacket broadcast = new TcpRequestPacket((byte) -120);
						byte[] broadcastBytes = broadcast.getPacketData();
						sendPacket = new DatagramPacket(broadcastBytes, broadcastBytes.length, new InetSocketAddress(BROADCAST_ADDRESS, STATUS_PORT_NO));
					}
					
					//! 受信用パケットの準備
					if(receivePacket == null)
					{
						receivePacket = new DatagramPacket(receivePacketBuffer, receivePacketBuffer.length);
					}
					
					//! ソケット作成
					if(mSocket == null)
					{
						mSocket = new DatagramSocket();
					}
					mSocket.send(sendPacket);
					
					// The parser state declared here (remainBytes, findIdx, dataBuf) lives across
					// received datagrams, so a header or body split over two packets is still
					// parsed.
					int remainBytes = 0;
					
					byte[] responce = new byte[256];
					int responceLen;
					byte[] dataBuf = new byte[128];
					int dataBufCount = 0;
					
					int findIdx = -1;
					boolean checkIP = false;
					
					while(!mCancel)
					{
						//! Receive reply
						try
						{
							// Fills receivePacketBuffer in place; getLength gives the size of this
							// datagram only.
							mSocket.receive(receivePacket);
						}
						catch(SocketException e)
						{
							//! Keep waiting for replies unless cancelled
							continue;
						}
						responceLen = receivePacket.getLength();
						
						//! The IP flag only applies within one received packet
						checkIP = false;
						int readIdx = 0;
						try
						{
							while(readIdx < responceLen)
							{
								// Inside a body. Its bytes are kept in dataBuf only when the
								// header marked a matching reply, otherwise they are just counted
								// off.
								if(remainBytes > 0)
								{
									remainBytes--;
									if(checkIP)
									{
										dataBuf[dataBufCount] = receivePacketBuffer[readIdx];
										dataBufCount++;
									}
									
									//! The remaining byte number it is 0 below
									if(checkIP && remainBytes == 0)
									{
										//! MAC アドレス（IPアドレスは応答の送信元アドレス）
										String Adr = new String("");
										String machineName = new String("");
										String modelName = new String("");
										
										// A body shorter than 115 bytes is not decoded, and the
										// rest of this datagram is dropped.
										if(dataBufCount < 96+19)	//!< 有効パケットデータ長+両端の符号データ長
										{
											break;
										}
										
										
										//! MACアドレスの取得
										StringBuffer adrBuff = new StringBuffer(17);
										// Takes 12 characters from body offsets 16 to 27, two at a
										// time, joined with colons; "001122334455" becomes
										// "00:11:22:33:44:55".
										for(int Count = 0; Count < 12; Count += 2)
										{
											if(Count != 0)
											{
												adrBuff.append(":");
											}
											try {
												adrBuff.append(new String(dataBuf, 16 + Count, 2, "UTF-8"));
											} catch (UnsupportedEncodingException e) {
												adrBuff.append(new String(dataBuf, 16 + Count, 2));
											}
										}
										Adr = adrBuff.toString();
										
										//! Machine name/model name acquisition
										int len = 16;
										// Up to 16 bytes from offset 28, cut at the first zero
										// byte; with no zero byte all 16 are used.
										for(int charIdx=0; charIdx<16; charIdx++)	//stop '\0'
										{
											if(dataBuf[28 + charIdx] == 0)
											{
												len = charIdx;
												break;
											}
										}
										//Device machine name/model name
										try {
											machineName = new String(dataBuf, 28, len, "UTF-8");
										} catch (UnsupportedEncodingException e) {
											machineName = new String(dataBuf, 28, len);
										}
										len = 32;
										// Same scan for up to 32 bytes from offset 44.
										for(int charIdx=0; charIdx<32; charIdx++)	//stop '\0'
										{
											if(dataBuf[44 + charIdx] == 0)
											{
												len = charIdx;
												break;
											}
										}
										//Model name
										try {
											modelName = new String(dataBuf, 44, len, "UTF-8");
										} catch (UnsupportedEncodingException e) {
											modelName = new String(dataBuf, 44, len);
										}
										DeviceItemInfo data = new DeviceItemInfo(Interface.TCP, modelName, receivePacket.getAddress().getHostAddress(), Adr);
										
										// The listener is nulled when the outer thread finishes, so it
										// is read once.
										OnReturnDetectionDeviceListener listener = mListener;
										if(listener != null)
										{
											listener.onReturnDetectionDeviceListener(data);
										}
									}
								}
								else
								{
									if(findIdx == -1)
									{
										// Bytes before the first 'S' are skipped. The header is
										// copied into responce.
										if(receivePacketBuffer[readIdx] == 'S')
										{
											//! find header
											responce[0] = receivePacketBuffer[readIdx];
											findIdx = 1;
										}
									}
									else
									{
										responce[findIdx] = receivePacketBuffer[readIdx];
										findIdx++;
										
										//! 6 index
										if(findIdx == 6)
										{
											// The sixth header byte must be -63 (0xC1 as a signed
											// byte) and the seventh must be -120, the same value
											// passed to the request packet, for the body to be
											// collected.
											if(receivePacketBuffer[readIdx] == -63)
											{
												checkIP = true;
											}
											else
											{
												checkIP = false;
											}
										}
										else if(findIdx == 7)
										{
											//! Check MessageID; data of other messages is skipped
											if(receivePacketBuffer[readIdx] != -120)
											{
												checkIP = false;
											}
										}
										else if(findIdx == 13)
										{
											//! Data length from the header, minus the header itself
											remainBytes = (0xff & responce[12])*256+ (0xff & responce[11]) - findIdx;
											// remainBytes is the little-endian length in header
											// bytes 11 and 12 minus the 13 header bytes; for
											// example 0x80 and 0x00 give 128 - 13 = 115. Resetting
											// findIdx makes the next header search begin after
											// this body.
											findIdx = -1;
											dataBufCount = 0;
										}
									}
								}
								readIdx++;
							}
						}
						catch(ArrayIndexOutOfBoundsException e)
						{
							//! Reply too long: drop the rest and wait for a new header
							findIdx = -1;
							remainBytes = 0;
							dataBufCount = 0;
						}
						if(!mCancel)
						{
							continue;
						}
						else
						{
							break;
						}
					}//end while
				}//end for(int i=0; i<mRetry; i++)
			}
			catch(IOException e)
			{
			}
			catch(RuntimeException e)
			{
				
			}
		}
		
		/**
		* Close socket communication
		*/
		public void close()
		{
			// Nulling the field lets close be called more than once without error.
			if(mSocket != null)
			{
				mSocket.close();
				mSocket = null;
			}
		}
		
		/**
		* Cancel process
		*/
		public void cancel()
		{
			// The socket is closed before the flag is set.
			close();
			mCancel = true;
		}
	}
}
