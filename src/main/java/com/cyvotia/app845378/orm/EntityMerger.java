package com.cyvotia.app845378.orm;

import com.cyvotia.app845378.event.IMessageCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class that merges an incoming collection with a saved collection.
 * Handles create, update and deletes. To use, simply implement the
 * abstract methods to handle create, update, delete and loading
 * of old identifiers.
 *
 * @param <E> the entity type
 * @param <I> the entity identifier type
 */
public abstract class EntityMerger<E extends IEntity<I>, I> {
	
	/**
	 * Processes the list passed in.
	 * @param incomingEntities List of incoming items
	 * @param messageCallback an{@link IMessageCallback}
	 * @return A {@link MergeResult} with the create/update/delete/processed numbers.
	 */
	public MergeResult merge(Collection<E> incomingEntities, IMessageCallback messageCallback) {
		// Sorts incoming entities into creates and updates, and saved ids absent from the input
		// into deletes, then calls each bulk method at most once.
		MergeResult mr = new MergeResult();

		// get the saved items to see if they currently need to be updated
		Collection<I> savedIds = getMatchingIdentifiers(incomingEntities);

		// subtract out all saved entities that were edited, so we
		// catch the deletes
		Collection<I> iterableSaved = getAllIdentifiers();

		// remove the saved from the iterable
		if(iterableSaved != null && savedIds != null) {
			// Both returned collections are changed here and below, so implementations must return
			// mutable collections and not shared ones.
			iterableSaved.removeAll(savedIds);
		}

		// lists to keep track of items to merge
		int totalItems = iterableSaved.size() + incomingEntities.size(); // for status stuff
		List<E> toBeCreated = new LinkedList<E>();
		List<E> toBeUpdated = new LinkedList<E>();
		List<I> toBeDeleted = new LinkedList<I>();

		// iterate over the collection and sort out what needs to be updated
		// or created.
		if (savedIds != null && savedIds.size() > 0) {
			for (E entity : incomingEntities) {
				I id = entity.getIdentifier();
				if (!savedIds.contains(id)) {
					// this is a new article, so save it to be created
					toBeCreated.add(entity);
				} else {
					// the feed entry is already in the database
					toBeUpdated.add(entity);
				}
				// Removing the id means a repeated identifier counts as saved only the first time;
				// later copies go to the create list.
				savedIds.remove(id);
				mr.processed++; // increment processed
				updateStatusMessage(mr, messageCallback, totalItems);
			}

			// clear out the saved identifier list to get ready for deletes
			savedIds.clear();
		} else {
			// all new additions
			for (E entity : incomingEntities) {
				toBeCreated.add(entity);
				mr.processed++; // increment processed
				updateStatusMessage(mr, messageCallback, totalItems);
			}
		}

		// collect the items that were there before but
		// are not there now.
		if(iterableSaved.size() > 0) {
			Iterator<I> iter = iterableSaved.iterator();
			while(iter.hasNext()) {
				I id = iter.next();
				toBeDeleted.add(id);
				mr.processed++; // increment processed
				updateStatusMessage(mr, messageCallback, totalItems);
			}
		}

		// do the bulk updates
		if(toBeCreated.size() > 0) {
			// The counts come from the subclass; any that is skipped because its list is empty
			// stays 0.
			mr.created = create(toBeCreated);
		}
		if(toBeUpdated.size() > 0) {
			mr.updated = update(toBeUpdated);
		}
		if(toBeDeleted.size() > 0) {
			mr.deleted = delete(toBeDeleted);
		}
		return mr;
	}
	
	private void updateStatusMessage(MergeResult mr, IMessageCallback messageCallback, int count) {
		
		if(messageCallback != null) {
			// Example: 3 processed of 12 prints "Updating...25%". This is never called with count
			// 0, since an empty merge never enters a loop.
			messageCallback.onMessage("Updating..." + Math.round(((float)mr.processed / (float)count * 100f)) + "%");
		}
	}
	
	/**
	 * Create a collection of incoming entities. Return the number of creates.
	 * @param toBeCreated
	 */
	public abstract int create(Collection<E> toBeCreated);
	
	/**
	 * Update a collection of incoming entities. Return the number of updates.
	 * @param toBeUpdated
	 */
	public abstract int update(Collection<E> toBeUpdated);
	
	/**
	 * Delete a collection of entities based on their IDs. Return the number of deletes.
	 * @param toBeDeleted
	 */
	public abstract int delete(Collection<I> toBeDeleted);
	
	/**
	 * Delete one specific id, return success or failure.
	 * @param id The id to delete.
	 * @return The feed entry deleted status.
	 */
	public abstract boolean delete(I id);
	
	/**
	 * Returns a collection of identifiers that match the incoming entity ids. This is used to know which items to update. Returns null if nothing is found.
	 */
	public abstract Collection<I> getMatchingIdentifiers(Collection<E> incomingEntities);
	
	/**
	 * Returns a collection of all entity identifiers.
	 */	
	public abstract Collection<I> getAllIdentifiers();
}
