package com.ixlaren.business.message.receive.addressList.listdepartment;

import com.ixlaren.business.message.receive.BaseReceiveMode;

/**
 * The CA reply to a department change.
 */
public class ReceiveModDepartmentResultMode extends BaseReceiveMode {

}
