package com.garnobex.diamondmosaic.sprites;

import java.util.ArrayList;

/** The scrolling strip of pieces not yet on the field, one 1600 wide slot a piece. */
public class Stock
{
    static final int SLOT_WIDTH = 1600;
    static final int SLOT_CENTER_Y = 780;

    public ArrayList<Diamond> diamonds = new ArrayList<>();
    public int scrollX;
    public int startScrollX;
    public boolean scrollingInertionEnabled;
    public float scrollingInertionSpeed;
    public boolean moveAnimationEnabled;
    public boolean moveAnimationDirection;
    public int moveAnimationIndex;
    public float moveAnimationTime;

    public void clear()
    {
        diamonds.clear();
        scrollingInertionEnabled = false;
        scrollingInertionSpeed = 0;
        moveAnimationEnabled = false;
        moveAnimationTime = 0;
    }

    public void addDiamond(Diamond d)
    {
        putDiamond(d, diamonds.size());
    }

    /** inserts d in slot pos; the pieces after it move one slot right */
    public void putDiamond(Diamond d, int pos)
    {
        d.x = pos * SLOT_WIDTH + SLOT_WIDTH / 2;
        d.y = SLOT_CENTER_Y;
        diamonds.add(pos, d);
        for (int i = pos + 1; i < diamonds.size(); i++)
            diamonds.get(i).x += SLOT_WIDTH;
    }

    /** pieces from index on slide one slot over five steps */
    public void startMoveAnimation(boolean direction, int index)
    {
        moveAnimationEnabled = true;
        moveAnimationDirection = direction;
        moveAnimationIndex = index;
        moveAnimationTime = 5.0f;
    }

    public void checkScrollLimitStock(int screenWidth)
    {
        int maxScrollX = Math.max(0, diamonds.size() * SLOT_WIDTH - screenWidth);
        if (scrollX > maxScrollX)
        {
            scrollX = maxScrollX;
            scrollingInertionEnabled = false;
        }
        if (scrollX < 0)
        {
            scrollX = 0;
            scrollingInertionEnabled = false;
        }
    }
}
