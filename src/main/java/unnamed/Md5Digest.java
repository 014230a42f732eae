/*
 * Computes the MD5 hash of a string as 32 lowercase hex characters. digest pads the text into
 * 16-int blocks with buildBlocks and runs each block through four rounds of sixteen steps. Those
 * steps use md5FF, md5GG, md5HH and md5II over md5Cmn, and toHex renders the final four state
 * words.
 */
package unnamed;

public class Md5Digest {
    String hexDigits = "0123456789abcdef";

    /**
     * Renders the int as eight hex digits, least significant byte first and high nibble before low
     * within each byte; 0x01020304 gives "04030201".
     */
    private String toHex( int num ) {
        String str = "";
         for ( int i = 0; i <= 3; i++ ) {
             str = str + hexDigits.charAt( num >> i * 8 + 4 & 15 ) 
             + hexDigits.charAt( num >> i * 8 & 15 );
         }
        
        return str;
    }

    /**
     * Packs four characters per int, the first in the lowest byte, then a 0x80 marker byte, with
     * the bit length near the end. The block count leaves room for the marker and eight length
     * bytes: 3 characters give ((3+8)>>6)+1 = 1 block of 16 ints, and 56 give (64>>6)+1 = 2.
     */
    private int[] buildBlocks( String num ) {
        int nblk = ( ( num.length() + 8 ) >> 6 ) + 1;
        int[] blks = new int[nblk * 16];
        for ( int i = 0; i < nblk * 16; i++ ) blks[i] = 0;
        
        int i;
        for( i = 0; i < num.length(); i++ ) {
            blks[i >> 2] |= num.charAt( i ) << ( i % 4 * 8 );
        }
        
        // i now equals the length, so the marker lands in the byte right after the text.
        blks[i >> 2] |= 0x80 << ( i % 4 * 8 );
        // Only the low 32 bits of the 64-bit length are written; the last int stays zero.
        blks[nblk * 16 - 2] = num.length() * 8;
        return blks;
    }

    /**
     * Adds the low 31 bits of each value, whose carry may reach bit 31, then XORs in both sign
     * bits, giving the sum modulo 2 to the 32.
     */
    private int safeAdd( int x, int y ) {
        return ( x & 0x7FFFFFFF ) + ( y & 0x7FFFFFFF ) ^ ( x & 0x80000000 ) ^ ( y & 0x80000000 );
    }

    /**
     * The unsigned shift stops sign bits filling the vacated positions, so bits shifted out on the
     * left reappear on the right.
     */
    private int rotateLeft( int num, int cnt ) {
        return ( num << cnt ) | ( num >>> ( 32 - cnt ) );
    }

    /**
     * One step: a plus round result q, message word x and constant t, rotated left by s, then
     * added to b.
     */
    private int md5Cmn( int q, int a, int b, int x, int s, int t ) {
        return safeAdd( rotateLeft( safeAdd( safeAdd( a, q ), safeAdd( x, t ) ), s ),b ) ;
    }

    /**
     * Takes bits of c where b is set and bits of d elsewhere.
     */
    private int md5FF( int a, int b, int c, int d, int x, int s, int t ) {
        return md5Cmn( ( b & c ) | ( ( ~b ) & d ), a, b, x, s, t );
    }

    /**
     * Takes bits of b where d is set and bits of c elsewhere.
     */
    private int md5GG( int a, int b, int c, int d, int x, int s, int t ) {
        return md5Cmn( ( b & d ) | ( c & ( ~d ) ), a, b, x, s, t );
    }

    private int md5HH( int a, int b, int c, int d, int x, int s, int t ) {
        return md5Cmn( b ^ c ^ d, a, b, x, s, t );
    }

    private int md5II( int a, int b, int c, int d, int x, int s, int t ) {
        return md5Cmn( c ^ ( b | ( ~d ) ), a, b, x, s, t );
    }

