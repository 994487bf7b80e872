/*
 * JNA callback through which native code delivers touch events plus a user string.
 */
package com.synotix.ws.callback;

import com.synotix.ws.entity.TouchEvent;
import com.sun.jna.Callback;

public interface ITouchEventListener extends Callback {
    void invoke(TouchEvent.ByReference event, String UserParam);
}
