package com.ixlaren.gdmail.dao;

/**
 * Mail accounts stored on this device.
 */
public interface MailAccountDao {
}
