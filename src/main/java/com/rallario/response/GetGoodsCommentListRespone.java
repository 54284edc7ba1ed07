/*
 * Carries a page of comments. GetGoodsValuationListData holds the totals split into all, good,
 * medium and bad counts, a total score and a list of CommentResult entries. Each entry has a
 * score, author display, anonymity flag, content, SKU and dates.
 */
package com.rallario.response;

import java.util.List;

public class GetGoodsCommentListRespone extends BaseResponse {
	private GetGoodsValuationListData data;

	public GetGoodsValuationListData getData() {
		return data;
	}

	public class GetGoodsValuationListData {
		int TotalNumOfRecords;
		int AllCommentCount;
		int GoodCommentCount;
		int MediumCommentCount;
		int BadCommentCount;
		/**
		 * TotalScore is an int, and nothing here relates it to the individual comment scores.
		 */
		int TotalScore;
		List<CommentResult> Results;

		public List<CommentResult> getResults() {
			return Results;
		}

		public int getAllCommentCount() {
			return AllCommentCount;
		}

		public int getBadCommentCount() {
			return BadCommentCount;
		}

		public int getTotalScore() {
			return TotalScore;
		}

		public int getTotalNumOfRecords() {
			return TotalNumOfRecords;
		}

		public int getGoodCommentCount() {
			return GoodCommentCount;
		}

		public int getMediumCommentCount() {
			return MediumCommentCount;
		}
	}

	public class CommentResult {
		int Id;
		int Score;
		String HeadImgUrl;
		String Sku;
		String DisplayName;
		/**
		 * Dates are plain Strings with no parsing here.
		 */
		String ReviewDate;
		/**
		 * isAnonymous returns this flag. DisplayName and HeadImgUrl are still exposed whatever its
		 * value, so callers decide what to show.
		 */
		boolean IsAnonymous;
		String Content;
		String CommentType;
		String OrderDate;

		public int getId() {
			return Id;
		}

		public int getScore() {
			return Score;
		}

		public String getDisplayName() {
			return DisplayName;
		}

		public String getReviewDate() {
			return ReviewDate;
		}

		public String getContent() {
			return Content;
		}

		public String getHeadImgUrl() {
			return HeadImgUrl;
		}

		public String getSku() {
			return Sku;
		}

		public String getOrderDate() {
			return OrderDate;
		}

		public String getCommentType() {
			return CommentType;
		}

		public boolean isAnonymous() {
			return IsAnonymous;
		}
	}
}
