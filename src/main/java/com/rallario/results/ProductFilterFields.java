/*
 * Id, Code, Name, Description and DisplaySequence have getters only, while the three node fields
 * also have setters. The node ids form a long array and the node values and names are single
 * strings; the array is stored and returned by reference, so edits through either side are shared.
 */
package com.rallario.results;

/**
 * 商品筛选字段实体
 */
public class ProductFilterFields {

	private int Id;
	private String Code;
	private String Name;
	private String Description;
	private int DisplaySequence;

	private long[] nodeItemIds;
	private String nodeValues;
	private String nodeNames;

	public long[] getNodeItemIds() {
		return nodeItemIds;
	}

	public void setNodeItemIds(long[] nodeItemIds) {
		this.nodeItemIds = nodeItemIds;
	}

	public String getNodeValues() {
		return nodeValues;
	}

	public void setNodeValues(String nodeValues) {
		this.nodeValues = nodeValues;
	}

	public String getNodeNames() {
		return nodeNames;
	}

	public void setNodeNames(String nodeNames) {
		this.nodeNames = nodeNames;
	}

	public int getId() {
		return Id;
	}

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}

	public String getDescription() {
		return Description;
	}

	public int getDisplaySequence() {
		return DisplaySequence;
	}

}
