package com.ixlaren.common.util;

/**
 * What the transport hands a receive handler along with a request from the server: the action
 * name ("action") and the connection's values.
 */
public class Context extends Attributes {
}
