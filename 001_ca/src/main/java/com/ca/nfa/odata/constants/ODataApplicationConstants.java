/*
 * Holds the shared constants of the OData application: user-facing error and validation messages,
 * entity and handler names, property keys for routers, interfaces, versions and licences, traffic
 * and template identifiers, and file-system path parts. Many messages are String.format templates
 * whose %s slots are filled in order with field names, limits or values. The class is final and
 * cannot be instantiated, so it is only read through its static fields. The List constants come
 * from Arrays.asList and are fixed-size: add or remove throws UnsupportedOperationException, while
 * set still changes the one shared list.
 */
package com.ca.nfa.odata.constants;

import com.ca.im.util.Copyright;

import java.util.Arrays;
import java.util.List;

/**
 * Constants used by the application.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public final class ODataApplicationConstants {

    /**
     * Ends with a space, so text concatenated after it stays separated from the sentence.
     */
    public static final String DB_ERROR_MESSAGE = "Error fetch from DB failed. ";
    public static final String DB_TIMEOUT_ERROR_MESSAGE = "Error fetch from DB failed due to timeout.";
    public static final String DB_LOGGER_ERROR_MESSAGE = "Getting Data from DB failed ";
    public static final String DB_LOGGER_TIMEOUT_ERROR_MESSAGE = "Getting "
            + "Data from DB  failed due to timeout ";
    /**
     * Ends with a space, so a following sentence concatenated to it reads as a separate sentence.
     */
    public static final String TIMEOUT_FAILURE_MESSAGE = "Request has been accepted. Request "
            + "timed out due to no response from the server. ";
    public static final String TIMEOUT_MESSAGE = "Timeout can be increased by setting 'timeout' as query parameter.";
    public static final String NOT_IMPLEMENTED_MESSAGE = "No Implementation present for this .";
    /**
     * Takes one argument, the entity name: String.format(DELETION_NOT_SUPPORTED, "router") gives
     * "Deletion of entity router not supported."
     */
    public static final String DELETION_NOT_SUPPORTED = "Deletion of entity %s not supported.";

    /**
     * The all-zero IPv4 address in dotted form.
     */
    public static final String INVALID_IP = "0.0.0.0";
    public static final String UPDATION_NOT_SUPPORTED = "Edit of entity %s not supported.";

    public static final String REQUEST_PROCESSED = "processed";
    public static final String REQUEST_NOT_PROCESSED = "not processed";

    /**
     * The format hint says each of the four dot-separated parts must lie between 0 and 255.
     */
    public static final String INVALID_HARVESTER_ADDRESS = "HarvesterAddress is not valid. Correct format is "
            + "'0-255.0-255.0-255.0-255'.";
    public static final String ADDRESS_MANDATORY = "HarvesterAddress is mandatory for harvester entity creation.";

    public static final String INVALID_INSPEED = "InSpeed is invalid. It must be greater than 0";
    public static final String INVALID_OUTSPEED =  "OutSpeed is invalid. It must be greater than 0";
    /**
     * Takes the field name and then the lower bound: String.format(MIN_VALUE_CHECK, "InSpeed", 0)
     * gives "InSpeed is invalid. It must be greater than 0", the same text as INVALID_INSPEED.
     */
    public static final String MIN_VALUE_CHECK = "%s is invalid. It must be greater than %s";
    /**
     * Same argument order as MIN_VALUE_CHECK, with the upper bound second.
     */
    public static final String MAX_VALUE_CHECK = "%s is invalid. It must be less than %s";
    public static final String INVALID_INTERFACE_NAME = "Interface Name is invalid. It cannot be blank";
    /**
     * The field name fills the only slot, giving for example "Interface Name is invalid. It cannot
     * be blank", the same text as INVALID_INTERFACE_NAME.
     */
    public static final String INVALID_FIELD = "%s is invalid. It cannot be blank";
    public static final String NO_FIELDS_PROVIDED_FOR_EDIT = "No fields are provided in the payload for " +
            "Update Operations";
    public static final String QUERY_TIMEOUT_FAILURE_MESSAGE = "Query timed out. It can be increased "
            + "by setting 'queryTimeOut' as query parameter.";
    
    public static final String MANDATORY_FIELD = "%s is mandatory field.";
    public static final String NOT_VALID = "value of %s is not valid.";

    public static final String INVALID_PARAMETER = "invalid parameter for entity.";    
    public static final String INVALID_IP_ADDRESS = "%s is not valid. Correct format is '0-255.0-255.0-255.0-255'.";
    public static final String INVALID_EMAIL_ADDRESS = "%s is not valid email id.";
    /**
     * Takes three arguments in order: the field and the two permitted values, e.g. ("mode", "on",
     * "off") gives "value of mode is not valid. Only on or off are permitted for this field."
     */
    public static final String INVALID_VALUE = "value of %s is not valid. Only %s or %s are permitted for this field.";
    /**
     * Takes two arguments: the field and a single text listing the permitted values.
     */
    public static final String INVALID_TIMEZONE = "value of %s is not valid. Only %s are permitted for this field.";
    public static final String INVALID_VALIDATION_CHECK = "%s is not valid validation check.";
    public static final String ONLY_PATCH_SUPPORTED = "Only PATCH operation is supported for this entity.";
    /**
     * Arguments are the field, the expected type and the found type, e.g. ("inSpeed", "Long",
     * "String") gives "invalid value type for inSpeed. expected Long and found String."
     */
    public static final String INVALID_VALUE_TYPE = "invalid value type for %s. expected %s and found %s.";
    public static final String NO_HANDLER_FOUND = "no handler present for operation.";

    /**
     * Milliseconds in one second; multiplying a number of seconds by it gives milliseconds, e.g.
     * 30 * 1000 = 30000.
     */
    public static final int SECOND_MILLIS = 1000;
    public static final int DB_URL_COMPONENTS = 5;

    // Traffic constants
    public static final String HOST_TRAFFIC = "host_traffic";
    public static final String CONVERSATION_TRAFFIC = "conversation_traffic";
    public static final String PROTOCOL_TRAFFIC = "protocol_traffic";
    public static final String TOS_TRAFFIC = "tos_traffic";
    public static final String TOS_PROTOCOL_TRAFFIC = "tos_protocol_traffic";
    public static final String TOS_HOST_TRAFFIC = "tos_host_traffic";
    public static final String TOS_CONVERSATION_TRAFFIC = "tos_conversation_traffic";
    public static final String AS_TRAFFIC = "as_traffic";
    public static final String AS_NETXHOP_TRAFFIC = "as_nexthop_traffic";

    /**
     * Command texts that sit alongside the source and destination keys below, each interface
     * paired with a harvester IP key.
     */
    public static final String SCHEDULE_DATABASE_SERVERS_MERGE_COMMAND = "MERGE INTERFACE";
    public static final String MERGE_SOURCE_INTERFACE = "sourceInterface";
    public static final String MERGE_SOURCE_INTERFACE_HARVESTER_IP = "sourceHarvesterIP";
    public static final String MERGE_DESTINATION_INTERFACE = "destinationInterface";
    public static final String MERGE_DESTINATION_INTERFACE_HARVESTER_IP = "destinationHarvesterIP";

    public static final String SCHEDULE_DATABASE_SERVERS_DELETE_ROUTER_COMMAND = "DELETE ROUTER";
    public static final String SCHEDULE_DATABASE_SERVERS_DELETE_INTERFACE_COMMAND = "DELETE INTERFACE";
    
    public static final String INTERFACE_TEMPLATE_SET_NAME = "interfaceTemplate";
    public static final String AVAILABLE_INTERFACES_SET_NAME = "availableInterfaces";

    /**
     * Regular expression matching one or more adjacent bracketed groups; the reluctant .*? stops
     * each group at the first closing bracket. With find() on "[ifName]-[ifIndex]" it matches
     * "[ifName]" and then "[ifIndex]"; on "[a][b]" it matches once, and group 2 holds only the
     * last group's text "b".
     */
    public static final String TEMPLATE_PROPERTY_PATTERN = "(\\[(.*?)\\])+";
    /**
     * Delimiters below are escaped for use as regular expressions, for example with String.split
     * or replaceAll, where a bare bracket would open a character class.
     */
    public static final String TEMPLATE_START_PROPERTY_DELIMITER = "\\[";
    public static final String TEMPLATE_END_PROPERTY_DELIMITER = "\\]";
    /**
     * A bare | would be regex alternation and match the empty string; escaped it splits
     * "ifAlias|ifDescr" into "ifAlias" and "ifDescr".
     */
    public static final String TEMPLATE_PROPERTY_DELIMITER = "\\|";

    public static final String TEMPLATE_NAME = "name";
    public static final String TEMPLATE_INTERFACE_NAME = "nameTemplate";
    public static final String TEMPLATE_INTERFACE_DESCRIPTION = "descriptionTemplate";
    public static final String TEMPLATE_INTERFACE_TEMPLATE_ID = "templateId";
    /**
     * List.contains on this list is case-sensitive, so "ifname" would not match "ifName".
     */
    public static final List<String> TEMPLATE_INTERFACE_VALID_PROPERTIES =
            Arrays.asList("DeviceAlias", "DeviceName", "ifDescr", "ifAlias",
                    "ifName", "portName", "ifIndex", "ifType");
    /**
     * Pairs the template id 1 with the name given in TEMPLATE_INTERFACE_GLOBAL_NAME.
     */
    public static final int TEMPLATE_INTERFACE_GLOBAL = 1;
    public static final String TEMPLATE_INTERFACE_GLOBAL_NAME = "global-default";
    
    public static final String AUTHENTICATED_USERID = "userID";
    /**
     * Entity names differ in form, some plural and one singular; string comparisons against them
     * must use the exact text.
     */
    public static final String HARVESTER_ENTITY = "harvesters";
    public static final String ROUTER_ENTITY = "router";
    public static final String INTERFACE_ENTITY = "interfaces";
    public static final String APPLICATION_SETTINGS_ENTITY = "applicationSettings";
    public static final String WATCHDOG_SETTINGS_ENTITY = "watchDogSettings";

    /**
     * Same text as INTERFACE_TEMPLATE_SET_NAME, so a comparison cannot tell the two apart.
     */
    public static final String INTERFACE_TEMPLATE_HANDLER = "interfaceTemplate";
    public static final String APPLICATION_MAPPING_HANDLER = "applicationMappings";
    /**
     * Twenty-two interface type names; entries contain spaces and mixed case, so a match must use
     * the exact text.
     */
    public static final List<String> IF_TYPE_NAMES =
            Arrays.asList("ATM", "Ethernet", "FDDI", "Frame Relay", "LAN ATM",
                    "LAN Ethernet", "LAN FDDI", "LAN Token Ring", "LAN Wireless",
                    "NAM", "MAN", "Token Ring", "Unknown", "VLAN", "WAN",
                    "WAN ATM AAL1", "WAN ATM AAL2", "WAN ATM AAL5",
                    "Voice Over ATM", "WAN Frame Relay", "WAN HSSI", "WAN MPLS");
    /**
     * Fixed-size list of four mapping types; APPLICATION_MAPPING_COLUMNS below is a separate list
     * of seven column names.
     */
    public static final List<String> APPLICATION_MAPPING_TYPE = Arrays.asList("All", "Host", "Subnet", "NBAR2");
    public static final List<String> APPLICATION_MAPPING_COLUMNS =
            Arrays.asList("Protocol", "Ip", "Mask", "BeginPort", "EndPort", "Nbar2EngineId", "Nbar2ApplicationId");

    /**
     * Keys for version details; Description and HotfixDescription are separate keys.
     */
    public static final String MAJOR_VERSION = "MajorVersion";
    public static final String MINOR_VERSION = "MinorVersion";
    public static final String BUILD_NEMUBER = "BuildNumber";
    public static final String HOTFIX_NUMBER = "HotfixNumber";
    public static final String INSTALL_DATE = "InstallDate";
    public static final String DESCRIPTION = "Description";
    public static final String HOTFIX_DESCRIPTION = "HotfixDescription";

    /**
     * Two naming styles are kept apart here: the first three keys start lower-case, the last two
     * upper-case.
     */
    public static final String DEVICE_COUNT = "deviceCount";
    public static final String TOTAL_LICENSES = "totalLicenses";
    public static final String UTILIZATION = "utilization";
    public static final String LICENSED_DEVICES_IN_USE = "LicensedDevicesInUse";
    public static final String LICENS_UTILIZATION = "LicenseUtilization";

    public static final String VERSION = "Version";
    public static final String UPDATE = "Update";
    public static final String NFA_VERSION_HISTORY = "VersionHistory";

    public static final String LOCALE_ENGLISH = "en_US";
    /**
     * Infix text placed between name parts, e.g. "a" + DB_VIEW_APPENDER + "b" gives "a_v_b".
     */
    public static final String DB_VIEW_APPENDER = "_v_";

    public static final String SYSTEM_STATUS_LIST = "SystemStatusList";
    public static final String AUTH_TOKEN = "AuthToken";
    public static final String SYSTEM_STATUS = "SystemStatus";
    public static final String SCHEDULE = "Schedule";

    /**
     * Path parts kept separate: the two folder names carry no slash, while the context path and
     * WAR path each start with one.
     */
    public static final String TOMCAT_FOLDER = "tomcat";
    public static final String WEBAPPS_FOLDER = "webapps";
    public static final String ODATA_QUERYBUILDER_CONTEXT_PATH = "/ODataQueryBuilder";
    public static final String ODATA_QUERYBUILDER_WAR_RELATIVE_PATH = "/OData/bin/odata-services.odataquery.war";

    /**
     * Keys for refresh requests: status, router refresh, interface refresh and profile name.
     */
    public static final String REFRESH_STATUS = "status";
    public static final String REFRESH_ROUTERS = "refreshRouter";
    public static final String REFRESH_INTERFACES = "refreshInterface";
    public static final String REFRESH_PROFILE_NAME = "profileName";

    public static final String ROUTER_ADDRESS = "address";
    public static final String ROUTER_SYSNAME = "sysName";
    public static final String ROUTER_SYSDESCR = "sysDescr";
    public static final String ROUTER_SYSUPTIME = "sysUpTime";
    public static final String ROUTER_IFNUMBER = "ifNumber";
    /**
     * Same text as INTERFACE_UPDATEDON, so routers and interfaces share one "updatedOn" key.
     */
    public static final String ROUTER_UPDATEDON = "updatedOn";

    public static final String INTERFACE_ROUTERADDRESS = "routerAddress";
    public static final String INTERFACE_PERSISTENT_ID = "persistentId";
    public static final String INTERFACE_SNMP_DATA_IS_VALID = "snmpDataIsValid";
    public static final String INTERFACE_ROUTER_ID = "routerId";
    /**
     * Same text "ifIndex" as the entry in TEMPLATE_INTERFACE_VALID_PROPERTIES.
     */
    public static final String INTERFACE_IFINDEX = "ifIndex";
    public static final String INTERFACE_IFNAME = "ifName";
    public static final String INTERFACE_IFALIAS = "ifAlias";
    public static final String INTERFACE_IFDESCR = "ifDescr";
    public static final String INTERFACE_IFTYPE = "ifType";
    public static final String INTERFACE_PORTNAME = "portName";
    public static final String INTERFACE_VRFNAME = "vrfName";
    public static final String INTERFACE_IFSPEED = "ifSpeed";
    public static final String INTERFACE_UPDATEDON = "updatedOn";
    public static final String INTERFACE_IFINDEXALTERNATE = "ifIndexAlternate";
    public static final String INTERFACE_IFIPADDR = "ifIpAddr";
    public static final String INTERFACE_INSPEED = "inSpeed";
    public static final String INTERFACE_OUTSPEED = "outSpeed";
    public static final String INTERFACE_SPEED = "speed";
    public static final String INTERFACE_DESCRIPTION = "description";
    public static final String INTERFACE_IFMAPID = "ifMapId";
    /**
     * Starts upper-case, unlike INTERFACE_IFIPADDR ("ifIpAddr"); the two keys differ and both
     * exist.
     */
    public static final String INTERFACE_IPADDR = "IpAddr";

    /**
     * Case differs from HARVESTER_ENTITY ("harvesters"); the two texts are not interchangeable.
     */
    public static final String HARVESTER_ID = "harvesterID";

    /**
     * Private constructor to prevent instantiation.
     */
    private ODataApplicationConstants() {

    }
}
