/*
 * Declares no constructor or fields, so it keeps only what BaseMessage sets.
 */
package com.ixlaren.business.message.send.application;

import com.ixlaren.business.message.base.BaseMessage;

public class QueryApplyListMessage extends BaseMessage {
}
