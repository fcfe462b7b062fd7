/*
 * Declares a JSON service contract in the cache package that adds nothing to JsonService.
 */
package com.ixlaren.memobile.cache

import com.ixlaren.xrouter.service.JsonService

interface JsonCacheService :JsonService{
}
