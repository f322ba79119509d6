/*
 * Callback with no arguments that FileEventListener calls when the watched file's event occurs.
 */
package com.ca.nfa.odata.listeners;

import com.ca.im.util.Copyright;

@FunctionalInterface
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public interface IFileEventHandler {
    public void onEvent();
}
