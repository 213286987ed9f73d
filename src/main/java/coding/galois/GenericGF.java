package coding.galois;

/**
 * This class contains utility methods for performing mathematical operations over
 * the Galois Fields. Operations use a given primitive polynomial in calculations.
 * <p>
 * Elements of GF are represented as an {@code int}
 * for convenience and speed (but at the cost of memory).
 */
public final class GenericGF {

    /**
     * Each field below builds its own exp and log tables when the class loads; DEFAULT_FIELD and
     * ALT_FIELD are aliases of FIELD_301 and FIELD_67, not separate tables.
     */
    public static final GenericGF FIELD_4201 = new GenericGF(4201, 4096, 1);
    public static final GenericGF FIELD_1033 = new GenericGF(1033, 1024, 1);
    public static final GenericGF FIELD_67 = new GenericGF(0x43, 64, 1);
    public static final GenericGF FIELD_19 = new GenericGF(19, 16, 1);
    public static final GenericGF FIELD_285 = new GenericGF(285, 256, 0);
    public static final GenericGF FIELD_301 = new GenericGF(0x12d, 256, 1);
    public static final GenericGF DEFAULT_FIELD = FIELD_301;
    public static final GenericGF ALT_FIELD = FIELD_67;

    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPolynomial one;
    public final GaloisPolynomial zero;
    public final int generatorBase;
    public final int primitive;
    public final int size;



    /**
     * Generates the GF table for the specified parameters.
     *
     * @param primitive
     *            irreducible primitive polynomial (e.g. x^8 + x^4 + x^3 + x^2 + 1)
     * @param size
     *            The size of the field (e.g. for a byte, should be 256)
     * @param generatorBase
     *            The factor m0 such that (x-m0)(x-m1)(x-m2)... for consecutive m values.
     */
    public GenericGF(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;

        expTable = new int[size];
        logTable = new int[size];
        // expTable[i] holds 2^i. Each step doubles x, and once x reaches size it is reduced by XOR
        // with primitive and masked to the field width. For FIELD_19 (size 16) this gives 1, 2, 4,
        // 8, then 16 ^ 19 = 3, so expTable[4] = 3.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // Stops one short because expTable[size - 1] wraps back to 1 for a primitive polynomial
        // and would overwrite logTable[1] = 0. logTable[0] stays 0 and is never a valid log.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }

        zero = new GaloisPolynomial(this, new int[] {0});
        one = new GaloisPolynomial(this, new int[] {1});
    }

    /**
     * Adds the two elements specified. Equivalent to the subtract method: plus is minus.
     *
     * @param i1 Element 1
     * @param i2 Element 2
     * @return     i1 + i2 (the XOR of both)
     */
    public static int addOrSubtract(int i1, int i2) {
        // In characteristic 2, addition and subtraction are both XOR, e.g. 5 + 3 = 6 and 6 - 3 =
        // 5.
        return i1 ^ i2 ;
    }

    /**
     * Construct a polynomial representing c*x^d over the given GF.
     *
     * @param degree degree of term
     * @param coefficient Coefficient
     * @return   the constructed {@link GaloisPolynomial}
     */
    public GaloisPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        // Coefficients run highest degree first, so degree 2 with coefficient 5 gives {5, 0, 0}.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPolynomial(this, coefficients);
    }

    /**
     * Getter for a single exponent value from the expTable[] array
     * which contains the powers of the generator 2, from 2^0 up to 2^(size - 1)
     * @param a Index of the exponent value required
     * @return Exponent value from expTable[]
     */
    public int exp(int a) {
        // There is no reduction here, so a must lie in 0..size-1.
        return expTable[a];
    }

    /**
     * Gets the generator base
     * @return generator base
     */
    public int getGeneratorBase() {
        return generatorBase;
    }

    /**
     * Getter for one
     * @return GaloisPolynomial representation of '1'
     */
    public GaloisPolynomial getOne() {
        return one;
    }

    /**
     * Gets the size of the field
     * @return
     * Size of the field
     */
    public int getSize() {
        return size;
    }

    /**
     * Getter for zero
     * @return GaloisPolynomial representation of '0'
     */
    public GaloisPolynomial getZero() {
        return zero;
    }

    /**
     * Inverse of a field element
     * @param a non-zero element to invert
     * @return inverse of a
     */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // a^-1 = 2^(size - 1 - log a). For a = 1 this reads expTable[size - 1], which is 1 when
        // the polynomial is primitive.
        return expTable[size - logTable[a] - 1];
    }

    /**
     * Calculate the log of a field element.
     * @param a non-zero element
     * @return the base 2 log of a in the field.
     */
    public int log(int a) {
        // logTable[0] is 0, the same as log(1), so zero has to be rejected rather than answered.
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    /**
     * Multiplies two field elements together
     * @param i1 Element 1
     * @param i2 Element 2
     * @return
     * The product of i1 and i2
     */
    public int multiply(int i1, int i2) {
        if (i1 == 0 || i2 == 0) {
            return 0;
        }
        // Powers of 2 repeat every size - 1 steps, hence the modulus. In a size-16 field, logs 10
        // and 9 give index 19 % 15 = 4.
        return expTable[(logTable[i1]+ logTable[i2]) % (size - 1)];
    }

    /**
     * The default toString method
     * @return String of the form "GF(0xprimitive,size)"
     */
    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
