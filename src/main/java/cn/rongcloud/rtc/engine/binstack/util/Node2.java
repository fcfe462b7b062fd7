/*
 * Doubly linked list node holding one value, its neighbours and owning list.
 */
package cn.rongcloud.rtc.engine.binstack.util;

public class Node2<K> {
	Node2<K> prev = null;
	Node2<K> next = null;
	NodeList<K> owner = null;

	public Node2(K value) {
		this.value = value;
	}

	public K getValue() {
		return value;
	}

	private K value = null;

}
