package com.ixlaren.context;

import com.google.inject.Singleton;
import com.ixlaren.common.util.Attributes;

/**
 * The state of the signed-in session ("user.id", "user.ticket", "user.appUrl",
 * "user.caAccessToken", ...), shared by the SDK's services.
 */
@Singleton
public class JimContext extends Attributes {
}
