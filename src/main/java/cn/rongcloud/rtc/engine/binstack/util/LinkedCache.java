/*
 * Keyed cache that keeps values in insertion order by appending each to a NodeList and mapping its
 * key to that node. reset and next walk values in order through the list's single cursor.
 */
package cn.rongcloud.rtc.engine.binstack.util;

import java.util.HashMap;

public class LinkedCache<K, V> {

	private NodeList<V> list = new NodeList<V>();
	private HashMap<K, Node2<V>> map = new HashMap<K, Node2<V>>();


	public synchronized void put(K key, V value) {
		Node2<V> node = list.append(value);
		// map.put returns the key's previous node, or null; removing it means re-putting a key
		// moves it to the end.
		list.remove(map.put(key, node));
	}

	public synchronized Node2<V> remove(K key) {
		Node2<V> node = map.remove(key);
		list.remove(node);
		return node;
	}

	public synchronized V get(K key) {
		Node2<V> node = map.get(key);
		return node != null && node.getValue() != null ? node.getValue() : null;
	}

	public void reset() {
		list.rewind();
	}

	public V next() {
		Node2<V> node = list.next();
		return node != null && node.getValue() != null ? node.getValue() : null;
	}

	public long size() {
		return list.size();
	}

}
