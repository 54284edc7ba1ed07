/*
 * A page of BlogListInfo results, with separate buyer and designer blog counts beside the overall
 * total, all settable.
 */
package com.rallario.response;

import com.rallario.results.BlogListInfo;

import java.util.List;

public class BlogListByTypeResponse {

    private int TotalNumOfRecords;
    /**
     * Buyer and designer counts are independent fields; nothing here checks that they sum to
     * TotalNumOfRecords.
     */
    private int BuyerBlogCount;
    private int DesignerBlogCount;
    private List<BlogListInfo> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int totalNumOfRecords) {
        TotalNumOfRecords = totalNumOfRecords;
    }

    public int getBuyerBlogCount() {
        return BuyerBlogCount;
    }

    public void setBuyerBlogCount(int buyerBlogCount) {
        BuyerBlogCount = buyerBlogCount;
    }

    public int getDesignerBlogCount() {
        return DesignerBlogCount;
    }

    public void setDesignerBlogCount(int designerBlogCount) {
        DesignerBlogCount = designerBlogCount;
    }

    public List<BlogListInfo> getResults() {
        return Results;
    }

    public void setResults(List<BlogListInfo> results) {
        Results = results;
    }

    /**
     * Pages follow only TotalNumOfRecords, not the buyer or designer counts. With 31 records, size
     * 10 gives 4 pages and size 1 or less gives 31.
     */
    public int getPageCount(int pageSize) {
        return pageSize > 1 ? (TotalNumOfRecords / pageSize + (TotalNumOfRecords % pageSize == 0 ? 0 : 1)) : TotalNumOfRecords;
    }
}
