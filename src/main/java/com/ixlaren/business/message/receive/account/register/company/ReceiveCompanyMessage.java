package com.ixlaren.business.message.receive.account.register.company;

import com.ixlaren.business.message.receive.BaseReceiveMode;

/**
 * The CA reply to a company search.
 */
public class ReceiveCompanyMessage extends BaseReceiveMode {

}
