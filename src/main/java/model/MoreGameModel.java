/*
 * Builds the more-games list and banner from a JSON document's game object, filling each only when
 * its flag there equals 1, and optInt counts a missing flag as 0. Results sit in public fields,
 * and a part left unfilled stays null.
 */
package model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreGameModel {

    public ArrayList<MoreGameItem> moreGameItems;
    public BannerItem bannerItem;
    public boolean  moreGameEnabled = false, bannerEnabled = false;



   public static MoreGameModel fromJson(JSONObject jsonObject){
       MoreGameModel moreGameModel = new MoreGameModel();
       try {
           // The moreGames array is required before either flag is read, so without it fromJson
           // prints the error and returns null even when the list is disabled.
           JSONArray moreGames = jsonObject.getJSONObject("game").getJSONArray("moreGames");
           moreGameModel.moreGameEnabled = jsonObject.getJSONObject("game").optInt("moreGames_flag") == 1;
           moreGameModel.bannerEnabled = jsonObject.getJSONObject("game").optInt("banner_flag") == 1;
           if(moreGameModel.moreGameEnabled) {
               moreGameModel.moreGameItems = new ArrayList<>();
               for (int i = 0; i < moreGames.length(); i++) {
                   // An entry with incomplete keys is added as null, because MoreGameItem.fromJson
                   // returns null for it.
                   moreGameModel.moreGameItems.add(MoreGameItem.fromJson(moreGames.getJSONObject(i)));
               }
           }
           if(moreGameModel.bannerEnabled) {
               JSONArray bannerArray = jsonObject.getJSONObject("game").getJSONArray("banner");
               if(bannerArray.length() > 0) {
                   // Only the first banner is used; an empty array leaves bannerItem null.
                   moreGameModel.bannerItem = BannerItem.fromJson(bannerArray.getJSONObject(0));
               }
           }
           return moreGameModel;
       } catch (Exception e) {
           e.printStackTrace();
       }
       return null;
   }

    @Override
    public String toString() {
        return "\n" +
                "MoreGameModel {\n" +
                "moreGameItems = '" + (moreGameItems != null ? moreGameItems.toString() : "NULL") + '\'' + ",\n" +
                "bannerItem  ='" + (bannerItem != null ? bannerItem.toString() : "NULL") + '\'' + ",\n" +
                "isMoreGame = " + moreGameEnabled + '\'' + ",\n" +
                "isBanner = " + bannerEnabled + "\n" +
                '}';
    }
}
