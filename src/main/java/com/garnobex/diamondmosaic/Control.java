/*
 * Double-buffers touch and hardware-key input so that a game step sees one stable snapshot. The
 * underscore-prefixed fields hold pending input and deltas. Each getMouse(deltaTime) call copies
 * them into the plain fields, then moves the pending mode on (DOWN becomes MOVE, UP becomes NONE)
 * and consumes the deltas and key flags. It also works out click, per-axis click-zone, four-step
 * position history and long-press state. It is meant to be called once per step, after any writes
 * to the pending fields.
 */
package com.garnobex.diamondmosaic;

public class Control {
	public static int MOUSE_NONE = 0;
	public static int MOUSE_UP = 1;
	public static int MOUSE_DOWN = 2;
	public static int MOUSE_MOVE = 3;

	/**
	 * Used by the >= test in getMouse, so both DOWN (2) and MOVE (3) count as a held press for the
	 * long-press timer.
	 */
	public static int MOUSE_DOWN_OR_MOVE = MOUSE_DOWN;
	
	/**
	 * Distance from the press point at which the press stops counting as a click. For example, a
	 * start x of 100 and a current x of 220 give 120, which clears mouseNoMoving.
	 */
	public static int CLICK_ZONE_LIMIT = 120;
	/**
	 * Compared with the sum of the deltaTime values passed to getMouse, so its unit is whatever
	 * the caller uses.
	 */
	public static int LONGCLICK_TIME = 6;

	public boolean nextCalc = true; // update buffer
	public boolean nextTouchEvents = true; // update touch events
	public int mouseMode = MOUSE_NONE; // 0-none, 1-up, 2-down, 3-move

	public int mouseOldMode = MOUSE_NONE;
	
	// Big buffer
	public float mouseX = 0, mouseY = 0, mouseDX = 0, mouseDY = 0; // mouse coord for each process
	public float mouseCDX = 0, mouseCDY = 0; // CDX = mouseX - mouseStartX if no move, else CDX = mouseDX
	
	// Small buffer (now - work)
	public int _mouseMode = MOUSE_NONE; // mouse mode change
	public float _mouseX = 0, _mouseY = 0, _mouseDX = 0, _mouseDY = 0;
	public float _mouseCDX = 0, _mouseCDY = 0;
	public float _mouseStartX = 0, _mouseStartY = 0;
	public float mouseStartX, mouseStartY; // mouse coord at begin mouse_move for each process

	public boolean mouseNoMoving = false; // for click on mouseUp (no moving since MOUSE_START)
	public boolean mouseNoMovingX = false;
	public boolean mouseNoMovingY = false;
	public boolean mouseClick = false;
	public boolean longClick = false;
	
	public boolean keyBack = false, _keyBack = false;
	public boolean keyMenu = false, _keyMenu = false;

	/**
	 * Position history: index 1 is the position from the previous getMouse call and index 4 the
	 * one from four calls ago.
	 */
	public float mouseX1, mouseX2, mouseX3, mouseX4;
	public float mouseY1, mouseY2, mouseY3, mouseY4;
	
	public float longClickStartTime = 0;

	public Control() {
		resetControl();
	}

	/**
	 * Returns everything to idle. mouseClick and mouseStartX/Y are not cleared here, because the
	 * next getMouse call recomputes or overwrites them.
	 */
	public void resetControl() {
		nextCalc = false;
		nextTouchEvents = true;
		mouseMode = MOUSE_NONE;
		mouseOldMode = MOUSE_NONE;
		mouseX = 0;
		mouseY = 0;
		mouseDX = 0;
		mouseDY = 0;
		mouseCDX = 0;

		_mouseMode = MOUSE_NONE;
		_mouseX = 0;
		_mouseY = 0;
		_mouseDX = 0;
		_mouseDY = 0;
		_mouseCDX = 0;
		
		_mouseStartX = 0;
		_mouseStartY = 0;
		
		mouseCDY = 0;
		mouseNoMoving = false;
		mouseNoMovingX = false;
		mouseNoMovingY = false;
		longClick = false;
		
		keyBack = false;
		keyMenu = false;
		_keyBack = false;
		_keyMenu = false;	
		
		mouseX1 = 0; mouseX2 = 0; mouseX3 = 0; mouseX4 = 0;
		mouseY1 = 0; mouseY2 = 0; mouseY3 = 0; mouseY4 = 0;
		
		longClickStartTime = 0;
	}

