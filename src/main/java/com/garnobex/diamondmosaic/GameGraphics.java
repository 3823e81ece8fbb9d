/*
 * Paints one frame of the board onto an Android Canvas, taking layout and state from Game and
 * every bitmap, paint and primitive draw from Graphics. draw() lays the layers in a fixed order,
 * each painting over the ones before: background, empty grid triangles, frame pieces around the
 * board, placed diamonds, the hand diamond's placement shadow, the stock strip, the selected stock
 * shadow, stock diamonds, scroll arrows, the hand diamond, buttons and the help label.
 * drawDiamond() wraps g.drawDiamond with the rotation cross-fade, and drawStockDiamondShadow()
 * draws the shadow of one stock diamond. The shared g.lightPaint alpha is set again before each
 * use because earlier layers leave it changed.
 */
package com.garnobex.diamondmosaic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garnobex.diamondmosaic.sprites.Diamond;

public class GameGraphics {
    /**
     * Draws the whole scene in one pass; the grid loops index grid[y][x] for y below gridH and x
     * below gridW, so grid must hold at least that many rows and columns.
     */
    public void draw(Graphics g, Game game, Canvas canvas) {
        char[][] grid = game.grid;
        char gridBackgound = Game.GRID_SPACE_VALUE;
        ClickZone clickZone = game.clickZone;

        g.drawBackground(canvas, game);

        // Both tables are indexed by game.trianglesSize: BITMAP_SIZES gives the source size of one
        // triangle in the sheets, TRIANGLES_SIZES its on-screen step.
        int[] bitmapSize = Diamond.BITMAP_SIZES[game.trianglesSize];
        int bitmapWidth = bitmapSize[0];
        int bitmapHeight = bitmapSize[1];

        int[] triangleSize = Diamond.TRIANGLES_SIZES[game.trianglesSize];
        int triangleWidth = triangleSize[0];
        int triangleHeight = triangleSize[1];

        // Columns advance one triangle width and rows two triangle heights; for y = 3 and a
        // triangle height of 40, the row sits at gridY + 240.
        int rowDelta = triangleHeight * 2;
        for (int y = 0; y < game.gridH; y++) {
            int yPos = (int) (game.gridY + y * rowDelta);
            for (int x = 0; x < game.gridW; x++) {
                // Only cells holding GRID_EMPTY_VALUE get the empty-triangle bitmap; every other
                // cell is left blank in this pass.
                if (grid[y][x] != Game.GRID_EMPTY_VALUE)
                    continue;

                int xPos = (int) (game.gridX + x * triangleWidth);
                // Parity of x + y picks the left or right half of g.grid, so neighbouring cells
                // alternate between the two source images.
                int color = (x + y) % 2;
                if (color == 0)
                    g.drawBitmap(canvas, g.grid, xPos, yPos, 0, 0, bitmapWidth, bitmapHeight, null, 4);
                else
                    g.drawBitmap(canvas, g.grid, xPos, yPos, bitmapWidth, 0, bitmapWidth, bitmapHeight, null, 4);
            }
        }

        // Grid frames.
        bitmapSize = Diamond.BITMAP_HALF_SIZES[game.trianglesSize];
        // Frame pieces are half-size tiles from g.frameGrid, and their on-screen offsets use half
        // of the triangle step.
        int bitmapHalfWidth = bitmapSize[0];
        int bitmapHalfHeight = bitmapSize[1];

        triangleSize = Diamond.TRIANGLES_SIZES[game.trianglesSize];
        int triangleHalfWidth  = triangleSize[0] / 2;
        int triangleHalfHeight = triangleSize[1] / 2;

        int lastX = game.gridW - 1;
        int lastY = game.gridH - 1;

        // x is declared outside the loops so the later shadow and stock loops can reuse it.
        int x;
        // The scan runs one row beyond the top and bottom and two columns beyond each side,
        // treating every out-of-range cell as gridBackgound, so frame pieces can be drawn all
        // around the board edge.
        for (int y = -1; y < game.gridH + 1; y++) {
            int yPos = (int) (game.gridY + y * rowDelta);
            for (x = -2; x < game.gridW + 2; x++) {
                char square = gridBackgound;
                if (x >= 0 && x <= lastX && y >= 0 && y <= lastY)
                    square = grid[y][x];

                // Only background cells receive frame pieces, and each piece is chosen from which
                // neighbours are not background.
                if (square != gridBackgound)
                    continue;

                int xPos = (int) (game.gridX + x * triangleWidth);
                // Outside the board x + y can be negative, and Java's % then yields -1 for odd
                // sums, which still falls into the else branch like an odd positive sum; for x =
                // -1, y = 0, color is -1.
                int color = (x + y) % 2;
                // Frame pieces of an outside cell are chosen from its neighbours.
                if (color == 0) {
                    // Every neighbour defaults to gridBackgound, and each read below is guarded to
                    // stay inside the grid, so neighbours off the board count as background.
                    char sqUpLeft = gridBackgound;
                    char sqUp = gridBackgound;
                    char sqUpRight = gridBackgound;
                    char sqDownRight2 = gridBackgound;
                    char sqDownRight = gridBackgound;
                    char sqDown = gridBackgound;
                    char sqDownLeft = gridBackgound;
                    char sqDownLeft2 = gridBackgound;
                    char sqLeft2 = gridBackgound;
                    char sqLeft = gridBackgound;
                    char sqRight = gridBackgound;
                    char sqRight2 = gridBackgound;

                    // Even-parity cells read three cells in the row above, four in their own row
                    // and five in the row below.
                    if (y > 0) {
                        if (x > 0 && x <= lastX + 1) sqUpLeft = grid[y - 1][x - 1];
                        if (x >= 0 && x <= lastX) sqUp = grid[y - 1][x];
                        if (x >= -1 && x < lastX) sqUpRight = grid[y - 1][x + 1];
                    }

                    if (y >= 0 && y <= lastY) {
                        if (x >= -1 && x < lastX) sqRight = grid[y][x + 1];
                        if (x < lastX - 1) sqRight2 = grid[y][x + 2];
                        if (x > 1) sqLeft2 = grid[y][x - 2];
                        if (x > 0 && x <= lastX + 1) sqLeft = grid[y][x - 1];
                    }

                    if (y < lastY) {
                        if (x < lastX - 1) sqDownRight2 = grid[y + 1][x + 2];
                        if (x >= -1 && x < lastX) sqDownRight = grid[y + 1][x + 1];
                        if (x >= 0 && x <= lastX) sqDown = grid[y + 1][x];
                        if (x > 0 && x <= lastX + 1) sqDownLeft = grid[y + 1][x - 1];
                        if (x > 1) sqDownLeft2 = grid[y + 1][x - 2];
                    }

                    // Pieces are 1-based indices into g.frameGrid, and 0 means that side is not
                    // drawn. The chain tests the most specific case first: left, right and down
                    // all set, then each pair, then single neighbours in the final else.
                    int up = 21;
                    int left = 7;
                    int right = 5;
                    int down = 4;
                    if ((sqLeft != gridBackgound && sqRight != gridBackgound && sqDown != gridBackgound)) {
                        up = 27;
                        left = 6;
                    } else if (sqLeft != gridBackgound && sqRight != gridBackgound) {
                        up = 26;
                        left = 2;
                        right = 3;
                    } else if (sqLeft != gridBackgound && sqDown != gridBackgound) {
                        up = 24;
                        left = 6;
                        right = 1;
                        down = 2;
                    } else if (sqRight != gridBackgound && sqDown != gridBackgound) {
                        up = 25;
                        left = 1;
                        down = 3;
                    } else {
                        // leftFrame is kept apart from left because left is only replaced when
                        // leftFrame is non-zero or the whole left side is background.
                        int leftFrame;
                        if (sqLeft != gridBackgound) {
                            leftFrame = 2;
                            right = 0;
                            down = 2;
                        } else if (sqRight != gridBackgound) {
                            up = 23;
                            leftFrame = 0;
                            right = 3;
                            down = 3;
                        } else if (sqDown != gridBackgound) {
                            up = 22;
                            leftFrame = 1;
                            right = 1;
                            down = 0;
                        } else {
                            leftFrame = 0;
                            right = 0;
                            down = 0;
                            up = 0;
                        }
                        // With no down piece chosen yet, any non-background cell among up-left, up
                        // and up-right switches it to tile 8.
                        if (down == 0 && (sqUpLeft != gridBackgound || sqUp != gridBackgound || sqUpRight != gridBackgound))
                            down = 8;
                        // && binds tighter than ||, so left takes leftFrame when leftFrame is
                        // non-zero or when down-left, two down-left and two left are all
                        // background; otherwise the default 7 stays.
                        if (leftFrame != 0 || sqDownLeft == gridBackgound && sqDownLeft2 == gridBackgound && sqLeft2 == gridBackgound)
                            left = leftFrame;
                        // An unset right piece becomes tile 9 when two right, two down-right or
                        // down-right is not background.
                        if (right == 0 && (sqRight2 != gridBackgound || sqDownRight2 != gridBackgound || sqDownRight != gridBackgound))
                            right = 9;
                    }

                    // The sheet position follows from the index at 14 tiles per row: up = 21 gives
                    // column (21 - 1) % 14 = 6 and row (21 - 1) / 14 = 1, each multiplied by the
                    // half-bitmap size.
                    if (up > 0)
                        g.drawBitmap(canvas, g.frameGrid, xPos, yPos + triangleHalfHeight, (up - 1) % 14 * bitmapHalfWidth, (up - 1) / 14 * bitmapHalfHeight, bitmapHalfWidth, bitmapHalfHeight, null, 4);

                    // The down piece sits half a triangle height above the cell origin, the other
                    // three half a height below, with right and left shifted by half a triangle
                    // width.
                    if (down > 0)
                        g.drawBitmap(canvas, g.frameGrid, xPos, yPos - triangleHalfHeight, (down - 1) % 14 * bitmapHalfWidth, (down - 1) / 14 * bitmapHalfHeight, bitmapHalfWidth, bitmapHalfHeight, null, 4);

                    if (right > 0)
                        g.drawBitmap(canvas, g.frameGrid, xPos + triangleHalfWidth, yPos + triangleHalfHeight, (right - 1) % 14 * bitmapHalfWidth, (right - 1) / 14 * bitmapHalfHeight, bitmapHalfWidth, bitmapHalfHeight, null, 4);

                    if (left > 0)
                        g.drawBitmap(canvas, g.frameGrid, xPos - triangleHalfWidth, yPos + triangleHalfHeight, (left - 1) % 14 * bitmapHalfWidth, (left - 1) / 14 * bitmapHalfHeight, bitmapHalfWidth, bitmapHalfHeight, null, 4);

                } else {
                    // Odd-parity cells mirror the even case vertically: five cells are read in the
                    // row above, four in their own row and three in the row below.
                    char sqUpLeft2 = gridBackgound;
                    char sqUpLeft = gridBackgound;
                    char sqUp = gridBackgound;
                    char sqUpRight = gridBackgound;
                    char sqUpRight2 = gridBackgound;
                    char sqDownRight = gridBackgound;
                    char sqDown = gridBackgound;
                    char sqDownLeft = gridBackgound;
                    char sqLeft2 = gridBackgound;
                    char sqLeft = gridBackgound;
                    char sqRight = gridBackgound;
                    char sqRight2 = gridBackgound;

                    if (y < lastY) {
                        if (x > 0 && x <= lastX + 1) sqDownLeft = grid[y + 1][x - 1];
                        if (x >= 0 && x <= lastX) sqDown = grid[y + 1][x];
                        if (x >= -1 && x < lastX) sqDownRight = grid[y + 1][x + 1];
                    }

                    if (y >= 0 && y <= lastY) {
                        if (x >= -1 && x < lastX) sqRight = grid[y][x + 1];
                        if (x < lastX - 1) sqRight2 = grid[y][x + 2];
                        if (x > 1) sqLeft2 = grid[y][x - 2];
                        if (x > 0 && x <= lastX + 1) sqLeft = grid[y][x - 1];
                    }

                    if (y > 0) {
                        if (x < lastX - 1) sqUpRight2 = grid[y - 1][x + 2];
                        if (x >= -1 && x < lastX) sqUpRight = grid[y - 1][x + 1];
                        if (x >= 0 && x <= lastX) sqUp = grid[y - 1][x];
                        if (x > 0 && x <= lastX + 1) sqUpLeft = grid[y - 1][x - 1];
                        if (x > 1) sqUpLeft2 = grid[y - 1][x - 2];
                    }

                    // Defaults and the order of tests follow the even branch, but the third
                    // neighbour tested is up instead of down.
                    int right = 18;
                    int left = 20;
                    int up = 19;
                    int down = 7;
                    if (sqLeft != gridBackgound && sqRight != gridBackgound && sqUp != gridBackgound) {
                        down = 13;
                    } else if (sqLeft != gridBackgound && sqRight != gridBackgound) {
                        down = 12;
                        left = 16;
                        up = 17;
                    } else if (sqLeft != gridBackgound && sqUp != gridBackgound) {
                        down = 10;
                        up = 15;
                        right = 16;
                    } else if (sqRight != gridBackgound && sqUp != gridBackgound) {
                        down = 11;
                        left = 15;
                        right = 17;
                    } else {
                        // rightFrame and leftFrame start at 16 and 15 and change with the single
                        // neighbour found; 0 again means no piece.
                        int rightFrame = 16;
                        int leftFrame = 15;
                        if (sqLeft != gridBackgound) {
                            up = 0;
                            leftFrame = 16;
                        } else if (sqRight != gridBackgound) {
                            down = 9;
                            up = 17;
                            leftFrame = 0;
                            rightFrame = 17;
                        } else {
                            if (sqUp != gridBackgound) {
                                down = 8;
                                up = 15;
                            } else {
                                down = 0;
                                up = 0;
                                leftFrame = 0;
                            }
                            rightFrame = 0;
                        }
                        // An empty right piece becomes tile 22 when down-left, down or down-right
                        // is not background; otherwise rightFrame is kept.
                        right = rightFrame == 0 && (sqDownLeft != gridBackgound || sqDown != gridBackgound || sqDownRight != gridBackgound) ? 22 : rightFrame;
                        // Same precedence as the even branch: leftFrame wins when non-zero or when
                        // up-left, two up-left and two left are all background, else tile 21.
                        if (leftFrame != 0 || sqUpLeft == gridBackgound && sqUpLeft2 == gridBackgound && sqLeft2 == gridBackgound)
                            left = leftFrame;
                        else
                            left = 21;
                        // An unset up piece becomes tile 23 when two right, two up-right or
                        // up-right is not background.
                        if (up == 0 && (sqRight2 != gridBackgound || sqUpRight2 != gridBackgound || sqUpRight != gridBackgound))
                            up = 23;
                    }

                    // Down and right sit at the cell x, up is shifted right and left shifted left
                    // by half a triangle width; only right is placed half a height below the
                    // origin, the rest half above.
                    if (down > 0)
                        g.drawBitmap(canvas, g.frameGrid, xPos, yPos - triangleHalfHeight, (down - 1) % 14 * bitmapHalfWidth, (down - 1) / 14 * bitmapHalfHeight, bitmapHalfWidth, bitmapHalfHeight, null, 4);

                    if (right > 0)
                        g.drawBitmap(canvas, g.frameGrid, xPos, yPos + triangleHalfHeight, (right - 1) % 14 * bitmapHalfWidth, (right - 1) / 14 * bitmapHalfHeight, bitmapHalfWidth, bitmapHalfHeight, null, 4);

                    if (up > 0)
                        g.drawBitmap(canvas, g.frameGrid, xPos + triangleHalfWidth, yPos - triangleHalfHeight, (up - 1) % 14 * bitmapHalfWidth, (up - 1) / 14 * bitmapHalfHeight, bitmapHalfWidth, bitmapHalfHeight, null, 4);

                    if (left > 0)
                        g.drawBitmap(canvas, g.frameGrid, xPos - triangleHalfWidth, yPos - triangleHalfHeight, (left - 1) % 14 * bitmapHalfWidth, (left - 1) / 14 * bitmapHalfHeight, bitmapHalfWidth, bitmapHalfHeight, null, 4);
                }
            }
        }

        // Grid diamonds.
        for (int i = 0; i < game.diamonds.size(); i++) {
            // Placed diamonds pass index 0 and gridDiamond true, and are drawn after the frame so
            // they cover it.
            drawDiamond(g, game, canvas, game.diamonds.get(i), 0, true);
        }

        // The placement shadow is drawn only while a diamond is held, one triangle for each cell
        // flagged in shadowGrid.
        if (game.handDiamond != null) {
            bitmapSize = Diamond.BITMAP_SIZES[game.trianglesSize];
            // Shadow sources are 24 pixels larger than a triangle in each direction; sy selects
            // the first row of g.trianglesSnadow when shadowHandMode is SHADOW_HAND_MODE_OK and
            // the second otherwise, and parity picks the column as in the empty-triangle layer.
            int sw = bitmapSize[0] + 24;
            int sh = bitmapSize[1] + 24;
            int sy = (game.shadowHandMode == Game.SHADOW_HAND_MODE_OK ? 0 : sh);
            // The button layer of an earlier frame may have lowered lightPaint's alpha, so it is
            // reset here.
            g.lightPaint.setAlpha(255);
            for (int y = 0; y < game.gridH; y++) {
                int yPos = (int) (game.gridY + y * rowDelta);
                for (x = 0; x < game.gridW; x++) {
                    if (!game.shadowGrid[y][x])
                        continue;

                    int xPos = (int) (game.gridX + x * triangleWidth);
                    int color = (x + y) % 2;
                    if (color == 0)
                        g.drawBitmap(canvas, g.trianglesSnadow, xPos, yPos, 0, sy, sw, sh, g.lightPaint, 4);
                    else
                        g.drawBitmap(canvas, g.trianglesSnadow, xPos, yPos, sw, sy, sw, sh, g.lightPaint, 4);
                }
            }
        }

        // Stock square.
        for (x = 0; x < game.screenWidth + 1600; x += 1600)
            g.drawBitmap(canvas, g.stockSquare, -game.stock.scrollX % 1600 + x + 800, game.stockY + game.stockH / 2, 0, 0, 156, 156, null, 4);

        // The index is range-checked, so a negative value or one past the end draws nothing; the
        // shadow goes before the stock diamonds so they paint over it.
        if (game.selectedStockDiamondShadow >= 0 && game.selectedStockDiamondShadow < game.stock.diamonds.size())
            drawStockDiamondShadow(g, canvas, game, game.stock.diamonds.get(game.selectedStockDiamondShadow));

        // Stock diamonds.
        for (int i = 0; i < game.stock.diamonds.size(); i++) {
            // Stock diamonds pass their list position as index, unlike grid and hand diamonds,
            // which pass 0.
            drawDiamond(g, game, canvas, game.stock.diamonds.get(i), i, false);
        }

        // The left arrow shows once the strip has been scrolled more than 10 units.
        if (game.stock.scrollX > 10)
            g.drawBitmap(canvas, g.arrows, 160, game.screenHeight - game.stockH / 2, 24, 0, 24, 24, null, 4);

        // Each stock diamond takes 1600 units of strip: with 3 diamonds and screenWidth 1920, the
        // right arrow shows while scrollX < 4800 - 1920 - 10 = 2870.
        if (game.stock.scrollX < game.stock.diamonds.size() * 1600 - game.screenWidth - 10)
            g.drawBitmap(canvas, g.arrows, game.screenWidth - 160, game.screenHeight - game.stockH / 2, 0, 0, 24, 24, null, 4);

        // Hand diamond.
        if (game.handDiamond != null)
            drawDiamond(g, game, canvas, game.handDiamond, 0, false);

        // Clicable zones.
        for (int i = 0; i < clickZone.count; i++) {
            // Alpha is set per zone, 255 for the selected id and 180 otherwise, before any
            // id-specific override.
            int id = clickZone.id[i];
            boolean selected = (clickZone.selectedId == id);
            if (selected) g.lightPaint.setAlpha(255);
            else g.lightPaint.setAlpha(180);
            // Each id picks a column of g.rotateButtons; 100 and 101 use 72-pixel squares, the
            // rest 60-pixel ones, and an id with no branch draws nothing.
            if (id == 100) {
                g.drawBitmap(canvas, g.rotateButtons, clickZone.x[i], clickZone.y[i], 0, 0, 72, 72, g.lightPaint, 4);
            } else if (id == 101) {
                g.drawBitmap(canvas, g.rotateButtons, clickZone.x[i], clickZone.y[i], 72, 0, 72, 72, g.lightPaint, 4);
            } else if (id == 103) {
                // Button 103 is dimmed to alpha 56 when trianglesSize is 1, and button 102 below
                // when it is 3.
                if (game.trianglesSize == 1) g.lightPaint.setAlpha(56);
                g.drawBitmap(canvas, g.rotateButtons, clickZone.x[i], clickZone.y[i], 144, 0, 60, 60, g.lightPaint, 4);
            } else if (id == 102) {
                if (game.trianglesSize == 3) g.lightPaint.setAlpha(56);
                g.drawBitmap(canvas, g.rotateButtons, clickZone.x[i], clickZone.y[i], 204, 0, 60, 60, g.lightPaint, 4);
            } else if (id == 104) {
                g.drawBitmap(canvas, g.rotateButtons, clickZone.x[i], clickZone.y[i], 264, 0, 60, 60, g.lightPaint, 4);
            } else if (id == 106) {
                // While needShowInfoButton is set, button 106 pulses between alpha 174 and 254 as
                // sin(time / 4) swings from -1 to 1.
                if (game.needShowInfoButton) g.lightPaint.setAlpha((int)(214 + 40 * Math.sin(game.time / 4f)));
                g.drawBitmap(canvas, g.rotateButtons, clickZone.x[i], clickZone.y[i], 384, 0 , 60, 60, g.lightPaint, 4);
            }
        }


        if (game.needShowInfoButton) {
            int textY = 300;
            // The help label drifts horizontally between 1500 and 1600 with sin(time / 3).
            int textX = 1550 + (int)(50 * Math.sin(game.time / 3f));
            Paint alphaPaint = null;
            // For the first 10 units of showInfoButtonTime the label fades in through g.alphaPaint
            // with alpha time * 25 (4 gives 100); after that the paint passed is null.
            if (game.showInfoButtonTime < 10) {
                g.alphaPaint.setAlpha((int)(game.showInfoButtonTime * 25));
                alphaPaint = g.alphaPaint;
            }
            // Text and icon share alphaPaint so they fade together; the icon sits 380 to the left
            // of the text x.
            g.drawEngRusSmallText(canvas, game.language, "HELP", "СПРАВКА", textX, textY, 15, 150, alphaPaint, 3);
            g.drawBitmap(canvas, g.smallIcons, textX - 380, textY, 72, 0, 36, 36, alphaPaint, 3);
        }
    }

