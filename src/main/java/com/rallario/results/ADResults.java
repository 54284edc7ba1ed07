/*
 * Read-only holder for an advertisement's type code and image address, with getters but no
 * setters.
 */
package com.rallario.results;

//广告内容实体类
public class ADResults {

	int BannerType;// 广告类型
	String ImageUrl;// 图片连接
	
	public String getImageUrl() {
		return ImageUrl;
	}
	public int getBannerType() {
		return BannerType;
	}
	
}
