package esign;

// class representing complex numbers
public final class Complex {

    // real and imaginary (= suffix i) part
    public double real, imag;

    // instantiate zero (0.0 + 0.0 * i)
    public Complex() {

        real = 0.0;
        imag = 0.0;
    }

    // instantiate real (r + 0 * i)
    public Complex(double realPart) {

        real = realPart;
        imag = 0.0;
    }

    // instantiate real (r + 0 * i) from number
    public Complex(Number realPart) {

        // realPart must not be null. Values converted through doubleValue may lose precision, for
        // example longs above 2^53.
        real = realPart.doubleValue();
        imag = 0.0;
    }

    // instantiate (r + i * i)
    public Complex(double realPart, double imaginaryPart) {

        real = realPart;
        imag = imaginaryPart;
    }

    // is this number within specified distance of another one?
    public final boolean isWithin(Complex op, double distance) {

        // compute squared magnitude of difference
        double dr = this.real - op.real;
        double di = this.imag - op.imag;
        // Squared distances are compared to avoid a square root. The bound is inclusive and the
        // sign of distance is irrelevant. Example: (0,0) against (3,4) with distance 5 gives 25 <=
        // 25, so true.
        double d2 = dr * dr + di * di;

        // within distance?
        double rangeSquared = distance * distance;
        if (d2 <= rangeSquared) return true;

        return false;
    }

    // compare number with another one
    @Override
    public final boolean equals(Object o) {

        // only equal if instance of complex number
        if (!(o instanceof Complex)) return false;

        // are all attributes equal?
        Complex that = (Complex)o;
        // Bit patterns are compared, so NaN equals NaN and 0.0 differs from -0.0. This keeps
        // equals consistent with hashCode.
        if ((Double.doubleToLongBits(this.real) == Double.doubleToLongBits(that.real)) &&
                (Double.doubleToLongBits(this.imag) == Double.doubleToLongBits(that.imag)))
            return true;

        return false;
    }

    // create hash code for number
    @Override
    public final int hashCode() {

        int result = 17;

        // hash code of enclosed doubles
        long v1 = Double.doubleToLongBits(real);
        // Each 64-bit pattern is folded to 32 bits by XOR of its halves. This must stay in step
        // with the bitwise comparison in equals.
        long v2 = Double.doubleToLongBits(imag);

        // integrate doubles into hash code
        result = 37 * result + (int)(v1 ^ (v1 >> 32));
        result = 37 * result + (int)(v2 ^ (v2 >> 32));

        return result;
    }

    // string representation of complex number
    @Override
    public final String toString() {

        // return as completed string
        String s = "(" + this.real + ", " + this.imag + ")";

        return s;
    }

    // stable modulus of complex number
    public final double modulus() {

        // absolute values of parts
        double real = Math.abs(this.real);
        // Dividing by the larger part keeps the squares small, so that 1e200 + 1e200i gives 1e200
        // * sqrt(2) instead of overflowing. The zero check avoids 0/0. Example: 3 + 4i gives rel
        // 0.75 and 4 * 1.25 = 5.
        double imag = Math.abs(this.imag);

        // check both parts
        if (real == 0.0 && imag == 0.0)

            // no value or direction
            return 0.0;

        // check part that is smaller and relate
        else if (real > imag) {

            double rel = imag / real;

            // real part dominates: real * sqrt(1 + rel^2)
            return real * Math.sqrt(1.0 + rel * rel);
        }
        else {
            double rel = real / imag;

            // imaginary part dominates: imag * sqrt(1 + rel^2)
            return imag * Math.sqrt(1.0 + rel * rel);
        }
    }

    // angle toward positive real axis in range [-Pi - Pi]
    public final double argument() {

        // return arc tangent in range, determining sign
        return Math.atan2(imag, real);
    }

    // return complex number with reversed sign (= turned over by 180deg.)
    public final Complex negate() {

        return new Complex(-real, -imag);
    }

    // multiply complex number with a real factor
    public final Complex scale(double f) {

        return new Complex(f * real, f * imag);
    }

    // multiplication of two complex numbers
    public final Complex multiply(Complex op) {

        // return product (a + b*i)(c + d*i)
        return new Complex(
                this.real * op.real - this.imag * op.imag,
                this.imag * op.real + this.real * op.imag);
   }

