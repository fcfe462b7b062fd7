package com.ixlaren.api.service;

/**
 * Base of the SDK's services.
 */
public abstract class BaseService {
}
