/*
 * Renders every frame of the game onto an Android SurfaceView by one of two paths fixed at
 * construction: with hardware acceleration the view system calls onDraw, and otherwise redrawView
 * locks the surface holder's canvas and posts it. Both paths first apply any size change that
 * onSizeChanged recorded, then call draw. draw hands the canvas to the loading, menu or game
 * renderer according to the game's appMode and gameMode. Those renderers call back into the
 * helpers here, which turn logical coordinates into pixels as value * zoom/60 and scale bitmap
 * source units by zoom/6, so one source unit spans ten logical units. Text and numbers come from
 * bitmap font sheets addressed through per-glyph offset and width tables, and diamonds are built
 * from per-channel triangle sprites blended with a screen paint.
 */
package com.garnobex.diamondmosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garnobex.diamondmosaic.sprites.Diamond;

public class Graphics extends SurfaceView {

    /**
     * Holds 23 RGB triples, one per entry, with every channel between 0 and 255; char is unsigned,
     * so each component reads back as its plain value.
     */
    public static final char[][] levelColors = {{0, 0, 255}, {70, 0, 255}, {120, 0, 255},
            {200, 0, 255}, {255, 0, 255}, {255, 0, 200}, {120, 0, 120},
            {255, 0, 70}, {255, 0, 0}, {255, 60, 0}, {255, 110, 0},
            {255, 160, 0}, {255, 210, 0}, {255, 255, 0},
            {200, 255, 0}, {100, 255, 0}, {0, 255, 0}, {0, 255, 100},
            {0, 255, 200}, {0, 255, 255}, {0, 190, 255},
            {0, 130, 255}, {0, 70, 255}};

    //The background surfaceHolder of the drawing region
    public SurfaceHolder surfaceHolder = null;

    /**
     * Set through setGlobal and read by onDraw; redrawView takes its game and control as arguments
     * instead.
     */
    public Control control;
    public Game game;
    /**
     * Pixels per 60 logical units: a logical x becomes x * zoom/60, evaluated left to right so the
     * product is truncated once, e.g. x 100 at zoom 90 gives 150.
     */
    public int zoom;

    /**
     * True means frames arrive through onDraw and surfaceHolder stays null; false means frames are
     * pushed through redrawView using surfaceHolder.
     */
    public boolean hardwareAccelerated;
    /**
     * Set true at construction and at the end of each onDraw or redrawView, even when drawing
     * threw.
     */
    public boolean drawComplete;

    public MenuGraphics menuGraphics;
    public GameGraphics gameGraphics;
    public LoadingGraphics loadingGraphics;
    /**
     * Only the four-argument drawBitmap checks for a null bitmap; the other helpers pass it
     * straight to Canvas.
     */
    public Bitmap zeroProject, garnobex;
    public Bitmap longBlueButton, smallBlueButton, longRedButton, longVioletButton, smallVioletButton, littleVioletButton;
    public Bitmap background;
    public Bitmap title, info;
    public Bitmap grid, frameGrid, shadowTop, shadowBottom, levelButtons;
    public Bitmap triangles, stockTriangles, stockSquare, arrows, smallIcons, trianglesSnadow, trianglesStockShadow;
    public Bitmap rotateButtons;
    /**
     * font, smallFont and littleFont are the glyph sheets read by drawText, drawSmallText and
     * drawLittleText; numbers is the digit strip read by drawNum.
     */
    public Bitmap font, smallFont, littleFont, numbers;

    /**
     * drawTriangle changes the alpha of lightPaint and alphaPaint on each call, so the last alpha
     * set stays on these shared objects for any later user.
     */
    public Paint lightPaint, colorPaint, alphaPaint, smoothPaint, smoothLightPaint;

    /**
     * Written by onSizeChanged and consumed by the next onDraw or redrawView, which clears the
     * flag and recomputes the screen dimensions from the stored width and height.
     */
    public boolean screenSizeChanged;
    public int screenSizeChangedWidth;
    public int screenSizeChangedHeight;

    //Constructor
    public Graphics(Context context) {
        super(context);

        // The cast requires the context to be a Main; any other Context throws ClassCastException
        // here.
        hardwareAccelerated = ((Main)context).hardwareAccelerator;
        if (hardwareAccelerated) {
            // SurfaceView skips onDraw by default; clearing willNotDraw lets the view system call
            // onDraw, which is the hardware path.
            this.setWillNotDraw(false);
        } else {
            // Only the software path keeps a holder, and redrawView dereferences it, so redrawView
            // is only usable when hardwareAccelerated is false.
            surfaceHolder = getHolder();
        }

        drawComplete = true;

        menuGraphics = new MenuGraphics();
        gameGraphics = new GameGraphics();
        loadingGraphics = new LoadingGraphics();

        lightPaint = new Paint();
        // SCREEN blends each channel as 1 - (1 - src)(1 - dst), so a layer drawn with it can only
        // brighten; drawTriangle uses it to add a second colour channel over the first.
        PorterDuffXfermode lightXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        lightPaint.setXfermode(lightXfermode);

        colorPaint = new Paint();

        alphaPaint = new Paint();

        // Anti-aliasing, bitmap filtering and dithering smooth bitmaps that are drawn scaled;
        // drawBackground chooses this paint for large stretches.
        smoothPaint = new Paint();
        smoothPaint.setAntiAlias(true);
        smoothPaint.setFilterBitmap(true);
        smoothPaint.setDither(true);

        PorterDuffXfermode smoothLightXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        // Combines the SCREEN blending of lightPaint with the filtering of smoothPaint.
        smoothLightPaint = new Paint();
        smoothLightPaint.setXfermode(smoothLightXfermode);
        smoothLightPaint.setAntiAlias(true);
        smoothLightPaint.setFilterBitmap(true);
        smoothLightPaint.setDither(true);

        screenSizeChanged = false;
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        // Only the new size is stored here; the screen dimensions are recalculated right before
        // the next frame is drawn.
        super.onSizeChanged(w, h, oldw, oldh);

        screenSizeChanged = true;
        screenSizeChangedWidth = w;
        screenSizeChangedHeight = h;
    }

