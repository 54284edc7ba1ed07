/*
 * Banner entry that adds a type code and an image address to the shared display-item fields.
 */
package com.rallario.results;

//广告实体类
public class BannerResult extends AllInOneBaseResult {

	int BannerType;
	String ImageUrl;
	public int getBannerType() {
		return BannerType;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	

}
