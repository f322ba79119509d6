/**
 * Makes every Class-typed property in this package bind through ClassAdapter.
 */
@XmlJavaTypeAdapter(value = ClassAdapter.class, type = Class.class)
package com.ca.nfa.odata.edm.schema;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
