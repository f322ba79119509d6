package com.ca.nfa.odata.util;

/**
 * Each constant is both a property key in the limiters file and the key in the ODataLimiters map,
 * so renaming one changes both the file format and the map lookup.
 */
public class ODataLimitersConstants {

	//Default expand top limit.
	public static final String DEFAULT_EXPAND_TOP_LIMIT = "defaultExpandTopLimit";
	
	//Max expand top limit. 
	public static final String EXPAND_MAX_TOP_LIMIT = "expandMaxTopLimit";
	
	//Request time out.
	public static final String REQUEST_TIME_OUT = "requestTimeout";
	
	//Max Request time out.
	public static final String MAX_REQUEST_TIME_OUT  = "maxRequestTimeout";
	
	//Request thread pool core size.
	public static final String REQUEST_THREAD_POOL_CORE_SIZE = "requestThreadPoolCoreSize";
	
	//Request thread pool max size.
	public static final String REQUEST_THREAD_MAX_POOL_SIZE = "requestThreadPoolMaxSize";
	
	//Default query timeout. 
	public static final String DEFAULT_QUERY_TIME_OUT = "defaultQueryTimeout";
	
	//Max query timeout. 
	public static final String MAX_QUERY_TIME_OUT = "maxQueryTimeout";
	
	//Default page size
	public static final String DEFAULT_PAGE_SIZE = "defaultPageSize";
	
	//Max page size
	public static final String MAX_PAGE_SIZE = "maxPageSize";
	
	//multitenancy enabled
	public static final String MULTITENANCY = "enableMultiTenancy";

	//harvester's process running check enabled	
	public static final String HARVESTER_PROCESS_RUNNING_CHECK = "enableHarvesterProcessRunningCheck";
	
	/**
	 * Can't create object of this constant class.
	 */
	private ODataLimitersConstants() {

	}

}
