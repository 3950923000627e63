/*
 * Serializable wrapper around BigDecimal. Its arithmetic methods return new Decimal instances and
 * leave the receiver unchanged; only setValue replaces the held value. The Decimal and BigDecimal
 * constructors rebuild the number from its string form, which gives a separate BigDecimal with the
 * same value and scale.
 */
package app.util2;

import java.io.Serializable;
import java.math.BigDecimal;

public class Decimal implements Serializable {
    public static final Decimal ZERO = new Decimal(BigDecimal.ZERO);
    private BigDecimal value;

    public Decimal(double number) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes a long expansion
        // near 0.1; the String constructor gives exactly 0.1.
        this.value = new BigDecimal(number);
    }

    public Decimal(int number) {
        this.value = new BigDecimal(number);
    }

    public Decimal(Decimal other) {
        this.value = new BigDecimal(other.toString());
    }

    public Decimal(String text) {
        this.value = new BigDecimal(text);
    }

    public Decimal(BigDecimal number) {
        this.value = new BigDecimal(number.toString());
    }

    public Decimal pow(int exponent) {
        return new Decimal(this.value.pow(exponent));
    }

    public Decimal add(Decimal other) {
        return new Decimal(this.value.add(other.getValue()));
    }

    public Decimal divide(Decimal divisor, int scale, int roundingMode) {
        // roundingMode is a BigDecimal rounding-mode constant; a zero divisor throws
        // ArithmeticException.
        return new Decimal(this.value.divide(divisor.getValue(), scale, roundingMode));
    }

    public BigDecimal getValue() {
        return this.value;
    }

    public BigDecimal scaled(int scale, int roundingMode) {
        return this.value.setScale(scale, roundingMode);
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * Compares numerically and ignores scale, so 2.0 and 2.00 compare as 0.
     */
    public int compareTo(Decimal other) {
        return this.value.compareTo(other.getValue());
    }

    // rounds to an integer with HALF_UP
    public Decimal round() {
        return new Decimal(this.scaled(0, 4));
    }

    public long longValue() {
        return this.value.longValue();
    }

    public Decimal[] divideAndRemainder(Decimal divisor) {
        Decimal[] result = new Decimal[2];
        // The quotient is integer-valued and the remainder keeps the dividend's sign: 7.5 divided
        // by 2 gives 3 and 1.5, and -7.5 gives -3 and -1.5.
        BigDecimal[] parts = this.getValue().divideAndRemainder(divisor.getValue());
        result[0] = new Decimal(parts[0]);
        result[1] = new Decimal(parts[1]);
        return result;
    }

    public Decimal min(Decimal other) {
        return new Decimal(this.value.min(other.getValue()));
    }

    public Decimal multiply(Decimal other) {
        return new Decimal(this.value.multiply(other.getValue()));
    }

    public Decimal subtract(Decimal other) {
        return new Decimal(this.value.subtract(other.getValue()));
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
