/*
 * Stores observers in a Hashtable from tag to Handler and broadcasts by walking its values.
 */
package com.dralatix.generic.pattern.observer;

import android.os.Handler;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the observers by tag; registering again under a tag replaces that tag's Handler.
 */
public class ObserverableSubjectImpl implements ObservableSubject {

	/**
	 * The message code notifyObservers() sends.
	 */
	private static final int REFRESH_MESSAGE = 2;

	private Hashtable<Object, Handler> mObservers = new Hashtable<Object, Handler>();

	@Override
	public void registerObserver(Object tag, Handler handler) {
		// Hashtable throws a NullPointerException for a null tag or Handler.
		mObservers.put(tag, handler);
	}

	@Override
	public void unRegisterObserver(Object tag) {
		mObservers.remove(tag);
	}

	@Override
	public void notifyObservers() {
		notifyObservers(REFRESH_MESSAGE);
	}

	@Override
	public void notifyObservers(int message) {
		Enumeration<Handler> handlers = mObservers.elements();
		while (handlers.hasMoreElements()) {
			// sendEmptyMessage only queues the message, so each observer handles it later on its
			// own Handler's thread; Hashtable gives no set order among observers.
			handlers.nextElement().sendEmptyMessage(message);
		}
	}
}
