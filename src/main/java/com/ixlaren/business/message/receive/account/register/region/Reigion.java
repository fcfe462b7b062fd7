package com.ixlaren.business.message.receive.account.register.region;

import java.io.Serializable;

/**
 * 地区
 */
public class Reigion implements Serializable{

    
}
