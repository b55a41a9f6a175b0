/*
 * Serializable base type whose subclasses must each supply equals, hashCode and toString.
 */
package com.galretix.model;

import java.io.Serializable;

public abstract class JoyBaseObject implements Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public abstract boolean equals(Object paramObject);

	@Override
	public abstract int hashCode();

	@Override
	public abstract String toString();

}
