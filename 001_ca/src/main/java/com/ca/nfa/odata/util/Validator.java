package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.validation.schema.FieldTypeDef;
import com.ca.nfa.odata.validation.schema.ValidationType;

import java.util.Arrays;
import java.util.Optional;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static checks that turn field values and limiter settings into OData errors carrying localized
 * messages.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public final class Validator {

	private static final Logger logger = LoggerFactory.getLogger(Validator.class);

	private Validator() {
	}
	/**
	 * Validates a field value against the checks configured in its field definition.
	 *
	 * @throws ODataApplicationException if any check fails
	 */
	public static void validate(FieldTypeDef fieldTypeDef,Object value) throws ODataApplicationException {

		// Get Parameter Name sent for Validation
		final String propertyName = fieldTypeDef.getName().contains("::") ? fieldTypeDef.getAlias() : fieldTypeDef.getName();

		// check for the Mandatory field
		mandatoryFieldCheck(fieldTypeDef, value, propertyName);

		// check for the Null Value Field
		nullValueFieldCheck(fieldTypeDef, value, propertyName);

		// If data is sent for Validation, then only validate data
		if (value != null) {
			// Every configured check runs in list order, and the first failure stops the rest.
			for (final ValidationType validationType : fieldTypeDef.getValidationTypes()) {
				switch(validationType) {
				case EMAIL_CHECK :validateEmailAddress(value, propertyName, fieldTypeDef);
					break;
				case INTEGER_CHECK :validateIntegerValue(value, propertyName, fieldTypeDef);
					break;
				case BOOLEAN_CHECK :validateBooleanValue(value, propertyName, fieldTypeDef);
					break;
				case LONG_CHECK :validateLongValue(value, propertyName, fieldTypeDef);
					break;
				case IPADDRESS_CHECK :validateIPAddress(value, propertyName, fieldTypeDef);
					break;
				case PATTERN_CHECK :validatePattern(value, propertyName, fieldTypeDef);
					break;
				case TIMEZONE_CHECK :validateTimeZone(value, propertyName, fieldTypeDef);
					break;
				case Y_OR_N_CHECK :validateYorN(value, propertyName, fieldTypeDef);
					break;
				case EMPTY_CHECK :validateEmpty(value, propertyName, fieldTypeDef);
					break;
				case LIST_CHECK :validateList(value, propertyName, fieldTypeDef);
					break;
				// A check type with no case here is reported as 404, not 400.
				default:throw new ODataApplicationException(I18nAdaptor.getMessage("Invalid_validation_check", new Object[] { validationType }),
							HttpStatusCode.NOT_FOUND.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
				}
			}
		}
	}

	/**
	 * Like a missing mandatory field, a disallowed null is reported as 404.
	 */
	private static void nullValueFieldCheck(FieldTypeDef fieldTypeDef, Object value, final String propertyName) throws ODataApplicationException {
		if (value == null && fieldTypeDef.isNullCheck()) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Not_Null_Allowed_Field", new Object[] { propertyName }),
					HttpStatusCode.NOT_FOUND.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
		}
	}

	/**
	 * The value must be a Long, and it is compared as its decimal text. populateList is called on
	 * every check, so the allowed list always comes from this field's definition.
	 */
	private static void validateList(final Object value, final String propertyName, FieldTypeDef fieldTypeDef) throws ODataApplicationException {
		checkValueType(value.getClass(), Long.class, propertyName);
		ListValidator.populateList(fieldTypeDef.getListOfValues());
		if (!ListValidator.validateList(String.format("%s", value))) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Invalid_property", new Object[] { propertyName }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}

	}

	/**
	 * Runs before the null check, so a null value that is both mandatory and not-null-allowed
	 * reports the mandatory message.
	 */
	private static void mandatoryFieldCheck(FieldTypeDef fieldTypeDef, Object value, final String propertyName) throws ODataApplicationException {
		if (value == null && fieldTypeDef.isMandatory()) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Mandatory_field", new Object[] { propertyName }),
					HttpStatusCode.NOT_FOUND.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
		}
	}

	private static void validateEmailAddress(final Object value, final String propertyName, FieldTypeDef fieldTypeDef) throws ODataApplicationException {
		checkValueType(value.getClass(), String.class, propertyName);
		final EmailValidator emailValidator = EmailValidator.getInstance();

		if (!emailValidator.isValid((String) value)) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Invalid_email_address", new Object[] { propertyName }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	private static void validateIPAddress(final Object value, String parameter, FieldTypeDef fieldTypeDef)
			throws ODataApplicationException {
		checkValueType(value.getClass(), String.class, parameter);
		if (!IPAddressValidator.validate((String) value)) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Invalid_ip_address", new Object[] { parameter }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	private static void validatePattern(final Object value, String parameter, FieldTypeDef fieldTypeDef)
			throws ODataApplicationException {
		checkValueType(value.getClass(), String.class, parameter);
		// The pattern is compiled on each call, and matches() requires the whole value to match,
		// not just a part of it.
		final Pattern pattern = Pattern.compile(fieldTypeDef.getPattern());
		if (!pattern.matcher((String) value).matches()) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Not_valid", new Object[] { parameter }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	private static void validateIntegerValue(final Object value, String parameter, FieldTypeDef fieldTypeDef)
			throws ODataApplicationException {
		Integer integerValue;
		// Accepts an Integer, or a String parsed in base 10 such as "42". Any other type,
		// including Long, fails the type check.
		if (value.getClass() == Integer.class) {
			checkValueType(value.getClass(), Integer.class, parameter);
			try {
				integerValue = (Integer) value;
			} catch (NumberFormatException nfe) {
				throw new ODataApplicationException(I18nAdaptor.getMessage("Not_valid", new Object[] { parameter }),
						HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(),
						String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
			}
		} else {
			checkValueType(value.getClass(), String.class, parameter);
			try {
				integerValue = Integer.parseInt((String) value);
			} catch (NumberFormatException nfe) {
				throw new ODataApplicationException(I18nAdaptor.getMessage("Not_valid", new Object[] { parameter }),
						HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(),
						String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
			}

		}
		// Both bounds are inclusive, and a null bound is not checked.
		if (fieldTypeDef.getMinValue() != null && integerValue < fieldTypeDef.getMinValue()) {
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Min_value_check", new Object[] { parameter, fieldTypeDef.getMinValue() }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
		if (fieldTypeDef.getMaxValue() != null && integerValue > fieldTypeDef.getMaxValue()) {
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Max_value_check", new Object[] { parameter, fieldTypeDef.getMaxValue() }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	private static void validateLongValue(final Object value, String parameter, FieldTypeDef fieldTypeDef)
			throws ODataApplicationException {
		// Only a Long passes, so a numeric String or Integer is rejected here, unlike in the
		// integer check.
		checkValueType(value.getClass(), Long.class, parameter);
		Long longValue;
		try {
			longValue = (Long) value;
		} catch (final NumberFormatException nfe) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Not_valid", new Object[] { parameter }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
		// Same inclusive, optional bounds as the integer check.
		if (fieldTypeDef.getMinValue() != null && longValue < fieldTypeDef.getMinValue()) {
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Min_value_check", new Object[] { parameter, fieldTypeDef.getMinValue() }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
		if (fieldTypeDef.getMaxValue() != null && longValue > fieldTypeDef.getMaxValue()) {
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Max_value_check", new Object[] { parameter, fieldTypeDef.getMaxValue() }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	private static void validateBooleanValue(final Object value, String parameter, FieldTypeDef fieldTypeDef)
			throws ODataApplicationException {
		checkValueType(value.getClass(), String.class, parameter);
		String booleanValue = (String) value;
		// Matching is case-sensitive, so only "True" and "False" pass; "true" is rejected.
		if (!booleanValue.equals("True") && !booleanValue.equals("False")) {
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Invalid_value", new Object[] { parameter, "True", "False" }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	private static void validateYorN(final Object value, String parameter, FieldTypeDef fieldTypeDef)
			throws ODataApplicationException {
		checkValueType(value.getClass(), String.class, parameter);
		final String booleanValue = (String) value;
		// Case-sensitive as well, so "y" and "n" fail.
		if (!booleanValue.equals("Y") && !booleanValue.equals("N")) {
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Invalid_value", new Object[] { parameter, "Y", "N" }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	private static void validateEmpty(final Object value, String parameter, FieldTypeDef fieldTypeDef)
			throws ODataApplicationException {
		checkValueType(value.getClass(), String.class, parameter);
		// Text made only of whitespace counts as empty, e.g. "   " fails.
		if (null == value || ((String) value).trim().equals("")) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Invalid_field", new Object[] { parameter }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	private static void validateTimeZone(final Object value, String parameter, FieldTypeDef fieldTypeDef)
			throws ODataApplicationException {
		checkValueType(value.getClass(), String.class, parameter);
		final String timezone = (String) value;
		// Only exact, case-sensitive JDK zone IDs pass. On failure the message lists every
		// available ID, so it can be long.
		final String[] validTimeZones = TimeZone.getAvailableIDs();
		final Optional<String> optional = Arrays.stream(validTimeZones).filter(s -> s.equals(timezone)).findAny();
		if (!optional.isPresent()) {
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Invalid_timezone", new Object[] { parameter, Arrays.toString(validTimeZones) }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}

	/**
	 * Compares exact classes, so a subclass of the expected type is rejected too.
	 */
	private static void checkValueType(final Class<?> parameterValuetype, final Class<?> expectedValueType,
			final String parameter) throws ODataApplicationException {
		if (!parameterValuetype.equals(expectedValueType)) {
			throw new ODataApplicationException(I18nAdaptor.getMessage("Invalid_value_type",
					new Object[] { parameter, expectedValueType, parameterValuetype }), HttpStatusCode.BAD_REQUEST.getStatusCode(),
					I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
	}
	
	/**
	 * This method validates the limiters values.
	 * defaultExpandTopLimit, requestTimeout, requestThreadPoolCoreSize, defaultQueryTimeout and defaultPageSize
	 * must be greater than 0.
	 * expandMaxTopLimit, maxRequestTimeout, requestThreadPoolMaxSize and maxPageSize must be greater than 0
	 * and not less than their default counterparts.
	 * maxQueryTimeout must not be negative and not less than defaultQueryTimeout.
	 *
	 * @return true if all values are valid, false otherwise
	 */
	public static  boolean validateLimitersValues(final Properties props) {
		
		// Every check runs even after one fails, so the debug log below reflects the full set of
		// properties.
		boolean isValid = true;
		
		//get the expand value and check whether it is >0 or not
		Integer newDefaultExpandTopLimit = Integer.valueOf(props.getProperty("defaultExpandTopLimit"));
		if(newDefaultExpandTopLimit <= 0) {
			isValid = false;
		}
		
		//get the max expand value and check whether it is >0 and also whether the max expand is not less than default expand size.
	    Integer newExpandMaxTopLimit = Integer.valueOf(props.getProperty("expandMaxTopLimit"));
	    // A max equal to its default is allowed, e.g. default 10 with max 10 passes.
	    if((newExpandMaxTopLimit <= 0) || (newExpandMaxTopLimit < newDefaultExpandTopLimit)) {
	    	isValid = false;
		}
		
	    //get the request time out value and check whether it is >0 or not
		Integer newRequestTimeOut = Integer.valueOf(props.getProperty("requestTimeout"));
		if(newRequestTimeOut <= 0) {
			isValid = false;
		}
		
		//get the max request time out value and check whether it is >0 and also whether the max request time out is not less than request time out.
		Integer newMaxRequestTimeOut = Integer.valueOf(props.getProperty("maxRequestTimeout"));
	 	if((newMaxRequestTimeOut <= 0) || (newMaxRequestTimeOut < newRequestTimeOut)) {
	 		isValid = false;
	 	}
 		
	 	//get the request thread pool core size value and check whether it is >0 or not
 		Integer newRequestThreadPoolCoreSize = Integer.valueOf(props.getProperty("requestThreadPoolCoreSize"));
 		if(newRequestThreadPoolCoreSize <= 0) {
 			isValid = false;
 		}
 		
 		//get the request thread pool max size value and check whether it is >0 and also whether it is not less than request thread pool core size.
   		Integer newRequestThreadPoolMaxSize = Integer.valueOf(props.getProperty("requestThreadPoolMaxSize"));
   		if((newRequestThreadPoolMaxSize <= 0) || (newRequestThreadPoolMaxSize < newRequestThreadPoolCoreSize)) {
   			isValid = false;
   		}
   		
   		//get the default query time out value and check whether it is >0 or not
   		Integer newDefaultQueryTimeOut = Integer.valueOf(props.getProperty("defaultQueryTimeout"));
   		if(newDefaultQueryTimeOut <= 0) {
   			isValid = false;
   		}
   		
   		//get the max query time out value and check whether it is not negative and also whether the max query time out is not less than query time out.
   		Integer newMaxQueryTimeOut = Integer.valueOf(props.getProperty("maxQueryTimeout"));
   		// Unlike the other max limits, zero passes here, but only if defaultQueryTimeout is zero
   		// or less, which has already failed the check above.
   		if((newMaxQueryTimeOut < 0) || (newMaxQueryTimeOut < newDefaultQueryTimeOut)) {
   			isValid = false;
   		}
   		
   		//Get the page size value and make sure it is non-zero positive value
   		Integer newDefaultPageSize = Integer.valueOf(props.getProperty("defaultPageSize"));
   		if(newDefaultPageSize <= 0) {
   			isValid = false; 
   		}
   		
   		// Get the max pagesize value and make sure it is non-zero positive and max pagesize is greater than or equal to default pagesize
   		Integer newMaxPageSize = Integer.valueOf(props.getProperty("maxPageSize"));
   		if((newMaxPageSize <= 0) || (newMaxPageSize < newDefaultPageSize)) {
   			isValid = false;
   		}
   		logger.debug("properties values are {}. New values of limiters are valid : {}",props,isValid);
   		return isValid;
	}
	
}
