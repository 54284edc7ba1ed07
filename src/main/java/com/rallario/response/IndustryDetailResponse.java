/*
 * Holds one article's detail in a static DataEntity, all read-only. It includes ids, title, added
 * date, meta description and keywords, icon URL, description, content, sources, collect and
 * comment counts, a collect indicator and a release flag.
 */
package com.rallario.response;

public class IndustryDetailResponse extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested class, so it can be created without an enclosing IndustryDetailResponse.
     */
    public static class DataEntity {
        /**
         * IsCollect is an int rather than a boolean, so getIsCollect returns whatever number was
         * stored, zero by default.
         */
        private int IsCollect;
        private int ArticleId;
        private int CategoryId;
        private String Title;
        /**
         * AddedDate is an unparsed String.
         */
        private String AddedDate;
        private String Meta_Description;
        private String Meta_Keywords;
        private String IconUrl;
        private String Description;
        private String Content;
        private String Sources;
        private int CountCollect;
        private int CountComment;
        /**
         * Read by isIsRelease, whose doubled prefix follows the field name.
         */
        private boolean IsRelease;

        public int getIsCollect() {
            return IsCollect;
        }

        public int getCategoryId() {
            return CategoryId;
        }

        public int getArticleId() {
            return ArticleId;
        }

        public String getTitle() {
            return Title;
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

        public String getAddedDate() {
            return AddedDate;
        }

        public boolean isIsRelease() {
            return IsRelease;
        }

        public String getSources() {
            return Sources;
        }

        public int getCountCollect() {
            return CountCollect;
        }

        public int getCountComment() {
            return CountComment;
        }
    }
}
