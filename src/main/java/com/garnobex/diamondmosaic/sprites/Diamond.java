package com.garnobex.diamondmosaic.sprites;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * A piece: shape number in one turn state, its colour, and where it lies in the stock, in the hand
 * or on the field. A position p is column p % COLUMNS and row p / COLUMNS of a block that holds
 * every turn of every shape; a triangle points down when its column and row add up to an odd
 * number, as on the field.
 */
public class Diamond
{
    static final int COLUMNS = 8;
    static final int ROWS = 4;
    static final int MAX_TRIANGLES = 6;

    public static final byte[][] TRIANGLE_POSITIONS_XY = new byte[COLUMNS * ROWS][];
    public static final boolean[] DOWN_TRIANGLES = new boolean[COLUMNS * ROWS];
    // {column pitch, half the row pitch} for the stock, small, medium and large triangles
    public static final int[][] TRIANGLES_SIZES = {{210, 180}, {200, 170}, {250, 220}, {300, 260}};
    public static final int[][] BITMAP_SIZES = new int[4][];
    public static final int[][] BITMAP_HALF_SIZES = new int[4][];
    // kind 0 points up, kind 1 down
    public static final char[] TRIANGLE_PICTURES = {0, 1};
    public static final char[][] TRIANGLES_POSITIONS;
    public static final char[][] TRIANGLES_KINDS;

    static
    {
        for (int p = 0; p < COLUMNS * ROWS; p++)
        {
            TRIANGLE_POSITIONS_XY[p] = new byte[] {(byte) (p % COLUMNS), (byte) (p / COLUMNS * 2 + 1)};
            DOWN_TRIANGLES[p] = (p % COLUMNS + p / COLUMNS) % 2 == 1;
        }
        for (int s = 0; s < 4; s++)
        {
            BITMAP_SIZES[s] = new int[] {TRIANGLES_SIZES[s][0] / 5, TRIANGLES_SIZES[s][1] / 5};
            BITMAP_HALF_SIZES[s] = new int[] {BITMAP_SIZES[s][0] / 2, BITMAP_SIZES[s][1] / 2};
        }

        // Every shape of one to six triangles, grown triangle by triangle from number 1, the
        // single up triangle. A shape that a turn makes of a known one is left out; a mirror
        // image is a shape of its own.
        ArrayList<char[]> shapes = new ArrayList<>();
        shapes.add(new char[0]);
        shapes.add(new char[] {0});
        HashSet<String> known = new HashSet<>();
        for (int i = 1; i < shapes.size(); i++)
        {
            char[] shape = shapes.get(i);
            if (shape.length == MAX_TRIANGLES)
                break;
            for (char p : shape)
            {
                int column = p % COLUMNS;
                int row = p / COLUMNS;
                int[][] neighbours = {{column - 1, row}, {column + 1, row}, {column, DOWN_TRIANGLES[p] ? row - 1 : row + 1}};
                for (int[] n : neighbours)
                {
                    int[] columns = new int[shape.length + 1];
                    int[] rows = new int[shape.length + 1];
                    boolean taken = false;
                    for (int t = 0; t < shape.length; t++)
                    {
                        columns[t] = shape[t] % COLUMNS;
                        rows[t] = shape[t] / COLUMNS;
                        taken |= columns[t] == n[0] && rows[t] == n[1];
                    }
                    if (taken)
                        continue;
                    columns[shape.length] = n[0];
                    rows[shape.length] = n[1];
                    char[] grown = place(columns, rows);
                    Arrays.sort(grown);
                    String key = null;
                    for (int turns = 0; turns < 6; turns++)
                    {
                        char[] turned = turn(grown, turns);
                        Arrays.sort(turned);
                        String s = new String(turned);
                        if (key == null || s.compareTo(key) < 0)
                            key = s;
                    }
                    if (known.add(key))
                        shapes.add(grown);
                }
            }
        }
        TRIANGLES_POSITIONS = shapes.toArray(new char[0][]);
        TRIANGLES_KINDS = new char[TRIANGLES_POSITIONS.length][];
        for (int i = 0; i < TRIANGLES_POSITIONS.length; i++)
            TRIANGLES_KINDS[i] = kinds(TRIANGLES_POSITIONS[i]);
    }

    public char id;
    public int number;
    public int triangleSize;
    public int size;
    public char[] trianglePositions;
    public char[] triangleKinds;
    public int r, g, b;
    public boolean inStock;
    public float x, y;
    public float centerX, centerY;
    public int fieldTriangleIndex;
    public int fieldX, fieldY;
    public int realFieldX, realFieldY;
    public int rotateAccumulator;
    public int realRotate;

    public boolean visible;
    public boolean flashing;
    public boolean rotationEnabled;
    public boolean rotationDirection;
    public float rotationAnimationTime;
    public float rotationAnimationTimeDelay;
    public Diamond rotationDiamond;
    public boolean returnToStockEnabled;
    public float returnTime;
    public float returnStartX, returnStartY;

