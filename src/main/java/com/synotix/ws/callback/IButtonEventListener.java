/*
 * JNA callback through which native code delivers button events plus a user string.
 */
package com.synotix.ws.callback;

import com.synotix.ws.entity.ButtonEvent;
import com.sun.jna.Callback;

public interface IButtonEventListener extends Callback {
    void invoke(ButtonEvent.ByReference event, String UserParam);
}
