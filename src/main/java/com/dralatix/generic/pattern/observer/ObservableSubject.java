/*
 * Defines the subscribe, unsubscribe and broadcast contract; a caller registers a Handler under a
 * tag and later removes it with the same tag.
 */
package com.dralatix.generic.pattern.observer;

import android.os.Handler;

/**
 * A subject that observers register with under a tag. Each observer is a Handler, so a
 * notification reaches it as a message on the Handler's thread.
 */
public interface ObservableSubject {

	public void registerObserver(Object tag, Handler handler);

	public void unRegisterObserver(Object tag);

	/**
	 * Sends the refresh message to every observer.
	 */
	public void notifyObservers();

	/**
	 * Sends the given message code to every observer.
	 */
	public void notifyObservers(int message);
}
