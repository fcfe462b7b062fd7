package com.ixlaren.memobile.base.interfaces;

/**
 * Model side of the MVP screens.
 */
public interface IBaseModel {
}
