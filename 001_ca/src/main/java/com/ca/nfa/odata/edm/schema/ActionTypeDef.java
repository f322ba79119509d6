/*
 * Marks an action as its own subtype of OperationTypeDef, adding no members.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class ActionTypeDef extends OperationTypeDef {

}
