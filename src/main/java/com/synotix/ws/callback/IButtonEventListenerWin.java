/*
 * Stdcall JNA callback for button events, for Windows libraries using the stdcall convention.
 */
package com.synotix.ws.callback;

import com.synotix.ws.entity.ButtonEvent;
import com.sun.jna.win32.StdCallLibrary;

public interface IButtonEventListenerWin extends StdCallLibrary.StdCallCallback {
    void invoke(ButtonEvent.ByReference event, String UserParam);
}
