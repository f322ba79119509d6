/*
 * Maps a Java value class to the OData EDM primitive type name used for a property, falling back
 * to String for any class not listed and for every list.
 */
package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

import java.math.BigInteger;
import java.util.Date;

import org.apache.olingo.commons.api.edm.EdmPrimitiveTypeKind;
import org.apache.olingo.commons.api.edm.FullQualifiedName;

/**
 * The Class EdmUtil.
 * Utility class for converting type.
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class EdmUtil {
   
    private static final String COMMA_SEPARATOR = ","; 
    private static final String SPACE_SEPARATOR = " "; 
    
   /**
    * Instantiates a new edm util.
    */
   private EdmUtil() {
     // This class cannot be instantiated
   }
   
   
    /**
     * Convert type.
     *
     * @param typeClass the type class
     * @param isList the is list
     * @return the full qualified name
     */
    public static FullQualifiedName convertType(Class<?> typeClass, boolean isList)
    {
        // Any list property is exposed as String, whatever its element type, and this check comes
        // before the class is looked at.
        if(isList) {
            return EdmPrimitiveTypeKind.String.getFullQualifiedName();
        }
        if(typeClass == String.class) {
            return EdmPrimitiveTypeKind.String.getFullQualifiedName();
        }
        if(typeClass == Boolean.class) {
            return EdmPrimitiveTypeKind.Boolean.getFullQualifiedName();
        }
        if(typeClass == Integer.class) {
            return EdmPrimitiveTypeKind.Int32.getFullQualifiedName();
        }
        // Long and BigInteger share Int64.
        if(typeClass == Long.class || typeClass == BigInteger.class) {
            return EdmPrimitiveTypeKind.Int64.getFullQualifiedName();
        }
        if(typeClass == Double.class) {
            return EdmPrimitiveTypeKind.Double.getFullQualifiedName();
        }
        // Float is widened to the Double EDM type; there is no Single mapping.
        if(typeClass == Float.class) {
            return EdmPrimitiveTypeKind.Double.getFullQualifiedName();
        }
        if(typeClass == Date.class) {
            return EdmPrimitiveTypeKind.DateTimeOffset.getFullQualifiedName();
        }
        // Unlisted classes, including primitive classes such as int.class and a null argument,
        // fall back to String.
        return EdmPrimitiveTypeKind.String.getFullQualifiedName();
    }
    
}
