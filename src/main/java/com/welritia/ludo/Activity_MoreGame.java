package com.welritia.ludo;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;

import game.AppConfig;
import model.MoreGameItem;
import model.MoreGameModel;

import utils.BaseActivity;

/**
 * The more-games list from the remote config; a tap opens the game's store page.
 */
public class Activity_MoreGame extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back_button).setOnClickListener(v -> closeWithSlideOut());
        // Entries that failed to parse are null in the config's list and are left out.
        ArrayList<MoreGameItem> games = new ArrayList<>();
        // moreGames, or its item list, may be null. The screen then shows an empty list.
        MoreGameModel moreGames = AppConfig.getInstance().moreGames;
        if (moreGames != null && moreGames.moreGameItems != null) {
            for (MoreGameItem game : moreGames.moreGameItems) {
                if (game != null) {
                    games.add(game);
                }
            }
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.more_game_list);
        // A RecyclerView lays out no rows without a layout manager.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MoreGamesAdapter(this, games));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_more_game;
    }
}
