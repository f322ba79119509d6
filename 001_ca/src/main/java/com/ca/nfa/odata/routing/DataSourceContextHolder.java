package com.ca.nfa.odata.routing;

import com.ca.im.util.Copyright;

/**
 * The Class DataSourceContextHolder.
 * This class is responsible for holding the dynamic data source parameters
 * in the local thread.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class DataSourceContextHolder {

	/**
	 * Instantiating local thread variable <i>DataSourceName</i>.
	 */
	private static ThreadLocal<String> DataSourceName = new ThreadLocal<>();


	/**
	 * Set the data source connection information.
	 *
	 * @param clientDatabase contains the data source information like IP adress, port number, db name etc.
	 */
	public static void set(String clientDatabase) {
		// Overwrites any key left on this thread; pooled threads keep it until clear() is called,
		// so every set needs a matching clear.
		DataSourceName.set(clientDatabase);
	}


	/**
	 * Gets the data source connection information.
	 *
	 * @return clientDatabase contains the data source information like IP adress, port number, db name etc.
	 */
	public static String getDataSourceName() {
		return DataSourceName.get();
	}


	/**
	 * Removing data source information from local thread during cleanup
	 */
	public static void clear() {
		// Remove rather than set(null) so the thread-local entry is dropped from the thread's map.
		DataSourceName.remove();
	}
}
