/*
 * Immutable event that holds a single count, kept as a string.
 */
package com.app.bailingo2o.service;

/**
 * EventBus事件: 推送消息的未读数
 */
public class EventService {
	private String count;

	public EventService(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}
}
