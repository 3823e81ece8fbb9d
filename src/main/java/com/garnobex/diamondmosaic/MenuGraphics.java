/*
 * Draws every non-gameplay screen (title, level selection, rules, options, results, error and
 * recommendation pages) onto an Android Canvas by choosing a layout from game.gameMode. All
 * drawing goes through helper methods on the passed Graphics object. Layout numbers come from Game
 * fields such as screenWidth, screenHeight, language, scores and menuScrollY. Branches share the
 * Graphics paints (colorPaint, alphaPaint, lightPaint), so each branch sets the paint colour or
 * alpha it needs before drawing. Nothing here keeps state between calls.
 */
package com.garnobex.diamondmosaic;

import android.graphics.Canvas;
import android.graphics.Color;

public class MenuGraphics {
	
	/**
	 * Column boundaries of five side-by-side pictures in graph.info. Picture k spans x from entry
	 * k to entry k+1 and is 90 high, so picture 0 is 258 wide (0 to 258) and picture 1 is 186 wide
	 * (258 to 444). The mode 105 rules page draws the five pictures in order.
	 */
	final public static int INFO_PICTURES_BITMAP_POSIITONS[] = {0, 258, 444, 600, 756, 954};
	
	public MenuGraphics() {
		
	}
	
	/**
	 * Draws one frame for the current menu mode and nothing for any mode outside 100 to 111. Every
	 * handled branch starts with drawBackground, so each screen fully redraws the canvas before
	 * adding its overlay.
	 */
	public void draw(Graphics graph, Game game, Canvas canvas) {
		
		// Half the screen size, used as the centre point by every branch; modal panels are laid
		// out as offsets from sh2.
		int sw2 = game.screenWidth/2, sh2 = game.screenHeight/2;
		
		if (game.gameMode == 100) {
			
			graph.drawBackground(canvas, game);
			
			graph.drawBitmap(canvas, graph.title, sw2, sh2/2, null, 4);
			graph.drawBitmap(canvas, graph.zeroProject, 30, 30, null, 0);
			
		} else if (game.gameMode == 109 || game.gameMode == 110) {

			graph.drawBackground(canvas, game);
			// colorPaint is shared and keeps the last colour set, so each branch sets it before
			// its drawRect; mode 101 later leaves it at alpha 50.
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			graph.drawRect(canvas, 0, 0, game.screenWidth, game.screenHeight, graph.colorPaint);
			graph.drawEngRusSmallText(canvas, game.language, "WE RECOMMEND APPS", "РЕКОМЕНДУЕМЫЕ ИГРЫ", sw2, game.screenHeight/12, 10, 150, null, 4);
			
		} else if (game.gameMode == 108) {
			
			graph.drawBackground(canvas, game);
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			// Panel runs from sh2-2300 and is 4610 high, so its bottom lies at sh2+2310; the
			// shadow bitmaps below are placed at sh2-2300 and sh2+2300.
			graph.drawRect(canvas, 0, sh2-2300, game.screenWidth, 2300*2+10, graph.colorPaint);
			graph.drawEngRusText(canvas, game.language, "PLAY STORE ERROR", "ОШИБКА МАРКЕТА", sw2, sh2-1750, 15, 150, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "THE APPLICATION", "ПРОВЕРЬТЕ", sw2, sh2-1750+300+700, 10, 150, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "PLAY STORE", "ДОСТУПНОСТЬ", sw2, sh2-1750+300+1200, 10, 150, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "NOT FOUND", "PLAY МАРКЕТ", sw2, sh2-1750+300+1700, 10, 150, null, 4);
			
			// Both shadow strips are stretched to screen width by 800, taking a 6 by 84 region at
			// the origin of their bitmaps; shadowBottom sits at the panel's top edge and shadowTop
			// at its bottom edge.
			graph.drawBitmap(canvas, graph.shadowBottom, 0, sh2-2300, game.screenWidth, 800, 0, 0, 6, 84, null, 6);
			graph.drawBitmap(canvas, graph.shadowTop, 0, sh2+2300, game.screenWidth, 800, 0, 0, 6, 84, null, 0);
			
		} else if (game.gameMode == 106) {
			
			graph.drawBackground(canvas, game);
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			graph.drawRect(canvas, 0, sh2-2300, game.screenWidth, 2300*2+10, graph.colorPaint);
			graph.drawEngRusText(canvas, game.language, "NETWORK ERROR", "ОШИБКА СЕТИ", sw2, sh2-1750, 15, 150, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "PLEASE CHECK", "ПРОВЕРЬТЕ", sw2, sh2-1750+300+700, 10, 150, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "YOUR INTERNET", "ПОДКЛЮЧЕНИЕ", sw2, sh2-1750+300+1200, 10, 150, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "CONNECTION", "К ИНТЕРНЕТУ", sw2, sh2-1750+300+1700, 10, 150, null, 4);
			
			graph.drawBitmap(canvas, graph.shadowBottom, 0, sh2-2300, game.screenWidth, 800, 0, 0, 6, 84, null, 6);
			graph.drawBitmap(canvas, graph.shadowTop, 0, sh2+2300, game.screenWidth, 800, 0, 0, 6, 84, null, 0);
			
		} else if (game.gameMode == 111) {
			
			graph.drawBackground(canvas, game);
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			graph.drawRect(canvas, 0, sh2-2300, game.screenWidth, 2300*2+10, graph.colorPaint);
			// Only language 0 gets the English title; any other value falls through to the Russian
			// text.
			if (game.language == 0) {
				graph.drawSmallText(canvas, "ALL PUZZLES ARE SOLVED!", sw2, sh2-1750, 10, 120, null, 4);
			} else {
				graph.drawSmallText(canvas, "ВСЕ УРОВНИ ПРОЙДЕНЫ!", sw2, sh2-1750, 10, 120, null, 4);
			}
			// The value passed after the y coordinate is 10 for English and 0 otherwise, for the
			// two score lines below.
			int textSize = game.language == 0 ? 10 : 0;
			graph.drawEngRusSmallText(canvas, game.language, "EARNED POINTS " + game.levelScore, "ЗАРАБОТАНО ОЧКОВ " + game.levelScore, sw2, sh2-1750+750, textSize, 120, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "TOTAL POINTS " + game.totalScore, "ВСЕГО ОЧКОВ " + game.totalScore, sw2, sh2-1750+1250, textSize, 120, null, 4);
			// Passes 0 in that position in both languages, unlike the score lines above.
			graph.drawEngRusSmallText(canvas, game.language, "THANK YOU FOR PLAYING!", "СПАСИБО ЗА ИГРУ!", sw2, sh2+330, 0, 120, null, 4);
			
			graph.drawBitmap(canvas, graph.shadowBottom, 0, sh2-2300, game.screenWidth, 800, 0, 0, 6, 84, null, 6);
			graph.drawBitmap(canvas, graph.shadowTop, 0, sh2+2300, game.screenWidth, 800, 0, 0, 6, 84, null, 0);
			
		} else if (game.gameMode == 104) {
			
			graph.drawBackground(canvas, game);
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			graph.drawRect(canvas, 0, sh2-2300, game.screenWidth, 2300*2+10, graph.colorPaint);
			if (game.language == 0) {
				// The English title goes through drawText with 150, while the Russian one uses
				// drawSmallText with 120.
				graph.drawText(canvas, "PUZZLE " + game.level + " SOLVED!", sw2, sh2-1750, 10, 150, null, 4);
			} else {
				graph.drawSmallText(canvas, "УРОВЕНЬ " + game.level + " ПРОЙДЕН!", sw2, sh2-1750, 10, 120, null, 4);
			}
			int textSize = game.language == 0 ? 10 : 0;
			graph.drawEngRusSmallText(canvas, game.language, "EARNED POINTS " + game.levelScore, "ЗАРАБОТАНО ОЧКОВ " + game.levelScore, sw2, sh2-1750+750, textSize, 120, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "TOTAL POINTS " + game.totalScore, "ВСЕГО ОЧКОВ " + game.totalScore, sw2, sh2-1750+1250, textSize, 120, null, 4);
			
			graph.drawBitmap(canvas, graph.shadowBottom, 0, sh2-2300, game.screenWidth, 800, 0, 0, 6, 84, null, 6);
			graph.drawBitmap(canvas, graph.shadowTop, 0, sh2+2300, game.screenWidth, 800, 0, 0, 6, 84, null, 0);
			
		} else if (game.gameMode == 103) {

			graph.drawBackground(canvas, game);
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			graph.drawRect(canvas, 0, 0, game.screenWidth, game.screenHeight, graph.colorPaint);
			
			graph.drawEngRusText(canvas, game.language, "SOLVE PUZZLE", "ПОМОЩЬ", sw2, game.screenHeight/4-800, 15, 150, null, 4);
			// Shows totalScore, which is the balance the help screen refers to.
			graph.drawEngRusSmallText(canvas, game.language, "YOU HAVE " + game.totalScore + " POINTS", "У ВАС " + game.totalScore + " ОЧКОВ", sw2, sh2+2330, 10, 100, null, 4);
			
		} else if (game.gameMode == 102) {
			
			graph.drawBackground(canvas, game);
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			graph.drawRect(canvas, 0, 0, game.screenWidth, game.screenHeight, graph.colorPaint);
			
			graph.drawEngRusText(canvas, game.language, "PUZZLE " + game.level, "УРОВЕНЬ " + game.level, sw2, game.screenHeight/4-800, 15, 150, null, 4);
			
		} else if (game.gameMode == 101) {
			
			graph.drawBackground(canvas, game);
			// Locked level buttons and their numbers are drawn through alphaPaint at half opacity
			// (128 of 255).
			graph.alphaPaint.setAlpha(128);
			
			// Lays out 45 level buttons in 3 columns and 15 rows on a 1530-unit grid, scrolled
			// vertically by menuScrollY.
			for (int i = 0; i < 45; i++) {
				int row = i/3;
				// Row 0 sits at y 1700 when unscrolled; for example i=7 is row 2, so y = 2*1530 -
				// menuScrollY + 1700 = 4760 - menuScrollY.
				int y = row*1530 - game.menuScrollY + 1700;
				// skip buttons outside the visible area
				if (y < -1530 || y >= game.screenHeight + 1530) {
					continue;
				}
				// Column i%3 maps to -1, 0 or +1 cell, so the columns are centred at sw2-1530, sw2
				// and sw2+1530.
				int x = (i%3 - 1)*1530 + sw2;
				// Colour tiles cycle diagonally. The sheet holds 6 tiles per row of 132 by 132, so
				// index 8 (i=20: column 2, row 6) reads from x 264 and y 132.
				int colorIndex = (i%3 + row) % 12;
				// Levels below levelProgress are unlocked and drawn opaque; all others fall to the
				// dimmed branch.
				if (i < game.levelProgress) {
					graph.drawBitmap(canvas, graph.levelButtons, x, y, colorIndex%6*132,
			                colorIndex/6*132, 
			                132, 132, 
			                null, 4);
					// The selected level is drawn a second time over itself with lightPaint at
					// full alpha to highlight it.
					if (i == game.selectedLevel) {
						graph.lightPaint.setAlpha(255);
						graph.drawBitmap(canvas, graph.levelButtons, x, y, colorIndex%6*132,
				                colorIndex/6*132, 
				                132, 132, 
				                graph.lightPaint, 4);
					}
					// Shows the 1-based level number, so index 0 reads as 1.
					graph.drawNum(canvas, i + 1, x, y, 20, 0, null, 4);
				} else {
					graph.drawBitmap(canvas, graph.levelButtons, x, y, colorIndex%6*132,
			                colorIndex/6*132, 
			                132, 132, 
			                graph.alphaPaint, 4);
					graph.drawNum(canvas, i + 1, x, y, 20, 0, graph.alphaPaint, 4);
				}
			}

			// Shadows are drawn after the grid, so buttons scrolling under the top and bottom
			// edges are covered.
			graph.drawBitmap(canvas, graph.shadowTop, 0, 0, game.screenWidth, 800, 0, 0, 6, 84, null, 0);
			graph.drawBitmap(canvas, graph.shadowBottom, 0, game.screenHeight-790, game.screenWidth, 800, 0, 0, 6, 84, null, 0);
			// A faint band 760 high behind the header keeps the title readable over scrolled
			// buttons.
			graph.colorPaint.setColor(Color.argb(50, 0, 30, 40));
			graph.drawRect(canvas, 0, 0, game.screenWidth, 760, graph.colorPaint);
			graph.drawEngRusSmallText(canvas, game.language, "SELECT PUZZLE", "ВЫБЕРИТЕ УРОВЕНЬ", sw2, 400, 15, 150, null, 4);
			
		} else if (game.gameMode == 107) {
			
			graph.drawBackground(canvas, game);
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			graph.drawRect(canvas, 0, sh2-2300, game.screenWidth, 2300*2+10, graph.colorPaint);
			graph.drawEngRusText(canvas, game.language, "OPTIONS", "ОПЦИИ", sw2, sh2-1750, 15, 150, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "MUSIC", "МУЗЫКА", sw2-200, sh2-1750+300+500, 10, 150, null, 5);
			graph.drawEngRusSmallText(canvas, game.language, "SOUNDS", "ЗВУКИ", sw2-200, sh2-1750+300+1250, 10, 150, null, 5);
			graph.drawEngRusSmallText(canvas, game.language, "LANGUAGE", "ЯЗЫК", sw2-200, sh2-1750+300+2000, 10, 150, null, 5);
			
			graph.drawBitmap(canvas, graph.shadowBottom, 0, sh2-2300, game.screenWidth, 800, 0, 0, 6, 84, null, 6);
			graph.drawBitmap(canvas, graph.shadowTop, 0, sh2+2300, game.screenWidth, 800, 0, 0, 6, 84, null, 0);
			
		} else if (game.gameMode == 105) {
			
			graph.drawBackground(canvas, game);
			graph.colorPaint.setColor(Color.argb(160, 0, 30, 40));
			// halfHeight sets the panel half-height around sh2: 2825 normally, and 3200 when
			// screenHeightMode is 1 or more.
			int leftX = sw2-2200, halfHeight = 2825;
			if (game.screenHeightMode >= 1) {
				halfHeight = 3200;
			}
			int topY = sh2 - halfHeight;
			graph.drawRect(canvas, 0, topY, game.screenWidth, halfHeight*2, graph.colorPaint);
			// Text starts 345 below the panel's top edge; every later line in this branch is an
			// offset from this shifted topY.
			topY += 345;
			graph.drawEngRusSmallText(canvas, game.language, "You should collect", "Вам надо собрать", sw2, topY, 10, 100, null, 4);
			graph.drawEngRusSmallText(canvas, game.language, "the crystal of diamonds", "кристалл из алмазов", sw2, topY+380, 10, 100, null, 4);
			// The five numbered tips alternate between left-aligned at leftX and indented
			// positions (sw2-300, sw2-620); each tip draws the matching info picture beside it.
			graph.drawEngRusLittleText(canvas, game.language, "1. You can scroll", "1. Вы можете", leftX, topY+780, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "a diamond storage", "скроллить склад", leftX, topY+780+220, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "or a big game field", "и игровое поле", leftX, topY+780+440, 6, 60, null, 3);
			// Picture 0 is placed to the right of the first tip, in line with its second text
			// line.
			graph.drawBitmap(canvas, graph.info, leftX+1930, topY+780+220, INFO_PICTURES_BITMAP_POSIITONS[0], 0, 
					INFO_PICTURES_BITMAP_POSIITONS[1] - INFO_PICTURES_BITMAP_POSIITONS[0], 90, null, 3);
			
			graph.drawEngRusLittleText(canvas, game.language, "2. You can take a diamond", "2. Вы можете взять алмаз", sw2-300, topY+780+550+400, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "from the storage and", "со склада и положить", sw2-300, topY+780+770+400, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "put it to the game field", "его на игровое поле", sw2-300, topY+780+990+400, 6, 60, null, 3);
			// Picture 1 is placed left of the indented second tip, at sw2-300-1970.
			graph.drawBitmap(canvas, graph.info, sw2-300-1970, topY+780+770+400, INFO_PICTURES_BITMAP_POSIITONS[1], 0, 
					INFO_PICTURES_BITMAP_POSIITONS[2] - INFO_PICTURES_BITMAP_POSIITONS[1], 90, null, 3);
			
			graph.drawEngRusLittleText(canvas, game.language, "3. You can rotate the diamond", "3. Вы можете вращать", leftX, topY+780+1100+800, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "in your hand, having brought", "алмаз в руке, перетащив", leftX, topY+780+1320+800, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "it to the rotate button", "его к кнопкам поворота", leftX, topY+780+1540+800, 6, 60, null, 3);
			graph.drawBitmap(canvas, graph.info, leftX+2900, topY+780+1320+800, INFO_PICTURES_BITMAP_POSIITONS[2], 0, 
					INFO_PICTURES_BITMAP_POSIITONS[3] - INFO_PICTURES_BITMAP_POSIITONS[2], 90, null, 3);
			
			graph.drawEngRusLittleText(canvas, game.language, "4. You can rotate a diamond", "4. Вы можете вращать алмаз", sw2-620, topY+780+1900+980, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "in storage by clicking it", "на складе, кликая по нему", sw2-620, topY+780+2120+980, 6, 60, null, 3);
			// Picture 4 is lifted 110 above its second text line so it centres between the tip's
			// two lines.
			graph.drawBitmap(canvas, graph.info, sw2-620-1640, topY+780+2120+980-110, INFO_PICTURES_BITMAP_POSIITONS[3], 0, 
					INFO_PICTURES_BITMAP_POSIITONS[4] - INFO_PICTURES_BITMAP_POSIITONS[3], 90, null, 3);
			
			graph.drawEngRusLittleText(canvas, game.language, "5. You can take a diamond", "5. Вы можете взять алмаз", leftX, topY+780+2450+1160, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "from the field and put", "с поля и переложить его", leftX, topY+780+2670+1160, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "it to another place, or", "в другое место на поле", leftX, topY+780+2890+1160, 6, 60, null, 3);
			graph.drawEngRusLittleText(canvas, game.language, "return it to the storage", "или вернуть его на склад", leftX, topY+780+3110+1160, 6, 60, null, 3);
			// The last slice uses entries 4 and 5, so the table must keep exactly one more
			// boundary than the number of pictures.
			graph.drawBitmap(canvas, graph.info, leftX+2530, topY+780+2780+1160, INFO_PICTURES_BITMAP_POSIITONS[4], 0, 
					INFO_PICTURES_BITMAP_POSIITONS[5] - INFO_PICTURES_BITMAP_POSIITONS[4], 90, null, 3);
			
			// The shadows follow halfHeight instead of the fixed 2300, so they track the taller
			// panel when screenHeightMode is 1 or more.
			graph.drawBitmap(canvas, graph.shadowBottom, 0, sh2-halfHeight, game.screenWidth, 800, 0, 0, 6, 84, null, 6);
			graph.drawBitmap(canvas, graph.shadowTop, 0, sh2+halfHeight, game.screenWidth, 800, 0, 0, 6, 84, null, 0);
			
		}
	}

}
