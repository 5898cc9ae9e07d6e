package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import model.Cell;
import model.LevelState;
import utils.BaseActivity;

/**
 * This activity contains Game and user can play game in this class
 */
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    private FrameLayout boardLayout;
    private CheckBox soundCheckBox;
    private final Button[] cellButtons = new Button[17];
    public static Handler mainHandler;
    private AnimatorSet moveAnimator;
    private final LevelState[] redTokens = new LevelState[4];
    private ArrayList<Cell> redPath, greenPath, bluePath, yellowPath;
    private TextView infoText;
    private AdapterViewFlipper bannerFlipper;
    private int boardOffsetX = 40, boardOffsetY = 70;
    private boolean diceRolled = false;
    FrameLayout.LayoutParams layoutParams;
    private ImageView avatarImage2;
    private ImageView arrowImage;

    /**
     * Lays out every token standing on the cell that the given player's token has reached, so that
     * stacked tokens stay visible. Player codes are 100 for red, 200 for green, 400 for blue and
     * 300 for yellow. Any other code leaves currentPos null, so no path lookup below should match.
     * With a list of 0 tokens nothing is changed; a single token is reset only when
     * isResizeOnlyOneKukri is true.
     */
    private void setMoreKukriAtSamePlace(int player, int cellIndex, boolean isResizeOnlyOneKukri) {       // rearranges all kukri sharing the player's current cell
        logMessage("AAA setMoreKukriAtSamePlace " + player + " " + cellIndex + " isResizeOnlyOneKukri " + isResizeOnlyOneKukri);

        Cell currentPos = null;
        ArrayList<Integer> lisOfKukri = new ArrayList<>();      //all kukri on the current cell
        ArrayList<Integer> lisOfKukriRed = new ArrayList<>();      //red kukri on the current cell
        ArrayList<Integer> lisOfKukriYellow = new ArrayList<>();      //yellow kukri on the current cell
        ArrayList<Integer> lisOfKukriGreen = new ArrayList<>();      //green kukri on the current cell
        ArrayList<Integer> lisOfKukriBlue = new ArrayList<>();      //blue kukri on the current cell

        // cellIndex is an index into that player's own path, so it must be within that path's size
        // or get() throws.
        if (player == 100) {
            currentPos = redPath.get(cellIndex);
        } else if (player == 200) {
            currentPos = greenPath.get(cellIndex);
        } else if (player == 400) {
            currentPos = bluePath.get(cellIndex);
        } else if (player == 300) {
            currentPos = yellowPath.get(cellIndex);
        }

        // The same Cell object can appear in several colour paths, since the paths can share
        // squares. Each path is checked with contains()/indexOf(), so the tokens of every colour
        // on that square are gathered. The per-colour lists are kept because the case with more
        // than 5 tokens groups them by colour.
        if (redPath.contains(currentPos)) {
            int index = redPath.indexOf(currentPos);
            lisOfKukri.addAll(redPath.get(index).getTokens());
            lisOfKukriRed.addAll(redPath.get(index).getTokens());
        }

        if (bluePath.contains(currentPos)) {
            int index = bluePath.indexOf(currentPos);
            lisOfKukri.addAll(bluePath.get(index).getTokens());
            lisOfKukriBlue.addAll(bluePath.get(index).getTokens());
        }
        if (greenPath.contains(currentPos)) {
            int index = greenPath.indexOf(currentPos);
            lisOfKukri.addAll(greenPath.get(index).getTokens());
            lisOfKukriGreen.addAll(greenPath.get(index).getTokens());
        }
        if (yellowPath.contains(currentPos)) {
            int index = yellowPath.indexOf(currentPos);
            lisOfKukri.addAll(yellowPath.get(index).getTokens());
            lisOfKukriYellow.addAll(yellowPath.get(index).getTokens());
        }
        logMessage("List Of Kukri :::::::::::::::   team : " + player + " currentPos : " + cellIndex + " lisOfKukri : " + lisOfKukri.toString());
        // The values in these lists are token indices into cellButtons, which holds 17 entries. An
        // index outside 0..16 would throw when the button is looked up.
        if (lisOfKukri.size() > 1) {
            if (lisOfKukri.size() == 2) {                           //set 2 kukri
                // The cases for 2 to 5 tokens place each token at a fixed offset inside the cell,
                // chosen by its order in lisOfKukri. Each offset is a fraction of the board
                // offsets, so the layout scales with them.
                Button btn1 = cellButtons[lisOfKukri.get(0)];
                Button btn2 = cellButtons[lisOfKukri.get(1)];
                // A running animation is cleared before the new size and position are set, so that
                // it cannot go on moving the button away from the spot set here.
                if (btn1.getAnimation() != null)
                    btn1.clearAnimation();
                if (btn2.getAnimation() != null)
                    btn2.clearAnimation();

                Cell cell1 = findTokenView(lisOfKukri.get(0));
                Cell cell2 = findTokenView(lisOfKukri.get(1));

                // RESIZE THE KUKRI
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn1.getLayoutParams();
                // Tokens that share a cell are shrunk to fit. With boardOffsetX = 40 and
                // boardOffsetY = 70, the size is 40 / 1.4 = 28.57, stored as 28, by 70 / 1.4 = 50.
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn1.setLayoutParams(LayoutParams);

                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn2.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn2.setLayoutParams(LayoutParams);

                // SET SAME POSITION OF KUKRI(S)
                try {
                    if (cell1 != null) {
                        // The first token is shifted right and down within the cell. With the
                        // values above, x grows by 40 / 2.4 = 16.67 and y by 70 / 3.5 = 20.
                        btn1.setX(cell1.getX() + boardOffsetX / 2.4F);
                        btn1.setY(cell1.getY() + boardOffsetY / 3.5F);
                        logMessage("SET XY :::::::: 11 :: " + (cell1.getX() + boardOffsetX / 3) + " " + (cell1.getY() + boardOffsetY / 3.5F));
                    }
                    logMessage("SET XY (AFTER):::::::: 11 :: " + btn1.getX() + " " + btn1.getY());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                try {
                    if (cell2 != null) {
                        // The second token is shifted slightly left of the cell's x, by 40 / 7 =
                        // 5.71, at the same height as the first, so the two sit side by side.
                        btn2.setX(cell2.getX() - boardOffsetX / 7.0F);
                        btn2.setY(cell2.getY() + boardOffsetY / 3.5F);
                        logMessage("SET XY :::::::: 22 :: " + (cell2.getX() - boardOffsetX / 7.0F) + " " + (cell2.getY() + boardOffsetY / 3.5F));
                    }
                    logMessage("SET XY (AFTER):::::::: 22 :: " + btn2.getX() + " " + btn2.getY());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                // bringToFront() puts these buttons above the board and above the other tokens, so
                // the shrunken tokens are not hidden. Each later call lands on top of the earlier
                // ones.
                btn1.bringToFront();
                btn2.bringToFront();
            } else if (lisOfKukri.size() == 3) {                        //set 3 kukri
                Button btn1 = cellButtons[lisOfKukri.get(0)];
                Button btn2 = cellButtons[lisOfKukri.get(1)];
                Button btn3 = cellButtons[lisOfKukri.get(2)];
                Cell cell1 = findTokenView(lisOfKukri.get(0));
                Cell cell2 = findTokenView(lisOfKukri.get(1));
                Cell cell3 = findTokenView(lisOfKukri.get(2));
                if (btn1.getAnimation() != null)
                    btn1.clearAnimation();
                if (btn2.getAnimation() != null)
                    btn2.clearAnimation();
                if (btn3.getAnimation() != null)
                    btn3.clearAnimation();
                logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (boardOffsetX / 1.5F) + " " + (boardOffsetY / 1.5F));
                // RESIZE THE KUKRI
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn1.getLayoutParams();
                // Three tokens use the same 1.4 shrink as two, but at three separate offsets: two
                // side by side near the top, and the third lower, with y grown by 70 / 2.5 = 28.
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn1.setLayoutParams(LayoutParams);
                if (cell1 != null) {
                    btn1.setX(cell1.getX() + boardOffsetX / 3.0F);
                    btn1.setY(cell1.getY() + boardOffsetY / 5.5F);
                }

                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn2.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn2.setLayoutParams(LayoutParams);
                if (cell2 != null) {
                    btn2.setX(cell2.getX() - boardOffsetX / 7.0F);
                    btn2.setY(cell2.getY() + boardOffsetY / 5.5F);
                }

                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn3.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn3.setLayoutParams(LayoutParams);
                if (cell3 != null) {
                    btn3.setX(cell3.getX() + boardOffsetX / 10.0F);
                    btn3.setY(cell3.getY() + boardOffsetY / 2.5F);
                }
                btn1.bringToFront();
                btn2.bringToFront();
                btn3.bringToFront();


            } else if (lisOfKukri.size() == 4) {                        //set 4 kukri
                Button btn1 = cellButtons[lisOfKukri.get(0)];
                Button btn2 = cellButtons[lisOfKukri.get(1)];
                Button btn3 = cellButtons[lisOfKukri.get(2)];
                Button btn4 = cellButtons[lisOfKukri.get(3)];

                Cell cell1 = findTokenView(lisOfKukri.get(0));
                Cell cell2 = findTokenView(lisOfKukri.get(1));
                Cell cell3 = findTokenView(lisOfKukri.get(2));
                Cell cell4 = findTokenView(lisOfKukri.get(3));

                if (btn1.getAnimation() != null)
                    btn1.clearAnimation();
                if (btn2.getAnimation() != null)
                    btn2.clearAnimation();
                if (btn3.getAnimation() != null)
                    btn3.clearAnimation();
                logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (boardOffsetX / 1.5F) + " " + (boardOffsetY / 1.5F));
                // RESIZE THE KUKRI
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn1.getLayoutParams();
                // Four or more tokens shrink further, by 1.6. With the values above that is 40 /
                // 1.6 = 25 by 70 / 1.6 = 43.75, stored as 43.
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn1.setLayoutParams(LayoutParams);
                if (cell1 != null) {
                    btn1.setX(cell1.getX() + boardOffsetX / 8.5F);
                    btn1.setY(cell1.getY() + boardOffsetY / 4.0F);
                }
                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn2.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn2.setLayoutParams(LayoutParams);
                if (cell2 != null) {
                    btn2.setX(cell2.getX() + boardOffsetX / 2.5F);
                    btn2.setY(cell2.getY() + boardOffsetY / 3.0F);
                }
                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn3.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn3.setLayoutParams(LayoutParams);
                if (cell3 != null) {
                    btn3.setX(cell3.getX() - boardOffsetX / 7.0F);
                    btn3.setY(cell3.getY() + boardOffsetY / 3.0F);
                }
                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn4.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn4.setLayoutParams(LayoutParams);
                if (cell4 != null) {
                    // The fourth token goes lowest, with y grown by 70 / 2.0 = 35.
                    btn4.setX(cell4.getX() + boardOffsetX / 9.0F);
                    btn4.setY(cell4.getY() + boardOffsetY / 2.0F);
                }
                btn1.bringToFront();
                btn2.bringToFront();
                btn3.bringToFront();
                btn4.bringToFront();
            } else if (lisOfKukri.size() == 5) {
                Button btn1 = cellButtons[lisOfKukri.get(0)];
                Button btn2 = cellButtons[lisOfKukri.get(1)];
                Button btn3 = cellButtons[lisOfKukri.get(2)];
                Button btn4 = cellButtons[lisOfKukri.get(3)];
                Button btn5 = cellButtons[lisOfKukri.get(4)];

                Cell cell1 = findTokenView(lisOfKukri.get(0));
                Cell cell2 = findTokenView(lisOfKukri.get(1));
                Cell cell3 = findTokenView(lisOfKukri.get(2));
                Cell cell4 = findTokenView(lisOfKukri.get(3));
                Cell cell5 = findTokenView(lisOfKukri.get(4));

                if (btn1.getAnimation() != null)
                    btn1.clearAnimation();
                if (btn2.getAnimation() != null)
                    btn2.clearAnimation();
                if (btn3.getAnimation() != null)
                    btn3.clearAnimation();
                if (btn4.getAnimation() != null)
                    btn4.clearAnimation();
                if (btn5.getAnimation() != null)
                    btn5.clearAnimation();

                logMessage("AAA ALL KUKRI FOR 5  ::::: " + lisOfKukri.toString());
                logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (boardOffsetX / 1.5F) + " " + (boardOffsetY / 1.5F));
                // 1
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn1.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn1.setLayoutParams(LayoutParams);
                if (cell1 != null) {
                    btn1.setX(cell1.getX() + boardOffsetX / 8.5F);
                    btn1.setY(cell1.getY() + boardOffsetY / 4.0F);
                }

                // 2
                LayoutParams = (FrameLayout.LayoutParams) btn2.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn2.setLayoutParams(LayoutParams);
                if (cell2 != null) {
                    btn2.setX(cell2.getX() + boardOffsetX / 2.5F);
                    btn2.setY(cell2.getY() + boardOffsetY / 3.0F);
                }

                // 3
                LayoutParams = (FrameLayout.LayoutParams) btn3.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn3.setLayoutParams(LayoutParams);
                if (cell3 != null) {
                    btn3.setX(cell3.getX() - boardOffsetX / 7.0F);
                    btn3.setY(cell3.getY() + boardOffsetY / 3.0F);
                }

                // 4
                LayoutParams = (FrameLayout.LayoutParams) btn5.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn5.setLayoutParams(LayoutParams);
                if (cell5 != null) {
                    btn5.setX(cell5.getX() + boardOffsetX / 9.0F);
                    btn5.setY(cell5.getY() + boardOffsetY / 2.0F);
                }

                // 5
                LayoutParams = (FrameLayout.LayoutParams) btn4.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn4.setLayoutParams(LayoutParams);
                if (cell4 != null) {
                    btn4.setX(cell4.getX() + boardOffsetX / 7.0F);
                    btn4.setY(cell4.getY() + boardOffsetY / 2.8F);
                }

                btn1.bringToFront();
                btn2.bringToFront();
                btn3.bringToFront();
                btn4.bringToFront();
                btn5.bringToFront();
            } else if (lisOfKukri.size() > 5) {
                // With more than 5 tokens there is no slot for each token. Instead each colour
                // present takes one slot, and all tokens of that colour are drawn on top of each
                // other there. size counts the colours present, from 1 to 4.
                int size = 0;
                boolean isYellowExist = false, isBlueExist = false, isGreenExist = false, isRedExist = false;

                if (lisOfKukriYellow.size() > 0) {
                    size++;
                    isYellowExist = true;
                }
                if (lisOfKukriBlue.size() > 0) {
                    size++;
                    isBlueExist = true;
                }
                if (lisOfKukriGreen.size() > 0) {
                    size++;
                    isGreenExist = true;
                }
                if (lisOfKukriRed.size() > 0) {
                    size++;
                    isRedExist = true;
                }

                logMessage("AAAA SAME COLOR KOOKRY SETTING ::::: " + size + " one : " + lisOfKukriYellow.toString() + " three : " + lisOfKukriRed.toString() + " two : " + lisOfKukriBlue.toString() + " green " + lisOfKukriGreen.toString());
                // If every token on the cell has one colour, size is 1 and no token is moved or
                // resized here.
                if (size >= 2) {
                    // scale divisor per number of colours on the cell (2, 3, 4)
                    float[] MULTI_KUKRY_SCALE_ARRAY = {1.4f, 1.4f, 1.6f};

                    // x/y offset divisors per number of colours, one pair per colour group
                    float[][][] SAME_PLACE_ARRAY = {
                            {
                                    {3f, 3.5f}, {-7f, 3.5f}
                            },
                            {
                                    {3f, 5.5f}, {10f, 2.5f}, {-7f, 5.5f}
                            }
                            ,
                            {
                                    {8.5f, 4f}, {2.5f, 3f}, {9f, 2f}, {-7f, 3f}
                            }
                    };
                    // mPostion picks the slot for the next colour group. It goes up once per
                    // colour present, never once per token, so it stays below size. Each row
                    // SAME_PLACE_ARRAY[size - 2] has exactly size pairs.
                    int mPostion = 0;
                    // The groups take slots in the order yellow, green, blue, red. Changing this
                    // order moves which colour sits at which offset.
                    if (isYellowExist) {
                        for (int v = 0; v < lisOfKukriYellow.size(); v++) {
                            Button btn = cellButtons[lisOfKukriYellow.get(v)];
                            if (btn.getAnimation() != null)
                                btn.clearAnimation();
                            Cell cell1 = findTokenView(lisOfKukriYellow.get(v));
                            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                            // The shrink divisor is taken by colour count: 2 colours use 1.4, 3
                            // use 1.4 and 4 use 1.6. size - 2 therefore stays within 0..2.
                            LayoutParams.width = (int) (boardOffsetX / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            LayoutParams.height = (int) (boardOffsetY / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            btn.setLayoutParams(LayoutParams);
                            if (cell1 != null) {
                                // Each pair in SAME_PLACE_ARRAY is an x divisor and a y divisor. A
                                // negative x divisor moves the token left. For example, with 2
                                // colours the second group gets x - 40 / 7 = -5.71 and y + 70 /
                                // 3.5 = 20.
                                btn.setX(cell1.getX() + (boardOffsetX / SAME_PLACE_ARRAY[size - 2][mPostion][0]));
                                btn.setY(cell1.getY() + boardOffsetY / SAME_PLACE_ARRAY[size - 2][mPostion][1]);
                            }
                            btn.bringToFront();
                        }
                        mPostion++;
                    }
                    if (isGreenExist) {
                        for (int v = 0; v < lisOfKukriGreen.size(); v++) {
                            Button btn = cellButtons[lisOfKukriGreen.get(v)];
                            if (btn.getAnimation() != null)
                                btn.clearAnimation();
                            Cell cell1 = findTokenView(lisOfKukriGreen.get(v));
                            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                            LayoutParams.width = (int) (boardOffsetX / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            LayoutParams.height = (int) (boardOffsetY / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            btn.setLayoutParams(LayoutParams);
                            if (cell1 != null) {
                                btn.setX(cell1.getX() + (boardOffsetX / SAME_PLACE_ARRAY[size - 2][mPostion][0]));
                                btn.setY(cell1.getY() + boardOffsetY / SAME_PLACE_ARRAY[size - 2][mPostion][1]);
                            }
                            btn.bringToFront();
                        }
                        mPostion++;
                    }
                    if (isBlueExist) {
                        for (int v = 0; v < lisOfKukriBlue.size(); v++) {
                            Button btn = cellButtons[lisOfKukriBlue.get(v)];
                            if (btn.getAnimation() != null)
                                btn.clearAnimation();
                            Cell cell1 = findTokenView(lisOfKukriBlue.get(v));
                            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                            LayoutParams.width = (int) (boardOffsetX / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            LayoutParams.height = (int) (boardOffsetY / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            btn.setLayoutParams(LayoutParams);

                            if (cell1 != null) {
                                btn.setX(cell1.getX() + (boardOffsetX / SAME_PLACE_ARRAY[size - 2][mPostion][0]));
                                btn.setY(cell1.getY() + boardOffsetY / SAME_PLACE_ARRAY[size - 2][mPostion][1]);
                            }
                            btn.bringToFront();
                        }
                        mPostion++;
                    }
                    // Red is always the last group, so mPostion does not need to go up after it.
                    if (isRedExist) {
                        for (int v = 0; v < lisOfKukriRed.size(); v++) {
                            Button btn = cellButtons[lisOfKukriRed.get(v)];
                            if (btn.getAnimation() != null)
                                btn.clearAnimation();
                            Cell cell1 = findTokenView(lisOfKukriRed.get(v));
                            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                            LayoutParams.width = (int) (boardOffsetX / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            LayoutParams.height = (int) (boardOffsetY / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            btn.setLayoutParams(LayoutParams);
                            if (cell1 != null) {
                                btn.setX(cell1.getX() + (boardOffsetX / SAME_PLACE_ARRAY[size - 2][mPostion][0]));
                                btn.setY(cell1.getY() + boardOffsetY / SAME_PLACE_ARRAY[size - 2][mPostion][1]);
                            }
                            btn.bringToFront();
                        }
                    }
                    // invalidate() asks the board to redraw once all groups have been placed.
                    boardLayout.invalidate();
                }
            }


        } else if (lisOfKukri.size() == 1) {
            // A token left alone on a cell gets back its full size, equal to the board offsets,
            // and sits at the cell's own x and y with no shift. This happens only when the caller
            // asks for it, so a lone token can be left as it is.
            if (isResizeOnlyOneKukri) {                       //set 1 kukri(s)
                Button btn = cellButtons[lisOfKukri.get(0)];
                Cell cell1 = findTokenView(lisOfKukri.get(0));
                if (btn.getAnimation() != null)
                    btn.clearAnimation();
                //RESIZE THE KUKRI(S)
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX);
                LayoutParams.height = (int) (boardOffsetY);
                btn.setLayoutParams(LayoutParams);
                if (cell1 != null) {
                    btn.setX(cell1.getX());
                    btn.setY(cell1.getY());
                }
            }
        }
        logMessage("AAA List Of kukri at current place => " + lisOfKukri.toString());
    }
}
