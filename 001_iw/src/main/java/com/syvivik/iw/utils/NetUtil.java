package com.syvivik.iw.utils;

import java.net.InetAddress;

public class NetUtil {
	
	/**
	 * Returns the local host's name as resolved by InetAddress; callers must handle null.
	 */
	public static String getComputerFullName() {
		String hostName = null;
		try {
			InetAddress addr = InetAddress.getLocalHost();
			hostName = addr.getHostName();
		} catch(Exception e) {
			// host name stays null when the lookup fails
		}
		return hostName;
	}

}
