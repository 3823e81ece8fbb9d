/*
 * Holds the shared state of the diamond mosaic: screen metrics and zoom, a char grid of diamond
 * ids, the placed diamonds and the stock, pointer-driven scroll speed and the language choice. The
 * constructor stores its collaborators, allocates the grid arrays at their maximum size, and calls
 * calcScreenDimensions with the display height minus the ad banner, which splits the virtual
 * screen into a board above a stock strip. The grid placement methods (centerGridX/Y,
 * limitGridScroll, resizeTriangles) depend on trianglesSize, gridW/gridH and the board size set
 * there. help moves diamonds between the board and the stock and rewrites grid cells to match.
 */
package com.garnobex.diamondmosaic;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.garnobex.diamondmosaic.ads.Ads;
import com.garnobex.diamondmosaic.sprites.Diamond;
import com.garnobex.diamondmosaic.sprites.Stock;

import java.util.ArrayList;

public class Game
{
    public static int LOADING_PROGRESS_ALPHA = 10;
    public static int LOADING_PROGRESS_LOAD = 30;
    public static int LOADING_PROGRESS_END = 60;
    /**
     * Cells below GRID_EMPTY_VALUE hold a diamond id: help writes ids there and later resets such
     * cells to GRID_EMPTY_VALUE, while clearGrid fills cells with GRID_SPACE_VALUE, which help
     * leaves alone.
     */
    public static char GRID_EMPTY_VALUE = 253;
    public static char GRID_SPACE_VALUE = 255;
    public static char GRID_TRIANGLE_EXISTS = 253;
    public static boolean SHADOW_HAND_MODE_ERROR = false;
    public static boolean SHADOW_HAND_MODE_OK = true;
    /**
     * grid and shadowGrid are allocated at these sizes, so gridW and gridH must stay within them.
     */
    public static int GRID_MAX_WIDTH = 30;
    public static int GRID_MAX_HEIGHT = 20;

    public int boardH;
    public int boardW;
    public int defaultTrianglesSize;
    public int dpi;
    public boolean gameIsRated;
    public boolean globalResourcesLoaded;
    public int gridH;
    public int gridW;
    public float gridX;
    public float gridY;
    public Diamond handDiamond;
    public boolean helpIsUsed;
    public int helpScore25;
    public int helpScore50;
    public boolean levelComplete;
    public float levelCompleteTime;
    public int levelProgress;
    public int levelScore;
    public Loader loader;
    public float loadingProgress;
    public boolean menuScrollingInertionEnabled;
    public float menuScrollingInertionSpeed;
    public int menuStartScrollY;
    public float musicDelay;
    public int musicIndex;
    public int realScreenHeight;
    public int realScreenWidth;
    public int savedGameMode;
    public int screenHeight;
    public int screenHeightMode;
    public int screenWidth;
    public int selectedLevel;
    public int selectedStockDiamondShadow;
    public boolean shadowHandMode;
    public float showInfoButtonTime;
    public int stockH;
    public int stockW;
    public int stockY;
    public boolean switchMode;
    public int totalDiamonds;
    public int totalScore;
    public int totalTriangles;
    public int trianglesSize;
    public int zoom;
    public Graphics graphics;
    public Sound sound;
    public Ads ads;

    public Context context;

    public int language = -1;
    /**
     * step to step3 divide the successive pointer deltas in calcInertionXSpeed and
     * calcInertionYSpeed; a zero value drops that term from the average.
     */
    public float step = 1.0f;
    public float step1 = 1.0f;
    public float step2 = 1.0f;
    public float step3 = 1.0f;
    public float step4 = 1.0f;
    public float fps = 60.0f;
    public float fps1 = 60.0f;
    public float fps2 = 60.0f;
    public float fps3 = 60.0f;
    public int backgroundIndex = 0;
    public int menuScrollY = 0;
    public boolean musicComplete = false;
    public boolean needShowInfoButton = true;
    public int level = 1;
    public int intTime = 0;
    public float time = 0.0f;
    public boolean idle = false;
    public boolean idle1 = false;
    public int selectedStockDiamond = -1;
    public int gridLeftPadding = 0;
    public int gridRightPadding = 0;
    public int gridTopPadding = 0;
    public int gridBottomPadding = 0;
    public boolean needShowRotateButtons = false;
    public boolean needScrollGrid = false;
    public int appMode = 100;
    public int gameMode = 0;
    public boolean isInternetConnected = false;
    public boolean lockZoomChanging = false;
    public char[][] grid;
    public boolean[][] shadowGrid;
    public ArrayList<Diamond> diamonds;
    public Stock stock;
    public ClickZone clickZone;
    public ClickZoneGraphics clickZoneGraphics;
    // constructions

