/*
 * Loads each of the 45 level assets through the loader while Main is only created, so no timer
 * step runs alongside. Game's help then places the pieces, and the result is checked against the
 * raw file: a width byte, a height byte, then one byte a cell, row by row, where nonzero marks a
 * cell a piece must cover.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnobex.diamondmosaic.sprites.Diamond;

import java.io.InputStream;
import java.util.HashMap;

import org.junit.Test;

public class LevelsTest extends Device
{
    @Test
    public void everyLevelLoadsAndHelpCoversExactlyItsCells() throws Exception
    {
        created();
        Game game = main.game;
        for (int level = 1; level <= 45; level++)
        {
            byte[] file;
            try (InputStream in = main.getAssets().open(level + ".lvl"))
            {
                file = in.readAllBytes();
            }
            main.loader.loadLevel(main, level);
            int w = file[0], h = file[1];
            assertEquals(w, game.gridW);
            assertEquals(h, game.gridH);
            int pieces = game.stock.diamonds.size();
            assertFalse(pieces == 0);

            // The asserts expect help to move every stock piece to the field, hence equal counts
            // here and an empty stock at the end.
            game.help(1.0f);
            assertEquals(pieces, game.diamonds.size());
            HashMap<Character, Integer> valueOfPiece = new HashMap<>();
            HashMap<Character, Integer> cellsOfPiece = new HashMap<>();
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                {
                    // Cells follow the two size bytes row by row: with w = 5, cell (1,2) is byte 2
                    // + 10 + 1 = 13.
                    int value = file[2 + y * w + x];
                    char cell = game.grid[y][x];
                    // A covered cell holds a piece id below GRID_TRIANGLE_EXISTS, and a cell
                    // outside the level holds that value or more.
                    assertEquals("level " + level + " cell " + x + "," + y, value != 0, cell < Game.GRID_TRIANGLE_EXISTS);
                    if (value != 0)
                    {
                        // one piece lies on cells of one level piece only
                        assertEquals(value, (int) valueOfPiece.computeIfAbsent(cell, c -> value));
                        cellsOfPiece.merge(cell, 1, Integer::sum);
                    }
                }
            // Each piece's size must equal the count of cells carrying its id, so no piece lies
            // partly off the field or under another.
            for (Diamond d : game.diamonds)
                assertEquals((Integer) d.size, cellsOfPiece.get(d.id));
            assertTrue(game.stock.diamonds.isEmpty());
        }
    }
}
