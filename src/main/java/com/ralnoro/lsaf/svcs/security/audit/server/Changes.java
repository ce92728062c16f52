/*
 * Wraps an ArrayList of Change elements behind the List interface and passes every operation
 * straight to it, so the list and its elements, which are themselves Serializable, can be
 * serialized together. Callers get plain ArrayList behavior, including its index checks and
 * exceptions.
 */
package com.ralnoro.lsaf.svcs.security.audit.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A serializable list of Change.
 * 
 *
 */
public class Changes implements List<Change>, Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * The backing list, set once by a constructor; every method forwards to it.
	 */
	private final List<Change> changes;

	public Changes() {
		// A starting capacity of 10 only sizes the backing array; the list still starts empty.
		this(10);
	}
	
	public Changes(final int initialCapacity) {
		// A negative capacity makes ArrayList throw IllegalArgumentException.
		changes = new ArrayList<Change>(initialCapacity);
	}
	
	public Changes(final Collection<? extends Change> changes) {
		// Copies the given elements into a new list, so later edits to the source collection don't
		// show here; a null collection throws NullPointerException.
		this.changes = new ArrayList<Change>(changes);
	}

	@Override
	public boolean add(final Change e) {
		return changes.add(e);
	}

	@Override
	public void add(final int index, final Change element) {
		changes.add(index, element);
	}

	@Override
	public boolean addAll(final Collection<? extends Change> c) {
		return changes.addAll(c);
	}

	@Override
	public boolean addAll(final int index, final Collection<? extends Change> c) {
		return changes.addAll(index, c);
	}

	@Override
	public void clear() {
		changes.clear();
	}

	@Override
	public boolean contains(final Object o) {
		return changes.contains(o);
	}

	@Override
	public boolean containsAll(final Collection<?> c) {
		return changes.containsAll(c);
	}

	@Override
	public Change get(final int index) {
		return changes.get(index);
	}

	@Override
	public int indexOf(final Object o) {
		return changes.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return changes.isEmpty();
	}

	@Override
	public Iterator<Change> iterator() {
		// The iterator comes from the backing list, so removing through it changes this object.
		return changes.iterator();
	}

	@Override
	public int lastIndexOf(final Object o) {
		return changes.lastIndexOf(o);
	}

	@Override
	public ListIterator<Change> listIterator() {
		return changes.listIterator();
	}

	@Override
	public ListIterator<Change> listIterator(final int index) {
		return changes.listIterator(index);
	}

	@Override
	public boolean remove(final Object o) {
		return changes.remove(o);
	}

	@Override
	public Change remove(final int index) {
		return changes.remove(index);
	}

	@Override
	public boolean removeAll(final Collection<?> c) {
		return changes.removeAll(c);
	}

	@Override
	public boolean retainAll(final Collection<?> c) {
		return changes.retainAll(c);
	}

	@Override
	public Change set(final int index, final Change element) {
		return changes.set(index, element);
	}

	@Override
	public int size() {
		return changes.size();
	}

	@Override
	public List<Change> subList(final int fromIndex, final int toIndex) {
		// Returns a view backed by the internal list, not a new Changes, so edits through it alter
		// this object.
		return changes.subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		return changes.toArray();
	}

	@Override
	public <T> T[] toArray(final T[] a) {
		return changes.toArray(a);
	}
	
}
