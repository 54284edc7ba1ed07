/*
 * Upgrade-check reply whose UpgradeInfo payload gives an integer version code, a version name, the
 * appname and apkname, a download url and an info url.
 */
package com.rallario.response;

public class UpgradeResponse extends BaseResponse {

    private UpgradeInfo data;

    public UpgradeInfo getData() {
        return data;
    }

    /**
     * Non-static inner class with getters only, so values come from outside this code.
     */
    public class UpgradeInfo {
        /**
         * An integer version code, unlike the string verName.
         */
        int verCode;
        String appname;
        String apkname;
        String verName;
        String url;
        String infoUrl;

        public int getVerCode() {
            return verCode;
        }

        public String getAppname() {
            return appname;
        }

        public String getApkname() {
            return apkname;
        }

        public String getVerName() {
            return verName;
        }

        public String getUrl() {
            return url;
        }

        public String getInfoUrl() {
            return infoUrl;
        }
    }
}
