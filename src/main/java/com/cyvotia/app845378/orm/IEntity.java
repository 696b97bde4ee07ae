package com.cyvotia.app845378.orm;

/**
 * Interface for entities that require extra stuff.
 * 
 *
 */
public interface IEntity<I> {

	/**
	 * Status values an entity can report through getStatus().
	 */
	int STATUS_NEW    = 0;
	int STATUS_DELETED = 1;
	
	public int getStatus();
	public I getIdentifier();
}
