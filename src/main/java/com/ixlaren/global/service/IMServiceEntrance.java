package com.ixlaren.global.service;

import com.ixlaren.api.service.BaseService;

/**
 * Base of the services that talk to the IM server (users, sessions, message sync, mail).
 */
public abstract class IMServiceEntrance extends BaseService {
}
