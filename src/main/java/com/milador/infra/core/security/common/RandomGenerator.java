/*
 * Produces random bytes and ints from one SecureRandom per instance; getRandom returns whole
 * 32-bit words and forces a non-zero first byte.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.protocol.BadDataFormatException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class RandomGenerator
{
   private final SecureRandom secureRandom = new SecureRandom();
   public RandomGenerator()
   {
   }
   
   /**
    * length must be divisible by 4. The first int is redrawn until its top 8 bits are non-zero, so
    * byte 0 is never 0x00 and the result, read as an unsigned big-endian number, keeps its full
    * byte length. A request of 8 gives that word plus one from the loop; 0 or a negative multiple
    * of 4 passes the check and still returns 4 bytes.
    */
   public byte[] getRandom(int length) throws BadDataFormatException, IOException
   {
		if ( (length%4) != 0 )
		   throw new BadDataFormatException(" Length must be multiple of 4 ");
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		int sign = 0;
		do {
			sign = secureRandom.nextInt();
		} while ( 0 == (sign&0xFF000000) );
		
		dos.writeInt(sign);
		
		for( int i=1; i<(length/4); i++ ) {
			dos.writeInt(secureRandom.nextInt());
		}
		
		return baos.toByteArray();
   }
   
   /**
    * Any int may come back, including zero and negatives; nothing is filtered as in getRandom.
    */
   public int getRandomInt() {
   	return secureRandom.nextInt();
   }
   
   private static final int N = 624;
   private static final int M = 397;
   private static final int MATRIX_A = 0x9908b0df;
   private static final int UPPER_MASK= 0x80000000;
   private static final int LOWER_MASK = 0x7fffffff;
   
   private static final int TEMPERING_MASK_B = 0x9d2c5680;
   private static final int TEMPERING_MASK_C = 0xefc60000;
   
   private int[] mt = new int[N];;
   private int mti=N+1;

   private void sRand(int nseed)
   {
	   mt[0]= nseed & 0xffffffff;
	   for (mti=1; mti<N; mti++) 
	   {
		   mt[mti] = (69069*mt[mti-1]) & 0xffffffff;
	   }
   }

   private int rand()
   {
       int y;
       int[] mag01 = {0x0, MATRIX_A};;
       int kk;
       int LOWER = 0x7fffffff;

       if (mti >= N) {
           if (mti == N+1)
               sRand((int)System.currentTimeMillis());

           for (kk=0;kk<N-M;kk++) {
               y = (mt[kk]&UPPER_MASK)|(mt[kk+1]&LOWER);
            
				   mt[kk] = (mt[kk+M] ^(y>>1)) ^ mag01[y & 0x1];
           }
           for (;kk<N-1;kk++) {
               y = (mt[kk]&UPPER_MASK)|(mt[kk+1]&LOWER);
               mt[kk] = (mt[kk+(M-N)] ^(y>>1)) ^ mag01[y & 0x1];
           }
           y = (mt[N-1]&UPPER_MASK)|(mt[0]&LOWER);
           mt[N-1] = (mt[M-1] ^(y>>1)) ^ mag01[y & 0x1];

           mti = 0;
       }
  
       y = mt[mti++];

		 y ^= temperingShiftU(y);
		 y ^= temperingShiftS(y) & TEMPERING_MASK_B;
		 y ^= temperingShiftT(y) & TEMPERING_MASK_C;
		 y ^= temperingShiftL(y);
		
       return y;
   }
   
   private final int temperingShiftL(int y) {
   	return (y >> 18);
   }
    
   private final int temperingShiftS(int y) {
    	return (y << 7);
   }
    
   private final int temperingShiftT(int y) {
    	return (y << 15);
   }
   
   private final int temperingShiftU(int y) {
	   return (y >> 11);
   }
	
}
