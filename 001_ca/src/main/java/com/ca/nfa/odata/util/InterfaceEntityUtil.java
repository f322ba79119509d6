/*
 * Builds one synthetic interface entity, either an aggregate or a custom virtual one, from a list
 * of real interface entities and an ordered list of column values. Each builder copies Enabled and
 * HarvesterAddress from the first entity in the list, fills the other properties by position from
 * the value list, adds fixed markers, and wraps the result in a one-element list. The two builders
 * read the value list in different orders, so callers must match the order of the method they
 * call.
 */
package com.ca.nfa.odata.util;

import java.util.Collections;
import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;

/**
 * It holds utility methods for building aggregate and custom virtual
 * interface entities.
 * It is more like a helper class.
 */

public class InterfaceEntityUtil {
	
	/**
	 * Only static methods are offered, so the constructor is private to stop instances.
	 */
	private InterfaceEntityUtil() {
		
	}

	/**
	 * Expects at least seven values in this order: Name, Description, IfType, InSpeed, OutSpeed,
	 * UpdatedOn, then one value at index 6; a shorter list makes get throw
	 * IndexOutOfBoundsException.
	 */
	public static List<Entity> getAggregationEntityList(List<Entity> interfaceEntityList,
			List<Object> aggregationColumnsValues) {

		Entity aggregationEntity = new Entity();

		// With an empty entity list the loop body never runs, so the result has neither Enabled
		// nor HarvesterAddress.
		for (Entity eachInterfaceEntity : interfaceEntityList) {

			// Harvester related properties are taken from the first entity only.
			aggregationEntity.addProperty(eachInterfaceEntity.getProperty("Enabled"));
			aggregationEntity.addProperty(eachInterfaceEntity.getProperty("HarvesterAddress"));

			break;
		}

		// Put all supplied column values in Aggregation Entity.
		aggregationEntity
				.addProperty(new Property(null, "Name", ValueType.PRIMITIVE, aggregationColumnsValues.get(0)));
		aggregationEntity.addProperty(
				new Property(null, "Description", ValueType.PRIMITIVE, aggregationColumnsValues.get(1)));
		aggregationEntity.addProperty(new Property(null, "IfType", ValueType.PRIMITIVE, aggregationColumnsValues.get(2)));
		aggregationEntity
				.addProperty(new Property(null, "InSpeed", ValueType.PRIMITIVE, aggregationColumnsValues.get(3)));
		aggregationEntity
				.addProperty(new Property(null, "OutSpeed", ValueType.PRIMITIVE, aggregationColumnsValues.get(4)));
		aggregationEntity
				.addProperty(new Property(null, "UpdatedOn", ValueType.PRIMITIVE, aggregationColumnsValues.get(5)));
		aggregationEntity
				.addProperty(new Property(null, "IfIndex", ValueType.PRIMITIVE, aggregationColumnsValues.get(6)));
		// The value at index 6 is used three times, as IfIndex, PersistentIfIndex and ID, so the
		// aggregate's ID equals its IfIndex.
		aggregationEntity
				.addProperty(new Property(null, "PersistentIfIndex", ValueType.PRIMITIVE, aggregationColumnsValues.get(6)));
		aggregationEntity
				.addProperty(new Property(null, "ID", ValueType.PRIMITIVE, aggregationColumnsValues.get(6)));

		// Fixed values marking this entity as an aggregate.
		aggregationEntity.addProperty(new Property(null, "AgentType", ValueType.PRIMITIVE, "Aggregate"));
		aggregationEntity.addProperty(new Property(null, "RouterAddress", ValueType.PRIMITIVE, "0.0.0.1"));

		// LastData is not computed here and is always 0.
		aggregationEntity.addProperty(new Property(null, "LastData", ValueType.PRIMITIVE, 0));

		// Collections.singletonList gives an immutable list holding exactly one entity, so callers
		// cannot add to it.
		return Collections.singletonList(aggregationEntity);
	}

	/**
	 * Reads nine values by position: ID, Name, Description, IfType, InSpeed, OutSpeed, UpdatedOn,
	 * PersistentIfIndex, RouterAddress; unlike the aggregate builder, ID comes first and
	 * RouterAddress is supplied rather than fixed.
	 */
	public static List<Entity> getCustomVirtualEntityList(List<Entity> interfaceEntityList,
			List<Object> customVirtualColumnsValues) {

		Entity customVirtualEntity = new Entity();

		for (Entity eachInterfaceEntity : interfaceEntityList) {

			// Harvester related properties are taken from the first entity only.
			customVirtualEntity.addProperty(eachInterfaceEntity.getProperty("Enabled"));
			customVirtualEntity.addProperty(eachInterfaceEntity.getProperty("HarvesterAddress"));

			break;
		}

		customVirtualEntity.addProperty(new Property(null, "ID", ValueType.PRIMITIVE, customVirtualColumnsValues.get(0)));
		customVirtualEntity
				.addProperty(new Property(null, "Name", ValueType.PRIMITIVE, customVirtualColumnsValues.get(1)));
		customVirtualEntity
				.addProperty(new Property(null, "Description", ValueType.PRIMITIVE, customVirtualColumnsValues.get(2)));
		customVirtualEntity
				.addProperty(new Property(null, "IfType", ValueType.PRIMITIVE, customVirtualColumnsValues.get(3)));
		customVirtualEntity
				.addProperty(new Property(null, "InSpeed", ValueType.PRIMITIVE, customVirtualColumnsValues.get(4)));
		customVirtualEntity
				.addProperty(new Property(null, "OutSpeed", ValueType.PRIMITIVE, customVirtualColumnsValues.get(5)));
		customVirtualEntity
				.addProperty(new Property(null, "UpdatedOn", ValueType.PRIMITIVE, customVirtualColumnsValues.get(6)));
		customVirtualEntity
		.addProperty(new Property(null, "PersistentIfIndex", ValueType.PRIMITIVE, customVirtualColumnsValues.get(7)));
		// Index 8 is the last one read, so fewer than nine values throw IndexOutOfBoundsException.
		customVirtualEntity
		.addProperty(new Property(null, "RouterAddress", ValueType.PRIMITIVE, customVirtualColumnsValues.get(8)));

		// Fixed values marking this entity as virtual.
		customVirtualEntity.addProperty(new Property(null, "IfIndex", ValueType.PRIMITIVE, 0));
		customVirtualEntity.addProperty(new Property(null, "AgentType", ValueType.PRIMITIVE, "Virtual"));

		// LastData is not computed here and is always 0.
		customVirtualEntity.addProperty(new Property(null, "LastData", ValueType.PRIMITIVE, 0));

		return Collections.singletonList(customVirtualEntity);
	}

}