    /**
     * Stores the game and control that onDraw uses; it must run before the first hardware frame,
     * because onDraw reads game.
     */
    public void setGlobal(Game _game, Control _control) {
        game = _game;
        control = _control;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // In software mode frames are painted through redrawView, so this callback draws nothing.
        if (!hardwareAccelerated) {
            return;
        }

        // The size change is applied before drawing, so this frame already uses the new
        // dimensions, and lockZoomChanging is raised on the game.
        if (screenSizeChanged) {
            screenSizeChanged = false;

            game.calcScreenDimensions(getContext(), screenSizeChangedWidth, screenSizeChangedHeight);
            game.lockZoomChanging = true;
        }

        // Any exception thrown while drawing is swallowed and the frame simply ends early;
        // drawComplete is set either way.
        try {
            draw(canvas, game, control);
        } catch (Exception e) {
        }
        drawComplete = true;
    }

    /**
     * Software path: draws one frame onto the surface on demand, using the game and control passed
     * in rather than the fields set by setGlobal.
     */
    public void redrawView(Game _game, Control _control) {
        if (screenSizeChanged) {
            screenSizeChanged = false;

            _game.calcScreenDimensions(getContext(), screenSizeChangedWidth, screenSizeChangedHeight);
            _game.lockZoomChanging = true;
        }

        // The frame is skipped when the surface is not yet valid or lockCanvas returns null, and
        // drawComplete is still set in that case.
        if (surfaceHolder.getSurface().isValid()) {
            Canvas canvas = surfaceHolder.lockCanvas(null);

            if (canvas != null) {
                try {
                    draw(canvas, _game, _control);
                } catch (Exception e) {
                }
                // Posting happens even after a swallowed exception, so every canvas that was
                // locked is unlocked and posted.
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        drawComplete = true;
    }

    /**
     * appMode 1 and 2 draw the loading screen. appMode 3 draws the menus when gameMode is 100 or
     * more, or the board when gameMode is exactly 1, and any other appMode draws nothing. Under
     * appMode 3 the click zones go on top whenever gameMode is positive: gameMode 1 gives the
     * board and then its click zones, while gameMode 0 draws nothing.
     */
    public void draw(Canvas canvas, Game _game, Control _control) {
        switch (_game.appMode) {
            case 1:
            case 2:
                loadingGraphics.draw(this, _game, canvas);
                break;

            case 3:
                if (_game.gameMode >= 100) {
                    menuGraphics.draw(this, _game, canvas);
                } else {
                    if (_game.gameMode == 1) {
                        gameGraphics.draw(this, _game, canvas);
                    }
                }
                if (_game.gameMode > 0) {
                    _game.clickZoneGraphics.draw(canvas, _game);
                }
                break;
        }
    }

    /**
     * Draws a whole bitmap at (x, y), shifted by the anchor. x and y are logical units scaled by
     * zoom/60, while the anchor offsets are already bitmap pixels. anchor/3 picks top, middle or
     * bottom and anchor%3 picks left, centre or right, so 4 centres the bitmap and 8 puts its
     * bottom-right corner at (x, y). From 9 up the vertical offset stays zero. A null bitmap, such
     * as a catalog image that failed to load, draws nothing.
     */
    public void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint, int anchor) {
        if (bitmap == null) return;
        int anchorX = 0;
        int anchorY = 0;

        switch (anchor/3) {
            case 0:
                anchorY = 0;
                break;
            case 1:
                anchorY = bitmap.getHeight()/2;
                break;
            case 2:
                anchorY = bitmap.getHeight();
                break;
        }
        switch (anchor%3) {
            case 0:
                anchorX = 0;
                break;
            case 1:
                anchorX = bitmap.getWidth()/2;
                break;
            case 2:
                anchorX = bitmap.getWidth();
                break;
        }

        canvas.drawBitmap(bitmap, x * zoom/60 - anchorX, y * zoom/60 - anchorY, paint);
    }

    /**
     * Copies a source cell at its own size: the offset dx, dy and the size width, height are in
     * units of zoom/6 pixels, the same units as the destination, so nothing is stretched. The
     * anchor picks the point of the scaled cell that sits at (x, y), as in the four-argument
     * overload. At zoom 60 a width of 36 is 360 pixels, and anchor 4 shifts the cell 180 pixels
     * left.
     */
    public void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int dx, int dy, int width, int height, Paint paint, int anchor) {
        int width0 = width * zoom/6;
        int height0 = height * zoom/6;

        int dx0 = dx * zoom/6;
        int dy0 = dy * zoom/6;

        int anchorX = 0;
        int anchorY = 0;

        switch (anchor/3) {
            case 0:
                anchorY = 0;
                break;
            case 1:
                anchorY = height0/2;
                break;
            case 2:
                anchorY = height0;
                break;
        }
        switch (anchor%3) {
            case 0:
                anchorX = 0;
                break;
            case 1:
                anchorX = width0/2;
                break;
            case 2:
                anchorX = width0;
                break;
        }

        int x0 = x * zoom/60 - anchorX;
        int y0 = y * zoom/60 - anchorY;

        // Rect takes left, top, right and bottom, so right and bottom are the offset plus the
        // size.
        Rect srcRect = new Rect(dx0, dy0, dx0 + width0, dy0 + height0);
        Rect destRect = new Rect(x0, y0, x0 + width0, y0 + height0);

        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    }

