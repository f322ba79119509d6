package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.boot.json.JacksonJsonParser;

/**
 * This class utility used for parsing the JSONs.
 *
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class JsonUtil {
	/**
	 * UTF_8 constant is used for input stream conversion.
	 */
	private static final String UTF8 = "UTF-8";
	/**
	 * Given resource file path for Json mapping file.
	 */
	private static final String RESOURCE_JSON_FILE_PATH = "com/ca/nfa/odata/mapping/entity_dbo_mapping.json";
	
	/**
	 * Cached result of fetchEntityDBOMappingJsonObject.
	 */
	static Map<String, Object> jsonObject;

	

	/**
	 * Private constructor make sure to not create the default constructor for
	 * this Utility class object.
	 */
	private JsonUtil() {

	}

	/**
	 * Return <tt>Map</tt> object from the parsing of entity dbo mapping json file.
	 * 
	 * @return Map&lt;String, Object&gt;
	 * @throws IOException
	 */
	public static Map<String, Object> fetchEntityDBOMappingJsonObject() throws IOException {

		// return the cached instance if it was already parsed
		if (null != jsonObject) {
			// Once parsed, the same map instance is handed to every caller, so any change a caller
			// makes to it is seen by all later callers. The check and the assignment are not
			// synchronized; concurrent first calls may each parse the file, and the last one wins.
			return jsonObject;
		}
		JacksonJsonParser parser = new JacksonJsonParser();
		
		//Loading the resource file(entity_dbo_mapping.json) using ClassLoader
		InputStream inputStream = JsonUtil.class.getClassLoader().getResourceAsStream(RESOURCE_JSON_FILE_PATH);
		// If the resource is not on the classpath, inputStream is null and this line fails. The
		// stream is closed only when reading succeeds.
		String entityJsonFileContent = IOUtils.toString(inputStream, UTF8);
		inputStream.close();
		
		//Convert the JSON-String into Json-Object.
		jsonObject = parser.parseMap(entityJsonFileContent);
		return jsonObject;
	}
}