	/**
	 * Consumes pending input: deltas and key flags are zeroed after copying, so each one is
	 * reported by exactly one call.
	 */
	public void getMouse(float deltaTime) {
		mouseStartX = _mouseStartX; mouseStartY = _mouseStartY;
		mouseDX = _mouseDX; mouseDY = _mouseDY;
		
		mouseOldMode = mouseMode;
		mouseMode = _mouseMode;
		
		// On a new press, all four history slots are filled with the press point so that
		// differences across the history start at zero instead of jumping from the last release
		// position.
		if (mouseMode == MOUSE_DOWN) {
			mouseNoMoving = true;
			mouseNoMovingX = true;
			mouseNoMovingY = true;
			mouseX = _mouseX; mouseY = _mouseY;
			mouseX4 = mouseX; mouseX3 = mouseX; mouseX2 = mouseX; mouseX1 = mouseX; 
			mouseY4 = mouseY; mouseY3 = mouseY; mouseY2 = mouseY; mouseY1 = mouseY;
			
			nextCalc = true;
		} else {
			mouseX4 = mouseX3;
			mouseX3 = mouseX2;
			mouseX2 = mouseX1;
			mouseX1 = mouseX;
			mouseY4 = mouseY3;
			mouseY3 = mouseY2;
			mouseY2 = mouseY1;
			mouseY1 = mouseY;
			mouseX = _mouseX;
			mouseY = _mouseY;
		}
		
		// Advancing the pending mode means DOWN and UP are each seen for one call only, unless
		// they are written again.
		if (mouseMode == MOUSE_UP) {
			_mouseMode = MOUSE_NONE;
		} else if (mouseMode == MOUSE_DOWN) {
			_mouseMode = MOUSE_MOVE;
		}
		
		if (mouseNoMoving) { // left the click zone around the start point
			if ((Math.abs(mouseX - mouseStartX) >= CLICK_ZONE_LIMIT) || (Math.abs(mouseY - mouseStartY) >= CLICK_ZONE_LIMIT)) { 
				mouseNoMoving = false;
			}
		}

		if (mouseNoMovingX) {
			if (Math.abs(mouseX - mouseStartX) >= CLICK_ZONE_LIMIT) {
				mouseNoMovingX = false;
			}
		}
		
		if (mouseNoMovingY) {
			if (Math.abs(mouseY - mouseStartY) >= CLICK_ZONE_LIMIT) {
				mouseNoMovingY = false;
			}
		}
		
		// A click is a release that never left the click zone since the press.
		mouseClick = (mouseNoMoving && (mouseMode == MOUSE_UP));
		
		// Inside the zone the offset is absolute from the press point (start 50, now 80 gives 30).
		// Outside it, the per-call delta is used.
		if (mouseNoMoving) {
			mouseCDX = mouseX - mouseStartX;
			mouseCDY = mouseY - mouseStartY;
		} else {
			mouseCDX = mouseDX;
			mouseCDY = mouseDY;
		}

		_mouseDX = 0;
		_mouseDY = 0;
		
		nextTouchEvents = true; 	
		
		// With deltaTime 1 per call, the sixth call with a held press sets longClick. The timer
		// then resets, so longClick repeats every six calls while the press is held.
		if (mouseMode >= MOUSE_DOWN_OR_MOVE) {
			longClickStartTime += deltaTime;
		} else {
			longClickStartTime = 0;
		}
		longClick = false;
		if (longClickStartTime >= LONGCLICK_TIME) {
			longClickStartTime = 0;			
			longClick = true;
		}
		
		// Key presses latch for one call, then the pending flags clear.
		keyBack = _keyBack;
		keyMenu = _keyMenu;
		_keyBack = false;
		_keyMenu = false;
	}
}
