package com.ixlaren.memobile.activity.login;

import com.ixlaren.memobile.base.interfaces.IBaseModel;

/**
 * The model of the OA account operations behind the login page.
 */
public interface IOaAccountModel extends IBaseModel {
}
