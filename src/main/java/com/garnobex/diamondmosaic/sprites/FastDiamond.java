package com.garnobex.diamondmosaic.sprites;

import java.util.Arrays;

/** Shape number in one turn state, turned as Diamond turns it; Loader recognises level pieces by it. */
public class FastDiamond
{
    public int number;
    public int size;
    public char[] trianglePositions;

    public FastDiamond(int number, int turnState)
    {
        this.number = number;
        trianglePositions = Diamond.turn(Diamond.TRIANGLES_POSITIONS[number], turnState);
        size = trianglePositions.length;
    }

    /** orders the positions by row, then column */
    public void sortCoords()
    {
        Arrays.sort(trianglePositions);
    }
}
