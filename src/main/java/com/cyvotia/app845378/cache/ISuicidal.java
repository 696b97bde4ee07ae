package com.cyvotia.app845378.cache;

/**
 * Something that can report whether it has stopped working
 */
public interface ISuicidal {

	/**
	 * Returns true once the object has stopped working.
	 */
	public boolean isDead();
}
