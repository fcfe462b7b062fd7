/*
 * Turns an HttpResponse into a Resource, so that a listener of Resources can be wrapped by a
 * TransformListener whose input is the response and whose output is the resource.
 */
package com.ixlaren.mmbusinesslogiclayer.http.cb;

import com.ixlaren.api.ActionListener;
import com.ixlaren.resource.model.Resource;
import com.ixlaren.transport.http.HttpResponse;

public class HttpResponseResourceTransformListener extends
		TransformListener<Resource, HttpResponse> {

	public HttpResponseResourceTransformListener(ActionListener<Resource> listener) {
		super(listener);
	}

	@Override
	public Resource transform(HttpResponse response) {
	    final Resource resource = new Resource();
	    // Only the response's file is carried over, and each call builds a new Resource.
	    resource.setFile(response.file());
	    resource.setFileId("");
		return resource;
	}

}
