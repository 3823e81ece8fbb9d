/*
 * Collects up to MAX_CLICK_ZONES touch rectangles and decides which one the pointer in Control
 * selects. A caller resets the set and then adds zones one by one. Each addZone hit-tests the
 * pointer at once, so selectedId ends as the last qualifying zone that was hit. startSelectedId
 * survives reset and holds the zone the press began on until the mode returns to MOUSE_NONE.
 */
package com.garnobex.diamondmosaic;

import android.graphics.Rect;

public class ClickZone {
    public static int MAX_CLICK_ZONES = 16;
    public int clickX;
    public int count;
    public int[] id;
    public boolean[] isRotateButton;
    public int selectedId;
    /**
     * Id of the zone under the pointer when MOUSE_DOWN was seen; -1 means no press is in progress.
     */
    public int startSelectedId;
    public Rect[] zone;
    public int[] x;
    public int[] y;

    public ClickZone(Control control) {
        this.zone = new Rect[MAX_CLICK_ZONES];
        this.id = new int[MAX_CLICK_ZONES];
        this.x = new int[MAX_CLICK_ZONES];
        this.y = new int[MAX_CLICK_ZONES];
        this.isRotateButton = new boolean[MAX_CLICK_ZONES];
        reset(control);
        this.startSelectedId = -1;
    }

    public void reset(Control control) {
        this.count = 0;
        this.selectedId = -1;
        this.clickX = 0;
    }

    /**
     * Returns -1 without storing anything once 16 zones are held. Otherwise it returns the
     * selection so far, which can belong to an earlier zone. Example: centre 100,200 with half
     * sizes 50,20 gives the rectangle 40,170 to 160,230.
     */
    public int addZone(Control control, int zoneId, int centerX, int centerY, int halfWidth, int halfHeight) {
        if (this.count >= MAX_CLICK_ZONES) {
            return -1;
        }
        // Touch area is enlarged by 10 pixels on each side
        int extendedWidth = halfWidth + 10;
        int extendedHeight = halfHeight + 10;
        Rect rect = new Rect(centerX - extendedWidth, centerY - extendedHeight, centerX + extendedWidth, centerY + extendedHeight);
        int index = this.count;
        this.x[index] = centerX;
        this.y[index] = centerY;
        this.id[index] = zoneId;
        this.zone[index] = rect;
        this.isRotateButton[index] = zoneId == 100 || zoneId == 101;
        this.selectedId = checkClick(control, index);
        this.count++;
        return this.selectedId;
    }

    public int checkClick(Control control, int index) {
        if (control.mouseMode != Control.MOUSE_NONE) {
            if (this.zone[index].contains((int) control.mouseX, (int) control.mouseY)) {
                if (control.mouseMode == Control.MOUSE_DOWN) {
                    this.startSelectedId = this.id[index];
                }
                // A zone is selected only if the press started on it, rotate buttons always react
                if (this.startSelectedId == this.id[index] || this.isRotateButton[index]) {
                    this.selectedId = this.id[index];
                }
                // Offset of the pointer from the zone centre: pointer x 130 on a zone centred at
                // 100 gives 30. It is set on any hit, even when the zone is not selected.
                this.clickX = ((int) control.mouseX) - this.x[index];
            }
        } else {
            this.startSelectedId = -1;
        }
        return this.selectedId;
    }
}
