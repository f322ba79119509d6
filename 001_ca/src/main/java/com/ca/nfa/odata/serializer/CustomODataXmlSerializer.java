package com.ca.nfa.odata.serializer;

import com.ca.im.util.Copyright;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.olingo.commons.api.data.Linked;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.edm.EdmElement;
import org.apache.olingo.commons.api.edm.EdmProperty;
import org.apache.olingo.commons.api.edm.EdmStructuredType;
import org.apache.olingo.commons.core.edm.primitivetype.EdmString;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.serializer.SerializerException;
import org.apache.olingo.server.api.uri.queryoption.ExpandOption;
import org.apache.olingo.server.api.uri.queryoption.SelectOption;
import org.apache.olingo.server.core.serializer.utils.ExpandSelectHelper;
import org.apache.olingo.server.core.serializer.xml.ODataXmlSerializer;
import org.apache.olingo.server.core.uri.queryoption.apply.DynamicProperty;

/**
 * The Class CustomODataXmlSerializer.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class CustomODataXmlSerializer extends ODataXmlSerializer implements ISerializer {

	/**
	 * Writes the selected properties, always including the key properties.
	 *
	 * @param metadata the metadata
	 * @param type the type
	 * @param properties the properties
	 * @param select the select
	 * @param xml10InvalidCharReplacement the xml 10 invalid char replacement
	 * @param writer the writer
	 * @param linked is the link between multiple properties
	 * @param expand the expand option
	 * @throws XMLStreamException the XML stream exception
	 * @throws SerializerException the serializer exception
	 */
	protected void writeProperties(final ServiceMetadata metadata, final EdmStructuredType type,
			final List<Property> properties, final SelectOption select, final String xml10InvalidCharReplacement,
			final XMLStreamWriter writer, Linked linked, ExpandOption expand) throws XMLStreamException, SerializerException {
		// Same as the parent logic except that a name with no structural property in the type is
		// written as a dynamic string property instead of failing.
		final boolean all = ExpandSelectHelper.isAll(select);
		final Set<String> selected = all ? new HashSet<String>() : ExpandSelectHelper.getSelectedPropertyNames(select.getSelectItems());
		// always add key properties to the "select" set
		addKeyProperties(selected, type);
		
		final Set<List<String>> expandedPaths = ExpandSelectHelper.getExpandedItemsPath(expand);
		for (final String propertyName : getPropertyNames(properties)) {
			if (all || selected.contains(propertyName)) {
				EdmElement property = type.getStructuralProperty(propertyName);
				if(property==null){
					// Names produced at runtime have no EDM definition, so they are written as
					// strings under their own name.
					property = new DynamicProperty(propertyName,EdmString.getInstance());
				}
				final Property valueProperty = getProperty(propertyName, properties);
				Set<List<String>> selectedPaths = null;
				// Nested select paths only matter for complex properties when a select is given;
				// primitives and full selects pass null.
				if(!all && !((EdmProperty)property).isPrimitive()){
					selectedPaths = ExpandSelectHelper.getSelectedPaths(select.getSelectItems(), propertyName);
				}
				// The invalid-char replacement is passed through so dynamic values are escaped the
				// same way as declared ones.
				writeProperty(metadata, (EdmProperty)property, valueProperty, selectedPaths, xml10InvalidCharReplacement, writer,
						expandedPaths, linked, expand);
			}
		}
	}


}
