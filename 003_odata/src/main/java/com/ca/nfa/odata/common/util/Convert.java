package com.ca.nfa.odata.common.util;

/**
 * Converts the string values of token attributes to the types callers ask for.
 */
public final class Convert {

    private Convert() {
    }

    /**
     * Convert a string to String, Boolean, Integer, Long or Double.
     *
     * @param value the string value (null gives null)
     * @param type  the wanted type
     * @return the converted value
     * @throws IllegalArgumentException if the value does not parse or the type is not supported
     */
    public static <T> T to(String value, Class<T> type) throws IllegalArgumentException {
        // Null gives null for every type, even an unsupported one.
        if (value == null) {
            return null;
        }
        Object result;
        if (type == String.class) {
            result = value;
        } else if (type == Boolean.class) {
            // Boolean.parseBoolean would read any other text as false.
            if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("Not a boolean: " + value);
            }
            result = Boolean.valueOf(value);
        } else if (type == Integer.class) {
            // Numbers are trimmed, so " 42 " parses. Strings and booleans are not: " true" is
            // rejected. A NumberFormatException is an IllegalArgumentException, as declared.
            result = Integer.valueOf(value.trim());
        } else if (type == Long.class) {
            result = Long.valueOf(value.trim());
        } else if (type == Double.class) {
            result = Double.valueOf(value.trim());
        } else {
            throw new IllegalArgumentException("Unsupported conversion type: " + type.getName());
        }
        return type.cast(result);
    }
}
