package com.ixlaren.business.message.receive.account.register.industry;

import com.ixlaren.business.message.receive.BaseReceiveMode;

/**
 * The CA reply listing industries or regions.
 */
public class ReceiveIndustryResult extends BaseReceiveMode {

}
