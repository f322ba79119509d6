/*
 * Holds the outcome of an action on one entity: the entity itself and whether the action created
 * it.
 */
package com.ca.nfa.odata.processor;

import com.ca.im.util.Copyright;

import org.apache.olingo.commons.api.data.Entity;

/**
 * The result of an action that operates on one entity.
 */
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class ODataEntityActionResult {
	private Entity entity;
	/**
	 * Starts false, so a result reports created only after setCreated(true).
	 */
	private boolean created = false;

	public Entity getEntity() {
		return entity;
	}

	/**
	 * Setters return this so that calls can be chained.
	 */
	public ODataEntityActionResult setEntity(final Entity entity) {
		this.entity = entity;
		return this;
	}

	public boolean isCreated() {
		return created;
	}

	public ODataEntityActionResult setCreated(final boolean created) {
		this.created = created;
		return this;
	}
}
