package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Computes the Reed-Solomon error correction codewords of a PDF417 symbol over GF(929).
 */
class ErrorCorrector
{
    private ErrorCorrector()
    {
    }

    /**
     * Gets the 2^(s+1) error correction codewords of the data codewords (length descriptor, data
     * and padding) for security level s. The codeword to follow the data comes last, so callers
     * append the result in reverse order.
     */
    static int[] compute(int[] data, ErrorCorrection level)
    {
        int k = 1 << (level.getValue() + 1);
        int[] a = generatorCoefficients(k);
        int[] e = new int[k];
        for (int i = 0; i < data.length; i++)
        {
            int t1 = (data[i] + e[k - 1]) % 929;
            for (int j = k - 1; j > 0; j--)
            {
                int t2 = (t1 * a[j]) % 929;
                e[j] = (e[j - 1] + 929 - t2) % 929;
            }
            e[0] = (929 - (t1 * a[0]) % 929) % 929;
        }
        for (int j = 0; j < k; j++)
        {
            if (e[j] != 0)
            {
                e[j] = 929 - e[j];
            }
        }
        return e;
    }

    /**
     * Gets a[0..k-1] of the generator polynomial (x - 3)(x - 3^2)...(x - 3^k) =
     * x^k + a[k-1] x^(k-1) + ... + a[0], mod 929.
     */
    private static int[] generatorCoefficients(int k)
    {
        int[] g = new int[k + 1];
        g[0] = 1;
        int root = 1;
        for (int i = 1; i <= k; i++)
        {
            root = (root * 3) % 929;
            // multiply by (x - root)
            for (int j = i; j > 0; j--)
            {
                g[j] = (g[j - 1] + (929 - root) * g[j]) % 929;
            }
            g[0] = ((929 - root) * g[0]) % 929;
        }
        int[] a = new int[k];
        System.arraycopy(g, 0, a, 0, k);
        return a;
    }
}
