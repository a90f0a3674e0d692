/*
 * Maps a satellite count to the drawable showing that number, for counts 0 to 12.
 */
package com.bravedex.labs.gps;

public class Util {

	public static int getNumberImageResID(int num){
		// Any count outside 0 to 12, such as 13 or -1, falls through every branch and keeps the
		// zero image.
		int resID = R.drawable.n0;
		
		if(num == 0)
			resID = R.drawable.n0;
		else if (num == 1)
			resID = R.drawable.n1;
		else if (num == 2)
			resID = R.drawable.n2;
		else if (num == 3)
			resID = R.drawable.n3;
		else if (num == 4)
			resID = R.drawable.n4;
		else if (num == 5)
			resID = R.drawable.n5;
		else if (num == 6)
			resID = R.drawable.n6;
		else if (num == 7)
			resID = R.drawable.n7;
		else if (num == 8)
			resID = R.drawable.n8;
		else if (num == 9)
			resID = R.drawable.n9;
		else if (num == 10)
			resID = R.drawable.n10;
		else if (num == 11)
			resID = R.drawable.n11;
		else if (num == 12)
			resID = R.drawable.n12;

		
		
		return resID;
	}
	
	
}
