package com.rallario.constant;

import com.rallario.response.RegionListResponse;
import com.rallario.results.ClassifyListResult;
import com.rallario.results.ProductFilterFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 进程内共用的缓存：下载一次后各页面直接使用
 */
public class CommonData {

	/** 商品分类树（Product/AllCategories） */
	public static List<ClassifyListResult> classifyList = new ArrayList<ClassifyListResult>();

	/** 商品筛选的一级字段（dictType=0） */
	public static List<ProductFilterFields> mainProductFilterList = new ArrayList<ProductFilterFields>();

	/** 各筛选字段的取值，按 dictType 存放 */
	public static HashMap<Integer, List<ProductFilterFields>> nodeProductFilterMap = new HashMap<Integer, List<ProductFilterFields>>();

	/** 省市区（dictType=Region） */
	public static List<RegionListResponse.RegionInfo> regionList = new ArrayList<RegionListResponse.RegionInfo>();
}