    /**
     * turns: clockwise turns applied to the given positions; the arrays passed in are shared and
     * stay as they are.
     */
    public Diamond(char id, int number, int triangleSize, int size, char[] trianglePositions,
                   char[] triangleKinds, int r, int g, int b, boolean inStock, float x, float y, int turns,
                   int fieldTriangleIndex, int fieldX, int fieldY, int realFieldX, int realFieldY,
                   int rotateAccumulator, int realRotate)
    {
        this.id = id;
        this.number = number;
        this.triangleSize = triangleSize;
        this.size = size;
        this.trianglePositions = trianglePositions;
        this.triangleKinds = triangleKinds;
        if (turns % 6 != 0)
        {
            this.trianglePositions = turn(trianglePositions, turns);
            this.triangleKinds = kinds(this.trianglePositions);
        }
        this.r = r;
        this.g = g;
        this.b = b;
        this.inStock = inStock;
        this.x = x;
        this.y = y;
        this.fieldTriangleIndex = fieldTriangleIndex;
        this.fieldX = fieldX;
        this.fieldY = fieldY;
        this.realFieldX = realFieldX;
        this.realFieldY = realFieldY;
        this.rotateAccumulator = rotateAccumulator;
        this.realRotate = realRotate;
        visible = true;

        int minX = Integer.MAX_VALUE, maxX = 0, minY = Integer.MAX_VALUE, maxY = 0;
        for (int i = 0; i < size; i++)
        {
            byte[] xy = TRIANGLE_POSITIONS_XY[this.trianglePositions[i]];
            minX = Math.min(minX, xy[0]);
            maxX = Math.max(maxX, xy[0]);
            minY = Math.min(minY, xy[1]);
            maxY = Math.max(maxY, xy[1]);
        }
        centerX = (minX + maxX) * TRIANGLES_SIZES[triangleSize][0] / 2f;
        centerY = (minY + maxY) * TRIANGLES_SIZES[triangleSize][1] / 2f;
    }

    /** index of the triangle in the top row, leftmost there */
    public int getLeftTopTriangleIndex()
    {
        int best = 0;
        for (int i = 1; i < size; i++)
            if (trianglePositions[i] < trianglePositions[best])
                best = i;
        return best;
    }

    public void startRotateClockwize()
    {
        startRotate(true, 1);
    }

    public void startRotateAntiClockwize()
    {
        startRotate(false, 5);
    }

    private void startRotate(boolean direction, int turns)
    {
        rotationEnabled = true;
        rotationDirection = direction;
        rotationAnimationTime = 5.0f;
        // a held rotate button turns the piece once per delay
        rotationAnimationTimeDelay = 8.0f;
        rotationDiamond = new Diamond(id, number, triangleSize, size, trianglePositions, triangleKinds, r, g, b,
                inStock, x, y, turns, fieldTriangleIndex, fieldX, fieldY, realFieldX, realFieldY,
                (rotateAccumulator + turns) % 6, realRotate);
    }

    /** the origin the piece in hand was drawn from when it was let go; it slides back from there */
    public void startReturn(float mouseX, float mouseY)
    {
        returnToStockEnabled = true;
        returnTime = 4.0f;
        returnStartX = mouseX - centerX;
        returnStartY = mouseY - centerY;
    }

    /**
     * Turns positions clockwise about a lattice corner, 60 degrees a turn, and moves the result
     * to the top left corner of the block.
     */
    static char[] turn(char[] positions, int turns)
    {
        int n = positions.length;
        int[] columns = new int[n];
        int[] rows = new int[n];
        for (int i = 0; i < n; i++)
        {
            columns[i] = positions[i] % COLUMNS;
            rows[i] = positions[i] / COLUMNS;
        }
        for (int t = 0; t < turns % 6; t++)
        {
            for (int i = 0; i < n; i++)
            {
                int corner = 3 * rows[i] + (Math.floorMod(columns[i] + rows[i], 2) == 1 ? 1 : 2);
                int turned = (3 * columns[i] + corner) / 2;
                columns[i] = (columns[i] - corner) / 2;
                rows[i] = Math.floorDiv(turned, 3);
            }
        }
        return place(columns, rows);
    }

    /** smallest row 0, smallest column 0, one column more where that move would flip the triangles */
    private static char[] place(int[] columns, int[] rows)
    {
        int minColumn = Integer.MAX_VALUE, minRow = Integer.MAX_VALUE;
        for (int i = 0; i < columns.length; i++)
        {
            minColumn = Math.min(minColumn, columns[i]);
            minRow = Math.min(minRow, rows[i]);
        }
        int shift = Math.floorMod(minColumn + minRow, 2);
        char[] positions = new char[columns.length];
        for (int i = 0; i < columns.length; i++)
            positions[i] = (char) ((rows[i] - minRow) * COLUMNS + columns[i] - minColumn + shift);
        return positions;
    }

    private static char[] kinds(char[] positions)
    {
        char[] kinds = new char[positions.length];
        for (int i = 0; i < positions.length; i++)
            kinds[i] = (char) (DOWN_TRIANGLES[positions[i]] ? 1 : 0);
        return kinds;
    }
}
