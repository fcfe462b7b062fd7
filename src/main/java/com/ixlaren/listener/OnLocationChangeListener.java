/*
 * Marker interface for location-change listeners; it declares no methods.
 */
package com.ixlaren.listener;

public interface OnLocationChangeListener {

}
