/*
 * Overrides how Olingo's JSON serializer writes an entity's properties under a $select. Key
 * properties of the type are always written. Names found in the data but not declared on the type
 * are written as string-typed dynamic properties. The base serializer calls writeProperties, which
 * builds the set of selected names, then walks the property names of the data and hands each
 * chosen one to writeProperty with its select and expand paths. The constructors only pass the
 * content type and constants to the base class.
 */
package com.ca.nfa.odata.serializer;

import com.ca.im.util.Copyright;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.olingo.commons.api.IConstants;
import org.apache.olingo.commons.api.data.Linked;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.edm.EdmElement;
import org.apache.olingo.commons.api.edm.EdmProperty;
import org.apache.olingo.commons.api.edm.EdmStructuredType;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.commons.core.edm.primitivetype.EdmString;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.serializer.SerializerException;
import org.apache.olingo.server.api.uri.queryoption.ExpandOption;
import org.apache.olingo.server.api.uri.queryoption.SelectOption;
import org.apache.olingo.server.core.serializer.json.ODataJsonSerializer;
import org.apache.olingo.server.core.serializer.utils.ExpandSelectHelper;
import org.apache.olingo.server.core.uri.queryoption.apply.DynamicProperty;

/**
 * The Class CustomODataJsonSerializer.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class CustomODataJsonSerializer extends ODataJsonSerializer implements ISerializer {

	/**
	 * Instantiates a new CustomODataJsonSerializer object.
	 *
	 * @param contentType the content type
	 */
	public CustomODataJsonSerializer(final ContentType contentType) {
		super(contentType);
	}


	/**
	 * CustomODataJsonSerializer constructor to initialize the serializer
	 * @param contentType to be set for Serializer
	 * @param constants to be set for Serializer
	 */
	public CustomODataJsonSerializer(final ContentType contentType, final IConstants constants) {
		super(contentType,constants);
	}

	/**
	 * Called by the base serializer for each structured value; selection is decided per property
	 * name, and the writing is left to the inherited writeProperty.
	 */
	@Override
	protected void writeProperties(final ServiceMetadata metadata, final EdmStructuredType type,
			final List<Property> properties, final SelectOption select,
			final JsonGenerator json, Linked linked, ExpandOption expand) throws IOException, SerializerException {

		final boolean all = ExpandSelectHelper.isAll(select);
		// With no select, or a select of all, the set starts empty and the all flag alone lets
		// every property through; the set then holds only key names.
		final Set<String> selected = all ? new HashSet<String>() : ExpandSelectHelper.getSelectedPropertyNames(select.getSelectItems());
		// always add key properties to the "select" set
		addKeyProperties(selected, type);
		final Set<List<String>> expandedPaths = ExpandSelectHelper.getExpandedItemsPath(expand);
		for (final String propertyName : getPropertyNames(properties)) {
			if (all || selected.contains(propertyName)) {
				EdmElement property = type.getStructuralProperty(propertyName);
				// A name with no structural property on the type gets a DynamicProperty typed as
				// Edm string, so it is still written instead of failing the cast below.
				if(property==null){
					property = new DynamicProperty(propertyName,EdmString.getInstance());
				}
				final Property valueProperty = getProperty(propertyName, properties);
				Set<List<String>> selectedPaths = null;
				// Nested select paths are looked up only for non-primitive properties under an
				// explicit select; otherwise null is passed on.
				if(!all && !((EdmProperty)property).isPrimitive()){
					selectedPaths = ExpandSelectHelper.getSelectedPaths(select.getSelectItems(), propertyName);
				}
				writeProperty(metadata, (EdmProperty)property, valueProperty, selectedPaths, json, expandedPaths, linked, expand);
			}
		}

	}

}
