/*
 * Process-wide singleton that relays price edits to every registered PriceChangedObserver.
 * getInstance creates it lazily under a class lock, and notifyObservers calls each observer in
 * turn with the same four values.
 */
package com.miravex.autohome.business.car.observer;

import android.database.Observable;

/**
 * 车系·车型·改变车价
 * 
 */
public class PriceEditObservable extends Observable<PriceChangedObserver> {

	private static PriceEditObservable Instance = null;

	public static PriceEditObservable getInstance() {
		if (Instance == null) {
			synchronized (PriceEditObservable.class) {
				if (Instance == null) {
					Instance = new PriceEditObservable();
				}
			}
		}
		return Instance;
	}

	private PriceEditObservable() {

	}

	public void notifyObservers(Double newPrice, Double oldPrice,
			Double subtractPrice, boolean isLuoChePrice) {

		for (PriceChangedObserver observer : mObservers) {
			observer.onPriceChanged(newPrice, oldPrice, subtractPrice,
					isLuoChePrice);
		}
	}

}
