package com.ca.nfa.odata.validation.schema;

import com.ca.im.util.Copyright;

/**
 * The enum Validation type. These validationtypes are supported and declared for validations on a field.
 */
@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public enum ValidationType {
    /**
     * Check of the field is an integer.
     */
    INTEGER_CHECK,
    /**
     * Check of the field is a long.
     */
    LONG_CHECK,
    /**
     * Check of the field is a Boolean.
     */
    BOOLEAN_CHECK,
    /**
     * Check of emailaddress.
     */
    EMAIL_CHECK,
    /**
     * Check of ipaddress.
     */
    IPADDRESS_CHECK,
    /**
     * Check on pattern. Pattern should be supplied via {@link FieldTypeDef#getPattern()}.
     */
    PATTERN_CHECK,
    /**
     * Timezone check.
     */
    TIMEZONE_CHECK,
    /**
     * Y or N check.
     */
    Y_OR_N_CHECK,
    /**
     * Empty check. Value may not be empty.
     */
    EMPTY_CHECK,
    /**
     * List check. Allowed values are specified by {@link FieldTypeDef#getListOfValues()}.
     */
    LIST_CHECK
}