    // division of two complex numbers (allows for c = 0.0 and d = 0.0 as long not both)
    public final Complex divide(Complex op) {

        // Dividing by the larger part of the divisor avoids overflow from squaring it. A divisor
        // of 0 + 0i gives a 0/0 ratio and NaN parts, not an exception.
        double div, a, b;

        // returned result
        Complex result = null;

        // higher part of divisor
        if (Math.abs(op.real) >= Math.abs(op.imag)) {

            double ratio = op.imag / op.real;
            div = op.real + ratio * op.imag;
            a = (this.real + ratio * this.imag) / div;
            b = (this.imag - ratio * this.real) / div;
            result = new Complex(a, b);
        } else {
            // Example: (1+2i)/(3+4i) gives ratio 0.75 and div 6.25, so a = 2.75 / 6.25 = 0.44 and
            // b = 0.5 / 6.25 = 0.08.
            double ratio = op.real / op.imag;
            div = op.imag + ratio * op.real;
            a = (this.real * ratio + this.imag) / div;
            b = (this.imag * ratio - this.real) / div;
            result = new Complex(a, b);
        }

        return result;
    }

    // raise to a real power (circumvents numeric problems at axis values, by special treatment)
    public final Complex pow(double p) {

        // compute the modulus and raise it to the given power
        double r = Math.pow(this.modulus(), p);

        // special cases of negative real, positive imaginary and negative imaginary axis
        int axis = 0;
        // factor counts quarter turns to the axis: 2 for the negative real axis, 1 for the
        // positive imaginary axis, -1 for the negative imaginary axis. The positive real axis and
        // zero take the general path.
        int factor = 0;
        if (this.imag == 0.0 && this.real < 0.0) {
            axis = 1;
            factor = 2;
        } if (this.real == 0.0 && this.imag > 0.0) {
            axis = 1;
            factor = 1;
        } if (this.real == 0.0 && this.imag < 0.0) {
            axis = 1;
            factor = -1;
        }

        // exact results for axis values and whole numbered quarter turns
        if (axis == 1 && ((double)((int)(factor * p))) == factor * p) {

            // compute direction axis from factor
            short [] sine = new short [] {0, 1, 0, -1};
            // Index i is the number of quarter turns modulo 4, giving exact unit directions 1, i,
            // -1 and -i.
            short [] cosine = new short [] {1, 0, -1, 0};

            // actual index to use
            int i = 0;
            // Java % keeps the sign of the dividend, so negative counts are shifted into 0..3.
            // Example: (-i)^3 gives -3 % 4 = -3, then i = 1, which yields 0 + 1i.
            if ((i = ((int)(factor * p)) % 4) < 0)
                i = 4 + i;

            // return result
            return new Complex(r * cosine[i], r * sine[i]);
        }
        else {

            // compute scalar angle for powers
            double a = p * this.argument();

            // compose result of parts using angle in radians
            return new Complex(r * Math.cos(a), r * Math.sin(a));
        }
    }

    // raise to a complex power, falls back to real exponentiation
    public final Complex powComplex(Complex p) {

        // real exponent, falls back to real exponentiation
        if (p.imag == 0.0) return pow(p.real);

        // compute the logarithm of the modulus
        double lnModulus = Math.log(this.modulus());
        // A zero base gives a log of -Infinity here, so a truly complex exponent yields NaN parts.
        double argument = this.argument();

        // compute parts of angle
        double alpha = lnModulus * p.real - argument * p.imag;
        // z^p = exp(p * (ln|z| + i arg z)). alpha is the real part of that product and beta the
        // imaginary part.
        double beta = lnModulus * p.imag + argument * p.real;

        // compute specific scalar part
        double scale = Math.exp(alpha);

        // return result the same way as usual
        return new Complex(scale * Math.cos(beta), scale * Math.sin(beta));
    }

    // compute natural logarithm of complex number
    public final Complex log() {

        // compute logarithm of modulus as real part and the argument as imaginary part
        return new Complex(Math.log(this.modulus()), this.argument());
    }

    // compute square root of complex number, returning the one with non-negative real part
    public final Complex sqrt() {

        double a, b;

        // return result
        Complex result = null;

        // zero results in zero
        if (this.real == 0.0 && this.imag == 0.0)
            result = new Complex(0.0, 0.0);
        else {

            // get absolute values and select weakest
            double x = Math.abs(this.real);
            double y = Math.abs(this.imag);
            if (x >= y) {
                // Example: 3 + 4i takes the other branch with a = 0.75 and w = 2 * sqrt(0.5 * 2) =
                // 2, giving 2 + 4i/4 = 2 + i.
                a = y / x;

                // stable root of the modulus
                double w = Math.sqrt(x) * Math.sqrt(
                        0.5 * (1.0 + Math.sqrt(1.0 + a * a)));

                // distinguish two cases of how to assemble result
                if (this.real >= 0.0)
                    result = new Complex(w, this.imag / (2 * w));
                else {
                    // For a negative real part, w is the size of the imaginary part and takes the
                    // sign of imag. The real part imag / (2b) is then non-negative. A -0.0 imag
                    // counts as positive here.
                    if (this.imag < 0.0) b = -w;
                    else b = w;
                    result = new Complex(this.imag / (2.0 * b), b);
                }
            }
            else {
                a = x / y;

                // stable root of the modulus
                double w = Math.sqrt(y) * Math.sqrt(
                        0.5 * (a + Math.sqrt(1.0 + a * a)));

                if (this.real >= 0.0)
                    result = new Complex(w, this.imag / (2.0 * w));
                else {
                    if (this.imag < 0.0) b = -w;
                    else b = w;
                    result = new Complex(this.imag / (2.0 * b), b);
                }
            }
        }
        return result;
    }

