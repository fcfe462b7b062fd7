/*
 * Contract with one method, exit, for a chat view to implement.
 */
package com.ixlaren.memobile.voiplib;

@Deprecated
public interface ChatView {
    void exit();

}
