/*
 * Holds one entry of a game list parsed from JSON: fromJson copies the name, image address and
 * package name into a new instance, which is read through getters and printed by toString.
 */
package model;

import org.json.JSONObject;

public class MoreGameItem {
    private String name = "";
    private String imageUrl = "";
    private String packageName = "";

   public static MoreGameItem fromJson(JSONObject jsonObject){
       MoreGameItem moreGameItem = new MoreGameItem();
       // If any of the three keys is missing, getString throws, the trace is printed and null is
       // returned, so callers may receive null.
       try {
           moreGameItem.name = jsonObject.getString("gname");
           moreGameItem.imageUrl = jsonObject.getString("gicon");
           moreGameItem.packageName = jsonObject.getString("pn");
           return moreGameItem;
       } catch (Exception e) {
           e.printStackTrace();
       }
       return null;
   }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "\n" +
                "MoreGameItem {\n" +
                "name = '" + name + '\'' + ",\n" +
                "imageUrl  ='" + imageUrl + '\'' + ",\n" +
                "packageName = " + packageName + "\n" +
                '}';
    }
}
