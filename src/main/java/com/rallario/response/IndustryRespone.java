/*
 * Carries a page of articles: IndustryData holds a total count and a list of IndustryResult. Each
 * entry has ids, title, added date, meta description and keywords, icon URL, description, content,
 * sources, collect and comment counts and a release flag.
 */
package com.rallario.response;

import java.util.List;

public class IndustryRespone extends BaseResponse {

    /**
     * Package-private and unassigned here, so getData returns null until something fills it.
     */
    IndustryData data;

    public IndustryData getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing IndustryRespone.
     */
    public class IndustryData {
        int TotalNumOfRecords;
        List<IndustryResult> Results;

        public int getTotalNumOfRecords() {
            return TotalNumOfRecords;
        }

        public List<IndustryResult> getResults() {
            return Results;
        }


        /**
         * Nested one level deeper, inside IndustryData, and also non-static, so creating one needs
         * an IndustryData instance. Unlike IndustryDetailResponse it has no collect indicator.
         */
        public class IndustryResult {
            int ArticleId;
            int CategoryId;
            String Title;
            String AddedDate;
            String Meta_Description;
            String Meta_Keywords;
            String IconUrl;
            String Description;
            String Content;
            String Sources;
            int CountCollect;
            int CountComment;
            boolean IsRelease;

            public int getCategoryId() {
                return CategoryId;
            }

            public int getCountCollect() {
                return CountCollect;
            }

            public int getCountComment() {
                return CountComment;
            }

            public int getArticleId() {
                return ArticleId;
            }

            public String getTitle() {
                return Title;
            }

            public String getAddedDate() {
                return AddedDate;
            }

            public String getMeta_Description() {
                return Meta_Description;
            }

            public String getMeta_Keywords() {
                return Meta_Keywords;
            }

            public String getIconUrl() {
                return IconUrl;
            }

            public String getDescription() {
                return Description;
            }

            public String getContent() {
                return Content;
            }

            public String getSources() {
                return Sources;
            }

            /**
             * Named isRelease, not isIsRelease as in IndustryDetailResponse, though both read an
             * IsRelease field.
             */
            public boolean isRelease() {
                return IsRelease;
            }
        }
    }
}
