/*
 * Binds one column of an entity type to XML through JAXB annotations on its getters. It maps a
 * public column name to a database attribute and records its ColumnType, key flag, Java value
 * type, visibility and nullability flags, annotations and optional join table. ODataTypeCatalog
 * reads these definitions to decide which columns become EDM properties and keys.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Each column is read from or written to an XML element named column.
 */
@XmlRootElement(name = "column")
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class EntityColumnDef extends BaseTypeDef {

	private String name;
	private String attribute;
	private ColumnType type;
	/**
	 * A Boolean wrapper, so it stays null when the XML omits it. ODataTypeCatalog treats null as
	 * false before unboxing.
	 */
	private Boolean key;
	/**
	 * The public constructor seeds this from attribute; it can later differ through setqName.
	 */
	private String qName;
	private String defaultWhereClause;
	/**
	 * Hidden columns are skipped by getEntityTypeProperties in ODataTypeCatalog but are still
	 * checked by getKeyProperties, so a hidden column can still be a key.
	 */
	private boolean hidden = false;
	private boolean sqlHidden = false;
	private Class<?> valuetype;
	private List<String> entities;
	private Collection<Annotation> annotations;
	/**
	 * True unless the XML or a setter turns it off.
	 */
	private boolean nullable = true;
	private boolean complex = false;
	private boolean editable = false;
	/**
	 * An empty string means no join; getDBColumnName then returns the bare attribute.
	 */
	private String joinTable = "";
	/**
	 * Package-private and null until set.
	 */
	List<String> joinKeys;

	/**
	 * Gives reflection a no-arg path. Every field then keeps its declared default, and qName stays
	 * null.
	 */
	@SuppressWarnings("unused")
	private EntityColumnDef() {
	}

	/**
	 * Calling toString on a String returns the same text, so qName equals attribute, and a null
	 * attribute gives a null qName.
	 */
	public EntityColumnDef(String name, String attribute, ColumnType type) {
		this.name = name;
		this.attribute = attribute;
		this.type = type;
		this.qName = null != attribute ? attribute.toString() : null;

	}

	@XmlAttribute
	public String getName() {
		return name;
	}

	/**
	 * Prefixes the join table when one is set. For example, joinTable "x" and attribute "y" give
	 * "x.y", while a null or empty joinTable gives "y".
	 */
	public String getDBColumnName() {
		if (null != joinTable && !joinTable.isEmpty()) {
			return joinTable + "." + attribute;
		} else {
			return attribute;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "attribute")
	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public ColumnType getType() {
		return type;
	}

	public void setType(ColumnType type) {
		this.type = type;
	}

	@XmlAttribute
	public Boolean getKey() {
		return key;
	}

	public void setKey(Boolean key) {
		this.key = key;
	}

	@XmlAttribute(name = "name")
	public String getqName() {
		return qName;
	}

	public void setqName(String qName) {
		this.qName = qName;
	}

	@XmlAttribute
	public Class<?> getValuetype() {
		return valuetype;
	}

	public void setValuetype(Class<?> valuetype) {
		this.valuetype = valuetype;
	}

	/**
	 * The XML wraps these as entity elements inside an entities element.
	 */
	@XmlElementWrapper(name = "entities")
	@XmlElement(name = "entity")
	public List<String> getEntities() {
		return entities;
	}

	public void setEntities(List<String> entities) {
		this.entities = entities;
	}

	/**
	 * The XML wraps these as annotation elements inside an annotations element.
	 */
	@XmlElementWrapper(name = "annotations")
	@XmlElement(name = "annotation")
	public Collection<Annotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(Collection<Annotation> annotations) {
		this.annotations = annotations;
	}

	@XmlAttribute
	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	@XmlAttribute
	public boolean isComplex() {
		return complex;
	}

	public void setComplex(boolean complex) {
		this.complex = complex;
	}

	@XmlElement
	public String getDefaultWhereClause() {
		return defaultWhereClause;
	}

	public void setDefaultWhereClause(String defaultWhere) {
		this.defaultWhereClause = defaultWhere;
	}

	/**
	 * Written as a child element, unlike nullable and complex, which are XML attributes.
	 */
	@XmlElement
	public boolean getSqlHidden() {
		return sqlHidden;
	}

	public void setSqlHidden(boolean sqlHidden) {
		this.sqlHidden = sqlHidden;
	}

	@XmlElement
	public boolean getHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@XmlElement
	public boolean getEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@XmlElementWrapper(name = "joinKeys")
	@XmlElement(name = "joinKey")
	public List<String> getJoinKeys() {
		return joinKeys;
	}

	public void setJoinKeys(List<String> joinKeys) {
		this.joinKeys = joinKeys;
	}

	public String getJoinTable() {
		return joinTable;
	}

	public void setJoinTable(String joinTable) {
		this.joinTable = joinTable;
	}

	/**
	 * Leaves out defaultWhereClause, hidden, sqlHidden, complex, editable and joinKeys.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName()).append("@").append("name=").append(name);
		sb.append(",").append("attribute=").append(attribute);
		sb.append(",").append("qName=").append(qName);
		sb.append(",").append("type=").append(type);
		sb.append(",").append("key=").append(key);
		sb.append(",").append("valuetype=").append(valuetype);
		sb.append(",").append("entities=").append(entities);
		sb.append(",").append("nullable=").append(nullable);
		sb.append(",").append("annotations=").append(annotations);
		sb.append(",").append("joinTable=").append(joinTable);
		return sb.toString();
	}

}
