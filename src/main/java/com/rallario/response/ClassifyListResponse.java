/*
 * Exposes a list of ClassifyListResult entries, null unless filled from outside.
 */
package com.rallario.response;

import com.rallario.results.ClassifyListResult;

import java.util.List;

public class ClassifyListResponse {

    private List<ClassifyListResult> Results;

    public List<ClassifyListResult> getResults() {
        return Results;
    }
}
