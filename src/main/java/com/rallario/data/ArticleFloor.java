/*
 * Home-page article floor: Results holds one entry per article category, each with its own article
 * list, next to a total record count.
 */
package com.rallario.data;

import java.util.List;

/**
 * 首页资讯楼层
 */
public class ArticleFloor extends ResultsData<ArticleFloor.ArticleFloorResult> {

	/**
	 * TotalNumOfRecords is taken from the response and not computed from Results, so the two can
	 * differ.
	 */
	int TotalNumOfRecords;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	// 一个资讯分类及其文章
	public static class ArticleFloorResult {

		String CategoryName;
		/**
		 * Stays null unless assigned by deserialization; the getter returns this list itself.
		 */
		List<ArticleListItemEntity> ArticleListItem;

		public String getCategoryName() {
			return CategoryName;
		}

		public List<ArticleListItemEntity> getArticleListItem() {
			return ArticleListItem;
		}

		public static class ArticleListItemEntity {

			int ArticleId;// 文章ID
			String Title;
			String IconUrl;// 图片地址

			public int getArticleId() {
				return ArticleId;
			}

			public String getTitle() {
				return Title;
			}

			public String getIconUrl() {
				return IconUrl;
			}
		}
	}
}
