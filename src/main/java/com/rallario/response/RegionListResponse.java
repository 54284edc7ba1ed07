/*
 * Region dictionary response whose data is a tree: each RegionInfo's Children holds the next level
 * down.
 */
package com.rallario.response;

import java.util.List;

/**
 * 地区字典（dictType=Region）：省 → 市 → 区，逐级放在 Children 里
 */
public class RegionListResponse extends BaseResponse {

	private List<RegionInfo> data;

	public List<RegionInfo> getData() {
		return data;
	}

	public static class RegionInfo {
		private int Id;
		private String Name;
		/**
		 * Children comes from deserialization and is returned as is; code walking the tree should
		 * check for null at each level.
		 */
		private List<RegionInfo> Children;

		public int getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		public List<RegionInfo> getChildren() {
			return Children;
		}
	}
}