    public String digest( String x ) {
        int[] blks = buildBlocks( x );
        int a =  1732584193;
        int b = -271733879;
        int c = -1732584194;
        int d =  271733878;

        for ( int i = 0; i < blks.length; i += 16 ) {
            // The state is saved so the block's result can be added back to it afterwards.
            int olda = a;
            int oldb = b;
            int oldc = c;
            int oldd = d;
            // Each round uses all 16 words of the block once, in its own order, updating a, d, c,
            // b in turn.
            a = md5FF( a, b, c, d, blks[i+0], 7 , -680876936 );
            d = md5FF( d, a, b, c, blks[i+1], 12, -389564586 );
            c = md5FF( c, d, a, b, blks[i+2], 17,  606105819 );
            b = md5FF( b, c, d, a, blks[i+3], 22, -1044525330 );
            a = md5FF( a, b, c, d, blks[i+4], 7 , -176418897 );
            d = md5FF( d, a, b, c, blks[i+5], 12,  1200080426 );
            c = md5FF( c, d, a, b, blks[i+6], 17, -1473231341 );
            b = md5FF( b, c, d, a, blks[i+7], 22, -45705983 );
            a = md5FF( a, b, c, d, blks[i+8], 7 ,  1770035416 );
            d = md5FF( d, a, b, c, blks[i+9], 12, -1958414417 );
            c = md5FF( c, d, a, b, blks[i+10], 17, -42063 );
            b = md5FF( b, c, d, a, blks[i+11], 22, -1990404162 );
            a = md5FF( a, b, c, d, blks[i+12], 7 ,  1804603682 );
            d = md5FF( d, a, b, c, blks[i+13], 12, -40341101 );
            c = md5FF( c, d, a, b, blks[i+14], 17, -1502002290 );
            b = md5FF( b, c, d, a, blks[i+15], 22,  1236535329 );

            a = md5GG( a, b, c, d, blks[i+1], 5  , -165796510 );
            d = md5GG( d, a, b, c, blks[i+6], 9  , -1069501632 );
            c = md5GG( c, d, a, b, blks[i+11], 14,  643717713 );
            b = md5GG( b, c, d, a, blks[i+0], 20 , -373897302 );
            a = md5GG( a, b, c, d, blks[i+5], 5  , -701558691 );
            d = md5GG( d, a, b, c, blks[i+10], 9 ,  38016083 );
            c = md5GG( c, d, a, b, blks[i+15], 14, -660478335 );
            b = md5GG( b, c, d, a, blks[i+4], 20 , -405537848 );
            a = md5GG( a, b, c, d, blks[i+9], 5  ,  568446438 );
            d = md5GG( d, a, b, c, blks[i+14], 9 , -1019803690 );
            c = md5GG( c, d, a, b, blks[i+3], 14 , -187363961 );
            b = md5GG( b, c, d, a, blks[i+8], 20 ,  1163531501 );
            a = md5GG( a, b, c, d, blks[i+13], 5 , -1444681467 );
            d = md5GG( d, a, b, c, blks[i+2], 9  , -51403784 );
            c = md5GG( c, d, a, b, blks[i+7], 14 ,  1735328473 );
            b = md5GG( b, c, d, a, blks[i+12], 20, -1926607734 );

            a = md5HH( a, b, c, d, blks[i+5], 4  , -378558 );
            d = md5HH( d, a, b, c, blks[i+8], 11 , -2022574463 );
            c = md5HH( c, d, a, b, blks[i+11], 16,  1839030562 );
            b = md5HH( b, c, d, a, blks[i+14], 23, -35309556 );
            a = md5HH( a, b, c, d, blks[i+1], 4  , -1530992060 );
            d = md5HH( d, a, b, c, blks[i+4], 11 ,  1272893353 );
            c = md5HH( c, d, a, b, blks[i+7], 16 , -155497632 );
            b = md5HH( b, c, d, a, blks[i+10], 23, -1094730640 );
            a = md5HH( a, b, c, d, blks[i+13], 4 ,  681279174 );
            d = md5HH( d, a, b, c, blks[i+0], 11 , -358537222 );
            c = md5HH( c, d, a, b, blks[i+3], 16 , -722521979 );
            b = md5HH( b, c, d, a, blks[i+6], 23 ,  76029189 );
            a = md5HH( a, b, c, d, blks[i+9], 4  , -640364487 );
            d = md5HH( d, a, b, c, blks[i+12], 11, -421815835 );
            c = md5HH( c, d, a, b, blks[i+15], 16,  530742520 );
            b = md5HH( b, c, d, a, blks[i+2], 23 , -995338651 );

            a = md5II( a, b, c, d, blks[i+0], 6 , -198630844 );
            d = md5II( d, a, b, c, blks[i+7], 10,  1126891415 );
            c = md5II( c, d, a, b, blks[i+14], 15, -1416354905 );
            b = md5II( b, c, d, a, blks[i+5], 21 , -57434055 );
            a = md5II( a, b, c, d, blks[i+12], 6 ,  1700485571 );
            d = md5II( d, a, b, c, blks[i+3], 10 , -1894986606 );
            c = md5II( c, d, a, b, blks[i+10], 15, -1051523 );
            b = md5II( b, c, d, a, blks[i+1], 21 , -2054922799 );
            a = md5II( a, b, c, d, blks[i+8], 6  ,  1873313359 );
            d = md5II( d, a, b, c, blks[i+15], 10, -30611744 );
            c = md5II( c, d, a, b, blks[i+6], 15 , -1560198380 );
            b = md5II( b, c, d, a, blks[i+13], 21,  1309151649 );
            a = md5II( a, b, c, d, blks[i+4], 6  , -145523070 );
            d = md5II( d, a, b, c, blks[i+11], 10, -1120210379 );
            c = md5II( c, d, a, b, blks[i+2], 15 ,  718787259 );
            b = md5II( b, c, d, a, blks[i+9], 21 , -343485551 );

            a = safeAdd( a , olda );
            b = safeAdd( b , oldb );
            c = safeAdd( c , oldc );
            d = safeAdd( d , oldd );
        }
        // Words are output in the order a, b, c, d, each low byte first.
        return toHex( a ) + toHex( b ) + toHex( c ) + toHex( d );
    }
}
