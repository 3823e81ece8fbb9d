/*
 * Decodes the game's bitmaps into the shared Graphics object, frees them again, reads level files
 * into the shared Game object, and loads and saves progress and options. Before each group of
 * decodes, the decoding options are rescaled from game.zoom. Triangle and background bitmaps are
 * cached by size and index so that a repeat call skips decoding, and the clear methods recycle
 * those bitmaps and reset the caches. loadLevel reads a level asset into game.grid and flood-fills
 * each same-colored group through searchNextTriangle. findDiamond matches each group against the
 * recognizeDiamonds templates, and addDiamondToStock puts each match in the stock before the stock
 * is shuffled and the padding and triangle size are chosen.
 */
package com.garnobex.diamondmosaic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnobex.diamondmosaic.sprites.Diamond;
import com.garnobex.diamondmosaic.sprites.FastDiamond;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class Loader
{
    public Graphics graphics;          // link to Graphics class to show and hide bitmaps
    public Game game;                  // link to Game class to init objects
    /**
     * Row i holds diamond kind i+1 in each of its 6 turn states; findDiamond compares a found
     * group against these templates triangle by triangle.
     */
    public FastDiamond[][] recognizeDiamonds;  // every diamond shape in every turn state, used to recognize diamonds of a loaded level
    public Sound sound;                 // link to Sound class
    /**
     * Decoding options shared by every decode in this class; initBitmapResizing rewrites their
     * inDensity to match the current zoom.
     */
    public BitmapFactory.Options palette565;
    public BitmapFactory.Options palette4444;
    public BitmapFactory.Options palette8888;
    public BitmapFactory.Options palette8888limitZoom;
    /**
     * Index of the background now decoded into graphics.background, or -1 when none is loaded, so
     * loadBackground decodes again.
     */
    public int backgroundIndex;
    /**
     * Triangle size set now decoded (1, 2 or 3), or -1 when none is loaded, so loadTriangles
     * decodes again.
     */
    public int trianglesSize;

    /**
     * Indexed by loadBackground; a background number outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int [] backgroundsResId = {
            R.drawable.background0,
            R.drawable.background1,
            R.drawable.background2,
            R.drawable.background3,
    };

    public Loader (Graphics graphics, Sound sound, Game game)
    {
        this.graphics = graphics;
        this.game = game;
        this.sound = sound;

        // Only palette4444 reads this local, so changing it changes the config of every bitmap
        // decoded with palette4444 despite that option's name.
        Bitmap.Config preferredColorConfig = Bitmap.Config.ARGB_8888;  // ARGB_4444 - low quality but low carrying CPU
                                                // ARGB_8888 - high quality but high carrying CPU
        palette565 = new BitmapFactory.Options();
        palette565.inPreferredConfig = Bitmap.Config.RGB_565;
        palette565.inDither = true;       // to improve quality (only small images)
        // The target density stays fixed while initBitmapResizing sets inDensity, so BitmapFactory
        // scales each decoded bitmap by 240 / inDensity.
        palette565.inTargetDensity = 240; // to avoid auto resize images

        palette4444 = new BitmapFactory.Options();
        palette4444.inPreferredConfig = preferredColorConfig;
        palette4444.inDither = true;
        palette4444.inTargetDensity = 240; // to avoid auto resize images

        palette8888 = new BitmapFactory.Options();
        palette8888.inPreferredConfig = Bitmap.Config.ARGB_8888;
        palette8888.inTargetDensity = 240; // to avoid auto resize images

        palette8888limitZoom = new BitmapFactory.Options();
        palette8888limitZoom.inPreferredConfig = Bitmap.Config.ARGB_8888;
        palette8888limitZoom.inDither = true;       // to improve quality
        palette8888limitZoom.inTargetDensity = 240; // to avoid auto resize images

        // Both caches start at -1 so the first loadBackground and loadTriangles calls always
        // decode.
        backgroundIndex = -1;
        trianglesSize = -1;

        // init recognizeDiamond field

        recognizeDiamonds = new FastDiamond [Diamond.TRIANGLES_KINDS.length-1][6];
        for (int i=0; i<recognizeDiamonds.length; i++)
            for (int j=0; j<6; j++)
            {
                recognizeDiamonds[i][j] = new FastDiamond (i+1, j);
                // findDiamond compares the k-th template triangle with the k-th found triangle,
                // and the found ones are sorted by row then column, so the template order must
                // line up with that.
                recognizeDiamonds[i][j].sortCoords();
            }
    }

    /**
     * BitmapFactory scales by inTargetDensity / inDensity, and inDensity = 1440 / zoom, so the
     * scale is zoom / 6. For example, zoom 3 gives inDensity 480 and half-size bitmaps, while zoom
     * 12 gives 120 and double size. Integer division rounds down, so zoom 7 gives 205.
     */
    public void initBitmapResizing (int zoom)
    {
        // Returning here keeps whatever densities were set before, so bitmaps decoded while the
        // zoom is unknown use the previous scaling.
        if (zoom == 0)  // zoom is not known yet
            return;

        palette565.inDensity = 240 * 6 / zoom;
        palette4444.inDensity = 240 * 6 / zoom;
        palette8888.inDensity = 240 * 6 / zoom;
        // Only the background option is capped, so backgrounds are never scaled above their stored
        // size while other bitmaps keep growing with zoom.
        if (zoom > 6)
            zoom = 6;
        palette8888limitZoom.inDensity = 240 * 6 / zoom;
    }

    // methods to load bitmaps depends on sections of the application

    public void loadGlobalGraphics (Context context)
    {
        // Rescale first so that every bitmap below is decoded at the current zoom.
        initBitmapResizing (game.zoom);
        graphics.trianglesStockShadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.triangles_shadow_stock, palette8888);
        graphics.stockTriangles = BitmapFactory.decodeResource(context.getResources(), R.drawable.triangles_rgb_stock, palette4444);
        graphics.rotateButtons = BitmapFactory.decodeResource(context.getResources(), R.drawable.rotate_buttons, palette4444);
        graphics.stockSquare = BitmapFactory.decodeResource (context.getResources(), R.drawable.stock_box, palette4444);
        graphics.levelButtons = BitmapFactory.decodeResource (context.getResources(), R.drawable.level_buttons, palette8888);
        graphics.numbers = BitmapFactory.decodeResource (context.getResources(), R.drawable.numbers, palette4444);
        graphics.font = BitmapFactory.decodeResource (context.getResources(), R.drawable.font, palette4444);
        graphics.longBlueButton = BitmapFactory.decodeResource (context.getResources(), R.drawable.long_blue_button, palette8888);
        graphics.longVioletButton = BitmapFactory.decodeResource (context.getResources(), R.drawable.long_violet_button, palette8888);
        graphics.longRedButton = BitmapFactory.decodeResource (context.getResources(), R.drawable.long_red_button, palette8888);
        graphics.shadowBottom = BitmapFactory.decodeResource (context.getResources(), R.drawable.shadow_bottom, palette8888);
        graphics.shadowTop = BitmapFactory.decodeResource (context.getResources(), R.drawable.shadow_top, palette8888);
        graphics.smallFont = BitmapFactory.decodeResource (context.getResources(), R.drawable.font_small, palette4444);
        graphics.littleFont = BitmapFactory.decodeResource (context.getResources(), R.drawable.font_little, palette4444);
        graphics.info = BitmapFactory.decodeResource (context.getResources(), R.drawable.info, palette4444); 
        graphics.smallVioletButton = BitmapFactory.decodeResource (context.getResources(), R.drawable.small_violet_button, palette8888);
        graphics.smallBlueButton = BitmapFactory.decodeResource (context.getResources(), R.drawable.small_blue_button, palette8888);
        graphics.title = BitmapFactory.decodeResource (context.getResources(), R.drawable.title, palette4444);
        graphics.zeroProject = BitmapFactory.decodeResource (context.getResources(), R.drawable.zero_project, palette4444);
        graphics.littleVioletButton = BitmapFactory.decodeResource (context.getResources(), R.drawable.little_violet_button, palette8888);
        graphics.smallIcons = BitmapFactory.decodeResource (context.getResources(), R.drawable.small_icons, palette4444);
        graphics.arrows = BitmapFactory.decodeResource (context.getResources(), R.drawable.arrows, palette4444);
    }

    /**
     * Recycles the current triangle set but leaves the fields pointing at the recycled bitmaps;
     * callers either reassign them right away (loadTriangles) or reset the cache
     * (clearLocalGraphics).
     */
    public void clearTriangles () {
        if (graphics.triangles != null)
            graphics.triangles.recycle();
        if (graphics.grid != null)
            graphics.grid.recycle();
        if (graphics.frameGrid != null)
            graphics.frameGrid.recycle();
        if (graphics.trianglesSnadow != null)
            graphics.trianglesSnadow.recycle();
    }

    public void loadTriangles (Context context, int size)
    {
        // The cache check means a same-size call keeps the loaded bitmaps. It is only correct
        // while those bitmaps have not been recycled, which is why clearLocalGraphics resets
        // trianglesSize to -1.
        if (trianglesSize == size)
            return;

        initBitmapResizing (game.zoom);
        // Old bitmaps are freed before the new set is allocated, so the two sets are never held at
        // once.
        clearTriangles();

        // here we load resources depends of triangles size

        if (size == 3) {
            graphics.triangles = BitmapFactory.decodeResource (context.getResources(), R.drawable.triangles_rgb_large, palette4444);
            graphics.grid = BitmapFactory.decodeResource (context.getResources(), R.drawable.grid_large, palette8888);
            graphics.frameGrid = BitmapFactory.decodeResource (context.getResources(), R.drawable.frame_grid_large, palette8888);
            graphics.trianglesSnadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.triangles_shadow_large, palette8888);
        }
        else if (size == 2) {
            graphics.triangles = BitmapFactory.decodeResource (context.getResources(), R.drawable.triangles_rgb_medium, palette4444);
            graphics.grid = BitmapFactory.decodeResource (context.getResources(), R.drawable.grid_medium, palette8888);
            graphics.frameGrid = BitmapFactory.decodeResource (context.getResources(), R.drawable.frame_grid_medium, palette8888);
            graphics.trianglesSnadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.triangles_shadow_medium, palette8888);
        }
        else {  // size = 1
            // Any size other than 2 or 3, including 0 or negative values, falls through to the
            // small set.
            graphics.triangles = BitmapFactory.decodeResource (context.getResources(), R.drawable.triangles_rgb_small, palette4444);
            graphics.grid = BitmapFactory.decodeResource (context.getResources(), R.drawable.grid_small, palette8888);
            graphics.frameGrid = BitmapFactory.decodeResource (context.getResources(), R.drawable.frame_grid_small, palette8888);
            graphics.trianglesSnadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.triangles_shadow_small, palette8888);
        }
        // The cache is recorded only after all four bitmaps are assigned.
        trianglesSize = size;
    }

    /**
     * Both calls are cached, so calling this on every screen entry decodes only when the size or
     * background changed.
     */
    public void loadLocalGraphics (Context context, int trianglesSize, int backgroundIndex)
    {
        loadTriangles (context, trianglesSize);
        loadBackground(context, backgroundIndex);
    }

    public void loadBackground (Context context, int backgroundNumber)
    {
        // The Loader's own backgroundIndex is the cache key here; it is separate from
        // game.backgroundIndex, which loadLevel sets.
        if (backgroundNumber != backgroundIndex)
        {
            initBitmapResizing (game.zoom);
            // palette8888limitZoom caps the scale at 1, unlike the other options.
            graphics.background = BitmapFactory.decodeResource (context.getResources(), backgroundsResId [backgroundNumber], palette8888limitZoom);
            backgroundIndex = backgroundNumber;
        }

    }

    public void loadBasicGraphics (Context context)
    {
        initBitmapResizing (game.zoom);
        graphics.garnobex = BitmapFactory.decodeResource (context.getResources(), R.drawable.garnobex, palette8888);
    }

    public void loadSecondBasicGraphics (Context context)
    {
        initBitmapResizing(game.zoom);
    }

    /**
     * Recycles each bitmap that loadGlobalGraphics decodes, skipping any not yet loaded, and also
     * clears the ad images when ads exist.
     */
    public void clearGlobalGraphics ()
    {
        if (graphics.trianglesStockShadow != null)
            graphics.trianglesStockShadow.recycle();
        if (graphics.stockTriangles != null)
            graphics.stockTriangles.recycle();
        if (graphics.rotateButtons != null)
            graphics.rotateButtons.recycle();
        if (graphics.stockSquare != null)
            graphics.stockSquare.recycle();
        if (graphics.levelButtons != null)
            graphics.levelButtons.recycle();
        if (graphics.numbers != null)
            graphics.numbers.recycle();
        if (graphics.font != null)
            graphics.font.recycle();
        if (graphics.smallFont != null)
            graphics.smallFont.recycle();
        if (graphics.littleFont != null)
            graphics.littleFont.recycle();
        if (graphics.longBlueButton != null)
            graphics.longBlueButton.recycle();
        if (graphics.longVioletButton != null)
            graphics.longVioletButton.recycle();
        if (graphics.longRedButton != null)
            graphics.longRedButton.recycle();
        if (graphics.shadowBottom != null)
            graphics.shadowBottom.recycle();
        if (graphics.shadowTop != null)
            graphics.shadowTop.recycle();
        if (graphics.info != null)
            graphics.info.recycle();
        if (graphics.smallVioletButton != null)
            graphics.smallVioletButton.recycle();
        if (graphics.smallBlueButton != null)
            graphics.smallBlueButton.recycle();
        if (graphics.title != null)
            graphics.title.recycle();
        if (graphics.zeroProject != null)
            graphics.zeroProject.recycle();
        if (graphics.littleVioletButton != null)
            graphics.littleVioletButton.recycle();
        if (graphics.smallIcons != null)
            graphics.smallIcons.recycle();
        if (graphics.arrows != null)
            graphics.arrows.recycle();
        if (game.ads != null)
            game.ads.myAds.clearAppImages();

    }

    /**
     * Resetting both caches to -1 after recycling makes the next loadTriangles or loadBackground
     * decode fresh bitmaps instead of returning early with recycled ones.
     */
    public void clearLocalGraphics ()
    {
        clearTriangles ();
        if (graphics.background != null)
            graphics.background.recycle();

        backgroundIndex = -1;
        trianglesSize = -1;
    }

    public void clearOtherGraphics ()
    {

    }

    public void clearBasicGraphics ()
    {
        if (graphics.garnobex != null)
            graphics.garnobex.recycle();
    }

    public void clearSecondBasicGraphics ()
    {
    }

    /**
     * Loads *.lvl file from assets folder and init grid, trianglesSize, defaultTrianglesSize and diamonds
     * @param context is a needed for open resources
     * @param levelNumber specify number of level to load (and name of *.lvl file)
     */
    public void loadLevel (Context context, int levelNumber)
    {
        // Every per-level counter and collection is reset first, so a missing or unreadable file
        // leaves an empty level rather than the previous one. gridW and gridH are not reset,
        // though.
        game.levelScore = 0;
        game.totalDiamonds = 0;
        game.totalTriangles = 0;
        game.clearShadowGrid();
        game.clearGrid();
        game.diamonds.clear();
        game.stock.clear();

        // load level

        try {
            // File format: one byte of width, one of height, then height × width cell bytes row by
            // row, each byte a cell color.
            InputStream is = context.getAssets().open(levelNumber + ".lvl");

            try {
                // read returns -1 at end of stream, so a truncated file yields width or height -1,
                // or cell values of (char) -1.
                int w = is.read();
                int h = is.read();
                game.gridW = w;
                game.gridH = h;

                for (int i = 0; i < h; i++)
                    for (int j = 0; j < w; j++)
                        game.grid[i][j] = (char) is.read();

                // Counted before findDiamond overwrites the cells with 127.
                for (int i = 0; i < h; i++)
                    for (int j = 0; j < w; j++)
                        if (game.grid[i][j] != Game.GRID_EMPTY_VALUE)
                            game.totalTriangles++;

                // Scanning row by row means each search starts at the topmost, then leftmost,
                // unvisited cell of its group, and that cell becomes the diamond's grid position.
                char diamondNum = 0;

                // 127 marks visited triangles, '\0' marks cells outside the figure
                for (int i = 0; i < h; i++)
                    for (int j = 0; j < w; j++)
                        if (game.grid[i][j] != 127 && game.grid[i][j] != '\0') {
                            // findDiamond marks the whole group 127, so its other cells are
                            // skipped by this scan.
                            findDiamond(j, i, diamondNum);
                            game.totalDiamonds++;
                            diamondNum++;
                        }

                // after loading diamonds, cells outside the figure become space and visited triangles become empty

                for (int i = 0; i < h; i++)
                    for (int j = 0; j < w; j++)
                        game.grid[i][j] = (game.grid[i][j] == '\0') ? Game.GRID_SPACE_VALUE : Game.GRID_EMPTY_VALUE;

            } catch (IOException e) {
            }
            // Reached only when no IOException escaped, since both catch blocks swallow the error.
            is.close();
        }
        catch (IOException e) {
        }

        // mix stock, swapping x positions too so the stock slots keep their places

        int max = game.stock.diamonds.size();
        // Each pass swaps the list positions of two random diamonds and also swaps their x values,
        // so each x stays with its list slot while the diamonds move. When a equals b the pass
        // does nothing. With 0 or 1 diamonds there is nothing to mix.
        if (max > 1) {
            float tmp;
            int a, b;

            for (int i = 0; i < max; i++) {
                a = (int) (max * Math.random());
                b = (int) (max * Math.random());
                tmp = game.stock.diamonds.get(a).x;
                game.stock.diamonds.get(a).x = game.stock.diamonds.get(b).x;
                game.stock.diamonds.get(b).x = tmp;
                Collections.swap(game.stock.diamonds, a, b);
            }
        }


        // then we load trianglesSize

        game.trianglesSize = 3;                     // default start size is a large
        // Paddings must be cleared before the border checks, since each check only ever sets its
        // side to 1.
        game.gridLeftPadding = 0;
        game.gridRightPadding = 0;
        game.gridTopPadding = 0;
        game.gridBottomPadding = 0;

        // now examine maybe some border rows or triples have no one field grid to reduce delta of centering calculation

        boolean needPadding = true;

        // A border row or column gets padding 1 only when it contains no GRID_EMPTY_VALUE cell,
        // meaning no part of the figure lies on it; the final grid pass turned every figure cell
        // into that value.
        for (int i = 0; i < game.gridW; i++)
            if (game.grid[0][i] == Game.GRID_EMPTY_VALUE)   // examine top border of grid (row == 0)
                needPadding = false;
        if (needPadding)
            game.gridTopPadding = 1;

        needPadding = true;
        for (int i = 0; i < game.gridW; i++)
            if (game.grid[game.gridH - 1][i] == Game.GRID_EMPTY_VALUE) // examine bottom border of grid (row == gh - 1)
                needPadding = false;
        if (needPadding)
            game.gridBottomPadding = 1;

        needPadding = true;
        for (int i = 0; i < game.gridH; i++)
            if (game.grid[i][0] == Game.GRID_EMPTY_VALUE)   // examine left border of grid (column == 0)
                needPadding = false;
        if (needPadding)
            game.gridLeftPadding = 1;

        needPadding = true;
        for (int i = 0; i < game.gridH; i++)
            if (game.grid[i][game.gridW - 1] == Game.GRID_EMPTY_VALUE) // examine right border of grid (column == gw - 1)
                needPadding = false;
        if (needPadding)
            game.gridRightPadding = 1;

        // Tries triangle sizes 3, 2, then 1, and keeps the first whose span fits the board. Width
        // is (gridW + 1 − left − right) times the width entry of TRIANGLES_SIZES, and height is
        // (gridH − 1 − bottom − top) times twice its height entry. For example, gridW 10 with one
        // padded side multiplies 10 by the width entry. Size 1 is used even when it does not fit.
        if ((game.gridW + 1 - game.gridLeftPadding - game.gridRightPadding) * Diamond.TRIANGLES_SIZES[game.trianglesSize][0] > game.boardW ||
            (game.gridH - 1 - game.gridBottomPadding - game.gridTopPadding) * Diamond.TRIANGLES_SIZES[game.trianglesSize][1] * 2 > game.boardH) {
            game.trianglesSize = 2;
            if ((game.gridW + 1 - game.gridLeftPadding - game.gridRightPadding) * Diamond.TRIANGLES_SIZES[game.trianglesSize][0] > game.boardW ||
                (game.gridH - 1 - game.gridBottomPadding - game.gridTopPadding) * Diamond.TRIANGLES_SIZES[game.trianglesSize][1] * 2 > game.boardH) {
                game.trianglesSize = 1;
            }
        }

        // Stored so the chosen size can be restored later.
        game.defaultTrianglesSize = game.trianglesSize;
        game.helpIsUsed = false;
        game.levelComplete = false;
        game.time = 0;
        game.idle = false;
        game.idle1 = false;
        game.selectedStockDiamond = -1;
        game.selectedStockDiamondShadow = -1;
        game.needShowRotateButtons = false;
        game.stock.scrollX = 0;
        game.stock.startScrollX = 0;

        // Only cleared here, never set, so level 1 keeps whatever value the flag already had.
        if (levelNumber > 1)
            game.needShowInfoButton = false;

        game.showInfoButtonTime = 200.0F;
        // Centering runs after the padding and triangle size are final, since it depends on them.
        game.centerGridX();
        game.centerGridY();

        // Cycles through the four backgrounds: level 1 gives 0, level 2 gives 1, and level 5 gives
        // 0 again.
        game.backgroundIndex = (levelNumber + 3) % 4;

        // The score grows with diamond count and level; for example, 8 diamonds on level 4 give (8
        // + 4) × 5 = 60.
        game.levelScore = (game.totalDiamonds + levelNumber) * 5;
    }

    /**
     * Search diamond in the triangles of one color starting at the given cell and put it to stock
     * @param x field grid colum
     * @param y field grid row
     * @param number index given to the new founded diamond
     * @see Diamond, Stock
     */
    public final void findDiamond (int x, int y, char number)
    {
        // The group's color, which searchNextTriangle follows and addDiamondToStock receives as
        // gridCol.
        char color = game.grid[y][x];

        // 13 is the group size cap; searchNextTriangle stops filling at that length.
        int [] arrX = new int [13];
        int [] arrY = new int [13];
        int size = searchNextTriangle (arrX, arrY, x, y, color, 0);

        if (size > 13)  // usual we never should be there but if it is happen create int error

        {
            int i = 0/0;
        }

        // now sort coordinates first by y than by x value

        int tmp;

        // Exchange sort into row-then-column order. Rows are stored doubled, so arrY values
        // compare the same way as rows.
        for (int i = 0; i < size - 1; i++)
            for (int j = i + 1; j < size; j++)
            {
                if (arrY [i] > arrY [j])
                {
                    tmp = arrY [i];
                    arrY [i] = arrY [j];
                    arrY [j] = tmp;
                    tmp = arrX [i];
                    arrX [i] = arrX [j];
                    arrX [j] = tmp;
                }
                if (arrY [i] == arrY [j] && arrX [i] > arrX [j])
                {
                    tmp = arrY [i];
                    arrY [i] = arrY [j];
                    arrY [j] = tmp;
                    tmp = arrX [i];
                    arrX [i] = arrX [j];
                    arrX [j] = tmp;
                }
            }

        // and now we sorted into "easy" mode values, not svg to find equals diamond

        boolean isMirror = false;
        // arrY[0] / 2 recovers the row. When row + column is odd, the first triangle is the kind
        // that searchNextTriangle links upward, and only templates whose first triangle's
        // DOWN_TRIANGLES entry equals this flag are tried.
        if (((arrY [0] / 2) + arrX [0]) % 2 == 1)
            isMirror = true;

        for (int i = 0; i < recognizeDiamonds.length; i++) {
            // A one-cell group becomes kind 1 directly, with turn state 1 or 0 taken from its
            // orientation.
            if (size == 1) // we found 1 size diamond
            {
                addDiamondToStock(1, number, x, y, isMirror ? 1 : 0);
                return;
            }

            // Only templates with as many triangles as the group are compared.
            if (size == recognizeDiamonds[i][0].size)  // we found possible diamond
            {
                for (int j = 0; j < 6; j++)
                {
                    FastDiamond curDiamond = recognizeDiamonds[i][j];
                    if (isMirror == Diamond.DOWN_TRIANGLES[curDiamond.trianglePositions[0]])
                    {
                        boolean diamondIsFounded = true;
                        int dx = 0, dy = 0;
                        // A match needs every template-minus-found offset to equal the first one,
                        // meaning the group is the template shifted as a whole. For example, a
                        // template at (2,0),(3,0) and a group at (5,4),(6,4) both give offset
                        // (−3,−4).
                        for (int k = 0; k < size; k++) {
                            int curDy = Diamond.TRIANGLE_POSITIONS_XY[curDiamond.trianglePositions[k]][1] - arrY[k];
                            int curDx = Diamond.TRIANGLE_POSITIONS_XY[curDiamond.trianglePositions[k]][0] - arrX[k];
                            if (k == 0) {
                                dx = curDx;
                                dy = curDy;
                            } else if (dx != curDx || dy != curDy)
                                diamondIsFounded = false;
                        }

                        if (diamondIsFounded) {
                            // add finding diamond to stock with its diamond number and turn state (j)
                            addDiamondToStock(curDiamond.number, number, x, y, j);
                            return;
                        }
                    }
                }
            }
        }

        // no matching diamond was found: create int error

        int i = 0/0;
    }

    // marks the field triangle as visited and recursively collects all neighbours of the same color into the arrays

    public final int searchNextTriangle (int [] arrX, int[] arrY, int x, int y, char color, int size)
    {
        // When the arrays are full, the cell is returned from without being marked, so it stays
        // its color and the loadLevel scan starts a new group from it.
        if (size >= 13) // arrays are full, stop searching
            return size;

        // Marking 127 before recursing keeps neighbors from walking back into this cell and
        // looping.
        game.grid [y][x] = 127;
        arrX [size] = x;
        // Rows are stored doubled, and findDiamond halves them again when testing orientation.
        arrY [size] = 2 * y;

        size++;
        // Left and right neighbors always share an edge.
        if (x > 0)
            if (game.grid [y][x - 1] == color)
                size = searchNextTriangle (arrX, arrY, x- 1, y, color, size);
        if (x < game.gridW - 1)
            if (game.grid [y][x + 1] == color)
                size = searchNextTriangle (arrX, arrY, x + 1, y, color, size);
        // Only cells with odd row + column share an edge with the cell above, and only even ones
        // with the cell below, so each cell has one vertical neighbor at most.
        if (y > 0 && (x + y) % 2 == 1)
            if (game.grid [y - 1][x] == color)
                size = searchNextTriangle (arrX, arrY, x, y - 1, color, size);
        if (y < game.gridH - 1 && (x + y) % 2 == 0)
            if (game.grid [y + 1][x] == color)
                size = searchNextTriangle (arrX, arrY, x, y + 1, color, size);
        return size;
    }

    /**
     * A diamondNumber of 0 or less adds nothing. Otherwise it builds a Diamond with random color
     * and rotation and appends it to the stock.
     */
    public final void addDiamondToStock (int diamondNumber, char gridCol, int gridX, int gridY, int newTurnState)
    {
        if (diamondNumber > 0) {
            int red = (int) (256.0 * Math.random());
            int green = (int) (256.0 * Math.random());
            int blue = (int) (256.0 * Math.random());

            // A color value of 0 forces blue to full, 1 forces green, and 2 or 3 force red; the
            // other two channels stay random in 0..255.
            int colorLeadShift = gridCol % 4;  // blue, green or red will pointer triangles if state = 0

            if (colorLeadShift == 0)
                blue = 255;
            else
            if (colorLeadShift == 1)
                green = 255;
            else
                red = 255;

            int maxTurnStates = 6;
            // Random starting rotation 0..5. The last-but-one argument below combines it with the
            // found turn state; for example, turn 2 and rotation 5 give (6 − 2 + 5) % 6 = 3.
            int newRotateState = (int)(maxTurnStates * Math.random());

            Diamond newDiamond = new
                            Diamond(gridCol,
                            diamondNumber,
                            0, Diamond.TRIANGLES_POSITIONS [diamondNumber].length,
                            Diamond.TRIANGLES_POSITIONS [diamondNumber],
                            Diamond.TRIANGLES_KINDS [diamondNumber],
                            red,
                            green,
                            blue,
                            true,
                            0,
                            0,
                            newRotateState,
                            0, 0, 0, gridX, gridY, (maxTurnStates - newTurnState + newRotateState) % maxTurnStates, newTurnState);

            game.stock.addDiamond(newDiamond);
        }
    }

    public void loadGameStatus (Context context)
    {
        // A first run gets score 0 and level 1. The keys must match saveGameStatus.
        SharedPreferences sPref = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
        // A first run gets score 0 and level 1; the keys must match saveGameStatus.
        game.totalScore = sPref.getInt("score", 0);
        game.levelProgress = sPref.getInt("level", 1);
    }

    public void saveGameStatus (Context context)
    {
        SharedPreferences sPref = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt("score", game.totalScore);
        editor.putInt("level", game.levelProgress);
        // commit writes synchronously and its success result is ignored.
        editor.commit();

    }

    public void loadGameOptions (Context context)
    {
        SharedPreferences sPref = context.getSharedPreferences("options", Context.MODE_PRIVATE);

        // Defaults of -1 for language, sound and music on, and not rated apply until
        // saveGameOptions has stored values under the same keys.
        game.language = sPref.getInt("language", -1);
        game.sound.musicEnable = sPref.getBoolean("music", true);
        game.sound.soundEnable = sPref.getBoolean("sounds", true);
        game.gameIsRated = sPref.getBoolean("isRated", false);

    }

    public void saveGameOptions (Context context)
    {
        SharedPreferences sPref = context.getSharedPreferences("options", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt("language", game.language);
        editor.putBoolean("music", game.sound.musicEnable);
        editor.putBoolean("sounds", game.sound.soundEnable);
        editor.putBoolean("isRated", game.gameIsRated);

        // commit writes synchronously on the calling thread, and its result is ignored.
        editor.commit();
    }

}