    /**
     * Wraps g.drawDiamond with the rotation animation; null or invisible diamonds are skipped, and
     * a diamond without rotationEnabled is drawn once at full alpha.
     */
    public final void drawDiamond(Graphics g, Game game, Canvas canvas, Diamond diamond, int index, boolean gridDiamond) {
        if (diamond == null)
            return;

        if (!diamond.visible)
            return;

        int zoom = game.zoom;

        // The pivot origin is the stock strip shifted by -scrollX for stock diamonds, and the grid
        // origin otherwise.
        if (diamond.rotationEnabled) {
            int xPos;
            int yPos;
            if (diamond.inStock) {
                xPos = -game.stock.scrollX;
                yPos = game.stockY;
            } else {
                xPos = (int) game.gridX;
                yPos = (int) game.gridY;
            }

            // One-triangle diamonds move the pivot 100 units right when their triangle kind is
            // even and left when it is odd.
            if (diamond.size == 1) {
                if (diamond.triangleKinds[0] % 2 == 0)
                    xPos += 100;
                else
                    xPos -= 100;
            }

            // A 60-degree turn runs over 5 units of rotationAnimationTime, 12 degrees per unit; in
            // every branch the diamond and its rotationDiamond are drawn exactly 60 degrees apart
            // and cross-faded by alpha time * 51, with the pivot scaled by zoom / 60.
            if (diamond.rotationDirection) {
                // From time 2 the diamond is drawn first at full alpha and rotationDiamond fades
                // over it; at 2.5 the diamond is at 30 degrees and rotationDiamond at -30 with
                // alpha 255 - 127 = 128.
                if (diamond.rotationAnimationTime >= 2.0F) {
                    // Each save has a matching restore, so every rotation applies to one draw and
                    // leaves the canvas matrix unchanged for later layers.
                    canvas.save();
                    canvas.rotate(60.0F - diamond.rotationAnimationTime * 60.0F / 5.0F, (diamond.x + xPos) * zoom / 60.0F, (diamond.y + yPos) * zoom / 60.0F);
                    g.drawDiamond(canvas, game, diamond, index, 255, gridDiamond);
                    canvas.restore();

                    canvas.save();
                    canvas.rotate(diamond.rotationAnimationTime * -60.0F / 5.0F, (diamond.x + xPos) * zoom / 60.0F, (diamond.y + yPos) * zoom / 60.0F);
                    g.drawDiamond(canvas, game, diamond.rotationDiamond, index, 255 - (int) (diamond.rotationAnimationTime * 255.0F / 5.0F), gridDiamond);
                    canvas.restore();
                } else {
                    // Before time 2 the order flips: rotationDiamond at full alpha underneath, the
                    // diamond fading in above it with alpha time * 51.
                    canvas.save();
                    canvas.rotate(diamond.rotationAnimationTime * -60.0F / 5.0F, (diamond.x + xPos) * zoom / 60.0F, (diamond.y + yPos) * zoom / 60.0F);
                    g.drawDiamond(canvas, game, diamond.rotationDiamond, index, 255, gridDiamond);
                    canvas.restore();

                    canvas.save();
                    canvas.rotate(60.0F - diamond.rotationAnimationTime * 60.0F / 5.0F, (diamond.x + xPos) * zoom / 60.0F, (diamond.y + yPos) * zoom / 60.0F);
                    g.drawDiamond(canvas, game, diamond, index, (int) (diamond.rotationAnimationTime * 255.0F / 5.0F), gridDiamond);
                    canvas.restore();                    
                }
            } else {
                // The other direction keeps the same timing and draw order with the angle signs
                // reversed.
                if (diamond.rotationAnimationTime >= 2.0F) {
                    canvas.save();
                    canvas.rotate(diamond.rotationAnimationTime * 60.0F / 5.0F - 60.0F, (diamond.x + xPos) * zoom / 60.0F, (diamond.y + yPos) * zoom / 60.0F);
                    g.drawDiamond(canvas, game, diamond, index, 255, gridDiamond);
                    canvas.restore();

                    canvas.save();
                    canvas.rotate(diamond.rotationAnimationTime * 60.0F / 5.0F, (diamond.x + xPos) * zoom / 60.0F, (diamond.y + yPos) * zoom / 60.0F);
                    g.drawDiamond(canvas, game, diamond.rotationDiamond, index, 255 - (int) (diamond.rotationAnimationTime * 255.0F / 5.0F), gridDiamond);
                    canvas.restore();
                } else {
                    canvas.save();
                    canvas.rotate(diamond.rotationAnimationTime * 60.0F / 5.0F, (diamond.x + xPos) * zoom / 60.0F, (diamond.y + yPos) * zoom / 60.0F);
                    g.drawDiamond(canvas, game, diamond.rotationDiamond, index, 255, gridDiamond);
                    canvas.restore();

                    canvas.save();
                    canvas.rotate(diamond.rotationAnimationTime * 60.0F / 5.0F - 60.0F, (diamond.x + xPos) * zoom / 60.0F, (diamond.y + yPos) * zoom / 60.0F);
                    g.drawDiamond(canvas, game, diamond, index, (int) (diamond.rotationAnimationTime * 255.0F / 5.0F), gridDiamond);
                    canvas.restore();
                }                
            }

        } else {
            g.drawDiamond(canvas, game, diamond, index, 255, gridDiamond);
        }

    }

