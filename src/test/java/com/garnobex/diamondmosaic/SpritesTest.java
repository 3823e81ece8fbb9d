/*
 * Checks piece geometry and the stock's layout. One test checks that building a Diamond with a
 * turn count turns it the same way FastDiamond does. Another checks that the loader recognises
 * every shape in every turn from grid cells and that help puts it back. A third checks that Stock
 * spaces its slots 1600 apart and clamps its scroll. piece and sorted are small builders shared by
 * these tests.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garnobex.diamondmosaic.sprites.Diamond;
import com.garnobex.diamondmosaic.sprites.FastDiamond;
import com.garnobex.diamondmosaic.sprites.Stock;

import java.util.Arrays;

import org.junit.Test;

public class SpritesTest extends Device
{
    /**
     * Builds a Diamond of the given shape number from the given positions and kinds, turned by the
     * given number of steps; the other arguments are fixed.
     */
    static Diamond piece(int number, char[] positions, char[] kinds, int turns)
    {
        return new Diamond((char) 0, number, 0, positions.length, positions, kinds, 255, 0, 0, true, 0, 0, turns,
                0, 0, 0, 0, 0, 0, 0);
    }

    static char[] sorted(char[] positions)
    {
        // Copies before sorting so that the piece's own order is kept. The comparison is then
        // independent of order, because FastDiamond's positions are sorted by sortCoords.
        char[] copy = positions.clone();
        Arrays.sort(copy);
        return copy;
    }

    @Test
    public void sixTurnsGiveTheShapeBackAndDiamondTurnsAsFastDiamond()
    {
        // Applies six one-step turns to each base shape. After t turns the sorted positions must
        // equal FastDiamond's turn t%6, and each kind must be odd exactly when its position points
        // down. After six turns the original array must come back in its original order.
        for (int n = 1; n < Diamond.TRIANGLES_POSITIONS.length; n++)
        {
            Diamond d = piece(n, Diamond.TRIANGLES_POSITIONS[n], Diamond.TRIANGLES_KINDS[n], 0);
            for (int t = 1; t <= 6; t++)
            {
                d = piece(n, d.trianglePositions, d.triangleKinds, 1);
                FastDiamond f = new FastDiamond(n, t % 6);
                f.sortCoords();
                assertArrayEquals("shape " + n + " turn " + t, f.trianglePositions, sorted(d.trianglePositions));
                for (int i = 0; i < d.size; i++)
                    assertEquals(Diamond.DOWN_TRIANGLES[d.trianglePositions[i]], d.triangleKinds[i] % 2 == 1);
            }
            assertArrayEquals("shape " + n, Diamond.TRIANGLES_POSITIONS[n], d.trianglePositions);
        }
    }

    @Test
    public void everyTurnOfEveryShapeIsRecognisedAndHelpPutsItBack()
    {
        created();
        Game game = main.game;
        for (int n = 1; n < Diamond.TRIANGLES_POSITIONS.length; n++)
            for (int t = 0; t < 6; t++)
            {
                // Each shape and turn is stamped with marker 9 into an empty 12x8 grid, two
                // columns and two rows in, and the grid is copied as the expected level.
                game.gridW = 12;
                game.gridH = 8;
                game.clearGrid();
                game.diamonds.clear();
                game.stock.clear();
                FastDiamond f = new FastDiamond(n, t);
                for (char p : f.trianglePositions)
                    game.grid[2 + (Diamond.TRIANGLE_POSITIONS_XY[p][1] - 1) / 2][2 + Diamond.TRIANGLE_POSITIONS_XY[p][0]] = 9;
                char[][] level = new char[8][];
                for (int y = 0; y < 8; y++)
                    level[y] = game.grid[y].clone();
                // The labelled break starts findDiamond at the first marked cell and stops both
                // loops, and exactly one stock piece of the right shape must result.
                found:
                for (int y = 0; y < 8; y++)
                    for (int x = 0; x < 12; x++)
                        if (game.grid[y][x] == 9)
                        {
                            main.loader.findDiamond(x, y, (char) 0);
                            break found;
                        }
                assertEquals(1, game.stock.diamonds.size());
                assertEquals("shape " + n + " turn " + t, n, game.stock.diamonds.get(0).number);
                // Cells holding 127 become empty and all others become space. help(1.0f) must then
                // place the piece so that exactly the originally marked cells read 0.
                for (int y = 0; y < 8; y++)
                    for (int x = 0; x < 12; x++)
                        game.grid[y][x] = game.grid[y][x] == 127 ? Game.GRID_EMPTY_VALUE : Game.GRID_SPACE_VALUE;
                game.help(1.0f);
                for (int y = 0; y < 8; y++)
                    for (int x = 0; x < 12; x++)
                        assertEquals("shape " + n + " turn " + t, level[y][x] == 9, game.grid[y][x] == 0);
            }
    }

    @Test
    public void stockKeepsItsSlotsAndClampsItsScroll()
    {
        Stock stock = new Stock();
        char[] one = Diamond.TRIANGLES_POSITIONS[1];
        for (int i = 0; i < 3; i++)
            stock.addDiamond(piece(1, one, Diamond.TRIANGLES_KINDS[1], 0));
        Diamond inserted = piece(1, one, Diamond.TRIANGLES_KINDS[1], 0);
        // putDiamond inserts rather than replaces, so the stock grows to four, with the new piece
        // at index 1.
        stock.putDiamond(inserted, 1);
        assertEquals(inserted, stock.diamonds.get(1));
        stock.diamonds.remove(0);
        // After slot 0 is removed, x is shifted back by hand, and each slot i then sits at
        // i*1600+800 with y 780.
        for (Diamond d : stock.diamonds)
            d.x -= 1600;
        for (int i = 0; i < stock.diamonds.size(); i++)
        {
            assertEquals(i * 1600 + 800, stock.diamonds.get(i).x, 0);
            assertEquals(780, stock.diamonds.get(i).y, 0);
        }

        stock.scrollX = 99999;
        stock.scrollingInertionEnabled = true;
        // Three slots make 4800; with a view of 1000 the scroll is capped at 3800 and inertia
        // stops. Below 0 the scroll goes to 0, and a 6000 view, wider than the stock, also forces
        // 0.
        stock.checkScrollLimitStock(1000);
        assertEquals(3 * 1600 - 1000, stock.scrollX);
        assertEquals(false, stock.scrollingInertionEnabled);
        stock.scrollX = -5;
        stock.checkScrollLimitStock(1000);
        assertEquals(0, stock.scrollX);
        stock.scrollX = 300;
        stock.checkScrollLimitStock(6000);
        assertEquals(0, stock.scrollX);
    }
}
