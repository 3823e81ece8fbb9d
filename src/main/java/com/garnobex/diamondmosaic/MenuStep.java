/*
 * Drives the game's menu screens, switching on game.gameMode and using the shared Game, Loader and
 * Control objects. A negative mode is a one-time entry request: its block flips the sign, clears
 * game.idle and loads a background or graphics. The matching positive block then registers this
 * call's click zones through game.clickZone and reacts to the pointer or back key. Most actions
 * leave through game.switchGameMode with another negative code; store or share launches fall back
 * to error screens that remember game.savedGameMode so they can return. Level-select scrolling
 * keeps its position, start point and inertia in Game fields between calls.
 */
package com.garnobex.diamondmosaic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garnobex.diamondmosaic.ads.Ads;

/**
 * Holds no state of its own; everything it reads and changes lives in the Game, Loader and Control
 * objects passed to next.
 */
public class MenuStep {

    /**
     * Runs one pass of menu handling. The mode checks are separate ifs in source order, not an
     * else chain, so a later block in the same call can see a gameMode value set by an earlier
     * block. The 102, 105 and 103 blocks return after handling a release or the back key, which
     * skips every later block; the 101 block returns when it leaves for the main menu.
     */
    public void next(Main main, Context context, Game game, Loader loader, Control control) {
        ClickZone clickZone = game.clickZone;

        int sizeX2 = game.screenWidth  / 2;
        int sizeY4 = game.screenHeight / 4;
        int sizeY2 = game.screenHeight / 2;

        // Zone sizes use the same units as screenWidth and screenHeight; the banner zones below
        // use a fixed 2400 by 850 instead.
        int mdx=1020, mdy=360;               //button size
        int zdx=2000, zdy=480;               //wide button size
        int btnX = sizeX2;
        int btnY = sizeY2;
        int baseY = game.screenHeight - sizeY4;
        // Horizontal distance from btnX to each of the two columns of small main-menu buttons: one
        // button width plus a 60 gap, 1020 + 60 = 1080.
        int offset = mdx + 60;

        //other apps
        if (game.gameMode == -109 || game.gameMode == -110) {
            // Entry for the two other-apps pages: Math.abs turns -109 into 109 and -110 into 110,
            // so the page keeps its variant.
            game.gameMode = Math.abs(game.gameMode);
            game.idle = false;
            loader.loadBackground(context, 3);

            // Sets 3 or 4 banners before the app images are loaded.
            setBannersCount(game);
            game.ads.myAds.loadAppsImages(context, loader, game);
        }
        if (game.gameMode == 109 || game.gameMode == 110) {
            int hitButtonId;
            // Zone 52 pages forward. The back button is zone 60 on page 109 and zone 61 on page
            // 110, and that choice decides below where back leads.
            hitButtonId = clickZone.addZone(control, 52, mdx, game.screenHeight - mdy, mdx, mdy);                               //next page
            if (game.gameMode == 109) {
                hitButtonId = clickZone.addZone(control, 60, game.screenWidth - mdx, game.screenHeight - mdy, mdx, mdy);
            } else {
                hitButtonId = clickZone.addZone(control, 61, game.screenWidth - mdx, game.screenHeight - mdy, mdx, mdy);
            }
            // Banner rows are 1300 apart around sizeY2: three rows sit at -1300, 0 and +1300, four
            // at ±650 and ±1950. Each row is 850 tall, which leaves 450 between neighbours.
            if (game.ads.myAds.viewBannersCount == 3) {
                //3 banners
                hitButtonId = clickZone.addZone(control, 90, sizeX2, sizeY2 - 1300, 2400, 850);
                hitButtonId = clickZone.addZone(control, 91, sizeX2, sizeY2 +    0, 2400, 850);
                hitButtonId = clickZone.addZone(control, 92, sizeX2, sizeY2 + 1300, 2400, 850);
            } else {
                //4 banners
                hitButtonId = clickZone.addZone(control, 90, sizeX2, sizeY2 - 1950, 2400, 850);
                hitButtonId = clickZone.addZone(control, 91, sizeX2, sizeY2 -  650, 2400, 850);
                hitButtonId = clickZone.addZone(control, 92, sizeX2, sizeY2 +  650, 2400, 850);
                hitButtonId = clickZone.addZone(control, 93, sizeX2, sizeY2 + 1950, 2400, 850);
            }
            // The page reacts only to a zone hit or the back key, and actions fire on release
            // (MOUSE_UP) or on back.
            if (hitButtonId != -1 || control.keyBack) {
                game.idle = false;
                if (control.mouseMode == Control.MOUSE_UP || control.keyBack) {
                    // Back needs the release to land on the same zone the press began on
                    // (startSelectedId), or the back key. Page 109 returns to the main menu
                    // through -100; page 110 exits the app instead.
                    if ((hitButtonId == 60 || hitButtonId == 61) && clickZone.startSelectedId == hitButtonId || control.keyBack) {
                        game.sound.playClick();
                        if (game.gameMode == 109) game.switchGameMode(control, -100); else main.exit();
                    }
                    if (hitButtonId == 71) {
                        game.sound.playClick();
                        // Without a connection the no-internet screen -106 is shown. If
                        // startActivity throws, the store-unavailable screen -108 is shown. Both
                        // paths first store gameMode in savedGameMode so their back button can
                        // re-enter this page.
                        if (Ads.isInternetConnectionEnabled(context)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
                                context.startActivity(intent);
                            } catch(Exception ex) {
                                game.sound.playNo();
                                game.savedGameMode = game.gameMode;
                                game.switchGameMode(control, -108);
                            }
                        } else {
                            game.sound.playNo();
                            game.savedGameMode = game.gameMode;
                            game.switchGameMode(control, -106);
                        }
                    }
                    if (hitButtonId == 52) {
                        game.sound.playClick();
                        // Passes the index of the last banner on the page: with appIndex1 = 5 and
                        // four banners the argument is 5 + 4 - 1 = 8.
                        game.ads.myAds.calcNextPageAppIndex(context, game.ads.myAds.appIndex1 + game.ads.myAds.viewBannersCount - 1);
                        game.ads.myAds.loadAppsImages(context, loader, game);
                    }
                    // Banner zones 90 to 93 open the store link of the app at appIndex1 to
                    // appIndex4, with the same no-internet and launch-failure fallbacks as above.
                    // Unlike back, they fire on any release over the banner, without checking
                    // where the press began.
                    if (hitButtonId == 90) {
                        game.sound.playClick();
                        if (Ads.isInternetConnectionEnabled(context)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.ads.myAds.apps.getApp(game.ads.myAds.appIndex1).url));
                                context.startActivity(intent);
                            } catch(Exception ex) {
                                game.sound.playNo();
                                game.savedGameMode = game.gameMode;
                                game.switchGameMode(control, -108);
                            }
                        } else {
                            game.sound.playNo();
                            game.savedGameMode = game.gameMode;
                            game.switchGameMode(control, -106);
                        }
                    } else if (hitButtonId == 91) {
                        game.sound.playClick();
                        if (Ads.isInternetConnectionEnabled(context)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.ads.myAds.apps.getApp(game.ads.myAds.appIndex2).url));
                                context.startActivity(intent);
                            } catch(Exception ex) {
                                game.sound.playNo();
                                game.savedGameMode = game.gameMode;
                                game.switchGameMode(control, -108);
                            }
                        } else {
                            game.sound.playNo();
                            game.savedGameMode = game.gameMode;
                            game.switchGameMode(control, -106);
                        }
                    } else if (hitButtonId == 92) {
                        game.sound.playClick();
                        if (Ads.isInternetConnectionEnabled(context)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.ads.myAds.apps.getApp(game.ads.myAds.appIndex3).url));
                                context.startActivity(intent);
                            } catch(Exception ex) {
                                game.sound.playNo();
                                game.savedGameMode = game.gameMode;
                                game.switchGameMode(control, -108);
                            }
                        } else {
                            game.sound.playNo();
                            game.savedGameMode = game.gameMode;
                            game.switchGameMode(control, -106);
                        }
                    } else if (hitButtonId == 93) {
                        game.sound.playClick();
                        if (Ads.isInternetConnectionEnabled(context)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.ads.myAds.apps.getApp(game.ads.myAds.appIndex4).url));
                                context.startActivity(intent);
                            } catch(Exception ex) {
                                game.sound.playNo();
                                game.savedGameMode = game.gameMode;
                                game.switchGameMode(control, -108);
                            }
                        } else {
                            game.sound.playNo();
                            game.savedGameMode = game.gameMode;
                            game.switchGameMode(control, -106);
                        }
                    }
                }
            }
        }

        //main menu
        if (game.gameMode == -100) {
            // Entering the main menu always loads background 3.
            game.gameMode = 100;
            game.idle = false;
            loader.loadBackground(context, 3);
        }
        if (game.gameMode == 100) {
            int hitButtonId;
            // Play is the wide zone just below mid-screen. The four small buttons sit in two
            // columns at btnX ± offset, in rows at baseY (three quarters down the screen) and
            // baseY + 800.
            hitButtonId = clickZone.addZone(control, 23, btnX, btnY + 250, zdx, zdy);                               //play
            hitButtonId = clickZone.addZone(control, 50, btnX - offset, baseY, mdx, mdy);                            //options
            // The third slot is share once the game is rated and rate otherwise; rating sets
            // gameIsRated, so the slot changes on the next call.
            if (game.gameIsRated) {
                hitButtonId = clickZone.addZone(control, 57, btnX + offset, baseY, mdx, mdy);                     //share
            } else {
                hitButtonId = clickZone.addZone(control, 51, btnX + offset, baseY, mdx, mdy);                           //rate
            }
            hitButtonId = clickZone.addZone(control, 52, btnX - offset, baseY + 800, mdx, mdy);               //other apps
            hitButtonId = clickZone.addZone(control, 53, btnX + offset, baseY + 800, mdx, mdy);                        //exit
            // This screen has no back-key handling.
            if (hitButtonId != -1) { game.idle = false; }
            if (control.mouseMode == Control.MOUSE_UP) {
                // Each action needs the release to land on the zone where the press started.
                if (hitButtonId == 23 && clickZone.startSelectedId == 23) {
                    game.sound.playClick();
                    game.switchGameMode(control, -101);
                } else if (hitButtonId == 53 && clickZone.startSelectedId == 53) {
                    game.sound.playClick();
                    main.exit();
                } else if (hitButtonId == 51 && clickZone.startSelectedId == 51) {
                    game.sound.playClick();
                    if (Ads.isInternetConnectionEnabled(context)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                            context.startActivity(intent);
                            // gameIsRated is set and saved only after startActivity returns, so a
                            // failed launch leaves the rate button in place and goes to -108
                            // instead.
                            game.gameIsRated = true;
                            loader.saveGameOptions(context);
                        } catch(Exception ex) {
                            game.sound.playNo();
                            game.savedGameMode = game.gameMode;
                            game.switchGameMode(control, -108);
                        }
                    } else {
                        game.sound.playNo();
                        game.savedGameMode = game.gameMode;
                        game.switchGameMode(control, -106);
                    }
                } else if (hitButtonId == 57 && clickZone.startSelectedId == 57) {
                    game.sound.playClick();
                    try {
                        // Sharing skips the internet check; any failure only plays the refusal
                        // sound and stays on the menu.
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // Language 0 picks the English text and any other value the Russian one;
                        // the link is built from the running package name.
                        if (game.language == 0) {
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "DIAMOND MOSAIC for Android");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Install game Diamond Mosaic. https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            context.startActivity(Intent.createChooser(intent, "Share game"));
                        } else {
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Игра АЛМАЗНАЯ МОЗАИКА для Андроид");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Скачай игру Diamond Mosaic. https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            context.startActivity(Intent.createChooser(intent, "Поделиться игрой"));
                        }
                    } catch(Exception ex) {
                        game.sound.playNo();
                    }
                } else if (hitButtonId == 52 && clickZone.startSelectedId == 52) {
                    game.sound.playClick();

                    // The banner count is set before generateFirstAppIndex runs. Then -109 enters
                    // the paged list, whose entry step sets the count again and loads the images.
                    setBannersCount(game);
                    game.ads.myAds.generateFirstAppIndex(context);
                    game.switchGameMode(control, -109);
                } else if (hitButtonId == 50 && clickZone.startSelectedId == 50) {
                    game.sound.playClick();
                    game.switchGameMode(control, -107);
                }
            }
        }

        //options
        if (game.gameMode == -107) {
            // Entering options always loads background 3.
            game.gameMode = 107;
            game.idle = false;
            loader.loadBackground(context, 3);
        }
        if (game.gameMode == 107) {
            int hitButtonId;
            // Menu (60) sits low on the screen. The music, sound and language toggles are stacked
            // 750 apart at btnX + 1000, to the right of centre.
            hitButtonId = clickZone.addZone(control, 60, btnX, btnY + 1620, mdx, mdy);                        //menu
            hitButtonId = clickZone.addZone(control, 54, btnX + mdx - 20, btnY - 950, mdx, mdy);          //music
            hitButtonId = clickZone.addZone(control, 55, btnX + mdx - 20, btnY - 200, mdx, mdy);                //sound
            hitButtonId = clickZone.addZone(control, 56, btnX + mdx - 20, btnY + 550, mdx, mdy);              //language
            if (hitButtonId != -1 || control.keyBack) { game.idle = false; }
            if (control.mouseMode == Control.MOUSE_UP || control.keyBack) {
                // On this screen only leaving, by the menu button or back key, calls
                // saveGameOptions, so toggles made here are written at that point.
                if (hitButtonId == 60 && clickZone.startSelectedId == 60 || control.keyBack) {
                    game.sound.playClick();
                    loader.saveGameOptions(context);
                    game.switchGameMode(control, -100);
                } else if (hitButtonId == 54 && clickZone.startSelectedId == 54) {
                    game.sound.playClick();
                    // Music is stopped while it is still enabled, then the flag flips; turning it
                    // on loads the next track.
                    if (game.sound.musicEnable) {
                        game.sound.stopMusic();
                    }
                    game.sound.musicEnable = !game.sound.musicEnable;
                    if (game.sound.musicEnable) {
                        game.sound.loadNextMusic(context, game);
                    }
                } else if (hitButtonId == 55 && clickZone.startSelectedId == 55) {
                    game.sound.playClick();
                    // The click plays once under the old setting and once more after reinitSound
                    // under the new one.
                    game.sound.soundEnable = !game.sound.soundEnable;
                    game.sound.reinitSound(context);
                    game.sound.playClick();
                } else if (hitButtonId == 56 && clickZone.startSelectedId == 56) {
                    game.sound.playClick();
                    // Cycles between 0 and 1: 0 becomes 1 and 1 becomes 0.
                    game.language = (game.language + 1) % 2;
                }
            }
        }

        //store application not available
        if (game.gameMode == -108) {
            game.gameMode = 108;
            game.idle = false;
            // Keeps the loader's current background when one is loaded (backgroundIndex > -1) and
            // otherwise falls back to background 3.
            if (loader.backgroundIndex > -1) {
                loader.loadBackground(context, loader.backgroundIndex);
            } else {
                loader.loadBackground(context, 3);
            }
        }
        if (game.gameMode == 108) {
            int hitButtonId;
            hitButtonId = clickZone.addZone(control, 60, btnX, btnY + 1620, mdx, mdy);             //menu
            if (hitButtonId != -1 || control.keyBack) { game.idle = false; }
            if (control.mouseMode == Control.MOUSE_UP || control.keyBack) {
                if ((hitButtonId == 60 && clickZone.startSelectedId == 60) || control.keyBack) {
                    game.sound.playClick();
                    // Negating savedGameMode re-enters the screen that failed through its entry
                    // step. For example, 100 becomes -100 and the main menu reloads its
                    // background.
                    game.switchGameMode(control, -game.savedGameMode);                          //back
                }
            }
        }

        //no internet connection
        if (game.gameMode == -106) {
            // Works like the store-unavailable screen, but is reached when no connection is found.
            game.gameMode = 106;
            game.idle = false;
            if (loader.backgroundIndex > -1) {
                loader.loadBackground(context, loader.backgroundIndex);
            } else {
                loader.loadBackground(context, 3);
            }
        }
        if (game.gameMode == 106) {
            int hitButtonId;
            hitButtonId = clickZone.addZone(control, 60, btnX, btnY + 1620, mdx, mdy);        //menu
            if (hitButtonId != -1 || control.keyBack) { game.idle = false; }
            if (control.mouseMode == Control.MOUSE_UP || control.keyBack) {
                if ((hitButtonId == 60 && clickZone.startSelectedId == 60) || control.keyBack) {
                    game.sound.playClick();
                    game.switchGameMode(control, -game.savedGameMode);                          //back
                }
            }
        }

        if (game.gameMode == -104) {
            game.gameMode = 104;
            game.idle = false;
            // Uses the background in game.backgroundIndex rather than a fixed one.
            loader.loadBackground(context, game.backgroundIndex);
        }
        if (game.gameMode == 104) {
            int hitButtonId;
            // Next level (21) sits above the level list button (26); the back key acts as the
            // level list button.
            hitButtonId = clickZone.addZone(control, 21, btnX, btnY + 330, zdx, zdy);             //next level
            hitButtonId = clickZone.addZone(control, 26, btnX, btnY + 1530, zdx, zdy);            //levels
            if (hitButtonId != -1 || control.keyBack) {
                game.idle = false;
                if (control.mouseMode == Control.MOUSE_UP || control.keyBack) {
                    if (hitButtonId == 26 && clickZone.startSelectedId == 26 || control.keyBack) {
                        game.sound.playClick();
                        game.switchGameMode(control, -101);
                    } else if (hitButtonId == 21 && clickZone.startSelectedId == 21) {
                        game.sound.playClick();
                        // Advances the level and loads it before switching to mode -1; for
                        // example, level 4 loads level 5.
                        game.level++;
                        loader.loadLevel(context, game.level);
                        game.switchGameMode(control, -1);
                    }
                }
            }
        }

        if (game.gameMode == -111) {
            game.gameMode = 111;
            game.idle = false;
            // Loads background 1. The only exit, by button or back key, leads to level select.
            loader.loadBackground(context, 1);
        }
        if (game.gameMode == 111) {
            int hitButtonId;
            hitButtonId = clickZone.addZone(control, 26, btnX, btnY + 1530, zdx, zdy);            //levels
            if (hitButtonId != -1 || control.keyBack) {
                game.idle = false;
                if ((control.mouseMode == Control.MOUSE_UP || control.keyBack)
                        && (hitButtonId == 26 && clickZone.startSelectedId == 26 || control.keyBack)) {
                    game.sound.playClick();
                    game.switchGameMode(control, -101);
                }
            }
        }

        if (game.gameMode == -102) {
            game.gameMode = 102;
            game.idle = false;
            loader.loadBackground(context, game.backgroundIndex);
        }
        if (game.gameMode == 102) {
            int hitButtonId;
            // Continue, help, restart and levels are stacked from btnY - 1200 to btnY + 2200. The
            // back key is matched by the continue branch, not the levels branch, so back resumes
            // play.
            hitButtonId = clickZone.addZone(control, 20, btnX, btnY - 1200, zdx, zdy);            //continue
            hitButtonId = clickZone.addZone(control, 25, btnX, btnY, zdx, zdy);                   //help
            hitButtonId = clickZone.addZone(control, 27, btnX, btnY + 1000, zdx, zdy);            //restart
            hitButtonId = clickZone.addZone(control, 26, btnX, btnY + 2200, zdx, zdy);            //levels
            if (hitButtonId != -1 || control.keyBack) {
                game.idle = false;
                if (control.mouseMode == Control.MOUSE_UP || control.keyBack) {
                    if (hitButtonId == 26 && clickZone.startSelectedId == 26) {
                        game.sound.playClick();
                        game.switchGameMode(control, -101);
                    } else if (hitButtonId == 20 && clickZone.startSelectedId == 20 || control.keyBack) {
                        game.sound.playClick();
                        game.switchGameMode(control, -1);
                    } else if (hitButtonId == 27 && clickZone.startSelectedId == 27) {
                        game.sound.playClick();
                        // Restart reloads the current level number, whereas next level increments
                        // it first.
                        loader.loadLevel(context, game.level);
                        game.switchGameMode(control, -1);
                    } else if (hitButtonId == 25 && clickZone.startSelectedId == 25) {
                        game.sound.playClick();
                        game.switchGameMode(control, -103);
                    }
                    // Returning here keeps later mode blocks from running in the same call after
                    // this screen has acted.
                    return;
                }
            }
        }

        if (game.gameMode == -105) {
            game.gameMode = 105;
            // This entry loads local graphics for the current triangle size and background, not a
            // background alone.
            loader.loadLocalGraphics(context, game.trianglesSize, game.backgroundIndex);
            game.idle = false;
        }
        if (game.gameMode == 105) {
            int hitButtonId;
            // With screenHeightMode 1 or more, a menu button sits near the bottom at btnY + 2720.
            // Otherwise a 300 by 300 zone 105 is placed at screenWidth - 300, sizeY2 - 2525.
            if (game.screenHeightMode >= 1) {
                hitButtonId = clickZone.addZone(control, 60, btnX, btnY + 2720, mdx, mdy);         //menu
            } else {
                hitButtonId = clickZone.addZone(control, 105, game.screenWidth - 300, sizeY2 - 2825 + 300, 300, 300);
            }
            if (hitButtonId != -1 || control.keyBack) {
                game.idle = false;
                if (control.mouseMode == Control.MOUSE_UP || control.keyBack) {
                    // Either close zone, released where it was pressed, or the back key returns to
                    // mode -1.
                    if (((hitButtonId == 105 || hitButtonId == 60) && clickZone.startSelectedId == hitButtonId) || control.keyBack) {
                        game.sound.playClick();
                        game.switchGameMode(control, -1);
                    }
                    return;
                }
            }
        }

        //help
        if (game.gameMode == -103) {
            game.gameMode = 103;
            game.idle = false;
            loader.loadBackground(context, game.backgroundIndex);

            // Integer costs in steps of 5, evaluated left to right. With levelScore 70,
            // helpScore25 = (210 / 15) * 5 = 70 and helpScore50 = (210 / 10) * 5 = 105; with
            // levelScore 7 they truncate to 5 and 10.
            game.helpScore25 = 3*game.levelScore/15 * 5;
            game.helpScore50 = 3*game.levelScore/10 * 5;

        }
        if (game.gameMode == 103) {
            int hitButtonId;
            // Zone 38 is the 50% solve and zone 39 the 25% one; both are 120 taller than the
            // standard wide button.
            hitButtonId = clickZone.addZone(control, 22, btnX, btnY - 1200, zdx, zdy);                      //back
            hitButtonId = clickZone.addZone(control, 38, btnX, btnY + 120, zdx, zdy + 120);               //solve 50%
            hitButtonId = clickZone.addZone(control, 39, btnX, btnY + 1000 + 360, zdx, zdy + 120);        //solve 25%
            if (hitButtonId != -1 || control.keyBack) {
                game.idle = false;
                if (control.mouseMode == Control.MOUSE_UP || control.keyBack) {
                    // Back returns to the pause screen -102, not to play.
                    if (hitButtonId == 22 && clickZone.startSelectedId == 22 || control.keyBack) {
                        game.sound.playClick();
                        game.switchGameMode(control, -102);               //Back
                    } else if (hitButtonId == 39 && clickZone.startSelectedId == 39) {
                        // Runs only when totalScore covers the cost; otherwise the release does
                        // nothing and plays no sound. The triangles are reset to the default size
                        // and resized before help(0.333f) is applied. Then the cost is deducted,
                        // stock scroll and time are reset, and play resumes at -1.
                        if (game.totalScore >= game.helpScore25) {
                            game.sound.play(game.sound.sndSolve, Sound.HIGH_VOLUME);
                            game.sound.playClick();
                            game.trianglesSize = game.defaultTrianglesSize;
                            game.resizeTriangles(context, loader);
                            game.help(0.333f);
                            game.helpIsUsed = true;
                            game.totalScore -= game.helpScore25;
                            game.stock.scrollX = 0;
                            game.time = 0;
                            game.switchGameMode(control, -1);
                        }
                    } else if (hitButtonId == 38 && clickZone.startSelectedId == 38) {
                        // Same steps as the 25% help, using help(0.5f) and helpScore50.
                        if (game.totalScore >= game.helpScore50) {
                            game.sound.play(game.sound.sndSolve, Sound.HIGH_VOLUME);
                            game.sound.playClick();
                            game.trianglesSize = game.defaultTrianglesSize;
                            game.resizeTriangles(context, loader);
                            game.help(0.5f);
                            game.helpIsUsed = true;
                            game.totalScore -= game.helpScore50;
                            game.stock.scrollX = 0;
                            game.time = 0;
                            game.switchGameMode(control, -1);
                        }
                    }
                    return;
                }
            }
        }

        //level select
        if (game.gameMode == -101) {
            game.gameMode = 101;
            game.idle = false;
            // Scrolls to the row holding the current level, with three levels per 1530-high row.
            // Level 7 gives (6 / 3) * 1530 = 3060, which is then clamped.
            game.menuStartScrollY = game.menuScrollY = ((game.level - 1) / 3) * 1530;
            limitMenuScroll(game);
            game.selectedLevel = -1;
            loader.loadBackground(context, 3);
            // Starts without inertia left over from an earlier visit.
            game.menuScrollingInertionEnabled = false;
        }
        if (game.gameMode == 101) {
            int hitButtonId;
            // Cleared on every call; it is set again only while an unmoved pointer is over an
            // unlocked level.
            game.selectedLevel = -1;
            hitButtonId = clickZone.addZone(control, 28, btnX, game.screenHeight - 300, zdx, zdy);         //main menu
            // The back button or back key leaves for the main menu and returns at once, skipping
            // scrolling and level picking.
            if (hitButtonId == 105 || hitButtonId == 28 || control.keyBack) {
                game.idle = false;
                if (control.mouseMode == Control.MOUSE_UP && clickZone.startSelectedId == 28 || control.keyBack) {
                    game.sound.playClick();
                    game.switchGameMode(control, -100);
                    return;
                }
            }
            // Scrolling and level picking run only when the press did not begin on a click zone.
            if (clickZone.startSelectedId == -1) {
                if (control.mouseMode != Control.MOUSE_NONE) {
                    game.idle = false;
                    if (control.mouseMode == Control.MOUSE_DOWN) {
                        // The scroll position at press time is the base that drag offsets are
                        // measured from.
                        game.menuStartScrollY = game.menuScrollY;
                    }
                    if (control.mouseMode >= Control.MOUSE_DOWN_OR_MOVE) {
                        if (!control.mouseNoMoving) {
                            // Dragging up raises menuScrollY. A pointer moved from y 2000 to 1500
                            // with base 3060 gives 3060 - (-500) = 3560.
                            game.menuScrollY = game.menuStartScrollY - (int)(control.mouseY - control.mouseStartY);
                            limitMenuScroll(game);
                            game.menuScrollingInertionSpeed = game.calcInertionYSpeed(control);
                        }
                        // Inertia stays off while the pointer is held; it starts on release only
                        // after a real drag.
                        game.menuScrollingInertionEnabled = false;
                    }
                    if (control.mouseMode == Control.MOUSE_UP && !control.mouseNoMoving) {
                        game.menuScrollingInertionEnabled = true;
                    }
                }
                //inertion
                if (game.menuScrollingInertionEnabled) {
                    game.idle = false;
                    // Moves by speed * step, then pulls the speed 50 * step toward zero. Inertia
                    // ends when the speed reaches or crosses zero, or when limitMenuScroll hits an
                    // edge. Speed 1000 with step 1 moves 1000 and leaves a speed of 950.
                    game.menuScrollY = (int)(game.menuScrollY - game.menuScrollingInertionSpeed*game.step);
                    limitMenuScroll(game);
                    //decrement abs(speed)
                    if (game.menuScrollingInertionSpeed > 0) {
                        game.menuScrollingInertionSpeed -= 50*game.step;
                        if (game.menuScrollingInertionSpeed <= 0) {
                            game.menuScrollingInertionEnabled = false;
                        }
                    } else if (game.menuScrollingInertionSpeed < 0) {
                        game.menuScrollingInertionSpeed += 50*game.step;
                        if (game.menuScrollingInertionSpeed >= 0) {
                            game.menuScrollingInertionEnabled = false;
                        }
                    }
                }
                //check pointer in level zone
                if (((control.mouseMode >= Control.MOUSE_DOWN_OR_MOVE) || control.mouseClick) && control.mouseNoMoving && hitButtonId != 105) {
                    game.idle = false;
                    // Hit-testing covers only taps (mouseNoMoving) that land inside btnX ± 2300.
                    float x = control.mouseX;
                    if (x > btnX - 2300 && x < btnX + 2300) {
                        // The row base is 3 * ((mouseY + menuScrollY + 595) / 1530) - 3 and the
                        // column is (x - btnX + 2295) / 1530. With mouseY 1000, scroll 0 and x =
                        // btnX, the row base is 3 * 1 - 3 = 0 and the column is 2295 / 1530 = 1,
                        // so selectedLevel is 1, which is level 2.
                        game.selectedLevel = 3*(((int)control.mouseY + game.menuScrollY + 765 - 1700 + 1530)/1530) - 3;
                        game.selectedLevel += ((int)x - btnX + 2300 - 5)/1530;
                        // Indices at or above levelProgress are locked; with levelProgress 5, only
                        // indices 0 to 4 can be chosen.
                        if (game.selectedLevel >= game.levelProgress) {
                            game.selectedLevel = -1;
                        }
                    }
                }
                //start level
                if (control.mouseClick && game.selectedLevel > -1) {
                    // A click on an unlocked entry starts level selectedLevel + 1.
                    game.sound.playClick();
                    game.level = game.selectedLevel + 1;
                    game.switchGameMode(control, -1);
                    loader.loadLevel(context, game.level);
                }
            }
        }

    }

    /**
     * Chooses four banners for screenHeightMode 2 or more and three otherwise. It is called when
     * opening the other-apps pages and again in their entry step.
     */
    public final void setBannersCount(Game game) {
        if (game.screenHeightMode >= 2) {
            game.ads.myAds.setViewBannersCount(4);
        } else {
            game.ads.myAds.setViewBannersCount(3);
        }
    }

    /**
     * Clamps menuScrollY to the range 0 to 24480 - screenHeight + 300, where 24480 equals 16 times
     * the 1530 row height; screenHeight 4000 gives a maximum of 20780. Hitting either bound also
     * stops inertia.
     */
    public final void limitMenuScroll(Game game) {
        int maxScrollY = 24480 - game.screenHeight + 300;
        if (game.menuScrollY > maxScrollY) {
            game.menuScrollY = maxScrollY;
            game.menuScrollingInertionEnabled = false;
        }
        if (game.menuScrollY < 0) {
            game.menuScrollY = 0;
            game.menuScrollingInertionEnabled = false;
        }
    }
}
