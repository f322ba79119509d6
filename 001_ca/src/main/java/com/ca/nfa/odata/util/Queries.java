/*
 * Holds SQL text and the string names used by data-access code, as public constants in one final
 * class that has no behaviour of its own. The queries come in three forms, each filled
 * differently: String.format templates with %s or %d slots, MessageFormat templates with {0}-style
 * slots, and JDBC statements whose ? markers are bound on a PreparedStatement. Constants can be
 * combined: table and column names fill the slots of the generic templates, and the clause words
 * build WHERE and ORDER BY text. The command-argument templates produce text that the scheduler
 * insert stores and that SELECT_FROM_SCHEDULER reads back.
 */
package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

/**
 *
 * Utility Class to hold queries used by the odata module
 *
 */
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public final class Queries {
	/**
	 * The private constructor and the final class keep this type a namespace for constants that is
	 * never instantiated or subclassed.
	 */
	private Queries() {}
	
	/**
	 * Archive15 Tables
	 */
	public static final String[] archive15Tables = {"as_nexthop_traffic", " as_traffic", "conversation_traffic", "host_traffic","protocol_traffic", "tos_conversation_traffic", "tos_host_traffic", "tos_protocol_traffic", "tos_traffic"};
	
	/**
	 * 
	 * Bulk Interface update queries
	 */
	public static final String UPDATE_INTERFACE_SET_ENABLED_WITH_ROUTER_IDS = "update interfaces set enabled = '%s' where routerId in (%s)";
	/**
	 * Like the routerId form above it, this takes two %s arguments in order: the enabled flag,
	 * which the template wraps in quotes, and a comma-separated id list pasted unquoted into IN
	 * (...). For example Y and 3,7 give enabled = 'Y' where ID in (3,7). An empty list leaves in
	 * (), which MySQL rejects as a syntax error.
	 */
	public static final String UPDATE_INTERFACE_SET_ENABLED_WITH_INTERFACE_IDS = "update interfaces set enabled = '%s' where ID in (%s)";
	/**
	 * Single-row variants of the bulk updates: the second argument is one router id (here) or one
	 * interface id (next line), compared without quotes.
	 */
	public static final String UPDATE_INTERFACE_SET_ENABLED_FOR_ROUTER = "update interfaces set enabled = '%s' where routerId = %s";
	public static final String UPDATE_INTERFACE_SET_ENABLED_FOR_INTERFACE = "update interfaces set enabled = '%s' where ID = %s";
	/**
	 * Lookups in this group wrap the id in quotes as a string literal; MySQL converts it for
	 * comparison with a numeric column, so plain number text works.
	 */
	public static final String SELECT_IFINDEX_FROM_INTERFACES = "select ifIndex from interfaces where routerId = '%s'";
	public static final String SELECT_ID_FROM_INTERFACES = "select ID from interfaces where routerId = '%s'";
	public static final String SELECT_ROUTER_ADDRESS_FROM_ROUTERS = "select inet6_ntoa(routerAddress) from routers where Id = '%s'";
	public static final String SELECT_HARVESTER_ID_FROM_ROUTERS = "select harvesterID from routers where ID = '%s'";
	public static final String SELECT_ADDRESS_FROM_HARVESTERS = "select address from harvesters where harvesterId = '%s'";
	/**
	 * Both detail lookups take a column list first and the id second; routerId is always appended,
	 * so the result holds the requested columns followed by routerId.
	 */
	public static final String SELECT_DETAILS_FROM_INTERFACES = "select %s, routerId from interfaces where ID = '%s'";
	public static final String SELECT_KEY_INTERFACE_DETAILS_FROM_AGENTS_ALL_VIEW = "select %s, routerId from agents_all_view where ID = '%s'";
	public static final String SELECT_DETAILS_FROM_ROUTERS_ALL_VIEW = "select RouterAddress, harvester from routers_all_view where ID = '%s'";
	public static final String SELECT_DETAILS_FROM_AGENTS_ALL_VIEW = "select RouterAddress, harvesteraddress from agents_all_view where ID = '%s'";
	public static final String FIND_HARVESTERS = "Select address from harvesters";
	public static final String DELETE_FROM_ARCHIVE_15_TABLES = "delete from %s where router = inet_aton('%s') and interface = %s";
	/**
	 * Takes the same slots as the delete above, but returns the oldest and newest timestamps as
	 * start and end; when no row matches, the aggregates still return one row, with start and end
	 * NULL.
	 */
	public static final String FETCH_FROM_ARCHIVE_15_TABLES = "select min(timestamp) start, max(timestamp) end from %s where router = inet_aton('%s') and interface = %s";
    /**
     * Seven %s slots in this order: scheduledOn, address, dependency, scheduledFor, command,
     * commandArguments, beforeLoad. Only address, command and commandArguments are wrapped in
     * double quotes, so the other four must already be valid SQL values such as numbers.
     */
    public static final String SCHEDULE_DATABASE_SERVERS_TASK = "insert into database_servers_scheduler (scheduledOn, address, dependency, scheduledFor, command, commandArguments, beforeLoad) values(%s, \"%s\", %s, %s, \"%s\", \"%s\" , %s) ";
    /**
     * The %s goes in unquoted, so the id must be numeric text.
     */
    public static final String FETCH_FROM_AGENTS_ALL_VIEW_TABLE="select * from agents_all_view where ID = %s";
    /**
     * Builds the commandArguments text for the scheduler insert: 5, 9 and true give
     * sourceInterfaceID=5&destinationInterfaceID=9&deleteSource=true.
     */
    public static final String SCHEDULE_DATABASE_SERVERS_COMMAND_ARGS = "sourceInterfaceID=%s&destinationInterfaceID=%s&deleteSource=%s";
    /**
     * Single-key argument forms: SELECT_FROM_SCHEDULER reads back the text after the last '=', so
     * routerID=42 yields 42.
     */
    public static final String SCHEDULE_DATABASE_SERVERS_COMMAND_ARGS_ROUTER_DELETE = "routerID=%s";
    public static final String SCHEDULE_DATABASE_SERVERS_COMMAND_ARGS_INTERFACE_DELETE = "interfaceID=%s";
	
	/**
	 * Bulk routers update queries
	 */
	public static final String DELETE_FROM_TABLE_WITH_IN_CLAUSE = "delete from %s where %s in (%s)";
	/**
	 * Removes filter rows only for agents of type 'A'; the first %s is the table name, such as
	 * REPORT_AGENT_FILTERS_TABLE, and the second is a comma-separated id list.
	 */
	public static final String DELETE_FROM_REPORT_AGENT_FILTERS = "delete from %s where agentType = 'A' and agentId in (%s)";
	/**
	 * Trap definitions that point at the listed interfaces are not deleted; their interfaceId is
	 * reset to 0.
	 */
	public static final String UPDATE_TRAP_DEFINITIONS = "update trap_definitions set interfaceId=0 where interfaceId in (%s)";
	/**
	 * Recomputes each broadcast agent's domain from the agent definitions on its router. Rows are
	 * grouped by router address and keep a domainId only when exactly one distinct domain is
	 * present; otherwise the domainId is NULL. The IF keeps the old updatedOn when the existing
	 * and computed domains match. The XOR catches a change between NULL and a value, which !=
	 * alone misses because any comparison with NULL yields NULL. Example: definitions in domains 2
	 * and 5 compute NULL, so an agent that had 2 gets the current unix time.
	 */
	public static final String UPDATE_AGENT_BROADCAST= "update agents_broadcast ab join ( select i.routerId routerId, if(count(distinct ad.domainId)=1,ad.domainId,null) domainId from agent_definitions ad join interfaces i on i.id = ad.interfaceId join routers r on r.Id = i.routerId where 1=1 group by r.routerAddress ) temp on temp.routerId = ab.routerId set ab.updatedOn = if((ab.domainId is null XOR temp.domainId is null) or ab.domainId != temp.domainId, unix_timestamp(), ab.updatedOn), ab.domainId = temp.domainId";
	/**
	 * Generic select with four slots, filled in this order: columns, table, key column and
	 * comma-separated values. For example ID, interfaces, routerId and 1,2 give select ID from
	 * interfaces where routerId in (1,2).
	 */
	public static final String SELECT_FROM_TABLE_WITH_IN_CLAUSE = "select %s from %s where %s in (%s)";
	/**
	 * Archives aggregate agents by copying them from agents_aggregate_view with routerId 0 and the
	 * type 'Aggregate', the same value as AGENT_TYPE_AGGREGATE. INSERT IGNORE skips ids that are
	 * already archived instead of failing on the duplicate key.
	 */
	public static final String INSERT_IGNORE_INTO_AGENT_DEFINITIONS_DELETED_TABLE ="insert ignore into agent_definitions_deleted (id, harvesterAddress, routerAddress, routerId, persistentIndex, routerName, name, description, agentType, updatedOn, domainid) select id, harvesterAddress, inet6_aton(routerAddress), 0, PersistentIfIndex, routerName, name, description, 'Aggregate', unix_timestamp(), domainId from agents_aggregate_view ag where id in (%s)";
	/**
	 * Archives broadcast agents, taking address columns from routers and harvesters and writing
	 * persistentIndex as 0. Because the joins are inner joins, an agent whose router or harvester
	 * row is missing is not copied.
	 */
	public static final String INSERT_IGNORE_INTO_AGENT_DEFINITIONS_DELETED_PLUS_AGENT_BROADCAST = "insert ignore into agent_definitions_deleted ( id, harvesterAddress, routerAddress, routerId, persistentIndex, routerName, name, description, updatedOn, domainid) select ab.id, h.address, r.routerAddress, r.id, 0, r.routerName, ab.name, ab.description, unix_timestamp(), ab.domainId from agents_broadcast ab join routers r on r.id = ab.routerId join harvesters h on h.harvesterId = r.harvesterId where ab.id in (%s)";
	/**
	 * Deletes aggregates and their component links in one statement; the left join lets an
	 * aggregate with no component rows still be deleted.
	 */
	public static final String DELETE_FROM_AGENT_TABLES= "delete ad, aac from agents_aggregate ad left join agents_aggregate_component aac on ad.id=aac.agentAggregateId where ad.id in (%s)";
	/**
	 * Archives virtual agents with the type 'Virtual', tracing each one to its parent agent,
	 * interface, router and harvester. It reads agents_virtual, so it has to run before
	 * DELETE_FROM_AGENT_VIRTUAL_TABLES removes those rows.
	 */
	public static final String INSERT_IGNORE_INTO_AGENT_DEFINITIONS_DELETED_TABLE_PLUS_AGENT_VIRTUALS = "insert ignore into agent_definitions_deleted (id, routerAddress, routerId, PersistentIndex, Name, Description, AgentType, HarvesterAddress, UpdatedOn, DeletedFromHarvester, MaintenanceTime,DomainId ) (select av.id, r.routerAddress, r.id, av.persistentId, av.name, av.description, 'Virtual', h.address, unix_timestamp(), 0, 0, av.domainId from agents_virtual av    join agent_definitions a on a.Id = av.parentAgentId join interfaces i on i.id = a.interfaceId    join routers r on r.id = i.routerId join harvesters h on h.harvesterid = r.harvesterId where av.id in (%s))";
	/**
	 * Removes virtual agents and their address filter rows in one multi-table delete, matching
	 * filter rows through f.agentId = av.id.
	 */
	public static final String DELETE_FROM_AGENT_VIRTUAL_TABLES= "delete av, f from agents_virtual av, agents_virtual_addressFilters f where f.agentId = av.id and av.id in (%s)";
	/**
	 * Archives physical agent definitions. ifnull falls back to the router's deviceAlias when
	 * routerName is NULL, and to the interface name and description when the definition has none.
	 * Unlike the IGNORE forms above, a plain INSERT fails on an id that is already archived.
	 */
	public static final String INSERTION_IN_AGENT_DEFINITIONS_DELETED_TABLE ="insert into agent_definitions_deleted (id, harvesterAddress, routerAddress, routerId, persistentIndex, routerName, name, description, updatedOn, domainid) select ad.id, h.address, r.routerAddress, r.id, i.ifMapId, ifnull(r.routerName, r.deviceAlias), ifnull(ad.name, i.name), ifnull(ad.description, i.description), unix_timestamp(), ad.domainId from (interfaces i, agent_definitions ad, routers r, harvesters h) where i.id = ad.interfaceid and i.routerid = r.id and r.harvesterid = h.harvesterid and ad.id in (%s)";
	
	

	/**
	 * 
	 * Bulk Interface Aggregation Queries
	 */
	public static final String INSERT_INTO_AGENT_AGGREGATE = "INSERT INTO agents_aggregate (ID, Name, Description, Type, InSpeed, OutSpeed, UpdatedOn, HarvesterId) VALUES (?,?,?,?,?,?,?,?)";
	/**
	 * Inserts one row per aggregate-to-component link, aggregate id first, so an aggregate with n
	 * components needs n of these inserts.
	 */
	public static final String INSERT_INTO_AGENT_AGGREGATE_COMPONENT = "INSERT INTO agents_aggregate_component ( AgentAggregateId, ComponentAgentId) VALUES(%s , %s)";
	/**
	 * Returns routerId and LASTFLOW for enabled interfaces with a nonzero LASTFLOW, matching
	 * interfaces to agents by router id and persistent index (ifmapid = PersistentIfIndex). The %s
	 * is a comma-separated router id list.
	 */
	public static final String GET_LASTFLOW_FOR_ROUTER = "SELECT ifs.routerId , LASTFLOW FROM INTERFACES as ifs join agents_all_view as agent ON (ifs.routerId = agent.routerId and ifs.ifmapid = agent.PersistentIfIndex)  WHERE ifs.ENABLED = 'Y' AND ifs.LASTFLOW != 0 AND ifs.ROUTERID IN (%s)\t ";
	
	/**
	 * 
	 * Bulk Virtual Interface Queries
	 */
	public static final String SEARCH_TEMPLATEID_IN_INTERFACE_NAME_TEMPLATE = "SELECT COUNT(*) FROM interface_name_templates WHERE templateId = %s";
	/**
	 * Existence checks: a count of 0 means the template or profile id is unknown.
	 */
	public static final String SEARCH_PROFILEID_IN_SNMPPROFILES = "SELECT COUNT(*) FROM snmpprofiles WHERE id = %s";
	public static final String CHECK_AGENT_TYPE = "SELECT AgentType FROM agents_all_view WHERE ID = %s";
	/**
	 * MAX(ID) returns NULL rather than 0 when the table is empty, so the reader has to handle a
	 * null result.
	 */
	public static final String GET_LAST_INSERTED_ID_IN_AGENTIDS = "SELECT MAX(ID) FROM agentids";
	/**
	 * A count above 0 means the name is already in use.
	 */
	public static final String CHECK_CUSTOM_VIRTUAL_INTERFACE_NAME_UNIQUE = "SELECT COUNT(*) FROM agents_virtual WHERE Name = '%s' ";
	/**
	 * Returns NULL on an empty table, the same as GET_LAST_INSERTED_ID_IN_AGENTIDS.
	 */
	public static final String SELECT_MAX_ID_FROM_AGENTS_VIRTUAL_PERSISTENTIDS = "SELECT MAX(ID) FROM agents_virtual_persistentids";
	public static final String SELECT_ROUTER_ADDRESS = "SELECT RouterAddress FROM agents_all_view WHERE ID = %s";
	/**
	 * identifier is compared as text, so each entry in the %s list must carry its own quotes, for
	 * example 'a','b'.
	 */
	public static final String SELECT_PROTOCOL_DOMAIN_NAME_VIEW_ID = "select ID from protocol_domain_name_view where identifier in (%s)";
	public static final String GET_DOMAIN_ID ="select DomainId from agents_all_view where ID =%s";
	/**
	 * Eleven ? markers, bound by position in the listed column order.
	 */
	public static final String INSERT_INTO_AGENT_VIRTUAL = "insert into agents_virtual (Id ,ParentAgentId ,PersistentId, Name ,Description, Type, InSpeed, OutSpeed, UpdatedOn, StatusTimestamp,DomainId) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	public static final String INSERT_ID_INTO_AGENTS_VIRTUAL_PERSISTENTIDS= "INSERT INTO agents_virtual_persistentids(ID) VALUES(%s)";
	/**
	 * Address is quoted text, while AgentId and Mask go in unquoted, so both must be numbers.
	 */
	public static final String INSERT_INTO_AGENTS_VIRTUAL_ADDRESS_FILTERS = "INSERT INTO agents_virtual_addressfilters(AgentId,Address,Mask) VALUES( %s,'%s', %s)";
	public static final String INSERT_INTO_AGENTIDS = "INSERT INTO agentids(ID) VALUES(%s)";
	
	
	/**
	 * 
	 * Bulk application mapping queries
	 */
	public static final String INSERT_INTO_APPLICATION_MAPPINGS="insert into application_mappings (description, protocol, tos, ip, mask, beginPort, endPort, newPort, nbar2EngineId, nbar2ApplicationId, ruleType)  values (?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * INSERT IGNORE leaves an existing protocol definition unchanged instead of raising a
	 * duplicate-key error; the template quotes all four values.
	 */
	public static final String INSERT_IGNORE_INTO_PROTOCOL_DEFINITIONS = "insert ignore into protocol_definitions (identifier, name, encapsulation, description) values ('%s', '%s' ,'%s' , '%s')";
	/**
	 * REPLACE deletes any row with the same key and inserts the new one, so a repeated call
	 * overwrites name and description instead of failing.
	 */
	public static final String  REPLACE_INTO_PROTOCOL_DOMAINS="replace into protocol_domains (ProtocolID, DomainID, Name, Description) values (%s,%s,'%s','%s')";
	public static final String REPLACE_INTO_SYSTEM_SETTINGS = "replace into system_settings ( Parameter, Value)    values ('%s' ,'%s')";
	/**
	 * The first %s is a ready-made set clause such as newPort = 8080, tos = 3; the template adds
	 * no quoting of its own.
	 */
	public static final String UPDATE_APPLICATION_MAPPING = "update application_mappings set %s where Id = %s";
	/**
	 * Adds the protocol id to each group whose upper-cased name is one of the three listed, one
	 * row per matching group. upper() makes the name match case-insensitive, and when no group
	 * matches nothing is inserted.
	 */
	public static final String REPLACE_INTO_PROTOCOL_GROUP="replace into protocol_groups (protocolid, groupid) select %s, pg.id from protocolgroup_definitions pg where upper(pg.name) in ('ALL PROTOCOLS','IP PROTOCOLS','TCP PROTOCOLS')";
	public static final String SELECT_ID_FROM_APPLICATION_MAPPINGS = "SELECT ID FROM application_mappings WHERE Tos = %s";
	public static final String GET_EDIT_COLUMNS_FROM_PROTOCOL_DEFINITIONS = "SELECT Name , encapsulation FROM protocol_definitions WHERE identifier = '%s' ";
	public static final String GET_NEWPORT_FROM_APP_APPLICATION_MAPPINGS = "SELECT NewPort FROM application_mappings WHERE ID = %s ";
	public static final String GET_TOS_FOR_SINGLE_ID = "select tos from application_mappings where ID = %s ";
	public static final String GET_APPLICATION_MAPPING_DESCRIPTION = "select Description from application_mappings where Id = %s";
	/**
	 * Returns an address in binary form; MySQL gives NULL for a string that is not a valid IPv4 or
	 * IPv6 address.
	 */
	public static final String GET_IPV6_ADDRESS = "select inet6_aton( '%s' )";
	/**
	 * The ? is bound on a PreparedStatement, unlike CHECK_AGENT_TYPE, which formats the id into
	 * the text.
	 */
	public static final String GET_AGENT_TYPE = "SELECT AgentType FROM agents_all_view where ID = ?";
	public static final String GET_HARVESTER_ID = "SELECT  harvesterId FROM harvesters WHERE address = '%s' ";
	public static final String GET_HARVESTER_ADDRESS = "SELECT HarvesterAddress FROM agents_all_view WHERE ID =%s";
	public static final String GET_AGENTID_FROM_AGENT_DEFINITIONS = "SELECT ID FROM agent_definitions WHERE InterfaceId = %s ";
	public static final String CHECK_INTERFACE_AGGREGATION_NAME_UNIQUE = "SELECT Name FROM agents_aggregate WHERE Name = ? ";
	/**
	 * Returns id and lifecyclestate pairs for a comma-separated router id list; ids with no router
	 * produce no row.
	 */
	public static final String GET_ROUTER_LIFECYCLE_STATE = " SELECT ID, lifecyclestate from routers WHERE ID IN  (%s) ";
	public static final String GET_TOS_FROM_APPLICATION_MAPPING = " SELECT tos FROM application_mappings ";
	public static final String GET_ID_FROM_PROTOCOL_DEFINITIONS = "select ID from protocol_definitions where Name = '%s' and Encapsulation = '%s' ";
	public static final String CHECK_IDENTIFER_PRESENT_IN_PROTOCOL_DEFINITION = "select count(*) from protocol_definitions where identifier = ?";
	/**
	 * The stored value and the default of agentAWOLLimit are fetched by two separate queries;
	 * GetValueByParameter does the same fallback in a single statement.
	 */
	public static final String GET_INTERFACE_DATA_ABSENCE_LIMIT = "SELECT Value from system_settings WHERE Parameter = 'agentAWOLLimit' "; 
	public static final String GET_INTERFACE_DATA_ABSENCE_LIMIT_DEFAULT_VALUE = "SELECT DefaultValue from parameter_descriptions WHERE Parameter = 'agentAWOLLimit'"; 
	public static final String GET_PROTOCOL_DEFINITIONS_ID="select ID from protocol_definitions  where identifier = '%s'";
	/**
	 * Deletes protocols by id list: domain and group rows are removed by ProtocolId, the
	 * definitions by their own ID.
	 */
	public static final String DELETE_FROM_PROTOCOL_DOMAINS = "delete from protocol_domains where ProtocolId in (%s)";
	public static final String DELETE_FROM_PROTOCOL_GROUPS = "delete from protocol_groups where ProtocolId in (%s)";
	public static final String DELETE_FROM_PROTOCOL_DEFINITIONS="delete from protocol_definitions where ID in (%s)";
	public static final String DELETE_FROM_APPLICATION_MAPPINGS="delete from application_mappings where ID in (%s)";
	/**
	 * Duplicate checks per rule type: each compares the columns that identify that kind of rule,
	 * and any returned ID means the rule already exists. For example a ServerProtocol rule is
	 * keyed on ip, protocol, tos and beginPort, while a SubnetProtocol rule uses mask and endPort
	 * instead of tos.
	 */
	public static final String TOS_UNIQUE_CHECK_QUERY = "Select ID from application_mappings where ruleType = 'Tos' and tos = %s";
	public static final String SERVER_UNIQUE_CHECK_QUERY = "Select ID from application_mappings where ruleType = 'Server' and ip = '%s'";
	public static final String SERVER_PROTOCOL_UNIQUE_CHECK_QUERY = "Select ID from application_mappings where ruleType = 'ServerProtocol' and ip = '%s' and protocol = %s and tos = %s and beginPort = %s";
	public static final String SUBNET_PROTOCOL_UNIQUE_CHECK_QUERY = "Select ID from application_mappings where ruleType = 'SubnetProtocol' and ip = '%s' and protocol = %s and mask = %s and beginPort = %s and endPort = %s";
	public static final String NBAR2_UNIQUE_CHECK_QUERY = "Select ID from application_mappings where ruleType = 'NBAR2' and nbar2EngineId = %s and nbar2ApplicationId = %s";

	/**
	 * 
	 * Names of various Tables and their columns
	 */
      
      public static final String ROUTER_ADDRESS_COLUMN = "RouterAddress";
      public static final String HARVESTER_COLUMN = "harvester";
      public static final String ROUTER_ID_COLUMN = "routerId";
      public static final String IF_INDEX_COLUMN = "ifIndex";
      public static final String ENABLE_COLUMN = "enabled";
      public static final String INTERFACEID_COLUMN = "InterfaceId";
      public static final String ID_COLUMN = "ID";
	  public static final String CHILD_LOCAL_ID_COLUMN = "childLocalId";
	  /**
	   * Table names that can fill the table slot of templates such as
	   * SELECT_FROM_TABLE_WITH_IN_CLAUSE and DELETE_FROM_REPORT_AGENT_FILTERS.
	   */
	  public static final String AGENT_DEFINITIONS_TABLE = "agent_definitions";
	  public static final String SYSTEM_SETTINGS_TABLE = "system_settings";
	  public static final String AGENTS_BROADCASE_TABLE = " agents_broadcast";
	  public static final String REPORT_AGENT_FILTERS_TABLE = "report_agent_filters";
	  public static final String INTERFACE_MEMBERS_TABLE = " interface_members";
	  public static final String ROUTERS_MEMBERS_TABLE = "router_members";
	  public static final String ROUTERS_TABLE = "routers";
	  public static final String INTERFACES_TABLE = "interfaces";
	  public static final String AGENTS_ALL_VIEW = "agents_all_view";
	  public static final String AVAILABLE_INTERFACES = "availableInterfaces";
	  public static final String INTERFACE_TEMPLATE_TABLE = "interface_name_templates";
	  public static final String AGENTS_AGGREGATE_TABLE = "agents_aggregate";
	  public static final String INTERFACES = "interfaces";

	  /**
	   * These equal the AgentType values; 'Virtual' and 'Aggregate' are also the literals written
	   * by the archive inserts above.
	   */
	  public static final String AGENT_TYPE_PHYSICAL = "Physical";
	  public static final String AGENT_TYPE_VIRTUAL = "Virtual";
	  public static final String AGENT_TYPE_AGGREGATE = "Aggregate";
	  
	  /**
		 * 
		 * Various Queries
		 */
     
	  public static final String SELECT_EXPAND_COLUMNS_VALUES_FROM_TABLE_BY_CRITERIA = "SELECT {0} {1} FROM {2} {3} {4} {5} {6}";
	  /**
	   * MessageFormat templates: {n} is replaced by the n-th argument, and a clause slot given an
	   * empty string leaves only extra spaces. MessageFormat formats numbers by locale, so 1000
	   * passed as an Integer becomes 1,000; ids and limits should be passed as strings.
	   */
	  public static final String SELECT_COLUMNS_VALUES_FROM_TABLE_WITH_LIMITS = "SELECT {0} FROM {1} {2} {3} {4} {5} {6}";
      /**
       * Has no column slot: {0} is the table and the remaining slots take clause text.
       */
      public static final String SELECT_ROWS_COUNT_FROM_TABLE_WITHOUT_LIMITS = "SELECT count(*) FROM {0} {1} {2} {3} {4}";
      public static final String SELECT_COLUMNS_VALUES_FROM_TABLE = "SELECT {0} FROM {1} {2}  {3} {4} {5}";
      public static final String SELECT_ALL_ROWS_FROM_TABLE = "SELECT * FROM {0}";
      /**
       * {0} is the table, {1} the assignments and {2} the condition text; if {2} is empty, every
       * row of the table is updated.
       */
      public static final String UPDATE_ROW = "Update {0} set {1} {2}";
      
      
      /**
       * Clause keywords end in a space and the joiners are padded on both sides, so direct
       * concatenation gives text such as where a=1 AND b=2; JOIN carries no spaces of its own.
       */
      public static final String WHERE = "where ";
  	  public static final String GROUP_BY = "group by ";
  	  public static final String ORDER_BY = "order by ";
  	  public static final String AND = " AND ";
  	  public static final String OR = " OR ";
  	  public static final String ON  = " ON ";
  	  public static final String JOIN = "join";
  	  public static final String COMMA_SEPERATOR = " , ";
  	  public static final String SPACE = " ";
  	  public static final String OPEN_BRACKET = "( ";
  	  public static final String CLOSE_BRACKET = ")";
  	  public static final String AS = " AS ";
  	  public static final String SINGLE_QUOTE = "'";
  	  public static final String EQUALS_SIGN = "=";
  	  public static final String FORWARD_SLASH = "/";
  	  

	  
  	  /**
  	   * 
  	   * Bulk interface update module 
  	   */
  	  public static final String TRUE = "True";
	  public static final String FALSE = "False";
	  public static final String HARVESTER_ADDRESS= "HarvesterAddress";
	  public static final String AGENT_AGGREGATE_DEFAULT_ROUTER_ADDRESS = "0.0.0.1";
	  public static final String PST_ID = "PersistentIfIndex";
	  public static final String OUTSPEED_COLUMN = "OutSpeed";
	  public static final String INSPEED_COLUMN = "InSpeed";
	  public static final String INTERFACE_NAME_COLUMN = "Name";
	  public static final String INTERFACE_AGENT_TYPE_COLUMN = "AgentType";
	  public static final String ENABLED = "Enabled";
	  public static final String JSON_ENTRY_DELIMITER = "::";
	  public static final String EMPTY_STRING = "";
	  public static final String INTERFACE_IDS = "InterfaceIds";
	  public static final String INTERFACE_AGGREGATION_IDS="InterfaceAggregationIds";
	  
	  public static final String PARAMETER_COLUMN = "Parameter";
	  public static final String VALUE_COLUMN = "Value";
	  public static final String ROUTER_NAME = "routerName";
	  public static final String SNMP_VERSION = "snmpVersion";
	  public static final String SNMP_PORT = "snmpPort";
	  public static final String TEMPLATE_ID = "templateId";
	  public static final String PROFILE_ID = "profileId";
	  public static final String ROUTER_IDS = "RouterIds";
	  public static final String DOMAIN_ID = "domainID";
	  
	  public static final String IFINDEX = "IfIndex";
	  public static final String IFTYPE = "IfType";
	  public static final String SUBNET = "Subnet";
	  public static final String TOS_COLUMN = "tos";
	  /**
	   * Carries its own trailing comma, so it can be placed directly before further columns in a
	   * select list.
	   */
	  public static final String PROTOCOL_COLUMN_WITH_COMMA = "protocol,";
	  public static final String TOS_TRAFFIC = "toss";
	  public static final String RED = "Red";
	  public static final String YELLOW = "Yellow";
	  public static final String GREEN = "Green";
	  public static final String GREY = "Grey";
	  /**
	   * Equals the lifecyclestate value that the provisioning queries below filter on.
	   */
	  public static final String ACTIVE = "ACTIVE";
	  public static final String LIFE_CYCLE_STATE_COLUMN = "lifecyclestate";
	  public static final String NEWPORT="newPort";	 
	  public static final String NAME="Name";	 
	  public static final String TOS="tos";	 
	  public static final String RULE_TYPE="ruleType";	 
	  public static final String ALL = "All";	  
	  public static final String TOS_RULE = "Tos";	
	  public static final String HOST_RULE = "Host";	
	  public static final String SERVER = "Server";	
	  public static final String SERVER_PROTOCOL = "ServerProtocol";	
	  public static final String SUBNET_PROTOCOL = "SubnetProtocol";	
	  public static final String NBAR2 = "NBAR2";	
	  public static final String DEFAULT_VALUES = "defaultValues";
	  public static final String TCP_IDENTIFIER_ROOT = "100100000100000800000000060000";
	  public static final String UDP_IDENTIFIER_ROOT = "100100000100000800000000110000";
	  public static final String DEFAULT_IP_ADDRESS = "0.0.0.0";
	  public static final String TCP_WITH_DASH = "TCP-";
	  public static final String UDP_WITH_DASH = "UDP-";
	  public static final String TCP_PRE_ENCAPSULATION = "*.ip.tcp.";
	  public static final String UDP_PRE_ENCAPSULATION = "*.ip.udp.";
	  public static final String APPLICATION_MAPPINGS_PROTOCOL = "protocol";
	  public static final String IP = "ip";
	  
	  public static final String MASK = "mask";
	  public static final String BEGIN_PORT = "beginPort";
	  public static final String END_PORT = "endPort";
	  public static final String NBAR2_ENGINE_ID = "nbar2EngineId";
	  public static final String NBAR2_APPLICATION_ID = "nbar2ApplicationId";
	  public static final String APPLICATION_MAPPING = "application_mapping";
	  public static final String ENCAPSULATION="encapsulation";	
	  public static final String APPLICATION_MAPPING_LAST_MODIFIED = "applicationMappingLastModified";
	  public static final String INMINUTES = "m";
	  public static final String INHOURS = "h";
	  public static final String INDAYS = "d";
	  public static final String INWEEKS = "w";
	  /**
	   * A regex that matches every non-digit. "15m".replaceAll(it, "") leaves 15, while the suffix
	   * constants above, such as INMINUTES, name the unit.
	   */
	  public static final String CHARACTERS_TO_REPLACE = "[^0-9]";
	  public static final String FLOW_STATUS = "flowStatus";
	  public static final String NEW_PORT = "newPort";
	  public static final String APPLICATION_MAPPING_IDS = "ApplicationMappingIds";
		public static final String WATCHDOG_CPU_THRESHOLD = "watchdogCPUThreshold";
		public static final String WATCHDOG_DISK_THRESHOLD = "watchdogDiskThreshold";
		public static final String WATCHDOG_MEMORY_THRESHOLD = "watchdogMemoryThreshold";
		public static final String WATCHDOG_SNMP_RETRY = "watchdogSnmpRetry";
		public static final String WATCHDOG_SNMP_TIMEOUT = "watchdogSnmpTimeout";
		public static final String WATCHDOG_SYSTEM_CHECK = "watchdogSystemCheck";
		public static final String WATCHDOG_TRAP_DESTINATION = "watchdogTrapDestination";
		public static final String WATCHDOG_COMMUNITY = "watchdogCommunity";
		public static final String WATCHDOG_EMAIL_ADDRESS = "watchdogEmailDest";
		public static final String WATCHDOG_TRAP_COMMUNITY = "watchdogTrapCommunity";
		/** Monitor Settings Identifiers */
		public static final String APPLICATION_SETTINGS_AGENT_AWOLLIMIT = "agentAWOLLimit";
		/**
		 * Application setting parameter names; the agentAWOLLimit entry above equals the literal
		 * in GET_INTERFACE_DATA_ABSENCE_LIMIT.
		 */
		public static final String APPLICATION_SETTINGS_TCP_REBASEPORT = "AppMap_TCPRebasePort";
		public static final String APPLICATION_SETTINGS_TOSMASK = "AppMap_TOSMask";
		public static final String APPLICATION_SETTINGS_UDP_REBASEPORT = "AppMap_UDPRebasePort";
		public static final String APPLICATION_SETTINGS_AUTO_ENABLE_INTERFACES = "autoEnableInterfaces";
		public static final String APPLICATION_SETTINGS_DEFAULT_TIMEZONE = "defaultTZ";
		public static final String APPLICATION_SETTINGS_DROP_TO_ZERO = "dropToZero";
		public static final String APPLICATION_SETTINGS_LICENCED_DEVICES = "licensedDevices";
		public static final String APPLICATION_SETTINGS_UDP_PRESERVE_TO_SMAP_PROTO = "PreserveToSMapProto";
		public static final String APPLICATION_SETTINGS_PUMP_BCMC = "pumpBCMC";
		public static final String APPLICATION_SETTINGS_REPORTER_IP = "reporterIP";
		public static final String APPLICATION_SETTINGS_REPORT_SERVICE_POLLING_DELAY = "reportServicePollingDelay";
		public static final String APPLICATION_SETTINGS_SHOW_AGGREGATIONS_IN_OVERVIEW = "ShowAggregationsInOverview";
		public static final String APPLICATION_SETTINGS_SHOW_NOTES = "showNotes";
		public static final String APPLICATION_SETTINGS_TRAP_DESTINATION = "trapDestination";
		public static final String APPLICATION_SETTINGS_TRAPS_HAVE_UNIQUE_DOMAIN = "trapsHaveUniqueDomain";
		/**
		 * Same string as APPLICATION_MAPPING_LAST_MODIFIED, so both constants name the same
		 * setting.
		 */
		public static final String APPLICATION_MAPPINGS_LAST_MODIFIED = "applicationMappingLastModified";
		public static final String APPLICATION_SETTINGS_TRAPS_LAST_DEPLOYED = "trapsLastDeployed";
		public static final String APPLICATION_SETTINGS_TRAPS_LAST_MODIFIED = "trapsLastModified";
		public static final String APPLICATION_SETTINGS_SHOW_DEVICE_NAME = "showDeviceName";
		public static final String APPLICATION_SETTINGS_EMAIL_FROM_ADDRESS = "emailFromAddress";
		public static final String APPLICATION_SETTINGS_EMAIL_SMTP_SERVER = "emailSMTPServer";
		public static final String APPLICATION_SETTINGS_ROUTER_DOMAINS = "rtrDomains";
		public static final String APPLICATION_SETTINGS_DNS_DOMAINS = "DNSDomains";
		public static final String DESCRIPTION_COLUMN = "Description";
		public static final String DOMAIN_ID_COLUMN = "DomainId";
		public static final String HARVESTER_ID_COLUMN = "HarvesterId";
		public static final String LAST_DATA_COLUMN = "LastData";
		/**
		 * The default id and last-data values are held as text, matching the string templates they
		 * fill.
		 */
		public static final String DEFAULT_ID = "0";
		public static final String DOMAINS_TABLE = "domains";
		public static final String UPDATED_ON = "UpdatedOn";
		public static final String DEFAULT_LAST_DATA = "0";
		
		/**
		 * Utilization Constants
		 */
		public static final String LASTFLOW = "LASTFLOW";
	    public static final String INOCTETS = "inoctets";
		public static final String OUTOCTETS="outoctets";
		public static final String PLUS = "+";
		public static final String SUM = "sum";
		public static final String UTILIZATION="Utilization";
		/**
		 * Quoted so it can stand as an SQL string literal; IN_COLUMN and OUT_COLUMN are the
		 * unquoted forms.
		 */
		public static final String IN="'In'";
		public static final String OUT="'Out'";
		public static final String IN_COLUMN="In";
		public static final String OUT_COLUMN="Out";
		public static final String TOTAL = "Total";
		public static final String PROTOCOL = "protocol";
		public static final String TIMESTAMP = "timestamp";
		/**
		 * A select-list expression rather than a column name: it converts the stored numeric
		 * router address to dotted text and keeps the column name router.
		 */
		public static final String ROUTER = "inet_ntoa ( router ) as router";
		public static final String INTERFACE = "interface";
		/**
		 * Buckets timestamps. With a start of 1000 and an interval of 300, a timestamp of 1250
		 * gives ceiling(250/300) = 1. The cast makes the subtraction signed, so a timestamp
		 * earlier than the start gives a zero or negative bucket.
		 */
		public static final String CEILING_TIMESTAMP = "   ceiling((cast(timestamp as signed) - %s) / %s) ";
		/**
		 * Turns a bucket back into a time and takes six slots. Filled with 1000, 300, 300, 1000,
		 * 300, 300, it computes (1000 DIV 300) * 300 = 900 plus ceiling((1250 - 1000) / 300) * 300
		 * = 300, so a timestamp of 1250 is labelled 1200 as UtcTimeStamp.
		 */
		public static final String SELECT_CLAUSE_CEILING_TIMESTAMP = " ((%s DIV %s) * %s) + (ceiling((cast(timestamp as signed) - %s) / %s) * %s) as UtcTimeStamp";
		public static final String COMMA = ",";
		public static final String ASCENDING = " asc";
		public static final String DESCENDING = " desc";
		/**
		 * The doubled backslash in Java source yields the regex \s+, which matches a run of
		 * whitespace; splitting "a  b" on it gives a and b.
		 */
		public static final String WHITESPACE_REGEX = "\\s+";
		public static final String OPEN_SQUARE_BRACKET = "[";
		public static final String CLOSE_SQUARE_BRACKET = "]";
		public static final String SINGLE_APOSTROPHE = "'";
		/**
		 * Three ? markers, bound in this order: address, description, domainId.
		 */
		public static final String INSERT_INTO_HARVESTERS = "insert into harvesters (address, description, domainId) values (?, ?, ?);";
		public static final String SELECT_DOMAINS = "select * from domains where ID = %s";
		/**
		 * Looks up a harvester by quoted address text; SELECT_DOMAINS above takes an unquoted
		 * numeric id.
		 */
		public static final String SELECT_HARVESTERS = "select * from harvesters where address = '%s';";
		
		/**
		 * Harvester Delete Queries
		 */
		public static final String DELETE_FROM_HARVESTERS_TABLE = "delete from harvesters where harvesterId > 0 and harvesterId in ('%s')";
		/**
		 * The harvesters delete above never removes rows with harvesterId 0 or less, because of
		 * its harvesterId > 0 guard; this statement clears status rows for the harvester id it is
		 * given.
		 */
		public static final String DELETE_FROM_HARVESTER_STATUS_TABLE = "delete from harvester_status where harvesterId in ('%s')";
		/**
		 * Takes no argument and deletes flow stats whose harvester no longer exists, so it only
		 * finds rows orphaned by harvester deletes that have already run.
		 */
		public static final String DELETE_FROM_FLOW_STATS_TABLE = "delete from flow_stats where harvesterID not in (select harvesterId from harvesters)";
		public static final String DELETE_FROM_INTERFACE_TABLE = "delete from interfaces where ID in ('%s')";
		/**
		 * UPDATE_DOMAINS takes the new proxy address first and the old one second; UPDATE_ROUTERS
		 * takes the new proxy address and an unquoted harvester id.
		 */
		public static final String UPDATE_DOMAINS = "update domains set proxyAddress='%s' where proxyAddress='%s'";
		public static final String UPDATE_ROUTERS = "update routers set snmpProxyAddress='%s' where harvesterId=%s";
		/**
		 * Takes three arguments: the parameter, the value, and the value again for the ON
		 * DUPLICATE KEY branch. For example showNotes, 1, 1 inserts the setting or overwrites its
		 * value.
		 */
		public static final String INSERT_OR_UPDATE_IN_SYSTEM_SETTINGS = "INSERT INTO system_settings (Parameter, Value) VALUES('%s', '%s') ON DUPLICATE KEY UPDATE Value='%s'";
		public static final String DELETE_FROM_SYSTEM_SETTINGS = "delete from system_settings where parameter='%s'";
		/**
		 * Value is not quoted here, so the first argument must already be an SQL literal such as 5
		 * or 'text'; the parameter name comes second.
		 */
		public static final String UPDATE_SYSTEM_SETTINGS = "update system_settings set Value=%s where Parameter='%s';";
		/**
		 * Formatted with name and x, this yields name = ' x ', and the spaces inside the quotes
		 * become part of the value; ADD_TO_MAP gives the unquoted name = x.
		 */
		public static final String ADD_PROPERTY = "%s = ' %s '";
		public static final String INSERT_INTO_INTERFACE_TEMPLATE_TABLE = "insert into interface_name_templates (name, nameTemplate, descriptionTemplate) values (?, ?, ?);";
	
		/**
		 * %d needs an integer argument; String.format throws IllegalFormatConversionException when
		 * given a String. UPDATE_ROUTERS_TEMPLATE_ID takes the new template id first and the old
		 * one second.
		 */
		public static final String DELETE_FROM_INTERFACE_TEMPLATE_TABLE = "delete from interface_name_templates where templateId=%d";
		/**
		 * Four ? markers: the three new values first, then templateId.
		 */
		public static final String UPDATE_INTERFACE_TEMPLATE_TABLE = "update interface_name_templates set name=?, nameTemplate=?, descriptionTemplate=? where templateId=?";
		public static final String UPDATE_ROUTERS_TEMPLATE_ID = "update routers set templateId = %d where templateId = %d";
		public static final String ADD_TO_MAP = "%s = %s";
		/***
		 * Condition Constants
		 */
		
		public static final String OR_OPERATOR = " OR ";
		public static final String NULL_LITERAL = "null";
		
		/**
		 * Builds one row per harvester status entry plus one reporter row. Harvester rows
		 * left-join the enabled interface count, the average CPU and the tenant and domain names,
		 * so a harvester with no enabled interfaces or CPU samples still appears: its count is
		 * NULL and the CASE forces its CPU to 0. A harvester serving several tenant and domain
		 * pairs yields one row per pair. The reporter branch supplies 'n/a' for the six tenant
		 * columns so both branches have thirteen columns, and its column names come from the first
		 * branch. UNION drops exact duplicate rows.
		 */
		public static final String FETCH_SYSTEM_DETAILS_QUERY = "select ActiveInterfaces,UpdateTime as LastContact,MemoryUtilization,case when CPUUtilization is null then 0 else CPUUtilization end as CPUUtilization,harvestStatus as Status, harvester_status.Address as Address, 'Harvester' as SystemType, hv_tenant.TenantID, hv_tenant.DomainID, hv_tenant.TenantItemID, hv_tenant.DomainItemID, hv_tenant.TenantName, hv_tenant.DomainName from harvester_status left join (select harvesteraddress,count(*) as ActiveInterfaces from agents_all_view where enabled = 'Y' group by harvesteraddress) as hv ON harvester_status.Address = hv.harvesteraddress left join (select avg(Utilization) as CPUUtilization, Address from cpuutilization group by Address) as hv_cpu ON harvester_status.Address = hv_cpu.Address left join (select harvesterID,r.tenantID as TenantID,DomainID,t.ItemId as TenantItemID,d.ItemId as DomainItemID,t.Name as TenantName,d.name as DomainName from (select harvesterID,tenantID,domainId from routers where routers.domainid in (select domainid from harvesters where harvesterid>0 ) group by tenantID,domainId,harvesterID) r inner join (select * from tenants) t ON r.tenantId = t.ID inner join (select * from domains) d ON r.domainId = d.ID ) as hv_tenant ON harvester_status.harvesterID = hv_tenant.harvesterID UNION select (select count(*) from agents_all_view where enabled = 'Y' ) as ActiveInterfaces, UpdateTime,MemoryUtilization, (select avg(Utilization) from cpuutilization where Address = '127.0.0.1') as CPUUtilization, ReportStatus as Status, (select DefaultValue from parameter_descriptions where parameter = 'ReporterIP') as Address, 'Reporter' as SystemType, 'n/a' as TenantID, 'n/a' as DomainID, 'n/a' as TenantItemID, 'n/a' as DomainItemID, 'n/a' as TenantName, 'n/a' as DomainName from reporter_status";
		/**
		 * The same address the reporter branch of FETCH_SYSTEM_DETAILS_QUERY uses for its CPU
		 * average.
		 */
		public static final String LOCALHOST = "127.0.0.1";
		
		public static final String ADDRESS_COLUMN = "Address";
		public static final String START_TIME_COLUMN = "StartTime";
		
		/**
		 * MAX gives the latest InstallDate as StartTime, or NULL when revision_history is empty.
		 */
		public static final String EACH_HARVESTER_START_TIME_FETCH_QUERY = "select max(InstallDate) as StartTime from revision_history";
		
		/**
		 * Database Scheduler Queries
		 */
		public static final String DATABASE_SERVERS_SCHEDULER_TABLE = "database_servers_scheduler";
		/**
		 * Returns the distinct text after the last '=' in commandArguments for entries with retry
		 * > 0, so routerID=42 yields 42. The argument fills a LIKE pattern, so % and _ inside it
		 * act as wildcards.
		 */
		public static final String SELECT_FROM_SCHEDULER = "SELECT DISTINCT SUBSTRING_INDEX(commandArguments, '=', -1)  FROM database_servers_scheduler WHERE command LIKE '%s' AND retry>0";
		/**
		 * Provisioning Module Queries
		 */
		public static final String GetByIpAddressAndHarvesterID = "select r.ID,inet6_ntoa(r.routerAddress) as routerAddress, r.routerName, r.harvesterID, r.profileId,r.snmpVersion,r.snmpPort,r.snmpTimeout,r.snmpRetry,r.snmpMaxRows,r.templateId,r.lastData,r.lastReboot,r.lastRefresh,r.lastDiscovery,r.lastHarvesterUpdate,r.firstPollError,r.nextPollRetry,r.snmpProxyAddress,r.dnsProxyAddress,r.deviceName,r.deviceAlias,r.sysName,r.sysDescr,r.domainId,r.tenantId,r.netflowVersion,r.lifecyclestate,r.lifecyclestatelastchangedon from routers r, harvesters h where r.harvesterId = %d  and r.routerAddress = inet6_aton('%s') and r.lifecyclestate = 'ACTIVE'  limit 1";
		/**
		 * Filled in two stages: String.format first puts a column name into set %s = ?, and then
		 * the value, address and harvester id are bound to the three ? markers.
		 */
		public static final String updateRouterforRefreshUI = "update routers set %s = ? where routerAddress = inet6_aton(?) and harvesterId=? and lifecyclestate = 'ACTIVE'";
		public static final String updateRouterInformation = "update routers set sysName=?, sysDescr=? where ID=?";
		/**
		 * Fetches a harvester by integer id, including its checkpoint and last-deployed columns.
		 */
		public static final String Harvester_GetById ="select harvesterId, address, managementServerPort, description, domainId, flowEnabledLastModified, flowEnabledLastDeployed, lastPushCheckpoint, lastPullCheckpoint, applicationMappingLastDeployed, portDefinitionsLastDeployed, reservedSeatingLastDeployed, trapDefinitionsLastDeployed  from harvesters where harvesterId = %d;";
		/**
		 * Like GetByIpAddressAndHarvesterID, but keyed on the harvester's address text joined
		 * through harvesterId; limit 1 returns at most one router.
		 */
		public static final String GetActiveRouterByIpAddressAndHarvester = "select r.ID,inet6_ntoa(r.routerAddress) as routerAddress, r.routerName, r.harvesterID, r.profileId,r.snmpVersion,r.snmpPort,r.snmpTimeout,r.snmpRetry,r.snmpMaxRows,r.templateId,r.lastData,r.lastReboot,r.lastRefresh,r.lastDiscovery,r.lastHarvesterUpdate,r.firstPollError,r.nextPollRetry,r.snmpProxyAddress,r.dnsProxyAddress,r.deviceName,r.deviceAlias,r.sysName,r.sysDescr,r.domainId,r.tenantId,r.netflowVersion,r.lifecyclestate,r.lifecyclestatelastchangedon  from routers r , harvesters h where r.harvesterId = h.harvesterId and r.routerAddress = inet6_aton('%s')and h.address = '%s' and r.lifecyclestate = 'ACTIVE' limit 1";
		/**
		 * Lists interfaces of the ACTIVE router at the given address on the given harvester. The
		 * third %s is a comma-separated list of ifMapId values, and IpAddr comes back as text.
		 */
		public static final String GetByActiveRouterAddressAndPersistentIfIndexes ="select i.ID, i.routerId, i.name, i.description,i.ifMapId, i.ifIndex, i.ifDescr, i.speed, i.inSpeed, i.outSpeed, i.ifType, i.ifName,i.portName, i.vrfName, i.ifAlias, i.enabled, i.lastFlow, inet6_ntoa(i.IpAddr) as ipAddress from interfaces i, routers r, harvesters h  where r.routerAddress=inet6_aton('%s') and h.address= '%s' and r.harvesterId = h.harvesterId and i.ifMapId in (%s) and i.routerId=r.id and r.lifecyclestate='ACTIVE'";
		/**
		 * Clones a router row: the first %d is the new id and the second is the id to copy from;
		 * columns not listed take their table defaults.
		 */
		public static final String RefreshRouter = "insert into routers (id, deviceAlias, routerAddress, sysName, deviceName, snmpProxyAddress, dnsProxyAddress, sysDescr, harvesterID, profileId, domainId, tenantId, routerUpdatedOn) select %d, deviceAlias, routerAddress, sysName, deviceName, snmpProxyAddress, dnsProxyAddress, sysDescr, harvesterID, profileId, domainId, tenantId, routerUpdatedOn from routers where ID = %d ";
		/**
		 * Retires a router. The first %s is the new state, the second a prefix, and %d the router
		 * id. It stamps the change time, sets profileid to 0 and rewrites devicealias as prefix,
		 * old alias, '_' and unix time, so prefix X, alias edge1 and time 1000 give Xedge1_1000.
		 * MySQL CONCAT returns NULL when devicealias is NULL.
		 */
		public static final String UpdateRouterState = "update routers set lifecyclestate ='%s',lifecyclestatelastchangedon = unix_timestamp(),profileid = 0, devicealias = concat('%s', devicealias, '_', unix_timestamp()) where ID = %d";
		/**
		 * Moves broadcast agents to another router, taking the new router id first and the old one
		 * second, and stamps updatedOn with the current unix time.
		 */
		public static final String UpdateRouterId = "update agents_broadcast ab set ab.routerId = %d, updatedOn = unix_timestamp() where ab.routerID = %d";
		/**
		 * Seventeen ? markers in the listed column order; the sixteenth is address text that
		 * inet6_aton converts, so a malformed address stores NULL.
		 */
		public static final String BulkInterfaceUpdate ="INSERT into interfaces (routerId,ifMapId,enabled,ifIndex,ifName,ifDescr,ifAlias,ifType,speed,inSpeed,outSpeed,portName,vrfName,name,description,IpAddr,updatedOn) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,inet6_aton(?),?)";
		/**
		 * Resets both poll-error fields to 0 for one router id.
		 */
		public static final String ClearPollError = "update routers set FirstPollError=0, NextPollRetry=0 where ID=%d";
		public static final String GetInterfaceTemplateById = "select templateid, name, nameTemplate, descriptionTemplate from interface_name_templates where templateId =%d";
		/**
		 * A MessageFormat pattern in which '' stands for one literal quote, so formatting with
		 * agentAWOLLimit gives pd.Parameter='agentAWOLLimit'. The left join returns the stored
		 * value when system_settings has one and the default otherwise; a parameter missing from
		 * parameter_descriptions returns no row.
		 */
		public static final String GetValueByParameter = "select ifnull(ss.Value, pd.DefaultValue) Value from parameter_descriptions pd left join system_settings ss on ss.Parameter = pd.Parameter where pd.Parameter=''{0}''";
		/**
		 * Reads one SNMP profile by integer id. The user name and both passwords are decrypted
		 * with aes_decrypt and converted to character data; each one comes back NULL when
		 * decryption fails.
		 */
		public static final String GetProfileById = "select sp.id,sp.itemId,sp.name,sp.version,sp.port,CONVERT(aes_decrypt(sp.userName, 'KEY_PLACEHOLDER'), CHAR) AS userName,sp.context,sp.security,sp.authProtocol,CONVERT(aes_decrypt(sp.authPassword, 'KEY_PLACEHOLDER'), CHAR) AS authPassword,sp.privProtocol,CONVERT(aes_decrypt(sp.privPassword, 'KEY_PLACEHOLDER'), CHAR) AS privPassword,sp.enabled,sp.Rank,sp.updatedOn,sp.modifiedOn,sp.tenantId from snmpProfiles sp where id=%d";
		/**
		 * Takes the profile id first and the router id second.
		 */
		public static final String updateProfileIdInRouter = "update routers set profileId=%d where id=%d";
}
