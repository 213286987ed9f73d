package coding.galois;

/**
 * The class <code>GaloisPolynomial</code> represents a polynomial whose coefficients
 * are elements of a Galois Field.
 */
public final class GaloisPolynomial {

    /**
     * Highest-degree coefficient comes first. After construction the leading entry is non-zero
     * unless the polynomial is exactly {0}.
     */
    public final int[] coefficients;
    public final GenericGF field;

    /**
     * The constructor for this class.
     *
     * @param field GF the field which the coefficients belong
     * @param coefficients Array of coefficients
     */
    public GaloisPolynomial(GenericGF field, int[] coefficients) {
        // An empty array is rejected so that coefficients[0] always exists for isZero and
        // evaluateAt.
        if (coefficients.length == 0) 
            throw new IllegalArgumentException();
        this.field = field;
        int coefficientsLength = coefficients.length;
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            // All-zero input collapses to {0}. Otherwise leading zeros are dropped, so {0, 0, 3,
            // 1} becomes {3, 1}.
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[] {0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // Input that is already normalized is kept as is. The caller's array is shared, not
            // copied, so it must not be modified afterwards.
            this.coefficients = coefficients;
        }
    }

    /**
     * Adds two polynomials together (or subtracts, it is not important)
     * @param other polynomial to add
     * @return GaloisPolynomial produced by the addition/subtraction
     */
    public GaloisPolynomial addOrSubtract(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // Returns the other operand itself, not a copy; the same holds for this below.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }

        // Arrays are aligned at their constant terms. The top lengthDiff entries of the longer one
        // are copied and the rest are XORed, so {1, 2, 3} + {4, 5} gives {1, 2^4, 3^5} = {1, 6,
        // 6}.
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = GenericGF.addOrSubtract(smallerCoefficients[i-lengthDiff], largerCoefficients[i]);
        }
        // Leading terms may cancel, e.g. {3, 1} + {3, 2} = {0, 3}, which the constructor trims to
        // {3}.
        return new GaloisPolynomial(field, sumDiff);
    }

    /**
     * Evaluate GaloisPolynomial at parameter a
     * @param a Value at which to evaluate the polynomial
     * @return
     * GaloisPolynomial value at a
     */
    public int evaluateAt(int a) {
        // At 0 only the constant term survives. At 1 every power is 1, so the value is the XOR of
        // all coefficients.
        if (a == 0) {
            return getCoefficient(0);
        }
        if (a == 1) { 
            int result = 0;
            for (int coefficient: coefficients) {
                result = GenericGF.addOrSubtract(result, coefficient);
            }
            return result;
        }
        // Horner's rule from the highest degree down: result = result * a + next coefficient.
        int result = coefficients[0];
        int size = coefficients.length;
        for (int i = 1; i < size; i++) {
            result = GenericGF.addOrSubtract(field.multiply(a, result), coefficients[i]);
        }
        return result;
    }

    /**
     * Getter for coefficients
     * @param degree degree of the term whose coefficient is returned
     * @return int value representing the degree coefficient of the GaloisPolynomial
     */
    public int getCoefficient(int degree) {
        // Degree counts from the end of the array, so a degree above getDegree() gives a negative
        // index and throws.
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * Getter for degree
     * @return int value representing degree of polynomial
     */
    public int getDegree() {
        return coefficients.length - 1;
    }

    /**
     * Method that calculates whether GaloisPolynomial is zero.
     * @return boolean value of whether GaloisPolynomial is zero
     */
    public boolean isZero() {
        // This is valid only because the constructor strips leading zeros: a leading 0 means the
        // array is {0}.
        return coefficients[0] == 0;
    }

    /**
     * Multiplies the polynomial by the given scalar.
     * @param scalar Scalar to multiply polynomial by
     * @return GaloisPolynomial of polynomial multiplied by scalar value
     */
    public GaloisPolynomial multiplyByScalar(int scalar) {
        if (scalar == 0) {
            return field.getZero();
        }
        // Returns this instance unchanged rather than a copy.
        if (scalar == 1) {
            return this;
        }
        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GaloisPolynomial(field, product);
    }

    /**
     * Takes the GaloisPolynomial 'other' and multiplies it with 'this'. Each product of
     * a coefficient of 'this' at index i and a coefficient of 'other' at index j is added
     * to the result coefficient at index i + j.
     * @param other GaloisPolynomial to multiply with
     * @return GaloisPolynomial of product produces by multiplying this and other
     */
    public GaloisPolynomial multiply(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Lengths m and n give m + n - 1 coefficients, e.g. degree 2 times degree 1 gives 4
        // entries, which is degree 3.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i+j] = GenericGF.addOrSubtract(product[i+j],
                        field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GaloisPolynomial(field, product);
    }

    /**
     * Multiplies a polynomial by a given coefficient and also by x^degree.
     * @param degree Degree the polynomial will be multiplied by
     * @param coefficient Coefficient the polynomial will be multiplied by
     * @return GaloisPolynomial produced by multiplying polynomial by coefficient and x^degree
     */
    public GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0)  {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }
        int size = coefficients.length;
        // The degree trailing zeros supply the x^degree shift: {3, 1} with degree 2 and
        // coefficient c becomes {3c, c, 0, 0}.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPolynomial(field, product);
    }

    /**
     * toString() of the GaloisPolynomial, so it can easily be manipulated in output.
     * @return String representation of the polynomial
     */
    @Override
    public String toString() {
        if (isZero()) {
            return "0";
        }
        StringBuilder result = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    if (degree == getDegree()) {
                        result.append("-");
                    } else {
                        result.append(" - ");
                    }
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                // A coefficient of 1 is left out except on the constant term. Other coefficients
                // print as powers of a via log, so in FIELD_19 {1, 0, 2} reads "x^2 + a".
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.log(coefficient);
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
