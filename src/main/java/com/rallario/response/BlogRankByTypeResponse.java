/*
 * Holds only a settable list of BlogRankInfo results, with no total count and no page calculation.
 */
package com.rallario.response;

import com.rallario.results.BlogRankInfo;

import java.util.List;

public class BlogRankByTypeResponse {

    private List<BlogRankInfo> Results;

    public List<BlogRankInfo> getResults() {
        return Results;
    }

    public void setResults(List<BlogRankInfo> results) {
        Results = results;
    }

}
