/*
 * Callbacks that VersionManager posts on the main thread to report an upgrade run.
 */
package com.ixlaren.business.version;

public interface VersionManagerListener {

	void onStart();

	void onSuccess();

	void onFailure(String reason);

	void onCancel(String reason);

}
