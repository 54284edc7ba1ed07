/*
 * Home-page banners: Results holds BannerResult entries, and TotalNumOfRecords holds the server's
 * count.
 */
package com.rallario.data;

import com.rallario.results.BannerResult;

/**
 * 首页广告
 */
public class Banner extends ResultsData<BannerResult> {

	int TotalNumOfRecords;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

}
