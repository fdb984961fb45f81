/*
 * Response wrapper for real-time goods: its content pairs a lastTime value with the list of
 * RealTimeGood items. Both parts may be null or zero when absent.
 */
package cn.vallaren.shengqian.model.home;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class RealTimeGoodsModel extends BaseModel{
	private RealTimeGoodContent content;

	public RealTimeGoodContent getContent() {
		return content;
	}

	public void setContent(RealTimeGoodContent content) {
		this.content = content;
	}
		
	/**
	 * Groups the list with its lastTime; the list may be null and is returned by reference, not
	 * copied.
	 */
	public static class RealTimeGoodContent{
		private long lastTime;
		private List<RealTimeGood> list;
		
		public long getLastTime() {
			return lastTime;
		}
		public void setLastTime(long lastTime) {
			this.lastTime = lastTime;
		}
		public List<RealTimeGood> getList() {
			return list;
		}
		public void setList(List<RealTimeGood> list) {
			this.list = list;
		}
		
	}
}
