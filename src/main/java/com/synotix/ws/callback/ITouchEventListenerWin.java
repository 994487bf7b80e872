/*
 * Stdcall JNA callback for touch events, for Windows libraries using the stdcall convention.
 */
package com.synotix.ws.callback;

import com.synotix.ws.entity.TouchEvent;
import com.sun.jna.win32.StdCallLibrary;

public interface ITouchEventListenerWin extends StdCallLibrary.StdCallCallback {
    void invoke(TouchEvent.ByReference event, String UserParam);
}
