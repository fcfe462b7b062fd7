/*
 * Builds a message of type "socialCorp" whose data is a QueryFriendlyFactoryData holding a
 * corporation id plus start and limit paging values. The three values are copied from the
 * constructor unchanged.
 */
package com.ixlaren.business.message.send.friendlyfactory;

import com.ixlaren.business.message.base.BaseMessage;

public class QueryFriendlyFactoryMessage extends BaseMessage {
	public QueryFriendlyFactoryMessage(String corpId, int start, int limit){
		super();
		type = "socialCorp";
		data = new QueryFriendlyFactoryData(corpId, start, limit);
	}
	
	
	/**
	 * Unlike the corporation-group payload it has no root flag; nothing checks for a null corpId
	 * or an out-of-range start or limit.
	 */
	class QueryFriendlyFactoryData{
		String corpId;
		int start;
		int limit;
		
		
		public QueryFriendlyFactoryData(String corpId, int start, int limit) {
			this.corpId = corpId;
			this.start = start;
			this.limit = limit;
		}
		
		public String getCorpId() {
			return corpId;
		}
		public void setCorpId(String corpId) {
			this.corpId = corpId;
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
