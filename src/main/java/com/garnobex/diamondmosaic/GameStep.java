/*
 * Runs one frame of the puzzle screen. While gameMode is 1, next reads the pointer state in
 * Control and lets the player take figures from the scrolling stock or from the grid. It drags the
 * held figure with a shadow of the cells it would cover, then places it on release or sends it
 * back to the stock. After input it runs the timed animations (stock rotation, return flight,
 * stock slide, scroll inertia, hand rotation, flashing) by subtracting game.step from their
 * timers, and it changes game mode when the level-complete timer runs out. Game holds all shared
 * state: grid, shadowGrid, placed figures in game.diamonds, the stock list and handDiamond, which
 * is non-null exactly while a figure is held. Mode -1 sets mode 1 and loads graphics, so the
 * mode-1 logic starts on the next call.
 */
package com.garnobex.diamondmosaic;

import android.content.Context;

import com.garnobex.diamondmosaic.sprites.Diamond;

/**
 * Declares no fields; all per-frame state lives in Game, Control and the stock, which each call
 * reads and changes.
 */
public class GameStep
{
  /**
   * Called once per frame, and step is the frame's time increment used by every timer below.
   * Pointer input is handled before the animations, so a figure dropped this frame is already in
   * game.diamonds when the flashing loop runs.
   */
  public void next(Context context, Game game, Loader loader, Control control)
  {
    ClickZone clickZone = game.clickZone;
    float step = game.step;
    
    int r;
    int row,col;
    
    if (game.gameMode == 1)
    {
      // Анализируем выбор фигур в выдвигаемом меню фигур //////////////////////////////////////////////////////////////////
      
      game.selectedStockDiamondShadow = -1;
      // Stock touches are handled only when the pointer is at or below stockY and nothing is held,
      // so a dragged figure never reselects or scrolls the stock.
      if ((control.mouseY >= game.stockY)&&(game.handDiamond == null))
      {
        // Анализируем тач на поле стока.
        
        /// Анализируем движение мышью.
        if (control.mouseMode >= Control.MOUSE_DOWN_OR_MOVE)
        {
          // The selection index is assigned only on the initial press; later moves keep it and
          // update just the highlight shadow.
          if (control.mouseMode == Control.MOUSE_DOWN) game.selectedStockDiamond = -1;
          
          // Не находимся ли мы в режиме анимированной инерции? Если да, скроллинг мышью не анализируем.
          if (game.stock.scrollingInertionEnabled == false)
          {
            // Определить выделенный элемент.
            game.stock.scrollingInertionEnabled = false;
            // Picks the first stock figure that is visible, not rotating and not flying back,
            // within 800 units of the pointer on both axes; scrollX is added to the horizontal
            // distance so the test works in scrolled stock coordinates.
            for (int i = 0; i < game.stock.diamonds.size(); i++)
            {
              Diamond diamond = game.stock.diamonds.get(i);
              if ((diamond.visible)&&(diamond.rotationEnabled == false)&&(diamond.returnToStockEnabled == false))
              {
                if ((Math.abs((control.mouseX - diamond.x + diamond.centerX)+game.stock.scrollX) < 800)
                  &&(Math.abs((control.mouseY - diamond.y - game.stockY + diamond.centerY)) < 800))
                {
                  if (control.mouseMode == Control.MOUSE_DOWN) game.selectedStockDiamond = i;
                  game.selectedStockDiamondShadow = game.selectedStockDiamond;
                  game.idle = false;
                  break;
                }
              }
            }
          } else
          {
            // Останавливаем анимацию инерции при любом нажатии.
            game.stock.scrollingInertionEnabled = false;
            game.idle = false;
          }
        }
        
        /// Анализируем нажатие (отпускание) мыши.
        if (control.mouseClick)
        {
          /// Анализируем поворот алмаза по нажатию.
          if ((game.selectedStockDiamond >= 0)&&(game.selectedStockDiamond < game.stock.diamonds.size()))
          {
            // A release over a selected idle figure starts a right rotation. rotationDiamond is a
            // copy one orientation further on, with rotateAccumulator wrapping mod 6 (5 becomes
            // 0), and it replaces the stock entry when the 5.0 timer runs out in the stock
            // animation loop below.
            Diamond diamond = game.stock.diamonds.get(game.selectedStockDiamond);
            if ((diamond.visible)&&(diamond.rotationEnabled == false)&&(diamond.returnToStockEnabled == false))
            {
              game.sound.play(game.sound.sndRotateRight, Sound.MED_VOLUME);
              diamond.rotationEnabled = true;
              diamond.rotationDirection = true;
              diamond.rotationAnimationTime = 5.0f;
              diamond.rotationDiamond = new Diamond(diamond.id,
                                                    diamond.number,
                                                    0,
                                                    diamond.size,
                                                    diamond.trianglePositions,
                                                    diamond.triangleKinds,
                                                    diamond.r,
                                                    diamond.g,
                                                    diamond.b,
                                                    diamond.inStock,
                                                    diamond.x,
                                                    diamond.y,
                                                    1,    // iniByGrid
                                                    -1, -1, -1,
                                                    diamond.realFieldX,
                                                    diamond.realFieldY,
                                                    (diamond.rotateAccumulator + 1) % 6,
                                                    diamond.realRotate);
              game.idle = false;
            }
          }
        }
        
        /// Анализируем движение стока.
        if (control.mouseMode == Control.MOUSE_DOWN)
        {
          // startScrollX freezes the offset at press time, so the drag below moves the stock by
          // the total pointer travel rather than by per-frame deltas.
          game.stock.startScrollX = game.stock.scrollX;
        }
        // mouseNoMoving keeps a plain tap from shifting the stock or clearing the highlight.
        if ((control.mouseMode >= Control.MOUSE_DOWN_OR_MOVE)&&(control.mouseNoMoving == false))
        {
          // Сбрасываем выделение фигуры.
          game.selectedStockDiamondShadow = -1;
          game.idle = false;
          // Example: startScrollX 1000 with the pointer 300 units right of its start gives scrollX
          // 700. The inertia speed is computed here but released only on MOUSE_UP.
          game.stock.scrollX = game.stock.startScrollX - (int)(control.mouseX - control.mouseStartX);
          game.stock.scrollingInertionSpeed = game.calcInertionXSpeed(control); // анимация инерции.
          game.stock.scrollingInertionEnabled = false; // еще не запукаем анимацию.
          
          game.stock.checkScrollLimitStock(game.screenWidth);
        }
        
        /// Анализируем отпускание мыши.
        if (control.mouseMode == Control.MOUSE_UP)
        {
          // Inertia starts only if the pointer actually moved, so a plain tap leaves the stock
          // still.
          if (control.mouseNoMoving == false) game.stock.scrollingInertionEnabled = true; // запукаем анимацию инерции.
        }
        
        /// Поймана фигура в режиме Drag&Drop.
        if (((control.longClick == true)&&(control.mouseNoMovingX))||
          ((control.mouseY < (control.mouseStartY - 400))&&
           (Math.abs(control.mouseX - control.mouseStartX) < 600)&&
            (control.mouseMode == Control.MOUSE_MOVE)))
        {
          // Скрываем кнопки поворота.
          game.needShowRotateButtons = false;
          // Reached on a long press without horizontal movement, or on a move more than 400 units
          // up from the press point with under 600 units of sideways drift; for example, a press
          // at Y 3000 that is now at 2550 qualifies. getStockDiamond does nothing if no stock
          // figure was selected (index -1).
          game.needScrollGrid = false;
          game.idle = false;
          
          // Активйруем фигуру.
          getStockDiamond(game, control, game.selectedStockDiamond);
        }
      }
      
      // Анализируем фигуру в руке (для установки или возврата в сток) ////////////////////////////////////////////////////
      
      int hitButtonId;
      // This block runs every frame while a figure is held, until a release drops it.
      if (game.handDiamond != null)
      {
        Diamond handDiamond = game.handDiamond;
        
        game.idle = false;

        // двигаем фигуру в руке у игрока.
        handDiamond.x = control._mouseX - game.gridX;
        handDiamond.y = control._mouseY - game.gridY;
        
        // двигаем и повернутую копию фигуры.
        if (handDiamond.rotationDiamond != null)
        {
          // The rotated copy follows too, so it is already at the pointer when it replaces
          // handDiamond at the end of the rotation.
          handDiamond.rotationDiamond.x = handDiamond.x;
          handDiamond.rotationDiamond.y = handDiamond.y;
        }
        
        // пересчитываем тень фигуры следуя за мышью.
        game.clearShadowGrid();
        // The shadow starts as an error and is set OK only while the figure is not rotating and
        // the pointer is above the stock. Any triangle off the grid or on a non-empty cell turns
        // it back to error for the rest of the loop.
        game.shadowHandMode = game.SHADOW_HAND_MODE_ERROR;
        char addTriangle = 0;
        int addk = 0, addm = 0;
        // shadowOnField records whether any shadow cell was marked. A refused drop then plays the
        // extra refusal sound.
        boolean shadowOnField = false;
        if ((handDiamond.rotationEnabled == false)&&(control.mouseY < game.stockY))
        {
          game.shadowHandMode = game.SHADOW_HAND_MODE_OK;
          for (r = 0; r < handDiamond.size; r++)
          {
            char triangle = handDiamond.trianglePositions[r];
            
            // Base row of the figure. For y - centerY = 450 and triangle height 100: 850 / 100 =
            // 8, / 2 = 4, minus 1 gives row 3. The 4-height bias keeps the dividend non-negative
            // down to -4 heights, so Java's truncating division rounds down there.
            int pos = (int)(handDiamond.y - handDiamond.centerY + Diamond.TRIANGLES_SIZES[handDiamond.triangleSize][1]*4)/(Diamond.TRIANGLES_SIZES[handDiamond.triangleSize][1])/2 - 1;
            // смещение нечетных строк считается от базовой строки фигуры.
            int offsetX = (pos % 2);
            // offsetX is the parity of the base row. Odd rows shift the column grid by one, so the
            // columns keep the row's parity.
            pos += (Diamond.TRIANGLE_POSITIONS_XY[triangle][1] - 1) / 2;
            int gridRow = pos;
            
            // Example with width 100 and x - centerX = 350: on an even row, 650 / 100 = 6, / 2 * 2
            // = 6, minus 2 gives 4; on an odd row, 550 gives 4, minus 2, plus offsetX gives 3.
            pos = (int)(handDiamond.x - handDiamond.centerX + Diamond.TRIANGLES_SIZES[handDiamond.triangleSize][0]*(1 - offsetX) + Diamond.TRIANGLES_SIZES[handDiamond.triangleSize][0]*2)/(Diamond.TRIANGLES_SIZES[handDiamond.triangleSize][0])/2*2 - 2;
            pos += offsetX;
            pos += Diamond.TRIANGLE_POSITIONS_XY[triangle][0];
            int gridColumn = pos;
            
            /// регистрируем тень.
            if ((gridColumn >= 0)&&(gridColumn < game.gridW)&&(gridRow >= 0)&&(gridRow < game.gridH))
            {
              // Проверяем на наложение.
              if (game.grid[gridRow][gridColumn] != game.GRID_EMPTY_VALUE) game.shadowHandMode = game.SHADOW_HAND_MODE_ERROR; // Grid[][] занято.
              
              // Проверяем на выход за границу Grid (пространство).
              if (game.grid[gridRow][gridColumn] != game.GRID_SPACE_VALUE)
              {
                game.shadowGrid[gridRow][gridColumn] = true;
                shadowOnField = true;
              }
              
              // Для переноса фигуры в поле запоминаем опорный треугольник.
              addk = gridRow;
              // addk, addm and addTriangle are overwritten by every in-grid triangle, so after the
              // loop they hold the last one. Placement positions all triangles relative to it.
              addm = gridColumn;
              addTriangle = triangle;
            } else
            {
              game.shadowHandMode = game.SHADOW_HAND_MODE_ERROR; // Grid[][] выход за границу.
            }
          }
         
        }

        /// Фигура поднята достаточно высоко над стоком - показываем кнопки поворота и разрешаем скроллинг поля.
        if (control.mouseY < game.stockY - 720)
        {
          // Once the figure is lifted more than 720 units above stockY, both flags are set and
          // stay set while it is held. Only a new pick-up or an empty hand clears them.
          game.needShowRotateButtons = true;
          game.needScrollGrid = true;
        }

        /// показываем кнопки поворота (всегда только выше стока).
        if (game.needShowRotateButtons)
        {
          // The result of the second addZone call is tested for both 100 and 101, so it is read as
          // a hit on either zone.
          clickZone.addZone(control, 100, 360, game.stockY - 360, 360, 360); // поворот влево.
          hitButtonId = clickZone.addZone(control, 101, game.screenWidth - 360, game.stockY - 360, 360, 360); // поворот вправо.
          /// анализируем поворот.
          if ((handDiamond.rotationEnabled == false)&&(handDiamond.rotationAnimationTimeDelay <= 0)) // если анимация не вкл. и задержки нет.
          {
            // A turn is accepted only when no rotation is running and the delay between turns has
            // run out; that delay counts down by step after input handling.
            if (hitButtonId == 100)
            {
              game.sound.play(game.sound.sndRotateLeft, Sound.MED_VOLUME);
              handDiamond.startRotateAntiClockwize(); // rotation animation.  
            } else
            if (hitButtonId == 101)
            {
              game.sound.play(game.sound.sndRotateRight, Sound.MED_VOLUME);
              handDiamond.startRotateClockwize(); // rotation animation.  
            }
          }
        } else
        {
          hitButtonId = -1;
        }
        
        /// проверяем на скроллинг поля игры.
        if ((hitButtonId == -1)&&(game.needScrollGrid))
        {
          // Edge scrolling moves the grid 120 units per step unit while the pointer is within 250
          // of the left, right or top edge, or within 500 of the bottom. limitGridScroll clamps
          // after each change. None of this runs on a frame that hits a rotate button.
          if (control.mouseX < 250)
          {
            game.gridX += game.step * 120;
            game.limitGridScroll();
          } else
          if (control.mouseX >= game.screenWidth - 250)
          {
            game.gridX -= game.step * 120;
            game.limitGridScroll();
          }
          if (control.mouseY < 250)
          {
            game.gridY += game.step * 120;
            game.limitGridScroll();
          } else
          if (control.mouseY >= game.screenHeight - 500)
          {
            game.gridY -= game.step * 120;
            game.limitGridScroll();
          }
        }
        
        /// определяем бросили фигуру или еще ее держат.
        if (control.mouseMode < Control.MOUSE_DOWN_OR_MOVE)
        {
          /// Возвращаем фигуру в сток.
          if ((control.mouseY >= game.stockY)||(handDiamond.rotationEnabled == true)) game.shadowHandMode = game.SHADOW_HAND_MODE_ERROR;
          // Any release counts as a drop. Releasing over the stock, or during a rotation, forces
          // the error state, so the figure goes back to the stock instead of onto the grid.
          if (game.shadowHandMode == game.SHADOW_HAND_MODE_OK)
          {
            game.sound.play(game.sound.sndPutDiamond, Sound.MED_VOLUME);
            
            /// Устанавливаем фигуру на игровое поле.
            for (r = 0; r < handDiamond.size; r++)
            {
              char triangle = handDiamond.trianglePositions[r];
              // Each triangle lands at its offset from the anchor triangle. Cells outside the grid
              // are skipped without error.
              row = (Diamond.TRIANGLE_POSITIONS_XY[triangle][1] + 1) / 2 + addk;
              row -= (Diamond.TRIANGLE_POSITIONS_XY[addTriangle][1] + 1) / 2;
              col = Diamond.TRIANGLE_POSITIONS_XY[triangle][0] + addm;
              col -= Diamond.TRIANGLE_POSITIONS_XY[addTriangle][0];
              
              /// заносим треугольник в сетку поля.
              if ((col >= 0)&&(col < game.gridW)&&(row >= 0)&&(row < game.gridH))
              {
                // Grid cells store the figure id, which is what the pick-up code matches to find
                // the figure in game.diamonds.
                game.grid[row][col] = handDiamond.id;
              }
              
              /// устанавливаем фигуру в базу игр.
              {
                // Only the first triangle adds the figure to game.diamonds, so each placed figure
                // is stored once, with the column and row of that triangle.
                if (r == 0)
                {
                  game.diamonds.add(new Diamond(handDiamond.id,
                                                handDiamond.number,
                                                game.trianglesSize,
                                                handDiamond.size,
                                                handDiamond.trianglePositions,
                                                handDiamond.triangleKinds,
                                                handDiamond.r,
                                                handDiamond.g,
                                                handDiamond.b,
                                                false,
                                                -1, -1,
                                                0,    // iniByGrid
                                                r, 
                                                col, row,
                                                handDiamond.realFieldX,
                                                handDiamond.realFieldY,
                                                handDiamond.rotateAccumulator,
                                                handDiamond.realRotate));
                }
              }
            }
            
            /// удаляем фигуру из стока.
            for (int j = 0; j < game.stock.diamonds.size(); j++)
            {
              // The stock entry with the same id is removed, and later entries move 1600 units
              // left so the gap closes. startMoveAnimation animates the slide from index j.
              if (game.stock.diamonds.get(j).id == game.handDiamond.id)
              {
                game.stock.diamonds.remove(j);
                game.stock.startMoveAnimation(false, j);
                
                // вычитаем смещение при удалении фигуры.
                for (;j < game.stock.diamonds.size(); j++)
                {
                  game.stock.diamonds.get(j).x -= 1600.0f;
                }
                
                // проверяем не вышли ли мы за границы стока.
                game.stock.checkScrollLimitStock(game.screenWidth);
                
                break;
              }
            }
            
            /// Проверяем фигуры на выигриш.
            if (game.stock.diamonds.size() == 0)
            {
              // Placing the last stock figure wins the level. The level score is added to
              // totalScore only if help was not used. levelProgress is only ever raised.
              // levelCompleteTime 30 is counted down below before the mode switch.
              game.levelComplete = true;
              game.needShowInfoButton = false;
              if (game.helpIsUsed == true)
              {
                game.levelScore = 0;
              } else
              {
                game.totalScore += game.levelScore;
              }
              if (game.levelProgress < game.level + 1) game.levelProgress = game.level + 1;
              game.levelCompleteTime = 30.0f;
              game.sound.play(game.sound.sndLevelComplete, Sound.HIGH_VOLUME);
            }
          } else
          {
            // The return sound always plays. The refusal sound is added only when the drop was
            // above the stock and the shadow touched the field.
            game.sound.play(game.sound.sndReturnDiamond, Sound.MED_VOLUME);
            if (control.mouseY < game.stockY)
            {
              if (shadowOnField) game.sound.play(game.sound.sndNo, Sound.MED_VOLUME);
            }

            // Возвращаем фигуру в другую позицию стока.
            boolean f = false;
            // A figure taken from the stock still has its hidden entry there. That entry is
            // replaced by a new Diamond at the same stock x and y, and startReturn animates it
            // from the pointer back to that slot.
            for (int i = 0; i < game.stock.diamonds.size(); i++)
            {
              Diamond diamond = game.stock.diamonds.get(i);
              if (diamond.id == game.handDiamond.id)
              {
                // заменяем фигуру в стоке с "iniByGrid 1" на "iniByGrid 0".
                diamond = new Diamond(handDiamond.id,
                                      handDiamond.number,
                                      0,
                                      handDiamond.size,
                                      handDiamond.trianglePositions,
                                      handDiamond.triangleKinds,
                                      handDiamond.r,
                                      handDiamond.g,
                                      handDiamond.b,
                                      true,
                                      diamond.x, diamond.y,
                                      0, // iniByGrid,
                                      -1, -1, -1,
                                      handDiamond.realFieldX,
                                      handDiamond.realFieldY,
                                      handDiamond.rotateAccumulator,
                                      handDiamond.realRotate);
                game.stock.diamonds.set(i, diamond);
                diamond.startReturn(control.mouseX, control.mouseY);
                f = true;
                
                break;
              }
            }
          
            // Если фигура не перезаписана, то вставляем новую в позицию указателя (вероятно она была удалена и нужно ее восстановить).
            if (f == false)
            {
              // f is still false when the figure came from the grid, since it has no stock entry,
              // so a slot is computed. When dropped over the stock the slot is (mouseX + scrollX)
              // / 1600, so 2000 + 1500 gives 2. When dropped above it, scrollX 2400 gives 3200 /
              // 1600 + 1 = 3.
              int posStock;
              if (control.mouseY >= game.stockY)
              {
                posStock = (int)(control.mouseX + game.stock.scrollX) / 1600;
              } else
              {
                posStock = (game.stock.scrollX + 800) / 1600 + 1;
              }
              // The slot is clamped to the last index, then to 0. With an empty stock, size - 1 is
              // -1, and the second test makes it 0.
              if (posStock >= game.stock.diamonds.size()) posStock = game.stock.diamonds.size() - 1;
              if (posStock < 0) posStock = 0;
              {
                Diamond diamond = new Diamond(handDiamond.id,
                                              handDiamond.number,
                                              0,
                                              handDiamond.size,
                                              handDiamond.trianglePositions,
                                              handDiamond.triangleKinds,
                                              handDiamond.r,
                                              handDiamond.g,
                                              handDiamond.b,
                                              true,
                                              0, 0,
                                              0, // iniByGrid,
                                              -1, -1, -1,
                                              handDiamond.realFieldX,
                                              handDiamond.realFieldY,
                                              handDiamond.rotateAccumulator,
                                              handDiamond.realRotate);
                game.stock.putDiamond(diamond, posStock);
                diamond.startReturn(control.mouseX, control.mouseY);
                // The new entry is inserted at posStock, and both its return flight and the stock
                // slide animation start.
                game.stock.startMoveAnimation(true, posStock);
              }
            }
          }
          // Clearing handDiamond ends the drag for both outcomes. The shadow is wiped so none of
          // it remains after the drop.
          game.handDiamond = null;

          game.clearShadowGrid();
        }
      } else
      {
        // Скрываем кнопки поворота, когда нет фигуры в руке.
        game.needShowRotateButtons = false;
        game.needScrollGrid = false;
        hitButtonId = -1;
      }
      
      // Кнопки интерфейса и управление полем //////////////////////////////////////////////////////////////////////////////
      if (game.levelComplete == false)
      {
        // While the rotate buttons show, these buttons are not added. hitButtonId keeps the rotate
        // result, which matches none of 102 to 106.
        if (game.needShowRotateButtons == false)
        {
          // Each zone is 300 units square at y 300: 103 and 102 at the right edge, 104 and 106 at
          // the left.
          clickZone.addZone(control, 103, game.screenWidth - 900, 300, 300, 300);
          clickZone.addZone(control, 102, game.screenWidth - 300, 300, 300, 300);
          clickZone.addZone(control, 104, 300, 300, 300, 300); // пауза.
          hitButtonId = clickZone.addZone(control, 106, 900, 300, 300, 300); // информация.
        }

        // callSetMode is set whenever the pointer is on a size or pause button, even without a
        // click. That skips grid picking and scrolling below, so a press on these buttons never
        // grabs or drags the field.
        boolean callSetMode = false;
        
        // Уменьшить размер треугольников.
        if ((hitButtonId == 102)&&(game.trianglesSize < 3))
        {
          if (control.mouseClick)
          {
            game.sound.playClick();
            game.trianglesSize++;
          }
          game.idle = false;
          callSetMode = true;
        } else
        // Увеличить размер треугольников.
        if ((hitButtonId == 103)&&(game.trianglesSize > 1))
        {
          if (control.mouseClick)
          {
            game.sound.playClick();
            game.trianglesSize--;
          }
          game.idle = false;
          callSetMode = true;
        } else
        // Кнопка паузы.
        if ((hitButtonId == 104)||(control.keyBack))
        {
          if ((control.mouseClick)||(control.keyBack))
          {
            game.sound.playClick();
            pauseClick(game, control);
          }
          game.idle = false;
          callSetMode = true;
        } else
        // Кнопка информации.
        if (hitButtonId == 106)
        {
          if (control.mouseClick)
          {
            game.sound.playClick();
            game.needShowInfoButton = false;
            game.switchGameMode(control, -105);
          }
          game.idle = false;
        }
        // The menu key is tested outside the else chain, so it acts even in a frame that also hits
        // a button.
        if (control.keyMenu)
        {
          game.sound.playClick();
          game.switchGameMode(control, -103);
        }
        
        // Анализируем выбор размера фигуры.
        if (callSetMode)
        {
          // resizeTriangles runs only on an actual click, not while the pointer merely rests on a
          // button.
          if (control.mouseClick) game.resizeTriangles(context, loader);
        } else
        {
          if ((control.mouseY < game.stockY)&&(game.handDiamond == null)&&(game.levelComplete == false))
          {
            // A press that began in the stock and has moved above it pulls the selected stock
            // figure into the hand. This is a second route besides the drag test in the stock
            // section.
            if (control.mouseStartY >= game.stockY) // mouse pressed in stock.
            {
              if (control.mouseMode == Control.MOUSE_MOVE) // diamond dragged from stock to field.
              {
                getStockDiamond(game, control, game.selectedStockDiamond);
                game.idle = false;
              }
            }
          
            if (control.mouseMode == Control.MOUSE_DOWN)
            {
              int triX, triY;
              
              {
                // Example with triangle height 100 and mouseY - gridY = 450: 950 / 100 = 9, / 2 =
                // 4, minus 2 gives row 2. With width 100 and mouseX - gridX = 350: 350 + 50 + 400
                // = 800, / 100 = 8, minus 4 gives column 4.
                triY = (int)(control.mouseY - game.gridY + Diamond.TRIANGLES_SIZES[game.trianglesSize][1] + Diamond.TRIANGLES_SIZES[game.trianglesSize][1]*4)/(Diamond.TRIANGLES_SIZES[game.trianglesSize][1])/2 - 2;
                triX = (int)(control.mouseX - game.gridX + Diamond.TRIANGLES_SIZES[game.trianglesSize][0]/2 + Diamond.TRIANGLES_SIZES[game.trianglesSize][0]*4)/(Diamond.TRIANGLES_SIZES[game.trianglesSize][0]) - 4;
              }
              
              if ((triX >= 0)&&(triX < game.gridW)&&(triY >= 0)&&(triY < game.gridH))
              {
                char value = game.grid[triY][triX];
                // Cells below GRID_TRIANGLE_EXISTS are matched as figure ids. The matching entry
                // in game.diamonds is copied into the hand at the pointer, keeping its rotation
                // fields, and removed from the list.
                if (value < game.GRID_TRIANGLE_EXISTS)
                {
                  // Get diamond from the grid/field.
                  game.idle = false;
                  for (int d = 0; d < game.diamonds.size(); d++)
                  {
                    Diamond diamond = game.diamonds.get(d);
                    if (diamond.id == value)
                    {
                      // sound
                      game.sound.play(game.sound.sndGetDiamond, Sound.MED_VOLUME);
                      
                      game.needShowRotateButtons = true;
                      game.needScrollGrid = true;
                      
                      // берём фигуру в руку.
                      game.handDiamond = new Diamond(value,
                                         diamond.number,
                                         game.trianglesSize,
                                         diamond.size,
                                         diamond.trianglePositions,
                                         diamond.triangleKinds,
                                         diamond.r,
                                         diamond.g,
                                         diamond.b,
                                         false,
                                         control._mouseX - game.gridX,
                                         control._mouseY - game.gridY,
                                         0,    // iniByGrid
                                         -1, -1, -1,
                                         diamond.realFieldX,
                                         diamond.realFieldY,
                                         diamond.rotateAccumulator,
                                         diamond.realRotate);
                      game.diamonds.remove(d);
                      
                      // проверить где выделенный треугольник на поле игры и убрать его оттуда.
                      for (int triRow = 0; triRow < game.gridH; triRow++)
                      {
                        // Every grid cell holding the id is emptied, so the figure's triangles are
                        // found by a full scan rather than from its stored column and row.
                        for (int triCol = 0; triCol < game.gridW; triCol++)
                        {
                          if (game.grid[triRow][triCol] == value) game.grid[triRow][triCol] = game.GRID_EMPTY_VALUE;
                        }
                      }
                      break;
                    }
                  }
                }
              }
            }
            
            // Скролинг поля установки (только),
            if (control.mouseMode == Control.MOUSE_MOVE)
            {
              // The field scrolls by the per-frame pointer deltas only if nothing is held and the
              // press started above the stock, so a stock drag never moves the grid.
              if ((game.handDiamond == null)&&(control.mouseNoMoving == false))
              {
                if (control.mouseStartY < game.stockY)
                {
                  game.idle = false;
                  game.gridX += control.mouseCDX;
                  game.gridY += control.mouseCDY;
                  game.limitGridScroll();
                }
              }
            }
          }
        }
      }
      
      if (game.handDiamond != null)
      { 
        Diamond diamond = game.handDiamond;
        game.idle = false;
        // задержка между поворотами фигуры в руке.
        if (diamond.rotationAnimationTimeDelay > 0) diamond.rotationAnimationTimeDelay -= step;

        // анимация поворота фигуры в руке.
        if (diamond.rotationEnabled == true)
        {
          // The hand rotation has its own timer. When it reaches zero, the prepared rotated copy
          // becomes the held figure.
          diamond.rotationAnimationTime -= step;
          if (diamond.rotationAnimationTime <= 0)
          {
            diamond.rotationEnabled = false;
            {
              // The pending turn delay belongs to the old object. It is copied onto
              // rotationDiamond before that copy becomes handDiamond, so the pause between turns
              // carries over to the new figure.
              float remainingDelay = diamond.rotationAnimationTimeDelay;
              game.handDiamond = diamond.rotationDiamond;
              game.handDiamond.rotationAnimationTimeDelay = remainingDelay;
              diamond.rotationDiamond = null;
            }
          }
        }
      }
      
      // Мигание фигур на поле. //
      if (game.diamonds.size() > 0)
      {
        // Если анимация мигания вкл то сбрасываем все фигуры.
        for (int i = 0; i < game.diamonds.size(); i++) if (game.diamonds.get(i).flashing) game.idle = false;
        // Every figure's flag is cleared each frame and at most one is set again. After a win, one
        // figure flashes at a time, cycling with game.time. Otherwise, with two or more figures,
        // index (int)time % 256 flashes only if it exists: time 300.7 gives 44, which flashes only
        // with 45 or more figures.
        for (int i = 0; i < game.diamonds.size(); i++) game.diamonds.get(i).flashing = false;
        
        if (game.levelComplete)
        {
          game.idle = false;
          game.diamonds.get((int)game.time % game.diamonds.size()).flashing = true;
        } else if (game.diamonds.size() > 1)
        {
          int m;
          m = (int)game.time % 256;
          if (m < game.diamonds.size())
          {
            game.diamonds.get(m).flashing = true;
            game.idle = false;
          }
        }
      }
      
      // Animate diamonds in stock (rotation and returning).
      for (int i = 0; i < game.stock.diamonds.size(); i++) 
      {
        Diamond diamond = game.stock.diamonds.get(i);
        if (diamond.rotationEnabled == true)
        {
          game.idle = false;
          diamond.rotationAnimationTime -= step;
          if (diamond.rotationAnimationTime <= 0)
          {
            diamond.rotationEnabled = false;
            // The rotated copy replaces the stock entry. The return check below still reads the
            // old object held in diamond.
            game.stock.diamonds.set(i, diamond.rotationDiamond);
            diamond.rotationDiamond = null;
          }
        }
        if (diamond.returnToStockEnabled == true)
        {
          game.idle = false;
          diamond.returnTime -= step;
          if (diamond.returnTime <= 0)
          {
            diamond.returnToStockEnabled = false;
          }
        }
      }
      if (game.stock.moveAnimationEnabled == true)
      {
        game.idle = false;
        game.stock.moveAnimationTime -= game.step;
        // The slide animation ends once its timer reaches zero or below.
        if (game.stock.moveAnimationTime <= 0) game.stock.moveAnimationEnabled = false;
      }
      
      // Анимация инерции скроллинга стока.
      if (game.stock.scrollingInertionEnabled)
      {
        game.idle = false;
        
        // Inertia decays toward zero by 50 per step unit and stops when the speed crosses zero.
        // With speed 200 and step 1, the stock moves 200, 150, 100 and 50 units, 500 in all, then
        // stops.
        game.stock.scrollX = (int)(game.stock.scrollX - game.stock.scrollingInertionSpeed * game.step);
        
        if (game.stock.scrollingInertionSpeed > 0)
        {
          game.stock.scrollingInertionSpeed -= 50.0f * game.step;
          if (game.stock.scrollingInertionSpeed <= 0) game.stock.scrollingInertionEnabled = false;
        } else
        {
          game.stock.scrollingInertionSpeed += 50.0f * game.step;
          if (game.stock.scrollingInertionSpeed >= 0) game.stock.scrollingInertionEnabled = false;
        }
        
        game.stock.checkScrollLimitStock(game.screenWidth);
      }
      
      
      // Анимируем переходы всех видов. ////////////////////////////////////////////////////////////////////////////////////

      // level complete anim.
      if (game.levelComplete)
      {
        game.levelCompleteTime -= step;
        if (game.levelCompleteTime <= 0)
        {
          // Progress is saved before the switch. Level 45 and above goes to mode -111; lower
          // levels go to -104.
          loader.saveGameStatus(context);
          if (game.level >= 45)
          {
            game.switchGameMode(control, -111);
          } else
          {
            game.switchGameMode(control, -104);
          }
        }
      }
      
      // info button show.
      if (game.needShowInfoButton)
      {
        game.idle = false;
        game.showInfoButtonTime -= step;
        // The info button hides itself once showInfoButtonTime runs out.
        if (game.showInfoButtonTime <= 0) game.needShowInfoButton = false;
      }
    } // if (game.gameMode == 1)
    
    // Активация перехода функции загрузки графики и текстур.
    if (game.gameMode == -1)
    {
      // gameMode is set to 1 before loading, so the mode-1 logic runs from the next call; this
      // call does nothing more.
      game.gameMode = 1;
      loader.loadLocalGraphics(context, game.trianglesSize, game.backgroundIndex);
      game.idle = false;
    }
  }
  
