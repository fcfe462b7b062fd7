package com.ixlaren.business.conntion;

import android.content.Context;

/**
 * What happens after the list server has answered (or failed): LoginUtil reconnects the socket.
 */
public interface listServerInface {

	void listServerOk(Context context);

	void listServerfaluse(Context context, String errormsg);
}
