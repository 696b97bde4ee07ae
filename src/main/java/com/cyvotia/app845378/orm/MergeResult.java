package com.cyvotia.app845378.orm;

/**
 * Struct for the results of an merging operation
 */
public final class MergeResult {
	/**
	 * created, updated and deleted hold what the subclass reported; processed counts every item
	 * sorted, including deleted ids.
	 */
	public int created;
	public int processed;
	public int updated;
	public int deleted;
}
