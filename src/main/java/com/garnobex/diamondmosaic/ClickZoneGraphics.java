/*
 * Paints each zone registered in a ClickZone, choosing the bitmap and label from the zone id and
 * drawing at the centre stored for that zone. A zone whose id equals selectedId has the same
 * bitmap drawn a second time with lightPaint on top as a highlight. Labels come in English and
 * Russian pairs chosen by game.language. Some labels read live Game state such as sound flags,
 * score and advertised app names. Alpha is changed on paint objects owned by Graphics rather than
 * on local copies.
 */
package com.garnobex.diamondmosaic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garnobex.diamondmosaic.ads.MyAds;

public class ClickZoneGraphics {
    public ClickZone clickZone;
    public Graphics graphics;

    public ClickZoneGraphics(Graphics graphics, ClickZone clickZone) {
        this.graphics = graphics;
        this.clickZone = clickZone;
    }

    /**
     * Only reads the ClickZone and never changes its selection. Zones are painted in the order
     * they were added, so a later zone covers an earlier one where they overlap.
     */
    public void draw(Canvas canvas, Game game) {
        // An unselected id 105 lowers this to 180 for its own icon and restores it afterwards.
        this.graphics.lightPaint.setAlpha(255);
        // Both names are read only inside the 90-93 branch, and every id in that branch assigns
        // both before the read.
        String appName1 = null;
        String appName2 = null;
        int index = 0;
        // The loop stops at count, so entries left in the arrays from before a reset are not
        // drawn.
        while (index < this.clickZone.count) {
            int zoneId = this.clickZone.id[index];
            // Selection compares ids, not indices, so two zones that share an id are highlighted
            // together.
            boolean selected = this.clickZone.selectedId == zoneId;
            int zoneX = this.clickZone.x[index];
            int zoneY = this.clickZone.y[index];
            // Dispatch is by id range: 90-93 advertised apps, 105 alone above 99, 50-59 small
            // violet, 60-69 small blue, 70-79 little violet with icons, 20-49 long buttons. Ids
            // below 20, 40-49, 80-89, 94-99 and other ids above 99, such as the rotate ids 100 and
            // 101, draw nothing here.
            if (zoneId < 90 || zoneId > 93) {
                if (zoneId > 99) {
                    if (zoneId == 105) {
                        if (!selected) {
                            this.graphics.lightPaint.setAlpha(180);
                        }
                        this.graphics.drawBitmap(canvas, this.graphics.rotateButtons, this.clickZone.x[index], this.clickZone.y[index], 324, 0, 60, 60, this.graphics.lightPaint, 4);
                        this.graphics.lightPaint.setAlpha(255);
                    }
                } else if (zoneId >= 50 && zoneId <= 59) {
                    // Labels sit 30 below the zone centre in the same coordinates as the button.
                    int textY = zoneY + 30;
                    this.graphics.drawBitmap(canvas, this.graphics.smallVioletButton, zoneX, zoneY, null, 4);
                    // The highlight is a second pass of the same bitmap through lightPaint, drawn
                    // over the plain one rather than replacing it.
                    if (selected) {
                        this.graphics.drawBitmap(canvas, this.graphics.smallVioletButton, zoneX, zoneY, this.graphics.lightPaint, 4);
                    }
                    // Each id in this range maps to one fixed label; 58 and 59 get a button with
                    // no text.
                    if (zoneId == 53) {
                        this.graphics.drawEngRusSmallText(canvas, game.language, "EXIT", "ВЫХОД", zoneX, textY, 10, 100, null, 4);
                    } else if (zoneId == 52) {
                        this.graphics.drawEngRusSmallText(canvas, game.language, "MORE", "ЕЩЕ", zoneX, textY, 10, 150, null, 4);
                    } else if (zoneId == 50) {
                        this.graphics.drawEngRusSmallText(canvas, game.language, "OPTIONS", "ОПЦИИ", zoneX, textY, 10, 100, null, 4);
                    } else if (zoneId == 51) {
                        this.graphics.drawEngRusSmallText(canvas, game.language, "RATE", "ОЦЕНИТЬ", zoneX, textY, 10, 100, null, 4);
                    } else if (zoneId == 57) {
                        this.graphics.drawEngRusSmallText(canvas, game.language, "SHARE", "ДРУЗЬЯМ", zoneX, textY, 10, 100, null, 4);
                    } else if (zoneId == 56) {
                        this.graphics.drawEngRusSmallText(canvas, game.language, "ENGLISH", "РУССКИЙ", zoneX, textY, 10, 100, null, 4);
                    } else if (zoneId == 54) {
                        // The ON/OFF text mirrors game.sound at draw time, so it changes on the
                        // first redraw after the flag flips.
                        boolean musicEnable = game.sound.musicEnable;
                        this.graphics.drawEngRusSmallText(canvas, game.language, musicEnable ? "ON" : "OFF", musicEnable ? "ДА" : "НЕТ", zoneX, textY, 10, 100, null, 4);
                    } else if (zoneId == 55) {
                        boolean soundEnable = game.sound.soundEnable;
                        this.graphics.drawEngRusSmallText(canvas, game.language, soundEnable ? "ON" : "OFF", soundEnable ? "ДА" : "НЕТ", zoneX, textY, 10, 100, null, 4);
                    }
                } else if (zoneId >= 60 && zoneId <= 69) {
                    int textY = zoneY + 30;
                    this.graphics.drawBitmap(canvas, this.graphics.smallBlueButton, zoneX, zoneY, null, 4);
                    if (selected) {
                        this.graphics.drawBitmap(canvas, this.graphics.smallBlueButton, zoneX, zoneY, this.graphics.lightPaint, 4);
                    }
                    // Only 60 and 61 have labels; 62-69 draw a bare blue button.
                    if (zoneId == 60) {
                        this.graphics.drawEngRusSmallText(canvas, game.language, "BACK", "НАЗАД", zoneX, textY, 10, 100, null, 4);
                    } else if (zoneId == 61) {
                        this.graphics.drawEngRusSmallText(canvas, game.language, "EXIT", "ВЫХОД", zoneX, textY, 10, 100, null, 4);
                    }
                } else if (zoneId >= 70 && zoneId <= 79) {
                    this.graphics.drawBitmap(canvas, this.graphics.littleVioletButton, zoneX, zoneY, null, 4);
                    if (selected) {
                        this.graphics.drawBitmap(canvas, this.graphics.littleVioletButton, zoneX, zoneY, this.graphics.lightPaint, 4);
                    }
                    // Only 70 and 71 get an icon from smallIcons; 72-79 draw a bare button.
                    if (zoneId == 71) {
                        this.graphics.drawBitmap(canvas, this.graphics.smallIcons, zoneX, zoneY, 0, 0, 36, 36, null, 4);
                    } else if (zoneId == 70) {
                        this.graphics.drawBitmap(canvas, this.graphics.smallIcons, zoneX, zoneY, 36, 0, 36, 36, null, 4);
                    }
                } else if (zoneId >= 20 && zoneId <= 49) {
                    int textY = zoneY + 30;
                    // Ids 20-24 use the long blue button and 25-37 the long violet one. Labels
                    // exist only for 20-23 and 25-28.
                    if (zoneId <= 24) {
                        this.graphics.drawBitmap(canvas, this.graphics.longBlueButton, zoneX, zoneY, null, 4);
                        if (selected) {
                            this.graphics.drawBitmap(canvas, this.graphics.longBlueButton, zoneX, zoneY, this.graphics.lightPaint, 4);
                        }
                        if (zoneId == 20) {
                            this.graphics.drawEngRusSmallText(canvas, game.language, "CONTINUE", "ИГРАТЬ", zoneX, textY, 15, 150, null, 4);
                        } else if (zoneId == 21) {
                            this.graphics.drawEngRusSmallText(canvas, game.language, "NEXT PUZZLE", "СЛЕДУЮЩИЙ", zoneX, textY, 15, 150, null, 4);
                        } else if (zoneId == 22) {
                            this.graphics.drawEngRusSmallText(canvas, game.language, "BACK", "НАЗАД", zoneX, textY, 15, 150, null, 4);
                        } else if (zoneId == 23) {
                            this.graphics.drawEngRusSmallText(canvas, game.language, "START GAME", "НАЧАТЬ ИГРУ", zoneX, textY, 15, 150, null, 4);
                        }
                    } else if (zoneId <= 37) {
                        this.graphics.drawBitmap(canvas, this.graphics.longVioletButton, zoneX, zoneY, null, 4);
                        if (selected) {
                            this.graphics.drawBitmap(canvas, this.graphics.longVioletButton, zoneX, zoneY, this.graphics.lightPaint, 4);
                        }
                        if (zoneId == 27) {
                            this.graphics.drawEngRusSmallText(canvas, game.language, "RESTART", "СНАЧАЛА", zoneX, textY, 15, 150, null, 4);
                        } else if (zoneId == 25) {
                            this.graphics.drawEngRusSmallText(canvas, game.language, "SOLVE", "ПОМОЩЬ", zoneX, textY, 15, 150, null, 4);
                        } else if (zoneId == 26) {
                            this.graphics.drawEngRusSmallText(canvas, game.language, "MENU", "МЕНЮ", zoneX, textY, 15, 150, null, 4);
                        } else if (zoneId == 28) {
                            this.graphics.drawEngRusSmallText(canvas, game.language, "MAIN MENU", "ГЛАВНОЕ МЕНЮ", zoneX, textY, 15, 150, null, 4);
                        }
                    } else if (zoneId == 38) {
                        // Help buttons are dimmed when the score is too low to pay for them
                        Paint paint;
                        // Example: with helpScore50 at 500 and totalScore at 400, the button and
                        // both text lines are drawn through alpha 128 with no highlight. At a
                        // score of 500 or more they are drawn normally.
                        if (game.totalScore < game.helpScore50) {
                            // The alpha is set before each use, so whatever value alphaPaint held
                            // beforehand does not affect these buttons.
                            this.graphics.alphaPaint.setAlpha(128);
                            paint = this.graphics.alphaPaint;
                        } else {
                            paint = null;
                        }
                        this.graphics.drawBitmap(canvas, this.graphics.longRedButton, zoneX, zoneY, paint, 4);
                        // While the button is dimmed the highlight is skipped, so an unaffordable
                        // help button never shows it.
                        if (selected && paint == null) {
                            this.graphics.drawBitmap(canvas, this.graphics.longRedButton, zoneX, zoneY, this.graphics.lightPaint, 4);
                        }
                        // The two text lines are placed 173 above and 173 below textY, symmetric
                        // about the usual label line.
                        this.graphics.drawEngRusSmallText(canvas, game.language, "SOLVE 50% FOR", "ОТКРЫТЬ 50%", zoneX, textY - 173, 10, 100, paint, 4);
                        this.graphics.drawEngRusSmallText(canvas, game.language, game.helpScore50 + " POINTS", "ЗА " + game.helpScore50 + " ОЧКОВ", zoneX, textY + 173, 10, 100, paint, 4);
                    } else if (zoneId == 39) {
                        Paint paint;
                        // Same as id 38, but the price and the dimming test use helpScore25.
                        if (game.totalScore < game.helpScore25) {
                            this.graphics.alphaPaint.setAlpha(128);
                            paint = this.graphics.alphaPaint;
                        } else {
                            paint = null;
                        }
                        this.graphics.drawBitmap(canvas, this.graphics.longRedButton, zoneX, zoneY, paint, 4);
                        if (selected && paint == null) {
                            this.graphics.drawBitmap(canvas, this.graphics.longRedButton, zoneX, zoneY, this.graphics.lightPaint, 4);
                        }
                        this.graphics.drawEngRusSmallText(canvas, game.language, "SOLVE 33% FOR", "ОТКРЫТЬ 33%", zoneX, textY - 173, 10, 100, paint, 4);
                        this.graphics.drawEngRusSmallText(canvas, game.language, game.helpScore25 + " POINTS", "ЗА " + game.helpScore25 + " ОЧКОВ", zoneX, textY + 173, 10, 100, paint, 4);
                    }
                }
            } else {
                // Ids 90-93: advertised app icon with its name to the right
                int iconX = zoneX - 960;
                zoneX += 1330;
                if (zoneId == 90) {
                    this.graphics.drawBitmap(canvas, game.ads.myAds.appBitmap1, iconX, zoneY, null, 4);
                    if (selected) {
                        this.graphics.drawBitmap(canvas, game.ads.myAds.appBitmap1, iconX, zoneY, this.graphics.lightPaint, 4);
                    }
                    // Each ad id reads its own bitmap and app index from game.ads.myAds, so ids
                    // 90-93 map to slots 1-4.
                    MyAds myAds = game.ads.myAds;
                    appName1 = myAds.apps.getApp(myAds.appIndex1).name1;
                    appName2 = myAds.apps.getApp(myAds.appIndex1).name2;
                } else if (zoneId == 91) {
                    this.graphics.drawBitmap(canvas, game.ads.myAds.appBitmap2, iconX, zoneY, null, 4);
                    if (selected) {
                        this.graphics.drawBitmap(canvas, game.ads.myAds.appBitmap2, iconX, zoneY, this.graphics.lightPaint, 4);
                    }
                    MyAds myAds = game.ads.myAds;
                    appName1 = myAds.apps.getApp(myAds.appIndex2).name1;
                    appName2 = myAds.apps.getApp(myAds.appIndex2).name2;
                } else if (zoneId == 92) {
                    this.graphics.drawBitmap(canvas, game.ads.myAds.appBitmap3, iconX, zoneY, null, 4);
                    if (selected) {
                        this.graphics.drawBitmap(canvas, game.ads.myAds.appBitmap3, iconX, zoneY, this.graphics.lightPaint, 4);
                    }
                    MyAds myAds = game.ads.myAds;
                    appName1 = myAds.apps.getApp(myAds.appIndex3).name1;
                    appName2 = myAds.apps.getApp(myAds.appIndex3).name2;
                } else if (zoneId == 93) {
                    this.graphics.drawBitmap(canvas, game.ads.myAds.appBitmap4, iconX, zoneY, null, 4);
                    if (selected) {
                        this.graphics.drawBitmap(canvas, game.ads.myAds.appBitmap4, iconX, zoneY, this.graphics.lightPaint, 4);
                    }
                    MyAds myAds = game.ads.myAds;
                    appName1 = myAds.apps.getApp(myAds.appIndex4).name1;
                    appName2 = myAds.apps.getApp(myAds.appIndex4).name2;
                }
                // A single-line name is drawn once at the zone's height. Otherwise the two parts
                // are drawn 190 above and 190 below it.
                if (appName2.equals("")) {
                    this.graphics.drawSmallText(canvas, appName1, zoneX, zoneY, 5, 100, null, 4);
                } else {
                    this.graphics.drawSmallText(canvas, appName1, zoneX, zoneY - 190, 5, 100, null, 4);
                    this.graphics.drawSmallText(canvas, appName2, zoneX, zoneY + 190, 5, 100, null, 4);
                }
            }
            index++;
        }
    }
}
