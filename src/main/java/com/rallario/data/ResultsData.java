/*
 * Wraps a typed results list; getResults returns null until the list is filled.
 */
package com.rallario.data;

import java.util.List;

/**
 * 泛型--获取数据信息
 * 
 *
 */
public class ResultsData<T>{
	List<T> Results;

	public List<T> getResults() {
		return Results;
	}
}
