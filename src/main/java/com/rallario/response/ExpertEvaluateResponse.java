/*
 * Carries a page of expert blog entries: ExpertData holds the total count and a list of
 * ExpertResult. Each entry has a blog id, click, collect and comment counts, author id, gender,
 * role, name, avatar URL, title, description and creation date.
 */
package com.rallario.response;

import java.util.List;

public class ExpertEvaluateResponse extends BaseResponse {
    /**
     * A public field and a getter both give access, so data can be read or replaced directly.
     */
    public ExpertData data;

    public ExpertData getData() {
        return data;
    }

    /**
     * The inner classes are non-static, so each instance needs an enclosing
     * ExpertEvaluateResponse.
     */
    public class ExpertData {
        public int TotalNumOfRecords;
        public List<ExpertResult> Results;
        public int getTotalNumOfRecords() {
            return TotalNumOfRecords;
        }

        public List<ExpertResult> getResults() {
            return Results;
        }
    }

    public class ExpertResult {

        int BlogId;
        int ClickCount;
        int CollectCount;
        int CommentCount;
        /**
         * Gender is a bare int; its coding is not defined here.
         */
        int Gender;
        int UserId;
        String CreateDate;
        String Description;
        String HeadImgUrl;
        String Role;
        String Title;
        String UserName;

        public int getBlogId() {
            return BlogId;
        }

        public int getClickCount() {
            return ClickCount;
        }

        public int getCollectCount() {
            return CollectCount;
        }

        public int getCommentCount() {
            return CommentCount;
        }

        public int getGender() {
            return Gender;
        }

        public String getHeadImgUrl() {
            return HeadImgUrl;
        }

        public int getUserId() {
            return UserId;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public String getDescription() {
            return Description;
        }

        public String getTitle() {
            return Title;
        }

        public String getUserName() {
            return UserName;
        }

        public String getRole() {
            return Role;
        }
    }
}
