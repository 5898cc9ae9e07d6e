/*
 * Holds one banner entry parsed from JSON: fromJson copies four string keys into a new instance,
 * and the getters expose the banner image, close-button image and package name, while the name
 * appears only in toString.
 */
package model;

import org.json.JSONObject;

public class BannerItem {

    private String bannerName = "";
    private String bannerUrl = "";
    private String closeButtonUrl = "";
    private String packageName = "";

   public static BannerItem fromJson(JSONObject jsonObject){
       BannerItem bannerItem = new BannerItem();
       // All four keys must be present: the first getString that fails throws, the stack trace is
       // printed and null is returned instead of an object.
       try {
           bannerItem.bannerName = jsonObject.getString("bname");
           bannerItem.bannerUrl = jsonObject.getString("banner");
           bannerItem.closeButtonUrl = jsonObject.getString("bcpath");
           bannerItem.packageName = jsonObject.getString("pn");
           return bannerItem;
       } catch (Exception e) {
           e.printStackTrace();
       }
       return null;
   }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getCloseButtonUrl() {
        return closeButtonUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "\n" +
                "BannerItem {\n" +
                "bannerName = '" + bannerName + '\'' + ",\n" +
                "bannerUrl  ='" + bannerUrl + '\'' + ",\n" +
                "closeButtonUrl  ='" + closeButtonUrl + '\'' + ",\n" +
                "packageName = " + packageName + "\n" +
                '}';
    }
}
