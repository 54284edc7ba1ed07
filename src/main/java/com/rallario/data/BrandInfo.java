/*
 * Brand ID and name, with a nested read-only type for one series of a brand.
 */
package com.rallario.data;

/**
 * 品牌（Product/Brand）
 */
public class BrandInfo {

	private int BrandId;
	private String BrandName;

	public int getBrandId() {
		return BrandId;
	}

	public String getBrandName() {
		return BrandName;
	}

	// 品牌系列（UserInfo/GetBrandSeriesByBrandId）
	public static class BrandSeries {

		/**
		 * The series Id is the series' own key, separate from BrandId.
		 */
		private int Id;
		private String BrandSeriesName;

		public int getId() {
			return Id;
		}

		public String getBrandSeriesName() {
			return BrandSeriesName;
		}
	}
}
