/*
 * Doubly linked list between two empty sentinel nodes, with a count and one cursor for iteration.
 * append links before the tail sentinel; next returns null once the cursor reaches the last real
 * node.
 */
package cn.rongcloud.rtc.engine.binstack.util;

public class NodeList<K> {

	private Node2<K> head = null;
	private Node2<K> tail = null;
	private Node2<K> cursor = null;
	private long count;

	public NodeList() {
		// head and tail are empty sentinel nodes
		head = new Node2<K>(null);
		tail = new Node2<K>(null);
		head.next = tail;
		tail.prev = head;
		cursor = head;
		count = 0;
	}

	public synchronized long size() {
		return count;
	}

	public synchronized Node2<K> append(K value) {
		Node2<K> newNode = new Node2<K>(value);
		tail.prev.next = newNode;
		newNode.prev = tail.prev;
		tail.prev = newNode;
		newNode.next = tail;
		newNode.owner = this;
		count++;
		return newNode;
	}

	public synchronized void rewind() {
		cursor = head;
	}

	public synchronized Node2<K> next() {
		// Node2 does not override equals, so this compares identity with the tail sentinel.
		if (cursor.next.equals(tail)) {
			return null;
		} else {
			cursor = cursor.next;
			return cursor;
		}
	}

	public synchronized boolean remove(Node2<K> node) {
		boolean result = false;
		// A node already removed has null next, so removing it twice returns false and leaves
		// count unchanged.
		if (node != null && node.next != null && node.owner == this) {
			if (cursor.equals(node)) {
				// Moving the cursor back keeps the following node as the next one returned.
				cursor = node.prev;
			}
			node.prev.next = node.next;
			node.next.prev = node.prev;
			node.prev = null;
			node.next = null;
			result = true;
			count--;
		}
		return result;
	}
}