    // sine of a complex number computed with formula sin(z) = 0.5i(e^-iz - e^iz)
    public final Complex sin() {

    	// exponent i * z
        double re = -this.imag;
        // iz = -imag + i * real. For |imag| beyond about 709 the exponentials overflow and the
        // parts become Infinity or NaN.
        double im = this.real;

        // exponentials e^iz and e^-iz
        double e0 = Math.exp(re);
        double e0re = e0 * Math.cos(im);
        double e0im = e0 * Math.sin(im);
        double e1 = Math.exp(-re);
        double e1re = e1 * Math.cos(-im);
        // e^-iz reuses -re and -im. Multiplying (A + Bi) by -0.5i gives 0.5B - 0.5A i.
        double e1im = e1 * Math.sin(-im);

        // subtract exponentials and multiply with -0.5i
        Complex z = new Complex(
            0.5D * (e0im - e1im), -0.5D * (e0re - e1re));

        return z;
    }

    // cosine of a complex number computed with formula cos(z) = 0.5(e^iz + e^-iz)
    public final Complex cos() {

    	// exponent i * z
        double re = -this.imag;
        double im = this.real;

        // exponentials e^iz and e^-iz
        double e0 = Math.exp(re);
        double e0re = e0 * Math.cos(im);
        double e0im = e0 * Math.sin(im);
        double e1 = Math.exp(-re);
        double e1re = e1 * Math.cos(-im);
        double e1im = e1 * Math.sin(-im);

        // add exponentials and scale by factor
        Complex z = new Complex(
            0.5D * (e0re + e1re), 0.5D * (e0im + e1im));

        return z;
    }

    // tangent of a complex number computed with formula tan(z) = -i(e^iz - e^-iz) / (e^iz + e^-iz)
    public final Complex tan() {

    	Complex s0 = this.sin();
        Complex c0 = this.cos();
        // Both sin and cos overflow for large |imag|, so the quotient then holds NaN instead of
        // approaching +i or -i.
        Complex z = s0.divide(c0);

        return z;
    }

    // inverse sine of a complex number computed with formula asin(z) = -i ln(iz + (1 - z^2)^0.5)
    public final Complex asin() {

        // argument for square root
        double re = 1 - (this.real * this.real - this.imag * this.imag);
        // 1 - z^2, with z^2 = (r^2 - i^2) + 2ri i.
        double im = 0 - (this.real * this.imag + this.imag * this.real);

        // build square root of 1 - z^2
        Complex c = new Complex(re, im);
        c = c.sqrt();

        // add this number times imaginary unit to square root
        c.real += -this.imag;
        // Adds i * z = -imag + i * real to the principal root.
        c.imag += this.real;

        // return complex logarithm multiplied with -i
        re = Math.log(c.modulus());
        im = c.argument();
        c.real = im;
        // -i(ln|c| + i arg c) = arg c - i ln|c|. Both values were read into locals before c is
        // overwritten. Example: asin(1) has root 0, c = i, and gives pi/2.
        c.imag = -re;

        return c;
    }

    // inverse cosine of a complex number computed with formula acos(z) = -i ln(z + i(1 - z^2)^0.5)
    public final Complex acos() {

        // argument for square root
        double re = 1 - (this.real * this.real - this.imag * this.imag);
        double im = 0 - (this.real * this.imag + this.imag * this.real);

        // build square root of 1 - z^2
        Complex c = new Complex(re, im);
        c = c.sqrt();

        // build sum of this number and imaginary unit times square root
        double root = c.real;
        // i * (a + bi) = -b + ai. The old real part is saved in root because c.real is overwritten
        // first.
        c.real = this.real - c.imag;
        c.imag = this.imag + root;

        // return complex logarithm multiplied with -i
        re = Math.log(c.modulus());
        im = c.argument();
        c.real = im;
        c.imag = -re;

        return c;
    }

