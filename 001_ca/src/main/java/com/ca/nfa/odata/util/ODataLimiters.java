package com.ca.nfa.odata.util;

import static com.ca.nfa.odata.util.ODataLimitersConstants.*;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.listeners.FileEventListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.StandardWatchEventKinds;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.FileUrlResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for getting OData related properties. Spring
 * container injects properties values. It also implements listener for change
 * in property files, it reloads all OData limits property files on change.
 * 
 *
 */
@PropertySource("${odata.limiters.properties}")
@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ODataLimiters {
	
	/**
	 * These injected fields are read only by init. After that, the getters serve values from the
	 * limiters map.
	 */
	@Value("${defaultExpandTopLimit}")
	private int defaultExpandTopLimit;
	
	@Value("${expandMaxTopLimit}")
	private int expandMaxTopLimit;
	
	@Value("${requestTimeout}")
	private int requestTimeout;
	
	@Value("${maxRequestTimeout}")
	private int maxRequestTimeout;
	
	@Value("${requestThreadPoolCoreSize}")
	private int requestThreadPoolCoreSize;
	
	@Value("${requestThreadPoolMaxSize}")
	private int requestThreadPoolMaxSize;
	
	@Value("${defaultQueryTimeout}")
	private int defaultQueryTimeout; 
	
	@Value("${maxQueryTimeout}")
	private int maxQueryTimeout; 
	
	@Value("${defaultPageSize}")
	private int defaultPageSize;
	
	@Value("${maxPageSize}")
	private int maxPageSize;
	
	@Value("${enableMultiTenancy}")
	private boolean enableMultiTenancy;
	
	@Value("${enableHarvesterProcessRunningCheck}")
	private boolean enableHarvesterProcessRunningCheck;
	
	/** Used to store filepath of the config file for odata.limiters.properties property */
	private String filePath;
	
	/** Helper Object for Slf4j Logger. */
	private static final Logger logger = LoggerFactory.getLogger(ODataLimiters.class);
	private static final String PREFIX_FILE = "file:";
	
	@Autowired
    private Environment env;

	/**
	 * Map for holding request state.
	 */
	public Map<String, String> requestStateHolder = new HashMap<String, String>();
	/**
	 * Used to store limit value against key in cache.
	 */
	private Map<String, Object> limiters = new ConcurrentHashMap<>();
	
	/**
	 * @return the limiters
	 */
	public Map<String, Object> getOdataLimiters() {
		return limiters;
	}
	
	
	public int getRequestThreadPoolMaxSize() {
		// Each getter unboxes a map value. A missing key would throw NullPointerException, but
		// init fills every key.
		return (Integer) limiters.get(REQUEST_THREAD_MAX_POOL_SIZE);
	}
 
 
	public int getRequestThreadPoolCoreSize() {
		return (Integer) limiters.get(REQUEST_THREAD_POOL_CORE_SIZE);
	}
 
 
	public int getMaxRequestTimeout() {
		return (Integer) limiters.get(MAX_REQUEST_TIME_OUT);
	}
 
 
	public int getRequestTimeout() {
		return (Integer) limiters.get(REQUEST_TIME_OUT);
	}

	/**
	 * @return the defaultExpandTopLimit
	 */
	public int getDefaultExpandTopLimit() {
		return (Integer) limiters.get(DEFAULT_EXPAND_TOP_LIMIT);
	}

	/**
	 * @param defaultExpandTopLimit the defaultExpandTopLimit to set
	 */
	public void setDefaultExpandTopLimit(int defaultExpandTopLimit) {
		// The getters read the map, so each setter puts its value there as well as in its field.
		this.defaultExpandTopLimit = defaultExpandTopLimit;
		limiters.put(DEFAULT_EXPAND_TOP_LIMIT, defaultExpandTopLimit);
	}

	/**
	 * @return the expandMaxTopLimit
	 */
	public int getExpandMaxTopLimit() {
		return (Integer) limiters.get(EXPAND_MAX_TOP_LIMIT);
	}

	/**
	 * @param expandMaxTopLimit the expandMaxTopLimit to set
	 */
	public void setExpandMaxTopLimit(int expandMaxTopLimit) {
		this.expandMaxTopLimit = expandMaxTopLimit;
		limiters.put(EXPAND_MAX_TOP_LIMIT, expandMaxTopLimit);
	}
	
	/**
	 * @return the defaultQueryTimeout
	 */
	public int getDefaultQueryTimeout() {
		return (Integer) limiters.get(DEFAULT_QUERY_TIME_OUT);
	}

	/**
	 * @param defaultQueryTimeout the defaultQueryTimeout to set
	 */
	public void setDefaultQueryTimeout(int defaultQueryTimeout) {
		this.defaultQueryTimeout = defaultQueryTimeout;
		limiters.put(DEFAULT_QUERY_TIME_OUT, defaultQueryTimeout);
	}
	
	/**
	 * @return the maxQueryTimeout
	 */
	public int getMaxQueryTimeout() {
		return (Integer) limiters.get(MAX_QUERY_TIME_OUT);
	}

	/**
	 * @param maxQueryTimeout the maxQueryTimeout to set
	 */
	public void setMaxQueryTimeout(int maxQueryTimeout) {
		this.maxQueryTimeout = maxQueryTimeout;
		limiters.put(MAX_QUERY_TIME_OUT, maxQueryTimeout);
	}

	/**
	 * @return the defaultPageSize
	 */
	public int getDefaultPageSize() {
		return (Integer) limiters.get(DEFAULT_PAGE_SIZE);
	}

	/**
	 * @param defaultPageSize the defaultPageSize to set
	 */
	public void setDefaultPageSize(int defaultPageSize) {
		this.defaultPageSize = defaultPageSize;
		limiters.put(DEFAULT_PAGE_SIZE, defaultPageSize);
	}

	/**
	 * @return the maxPageSize
	 */
	public int getMaxPageSize() {
		return (Integer) limiters.get(MAX_PAGE_SIZE);
	}

	/**
	 * @param maxPageSize the maxPageSize to set
	 */
	public void setMaxPageSize(int maxPageSize) {
		this.maxPageSize = maxPageSize;
		limiters.put(MAX_PAGE_SIZE, maxPageSize);
	}
	
	/**
	 * Flag to tell whether multitenancy is enabled or not
	 * 
	 * @return boolean
	 */
	public boolean isMultiTenancyEnabled() {
		return (Boolean) limiters.get(MULTITENANCY);
	}

	/**
	 * This method sets the feature flag for multitenancy odata support
	 * @param enableMultiTenancy the enableMultiTenancy to set
	 */
	public void setEnableMultiTenancy(boolean enableMultiTenancy) {
		this.enableMultiTenancy = enableMultiTenancy;
		limiters.put(MULTITENANCY, enableMultiTenancy);
	}

	/**
	 * @return the enableHarvesterProcessRunningCheck
	 */
	public boolean isEnableHarvesterProcessRunningCheck() {
		return (Boolean) limiters.get(HARVESTER_PROCESS_RUNNING_CHECK);
	}

	/**
	 * @param enableHarvesterProcessRunningCheck the enableHarvesterProcessRunningCheck to set
	 */
	public void setEnableHarvesterProcessRunningCheck(boolean enableHarvesterProcessRunningCheck) {
		this.enableHarvesterProcessRunningCheck = enableHarvesterProcessRunningCheck;
		limiters.put(HARVESTER_PROCESS_RUNNING_CHECK, enableHarvesterProcessRunningCheck);
	}
	
	@PostConstruct
	private void init(){
		limiters.put(DEFAULT_EXPAND_TOP_LIMIT, defaultExpandTopLimit);
		limiters.put(EXPAND_MAX_TOP_LIMIT, expandMaxTopLimit);
		limiters.put(REQUEST_TIME_OUT, requestTimeout);
		limiters.put(MAX_REQUEST_TIME_OUT, maxRequestTimeout);
		limiters.put(REQUEST_THREAD_POOL_CORE_SIZE, requestThreadPoolCoreSize);
		limiters.put(REQUEST_THREAD_MAX_POOL_SIZE, requestThreadPoolMaxSize);
		limiters.put(DEFAULT_QUERY_TIME_OUT, defaultQueryTimeout);
		limiters.put(MAX_QUERY_TIME_OUT, maxQueryTimeout);
		limiters.put(DEFAULT_PAGE_SIZE, defaultPageSize);
		limiters.put(MAX_PAGE_SIZE, maxPageSize);
		limiters.put(MULTITENANCY, enableMultiTenancy);
		limiters.put(HARVESTER_PROCESS_RUNNING_CHECK, enableHarvesterProcessRunningCheck);
		
		//register file change listener on odata.limiters file to automatically load the changes
		registerFileChangeListener();
	}

	private void registerFileChangeListener() {
		filePath = getODataConfigFilePath();
		logger.info("registering listerner for config file {}", filePath);
		// On every modify event of the file, reload runs on the listener's thread.
		FileEventListener listner = new FileEventListener(filePath, StandardWatchEventKinds.ENTRY_MODIFY, this::reload);
		listner.start();
	}

	/**
	 * Extract the file path from the property odata.limiters.properties
	 * @return file path
	 */
	private String getODataConfigFilePath() {
		String filePathForOdataLimiters = env.getProperty("odata.limiters.properties");
		// Assumes the property starts with "file:". For example, "file:/opt/limits.properties"
		// becomes "/opt/limits.properties". Without that prefix, the first 5 characters are cut
		// anyway, and a missing property throws NullPointerException.
		return filePathForOdataLimiters.substring(PREFIX_FILE.length());
	}

	
	/**
	 * Applies all keys only when the file is non-empty and passes validation. Otherwise the
	 * previous values stay. Every failure is logged and swallowed, so a bad edit never stops the
	 * listener.
	 */
	public void reload(){
		try {
			Resource resource = new FileUrlResource(filePath);
			Properties props = PropertiesLoaderUtils.loadProperties(resource);
			if(props.size() > 0 && Validator.validateLimitersValues(props)){//Reload only if properties were loaded and are valid
				
				Integer newDefaultExpandTopLimit = Integer.valueOf(props.getProperty(DEFAULT_EXPAND_TOP_LIMIT));
				Integer newExpandMaxTopLimit = Integer.valueOf(props.getProperty(EXPAND_MAX_TOP_LIMIT));
				Integer newRequestTimeOut = Integer.valueOf(props.getProperty(REQUEST_TIME_OUT));
				Integer newMaxRequestTimeOut = Integer.valueOf(props.getProperty(MAX_REQUEST_TIME_OUT));
				Integer newRequestThreadPoolCoreSize = Integer.valueOf(props.getProperty(REQUEST_THREAD_POOL_CORE_SIZE));
				Integer newRequestThreadPoolMaxSize = Integer.valueOf(props.getProperty(REQUEST_THREAD_MAX_POOL_SIZE));
				Integer newDefaultQueryTimeOut = Integer.valueOf(props.getProperty(DEFAULT_QUERY_TIME_OUT));
				Integer newMaxQueryTimeOut = Integer.valueOf(props.getProperty(MAX_QUERY_TIME_OUT));
				
				Integer newDefaultPageSize = Integer.valueOf(props.getProperty(DEFAULT_PAGE_SIZE));
				Integer newMaxPageSize = Integer.valueOf(props.getProperty(MAX_PAGE_SIZE));
				
				// Boolean.valueOf yields false for any text other than "true", ignoring case.
				Boolean newEnableMultiTenancy = Boolean.valueOf(props.getProperty(MULTITENANCY));
				Boolean newEnableHarvesterProcessRunningCheck = Boolean.valueOf(props.getProperty(HARVESTER_PROCESS_RUNNING_CHECK));
				
				limiters.put(DEFAULT_EXPAND_TOP_LIMIT, newDefaultExpandTopLimit);
				limiters.put(EXPAND_MAX_TOP_LIMIT, newExpandMaxTopLimit);
				limiters.put(REQUEST_TIME_OUT, newRequestTimeOut);
				limiters.put(MAX_REQUEST_TIME_OUT, newMaxRequestTimeOut);
				limiters.put(REQUEST_THREAD_POOL_CORE_SIZE, newRequestThreadPoolCoreSize);
				limiters.put(REQUEST_THREAD_MAX_POOL_SIZE, newRequestThreadPoolMaxSize);
				limiters.put(DEFAULT_QUERY_TIME_OUT, newDefaultQueryTimeOut);
				limiters.put(MAX_QUERY_TIME_OUT, newMaxQueryTimeOut);
				limiters.put(DEFAULT_PAGE_SIZE, newDefaultPageSize);
				limiters.put(MAX_PAGE_SIZE, newMaxPageSize);
				limiters.put(MULTITENANCY, newEnableMultiTenancy);
				limiters.put(HARVESTER_PROCESS_RUNNING_CHECK, newEnableHarvesterProcessRunningCheck);
			}
		} catch (MalformedURLException e) {
			logger.error("url {} is malformed {}", filePath, e);
		} catch (IOException e) {
			logger.error("io exception occured during reloading limiters bean {}", e);
		} catch (Exception e) {
			logger.error("something went wrong while reload odata limiters properties {}", e);
		}
	}
}
