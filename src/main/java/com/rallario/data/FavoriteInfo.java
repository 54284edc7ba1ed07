/*
 * One class covers favorited buyers, designers and blogs. Each list fills only the fields its
 * response carries, and the rest stay null or 0.
 */
package com.rallario.data;

/**
 * 收藏的买手、设计师或博客（UserBuyer/GetBuyerCollectList、GetDesignerCollectList，Blog/GetMyCollectBlogList）
 */
public class FavoriteInfo {

	/**
	 * ID and BlogCollectId identify the favorite record itself rather than the person or blog;
	 * which of the two is set depends on the kind of list.
	 */
	private int ID;// 收藏记录ID（买手、设计师）
	private int BlogCollectId;// 博客收藏记录ID
	private String HeadImgUrl;
	private String UserName;
	/**
	 * Gender is a String here, so compare it with "1" and "2", not with ints as in BuyerListInfo.
	 */
	private String Gender;// "1" 男，"2" 女
	private String Introduces;
	private String SchoolName;
	/**
	 * Key spellings such as DegressName must match the response exactly; renaming a field leaves
	 * it unset.
	 */
	private String DegressName;
	private String Tutor;
	private String WorkingYear;
	private String Role;
	private String Title;
	private String Description;
	private String CreateDate;

	public int getID() {
		return ID;
	}

	public int getBlogCollectId() {
		return BlogCollectId;
	}

	public String getHeadImgUrl() {
		return HeadImgUrl;
	}

	public String getUserName() {
		return UserName;
	}

	public String getGender() {
		return Gender;
	}

	public String getIntroduces() {
		return Introduces;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public String getDegressName() {
		return DegressName;
	}

	public String getTutor() {
		return Tutor;
	}

	public String getWorkingYear() {
		return WorkingYear;
	}

	public String getRole() {
		return Role;
	}

	public String getTitle() {
		return Title;
	}

	public String getDescription() {
		return Description;
	}

	public String getCreateDate() {
		return CreateDate;
	}
}