    /**
     * Like the previous overload, but the destination size w, h is in logical units (zoom/60)
     * while the source cell stays in zoom/6 units, so the cell is stretched to fit. The anchor
     * offsets follow the destination size. At zoom 60, w 600 with width 30 maps a 300-pixel source
     * onto 600 pixels.
     */
    public void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int w, int h, int dx, int dy, int width, int height, Paint paint, int anchor) {

        int width0 = w * zoom/60;
        int height0 = h * zoom/60;

        int width1 = width * zoom/6;
        int height1 = height * zoom/6;

        int dx0 = dx * zoom/6;
        int dy0 = dy * zoom/6;

        int anchorX = 0;
        int anchorY = 0;

        switch (anchor/3) {
            case 0:
                anchorY = 0;
                break;
            case 1:
                anchorY = height0/2;
                break;
            case 2:
                anchorY = height0;
                break;
        }
        switch (anchor%3) {
            case 0:
                anchorX = 0;
                break;
            case 1:
                anchorX = width0/2;
                break;
            case 2:
                anchorX = width0;
                break;
        }

        int x0 = x * zoom/60 - anchorX;
        int y0 = y * zoom/60 - anchorY;

        Rect srcRect = new Rect(dx0, dy0, dx0 + width1, dy0 + height1);
        Rect destRect = new Rect(x0, y0, x0 + width0, y0 + height0);

        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    }

    /**
     * Same as the stretching overload, except that the source rectangle is in raw bitmap pixels
     * and is not scaled by zoom; drawBackground passes the bitmap's full width and height to
     * stretch the whole image.
     */
    public void drawAbsoluteBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int w, int h, int dx0, int dy0, int width1, int height1, Paint paint, int anchor) {
        int width0 = w * zoom/60;
        int height0 = h * zoom/60;

        int anchorX = 0;
        int anchorY = 0;

        switch (anchor/3) {
            case 0:
                anchorY = 0;
                break;
            case 1:
                anchorY = height0/2;
                break;
            case 2:
                anchorY = height0;
                break;
        }
        switch (anchor%3) {
            case 0:
                anchorX = 0;
                break;
            case 1:
                anchorX = width0/2;
                break;
            case 2:
                anchorX = width0;
                break;
        }

        int x0 = x * zoom/60 - anchorX;
        int y0 = y * zoom/60 - anchorY;

        Rect srcRect = new Rect(dx0, dy0, dx0 + width1, dy0 + height1);
        Rect destRect = new Rect(x0, y0, x0 + width0, y0 + height0);

        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    }

    /**
     * Position and size are scaled separately by zoom/60, so at zoom 90 a rect at x 10 with w 10
     * spans pixels 15 to 30. Truncation can open a gap between rects that meet in logical units: x
     * 1, w 1 covers pixels 1 to 2, but x 2 starts at pixel 3.
     */
    public void drawRect(Canvas canvas, int x, int y, int w, int h, Paint paint) {
        int width = w * zoom/60;
        int height = h * zoom/60;

        int x0 = x * zoom/60;
        int y0 = y * zoom/60;

        canvas.drawRect(x0, y0, x0 + width, y0 + height, paint);
    }

    /**
     * A lang of 0 selects the English string and any other value the Russian one. The result is
     * drawText's measured width, so a null canvas measures whichever string lang picks. The small
     * and little variants below do the same with their own fonts.
     */
    public int drawEngRusText(Canvas canvas, int lang, String textEng, String textRus, int x, int y, int letterSpacing, int spaceWidth, Paint paint, int anchor) {
        int r = 0;

        if (lang == 0) {
            r = drawText(canvas, textEng, x, y, letterSpacing, spaceWidth, paint, anchor);
        } else {
            r = drawText(canvas, textRus, x, y, letterSpacing, spaceWidth, paint, anchor);
        }

        return r;
    }

    public int drawEngRusSmallText(Canvas canvas, int lang, String textEng, String textRus, int x, int y, int letterSpacing, int spaceWidth, Paint paint, int anchor) {
        int r = 0;

        if (lang == 0) {
            r = drawSmallText(canvas, textEng, x, y, letterSpacing, spaceWidth, paint, anchor);
        } else {
            r = drawSmallText(canvas, textRus, x, y, letterSpacing, spaceWidth, paint, anchor);
        }

        return r;
    }

    public int drawEngRusLittleText(Canvas canvas, int lang, String textEng, String textRus, int x, int y, int letterSpacing, int spaceWidth, Paint paint, int anchor) {
        int r = 0;

        if (lang == 0) {
            r = drawLittleText(canvas, textEng, x, y, letterSpacing, spaceWidth, paint, anchor);
        } else {
            r = drawLittleText(canvas, textRus, x, y, letterSpacing, spaceWidth, paint, anchor);
        }

        return r;
    }

    // Glyph order in the font tables: A-Z (either case), digits 0-9, Cyrillic letters (either case),
    // then . , ! ? - : / % ( ); the positions tables hold one extra end entry.
    public final static int[] ALPHABET_POSITIONS = {
            0,         //A
            36, 78, 108,//BCD
            150, 180, 210,//EFG
            246, 282, 300, 324, 360, 390,//HIJKLM
            432, 468, 510, 546, 588, 630,//NOPQRS
            660, 696, 732, 768,//TUVW
            822, 858, 894,//XYZ
            930, 972, 996, 1032, 1062,
            1098, 1128, 1164, 1194, 1230, 1266, 1302,
            1338, 1380, 1410, 1458,
            1488, 1542, 1572, 1608, 1644, 1680,
            1722, 1764, 1800, 1842,
            1878, 1914, 1944, 1980, 2016, 2070,
            2106, 2148, 2184, 2232, 2292, 2340,
            2388, 2424, 2454, 2508, 2550,
            2568, 2586, 2604, 2634, 2658, 2676,
            2706, 2760,
            2784, 2808
    };
    /**
     * Advance width of each glyph, in the same units as the offsets; the text code multiplies it
     * by ten to get logical units. An advance can be narrower than the glyph's cell: A advances 31
     * while its cell spans 36.
     */
    public final static int[] ALPHABET_WIDTH = {
            31,         //A
            32, 24, 33, //BCD
            25, 24, 31, //EFG
            30, 11, 18, 29, 23, 34, //HIJKLM
            30, 32, 30, 32, 29, 25, //NOPQRS
            25, 30, 32, 46, //TUVW
            32, 27, 27, //XYZ
            32, 17, 26, 25, 28,
            23, 28, 25, 27, 28, 31, 29,
            32, 22, 42, 25,
            48, 25, 30, 30, 29, 37,
            34, 30, 32, 30,
            30, 24, 25, 25, 45, 32,
            37, 28, 44, 51, 39, 40,
            29, 24, 45, 29, 9,
            13, 11, 24, 15, 10, 22,
            49, 16,
            16
    };


    /**
     * The same glyph order and end entry as ALPHABET_POSITIONS, for the smallFont sheet, whose
     * rows are 36 units high.
     */
    public final static int[] SMALL_ALPHABET_POSITIONS = {
            0,         //A
            30, 60, 84,         //B, C, D
            114, 138, 162,      //E, F, G
            192, 222, 234, 252, 282, 306,   //H, I, J, K, L, M
            336, 366, 396, 426, 456, 486,     //N, O, P, Q, R, S
            510, 540, 570, 600,         //T, U, V, W
            642, 672, 702,        //X, Y, Z
            726, 756, 774, 798, 822,
            852, 876, 900, 924, 948, 972, 1002,
            1032, 1062, 1086, 1122,
            1146, 1188, 1212, 1242, 1272, 1302,
            1338, 1368, 1398, 1428,
            1458, 1488, 1512, 1542, 1572,
            1614, 1644, 1680, 1704, 1740, 1782,
            1818, 1854, 1884, 1908, 1950, 1980,
            1992, 2010, 2022, 2046, 2064,
            2076, 2100, 2142, 2160, 2178
    };


    /**
     * Advance widths for smallFont, used the same way as ALPHABET_WIDTH.
     */
    public final static int[] SMALL_ALPHABET_WIDTH = {
            23,         //A
            24, 18, 25, //B, C, D
            19, 18, 23, //E, F, G
            22, 8, 13, 22, 17, 25,  //H, I, J, K, L, M
            22, 24, 22, 24, 22, 18, //N, O, P, Q, R, S
            19, 22, 24, 35, //T, U, V, W
            24, 20, 20, //X, Y, Z
            24, 13, 20, 19, 21,
            17, 21, 19, 20, 21, 23, 22,
            24, 16, 32, 19,
            36, 19, 22, 22, 22, 27,
            25, 22, 24, 22,
            22, 18, 19, 19, 33,
            24, 28, 21, 33, 38, 29,
            30, 22, 18, 33, 22, 6,
            9, 8, 18, 11, 7,
            16, 36, 12, 12
    };

    /**
     * The same glyph order and end entry, for the littleFont sheet, whose rows are 18 units high.
     */
    public final static int[] LITTLE_ALPHABET_POSITIONS = {
            0,         //A
            18, 36, 48,         //B, C, D
            66, 78, 90,      //E, F, G
            108, 126, 132, 144, 162, 174,   //H, I, J, K, L, M
            192, 210, 228, 246, 264, 282,     //N, O, P, Q, R, S
            294, 312, 330, 348,         //T, U, V, W
            372, 390, 408,        //X, Y, Z
            420, 438, 450, 462, 474,
            492, 504, 516, 528, 540, 552, 570,
            588, 606, 618, 636,
            648, 672, 684, 702, 720, 738,
            756, 774, 792, 810,
            828, 846, 858, 876, 894,
            918, 936, 954, 966, 984, 1008,
            1026, 1044, 1062, 1074, 1098, 1116,
            1122, 1134, 1140, 1152, 1164,
            1170, 1182, 1206, 1218, 1230
    };


    /**
     * Advance widths for littleFont, used the same way as ALPHABET_WIDTH.
     */
    public final static int[] LITTLE_ALPHABET_WIDTH = {
            11,         //A
            12, 9, 12, //B, C, D
            9, 9, 11, //E, F, G
            11, 4, 6, 11, 8, 12,  //H, I, J, K, L, M
            11, 12, 11, 12, 11, 9, //N, O, P, Q, R, S
            9, 11, 12, 17, //T, U, V, W
            12, 10, 10, //X, Y, Z
            12, 6, 10, 9, 10,
            8, 10, 8, 10, 10, 11, 11,
            12, 8, 16, 9,
            18, 9, 11, 11, 11, 13,
            12, 11, 12, 11,
            11, 9, 9, 9, 16,
            12, 14, 10, 16, 19, 14,
            15, 11, 9, 16, 11, 3,
            4, 4, 9, 5, 3,
            8, 18, 6, 6
    };

    // With a null canvas only the text width is measured
    public int drawText(Canvas canvas, String s, int x, int y, int letterSpacing, int spaceWidth, Paint paint, int anchor) {
        int ax;
        int apos;

        // Starting at -letterSpacing drops the spacing after the last glyph. "AB" with
        // letterSpacing 20 measures -20 + (310 + 20) + (320 + 20) = 650, and anchor 1 then moves x
        // left by 325.
        int len = -letterSpacing;

        // With a null canvas only the measuring pass runs; with a canvas a second pass draws.
        // Measuring must come first, because the centre and right anchors move the starting x by
        // the measured width.
        int r = 0;

        if (canvas == null) {
            r = 1;
        } else {
            r = 2;
        }

        // Each glyph is drawn centred on its own midpoint, so only the vertical part of the anchor
        // is kept and the horizontal part is forced to centre: anchor 8 becomes 7 and anchor 0
        // becomes 1.
        int ay = (anchor/3)*3 + 1;

        for (int i = 0; i < r; i++) {
            for (int j = 0; j < s.length(); j++) {
                // Glyph index: letters of either case are 0-25, digits 26-35, Cyrillic А-Я of
                // either case 36-67, and the listed punctuation 68-77. Any other char, including
                // space and Ё, becomes -1 and takes spaceWidth instead of a glyph.
                int c = s.charAt(j);

                if (c >= '0' && c <= '9') {
                    c -= '0';
                    c += 26;
                } else
                if (c >= 'A' && c <= 'Z') {
                    c -= 'A';
                } else
                if (c >= 'a' && c <= 'z') {
                    c -= 'a';
                } else
                if (c >= '\u0410' && c <= '\u042F') {
                    c -= '\u0410';
                    c += 36;
                } else
                if (c >= '\u0430' && c <= '\u044F') {
                    c -= '\u0430';
                    c += 36;
                } else {
                    if (c == '.') {
                        c = 68;
                    } else
                    if (c == ',') {
                        c = 69;
                    } else
                    if (c == '!') {
                        c = 70;
                    } else
                    if (c == '?') {
                        c = 71;
                    } else
                    if (c == '-') {
                        c = 72;
                    } else
                    if (c == ':') {
                        c = 73;
                    } else
                    if (c == '/') {
                        c = 74;
                    } else
                    if (c == '%') {
                        c = 75;
                    } else
                    if (c == '(') {
                        c = 76;
                    } else
                    if (c == ')') {
                        c = 77;
                    } else {
                        c = -1;
                    }
                }

                // Measuring pass: a glyph adds its advance times ten plus letterSpacing, and any
                // other character adds only spaceWidth; the total is in logical units.
                if (i == 0) {
                    if (c >= 0) {
                        len += ALPHABET_WIDTH[c]*10 + letterSpacing;
                    } else {
                        len += spaceWidth;
                    }
                } else
                if (i == 1) {
                    if (c >= 0) {
                        apos = ALPHABET_POSITIONS[c];

                        // The font bitmap holds the glyphs in several rows
                        int dx = 0;
                        int dy = 0;

                        // Glyph offsets run as if all sheet rows were laid end to end. Each
                        // threshold is the offset where a row starts, and rows are 48 units apart.
                        // V at offset 732 opens the second row, so it is drawn from dx 0, dy 48; Z
                        // at offset 894 is drawn from dx 162, dy 48.
                        if (apos >= 2184) {
                            dx = apos - 2184;
                            dy = 144;
                        } else
                        if (apos >= 1458) {
                            dx = apos - 1458;
                            dy = 96;
                        } else
                        if (apos >= 732) {
                            dx = apos - 732;
                            dy = 48;
                        } else {
                            dx = apos;
                            dy = 0;
                        }

                        // ax is the glyph's midpoint: half its advance, W*10/2 logical units, past
                        // the pen position.
                        ax = x + ALPHABET_WIDTH[c]*5;

                        // The source width is the distance to the next offset, and it can exceed
                        // the advance (A spans 36 but advances 31), so a cell can reach into its
                        // neighbour's space. c + 1 stays in range because the offset table holds
                        // one entry more than there are glyphs.
                        drawBitmap(canvas, font, ax, y, dx, dy, ALPHABET_POSITIONS[c + 1] - apos, 48, paint, ay);
                        // 2*W*5 equals the W*10 counted while measuring, so for glyphs the drawn
                        // advance matches len.
                        x += 2*ALPHABET_WIDTH[c]*5;
                    } else {
                        x += spaceWidth;
                    }
                    x += letterSpacing;
                }
            }
            // The anchor's horizontal part moves the start after measuring: anchor 1 moves it left
            // by half of len and anchor 2 by all of it, so with len 650 and anchor 2 the text
            // starts 650 to the left and ends at the given x.
            if (i == 0) {
                switch (anchor%3) {
                    case 0:
                        break;
                    case 1:
                        x -= len/2;
                        break;
                    case 2:
                        x -= len;
                        break;
                }
            }
        }

        // The measured width is returned in logical units even when drawing; an empty string
        // returns -letterSpacing, e.g. -20.
        return len;
    }


    /**
     * Follows drawText's measure-then-draw passes, using smallFont and the SMALL tables, with
     * glyph cells 36 units high.
     */
    public int drawSmallText(Canvas canvas, String s, int x, int y, int letterSpacing, int spaceWidth, Paint paint, int anchor) {
        int ax;
        int apos;

        int len = -letterSpacing;

        int r = 0;

        if (canvas == null) {
            r = 1;
        } else {
            r = 2;
        }

        int ay = (anchor/3)*3 + 1;

        for (int i = 0; i < r; i++) {
            for (int j = 0; j < s.length(); j++) {
                int c = s.charAt(j);

                if (c >= '0' && c <= '9') {
                    c -= '0';
                    c += 26;
                } else
                if (c >= 'A' && c <= 'Z') {
                    c -= 'A';
                } else
                if (c >= 'a' && c <= 'z') {
                    c -= 'a';
                } else
                if (c >= '\u0410' && c <= '\u042F') {
                    c -= '\u0410';
                    c += 36;
                } else
                if (c >= '\u0430' && c <= '\u044F') {
                    c -= '\u0430';
                    c += 36;
                } else {
                    if (c == '.') {
                        c = 68;
                    } else
                    if (c == ',') {
                        c = 69;
                    } else
                    if (c == '!') {
                        c = 70;
                    } else
                    if (c == '?') {
                        c = 71;
                    } else
                    if (c == '-') {
                        c = 72;
                    } else
                    if (c == ':') {
                        c = 73;
                    } else
                    if (c == '/') {
                        c = 74;
                    } else
                    if (c == '%') {
                        c = 75;
                    } else
                    if (c == '(') {
                        c = 76;
                    } else
                    if (c == ')') {
                        c = 77;
                    } else {
                        c = -1;
                    }
                }

                if (i == 0) {
                    if (c >= 0) {
                        len += SMALL_ALPHABET_WIDTH[c]*10 + letterSpacing;
                    } else {
                        len += spaceWidth;
                    }
                } else
                if (i == 1) {
                    if (c >= 0) {
                        apos = SMALL_ALPHABET_POSITIONS[c];

                        int dx = 0;
                        int dy = 0;

                        // Sheet rows start at offsets 570, 1122 and 1680. V at 570 opens the
                        // second row and is drawn from dx 0, dy 36, while U at 540 stays in the
                        // first row at dx 540.
                        if (apos >= 1680) {
                            dx = apos - 1680;
                            dy = 108;
                        } else
                        if (apos >= 1122) {
                            dx = apos - 1122;
                            dy = 72;
                        } else
                        if (apos >= 570) {
                            dx = apos - 570;
                            dy = 36;
                        } else {
                            dx = apos;
                            dy = 0;
                        }

                        ax = x + SMALL_ALPHABET_WIDTH[c]*5;

                        drawBitmap(canvas, smallFont, ax, y, dx, dy, SMALL_ALPHABET_POSITIONS[c + 1] - apos, 36, paint, ay);
                        x += 2*SMALL_ALPHABET_WIDTH[c]*5;
                    } else {
                        x += spaceWidth;
                    }
                    x += letterSpacing;
                }
            }
            if (i == 0) {
                switch (anchor%3) {
                    case 0:
                        break;
                    case 1:
                        x -= len/2;
                        break;
                    case 2:
                        x -= len;
                        break;
                }
            }
        }

        return len;
    }

    /**
     * Follows drawText's measure-then-draw passes, using littleFont and the LITTLE tables, with
     * glyph cells 18 units high.
     */
    public int drawLittleText(Canvas canvas, String s, int x, int y, int letterSpacing, int spaceWidth, Paint paint, int anchor) {
        int ax;
        int apos;

        int len = -letterSpacing;

        int r = 0;

        if (canvas == null) {
            r = 1;
        } else {
            r = 2;
        }

        int ay = (anchor/3)*3 + 1;

        for (int i = 0; i < r; i++) {
            for (int j = 0; j < s.length(); j++) {
                int c = s.charAt(j);

                if (c >= '0' && c <= '9') {
                    c -= '0';
                    c += 26;
                } else
                if (c >= 'A' && c <= 'Z') {
                    c -= 'A';
                } else
                if (c >= 'a' && c <= 'z') {
                    c -= 'a';
                } else
                if (c >= '\u0410' && c <= '\u042F') {
                    c -= '\u0410';
                    c += 36;
                } else
                if (c >= '\u0430' && c <= '\u044F') {
                    c -= '\u0430';
                    c += 36;
                } else {
                    if (c == '.') {
                        c = 68;
                    } else
                    if (c == ',') {
                        c = 69;
                    } else
                    if (c == '!') {
                        c = 70;
                    } else
                    if (c == '?') {
                        c = 71;
                    } else
                    if (c == '-') {
                        c = 72;
                    } else
                    if (c == ':') {
                        c = 73;
                    } else
                    if (c == '/') {
                        c = 74;
                    } else
                    if (c == '%') {
                        c = 75;
                    } else
                    if (c == '(') {
                        c = 76;
                    } else
                    if (c == ')') {
                        c = 77;
                    } else {
                        c = -1;
                    }
                }

                if (i == 0) {
                    if (c >= 0) {
                        len += LITTLE_ALPHABET_WIDTH[c]*10 + letterSpacing;
                    } else {
                        len += spaceWidth;
                    }
                } else
                if (i == 1) {
                    if (c >= 0) {
                        apos = LITTLE_ALPHABET_POSITIONS[c];

                        int dx = 0;
                        int dy = 0;

                        // Rows start at offsets 312, 636 and 954 and are 18 units apart. Here U,
                        // at 312, already opens the second row and is drawn from dx 0, dy 18,
                        // while in the two larger fonts it stays in the first row.
                        if (apos >= 954) {
                            dx = apos - 954;
                            dy = 54;
                        } else
                        if (apos >= 636) {
                            dx = apos - 636;
                            dy = 36;
                        } else
                        if (apos >= 312) {
                            dx = apos - 312;
                            dy = 18;
                        } else {
                            dx = apos;
                            dy = 0;
                        }

                        ax = x + LITTLE_ALPHABET_WIDTH[c]*5;

                        drawBitmap(canvas, littleFont, ax, y, dx, dy, LITTLE_ALPHABET_POSITIONS[c + 1] - apos, 18, paint, ay);
                        x += 2*LITTLE_ALPHABET_WIDTH[c]*5;
                    } else {
                        x += spaceWidth;
                    }
                    x += letterSpacing;
                }
            }
            if (i == 0) {
                switch (anchor%3) {
                    case 0:
                        break;
                    case 1:
                        x -= len/2;
                        break;
                    case 2:
                        x -= len;
                        break;
                }
            }
        }

        return len;
    }

    /**
     * Start offset of each digit in the numbers strip, plus an end entry, so the cell of digit 9
     * spans 444 - 402 = 42.
     */
    public final static int[] numsCoords = {
            0,   //0
            42,  //1
            78,  //2
            126, //3
            168, //4   //position x
            216, //5
            264, //6
            306, //7
            354, //8
            402, //9
            444
    };

    /**
     * Advance width of each digit, multiplied by ten in drawNum; digit 4 is the widest at 37.
     */
    public final static int[] numsSizes = {
            34, //0
            24, //1
            36, //2
            34, //3
            37, //4  //width w
            36, //5
            34, //6
            36, //7
            34,  //8
            34  //9
    };

    /**
     * Draws the decimal digits of num. It needs a non-null canvas and returns nothing. A minus
     * sign is not a digit and only advances by signWidth.
     */
    public void drawNum(Canvas canvas, int num, int x, int y, int letterSpacing, int signWidth, Paint paint, int anchor) {
        int apos;
        int ax;

        int len = -letterSpacing;

        // A negative number begins with '-', which maps to -1 below and advances by signWidth.
        String s = "" + num;

        // Unlike drawText, both passes always run, measuring first and then drawing.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < s.length(); j++) {
                int c = s.charAt(j);

                if (c >= '0' && c <= '9') {
                    c -= '0';
                } else {
                    c = -1;
                }

                if (i == 0) {
                    if (c >= 0) {
                        len += numsSizes[c]*10 + letterSpacing;
                    } else {
                        len += signWidth;
                    }
                } else
                if (i == 1) {
                    if (c >= 0) {
                        apos = numsCoords[c];

                        ax = x + numsSizes[c]*5;

                        // Anchor 1 puts each digit's top edge at y, centred on ax; the vertical
                        // part of the caller's anchor has already been applied to y.
                        drawBitmap(canvas, numbers, ax, y, apos, 0, numsCoords[c + 1] - apos, 54, paint, 1);
                        x += 2*numsSizes[c]*5;
                    } else {
                        x += signWidth;
                    }
                    x += letterSpacing;
                }
            }
            if (i == 0) {
                // The digit strip is 54 units high, which is 540 logical units, so a middle anchor
                // raises y by 270 and a bottom anchor by 540. For example, -42 with signWidth 100,
                // letterSpacing 0 and anchor 4 measures 100 + 370 + 360 = 830, so x moves left by
                // 415 and y up by 270.
                switch (anchor/3) {
                    case 0:
                        y -= 0;
                        break;
                    case 1:
                        y -= 270;
                        break;
                    case 2:
                        y -= 540;
                        break;
                }

                switch (anchor%3) {
                    case 0:
                        break;
                    case 1:
                        x -= len/2;
                        break;
                    case 2:
                        x -= len;
                        break;
                }
            }
        }
    }

    /**
     * Finds the diamond's origin from its stock, field or free position, blends that origin toward
     * a return point if one is active, and then draws each of its triangles from per-channel
     * sprites whose opacity follows the diamond's colour scaled by alpha.
     */
    public void drawDiamond(Canvas canvas, Game _game, Diamond pdimond, int index, int alpha, boolean ingame) {
        float dx;
        float dy;

        int px;
        int py;

        int pdimondSize0;

        int width;
        int height;

        int u;
        int r;
        int g;
        int b;

        char n;

        if (pdimond.inStock) {
            // Stock diamonds follow the stock's horizontal scroll and sit at stockY; centerX and
            // centerY are subtracted to get the origin from which the triangle offsets are added.
            px = (int)(pdimond.x - pdimond.centerX - _game.stock.scrollX);
            py = (int)(pdimond.y + _game.stockY - pdimond.centerY);

            // Only diamonds whose stock index is at or past moveAnimationIndex slide. Each unit of
            // moveAnimationTime moves them 320 logical units, rightwards when
            // moveAnimationDirection is false.
            if (_game.stock.moveAnimationEnabled && _game.stock.moveAnimationIndex <= index) {
                if (!_game.stock.moveAnimationDirection)  {
                    px += (int)(_game.stock.moveAnimationTime*1600F/5F);
                } else {
                    px -= (int)(_game.stock.moveAnimationTime*1600F/5F);
                }
            }
        } else {
            if (ingame) {
                dx = _game.gridX;
                // Snaps to the grid: the origin is set back by the offset of the triangle at
                // fieldTriangleIndex, so that triangle lands at gridX + fieldX*size[0].
                u = Diamond.TRIANGLE_POSITIONS_XY[pdimond.trianglePositions[pdimond.fieldTriangleIndex]][0];
                pdimondSize0 = Diamond.TRIANGLES_SIZES[pdimond.triangleSize][0];

                px = (int)(dx + (pdimond.fieldX - u)*pdimondSize0);

                dy = _game.gridY;
                u = Diamond.TRIANGLE_POSITIONS_XY[pdimond.trianglePositions[pdimond.fieldTriangleIndex]][1];
                // Field rows are 2*size[1] high. With u 3, (3 + 1)/2 is 2, so py = gridY + (fieldY
                // - 2)*2*size[1] + size[1], and the chosen triangle at py + 3*size[1] lands on
                // gridY + 2*fieldY*size[1].
                u = (u + 1)/2;
                pdimondSize0 = Diamond.TRIANGLES_SIZES[pdimond.triangleSize][1];

                py = (int)(dy + (pdimond.fieldY - u)*pdimondSize0*2 + pdimondSize0);
            } else {
                // Outside the game the diamond is drawn at its own x, y, taken relative to the
                // grid origin.
                px = (int)(pdimond.x - pdimond.centerX + _game.gridX);
                py = (int)(pdimond.y - pdimond.centerY + _game.gridY);
            }
        }

        if (pdimond.returnToStockEnabled) {
            // Blends from the computed position toward the return start as returnTime rises: 0
            // keeps px, 4 gives returnStartX, and 1 gives a quarter of the way.
            px = (int)((pdimond.returnStartX*pdimond.returnTime + px*(4F - pdimond.returnTime))/4F);
            py = (int)((pdimond.returnStartY*pdimond.returnTime + py*(4F - pdimond.returnTime))/4F);
        }

        // A stock diamond more than 800 logical units beyond either side of the screen is skipped
        // whole.
        if (pdimond.inStock) {
            if (px < -800 || px > _game.screenWidth + 800) {
                return;
            }
        }

        // Each channel is scaled by alpha, e.g. r 200 at alpha 128 gives 100; these values become
        // the sprite opacities.
        r = pdimond.r * alpha/255;
        g = pdimond.g * alpha/255;
        b = pdimond.b * alpha/255;

        for (int i = 0; i < pdimond.size; i++) {
            char alphaLevel = 255;

            u = pdimond.trianglePositions[i];
            n = pdimond.triangleKinds[i];

            // Each triangle sits at its own offset from the origin, counted in triangle sizes
            // along each axis.
            dx = px + Diamond.TRIANGLE_POSITIONS_XY[u][0]*Diamond.TRIANGLES_SIZES[pdimond.triangleSize][0];
            dy = py + Diamond.TRIANGLE_POSITIONS_XY[u][1]*Diamond.TRIANGLES_SIZES[pdimond.triangleSize][1];

            // Skip triangles outside the screen
            if (!pdimond.inStock) {
                // Only field diamonds are culled triangle by triangle, with a margin of one
                // triangle size; stock diamonds were culled as a whole above.
                width = Diamond.TRIANGLES_SIZES[pdimond.triangleSize][0];
                height = Diamond.TRIANGLES_SIZES[pdimond.triangleSize][1];

                if (dx < -width || dx > _game.screenWidth + width || dy < -height || dy > _game.screenHeight + height) {
                    continue;
                }
            }


            if (pdimond.flashing) {
                // Flashing ignores the colour. Red is drawn opaque, then green and blue, then all
                // three again, and the last five layers are screened at full alpha, which
                // brightens the triangle.
                drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 0, (int) dx, (int) dy, n, pdimond.triangleSize, alphaLevel, true);
                drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 1, (int) dx, (int) dy, n, pdimond.triangleSize, alphaLevel, false);
                drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 2, (int) dx, (int) dy, n, pdimond.triangleSize, alphaLevel, false);

                drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 0, (int) dx, (int) dy, n, pdimond.triangleSize, alphaLevel, false);
                drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 1, (int) dx, (int) dy, n, pdimond.triangleSize, alphaLevel, false);
                drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 2, (int) dx, (int) dy, n, pdimond.triangleSize, alphaLevel, false);
            } else {
                // The strongest channel is drawn first, the second strongest is added on top
                if (pdimond.r >= pdimond.g && pdimond.r >= pdimond.b) {
                    // Ties favour red, then green. The weakest channel is not drawn: r 255, g 100,
                    // b 50 draws red opaque and screens green at 100, with no blue layer.
                    drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 0, (int) dx, (int) dy, n, pdimond.triangleSize, r, true);
                    if (pdimond.g >= pdimond.b) {
                        drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 1, (int) dx, (int) dy, n, pdimond.triangleSize, g, false);
                    } else {
                        drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 2, (int) dx, (int) dy, n, pdimond.triangleSize, b, false);
                    }
                } else if (pdimond.g >= pdimond.r && pdimond.g >= pdimond.b) {
                    drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 1, (int) dx, (int) dy, n, pdimond.triangleSize, g, true);
                    if (pdimond.r >= pdimond.b) {
                        drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 0, (int) dx, (int) dy, n, pdimond.triangleSize, r, false);
                    } else {
                        drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 2, (int) dx, (int) dy, n, pdimond.triangleSize, b, false);
                    }
                } else {
                    drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 2, (int) dx, (int) dy, n, pdimond.triangleSize, b, true);
                    if (pdimond.r >= pdimond.g) {
                        drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 0, (int) dx, (int) dy, n, pdimond.triangleSize, r, false);
                    } else {
                        drawTriangle(canvas, pdimond.inStock ? stockTriangles : triangles, 1, (int) dx, (int) dy, n, pdimond.triangleSize, g, false);
                    }
                }
            }
        }
    }

    /**
     * Draws one colour channel of one triangle sprite, centred on (x, y). A first channel at full
     * alpha uses no paint and below full alpha uses alphaPaint; later channels use lightPaint, so
     * they screen over what is already there. An alpha of 0 or less draws nothing.
     */
    public final void drawTriangle(Canvas canvas, Bitmap bitmap, int channel, int x, int y, int n, int triangleSize, int alpha, boolean isFirstChannel) {
        if (alpha <= 0) {
            return;
        }

        int dx;
        int dy;

        Paint paint = null;

        if (isFirstChannel) {
            if (alpha < 255) {
                paint = alphaPaint;
                paint.setAlpha(alpha);
            }
        } else {
            paint = lightPaint;
            paint.setAlpha(alpha);
        }

        // Picture index into the sprite sheet. Each picture has three rows, one per channel, and
        // drawDiamond passes 0 for red, 1 for green and 2 for blue.
        char n0 = Diamond.TRIANGLE_PICTURES[n];

        // Size 3 sheets wrap every 8 pictures and sizes 1 and 2 every 11, with each wrapped row
        // taking three sprite heights; other sizes use a single row of pictures. Size 3, picture
        // 10, channel 2 gives dx 2*w and dy 2*h + 3*h = 5*h.
        if (triangleSize == 3) {
            dx = (n0%8) * Diamond.BITMAP_SIZES[triangleSize][0];
            dy = (channel*Diamond.BITMAP_SIZES[triangleSize][1]) + (n0/8)*Diamond.BITMAP_SIZES[triangleSize][1]*3;
        } else
            if (triangleSize == 2 || triangleSize == 1) {
                dx = (n0%11) * Diamond.BITMAP_SIZES[triangleSize][0];
                dy = (channel*Diamond.BITMAP_SIZES[triangleSize][1]) + (n0/11)*Diamond.BITMAP_SIZES[triangleSize][1]*3;
            } else {
                dx = n0 * Diamond.BITMAP_SIZES[triangleSize][0];
                dy = channel * Diamond.BITMAP_SIZES[triangleSize][1];
            }

        // Uses the unstretched overload, so BITMAP_SIZES are in zoom/6 units, and anchor 4 centres
        // the sprite on (x, y).
        drawBitmap(canvas, bitmap, x, y, dx, dy, Diamond.BITMAP_SIZES[triangleSize][0], Diamond.BITMAP_SIZES[triangleSize][1], paint, 4);
    }

    public void drawBackground(Canvas canvas, Game _game) {
        // Stretches the whole background over screenWidth by screenHeight logical units. The
        // filtering smoothPaint is used only in hardware mode when screenWidth/10 exceeds the
        // bitmap's width; otherwise the default paint draws it.
        if (hardwareAccelerated && _game.screenWidth/10 > background.getWidth()) {
            drawAbsoluteBitmap(canvas, background,  0, 0, _game.screenWidth, _game.screenHeight, 0, 0, background.getWidth(), background.getHeight(), smoothPaint, 0);
        } else {
            drawAbsoluteBitmap(canvas, background,  0, 0, _game.screenWidth, _game.screenHeight, 0, 0, background.getWidth(), background.getHeight(), null, 0);
        }
    }



}
