/*
 * Holds a fixed-size grid of byte cells addressed as (x, y). MaskPenalty reads the raw rows
 * through getBits to score masked grids.
 */
package qrcode.matrix;

import java.util.Arrays;

public final class BitMatrix {
    /**
     * Row-major: the outer index is y and the inner is x. getBits returns this same array, so
     * writes through it change the matrix.
     */
    private final byte[][] bits;
    private final int width;
    private final int height;

    public BitMatrix(int width, int height) {
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] row : this.bits) {
            Arrays.fill(row, value);
        }
    }

    public byte get(int x, int y) {
        return this.bits[y][x];
    }

    public byte[][] getBits() {
        return this.bits;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, keeping only its low 8 bits, so 256 stores 0.
        this.bits[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        this.bits[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            byte[] row = this.bits[y];
            for (int x = 0; x < this.width; x++) {
                byte value = row[x];
                // 0 prints as " 0", 1 as " 1", and any other value as two spaces. For example, row
                // {1, 0, 5} prints " 1 0  " and then a newline.
                if (value == (byte) 0) {
                    result.append(" 0");
                } else if (value != (byte) 1) {
                    result.append("  ");
                } else {
                    result.append(" 1");
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
