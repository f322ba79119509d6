package com.ca.nfa.odata.serializer;

import com.ca.im.util.Copyright;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.edm.EdmEntityType;
import org.apache.olingo.commons.api.edm.EdmStructuredType;

/**
 * Helpers the custom serializers share in place of the serializers' own private ones: properties are written in the
 * order of the entity's values, so those without a definition in the model (e.g. aggregates) are written too.
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public interface ISerializer {

    /**
     * Changes the given set in place. Keys are added only to a non-empty selection on an entity
     * type; an empty set stays empty.
     */
    default void addKeyProperties(Set<String> selected, EdmStructuredType type) {
        if (!selected.isEmpty() && type instanceof EdmEntityType) {
            selected.addAll(((EdmEntityType) type).getKeyPredicateNames());
        }
    }

    default List<String> getPropertyNames(List<Property> properties) {
        // A repeated property name is written once, at its first position.
        return properties.stream().map(Property::getName).distinct().collect(Collectors.toList());
    }

    default Property getProperty(String name, List<Property> properties) {
        // Returns the first property with the name, or null.
        return properties.stream().filter(p -> name.equals(p.getName())).findFirst().orElse(null);
    }
}
