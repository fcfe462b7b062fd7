/*
 * Builds a message of type "ownCorp" whose data is a QueryCorporationGroupData holding the
 * corporation id, the root flag and the start and limit paging values, each copied straight from
 * the constructor.
 */
package com.ixlaren.business.message.send.corporationgroup;

import com.ixlaren.business.message.base.BaseMessage;

public class QueryCorporationGroupMessage extends BaseMessage {
	
	public QueryCorporationGroupMessage(String corpId, boolean root, int start,
			int limit){
		super();
		type = "ownCorp";
		data = new QueryCorporationGroupData(corpId, root, start, limit);
	}
	
	/**
	 * Values are stored as given: nothing rejects a null corpId, a negative start or a zero limit,
	 * so such values reach the serialized request unchanged.
	 */
	class QueryCorporationGroupData{
		String corpId;
		boolean root;
		int start;
		int limit;
		
		public QueryCorporationGroupData(String corpId, boolean root,
				int start, int limit) {
			super();
			this.corpId = corpId;
			this.root = root;
			this.start = start;
			this.limit = limit;
		}

		public String getCorpId() {
			return corpId;
		}

		public void setCorpId(String corpId) {
			this.corpId = corpId;
		}

		public boolean getRoot() {
			return root;
		}

		public void setRoot(boolean root) {
			this.root = root;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getLimit() {
			return limit;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}
	}
	
}
