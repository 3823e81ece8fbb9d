/*
 * Drives the game through simulated taps, drags, key presses and ticks on the test device, and
 * checks the game's state after each gesture. play opens the chosen level from the menu and waits
 * for play mode. The slot and field helpers turn stock slots and grid cells into screen points
 * from the game's current scroll offsets, grid origin and triangle size, so they give valid points
 * only after play has run. takeFirst, turnInHandTo and placeFirstAtSolution combine to put a stock
 * piece back where the level has it. The tests chain these helpers to cover turning, placing,
 * returning, scrolling, resizing, the pause and help menus, the tutorial and finishing levels.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garnobex.diamondmosaic.sprites.Diamond;

import org.junit.Test;

public class PlayTest extends Device
{
    /**
     * Set by play and read by every helper; sw2 and sh2 are half the screen width and height, the
     * centre from which most buttons are tapped.
     */
    Game game;
    int sw2, sh2;

    /**
     * Setting both levelProgress and level to the target makes that level's tile reachable. The
     * first tap, 250 below centre, goes on from the menu, and the second hits the tile. Tiles lie
     * in three columns 1530 apart and rows 1530 apart, shifted by menuScrollY. For level 45 the
     * index is 44, so the column offset is 44%3-1 = 1 (1530 right of centre) and the row is 14, at
     * y = 14*1530 - menuScrollY + 1700.
     */
    void play(int level)
    {
        menu();
        game = main.game;
        sw2 = game.screenWidth / 2;
        sh2 = game.screenHeight / 2;
        game.levelProgress = level;
        game.level = level;
        tap(sw2, sh2 + 250);
        int index = level - 1;
        tap(sw2 + (index % 3 - 1) * 1530, index / 3 * 1530 - game.menuScrollY + 1700);
        tickUntil("level " + level, () -> game.gameMode == 1);
        ticks(2);
    }

    /**
     * Screen x of a stock slot: the piece's x inside the stock minus the stock's scroll, so it
     * stays correct after the stock scrolls.
     */
    float slotX(int slot)
    {
        return game.stock.diamonds.get(slot).x - game.stock.scrollX;
    }

    /**
     * The 780 matches the y that Stock gives every piece, as SpritesTest checks.
     */
    float slotY()
    {
        return game.stockY + 780;
    }

    /** takes the piece in the first slot into the hand by a drag upwards, and lifts it over the field */
    void takeFirst()
    {
        press(slotX(0), slotY());
        // Only an upward drag of 500 from the slot lifts the piece, and the assert stops the test
        // if it did not.
        moveTo(slotX(0), slotY() - 500);
        assertNotNull(game.handDiamond);
        // Parks the piece 1000 above the stock at screen centre, away from both turn zones near
        // the screen edges.
        moveTo(sw2, game.stockY - 1000);
    }

    /** where the finger puts the piece in hand with its position origin on field column, row */
    float[] fieldPoint(int column, int row)
    {
        Diamond hand = game.handDiamond;
        int[] size = Diamond.TRIANGLES_SIZES[game.trianglesSize];
        // Columns are size[0] apart and each row spans two size[1] steps, so row 0 starts at gridY
        // - size[1]. The piece's centerX and centerY are added because the finger holds the piece
        // by its centre. For example, if size were {300, 260}, column 2 row 1 would give x = gridX
        // + 600 + centerX and y = gridY + 260 + centerY.
        return new float[] {game.gridX + column * size[0] + hand.centerX, game.gridY + (2 * row - 1) * size[1] + hand.centerY};
    }

    /** a point that puts a triangle of the piece in hand on a cell that a placed piece holds */
    float[] takenPoint()
    {
        Diamond hand = game.handDiamond;
        // l is the position code of the held piece's top-left triangle, and xy gives its offset in
        // columns and half-rows.
        char l = hand.trianglePositions[hand.getLeftTopTriangleIndex()];
        byte[] xy = Diamond.TRIANGLE_POSITIONS_XY[l];
        // Finds the first held cell, scanning row by row, whose parity (column+row)%2 matches
        // whether triangle l points down. It then subtracts l's offset so that this triangle lands
        // on the held cell. The parity test matters because a down triangle can only cover a down
        // cell.
        for (int row = 0; row < game.gridH; row++)
            for (int column = 0; column < game.gridW; column++)
                if (game.grid[row][column] < Game.GRID_TRIANGLE_EXISTS && (column + row) % 2 == (Diamond.DOWN_TRIANGLES[l] ? 1 : 0))
                    return fieldPoint(column - xy[0], row - (xy[1] - 1) / 2);
        // Reached only when no held cell has the right parity.
        throw new AssertionError("no placed piece");
    }

    /**
     * Turns the held piece one step at a time by hovering 360 in from the right edge and 360 above
     * the stock. Each step is asserted to go forward by one modulo 6, so going from 4 to 0 takes
     * two passes (5, then 0). Moving back to centre and waiting eight ticks leaves the zone, so
     * the next hover starts a new turn. The target must lie in 0 to 5, or the loop never ends.
     */
    void turnInHandTo(int rotateAccumulator)
    {
        while (game.handDiamond.rotateAccumulator != rotateAccumulator)
        {
            int before = game.handDiamond.rotateAccumulator;
            moveTo(game.screenWidth - 360, game.stockY - 360);
            tickUntil("a turn", () -> game.handDiamond.rotateAccumulator != before);
            assertEquals((before + 1) % 6, game.handDiamond.rotateAccumulator);
            moveTo(sw2, game.stockY - 1000);
            ticks(8);
        }
    }

    /** the first stock piece, turned back and put where the level had it */
    void placeFirstAtSolution()
    {
        takeFirst();
        turnInHandTo(0);
        Diamond hand = game.handDiamond;
        // realFieldX and realFieldY hold the piece's place in the level's answer. Once the piece
        // is turned to 0, the top-left triangle's offset is subtracted so that fieldPoint gets the
        // piece's origin.
        byte[] xy = Diamond.TRIANGLE_POSITIONS_XY[hand.trianglePositions[hand.getLeftTopTriangleIndex()]];
        float[] point = fieldPoint(hand.realFieldX - xy[0], hand.realFieldY - (xy[1] - 1) / 2);
        moveTo(point[0], point[1]);
        release(point[0], point[1]);
        assertNull(game.handDiamond);
    }

    @Test
    public void turnTakePlaceReturnAndCompleteALevel()
    {
        play(1);
        int pieces = game.stock.diamonds.size();
        // Tapping a slot without dragging turns that stock piece one step forward, as the check
        // after six ticks shows.
        int turned = (game.stock.diamonds.get(0).rotateAccumulator + 1) % 6;
        tap(slotX(0), slotY());
        ticks(6);
        assertEquals(turned, game.stock.diamonds.get(0).rotateAccumulator);

        placeFirstAtSolution();
        assertEquals(1, game.diamonds.size());
        assertEquals(pieces - 1, game.stock.diamonds.size());
        Diamond placed = game.diamonds.get(0);

        takeFirst();
        // While a piece is held, its slot stays in the stock but is hidden.
        assertFalse(game.stock.diamonds.get(0).visible);
        // Dropping onto a held cell is refused: the piece returns to its slot and shows again, and
        // the field still has one piece.
        float[] taken = takenPoint();
        moveTo(taken[0], taken[1]);
        release(taken[0], taken[1]);
        assertNull(game.handDiamond);
        assertEquals(1, game.diamonds.size());
        assertEquals(pieces - 1, game.stock.diamonds.size());
        assertTrue(game.stock.diamonds.get(0).visible);
        ticks(6);

        // a held finger still reports moves where it stands
        press(slotX(0), slotY());
        // Repeats moves at one point for up to LONGCLICK_TIME frames and stops as soon as the long
        // press has lifted the piece, which takes it without the upward drag.
        for (int i = 0; i < Control.LONGCLICK_TIME && game.handDiamond == null; i++)
            moveTo(slotX(0), slotY());
        assertNotNull(game.handDiamond);
        moveTo(sw2, game.stockY - 1000);
        int before = game.handDiamond.rotateAccumulator;
        // Hovering 360 from the left edge turns the piece the other way, so the count goes back
        // one: (before+5)%6.
        moveTo(360, game.stockY - 360);
        tickUntil("a turn", () -> game.handDiamond.rotateAccumulator != before);
        assertEquals((before + 5) % 6, game.handDiamond.rotateAccumulator);
        // Releasing over the stock puts the held piece back, so the count stays at pieces-1, since
        // only the placed piece is out.
        release(sw2, slotY());
        assertEquals(pieces - 1, game.stock.diamonds.size());
        ticks(6);

        int[] size = Diamond.TRIANGLES_SIZES[game.trianglesSize];
        // Pressing on the placed piece's origin, fieldX widths across and two size[1] steps per
        // fieldY row down, lifts it off the field. Releasing it over the stock then fills the
        // stock again.
        press(game.gridX + placed.fieldX * size[0], game.gridY + placed.fieldY * size[1] * 2);
        assertEquals(placed.id, game.handDiamond.id);
        assertEquals(0, game.diamonds.size());
        release(sw2, slotY());
        assertEquals(pieces, game.stock.diamonds.size());
        ticks(6);

        // Placing all remaining pieces completes the level. This adds levelScore to totalScore,
        // opens level 2 in memory and in the progress preferences, and shows the solved screen
        // (mode 104), whose button at sh2+330 starts level 2.
        int score = game.totalScore;
        while (!game.stock.diamonds.isEmpty())
            placeFirstAtSolution();
        assertTrue(game.levelComplete);
        assertEquals(score + game.levelScore, game.totalScore);
        assertEquals(2, game.levelProgress);
        tickUntil("the solved screen", () -> game.gameMode == 104);
        assertEquals(2, main.getSharedPreferences("progress", 0).getInt("level", 0));
        tap(sw2, sh2 + 330);
        tickUntil("level 2", () -> game.gameMode == 1);
        assertEquals(2, game.level);
    }

    @Test
    public void stockAndFieldScrollAndTheSizeButtonsResize()
    {
        // The later bound checks assume level 45's stock is wider than the screen.
        play(45);
        float x = slotX(2);
        press(x, slotY());
        // Dragging slot 2 left in 400 steps moves scrollX one to one, reaching 2000. Releasing
        // while moving starts inertia, which carries the scroll past 2000 but no further than the
        // last of the 1600-wide slots allows.
        for (int dx = 400; dx <= 2000; dx += 400)
            moveTo(x - dx, slotY());
        assertEquals(2000, game.stock.scrollX);
        release(x - 2000, slotY());
        assertTrue(game.stock.scrollingInertionEnabled);
        tickUntil("the stock to stop", () -> !game.stock.scrollingInertionEnabled);
        assertTrue(game.stock.scrollX > 2000);
        assertTrue(game.stock.scrollX <= game.stock.diamonds.size() * 1600 - game.screenWidth);

        // The button 300 from the right edge enlarges the triangles one size per tap up to 3, and
        // the loader's trianglesSize follows.
        while (game.trianglesSize < 3)
        {
            int before = game.trianglesSize;
            tap(game.screenWidth - 300, 300);
            assertEquals(before + 1, game.trianglesSize);
        }
        assertEquals(3, main.loader.trianglesSize);
        float gridX = game.gridX;
        // Dragging the field 1000 right moves gridX right, but the scroll limit keeps it within
        // two triangle widths, less the left padding, of the board edge.
        press(sw2, sh2);
        for (int dx = 200; dx <= 1000; dx += 200)
            moveTo(sw2 + dx, sh2);
        release(sw2 + 1000, sh2);
        assertTrue(game.gridX > gridX);
        assertTrue(game.gridX <= (2 - game.gridLeftPadding) * Diamond.TRIANGLES_SIZES[3][0]);
        // The button 900 from the right edge shrinks the triangles back to size 2.
        tap(game.screenWidth - 900, 300);
        assertEquals(2, game.trianglesSize);
        assertEquals(2, main.loader.trianglesSize);
    }

    @Test
    public void pauseMenu()
    {
        play(1);
        // The corner at (300, 300) opens the pause menu (mode 102), and the button 1200 above
        // centre resumes play.
        tap(300, 300);
        assertEquals(102, game.gameMode);
        tap(sw2, sh2 - 1200);
        tickUntil("play", () -> game.gameMode == 1);

        placeFirstAtSolution();
        assertEquals(1, game.diamonds.size());
        // Back also opens the pause menu, and the button 1000 below centre starts play again with
        // an empty field.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(102, game.gameMode);
        tap(sw2, sh2 + 1000);
        tickUntil("play", () -> game.gameMode == 1);
        assertEquals(0, game.diamonds.size());

        key(KeyEvent.KEYCODE_BACK);
        // The button 2200 below centre switches straight to mode 101.
        tap(sw2, sh2 + 2200);
        assertEquals(101, game.gameMode);
    }

    @Test
    public void helpForPoints()
    {
        play(1);
        int pieces = game.stock.diamonds.size();
        // The menu key opens the help menu (mode 103).
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(103, game.gameMode);
        // The score is set 5 short of both help prices together. The button 120 below centre
        // places half the pieces for helpScore50 and leaves helpScore25-5. For example, with
        // prices 50 and 25 and 6 pieces, the score of 70 pays for round(3.0) = 3 pieces and 20 is
        // left.
        game.totalScore = game.helpScore50 + game.helpScore25 - 5;
        tap(sw2, sh2 + 120);
        tickUntil("play", () -> game.gameMode == 1);
        assertEquals(Math.round(pieces * 0.5f), game.diamonds.size());
        assertEquals(game.helpScore25 - 5, game.totalScore);
        assertTrue(game.helpIsUsed);

        // With less than helpScore25 left, the same button does nothing: the menu stays open and
        // the score is unchanged. With exactly helpScore25, the button 1360 below centre places a
        // third of the pieces and spends it all.
        key(KeyEvent.KEYCODE_MENU);
        tap(sw2, sh2 + 120);
        assertEquals(103, game.gameMode);
        assertEquals(game.helpScore25 - 5, game.totalScore);
        game.totalScore = game.helpScore25;
        tap(sw2, sh2 + 1360);
        tickUntil("play", () -> game.gameMode == 1);
        assertEquals(Math.round(pieces * 0.333f), game.diamonds.size());
        assertEquals(0, game.totalScore);
    }

    @Test
    public void tutorial()
    {
        play(1);
        // The button at (900, 300) opens the tutorial (mode 105). It is left either by the button
        // 2720 below centre or by Back.
        tap(900, 300);
        assertEquals(105, game.gameMode);
        tap(sw2, sh2 + 2720);
        tickUntil("play", () -> game.gameMode == 1);
        tap(900, 300);
        key(KeyEvent.KEYCODE_BACK);
        tickUntil("play", () -> game.gameMode == 1);
    }

    @Test
    public void afterTheLastLevelAllPuzzlesAreSolved()
    {
        // Finishing level 45 leads to the all-solved screen (mode 111) instead of the solved
        // screen, and its button goes to mode 101.
        play(45);
        while (!game.stock.diamonds.isEmpty())
            placeFirstAtSolution();
        tickUntil("the all-solved screen", () -> game.gameMode == 111);
        tap(sw2, sh2 + 1530);
        assertEquals(101, game.gameMode);
    }
}
