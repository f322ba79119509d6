/*
 * Defines the lookup keys for user-facing error and status messages as string constants, grouped
 * loosely by the area that raises them: request handling, filter expressions, query options and
 * timeouts, edits and validation, templates and harvesters, then application mapping. The string,
 * not the constant name, is the key, so renaming a constant leaves lookups unchanged while
 * altering a string breaks the match with its message text.
 */
package com.ca.nfa.odata.constants;

/**
 * Contains the keys of the localized messages.
 *
 */
public class I18nConstants {

    /**
     * Keys for failures in resolving the request path and choosing a processor, such as an unknown
     * resource or an operation with no implementation.
     */
    public static final String NO_DATA_EXISTS = "No_Data_Exists";
    public static final String ENTITYSET_SUPPORT_ONLY = "EntitySet_support_only";
    public static final String NO_IMPL = "No_impl";
    public static final String NOT_FOUND = "Not_found";
    public static final String INVALID_RESOURCE_FIRST = "Invalid_resource_first";
    public static final String INVALID_RESOURCE = "Invalid_resource";
    public static final String NO_SINGLETON_SUPPORT = "No_singleton_support";
    public static final String RESPONSE_CREATION_FAILED = "Response_creation_failed";
    public static final String NO_CONTENT_TYPE = "No_Content_Type";
    public static final String NO_IDS_IN_PAYLOAD = "No_Ids_in_payload";
    public static final String NO_BOUND_ENTITY = "No_bound_entity";
    public static final String ACTION_NOT_EXECUTED = "Action_not_executed";
    public static final String COLLECTION_READ_NOT_IMPLEMENTED = "Collection_read_not_implemented";
    public static final String NO_ENTITY = "No_Entity";
    public static final String NO_CREATE_OPERATION = "No_Create_Operation";
    public static final String NO_DELETE_OPERATION = "No_Delete_Operation";
    /**
     * Keys for checks on interface and router payload fields such as harvester address, speeds,
     * agent type and interface name.
     */
    public static final String INVALID_HARVESTER_ADDRESS = "Invalid_Harvester_Address";
    public static final String HARVESTER_ADDRESS_REQUIRED = "Harvester_Address_Required";
    public static final String INVALID_INSPEED = "Invalid_inspeed";
    public static final String INVALID_OUTSPEED = "Invalid_outspeed";
    public static final String INVALID_AGENT_TYPE = "Invalid_agentType";
    public static final String INTERFACE_NAME_REQUIRED = "Interface_Name_Required";
    public static final String PATCH_OPERATION_ONLY = "Patch_Operation_Only";
    public static final String PRIMITIVE_PROPERTIES_ONLY = "Primitive_Properties_Only";
    /**
     * Keys raised while translating $filter expressions, one per unsupported or failing expression
     * kind.
     */
    public static final String EDM_LITERALS_ALLOWED = "Edm_literals_allowed";
    public static final String INVALID_UNARY_OPERATOR = "Invalid_unary_operator";
    public static final String BINARY_OPERATION_NOT_IMPLEMENTED = "Binary_operation_not_implemented";
    public static final String BOOLEAN_OPERATION_NOT_SUPPORTED = "Boolean_operation_not_supported";
    public static final String COMPARISON_OPERATION_FAILED = "Comparison_operation_failed";
    /**
     * Both the constant name and the key end in a doubled word; code must use this exact string to
     * find its message.
     */
    public static final String ARITHMETIC_OPERATION_FAILED_FAILED = "Arithmetic_operation_failed_failed";
    public static final String METHOD_CALL_NOT_IMPLEMENTED = "Method_call_not_implemented";
    public static final String TYPE_LITERALS_NOT_IMPLEMENTED = "Type_literals_not_implemented";
    public static final String ALIASES_NOT_IMPLEMENTED = "Aliases_not_implemented";
    public static final String ENUMS_NOT_IMPLEMENTED = "Enums_not_implemented";
    /**
     * Both name and key read "Lamba" while the next constant reads "Lambda", so a search for one
     * spelling misses the other.
     */
    public static final String LAMBA_EXPRESSIONS_NOT_IMPLEMENTED = "Lamba_expressions_not_implemented";
    public static final String LAMBDA_REFERENCES_NOT_IMPLEMENTED = "Lambda_references_not_implemented";
    /**
     * Keys for interface merge and time-range checks.
     */
    public static final String INTERFACE_OVERLAP_SCENARIO = "Interface_overlap_scenario";
    public static final String INTERFACE_CONCURRENT_SCENARIO = "Interface_concurrent_scenario";
    public static final String NO_START_END_TIME = "No_start_end_time";
    public static final String IDS_NOT_PRESENT_IN_LIST = "Ids_not_present_in_list";
    public static final String NO_SAME_INTERFACE_MERGE = "No_same_interface_merge";
    /**
     * Keys for paging and timeout option values, e.g. a negative $top or $skip or a timeout
     * outside its allowed range.
     */
    public static final String TOP_VALUE_POSITIVE = "Top_value_positive";
    public static final String SKIP_VALUE_POSITIVE = "Skip_value_positive";
    public static final String INVALID_TIMEOUT_VALUE = "Invalid_timeout_value";
    public static final String OUT_OF_RANGE_TIMEOUT_VALUE = "Out_of_range_timeout_value";
    public static final String NON_COMPLIANT_NFA_DB = "Non_compliant_NFA_DB";
    /**
     * Keys mostly for update requests whose identifiers or properties don't fit the target entity.
     */
    public static final String MULTIPLE_ID_ENTRIES = "Multiple_ID_entries";
    public static final String NO_PRIMARY_KEY_MATCH = "No_primary_key_match";
    public static final String NO_PARTIAL_UPDATE = "No_partial_update";
    public static final String NO_PROPERTY_UPDATE = "No_property_update";
    public static final String NOT_IMPLEMENTED_MESSAGE = "Not_Implemented_Message";
    /**
     * Keys for name clashes on create, where a template, custom virtual interface or aggregation
     * already uses the name.
     */
    public static final String TEMPLATE_NAME_EXISTS = "Template_name_exists";
    /**
     * Here the key "CustomVirtualInterface_name_exist" is longer than the constant name, so look
     * up by the string, not by the name.
     */
    public static final String CUSTOM_VIRTUAL_NAME_EXIST = "CustomVirtualInterface_name_exist";
    public static final String AGGREGATION_NAME_EXISTS = "Aggregation_name_exists";
    public static final String NO_REPOSITORY_FOUND = "No_repository_found";
    public static final String ASSOC_REPO_NOT_FOUND = "Assoc_repo_not_found";
    public static final String NO_EDIT_SUPPORT_ENTITY = "No_edit_support_entity";
    public static final String TIME_PARSE_FAILED = "Time_parse_failed";
    /**
     * Keys mostly for read paging, timeouts and next-link creation, with harvester address and
     * domain lookups mixed in.
     */
    public static final String INVALID_TOP_VALUE = "Invalid_top_value";
    public static final String INVALID_SKIPTOKEN_VALUE = "Invalid_skiptoken_value";
    public static final String ERROR_FETCH_FAILED = "Error_fetch_failed";
    public static final String QUERY_TIMEOUT = "Query_timeout";
    public static final String HARVESTER_ADDRESS_EXIST = "Harvester_address_exist";
    public static final String NO_DOMAIN_FOUND = "No_domain_found";
    public static final String REQUEST_INVALID_TIMEOUT_VALUE = "Request_invalid_timeout_value";
    public static final String REQUEST_INVALID = "Request_invalid";
    public static final String NEXT_LINK_CREATION_FAILED = "Next_link_creation_failed";
    public static final String PAGE_SIZE_VALUE_EXCEED = "Page_size_value_exceed";
    /**
     * Keys for generic field validation, such as mandatory fields, min and max bounds and value
     * types.
     */
    public static final String INVALID_IP_ADDRESS = "Invalid_ip_address";
    public static final String NOT_VALID = "Not_valid";
    public static final String INVALID_VALUE = "Invalid_value";
    public static final String INVALID_TIMEZONE = "Invalid_timezone";
    public static final String NO_FIELDS_PROVIDED_FOR_EDIT = "No_fields_provided_for_edit";
    public static final String NO_FIELDS_PROVIDED = "No_fields_provided";
    public static final String NO_HANDLER_FOUND = "No_handler_found";
    public static final String INVALID_VALIDATION_CHECK = "Invalid_validation_check";
    public static final String MANDATORY_FIELD = "Mandatory_field";
    public static final String NOT_NULL_ALLOWED_FIELD = "Not_Null_Allowed_Field";
    public static final String INVALID_EMAIL_ADDRESS = "Invalid_email_address";
    public static final String MIN_VALUE_CHECK = "Min_value_check";
    public static final String MAX_VALUE_CHECK = "Max_value_check";
    public static final String INVALID_FIELD = "Invalid_field";
    public static final String INVALID_VALUE_TYPE = "Invalid_value_type";
    public static final String EMPTY_PROPERTY = "Empty_property";
    public static final String INVALID_PROPERTY_FORMAT = "Invalid_property_format";
    public static final String INVALID_PROPERTY = "Invalid_property";
    /**
     * Keys for template, authorization, harvester and interface identity checks.
     */
    public static final String GLOBAL_DEFAULT_TEMPLATE = "Global_default_template";
    public static final String TEMPLATE_NOT_FOUND = "Template_not_found";
    public static final String USER_NOT_AUTHORIZED = "User_Not_Authorized";
    public static final String AGENT_TYPE_INVALID = "Agent_Type_Invalid";
    public static final String HARVESTER_NOT_SAME = "Harvester_Not_Same";
    /**
     * The constant name says INTERFACEID while the key is "Invalid_Interface_Id".
     */
    public static final String INVALID_INTERFACEID = "Invalid_Interface_Id";
    public static final String LICENSED_DEVICES_GT_ONE = "Licensed_devices_gt_one";

    // Application mapping related messages
    public static final String APPLICATION_MAPPING_OBJECT_INVALID = "Application_mapping_object_invalid";
    /**
     * Rule, port and property checks on an application mapping object, plus a token check.
     */
    public static final String RULE_TYPE_INVALID = "Rule_type_invalid";
    public static final String BEGIN_PORT_INVALID = "Begin_port_invalid";
    public static final String PROPERTY_MISSING = "Property_missing";
    public static final String PROPERTY_VALUE_NULL = "Property_value_null";
    public static final String INVALID_TOKEN = "Invalid_Token";
    public static final String BEGIN_PORT_MISSING = "Begin_port_missing";

    // Field not allowed in payload
    public static final String FIELD_NOT_ALLOWED = "Field_not_allowed";
    /**
     * Grouped with the payload key above, though its text concerns a harvester at a given address.
     */
    public static final String HARVESTER_NOT_RUNNING_ON_PROVIDED_IP = "Harvester_not_running_on_provided_ip";

    /**
     * The private constructor stops instances and, as the only constructor, stops subclasses
     * outside this class.
     */
    private I18nConstants() {
    }


}
