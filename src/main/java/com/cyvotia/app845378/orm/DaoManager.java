package com.cyvotia.app845378.orm;

/**
 * Empty placeholder class.
 */
public final class DaoManager {
}