    /**
     * set screen dimensions and compute a zoom
     */
    public void calcScreenDimensions(Context context, int width, int height)
    {
        // Returns before dpi or any size is written, so while lockZoomChanging is true every
        // stored dimension keeps its old value.
        if (lockZoomChanging) return;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        dpi = dm.densityDpi;
        realScreenWidth = width;
        realScreenHeight = height;
        if (!lockZoomChanging)
        {
            // zoom starts as the shorter side divided by 80 and is then lowered. For a 1080 wide
            // screen: 1080 / 80 = 13, which is above 12 so it drops by 2 to 11, and the list below
            // lowers 11 to 10.
            int difference = 80;
            if (width < height)
                zoom = width / difference;
            else
                zoom = height / difference;
            // correct zoom for large screens
            if (zoom > 15)
            {
                zoom -= 3;
            } else if (zoom > 12)
            {
                zoom -= 2;
            } else if (zoom > 9)
            {
                zoom -= 1;
            }
            if (zoom == 14) zoom--;
            if (zoom == 7 || zoom == 11 || zoom == 13 || zoom == 17 || zoom == 19) zoom--;
            // Whatever the screen size, the final zoom is capped at 20.
            if (zoom > 20) zoom = 20;
            // graphics must already be set, which is why the constructor assigns it before calling
            // this method.
            graphics.zoom = zoom;
        }
        // Virtual units are 60 per zoom pixels, using integer division; width 1080 at zoom 10
        // gives screenWidth 6480.
        screenWidth = (60 * width) / zoom;
        screenHeight = (60 * height) / zoom;
        // For example, a height of 1794 at zoom 10 gives 10764 units, which is mode 4.
        if (screenHeight < 6400) screenHeightMode = 0;
        else if (screenHeight < 7200) screenHeightMode = 1;
        else if (screenHeight < 7790) screenHeightMode = 2;
        else if (screenHeight < 8540) screenHeightMode = 3;
        else screenHeightMode = 4;
        // The stock is a fixed 1560 unit strip at the bottom, and the board takes all the height
        // above it, so boardH equals stockY.
        stockW = screenWidth;
        stockH = 1560;
        stockY = screenHeight - stockH;
        boardW = screenWidth;
        boardH = stockY;
    }

    public Game(Context context, Control control, Sound sound, Graphics graphics, Ads ads)
    {
        this.graphics = graphics;
        this.sound = sound;
        this.ads = ads;
        this.context = context;
        // Only the top-left gridH by gridW part is used, and the clear methods and help iterate
        // over that part alone.
        grid = new char[GRID_MAX_HEIGHT][GRID_MAX_WIDTH];
        shadowGrid = new boolean[GRID_MAX_HEIGHT][GRID_MAX_WIDTH];
        diamonds = new ArrayList<Diamond>();
        stock = new Stock();
        clickZone = new ClickZone(control);
        clickZoneGraphics = new ClickZoneGraphics(graphics, clickZone);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The banner height is subtracted so that the layout excludes the ad area.
        calcScreenDimensions(context, dm.widthPixels, dm.heightPixels - ads.bannerHeight);
    }

    // Public Methods

    public void clearShadowGrid()
    {
        int x;
        int y;

        // Only the active region is reset; cells outside gridW by gridH keep their old values.
        for (y = 0; y < gridH; y++)
        {
            for (x = 0; x < gridW; x++)
            {
                shadowGrid[y][x] = false;
            }
        }
    }

    public void clearGrid()
    {
        int x;
        int y;

        for (y = 0; y < gridH; y++)
        {
            for (x = 0; x < gridW; x++)
            {
                grid[y][x] = GRID_SPACE_VALUE;
            }
        }
    }

    public void switchGameMode(Control control, int mode)
    {
        idle = false;
        gameMode = mode;
        switchMode = true;
        // Clearing the pending back key, mouse mode and click stops input from the old mode being
        // handled by the new one; a null control is allowed.
        if (control != null)
        {
            control.keyBack = false;
            control.mouseMode = Control.MOUSE_NONE;
            control.mouseClick = false;
        }
        if (clickZone != null)
        {
            clickZone.startSelectedId = -1;
        }
    }

