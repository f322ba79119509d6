package com.ca.nfa.odata.routing;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.constants.ODataApplicationConstants;
import com.ca.nfa.odata.util.Encrypt;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * The Class RoutingDataSource.
 * Responsible for creating DataSource Configurations for HikariCP
 */

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class RoutingDataSource extends AbstractRoutingDataSource {

	/** Lookup key of the default console data source */
	private static final String CONSOLE = "CONSOLE";

	/** Map to hold/Keep track of the data sources by their lookup key */
	private Map<Object, Object> dsMap = new HashMap<Object, Object>();

	/** ReentrantReadWriteLock used for locking and ensuring same thread could write same data source**/
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/** Environment variables instance */
	@Autowired
	private Environment env;

	/** log instance */
	private static final Logger log = LoggerFactory.getLogger(RoutingDataSource.class);

	
	
	/**
	 * Determine current lookup key.
	 * Will return <i>CONSOLE</i> till actual data source information received from request.
	 * @return the object - <i>keyDS</i>
	 */
	@Override
	protected Object determineCurrentLookupKey() {
		// A null here means no tenant key was set on this thread, which routes the call to the
		// console data source.
		String keyDS = DataSourceContextHolder.getDataSourceName();
		if(keyDS==null) {
			keyDS = CONSOLE;
		}
		return keyDS;
	}

	
	
	/**
	 * Inits the data sources with dynamic data source parameters.
	 *
	 * @param dataSource contains JDBC URL, Username, password and other data source information
	 */
	public void initDataSources(final DataSource dataSource) {
		dsMap.put(CONSOLE, dataSource);
		setTargetDataSources(dsMap);
	}

	
	
	/**
	 * Determine target data source.
	 *
	 * @return the data source
	 */
	@Override
	protected DataSource determineTargetDataSource() {
        DataSource dataSource = null;
        try{
          // Read lock lets lookups of existing pools run in parallel; it is always released before
          // the write lock is taken, since a read lock cannot be upgraded.
          lock.readLock().lock();
          dataSource = super.determineTargetDataSource();
          if(dataSource != null){
              return dataSource;
          }
        }catch (final IllegalStateException ise){
          log.debug("data source not found for specified key. Will create new");
        }finally{
          lock.readLock().unlock();
        }
        try{
          lock.writeLock().lock();
          // Only one thread at a time may build and register a pool; the map is a plain HashMap
          // with no other guard.
          dataSource = addNewDataSourceToTargetDataSources();
        }finally{
          lock.writeLock().unlock();
        }
        return dataSource;
      }


	/**
	 * Adds the new data source to target data source.
	 * Checks again under the write lock so that a data source is created only once.
	 *
	 * @return the data source
	 */
	private DataSource addNewDataSourceToTargetDataSources(){
		DataSource dataSource=null; 
		try {
			// Another thread may have created the pool between the read and write locks; looking
			// again here stops a second pool being built for the same key.
			dataSource = super.determineTargetDataSource();
		} catch (final IllegalStateException ise) {
			log.debug("double checked locking to avoid concurrency issue during data source creation.");
		}

		if(dataSource == null) {
			String dataBaseString = (String) determineCurrentLookupKey();
			String driver = env.getProperty("spring.datasource.driverClassName");
			DataSource ds = createDataSource(driver, dataBaseString);
			// Opening and closing one connection checks the address and credentials before the
			// pool is registered; a failed pool is never added to the map.
			try (Connection connection = ds.getConnection()) {
				// connection is only opened to validate the data source
			} catch (final SQLException e) {
				// leave the encrypted password out of the log and the message
				String address = dataBaseString.split(":").length == ODataApplicationConstants.DB_URL_COMPONENTS
						? dataBaseString.substring(0, dataBaseString.lastIndexOf(':')) : dataBaseString;
				log.error(address+"address is not valid. no data source found for this address.");
				throw new IllegalStateException("no data source found for this address "+address+".");
			}
			dsMap.put(dataBaseString, ds);
			setTargetDataSources(dsMap);
			// Re-resolves the target map so the new pool is visible to later lookups; this must
			// follow setTargetDataSources.
			super.afterPropertiesSet();
			dataSource = ds;
		}
		return dataSource;
	}


	/**
	 * Creates the data source.
	 *
	 * @param driver 	     contains data source driver name 
	 * @param dataBaseString contains sub-tenant or tenant details
	 * @return the data source
	 */
	private DataSource createDataSource(String driver,String dataBaseString) {
		final HikariConfig config = new HikariConfig();
		config.setDriverClassName(driver);
		// Only a five-part key sets URL and credentials; any other shape builds a pool with driver
		// and pool sizes only, which then fails the connection check.
		String[] dataBaseProperties = dataBaseString.split(":");
		if (dataBaseProperties.length == ODataApplicationConstants.DB_URL_COMPONENTS) {
			String ip = dataBaseProperties[0];
			String port = dataBaseProperties[1];
			String db = dataBaseProperties[2];
			// The configured URL is a format string taking ip, port and db in that order.
			String url = String.format(env.getProperty("spring.datasource.url"),ip,port,db);
			config.setJdbcUrl(url);
			config.setUsername(dataBaseProperties[3]);
			Encrypt EncryptObject=new Encrypt();
			String DecryptedPassword=EncryptObject.decrypt(dataBaseProperties[4]);
			config.setPassword(DecryptedPassword);
		}
		
		// Both pool-size properties must be present, since unboxing a missing Integer throws.
		config.setMinimumIdle(env.getProperty("spring.datasource.hikari.minimumIdle", Integer.class));
		config.setMaximumPoolSize(env.getProperty("spring.datasource.hikari.maximumPoolSize", Integer.class));
		config.addDataSourceProperty("cachePrepStmts", "true");
		config.addDataSourceProperty("prepStmtCacheSize", "250");
		config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
		return new HikariDataSource(config);
	}

}
