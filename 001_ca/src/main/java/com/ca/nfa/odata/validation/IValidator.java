package com.ca.nfa.odata.validation;

import com.ca.im.util.Copyright;

/**
 * The main interface. This represents the type of validator used to validate entities, actions......
 * some default methods have been added to support pre processing and postprocessing of the entities.
 * more specific validators can be implemented. see the interfaces extending this interface for more detail.
 */
@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public interface IValidator {

}
