/*
 * Request naming one blog-favourite id, along with the base fields inherited from BaseJsonRequest.
 */
package com.rallario.results;

public class DeleteCollectblogRequest extends BaseJsonRequest{

	private int BlogCollectId;

	public int getBlogCollectId() {
		return BlogCollectId;
	}

	public void setBlogCollectId(int blogCollectId) {
		BlogCollectId = blogCollectId;
	}
	
}
