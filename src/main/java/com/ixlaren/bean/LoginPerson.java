/*
 * Serializable holder of a login name and password in public fields.
 */
package com.ixlaren.bean;

import java.io.Serializable;

public class LoginPerson implements Serializable {

	public String name;
	public String pwd;

}
