/*
 * Scores a masked QR grid with the four QR mask penalty rules and tells which cells a given mask
 * pattern selects. Each penaltyRule method reads the raw byte rows of a BitMatrix and returns a
 * partial score. Rules 3 and 4 count only the value 1 as dark. Rules 1 and 2 compare cells for
 * equality, so any repeated value forms runs and blocks.
 */
package qrcode.matrix;

final class MaskPenalty {
    /**
     * Clips the row window to the array, so a window hanging off the top or bottom checks fewer
     * cells, possibly none, and then returns true. Only the value 1 counts as dark.
     */
    private static boolean isWhiteColumnRange(byte[][] array, int col, int fromRow, int toRow) {
        int row = Math.max(fromRow, 0);
        int rowEnd = Math.min(toRow, array.length);
        for (int r = row; r < rowEnd; r++) {
            if (array[r][col] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same clipping along a row. The upper bound is exclusive, so (row, 7, 11) checks columns 7 to
     * 10.
     */
    private static boolean isWhiteRange(byte[] array, int fromColumn, int toColumn) {
        int c = Math.max(fromColumn, 0);
        int columnsEnd = Math.min(toColumn, array.length);
        for (int i = c; i < columnsEnd; i++) {
            if (array[i] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    static int penaltyRule1(BitMatrix matrixBits) {
        return countRunPenalty(matrixBits, true) + countRunPenalty(matrixBits, false);
    }

    /**
     * Scans each row (byRows) or each column and scores every run of five or more equal cells as 3
     * plus one per extra cell. For example, a run of 7 adds 7 - 5 + 3 = 5.
     */
    private static int countRunPenalty(BitMatrix matrixBits, boolean byRows) {
        byte bit;
        int iLimit = byRows ? matrixBits.getHeight() : matrixBits.getWidth();
        int jLimit = byRows ? matrixBits.getWidth() : matrixBits.getHeight();
        byte[][] bits = matrixBits.getBits();
        int totalPenalty = 0;
        for (int i = 0; i < iLimit; i++) {
            // -1 marks no current run, so the first cell always leaves the count at 1, even when
            // that cell is -1.
            byte lastBit = -1;
            int j = 0;
            int numSameBitCells = 0;
            while (j < jLimit) {
                if (byRows) {
                    bit = bits[i][j];
                } else {
                    bit = bits[j][i];
                }
                if (bit == lastBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        totalPenalty += numSameBitCells - 5 + 3;
                    }
                    numSameBitCells = 1;
                    lastBit = bit;
                }
                j++;
            }
            // Scores the run that reaches the end of the line, which the loop only scores when a
            // different value follows.
            if (numSameBitCells >= 5) {
                totalPenalty += (numSameBitCells - 5) + 3;
            }
        }
        return totalPenalty;
    }

    static int penaltyRule2(BitMatrix matrixBits) {
        byte[][] array = matrixBits.getBits();
        int horizontalSize = matrixBits.getWidth();
        int verticalSize = matrixBits.getHeight();
        int consecutiveFormCount = 0;
        // Counts every 2x2 block of four equal cells, overlaps included. A uniform 3x3 area holds
        // four blocks and adds 12.
        for (int y = 0; y < verticalSize - 1; y++) {
            byte[] arrayY = array[y];
            for (int x = 0; x < horizontalSize - 1; x++) {
                byte value = arrayY[x];
                if (value == arrayY[x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    consecutiveFormCount++;
                }
            }
        }
        return consecutiveFormCount * 3;
    }

    static int penaltyRule3(BitMatrix matrixBits) {
        byte[][] array = matrixBits.getBits();
        int horizontalSize = matrixBits.getWidth();
        int verticalSize = matrixBits.getHeight();
        int numPenalties = 0;
        for (int y = 0; y < verticalSize; y++) {
            for (int x = 0; x < horizontalSize; x++) {
                // Matches 1 0 1 1 1 0 1 starting at x, with four light cells before or after it.
                // At x = 0 the before-window clips to empty and counts as light, so such a run at
                // the left edge always scores.
                if (x + 6 < horizontalSize && array[y][x] == 1 && array[y][x + 1] == 0 && array[y][x + 2] == 1 && array[y][x + 3] == 1 && array[y][x + 4] == 1 && array[y][x + 5] == 0 && array[y][x + 6] == 1 && (isWhiteRange(array[y], x - 4, x) || isWhiteRange(array[y], x + 7, x + 11))) {
                    numPenalties++;
                }
                // Same test down column x, using the column helper.
                if (y + 6 < verticalSize && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isWhiteColumnRange(array, x, y - 4, y) || isWhiteColumnRange(array, x, y + 7, y + 11))) {
                    numPenalties++;
                }
            }
        }
        return numPenalties * 40;
    }

    static int penaltyRule4(BitMatrix matrixBits) {
        byte[][] array = matrixBits.getBits();
        int width = matrixBits.getWidth();
        int height = matrixBits.getHeight();
        int numBlackCells = 0;
        for (int ya = 0; ya < height; ya++) {
            byte[] arrayYa = array[ya];
            for (int xa = 0; xa < width; xa++) {
                if (arrayYa[xa] == 1) {
                    numBlackCells++;
                }
            }
        }
        // Scores deviation from half dark in whole 10 percent steps using integer division. For
        // example, 21x21 (441 cells) with 250 dark gives |500 - 441| * 10 / 441 = 1, times 10 =
        // 10. Exactly half dark gives 0.
        return Math.abs((numBlackCells << 1) - (matrixBits.getHeight() * matrixBits.getWidth())) * 10 / (matrixBits.getWidth() * matrixBits.getHeight()) * 10;
    }

    /**
     * Returns true only when the pattern's expression is 0 at (x, y). Patterns outside 0 to 7
     * throw IllegalArgumentException.
     */
    static boolean isMaskBitSet(int maskPattern, int x, int y) {
        int intermediate;
        switch (maskPattern) {
            case 0:
                intermediate = (y + x) & 1;
                break;
            case 1:
                intermediate = y & 1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = ((y / 2) + (x / 3)) & 1;
                break;
            case 5:
                int temp = y * x;
                // The sum is zero only when x * y is divisible by 6. For example, x = 2, y = 3
                // gives 0 + 0, so the bit is set.
                intermediate = (temp & 1) + (temp % 3);
                break;
            case 6:
                int temp2 = y * x;
                intermediate = ((temp2 & 1) + (temp2 % 3)) & 1;
                break;
            case 7:
                // The ternary yields the same 0 or 1 as the & 1 alone.
                intermediate = ((((y + x) & 1) + ((y * x) % 3)) & 1) == 0 ? 0 : 1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        if (intermediate == 0) {
            return true;
        }
        return false;
    }
}
