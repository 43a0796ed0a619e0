/*
 * Detects reuse of ticket ids: each id may be recorded at most allowedTicketOccurences times
 * within ticketLifeTime seconds. The cache holds one TreeMap per allowed occurrence, each keyed by
 * insertion time. put tries these levels in order and stores the id in the first one that does not
 * already hold it, and throws InvalidTicketException when every level holds it. The settings and
 * the cache are static, so all instances share them, and each construction or clear() discards
 * every recorded id.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.InvalidTicketException;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.util.Log;

import java.util.HashMap;
import java.util.TreeMap;

public class TicketIdCacheImpl implements TicketIdCache { 
	// Time to be in [s]
	private static int ticketLifeTime;
	private static int allowedTicketOccurences;

	private static HashMap cache; 
	
	public TicketIdCacheImpl() {
		// Defaults to a lifetime of 600 seconds and one allowed occurrence.
		this(10*60,1);
	}

	public TicketIdCacheImpl(int ticketLifeTime, int allowedTicketOccurences) {
		TicketIdCacheImpl.ticketLifeTime = ticketLifeTime;
		TicketIdCacheImpl.allowedTicketOccurences = allowedTicketOccurences;
		initialize();
	}

	public void clear() {
		initialize();
	}

	public int getTicketLifetime() {
		return ticketLifeTime;
	}

	public int getAllowedTicketOccurences() {
		return allowedTicketOccurences;
	}

	/**
	 * time is compared with System.currentTimeMillis, so it is in milliseconds. With two
	 * occurrences allowed, the first put of an id lands in level 0, the second in level 1, and a
	 * third within the lifetime throws.
	 */
	public void put(long time, byte[] ticketId) throws InvalidTicketException {
		synchronized (cache) {	
			// We will add the ticketId with the proper index, up to index = allowed ticket occurences.
			int index = 0;
			boolean added = false;
			TreeMap caTreeMap;
			TicketIdWrapper tiw;
	
			do { 
				caTreeMap = (TreeMap)cache.get(new Integer(index));
	
				// Check for invalid ticketIds of all indexes
				if(!caTreeMap.isEmpty()) {
					// TreeMap keys are sorted, so expired entries are removed oldest first until
					// the oldest remaining one is within the lifetime; only the levels this call
					// visits are purged.
					Long next = (Long)caTreeMap.firstKey();
					while(next + (ticketLifeTime*1000) < System.currentTimeMillis()) {
						// Remove ticket id from this caTreeMap
						TicketIdWrapper removed = (TicketIdWrapper)caTreeMap.remove(next);
						Utilities.traceByteArray(this, removed.getTicketId(),"Removed TicketId in cache "+index);
						
						if(caTreeMap.isEmpty()) {
							break;
						}
						next = (Long)caTreeMap.firstKey();
					}	
				}
	
				// Add ticketId to the cache for the current index permitted.
				tiw = new TicketIdWrapper(ticketId);
				// containsValue compares with TicketIdWrapper.equals, so equal byte contents count
				// as the same id.
				if(caTreeMap.containsValue(tiw)) {
					Log.trace(this,"Ticketid = "+tiw+" already exists in cache "+index);
				} else {
					long key = time;
					// Keys must be unique, so a clash moves the entry one millisecond later, which
					// also delays its expiry by that much.
					while(caTreeMap.containsKey(new Long(key))) {
						key++;
					}
					caTreeMap.put(new Long(key), tiw);
					added = true;
					Utilities.traceByteArray(this, tiw.getTicketId(),"Added TicketId in cache "+index);
				}
				index++;
			} while((!added) && (index < allowedTicketOccurences)); 
	
			// index ends one past the last level visited; stepping back gives that level for the
			// error message and the final put.
			index--;
	
			if(!added) {
				Log.logError("Ticketid = "+tiw+" already exists in cache "+index);
				// Throw exception.
				throw new InvalidTicketException("Ticketid = "+tiw+" already exists in cache "+index);	
			}
			cache.put(new Integer(index), caTreeMap);
		}
	}

	// Create allowedTicketOccurences number of maps in cache.
	private void initialize() {
		cache = new HashMap(allowedTicketOccurences);
		for (int i = 0; i < allowedTicketOccurences; i++) { 
			cache.put(new Integer(i), new TreeMap());
		}
		Log.trace(this,"Initialized ticket id cache with "+cache.size()+" allowed occurence(s).");
	}
}
