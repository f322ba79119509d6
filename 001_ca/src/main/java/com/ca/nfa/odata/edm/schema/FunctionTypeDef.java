package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAttribute;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class FunctionTypeDef extends OperationTypeDef {

    private boolean hidden;

    /**
     * @return true when the function is left out of the schema
     */
    @XmlAttribute
    public boolean getHidden() {
        // Defaults to false, so a function is in the schema unless the file sets hidden.
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
