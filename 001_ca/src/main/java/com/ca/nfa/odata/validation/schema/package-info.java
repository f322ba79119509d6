/**
 * Registers ClassAdapter for every Class-typed value JAXB binds in this package.
 */
@XmlJavaTypeAdapter(value = ClassAdapter.class, type = Class.class)
package com.ca.nfa.odata.validation.schema;

import com.ca.nfa.odata.edm.schema.ClassAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
