/*
 * Unit tests for BitMatrix and the four MaskPenalty rules. Each case builds a small grid from
 * strings, where '1' is dark, '0' is light and any other character is unset, and compares the
 * penalty with a hand-worked value. The mask test compares isMaskBitSet with the eight formulas
 * written out in the test on every cell of a 12x12 grid, and checks that patterns -1 and 8 throw.
 */
package qrcode.matrix

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MaskPenaltyTest {
    /** Rows of '1' (dark), '0' (light) and any other character (unset, -1). */
    private fun matrix(vararg rows: String) = BitMatrix(rows[0].length, rows.size).apply {
        rows.forEachIndexed { y, row -> row.forEachIndexed { x, c -> set(x, y, if (c == '1') 1 else if (c == '0') 0 else -1) } }
    }

    @Test
    fun bitMatrixStoresCellsAndPrintsThem() {
        val m = BitMatrix(3, 2)
        // fill(0) sets every cell first, so no cell in the expected text is left as constructed.
        m.fill(0)
        m.setBoolean(1, 0, true)
        m.set(2, 1, 5)
        assertEquals(1.toByte(), m.get(1, 0))
        // Each cell prints as a space and its digit; the 5 at (2,1) is expected as two spaces,
        // neither 0 nor 1.
        assertEquals(" 0 1 0\n 0 0  \n", m.toString())
    }

    @Test
    fun rule1ScoresRunsOfFiveOrMoreInRowsAndColumns() {
        // Two runs of four dark cells split by a light one: no run reaches five, so 0.
        assertEquals(0, MaskPenalty.penaltyRule1(matrix("1111011110")))
        assertEquals(3, MaskPenalty.penaltyRule1(matrix("0111110")))
        // Three light cells, then seven dark: only the dark run counts, expected as 3 for five
        // cells plus 1 for each extra cell, so 3 + 2 = 5.
        assertEquals(5, MaskPenalty.penaltyRule1(matrix("0001111111")))
        // a 5x1 column of dark cells, closed by the end of the column
        assertEquals(3, MaskPenalty.penaltyRule1(matrix("1", "1", "1", "1", "1")))
        // Rows: two runs of five score 3 each, and columns two cells high score nothing; the 5x2
        // grid's two columns score 3 each; 6 + 6 = 12.
        assertEquals(2 * 3 + 2 * 3, MaskPenalty.penaltyRule1(matrix("11111", "00000")) + MaskPenalty.penaltyRule1(matrix("01", "01", "01", "01", "01")))
    }

    @Test
    fun rule2ScoresEachSameColouredTwoByTwoBlock() {
        assertEquals(4 * 3, MaskPenalty.penaltyRule2(matrix("111", "111", "111")))
        assertEquals(0, MaskPenalty.penaltyRule2(matrix("101", "010", "101")))
        // Only the top-left 2x2 block is all one colour (light), so one block scores 3.
        assertEquals(3, MaskPenalty.penaltyRule2(matrix("001", "001", "110")))
    }

    @Test
    fun rule3ScoresFinderLikePatternsWithLightSpaceOnEitherSide() {
        assertEquals(40, MaskPenalty.penaltyRule3(matrix("00001011101")))
        assertEquals(40, MaskPenalty.penaltyRule3(matrix("10111010000")))
        assertEquals(0, MaskPenalty.penaltyRule3(matrix("11011101001")))
        // cut off by the edge counts as light
        assertEquals(40, MaskPenalty.penaltyRule3(matrix("1011101")))
        assertEquals(40, MaskPenalty.penaltyRule3(matrix("1", "0", "1", "1", "1", "0", "1", "0", "0", "0", "0")))
        // 111 0 111 0 111 never forms the 1011101 shape, so nothing scores.
        assertEquals(0, MaskPenalty.penaltyRule3(matrix("1", "1", "1", "0", "1", "1", "1", "0", "1", "1", "1")))
    }

    @Test
    fun rule4ScoresTheDarkShareInTenPercentSteps() {
        assertEquals(0, MaskPenalty.penaltyRule4(matrix("10", "01")))
        assertEquals(100, MaskPenalty.penaltyRule4(matrix("11", "11")))
        assertEquals(100, MaskPenalty.penaltyRule4(matrix("00", "00")))
        val m = BitMatrix(21, 21).apply { for (i in 0 until 250) set(i % 21, i / 21, 1) }
        // 250 of 441 cells are dark, about 56.7%. Like the 100 above for 50 points off half, the
        // expected 10 fits 10 for each whole 5 points away from 50%.
        assertEquals(10, MaskPenalty.penaltyRule4(m))
    }

    @Test
    fun maskBitsFollowEachPatternAndRejectOthers() {
        val expected = listOf<(Int, Int) -> Boolean>(
            { x, y -> (x + y) % 2 == 0 }, { _, y -> y % 2 == 0 }, { x, _ -> x % 3 == 0 }, { x, y -> (x + y) % 3 == 0 },
            { x, y -> (y / 2 + x / 3) % 2 == 0 }, { x, y -> (x * y) % 2 + (x * y) % 3 == 0 },
            { x, y -> ((x * y) % 2 + (x * y) % 3) % 2 == 0 }, { x, y -> ((x + y) % 2 + (x * y) % 3) % 2 == 0 })
        expected.forEachIndexed { pattern, rule ->
            for (y in 0 until 12) for (x in 0 until 12) assertEquals("pattern $pattern at $x,$y", rule(x, y), MaskPenalty.isMaskBitSet(pattern, x, y))
        }
        for (pattern in listOf(-1, 8)) {
            assertTrue(runCatching { MaskPenalty.isMaskBitSet(pattern, 0, 0) }.exceptionOrNull() is IllegalArgumentException)
        }
        // Pattern 1 at y = 1: 1 % 2 is not 0, so the bit is clear.
        assertFalse(MaskPenalty.isMaskBitSet(1, 0, 1))
    }
}
