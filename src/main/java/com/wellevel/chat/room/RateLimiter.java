package com.wellevel.chat.room;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the times of the accepted calls only; refused calls never enter the list, so a steady
 * stream of calls does not extend the block.
 */
public class RateLimiter {
	
	private ArrayList<Long> timestamps = new ArrayList<Long>();
	
	// At most two calls pass within any five seconds; later ones are refused and not recorded.
	public synchronized boolean isRateLimited() {
		long now = System.currentTimeMillis();
		Iterator<Long> cookies = timestamps.iterator();
		while (cookies.hasNext()) {
			// Entries older than 5000 ms are dropped first, so a call at t=0 no longer counts
			// against one at t=5001.
			if (now - cookies.next().longValue() > 5000) {
				cookies.remove();
			}
		}
		if (timestamps.size() >= 2) {
			return true;
		} else {
			timestamps.add(now);
			return false;
		}
	}
}
