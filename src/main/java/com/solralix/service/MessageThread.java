/*
 * Wraps one already-built URL as a Callable so an executor can run a ServiceMessageRequest for it
 * away from the calling thread.
 */
package com.solralix.service;

import com.solralix.request.ServiceMessageRequest;

import java.util.concurrent.Callable;

public class MessageThread implements Callable<Void> {
	String url;
	public  MessageThread(String url) {
		this.url = url;
	}
	@Override
	public Void call() throws Exception {
		ServiceMessageRequest request = new ServiceMessageRequest();
		request.request(url);
		return null;
	}

}