  /**
   * Pausing is only a switch to mode -102; the caller plays the click sound.
   */
  public final void pauseClick(Game game, Control control)
  {
    game.switchGameMode(control, -102);
  }
  
  /** выбрать фигуру из стока для установки (индекс r). */
  public final void getStockDiamond(Game game, Control control, int r)
  {
    // Out-of-range indices, including the -1 used for no selection, and null entries return
    // without effect.
    if ((r < 0)||(r >= game.stock.diamonds.size())) return;
    Diamond diamond = game.stock.diamonds.get(r);
    if (diamond == null) return;
    
    game.sound.play(game.sound.sndGetDiamond, Sound.MED_VOLUME);
    game.selectedStockDiamond = -1;
    game.selectedStockDiamondShadow = -1;
    
    // The hand copy takes game.trianglesSize and screen coordinates: stock x minus scrollX, and
    // stock y plus stockY.
    game.handDiamond = new Diamond(diamond.id,
                            diamond.number,
                            game.trianglesSize,
                            diamond.size,
                            diamond.trianglePositions,
                            diamond.triangleKinds,
                            diamond.r,
                            diamond.g,
                            diamond.b,
                            false,         // inStock
                            diamond.x - game.stock.scrollX,
                            diamond.y + game.stockY,
                            0,    // iniByGrid
                            -1, -1, -1,
                            diamond.realFieldX,
                            diamond.realFieldY,
                            diamond.rotateAccumulator,
                            diamond.realRotate);
    // The stock entry is hidden, not removed. A drop on the grid removes it by id, and a return
    // replaces it with a new stock Diamond.
    diamond.visible = false;
  }
}