    public void centerGridX()
    {
        // The expression is integer arithmetic, so any remainder is truncated before the result is
        // stored in the float gridX.
        gridX = (boardW - (gridW - 1) * Diamond.TRIANGLES_SIZES[trianglesSize][0]) / 2;
    }

    public void centerGridY()
    {
        gridY = boardH / 2 - (gridH - 1) * Diamond.TRIANGLES_SIZES[trianglesSize][1];
    }

    //
    // keeps the grid inside the board; centers it when it can't be clamped on both sides
    //
    public void limitGridScroll()
    {
        int minX, maxX;
        int minY, maxY;
        int i;

        // minX is the largest allowed gridX and maxX the smallest. The X and Y bounds use the
        // padding fields, and Y uses twice the triangle height per row.
        minX = (2 - gridLeftPadding) * Diamond.TRIANGLES_SIZES[trianglesSize][0];
        maxX = boardW - (gridW + 1 - gridRightPadding) * Diamond.TRIANGLES_SIZES[trianglesSize][0];
        minY = (1 - gridTopPadding) * Diamond.TRIANGLES_SIZES[trianglesSize][1] * 2;
        maxY = boardH - (gridH - gridBottomPadding) * Diamond.TRIANGLES_SIZES[trianglesSize][1] * 2;
        i = 0;
        if (gridX > minX)
        {
            gridX = minX;
            i++;
        }
        if (gridX < maxX)
        {
            gridX = maxX;
            i++;
        }
        // The counter reaches 2 only when maxX exceeds minX, meaning the grid is narrower than the
        // range it may move in. In that case gridX is clamped to one bound and then still lies
        // past the other, so centering replaces the clamp. When maxX is not above minX, at most
        // one clamp applies and the grid stays where it was clamped.
        if (gridX > minX)
            i++;
        if (i >= 2)
            centerGridX();
        i = 0;
        if (gridY > minY)
        {
            gridY = minY;
            i++;
        }
        if (gridY < maxY)
        {
            gridY = maxY;
            i++;
        }
        if (gridY > minY)
            i++;
        if (i >= 2)
            centerGridY();
    }

    public void help(float fraction)
    {
        // С поля
        for (int i = 0; i < diamonds.size(); ++i)
        {
            // Every placed diamond is copied back into the stock with triangle size 0 and its
            // rotateAccumulator kept, and the board list is cleared afterwards.
            Diamond d = diamonds.get(i);
            Diamond n = new Diamond(d.id,
                    d.number,
                    0,
                    d.size,
                    d.trianglePositions,
                    d.triangleKinds,
                    d.r,
                    d.g,
                    d.b,
                    true,
                    0,
                    0,
                    0,
                    -1,
                    -1,
                    -1,
                    d.realFieldX,
                    d.realFieldY,
                    d.rotateAccumulator,
                    d.realRotate);
            stock.addDiamond(n);
        }
        diamonds.clear();
        // Only cells holding an id, that is values below GRID_EMPTY_VALUE, are reset, so
        // GRID_SPACE_VALUE cells keep their value.
        for (int y = 0; y < gridH; ++y)
            for (int x = 0; x < gridW; ++x)
                if (grid[y][x] < GRID_EMPTY_VALUE)
                    grid[y][x] = GRID_EMPTY_VALUE;
        // The number to reveal is fraction times the stock size, rounded to nearest. For example,
        // 12 in stock with fraction 0.25 gives 3.
        int n = (int) (stock.diamonds.size() * fraction + 0.5f);
        // With an empty stock, n is first raised to 1 and then clamped to 0, so the loop below
        // never indexes the empty list.
        if (n < 1) n = 1;
        if (n > stock.diamonds.size()) n = stock.diamonds.size();
        for (int i = 0; i < n; ++i)
        {
            int s = (int) (Math.random() * stock.diamonds.size());
            Diamond d = stock.diamonds.get(s);
            // dRotate is the turn that undoes the accumulated rotation modulo 6: an accumulator of
            // 2 gives 4, and 0 gives 0.
            int dRotate = (6 - d.rotateAccumulator) % 6;

            Diamond diamond = new Diamond(d.id,
                    d.number,
                    trianglesSize,
                    d.size, d.trianglePositions,
                    d.triangleKinds,
                    d.r,
                    d.g,
                    d.b,
                    false,
                    -1,
                    -1,
                    dRotate,
                    -1,
                    d.realFieldX,
                    d.realFieldY,
                    d.realFieldX,
                    d.realFieldY,
                    0,
                    d.realRotate);
            // The placed copy takes its triangles at the current trianglesSize and its position
            // from realFieldX/realFieldY, and its anchor is the left-top triangle.
            diamond.fieldTriangleIndex = diamond.getLeftTopTriangleIndex();
            diamonds.add(diamond);
            int l = diamond.getLeftTopTriangleIndex();
            // tx and ty are the grid origin of the diamond, found by subtracting the left-top
            // triangle's offset. Vertical offsets become grid rows through (y + 1) / 2, so an
            // offset of (2, 3) gives tx = realFieldX - 2 and ty = realFieldY - 2.
            int tx = d.realFieldX - Diamond.TRIANGLE_POSITIONS_XY[diamond.trianglePositions[l]][0];
            int ty = d.realFieldY - (Diamond.TRIANGLE_POSITIONS_XY[diamond.trianglePositions[l]][1] + 1) / 2;
            for (int t = 0; t < diamond.size; ++t)
            {
                // Each triangle's cell gets the diamond id, using the same origin plus the
                // triangle's own offset.
                grid[ty + (Diamond.TRIANGLE_POSITIONS_XY[diamond.trianglePositions[t]][1] + 1) / 2][tx + Diamond.TRIANGLE_POSITIONS_XY[diamond.trianglePositions[t]][0]] = diamond.id;
            }
            // After the chosen entry is removed, every later stock diamond moves 1600 units left
            // to close the gap, so the loop index s is reused as the start of the shift.
            stock.diamonds.remove(s);
            for (; s < stock.diamonds.size(); ++s)
            {
                stock.diamonds.get(s).x -= 1600.0f;
            }
        }
    }

