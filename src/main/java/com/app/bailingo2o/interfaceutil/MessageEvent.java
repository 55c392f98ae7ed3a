/*
 * Minimal EventObject that carries only its source, the object that raised it.
 */
package com.app.bailingo2o.interfaceutil;

import java.util.EventObject;

/**
 * 事件对象, 交给MessageEventListener处理
 */
public class MessageEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public MessageEvent(Object source) {
		super(source);
	}
}
