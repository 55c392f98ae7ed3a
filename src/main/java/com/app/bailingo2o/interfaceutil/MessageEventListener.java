/*
 * Callback contract: implementers receive each raised MessageEvent through handleMessageEvent.
 */
package com.app.bailingo2o.interfaceutil;

import java.util.EventListener;

 public interface MessageEventListener extends EventListener { 
	 //事件发生的时候 把该方法作用在事件源身上
	 public void handleMessageEvent(MessageEvent event); 

}