    // inverse tangent of a complex number computed with formula atan(z) = 0.5i(ln(1 - iz) - ln(1 + iz))
    public final Complex atan() {

        // build quotient parts from one and imaginary unit times this number
        Complex d0 = new Complex(-this.real, 1 - this.imag);
        // d0 / d1 = (i - z) / (i + z), which equals (1 + iz) / (1 - iz). z = -i or z = i gives
        // zero or NaN in the quotient. Example: atan(1) gives quotient i and result pi/4.
        Complex d1 = new Complex(this.real, 1 + this.imag);

        // divide both for argument of logarithm
        Complex z = d0.divide(d1);

        // return arc tangent as complex logarithm multiplied with -0.5i
        double re = Math.log(z.modulus());
        double im = z.argument();
        z.real = 0.5D * im;
        z.imag = -0.5D * re;

        return z;
    }

    // hyperbolic sine of a complex number computed with formula sinh(z) = 0.5(e^z - e^-z)
    public final Complex sinh() {

    	// exponentials e^z and e^-z
        double e0 = Math.exp(this.real);
        double e0re = e0 * Math.cos(this.imag);
        double e0im = e0 * Math.sin(this.imag);
        double e1 = Math.exp(-this.real);
        // For |real| beyond about 709 the exponentials overflow and the parts become Infinity or
        // NaN.
        double e1re = e1 * Math.cos(-this.imag);
        double e1im = e1 * Math.sin(-this.imag);

        // subtract exponentials and scale by factor
        Complex z = new Complex(
            0.5D * (e0re - e1re),	0.5D * (e0im - e1im));

        return z;
    }

    // hyperbolic cosine of a complex number computed with formula cosh(z) = 0.5(e^z + e^-z)
    public final Complex cosh() {

    	// exponentials e^z and e^-z
        double e0 = Math.exp(this.real);
        double e0re = e0 * Math.cos(this.imag);
        double e0im = e0 * Math.sin(this.imag);
        double e1 = Math.exp(-this.real);
        double e1re = e1 * Math.cos(-this.imag);
        double e1im = e1 * Math.sin(-this.imag);

        // add exponentials and scale by factor
        Complex z = new Complex(
                0.5D * (e0re + e1re),	0.5D * (e0im + e1im));

        return z;
    }

    // hyperbolic tangent of a complex number computed with formula tanh(z) = (e^z - e^-z) / (e^z + e^-z)
    public final Complex tanh() {

    	Complex s0 = this.sinh();
        Complex c0 = this.cosh();
        Complex z = s0.divide(c0);

        return z;
    }

    // inverse hyperbolic sine of a complex number computed with formula asinh(z) = ln(z + (z^2 + 1)^0.5)
    public final Complex asinh() {

        // asinh is odd: a negative real part is turned positive first, so z + (z^2 + 1)^0.5 does not cancel to 0
        if (this.real < 0) {
            Complex c = new Complex(-this.real, -this.imag).asinh();
            return new Complex(-c.real, -c.imag);
        }

        // argument for square root
        double re = this.real * this.real - this.imag * this.imag + 1;
        double im = this.real * this.imag + this.imag * this.real;

        // build square root of z^2 + 1
        Complex c = new Complex(re, im);
        c = c.sqrt();

        // build sum of this number and square root
        c.real += this.real;
        c.imag += this.imag;

        // return result as complex logarithm
        im = c.argument();
        // The argument is read before c.real is replaced, because argument() uses both fields.
        c.real = Math.log(c.modulus());
        c.imag = im;

        return c;
    }

    // inverse hyperbolic cosine of a complex number computed with formula acosh(z) = ln(z + (z^2 - 1)^0.5)
    public final Complex acosh() {

        // argument for square root
        double re = this.real * this.real - this.imag * this.imag - 1;
        double im = this.real * this.imag + this.imag * this.real;

        // build square root of z^2 - 1
        Complex c = new Complex(re, im);
        c = c.sqrt();

        // build sum of this number and square root
        c.real += this.real;
        c.imag += this.imag;

        // return result as complex logarithm
        im = c.argument();
        // The argument is read before c.real is replaced, because argument() uses both fields.
        c.real = Math.log(c.modulus());
        c.imag = im;

        return c;
    }

    // inverse hyperbolic tangent of a complex number computed with formula atanh(z) = 0.5(ln(1 + z) - ln(1 - z))
    public final Complex atanh() {

        // build difference and sum of one and this number
        Complex d0 = new Complex (1 + this.real, this.imag);
        // d0 / d1 = (1 + z) / (1 - z). z = 1 makes the divisor zero and gives NaN parts.
        Complex d1 = new Complex (1 - this.real, -this.imag);

        // divide both for argument of logarithm
        Complex z = d0.divide(d1);

        // return half of the complex logarithm
        double re = Math.log(z.modulus());
        double im = z.argument();
        z.real = 0.5D * re;
        z.imag = 0.5D * im;

        return z;
    }
}