    public void resizeTriangles(Context context, Loader loader)
    {
        int i;

        // trianglesSize must already hold the new size, because both the reload and the
        // per-diamond update below read it.
        loader.loadTriangles(context, trianglesSize);
        idle = false;
        for (i = 0; i < diamonds.size(); i++)
        {
            diamonds.get(i).triangleSize = trianglesSize;
        }
        // Bounds are re-applied because limitGridScroll scales them by the new triangle size.
        limitGridScroll();
    }

    public void setLanguage(Context context)
    {
        try
        {
            // The language is detected only while it is still unset (-1): Russian, Ukrainian or
            // Belarusian device locales map to 1, and every other locale maps to 0.
            if (language == -1)
            {
                String deviceLanguage = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
                if (deviceLanguage.equals("ru") ||
                        deviceLanguage.equals("uk") ||
                        deviceLanguage.equals("be"))
                    language = 1;
                else
                    language = 0;
            }
        } catch (Exception e)
        {
            // Any exception during the lookup falls back to language 0.
            language = 0;
        }
    }

    public float calcInertionYSpeed(Control control)
    {
        int i = 0;
        float v = 0;

        // The speed averages up to four recent per-step deltas of the pointer history. With deltas
        // 10, 12 and 8 over steps of 1 and step3 at 0, the result is 30 / 3 = 10. Zero steps are
        // skipped, so none of them is used as a divisor.
        if (step != 0)
        {
            v += (control.mouseY - control.mouseY1) / step;
            i++;
        }
        if (step1 != 0)
        {
            v += (control.mouseY1 - control.mouseY2) / step1;
            i++;
        }
        if (step2 != 0)
        {
            v += (control.mouseY2 - control.mouseY3) / step2;
            i++;
        }
        // The oldest sample counts only while fps is at least 20.
        if (step3 != 0 && fps >= 20)
        {
            v += (control.mouseY3 - control.mouseY4) / step3;
            i++;
        }
        // When every step is zero, i stays 0 and the method returns 0.
        if (i > 0)
            v = v / i;
        return v;
    }

    /**
     * Mirrors calcInertionYSpeed on the X history, with the same skipping of zero steps and the
     * same fps gate.
     */
    public float calcInertionXSpeed(Control control)
    {
        int i = 0;
        float v = 0;

        if (step != 0)
        {
            v += (control.mouseX - control.mouseX1) / step;
            i++;
        }
        if (step1 != 0)
        {
            v += (control.mouseX1 - control.mouseX2) / step1;
            i++;
        }
        if (step2 != 0)
        {
            v += (control.mouseX2 - control.mouseX3) / step2;
            i++;
        }
        if (step3 != 0 && fps >= 20)
        {
            v += (control.mouseX3 - control.mouseX4) / step3;
            i++;
        }
        if (i > 0)
            v = v / i;
        return v;
    }

}