    /**
     * Draws one shadow triangle per triangle of the diamond from g.trianglesStockShadow at full
     * lightPaint alpha.
     */
    public final void drawStockDiamondShadow(Graphics g, Canvas canvas, Game game, Diamond diamond) {
        byte[] xy;
        int x, y;
        int[] triangleSize;
        // The diamond's top-left is its x and y minus centerX and centerY, placed in the stock
        // strip shifted by -scrollX and down by stockY.
        int xPos = (int) (diamond.x - diamond.centerX - game.stock.scrollX);
        int yPos = (int) (diamond.y + game.stockY - diamond.centerY);
        g.lightPaint.setAlpha(255);
        for (int i = 0; i < diamond.size; i++) {
            int pos = diamond.trianglePositions[i];
            // Kind parity picks a 66-pixel-wide source column; the 60-pixel source height is fixed
            // whatever the triangle size.
            int col = diamond.triangleKinds[i] % 2;
            xy = Diamond.TRIANGLE_POSITIONS_XY[pos];
            // The diamond's own triangleSize is used here rather than game.trianglesSize, and
            // TRIANGLE_POSITIONS_XY gives the offset in triangle steps, so a position of (2, 1)
            // lands two triangle widths right and one height down.
            triangleSize = Diamond.TRIANGLES_SIZES[diamond.triangleSize];
            x = xPos + xy[0] * triangleSize[0];
            y = yPos + xy[1] * triangleSize[1];            
            g.drawBitmap(canvas, g.trianglesStockShadow, x, y, 66 * col, 0, 66, 60, g.lightPaint, 4);
        }
    }
}
